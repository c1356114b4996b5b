package com.hjq.permissions;

import java.util.List;

/**
 * Stand-in for the XXPermissions library (not served): told which permissions were granted
 * (all of them or not) or denied.
 */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
