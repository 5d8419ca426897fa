// Stand-in (stubs/) for the Hyphenate chat SDK's chat manager. The chat service can't be had here:
// the conversations keep the messages sent on this device.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    private final Map<String, EMConversation> conversations = new HashMap<>();

    /**
     * Empty here; the real SDK loads the conversations saved on the device.
     */
    public void loadAllConversations() {
    }

    /** the conversation with a user or group (id), created when asked for */
    public synchronized EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        EMConversation conversation = conversations.get(id);
        if (conversation == null && createIfNotExists) {
            conversation = new EMConversation();
            conversations.put(id, conversation);
        }
        return conversation;
    }

    /** "sends" a message: it is kept in the conversation with its receiver */
    public void sendMessage(EMMessage message) {
        EMConversation.EMConversationType type = message.getChatType() == EMMessage.ChatType.GroupChat
                ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat;
        getConversation(message.getTo(), type, true).appendMessage(message);
    }
}
