/* Stand-in for the Baidu map SDK's Marker: a marker kept on a BaiduMap, as its options describe it. */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    final MarkerOptions options;

    Marker(BaiduMap map, MarkerOptions options) {
        super(map);
        this.options = options;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public Bundle getExtraInfo() {
        return options.extraInfo;
    }
}
