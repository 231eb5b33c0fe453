/*
 * Stand-in for the Hyphenate (Easemob) customer-service SDK kefu-easeui (com.hyphenate, not served here).
 * A text message of a chat with a service number.
 */
package com.hyphenate.chat;

public class Message {
    public final String to;
    public final String text;
    public final long time;

    public Message(String to, String text) {
        this.to = to;
        this.text = text;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return text;
    }
}
