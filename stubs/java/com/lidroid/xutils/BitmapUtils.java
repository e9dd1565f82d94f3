/* Stand-in for xUtils 2's BitmapUtils: the app only sets the bitmap config it would decode with. */
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;

public class BitmapUtils {
    private Bitmap.Config defaultBitmapConfig = Bitmap.Config.RGB_565;

    public BitmapUtils(Context context) {
    }

    public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
        defaultBitmapConfig = config;
        return this;
    }
}
