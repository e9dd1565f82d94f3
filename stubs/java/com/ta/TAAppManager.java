/* Stand-in for ThinkAndroid's app manager: the live TAActivity screens, oldest first. */
package com.ta;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class TAAppManager {
    private final List<Activity> activities = new ArrayList<Activity>();

    synchronized void add(Activity activity) {
        activities.add(activity);
    }

    synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /** Finishes every tracked screen that is not of the given class. */
    public synchronized void finishAllActivityEx(Class<?> keep) {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }

    /** Drops the screens that are already finishing. */
    synchronized void clearFinishing() {
        for (Activity activity : new ArrayList<Activity>(activities)) {
            if (activity.isFinishing()) {
                activities.remove(activity);
            }
        }
    }

    /** Finishes {@code from} and the screens below it, {@code steps} screens in all. */
    synchronized void back(Activity from, int steps) {
        int index = activities.indexOf(from);
        if (index < 0) {
            from.finish();
            return;
        }
        for (int i = index; i >= 0 && i > index - steps; i--) {
            activities.get(i).finish();
        }
    }
}
