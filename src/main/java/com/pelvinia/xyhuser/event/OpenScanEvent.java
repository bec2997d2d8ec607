package com.pelvinia.xyhuser.event;

/**
 * 打开扫一扫
 */
public class OpenScanEvent {
}
