package com.pelvinia.xyhuser.event;

/**
 * 用户信息有变化，刷新我的界面信息
 */
public class MineInfoRefreshEvent {
}
