/*
 * Stand-in for host Baidu place search SDK
 * (com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener): receives search answers on the main
 * thread.
 */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
