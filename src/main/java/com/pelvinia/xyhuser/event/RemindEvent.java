/*
 * Immutable holder for one CommodityVo, fixed once at construction time.
 */
package com.pelvinia.xyhuser.event;

import com.pelvinia.xyhuser.entity.CommodityVo;

/**
 * 提醒发货
 */
public class RemindEvent {
   public final CommodityVo commodityVo;
   public RemindEvent(CommodityVo commodityVo) {
      this.commodityVo = commodityVo;
   }
}
