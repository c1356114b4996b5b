package com.umeng.socialize.net.dplus.cache;

import java.io.File;

/**
 * Stand-in for the share SDK's cache helper (not served): the app calls it to delete cached files.
 */
public final class DplueCache {
    private DplueCache() {
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }
}
