/*
 * Keeps one string per key as a file in the app cache directory, with an expiry time on the first
 * line and the value after it. Entries either never expire or live for a given number of seconds.
 * An expired file is deleted only when it is read.
 */
package com.brileno.ubisyssafety.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

/**
 * 文件缓存：每个key一个文件，首行为过期时间（毫秒，-1为不过期）
 */
public class ACache {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context context) {
        File dir = new File(context.getCacheDir(), "ACache");
        dir.mkdirs();
        return new ACache(dir);
    }

    private File file(String key) {
        // Uri.encode escapes characters such as slashes, so each key maps to exactly one file
        // directly inside the cache directory.
        return new File(cacheDir, Uri.encode(key));
    }

    public void put(String key, String value) {
        write(key, -1, value);
    }

    /**
     * @param saveTime 保存的秒数
     */
    public void put(String key, String value, int saveTime) {
        // The long literal keeps the multiplication out of int range. For example, put("k", "v",
        // 60) at 1000 ms stores an expiry of 61000.
        write(key, System.currentTimeMillis() + saveTime * 1000L, value);
    }

    private void write(String key, long expiry, String value) {
        try (FileOutputStream out = new FileOutputStream(file(key))) {
            // The file holds "expiry\nvalue", for example "-1\nabc". A write failure is only
            // printed and is not reported to the caller.
            out.write((expiry + "\n" + value).getBytes(UTF8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return 缓存的内容，没有或已过期时为null
     */
    public String getAsString(String key) {
        File file = file(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            while (read < data.length) {
                read += in.read(data, read, data.length - read);
            }
        } catch (IOException e) {
            return null;
        }
        String text = new String(data, UTF8);
        int newline = text.indexOf('\n');
        long expiry = Long.parseLong(text.substring(0, newline));
        // An expiry of -1 never expires.
        if (expiry != -1 && expiry < System.currentTimeMillis()) {
            file.delete();
            return null;
        }
        return text.substring(newline + 1);
    }

    public void clear() {
        File[] files = cacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
