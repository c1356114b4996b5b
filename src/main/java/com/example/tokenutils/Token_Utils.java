package com.example.tokenutils;

import android.content.Context;

import com.example.utils.Utils_Sp;

/**
 * The token that the backend gave at sign-in; web pages of the backend take it in their URL.
 */
public class Token_Utils {
    public static String get_access_token(Context context) {
        return Utils_Sp.get_token(context);
    }
}
