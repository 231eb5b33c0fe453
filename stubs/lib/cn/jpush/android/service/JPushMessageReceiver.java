/*
 * Stand-in for the JPush SDK (cn.jpush.android, not served here).
 * The app's push receiver base: a BroadcastReceiver that turns an incoming message intent
 * (action JPushInterface.ACTION_RECEIVE_MESSAGE or ACTION_MESSAGE_RECEIVED, extras
 * EXTRA_MSG_ID / EXTRA_TITLE / EXTRA_MESSAGE / EXTRA_CONTENT_TYPE / EXTRA_EXTRA) into a
 * CustomMessage and calls onMessage, as the SDK does. messageIntent(...) builds that intent for
 * the app's package, so a test (or the start) can deliver a message with sendBroadcast.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    /** The intent the SDK broadcasts to the app for msg. */
    public static Intent messageIntent(Context context, CustomMessage msg) {
        Intent intent = new Intent(JPushInterface.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msg.messageId);
        intent.putExtra(JPushInterface.EXTRA_TITLE, msg.title);
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, msg.message);
        intent.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, msg.contentType);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, msg.extra);
        return intent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        if (JPushInterface.ACTION_RECEIVE_MESSAGE.equals(action)
                || JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            CustomMessage msg = new CustomMessage();
            msg.messageId = intent.getStringExtra(JPushInterface.EXTRA_MSG_ID);
            msg.appId = context.getPackageName();
            msg.title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
            msg.message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
            msg.contentType = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
            msg.extra = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
            onMessage(context, msg);
        }
    }

    /** A custom message arrived. */
    public void onMessage(Context context, CustomMessage customMessage) {
    }
}
