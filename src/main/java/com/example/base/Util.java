package com.example.base;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers that the screens share: messages, dialogs, numbers and dates.
 */
public class Util {

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
