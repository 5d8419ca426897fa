/*
 * Loads images into ImageViews through the shared Universal Image Loader instance, which must be
 * initialized before either method is called. One method sets the view's image with memory and
 * disk caching. The other loads the bitmap asynchronously and sets it as the view's background
 * once loading completes.
 */
package com.brileno.ubisyssafety.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

    /**
     * 加载图片作为ImageView的背景（如 "drawable://" + 资源id）
     */
    public static void LoadBgImg(final Context context, String uri, final ImageView imageView) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).build();
        // Caches in memory only. The listener fires after the image loads, and if loading fails
        // the background is left unchanged.
        ImageLoader.getInstance().loadImage(uri, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                imageView.setBackgroundDrawable(new BitmapDrawable(context.getResources(), loadedImage));
            }
        });
    }
}
