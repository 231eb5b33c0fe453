/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK kefu-easeui (com.hyphenate, not served here).
 * Keeps the messages sent to each service number (in memory, for the process).
 */
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatManager {
    private final Map<String, List<Message>> conversations = new LinkedHashMap<>();
    private String boundChat;

    ChatManager() {
    }

    /** Makes toChatUsername the chat the UI sends to. */
    public synchronized void bindChat(String toChatUsername) {
        this.boundChat = toChatUsername;
    }

    public synchronized String getBoundChat() {
        return boundChat;
    }

    public synchronized Message sendMessage(String to, String text) {
        Message message = new Message(to, text);
        List<Message> list = conversations.get(to);
        if (list == null) {
            list = new ArrayList<>();
            conversations.put(to, list);
        }
        list.add(message);
        return message;
    }

    /** The messages sent to username, oldest first. */
    public synchronized List<Message> getMessages(String username) {
        List<Message> list = conversations.get(username);
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    synchronized void clear() {
        conversations.clear();
        boundChat = null;
    }
}
