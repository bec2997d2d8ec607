/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.poi.PoiDetailResult): never
 * produced here (the app does no detail search).
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
}
