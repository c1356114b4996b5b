/*
 * Holds at most one popup, in a static field. show dismisses any earlier popup, builds a white box
 * with the title above the text, and shows it across the top of the activity's window. dismiss
 * closes it and forgets it; PermissionsUtil calls dismiss once the permission answer arrives.
 */
package com.example.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The note at the top of the screen that tells why the app asks for a permission, shown while
 * Android asks.
 */
public class TopWindowUtils {
    private static PopupWindow window;

    public static void show(Activity activity, String title, String content) {
        // Dismissing first stops two notes from stacking when show is called twice.
        dismiss();
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        // Padding is given in raw pixels, not dp.
        box.setPadding(32, 24, 32, 24);
        TextView head = new TextView(activity);
        head.setText(title);
        head.setTextColor(Color.parseColor("#333333"));
        TextView body = new TextView(activity);
        body.setText(content);
        body.setTextColor(Color.parseColor("#666666"));
        box.addView(head);
        box.addView(body);
        window = new PopupWindow(box, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        try {
            // If showing throws, the field is cleared, so a later dismiss has nothing to close.
            window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
        } catch (RuntimeException e) {
            window = null;
        }
    }

    public static void dismiss() {
        if (window != null) {
            try {
                window.dismiss();
            } catch (RuntimeException ignored) {
                // its screen is gone
            }
            // The field is cleared even when dismiss threw, so the next show starts fresh.
            window = null;
        }
    }
}
