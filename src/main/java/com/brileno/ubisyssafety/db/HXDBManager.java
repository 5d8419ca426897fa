/*
 * A lazily created singleton whose closeDB does nothing, so calling it has no effect.
 */
package com.brileno.ubisyssafety.db;

/**
 * 环信本地数据库管理（联系人来自学校通讯录，本地不打开数据库）
 */
public class HXDBManager {
    private static HXDBManager instance;

    public static synchronized HXDBManager getInstance() {
        if (instance == null) {
            instance = new HXDBManager();
        }
        return instance;
    }

    public void closeDB() {
    }
}
