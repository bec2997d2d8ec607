/*
 * Carries one int, pos, set by the constructor and left publicly writable.
 */
package com.pelvinia.xyhuser.event;

public class RobRefrreshEvent {
   public int pos;

   public RobRefrreshEvent(int pos) {
      this.pos = pos;
   }
}
