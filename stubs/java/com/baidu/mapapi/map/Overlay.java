/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.Overlay): something BaiduMap keeps on
 * the map until removed.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap mMap;

    Overlay(BaiduMap map) {
        mMap = map;
    }
}
