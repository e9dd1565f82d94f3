/*
 * Colors the areas behind a translucent status bar and navigation bar by adding plain Views to the
 * Activity's DecorView, sized from the system dimen resources. Each tint View is created lazily
 * once and then reused, and later calls only toggle its visibility or change its color, alpha or
 * background. The status color and alpha setters do nothing until setStatusBarTintEnabled(true)
 * has created the view.
 */
package com.zennetra.youwo.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏 / 导航栏下面的着色：在窗口的 DecorView 顶部（底部）加一个与状态栏（导航栏）
 * 一样高的 View，给它设颜色和透明度。需要窗口已设 FLAG_TRANSLUCENT_STATUS（调用方负责）。
 */
public class SystemStatusManager {
    private final Activity activity;
    private View statusBarTintView;
    private View navBarTintView;

    public SystemStatusManager(Activity activity) {
        this.activity = activity;
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        if (enabled && statusBarTintView == null) {
            // The view is created only when enabling. Disabling before it exists does nothing, and
            // enabling again reuses the same view instead of adding another.
            statusBarTintView = addTintView(barHeight("status_bar_height"), Gravity.TOP);
        }
        if (statusBarTintView != null) {
            statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
        }
    }

    public void setStatusBarTintColor(int color) {
        if (statusBarTintView != null) {
            statusBarTintView.setBackgroundColor(color);
        }
    }

    public void setStatusBarAlpha(float alpha) {
        if (statusBarTintView != null) {
            statusBarTintView.setAlpha(alpha);
        }
    }

    /**
     * 导航栏着色：第一次调用时在底部加上着色 View。
     */
    public void setNavigationBarTintResource(int res) {
        if (navBarTintView == null) {
            // Unlike the status tint, this view is created on any call and has no enable switch.
            // Its height is 0 when the resource is missing, which leaves it invisible.
            navBarTintView = addTintView(barHeight("navigation_bar_height"), Gravity.BOTTOM);
        }
        navBarTintView.setBackgroundResource(res);
    }

    private View addTintView(int height, int gravity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View view = new View(activity);
        // DecorView is a FrameLayout, so FrameLayout params with gravity pin the view to the top
        // or bottom edge, on top of the content.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height);
        params.gravity = gravity;
        view.setLayoutParams(params);
        decorView.addView(view);
        return view;
    }

    private int barHeight(String name) {
        int id = activity.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }
}
