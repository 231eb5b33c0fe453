/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms.push, not served here).
 * A data message from the push server.
 */
package com.huawei.hms.push;

public class RemoteMessage {
    private final String messageId;
    private final String from;
    private final String data;

    public RemoteMessage(String messageId, String from, String data) {
        this.messageId = messageId;
        this.from = from;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "RemoteMessage{messageId='" + messageId + "', from='" + from + "', data='" + data + "'}";
    }
}
