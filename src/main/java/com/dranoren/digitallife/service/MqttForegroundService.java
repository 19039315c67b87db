package com.dranoren.digitallife.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.MainActivity;
import com.dranoren.mqtt.MqttService;

/**
 * This is a service that needs to start in the foreground.
 * This service can be asked to startup and shutdown.
 * It lets the user know it is running.
 */

public class MqttForegroundService extends MqttService {
    /**
     * The tag keeps the spelling "MqqtForeground"; filter logs by this exact string.
     */
    private final String TAG = "MqqtForeground";

    public MqttForegroundService() {
        super();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // After the process is killed, START_STICKY makes the system restart the service with a
        // null intent, so a restart falls back to running in the foreground.
        String action = "start-foreground"; // Default.
        if (intent != null) {
            action = intent.getAction();
        }

        // A non-null intent with no action, or an unknown action, is handed to the MqttService
        // superclass.
        if (action != null) {
            if (action.equals("start-foreground")) {
                Log.i(TAG, "Received Start Foreground Intent");
                startForegroundService();
                // Indicate that future commands represent a restart.
                return START_STICKY;
            } else if (action.equals("stop-foreground")) {
                Log.i(TAG, "Received Stop Foreground Intent");
                // Passing true also removes the notification posted by startForeground.
                stopForeground(true);
                stopSelf();
                // START_NOT_STICKY keeps the system from recreating the service after this
                // deliberate stop.
                return START_NOT_STICKY;
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void close(String clientHandle) {
        super.close(clientHandle);
    }

    /**
     * Add a new notification for the MQTT connection to the foreground service.
     */
    private void startForegroundService()
    {
        // create intent to launch the MainActivity when clicked
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // Android 12 and later reject a PendingIntent that declares neither FLAG_IMMUTABLE nor
        // FLAG_MUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_IMMUTABLE);

        // Start the crypto service.
        Log.d(TAG, "Starting crypto keys service in main thread.");
        // startService returns null when no matching service is found, so the success message is
        // logged only when the service exists.
        if (startService(new Intent(getApplicationContext(), CryptoService.class)) != null) {
            Log.i(TAG, "Started cryptoKey service in MQTT foreground service.");
        }

        // Also start the decentralized storage service.
        Log.d(TAG, "Starting decentralized storage service in main thread.");
        if (startService(new Intent(getApplicationContext(), StorageService.class)) != null) {
            Log.i(TAG, "Started decentralized storage service in MQTT foreground service.");
        }

        // Get the internal string id.
        String channelId = getString(R.string.MqttChannelId);

        // create notification to be displayed while the service runs
        Notification notification = new Notification.Builder(this, channelId)
                .setContentTitle(String.format("%s Connected", getText(R.string.app_name)))
                .setContentText(getText(R.string.MqttNotificationMessage))
                .setSmallIcon(R.drawable.ic_clearlife_app_logo)
                .setContentIntent(pendingIntent)
                .setTicker(getText(R.string.MqttNotificationMessage))
                .build();

        // start the service in the foreground
        startForeground(22, notification);
    }
}
