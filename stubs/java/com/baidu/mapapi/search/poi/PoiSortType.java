/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.poi.PoiSortType): result order.
 */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    comprehensive, distance_from_near_to_far
}
