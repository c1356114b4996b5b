package com.example.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks before a screen reads the device's files. Each returns true, after asking
 * for the permission, when it is missing: the caller then stops.
 */
public class checkPermissionUtil {
    public static final int REQUEST_CODE = 100;

    private static boolean missing(Activity act, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(act, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(act, permissions, REQUEST_CODE);
                return true;
            }
        }
        return false;
    }

    /** Reading the device's pictures, for the image picker. */
    public static boolean checkSelfPermissionImagePicker(Activity act) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? missing(act, Manifest.permission.READ_MEDIA_IMAGES)
                : missing(act, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Reading and writing the device's files, for opening documents; Android 13 needs none. */
    public static boolean checkSelfPermissionStorage(Activity act) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                && missing(act, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The camera and the microphone, for recording a video. */
    public static boolean checkSelfPermissionVideo(Activity act) {
        return missing(act, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }
}
