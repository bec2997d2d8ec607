/*
 * Pairs an EventType.What code (ADDED, CHANGE or REMOVE) with the OrderVo it concerns, both final.
 */
package com.pelvinia.xyhuser.event;

import com.pelvinia.xyhuser.entity.OrderVo;

/**
 * 订单改变
 */
public class OrderEvent {
   public final int what;
   public final OrderVo mOrderVo;

   public OrderEvent(@EventType.What int what,OrderVo orderVo) {
      this.what = what;
      mOrderVo = orderVo;
   }
}
