/*
 * Immutable holder for one order code string, fixed at construction.
 */
package com.pelvinia.xyhuser.event;

public class CancelDeliverOrderEvent {
   public final String orderCode;
   public CancelDeliverOrderEvent(String orderCode) {
      this.orderCode = orderCode;
   }
}
