/*
 * Stand-in for the JPush SDK (cn.jpush.android, not served here).
 * The service the SDK binds to in the app's process; the stand-in does nothing in it.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
