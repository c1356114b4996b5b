package com.example.utils;

import android.content.Context;

/**
 * Screen sizes in pixels from dp.
 */
public class DensityUtils {

    public int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
