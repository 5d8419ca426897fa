/*
 * Cleans up text from the server by URL-decoding it as UTF-8. Also turns null or the literal
 * "null" into an empty string.
 */
package com.brileno.ubisyssafety.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class MyStrintgUtils {

    /**
     * 服务器返回的文字内容是URL编码的
     */
    public static String decode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    public static String isNullUtils(String text) {
        return text == null || "null".equals(text) ? "" : text;
    }
}
