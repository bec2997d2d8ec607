/*
 * Carries one int, pos, set by the constructor and left publicly writable.
 */
package com.pelvinia.xyhuser.event;

public class DeliverRefreshEvent {
   public int pos;

   public DeliverRefreshEvent(int pos) {
      this.pos = pos;
   }
}
