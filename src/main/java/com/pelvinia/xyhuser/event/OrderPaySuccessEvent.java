/*
 * Immutable holder for one order code string, fixed in the constructor.
 */
package com.pelvinia.xyhuser.event;

/**
 * 支付完成
 */
public class OrderPaySuccessEvent {
   public final String orderCode;
   public OrderPaySuccessEvent(String orderCode) {
      this.orderCode = orderCode;
   }
}
