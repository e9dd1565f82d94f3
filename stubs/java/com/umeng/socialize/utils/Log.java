/* Stand-in for Umeng social's Log: writes to android.util.Log. */
package com.umeng.socialize.utils;

public class Log {
    public static void v(String tag, String message) {
        android.util.Log.v(tag, message);
    }
}
