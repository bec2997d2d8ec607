/*
 * Stand-in for host Baidu location SDK (com.baidu.location.BDAbstractLocationListener): receives
 * the fixes LocationClient delivers, on the main thread.
 */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
