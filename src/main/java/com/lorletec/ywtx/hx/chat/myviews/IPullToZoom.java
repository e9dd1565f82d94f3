/*
 * Declares what a pull-to-zoom widget must expose: its header, zoom and root views, a hook for
 * styled attributes, and flags for header hiding, parallax, enablement and an active zoom.
 */
package com.lorletec.ywtx.hx.chat.myviews;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Pulled to zoom view interface
 */

public abstract interface IPullToZoom<T extends View>
{
    public abstract View getHeaderView();


    public abstract T getPullRootView();


    public abstract View getZoomView();


    public abstract void handleStyledAttributes(TypedArray typedArray);


    public abstract boolean isHideHeader();


    public abstract boolean isParallax();


    public abstract boolean isPullToZoomEnabled();


    public abstract boolean isZooming();
}
