/* Stand-in for the Baidu map SDK's SpatialRelationUtil: point-in-circle by great-circle distance. */
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class SpatialRelationUtil {
    /** Whether point lies within radius metres of center. */
    public static boolean isCircleContainsPoint(LatLng center, int radius, LatLng point) {
        double distance = DistanceUtil.getDistance(center, point);
        return distance >= 0 && distance <= radius;
    }
}
