package com.example.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Every open BaseActivity, so that signing out or an expired sign-in can close them all.
 */
public class ActivityCollectorTJ {
    public static List<Activity> activities = new ArrayList<>();

    /** The module (menu id) whose screens are open, or "". */
    public static String useModuleId = "";

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /** Is a screen of this class open? */
    public static boolean isOpen(Class<?> screen) {
        for (Activity activity : activities) {
            if (screen.isInstance(activity) && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Finishes every collected activity, and the caller when it is an activity that is not
     * collected.
     */
    public static void finishAll(Object act) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        if (act instanceof Activity && !((Activity) act).isFinishing()) {
            ((Activity) act).finish();
        }
    }
}
