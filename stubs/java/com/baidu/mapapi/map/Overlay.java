/* Stand-in for the Baidu map SDK's Overlay: something put on a BaiduMap. */
package com.baidu.mapapi.map;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes it off the map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
