/*
 * Holds one public, writable int pos that starts at 0 until set.
 */
package com.pelvinia.xyhuser.event;

public class MinePublishRefresh {
   public int pos = 0;
}
