/*
 * Converts dp to pixels and derives the status-bar height and grid cell sizes from the current
 * display metrics.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class SizeUtils {

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest integer, e.g. 10dp at
        // density 2.75 gives 27.5 + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 状态栏高度（px），取系统的 status_bar_height，取不到时为 0。
     */
    public static int getStatusHeight(Context context) {
        // The framework dimen is looked up by name at run time. An id of 0 means the resource does
        // not exist.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 按屏幕宽度算网格里每格的大小（px）：左右边距和格间距（dp）去掉后平分成 columns 格，
     * 高 = 宽 × ratio。例如宽 1080px、密度 3、边距 10/10、4 列、间距 6dp：(1080-60-54)/4 = 241。
     */
    public static Point autoGetWidthAndHeight(Activity activity, int leftDp, int rightDp, int columns,
                                              int spaceDp, float ratio) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // Each dp value is rounded separately before subtracting. columns must be positive, or the
        // integer division throws.
        int width = (dm.widthPixels - dip2px(activity, leftDp) - dip2px(activity, rightDp)
                - (columns - 1) * dip2px(activity, spaceDp)) / columns;
        return new Point(width, (int) (width * ratio));
    }
}
