/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms.push, not served here).
 * The app's HMS push service base: a started service that turns an intent with action
 * ACTION_MESSAGING_EVENT (extras "message_id", "from", "data") into a RemoteMessage and calls
 * onMessageReceived, as the SDK does; a test may start it with such an intent.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(new RemoteMessage(intent.getStringExtra("message_id"),
                    intent.getStringExtra("from"), intent.getStringExtra("data")));
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** A data message arrived. */
    public void onMessageReceived(RemoteMessage message) {
    }

    /** The push token changed. */
    public void onNewToken(String token) {
    }
}
