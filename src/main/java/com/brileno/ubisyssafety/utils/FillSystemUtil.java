/*
 * Colors the status bar of the wrapped activity, either solid with the app's blue or translucent.
 */
package com.brileno.ubisyssafety.utils;

import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.brileno.ubisyssafety.R;

/**
 * 状态栏着色
 */
public class FillSystemUtil {
    private final Activity activity;

    public FillSystemUtil(Activity activity) {
        this.activity = activity;
    }

    /** 状态栏为标题栏的颜色 */
    public void fillSystemBar() {
        // setStatusBarColor exists from API 21 on. On older versions the status bar keeps its
        // default look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            // Without this flag the window does not draw the status bar background, so the color
            // would not appear.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, R.color.blue));
        }
    }

    /** 透明状态栏（主页的标签页） */
    public void fillSystemBarTM() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
