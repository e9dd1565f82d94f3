/* Stand-in for the Baidu map SDK's PoiDetailResult: a place's details (detail searches are not made here). */
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
    private String address;

    public String getAddress() {
        return address;
    }
}
