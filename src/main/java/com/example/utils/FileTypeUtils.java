package com.example.utils;

import com.example.base.Util;

/**
 * What kind of file an address names, by its ending.
 */
public class FileTypeUtils {

    public static boolean Image(String url) {
        return Util.Image(url);
    }

    public static boolean MP4(String url) {
        return Util.MP4(url);
    }
}
