// Stand-in (stubs/) for the Ezviz Open SDK (com.videogo.openapi), a camera cloud that can't be had here.
// The device calls go to the cloud's open API (api/lapp/device/...) at ubisys.ezviz.host with the accessToken.
package com.videogo.openapi;

import android.app.Application;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class EZOpenSDK {
    private static EZOpenSDK instance;

    private String accessToken;

    /**
     * Does nothing here; the SDK uses this call to switch its own log output on or off.
     */
    public static void showSDKLog(boolean show) {
    }

    /**
     * Ignored here; the SDK uses it to turn its P2P streaming on or off.
     */
    public static void enableP2P(boolean enable) {
    }

    /**
     * Ignores the app key and library path, loads no native code and always returns true, while
     * the SDK loads its native libraries here.
     */
    public static boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
        instance = new EZOpenSDK();
        return true;
    }

    public static EZOpenSDK getInstance() {
        return instance;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /** the cameras of the account, a page of them (pageIndex from 0); runs the request on the calling thread */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        JSONArray data = call("api/lapp/device/list", "pageStart", String.valueOf(pageIndex), "pageSize", String.valueOf(pageSize)).optJSONArray("data");
        List<EZDeviceInfo> devices = new ArrayList<>();
        for (int i = 0; data != null && i < data.length(); i++) {
            devices.add(new EZDeviceInfo(data.optJSONObject(i)));
        }
        return devices;
    }

    /** one camera of the account */
    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        return new EZDeviceInfo(call("api/lapp/device/info", "deviceSerial", deviceSerial).optJSONObject("data"));
    }

    /** POSTs accessToken and the name/value pairs to the cloud; its answer when the code is 200 */
    private JSONObject call(String path, String... pairs) throws BaseException {
        try {
            StringBuilder form = new StringBuilder("accessToken=" + URLEncoder.encode(String.valueOf(accessToken), "UTF-8"));
            for (int i = 0; i < pairs.length; i += 2) {
                form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("ubisys.ezviz.host", "https://open.ys7.com/") + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject result = new JSONObject(body.toString("UTF-8"));
            if (!"200".equals(result.optString("code"))) {
                throw new BaseException(result.optString("msg"), result.optInt("code"));
            }
            return result;
        } catch (IOException | JSONException e) {
            throw new BaseException("网络异常", 0);
        }
    }
}
