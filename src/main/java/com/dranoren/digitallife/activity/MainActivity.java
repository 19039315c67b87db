/*
 * Routes the user to the next screen when the app starts. On creation it records when the wizard
 * first finished, registers the notification channel and may raise a local notification for an
 * incoming MQTT message while the device is locked. It then starts crypto services and picks the
 * next screen from the key setup callback: the combined dashboard, fingerprint setup or the
 * failed-keys screen. An approval message detours through NotificationApprovalActivity first,
 * which receives the chosen screen as its next step. Each route posts the launch and finish() to
 * the main looper, so this activity closes once it has routed.
 */
package com.dranoren.digitallife.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import androidx.biometric.BiometricManager;
import androidx.core.app.NotificationCompat;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.family.GmPolicyApplication;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DecryptedMqttMessage;
import com.dranoren.dlt.IKeyChainActivity;
import com.dranoren.dlt.SharedPrefs;

import java.io.File;
import java.time.Instant;
import java.util.function.Function;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MainActivity=> ";

    /**
     * Used by setupNotificationChannels and by the notification builder, so the notification lands
     * on the channel created here.
     */
    private static final String FIDO_NOTIFICATION_CHANNEL_ID = "com.clearid.NOTIFICATION";
    /**
     * A fixed id means a newer locked-screen notification replaces an older one, and
     * removeNotification cancels whichever is current.
     */
    private static final int FIDO_NOTIFICATION_ID = 11;

    /**
     * Marks a launch that came from tapping the local notification; showFidoNotificationIfLocked
     * returns early for it, so the tap does not raise the notification again.
     */
    private static final String IS_FROM_LOCAL_NOTIFICATION_KEY = "IS_FROM_LOCAL_NOTIFICATION_KEY";

    /**
     * Taken from the launching intent and may be null; the asynchronous key callbacks and
     * navigateToApprovalNotification read it after onCreate has returned.
     */
    private DecryptedMqttMessage notificationMessage;

    private static final Object oypExistsSync = new Object();
    private static boolean oypNotified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPrefs prefs = SharedPrefs.getInstance(GmPolicyApplication.getInstance().getApplicationContext());
        long wizardFinishedTimestamp = prefs.getLong("wizardCompletedTimestamp");
        // A stored 0 counts as not yet recorded, so the first creation writes the current time and
        // later creations leave it unchanged.
        if(wizardFinishedTimestamp == 0) {
            Log.i(TAG, "Storing wizard finished timestamp for boot receiver.");
            prefs.saveLong("wizardCompletedTimestamp", Instant.now().toEpochMilli());
        }

        setupNotificationChannels();

        notificationMessage = getIntent().getParcelableExtra("mqttMessageExtra");
        boolean isLocalNotification = getIntent().getBooleanExtra(IS_FROM_LOCAL_NOTIFICATION_KEY, false);
        Log.d(TAG, String.format("Found %s as push notification to process.", notificationMessage));
        // Runs before key setup, so the locked-screen notification appears without waiting for
        // crypto services.
        showFidoNotificationIfLocked(notificationMessage, isLocalNotification);

        // Acted on only when crypto services give a client, the keys come back, and the message is
        // not an approval.
        boolean launchClearPay =
                getIntent().getBooleanExtra("launchClearPay", false);

        // The callback for the pay app key setup ignores its keys, so the completion of this setup
        // does not affect routing here.
        BaseApplication.getInstance().setupKeys(getString(R.string.payAppPackageName), (keys) -> {
            return null;
        }, null, AppSettingsActivity.isDemoApiServer(getApplicationContext()));

        // A null keyClient means crypto services failed. Key setup is then skipped and the user goes
        // to fingerprint setup or the failed-keys screen.
        GmPolicyApplication.getInstance().startCryptoServices("com.dranoren.cleargm", (keyClient) -> {
            Log.d(TAG,"Crypto services setup; initializing ClearGM keys for family management.");
            Intent intent;
            if(keyClient != null) {
                GmPolicyApplication.getInstance().setupKeys("com.dranoren.cleargm", (keys) -> {
                    Log.d(TAG,"App keys initialization produced: " + keys);
                    Intent nextIntent;
                    Log.d(TAG, "Retrieving cached features and app list.");
                    // Present keys go to the dashboard. Without keys, a device that cannot
                    // authenticate with biometrics goes to fingerprint setup, and one that can
                    // goes to the failed-keys screen.
                    if (keys != null) {
                        Log.d(TAG, "Transitioning to combined main dashboard.");
                        nextIntent = new Intent(MainActivity.this, CombinedMainActivity.class);
                    } else if(BiometricManager.from(MainActivity.this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                        Log.d(TAG, "Transitioning to setup fingerprint.");
                        nextIntent = new Intent(MainActivity.this, SetupFingerprintActivity.class);
                    } else {
                        Log.d(TAG, "Transitioning to videos selection.");
                        nextIntent = new Intent(MainActivity.this, DerivedKeysFailedActivity.class);
                    }
                    // An approval message is shown first; the chosen screen is passed along and
                    // opened only after the approval succeeds there.
                    if(notificationMessage != null && notificationMessage.isApprovalNotification()) {
                        navigateToApprovalNotification(nextIntent);
                    } else {
                        nextIntent.putExtra("mqttMessageExtra", notificationMessage);
                        if (launchClearPay) {
                            // The pay app is started straight from this callback, before the next
                            // screen is posted.
                            launchClearPay();
                        }

                        // Posting to the main looper keeps startActivity and finish on the UI
                        // thread, whichever thread runs the callback.
                        new Handler(getMainLooper()).post(() -> {
                            startActivity(nextIntent);
                            finish();
                        });
                    }
                    return null;
                }, null, AppSettingsActivity.isDemoApiServer(MainActivity.this));

            } else {
                if(BiometricManager.from(MainActivity.this).canAuthenticate() != BiometricManager.BIOMETRIC_SUCCESS) {
                    Log.d(TAG, "Transitioning to setup fingerprint.");
                    intent = new Intent(MainActivity.this, SetupFingerprintActivity.class);
                } else {
                    Log.d(TAG, "Transitioning to videos selection.");
                    intent = new Intent(MainActivity.this, DerivedKeysFailedActivity.class);
                }
                if(notificationMessage != null && notificationMessage.isApprovalNotification()) {
                    navigateToApprovalNotification(intent);
                } else {
                    intent.putExtra("mqttMessageExtra", notificationMessage);

                    new Handler(getMainLooper()).post(() -> {
                        startActivity(intent);
                        finish();
                    });
                }
            }
            return null;
        });

    }

    /**
     * Wraps the chosen next screen in an approval intent that carries notificationMessage, then
     * posts the launch and finish to the main looper like the other routes.
     */
    private void navigateToApprovalNotification(Intent nextIntent) {
        Intent intent = NotificationApprovalActivity.buildApprovalIntent(this, notificationMessage, nextIntent);
        new Handler(getMainLooper()).post(() -> {
            startActivity(intent);
            finish();
        });
    }

    /**
     * Resolves the OYP seed file named for the current user's DID and hands it to onSuccess. If
     * that file is missing but one stored under the literal name "null" exists, it is renamed to
     * the DID name and onSuccess is called whatever renameTo returned. If neither file exists,
     * CryptoKey.migrateDirectBootFile gets the source and target names along with onSuccess.
     */
    private static void checkMoveOypFile(Context applicationContext,
                                         IKeyChainActivity clearApp,
                                         Function<File, Void> onSuccess) {
        File oypSeedFile = CryptoKey.getOypSeedFile(applicationContext, GmPolicyApplication.getInstance().getUserKeys().getDid());
        if(!oypSeedFile.exists()) {
            Log.d(TAG, "OYP file does not exist; checking if null file exists.");
            File legacyFile = CryptoKey.getOypSeedFile(applicationContext, "null");
            if(legacyFile.exists()) {
                Log.d(TAG, "OYP null file exists, renaming to target.");
                boolean renameResult = legacyFile.renameTo(oypSeedFile);
                if(!renameResult) {
                    Log.w(TAG, "Error while renaming `null` OYP file to DID one.");
                }
                onSuccess.apply(oypSeedFile);
            } else {
                Log.d(TAG, "Null file rename didn't work, attempting to migrate direct boot file instead.");
                String targetFile = CryptoKey.getOypSeedFileName(BaseApplication.getInstance().userKeys.getDid());
                CryptoKey.migrateDirectBootFile(applicationContext, legacyFile.getName(), targetFile, clearApp, onSuccess);
            }
        } else {
            Log.i(TAG, "OYP seed file exists; firing callback.");
            onSuccess.apply(oypSeedFile);
        }
    }

    /**
     * Builds an intent that reopens this activity with the oypExists extra set to true.
     */
    public static Intent getMainPageIntent(Activity from, IKeyChainActivity controllingActivity) {
        Log.d(TAG, "OYP exists, migrating to main activity with this intent.");
        Intent intent = new Intent(from, MainActivity.class);
        intent.putExtra("oypExists", true);
        return intent;
    }

    /**
     * Opens the pay app's SplashActivity by explicit package and class name, where the class name
     * is the package followed by ".activity.SplashActivity". startActivity throws
     * ActivityNotFoundException if no such component is installed.
     */
    private void launchClearPay() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("com.dranoren.clearpay",
                String.format("%s.activity.SplashActivity", "com.dranoren.clearpay"));
        startActivity(intent);
    }

    /**
     * Raises a notification only for approval or FIDO messages that arrive while the device is
     * locked or its screen is off, and not for launches that already came from that notification.
     * Tapping it relaunches this activity with the same message and the local flag set, so routing
     * runs again and the notification step is skipped.
     */
    private void showFidoNotificationIfLocked(DecryptedMqttMessage message, boolean isLocalNotification) {
        //check if it's called from a notification click
        if (message == null || isLocalNotification) {
            return;
        }

        if(!message.isApprovalNotification() && !message.isFidoNotification()) {
            Log.d(TAG, "MQTT message: not showing local notification");
            return;
        } else if(!isDeviceLocked(this)) {
            Log.d(TAG, "MQTT message: not showing local notification");
            return;
        }

        //restart MainActivity and notify about local notification
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("mqttMessageExtra", message);
        intent.putExtra(IS_FROM_LOCAL_NOTIFICATION_KEY, true);

        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces its
        // extras with the latest message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder times the notification out after 60 seconds, and removeNotification cancels
        // it after 55 seconds, so the earlier of the two removes it.
        Notification notification = new NotificationCompat.Builder(this, FIDO_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_clear_id_white)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMessage())
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setTimeoutAfter(1000 * 60 /*60 sec*/)
                .setContentIntent(pendingIntent)
                .build();

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(FIDO_NOTIFICATION_ID, notification);
        }

        //remove notification after few of seconds
        removeNotification();
    }

    /**
     * Cancels the notification by its id after 55 seconds (5 * 1000 * 11 ms). The Handler is made
     * without a looper, so it binds to the calling thread's looper, which is the main thread when
     * called from onCreate.
     */
    private void removeNotification() {
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(FIDO_NOTIFICATION_ID);
            }
        }, 5 * 1000 * 11 /*55 sec*/);
    }

    /**
     * Only logs the result; routing does not depend on it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "MQTT message: requestCode " + requestCode + ", resultCode " + resultCode + ", data " + data);
    }


    /**
     * Creates the high-importance channel used for the locked-screen notification. Calling this on
     * every onCreate with the same id updates the name and description of the existing channel
     * rather than failing. Any exception is logged and not rethrown.
     */
    private void setupNotificationChannels() {
        try {
            Log.d(TAG, "Creating notification channel for fido messages.");
            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            final int importance = NotificationManager.IMPORTANCE_HIGH;
            final NotificationChannel channel = new NotificationChannel(
                    FIDO_NOTIFICATION_CHANNEL_ID, getString(R.string.notification_channel_name), importance
            );
            channel.setDescription(getString(R.string.notification_channel_description));

            // Register the channel with the system
            notificationManager.createNotificationChannel(channel);
        } catch (Exception e) {
            Log.e(TAG, "Unable to create fido received channel.", e);
        }
    }

    /**
     * Counts the device as locked when the keyguard is showing or the screen is not interactive.
     * For example, a device with no lock screen but its screen off returns true.
     */
    public static boolean isDeviceLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isDeviceLocked = keyguardManager.isKeyguardLocked() || !powerManager.isInteractive();
        Log.d(TAG, String.format("Now device is %s.", isDeviceLocked ? "locked" : "unlocked"));
        return isDeviceLocked;
    }
}
