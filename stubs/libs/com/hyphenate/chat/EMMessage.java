// Stand-in (stubs/) for the Hyphenate chat SDK's message: a text or a file sent to a user or a group.
package com.hyphenate.chat;

import java.io.File;

public class EMMessage {
    public enum ChatType {
        Chat, GroupChat
    }

    private final String to;
    private final EMMessageBody body;
    private ChatType chatType = ChatType.Chat;

    private EMMessage(String to, EMMessageBody body) {
        this.to = to;
        this.body = body;
    }

    public static EMMessage createTxtSendMessage(String content, String username) {
        return new EMMessage(username, new EMTextMessageBody(content));
    }

    public static EMMessage createFileSendMessage(String filePath, String username) {
        return new EMMessage(username, new EMNormalFileMessageBody(new File(filePath)));
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }
}
