/*
 * Stand-in for host Baidu map SDK (com.baidu.mapapi.map.OverlayOptions): options that BaiduMap
 * turns into an Overlay.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay(BaiduMap map);
}
