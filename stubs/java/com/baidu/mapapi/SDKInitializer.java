/* Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine or key check to start. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
    }
}
