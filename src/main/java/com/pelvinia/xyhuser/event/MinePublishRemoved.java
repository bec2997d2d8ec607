/*
 * Holds one public, writable int pos, left at 0 unless a caller assigns it.
 */
package com.pelvinia.xyhuser.event;

/**
 * 下架
 */
public class MinePublishRemoved {
   public int pos = 0;
}
