package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in the "userInfo" preferences.
 */
public class Utils_Sp {
    private static final String USER_INFO = "userInfo";

    /** The project whose screens are open, or "". */
    public static String global_Id = "";

    private static SharedPreferences userInfo(Context context) {
        return context.getSharedPreferences(USER_INFO, Context.MODE_PRIVATE);
    }

    public static void setUserInfo(Context context, String key, String value) {
        userInfo(context).edit().putString(key, value).apply();
    }

    public static String get_uid(Context context) {
        return userInfo(context).getString("uid", "");
    }

    public static String get_token(Context context) {
        return userInfo(context).getString("token", "");
    }

    /** Signs the user out: every stored field goes. */
    public static void DeleteAll(Context context) {
        userInfo(context).edit().clear().apply();
    }
}
