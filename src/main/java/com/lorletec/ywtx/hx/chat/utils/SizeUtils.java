package com.lorletec.ywtx.hx.chat.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Pixel helpers: dp to px and the screen size in pixels.
 */
public class SizeUtils {

	/**
	 * Rounds to the nearest pixel, so 1dp at density 1.5 gives 2px.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getSreenWidthPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels;
	}

	public static int getSreenHeightPx(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
