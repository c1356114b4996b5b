package com.example.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the app keeps files it downloads: its own files folder in the device's storage.
 */
public class CacheDataManager {

    public static String getFilesPath(Context context) {
        File dir = context.getExternalFilesDir(null);
        return (dir != null ? dir : context.getFilesDir()).getPath();
    }
}
