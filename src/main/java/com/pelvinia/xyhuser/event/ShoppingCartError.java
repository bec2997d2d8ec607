/*
 * Wraps one Throwable in a final field set at construction.
 */
package com.pelvinia.xyhuser.event;

/**
 * 购物车同步异常
 */
public class ShoppingCartError {
   public final Throwable mThrowable;

   public ShoppingCartError(Throwable throwable) {
      mThrowable = throwable;
   }
}
