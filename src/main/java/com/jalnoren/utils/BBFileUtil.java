/*
 * Checks files and deletes them recursively; paths are absolute, or relative to the app's files
 * dir.
 */
package com.jalnoren.utils;

import android.text.TextUtils;

import com.jalnoren.app.App;

import java.io.File;

public class BBFileUtil {

    public static boolean checkFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean checkFileInFilesDir(String relativePath) {
        return new File(App.get().getFilesDir(), relativePath).exists();
    }

    /** Deletes a file or a directory recursively; a missing path is ignored. */
    public static void removeFile(String path) {
        if (!TextUtils.isEmpty(path))
            delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, so the recursion ends there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children)
                delete(child);
        }
        // Children go first because a directory must be empty before it can be deleted; a failed
        // delete is ignored.
        file.delete();
    }
}
