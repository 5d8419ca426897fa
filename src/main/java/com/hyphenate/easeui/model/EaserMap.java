/*
 * Keeps one shared, process-wide map of EaseUser objects keyed by string, read through getMap and
 * replaced as a whole through setMap.
 */
package com.hyphenate.easeui.model;

import com.hyphenate.easeui.domain.EaseUser;

import java.util.HashMap;
import java.util.Map;

public class EaserMap {
    private static Map<String ,EaseUser> map = new HashMap<>();

    public static Map<String, EaseUser> getMap() {
        return map;
    }

    public static void setMap(Map<String, EaseUser> map) {
        EaserMap.map = map;
    }
}
