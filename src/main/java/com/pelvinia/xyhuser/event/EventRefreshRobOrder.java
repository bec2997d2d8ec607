package com.pelvinia.xyhuser.event;

/**
 * 刷新接单大厅数据
 */
public class EventRefreshRobOrder {
}
