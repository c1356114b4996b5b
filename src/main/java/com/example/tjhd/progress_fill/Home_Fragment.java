package com.example.tjhd.progress_fill;

import com.example.base.Util;

/**
 * Date helpers of the progress screens.
 */
public class Home_Fragment {

    /** Where the second day lies from the first: 1 before it, 2 the same day, 3 after it. */
    public static int getTimeCompareSize(String first, String second) {
        return Util.getTimeCompareSize(first, second);
    }
}
