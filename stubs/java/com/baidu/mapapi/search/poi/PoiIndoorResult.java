/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.poi.PoiIndoorResult): never
 * produced here (the app does no indoor search).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiIndoorResult extends SearchResult {
}
