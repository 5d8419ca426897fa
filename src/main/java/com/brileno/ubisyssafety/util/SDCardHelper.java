/*
 * Static helpers that check whether external storage is mounted and delete a file given its path.
 */
package com.brileno.ubisyssafety.util;

import android.os.Environment;

import java.io.File;

/**
 * SD卡工具类
 */
public class SDCardHelper {

    /**
     * SD卡是否挂载
     */
    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 删除SD卡上的文件
     */
    public static boolean removeFileFromSDCard(String filePath) {
        File file = new File(filePath);
        // Returns false when the file does not exist and also when deletion fails.
        return file.exists() && file.delete();
    }
}
