/*
 * Builds per-type folder paths under one app folder on external storage, creating each folder on
 * request. Each path ends with a separator so a file name can be appended directly.
 */
package com.brileno.ubisyssafety.photoiew;

import android.os.Environment;

import java.io.File;

/**
 * 本地文件目录：拍照的图片、录音
 */
public class AppContext {
    private static final String DOCMENT = "SafetySchool";

    /**
     * 图片目录（以分隔符结尾）
     */
    public static String getImageFolderPath() {
        return getFolderPath("image");
    }

    /**
     * 录音目录（以分隔符结尾）
     */
    public static String getAudioFolderPath() {
        return getFolderPath("audio");
    }

    private static String getFolderPath(String name) {
        // For example, with the storage root at <root>, the image path is
        // <root>/SafetySchool/image/.
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + DOCMENT
                + File.separator + name + File.separator;
        makeDirs(path);
        return path;
    }

    /**
     * 创建目录（含上级目录）
     */
    public static void makeDirs(String path) {
        File dir = new File(path);
        // Checking exists first skips the work on repeat calls; mkdirs also creates the
        // SafetySchool parent when it is missing.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
}
