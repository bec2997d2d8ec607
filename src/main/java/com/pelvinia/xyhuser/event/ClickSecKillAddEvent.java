/*
 * Immutable pair of a clicked View and a CommodityVo, both fixed by the constructor and exposed as
 * public final fields.
 */
package com.pelvinia.xyhuser.event;

import android.view.View;

import com.pelvinia.xyhuser.entity.CommodityVo;

public class ClickSecKillAddEvent {
   public final View button;
   public final CommodityVo commodityVo;
   public ClickSecKillAddEvent(View button, CommodityVo commodityVo) {
      this.button = button;
      this.commodityVo = commodityVo;
   }
}
