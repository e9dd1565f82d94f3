/* Stand-in for the Baidu map SDK's MapPoi: a labelled place on the map (none are shown here). */
package com.baidu.mapapi.map;

public class MapPoi {
}
