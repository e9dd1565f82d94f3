/*
 * Keeps the older package name usable in layouts and code by passing the plain constructor and the
 * XML constructor straight to the progress bar it extends.
 */
package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older name of com.zennetra.youwo.views.RoundProgressBar.
 */
public class RoundProgressBar extends com.zennetra.youwo.views.RoundProgressBar {

    public RoundProgressBar(Context context) {
        super(context);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
