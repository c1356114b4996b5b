package com.example.application;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;

import com.hjq.toast.ToastUtils;

/**
 * The application: holds the application context and the state that screens share while the app
 * runs.
 */
public class MyApplication extends Application {

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    /** Set from the user's menu (id 431) after sign-in. */
    public static boolean isBidManagement = false;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        ToastUtils.init(this);
    }

    public static Context getContext() {
        return context;
    }
}
