/*
 * Static debounce check; a single click time is shared by every caller.
 */
package com.zennetra.youwo.utils;

/**
 *  短时间内连续点击的控制方法，防止表自执行，单选框样式的选择
 */
public class ClickUtil {
    // 上次点击的时间
    private static long lastClickTime = -1l;
    public static boolean isFastDoubleClick(long timeDiff) {
        long time = System.currentTimeMillis();
        // 不小于timeDiff返回false，其他true
        if ( time - lastClickTime < timeDiff) {
            // The time is stored on both paths, so with timeDiff 500, clicks every 400 ms keep
            // returning true.
            lastClickTime = time;
            return true;
        } else {
            lastClickTime = time;
            return false;
        }
    }
}
