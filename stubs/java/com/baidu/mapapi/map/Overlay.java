/* Stand-in for the Baidu map SDK's Overlay: something put on a BaiduMap. */
package com.baidu.mapapi.map;

import android.os.Bundle;

public abstract class Overlay {
    final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** The extra data given with it; none here, a marker keeps its own. */
    public Bundle getExtraInfo() {
        return null;
    }

    /** Takes it off the map. */
    public void remove() {
        map.removeOverlay(this);
    }
}
