/*
 * Resolves the distribution channel name once from the application's manifest meta-data and caches
 * it in a static field for the life of the process.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号：取 AndroidManifest 中 application 的 meta-data "UMENG_CHANNEL"，没有时为 "youwo"。
 */
public class ChannelUtil {
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static final String DEFAULT_CHANNEL = "youwo";
    private static String channel;

    public static String getChannel(Context context) {
        // The fallback is stored before the lookup, so a failed lookup still caches the fallback
        // and is never retried.
        if (channel == null) {
            channel = DEFAULT_CHANNEL;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                    // Meta-data values can be parsed as non-String types such as integers, so the
                    // value is converted with String.valueOf rather than cast.
                    channel = String.valueOf(info.metaData.get(CHANNEL_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return channel;
    }
}
