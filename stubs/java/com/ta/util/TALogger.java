/* Stand-in for ThinkAndroid's TALogger: android.util.Log while LoggerConfig.DEBUG is on. */
package com.ta.util;

import android.util.Log;

import com.ta.util.log.LoggerConfig;

public class TALogger {

    public static void e(String tag, String message) {
        if (LoggerConfig.DEBUG) {
            Log.e(tag, message);
        }
    }

    public static void v(String tag, String message) {
        if (LoggerConfig.DEBUG) {
            Log.v(tag, message);
        }
    }
}
