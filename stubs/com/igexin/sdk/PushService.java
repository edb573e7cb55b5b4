// Stand-in for com.igexin.sdk.PushService (not served; not the real library): the push SDK's
// service that an app subclasses and registers. There is no push server, so it does nothing.
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
