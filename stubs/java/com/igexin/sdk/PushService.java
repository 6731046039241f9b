// Stand-in for the Getui SDK's push service, which the app's own service extends. It holds no
// connection (no push server is served).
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
