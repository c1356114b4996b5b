package com.example.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The open main screens. LoginJumpUtils posts to a collected one instead of starting another.
 */
public class MainActivityCollector {
    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
