/*
 * Stand-in for host Baidu place search SDK (com.baidu.mapapi.search.poi.PoiResult): one page of
 * places; error is RESULT_NOT_FOUND when the page is empty.
 */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> mPois;

    PoiResult(List<PoiInfo> pois) {
        mPois = pois == null ? new ArrayList<PoiInfo>() : pois;
        error = mPois.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }
}
