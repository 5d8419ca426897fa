package com.brileno.ubisyssafety.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 图片加载（Universal Image Loader，在EzvizApplication中初始化）
 */
public class LoadingImages {

    /**
     * 加载图片到ImageView的src
     */
    public static void LoadSrcImg(Context context, String url, ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().displayImage(url, imageView, options);
    }
}
