/* Stand-in for ThinkAndroid's TAFragmentActivity: a TAActivity that can also go back several screens. */
package com.ta;

public class TAFragmentActivity extends TAActivity {

    /** Finishes this screen and the ones below it, {@code steps} screens in all. */
    public void back(int steps) {
        getTAApplication().getAppManager().back(this, steps);
        setPendingTransition();
    }
}
