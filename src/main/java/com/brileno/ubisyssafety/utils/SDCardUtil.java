/*
 * Builds a random file name from a UUID with its hyphens removed, giving 32 hex characters.
 */
package com.brileno.ubisyssafety.utils;

import java.util.UUID;

/**
 * 文件名工具类
 */
public class SDCardUtil {

    /**
     * 随机文件名（不含扩展名）
     */
    public static String getRandomFileName() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
