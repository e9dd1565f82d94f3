/*
 * Stand-in for Umeng update's UmengUpdateAgent: there is no update service, so every check answers
 * "no update" (status 1, no response) to the listener, posted to the main thread.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int NO_UPDATE = 1;
    private static UmengUpdateListener listener;
    private static boolean autoPopup = true;

    public static void setUpdateAutoPopup(boolean popup) {
        autoPopup = popup;
    }

    public static void setUpdateListener(UmengUpdateListener updateListener) {
        listener = updateListener;
    }

    public static void update(Context context) {
        answer();
    }

    public static void forceUpdate(Context context) {
        answer();
    }

    /** Only called for an update, which never comes. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void answer() {
        final UmengUpdateListener target = listener;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(() -> target.onUpdateReturned(NO_UPDATE, null));
        }
    }
}
