package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The members grid of a group page: a GridView as tall as all its rows, so it scrolls with the page.
 */
public class MyApplyGridView extends GridView {

    public MyApplyGridView(Context context) {
        super(context);
    }

    public MyApplyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyApplyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes the grid measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
