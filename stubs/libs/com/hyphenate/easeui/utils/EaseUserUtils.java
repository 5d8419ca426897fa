// Replacement (stubs/) for EaseUI's EaseUserUtils: chat users are looked up in the app's EaserMap.
package com.hyphenate.easeui.utils;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.EaserMap;

public class EaseUserUtils {
    public static EaseUser getUserInfo(String username) {
        return EaserMap.getMap().get(username);
    }
}
