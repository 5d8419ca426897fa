// Stand-in (stubs/) for the Hyphenate (Easemob) chat SDK, a sign-in and chat service that can't be had here:
// it signs the user in on this device and answers the calls the app makes.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.Map;

public class EMClient {
    private static final EMClient INSTANCE = new EMClient();

    private final Map<String, String> accounts = new HashMap<>();
    private String currentUser;
    private final EMChatManager chatManager = new EMChatManager();

    public static EMClient getInstance() {
        return INSTANCE;
    }

    /** registers a chat account on this device; an existing name is refused */
    public void createAccount(String userName, String password) throws HyphenateException {
        if (accounts.containsKey(userName)) {
            throw new HyphenateException("user already exist");
        }
        accounts.put(userName, password);
    }

    /**
     * Any name and password succeed at once here; the real SDK checks them with its server.
     */
    public void login(String userName, String password, EMCallBack callback) {
        currentUser = userName;
        callback.onSuccess();
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public boolean isLoggedInBefore() {
        return currentUser != null;
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public EMGroupManager groupManager() {
        return new EMGroupManager();
    }

    public EMChatManager chatManager() {
        return chatManager;
    }
}
