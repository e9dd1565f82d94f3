package com.zennetra.youwo.utils;

import android.content.Context;

public class ZgUtil {

    /**
     * dp 转 px，四舍五入，例如密度 3 时 60dp 为 180px。
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
