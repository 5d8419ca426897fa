// Stand-in (stubs/) for the Hyphenate chat SDK's conversation: the messages of one chat, oldest first.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType {
        Chat, GroupChat
    }

    private final List<EMMessage> messages = new ArrayList<>();

    public List<EMMessage> getAllMessages() {
        return messages;
    }

    public void appendMessage(EMMessage message) {
        messages.add(message);
    }
}
