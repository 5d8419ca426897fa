/*
 * Sets up app-wide state at process start. It keeps the Application in a static field, initializes
 * EZOpenSDK and Universal Image Loader, and exposes the cached contact list.
 */
package com.brileno.ubisyssafety.base;

import android.app.Application;
import android.content.Context;

import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.utils.ACache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.videogo.openapi.EZOpenSDK;

import java.util.List;

public class EzvizApplication extends Application {
    /** 萤石开放平台应用的AppKey */
    public static String AppKey = "";
    /** 当前用户在环信中的昵称 */
    public static String currentUserNick = "";

    private static EzvizApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first so the static getters work once onCreate has run; calling getContext before
        // then throws NullPointerException.
        instance = this;
        // 初始化萤石SDK
        EZOpenSDK.showSDKLog(false);
        EZOpenSDK.enableP2P(true);
        // AppKey is passed to the SDK here once, so a value assigned after onCreate does not reach
        // initLib.
        EZOpenSDK.initLib(this, AppKey, "");
        // 初始化图片加载（考勤学生头像）
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public static EzvizApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public static EZOpenSDK getOpenSDK() {
        return EZOpenSDK.getInstance();
    }

    /**
     * @return 缓存的通讯录（groupDetails）中的联系人
     */
    public List<AdressListBean> getCaotacts() {
        // Reads the string cached under the groupDetails key and hands it to DataParser.
        return DataParser.getDatas(this, ACache.get(this).getAsString("groupDetails"));
    }
}
