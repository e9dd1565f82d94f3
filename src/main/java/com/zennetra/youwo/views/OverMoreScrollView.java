package com.zennetra.youwo.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports every scroll to an OverListener, which fades the page's toolbar in as
 * the header scrolls away.
 */
public class OverMoreScrollView extends ScrollView {

    /**
     * over(visibleHeight, restY, contentHeight, scrollY, transitionHeight): restY is the scroll
     * position at rest (0); scrollY runs from 0 to contentHeight - visibleHeight at the bottom;
     * transitionHeight is 0 here, as the view does not scroll past its ends.
     */
    public interface OverListener {
        void over(int visibleHeight, int restY, int contentHeight, int scrollY, int transitionHeight);
    }

    private OverListener mOverListener;

    public OverMoreScrollView(Context context) {
        super(context);
    }

    public OverMoreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverMoreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOverListener(OverListener listener) {
        mOverListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOverListener != null && getChildCount() > 0) {
            mOverListener.over(getHeight(), 0, getChildAt(0).getHeight(), t, 0);
        }
    }
}
