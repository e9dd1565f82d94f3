package com.zennetra.youwo.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older name of the full-height list; it is com.zennetra.youwo.views.MyListView.
 */
public class MyListView extends com.zennetra.youwo.views.MyListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
