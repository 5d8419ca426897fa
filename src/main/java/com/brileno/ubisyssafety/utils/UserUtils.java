/*
 * Shares two static maps across the app. The getters return the live maps, so entries added by one
 * caller are seen by every other caller.
 */
package com.brileno.ubisyssafety.utils;

import com.brileno.ubisyssafety.domain.AdressListBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录解析时保存的班级群信息（群id均为小写）
 */
public class UserUtils {
    /** 班级群id -> 班级id */
    private static final Map<String, String> classIds = new HashMap<>();
    /** 班级群id -> 班级中的老师和家长 */
    private static final Map<String, List<AdressListBean>> imUsers = new HashMap<>();

    public static Map<String, String> getClassId() {
        return classIds;
    }

    public static Map<String, List<AdressListBean>> getIMusers() {
        return imUsers;
    }
}
