package com.example.utils;

import android.content.Context;

import com.example.base.Util;

/**
 * Screen sizes in pixels from dp.
 */
public class DensityUtils {

    public int dip2px(Context context, float dp) {
        return Util.dip2px(context, dp);
    }
}
