/*
 * Immutable wrapper around one Baidu BDLocation, set once at construction.
 */
package com.pelvinia.xyhuser.event;

import com.baidu.location.BDLocation;

/**
 * 定位数据回调
 */
public class LocationEvent {
   public final BDLocation location;

   public LocationEvent(BDLocation location) {
      this.location = location;
   }
}
