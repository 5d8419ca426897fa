/*
 * Turns an image Uri into a filesystem path.
 */
package com.brileno.ubisyssafety.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 图片工具类
 */
public class ImageUtil {

    /**
     * Uri对应的文件路径：文件路径或 file:// 直接取路径，content:// 查询媒体库
     */
    public static String getRealFilePath(Context context, Uri uri) {
        String scheme = uri.getScheme();
        // A Uri parsed from a plain path such as "/sdcard/a.jpg" has no scheme, so its path is
        // returned unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        if (cursor != null) {
            // path stays null when the provider returns no cursor or no row.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }
}
