/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.core.PoiInfo): one place of a
 * search answer, read from stubs/places.json.
 */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String phoneNum;
    public LatLng location;

    @Override
    public String toString() {
        return "PoiInfo{" + name + ", " + address + ", " + location + "}";
    }
}
