/*
 * Holds string keys for the EaseUI chat layer: list item keys for friends, groups, chat rooms and
 * robots, a message attribute name, three account-state values and two broadcast action names.
 */
package com.brileno.ubisyssafety.base;

import com.hyphenate.easeui.EaseConstant;

/**
 * Extending EaseConstant lets callers reach the inherited library constants and these through
 * HXConstant alone.
 */
public class HXConstant extends EaseConstant{
    //联系人
    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    //聊天室
    public static final String CHAT_ROOM = "item_chatroom";
    //Robot
    public static final String CHAT_ROBOT = "item_robots";

    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
    //账号在别处登录
    public static final String ACCOUNT_CONFLICT = "conflict";
    //账号被移除
    public static final String ACCOUNT_REMOVED = "account_removed";
    //账号被禁
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    //群组变动广播
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    //联系人变动广播
    public static final String ACTION_CONTACT_CHANAGED = "action_contact_changed";

}
