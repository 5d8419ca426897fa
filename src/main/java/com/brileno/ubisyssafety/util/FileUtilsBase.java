/*
 * Deletes a file by delegating to SDCardHelper.removeFileFromSDCard and returning its result.
 */
package com.brileno.ubisyssafety.util;

/**
 * 文件工具类
 */
public class FileUtilsBase {

    /**
     * 删除文件，删除成功返回true
     */
    public static boolean deleteFile(String filePath) {
        return SDCardHelper.removeFileFromSDCard(filePath);
    }
}
