/*
 * Static helpers that build a PopupWindow around a supplied menu view, give it a background and
 * animation style, show it below an anchor and return it so the caller can dismiss it later. The
 * drop-down variant wraps its content. The positioned variants fill the parent, apply x and y
 * offsets, and change focus and outside-touch settings after showing, so each one ends with
 * update().
 */
package com.lorletec.ywtx.hx.chat.myviews;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow{
    public static int SHOW_ALL_ROLES = 1;

    public static PopupWindow openDropPopupWindow(ViewGroup menuView,
                                                  View anchor,int animation) {
        // Wrap-content size. The last argument makes the window focusable, so it takes key and
        // touch focus while it is shown.
        PopupWindow mPopWimdow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 点击外部 关闭
        mPopWimdow.setBackgroundDrawable(new BitmapDrawable());

        mPopWimdow.setAnimationStyle(animation);
        mPopWimdow.showAsDropDown(anchor);
        mPopWimdow.update();

        return mPopWimdow;
    }

    public static PopupWindow showSpecificPopupWindow(ViewGroup menuView,
                                                  View anchor,int xoff,int yoff, int animation) {
        PopupWindow mPopWimdow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 点击外部 关闭
        mPopWimdow.setBackgroundDrawable(new BitmapDrawable());

        mPopWimdow.setAnimationStyle(animation);
        mPopWimdow.showAsDropDown(anchor,xoff,yoff);
        // Focus is changed after the window is already showing, so these settings reach the live
        // window only through the update() call below.
        mPopWimdow.setFocusable(false);
        mPopWimdow.setOutsideTouchable(false);
        mPopWimdow.update();

        return mPopWimdow;
    }
    public static PopupWindow showSpecificPopupWindow(ViewGroup menuView,
                                                      View anchor,int xoff,int yoff, int animation,int type) {
        PopupWindow mPopWimdow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 点击外部 关闭
        mPopWimdow.setBackgroundDrawable(new BitmapDrawable());

        mPopWimdow.setAnimationStyle(animation);
        mPopWimdow.showAsDropDown(anchor,xoff,yoff);
        mPopWimdow.setFocusable(true);
        mPopWimdow.setOutsideTouchable(false);
        mPopWimdow.update();

        return mPopWimdow;
    }
}
