/*
 * Shows Toast messages with a short or long duration, from text or from a string resource id.
 */
package com.zennetra.youwo.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具：短提示和长提示，内容为文字或字符串资源 id。
 */
public class T {

    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * An int argument always selects this resource overload, so a number meant as text must be
     * converted to a String first.
     */
    public static void showShort(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }
}
