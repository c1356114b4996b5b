package com.example.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every open BaseActivity, so that signing out or an expired sign-in can close them all.
 */
public class ActivityCollectorTJ {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every collected activity and the given one, which may not be collected.
     */
    public static void finishAll(Activity act) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        if (act != null && !act.isFinishing()) {
            act.finish();
        }
    }
}
