/*
 * Adds nothing to the views HotFixRecyclerView; it only forwards the code and layout constructors,
 * so layouts naming this package still inflate the same view.
 */
package com.zennetra.youwo.custom.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The older name of com.zennetra.youwo.views.HotFixRecyclerView.
 */
public class HotFixRecyclerView extends com.zennetra.youwo.views.HotFixRecyclerView {

    public HotFixRecyclerView(Context context) {
        super(context);
    }

    public HotFixRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
