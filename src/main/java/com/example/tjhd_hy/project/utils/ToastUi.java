package com.example.tjhd_hy.project.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * The app's short notices.
 */
public class ToastUi {
    private static final ToastUi INSTANCE = new ToastUi();

    public static ToastUi getToastEmail() {
        return INSTANCE;
    }

    /** Shows the text; a view, when given, is shown instead of the plain text. */
    public void ToastShow_textview(Context context, View view, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        if (view != null) {
            toast.setView(view);
        }
        toast.show();
    }
}
