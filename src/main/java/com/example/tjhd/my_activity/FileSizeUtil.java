package com.example.tjhd.my_activity;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes of files and folders, as text for the screen.
 */
public class FileSizeUtil {

    /** The size of a file, or of a folder with all it holds, such as "0B", "12KB" or "1.5MB". */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(size(new File(filePath)));
    }

    private static long size(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0;
        }
        long total = 0;
        for (File child : children) {
            total += size(child);
        }
        return total;
    }

    private static String formatFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("#.##");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }
}
