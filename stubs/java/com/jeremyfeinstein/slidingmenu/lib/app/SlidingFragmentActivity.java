/*
 * Stand-in for the SlidingMenu library's SlidingFragmentActivity: a FragmentActivity whose menu is
 * open or closed. Nothing in the app sets a menu view, so toggle() only switches that state.
 */
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;

public class SlidingFragmentActivity extends FragmentActivity {
    private boolean menuShowing;

    /** Opens the menu when closed, closes it when open. */
    public void toggle() {
        menuShowing = !menuShowing;
    }
}
