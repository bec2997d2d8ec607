package com.pelvinia.xyhuser.event;

/**
 * 退出登录
 */
public class Logout {
}
