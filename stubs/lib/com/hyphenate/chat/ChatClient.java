/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK kefu-easeui (com.hyphenate, not served here).
 * The SDK's entry point: one client with its chat manager. logout clears the kept chats and
 * reports success to the callback (when given).
 */
package com.hyphenate.chat;

import com.hyphenate.helpdesk.callback.Callback;

public class ChatClient {
    private static final ChatClient INSTANCE = new ChatClient();

    private final ChatManager chatManager = new ChatManager();
    private boolean loggedIn = true;

    private ChatClient() {
    }

    public static ChatClient getInstance() {
        return INSTANCE;
    }

    public ChatManager chatManager() {
        return chatManager;
    }

    public boolean isLoggedInBefore() {
        return loggedIn;
    }

    public void logout(boolean unbindToken, Callback callback) {
        loggedIn = false;
        chatManager.clear();
        if (callback != null) callback.onSuccess();
    }
}
