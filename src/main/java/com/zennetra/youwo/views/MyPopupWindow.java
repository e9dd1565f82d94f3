/*
 * Static helpers that create a PopupWindow around a given content view, show it below an anchor
 * view and return it. Each sets an empty BitmapDrawable background and the given animation style.
 * Each calls update after showing so that later changes such as focusability take effect.
 */
package com.zennetra.youwo.views;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class MyPopupWindow extends PopupWindow {

    public static int SHOW_ALL_ROLES = 1;

    /**
     * The popup is sized to its content and created focusable, with no offset from the anchor.
     */
    public static PopupWindow openDropPopupWindow(ViewGroup vg, View v, int animType) {
        PopupWindow popup = new PopupWindow(vg,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(animType);
        popup.showAsDropDown(v);
        popup.update();
        return popup;
    }

    /**
     * A full-size popup shown at an offset from the anchor. Focus is turned off after showing, and
     * outside touches are not taken, so the update call applies both.
     */
    public static PopupWindow showSpecificPopupWindow(ViewGroup menuView, View v, int xoff, int yoff, int animType) {
        PopupWindow popup = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(animType);
        popup.showAsDropDown(v, xoff, yoff);
        popup.setFocusable(false);
        popup.setOutsideTouchable(false);
        popup.update();
        return popup;
    }

    /**
     * The same as the five-argument version except that the popup stays focusable; the type
     * argument is not read.
     */
    public static PopupWindow showSpecificPopupWindow(ViewGroup menuView, View v, int xoff, int yoff, int animType, int type) {
        PopupWindow popup = new PopupWindow(menuView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setAnimationStyle(animType);
        popup.showAsDropDown(v, xoff, yoff);
        popup.setFocusable(true);
        popup.setOutsideTouchable(false);
        popup.update();
        return popup;
    }

}
