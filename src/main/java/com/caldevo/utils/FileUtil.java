/*
 * Returns the path of an images folder inside the app cache directory, creating it if missing.
 */
package com.caldevo.utils;

import com.caldevo.ui.MApplication;

import java.io.File;

public class FileUtil {

    /**
     * 图片缓存目录
     */
    public static String getImageFolder() {
        File folder = new File(MApplication.getInstance().getCacheDir(), "images");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
