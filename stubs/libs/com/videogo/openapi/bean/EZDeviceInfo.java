// Stand-in (stubs/) for the Ezviz Open SDK's device bean: one camera of the account, as the cloud describes it.
package com.videogo.openapi.bean;

import org.json.JSONObject;

public class EZDeviceInfo {
    private final String deviceSerial;
    private final String deviceName;
    private final int status;

    public EZDeviceInfo(JSONObject device) {
        deviceSerial = device.optString("deviceSerial");
        deviceName = device.optString("deviceName");
        status = device.optInt("status");
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /** 1 online, 2 offline */
    public int getStatus() {
        return status;
    }
}
