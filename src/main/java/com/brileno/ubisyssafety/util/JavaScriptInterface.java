/*
 * Bridge object exposed to page scripts. show receives the page HTML and collects every img src in
 * document order; openImage opens PhotoBrowserActivity with that list and the tapped URL. show
 * must run before openImage for the browser to page through all images; otherwise only the tapped
 * image is passed.
 */
package com.brileno.ubisyssafety.util;

import android.content.Context;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.brileno.ubisyssafety.activity.PhotoBrowserActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 网页详情的js接口（imagelistner）：点击网页中的图片时查看大图
 */
public class JavaScriptInterface {
    /**
     * Group 1 captures a quoted src value, e.g. <img class="a" src='p.png'> yields p.png; unquoted
     * src values do not match.
     */
    private static final Pattern IMG_SRC = Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private Context context;
    private ArrayList<String> imageUrls = new ArrayList<>();

    public JavaScriptInterface(Context context) {
        this.context = context;
    }

    /**
     * 网页的内容：取出其中所有图片的地址
     */
    @JavascriptInterface
    public void show(String html) {
        imageUrls.clear();
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            imageUrls.add(matcher.group(1));
        }
    }

    /**
     * 点击的图片：打开大图浏览，可左右滑动查看网页中的其他图片
     */
    @JavascriptInterface
    public void openImage(String src) {
        // A src missing from the collected URLs, including when show never ran, replaces the list
        // with that one image, so the browser always contains the current image.
        if (!imageUrls.contains(src)) {
            imageUrls.clear();
            imageUrls.add(src);
        }
        Intent intent = new Intent(context, PhotoBrowserActivity.class);
        intent.putExtra("imageUrls", imageUrls.toArray(new String[imageUrls.size()]));
        intent.putExtra("curImageUrl", src);
        context.startActivity(intent);
    }
}
