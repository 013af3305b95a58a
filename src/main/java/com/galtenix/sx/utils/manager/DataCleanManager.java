/*
 * Empties the app cache directory recursively but keeps the directory itself.
 */
package com.galtenix.sx.utils.manager;

import android.content.Context;

import java.io.File;

/**
 * Desc:缓存清理
 */
public class DataCleanManager {

    /**
     * 清除应用内部缓存（/data/data/包名/cache）中的所有文件
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File directory) {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Children are handled first because File.delete removes only empty directories.
            // listFiles returns null for a plain file, which ends the recursion.
            deleteContents(file);
            file.delete();
        }
    }
}
