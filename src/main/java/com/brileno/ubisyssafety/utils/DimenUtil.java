/*
 * Converts dp and sp to pixels using the application context's display metrics, and reports the
 * screen width in pixels.
 */
package com.brileno.ubisyssafety.utils;

import com.brileno.ubisyssafety.base.EzvizApplication;

public class DimenUtil {
    public static float dp2px(float dpValue){
        float scale= EzvizApplication.getContext().getResources().getDisplayMetrics().density;
        // The 0.5 offset rounds once a caller truncates: 3 dp at density 1.5 gives 5.0, so a cast
        // yields 5 rather than 4.
        return dpValue * scale + 0.5f;
    }
    public static float sp2px(float spValue){
        float fontScale= EzvizApplication.getContext().getResources().getDisplayMetrics().scaledDensity;
        return spValue * fontScale;
    }

    public static int getScreenSize(){
        return EzvizApplication.getContext().getResources().getDisplayMetrics().widthPixels;
    }

}
