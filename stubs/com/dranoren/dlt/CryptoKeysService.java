// Replaces com.dranoren.dlt.CryptoKeysService of the maker's key library (not served).
package com.dranoren.dlt;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The key service of the Life app. Here the app's own process is the Life app and the key clients
 * work in-process ({@link DerivedKeyClient}), so the service binds nothing.
 */
public class CryptoKeysService extends Service {
    /** Package of the Life app hosting the key service: the running app's package. */
    public static String getLifePackageName() {
        String process = Application.getProcessName();
        return process != null ? process.split(":")[0] : null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
