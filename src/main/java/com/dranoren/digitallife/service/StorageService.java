package com.dranoren.digitallife.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The decentralized storage service, started beside the MQTT connection; it stays up while the
 * connection runs.
 */
public class StorageService extends Service {
    private final static String TAG = "StorageService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "Decentralized storage service started.");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
