package com.example.utils;

import android.app.Activity;

import com.tbruyelle.rxpermissions2.RxPermissions;

/**
 * Asks for permissions and goes on only once all are granted; the usage window shown before the
 * request closes with the answer.
 */
public class PermissionsUtil {
    private final Activity act;
    private onPermissionsCallback callback;

    public interface onPermissionsCallback {
        void onSuccess();
    }

    public PermissionsUtil(Activity act) {
        this.act = act;
    }

    public void setOnPermissionsCallback(onPermissionsCallback callback) {
        this.callback = callback;
    }

    public void requestPermissions(String... permissions) {
        new RxPermissions(act).request(permissions).subscribe(granted -> {
            TopWindowUtils.dismiss();
            if (granted && callback != null) {
                callback.onSuccess();
            }
        });
    }
}
