/*
 * Wraps the Hyphenate client for the app. A lazily created singleton tracks the current user name
 * and forwards logout results. Its inner UserProfileManager writes the current user's nickname and
 * avatar from SharedPreferences into the same EaserMap that getContactList returns.
 */
package com.brileno.ubisyssafety.base;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaserMap;
import com.brileno.ubisyssafety.util.SharedPreferUtils;

import java.util.Map;

/**
 * 环信帮助类：当前用户、登录状态、联系人
 */
public class HXAppHelper {
    private static HXAppHelper instance;

    private String currentUserName;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    public static synchronized HXAppHelper getInstance() {
        if (instance == null) {
            instance = new HXAppHelper();
        }
        return instance;
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * The caller's callback is optional; each event is forwarded only when it is not null.
     */
    public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, new EMCallBack() {
            @Override
            public void onSuccess() {
                // The name is cleared only on success, so after a failed logout
                // getCurrentUsernName still returns it.
                currentUserName = null;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String error) {
                if (callback != null) {
                    callback.onError(code, error);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    public void setCurrentUserName(String username) {
        currentUserName = username;
    }

    public String getCurrentUsernName() {
        return currentUserName;
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * @return 环信中的联系人（通讯录解析时保存）
     */
    public Map<String, EaseUser> getContactList() {
        return EaserMap.getMap();
    }

    /**
     * An inner, non-static class, so it reads the owning helper's currentUserName.
     */
    public class UserProfileManager {
        /**
         * 当前用户的昵称和头像保存到联系人中
         */
        public void asyncGetCurrentUserInfo() {
            // Runs on the calling thread. Call it after setCurrentUserName, since the entry is
            // keyed by currentUserName and replaces any earlier entry under that key.
            EaseUser user = new EaseUser(currentUserName);
            user.setNick(SharedPreferUtils.getInstance().get(EzvizApplication.getContext(), "userName"));
            user.setAvatar(SharedPreferUtils.getInstance().get(EzvizApplication.getContext(), "picPath"));
            EaserMap.getMap().put(currentUserName, user);
        }
    }
}
