/*
 * Reads the device IMEI from the telephony service. Returns an empty string when no id is
 * available or the phone-state permission is missing.
 */
package com.brileno.ubisyssafety.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class CommonUtils {

    /**
     * 手机设备IMEI号，取不到时为空
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }
}
