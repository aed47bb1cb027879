package com.alvara.zhalan.util;

import java.io.File;

public class FileUtil {

    /** Deletes the directory and everything in it; true when it is gone. */
    public static boolean deleteDirectory(String path) {
        File dir = new File(path);
        // A plain file or a path that does not exist returns false, and nothing is deleted.
        if (!dir.isDirectory()) return false;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // This stops at the first entry that cannot be deleted. Entries already removed
                // stay gone, and the directory is kept.
                if (file.isDirectory() ? !deleteDirectory(file.getPath()) : !file.delete()) return false;
            }
        }
        return dir.delete();
    }
}
