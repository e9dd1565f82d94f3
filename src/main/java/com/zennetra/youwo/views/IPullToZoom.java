/*
 * Describes a view that can be pulled to zoom a header. It exposes the scrolling root view of type
 * T, the header that stretches, the zoom view, and flags for hiding the header, parallax and zoom
 * state.
 */
package com.zennetra.youwo.views;

import android.content.res.TypedArray;
import android.view.View;

public interface IPullToZoom<T extends View> {
    public boolean isHideHeader();

    public void handleStyledAttributes(TypedArray a);

    /**
     * 获取中间需要拉伸的View
     */
    public View getHeaderView();

    /**
     * 获取需要下拉和滚动的View
     */
    public T getPullRootView();

    /**
     * 获取放大的View
     */
    public View getZoomView();

    /**
     * 是否支持下拉放大
     */
    public boolean isPullToZoomEnabled();

    public boolean isParallax();

    /**
     * 检测是否处于放大的状态
     */
    public boolean isZooming();
}
