/* Stand-in for the Baidu map SDK's PoiResult: the places of one PoiSearch page. */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiResult {
    private final List<PoiInfo> allPoi;

    PoiResult(List<PoiInfo> allPoi) {
        this.allPoi = allPoi;
    }

    /** The places found; empty when none were found or the search failed. */
    public List<PoiInfo> getAllPoi() {
        return allPoi;
    }
}
