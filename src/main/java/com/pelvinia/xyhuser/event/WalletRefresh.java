package com.pelvinia.xyhuser.event;

/**
 * 钱包页面金额同步
 */
public class WalletRefresh {
}
