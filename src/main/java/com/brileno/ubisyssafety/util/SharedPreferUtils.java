/*
 * Reads and writes string values in one private SharedPreferences file through a lazily created
 * singleton. Each call reopens the preferences from the application context, so an activity passed
 * in is not kept here.
 */
package com.brileno.ubisyssafety.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有数据保存在同一个SharedPreferences文件中
 */
public class SharedPreferUtils {
    private static final String FILE_NAME = "ubisyssafety";
    private static SharedPreferUtils instance;

    public static synchronized SharedPreferUtils getInstance() {
        if (instance == null) {
            instance = new SharedPreferUtils();
        }
        return instance;
    }

    private SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, String value) {
        putString(context, key, value);
    }

    public void putString(Context context, String key, String value) {
        // apply() writes to disk in the background, and a read made straight afterwards still sees
        // the new value.
        sp(context).edit().putString(key, value).apply();
    }

    public String get(Context context, String key) {
        // A missing key gives an empty string, not null.
        return getString(context, key, "");
    }

    public String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
