/*
 * Shows a small overlay window at the bottom end of the screen while the user keys are made ready
 * and the background services are started. On creation it does one of two things: if the
 * application holds no keys yet, it restores them from secure storage, with this service as its
 * own KeyRestorer callback; otherwise it starts the services directly. Touching the overlay
 * removes it, and a key press over it opens the splash screen. onDestroy is called directly from
 * several paths and removes the overlay at most once.
 */
package com.dranoren.digitallife.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dranoren.digitallife.R;
import com.dranoren.digitallife.activity.SplashActivity;
import com.dranoren.digitallife.networking.BaseApplication;
import com.dranoren.dlt.CryptoKey;
import com.dranoren.dlt.DidKeys;
import com.dranoren.dlt.KeyRestorer;

import io.github.novacrypto.SecureCharBuffer;

public class StartupService extends Service implements View.OnTouchListener, KeyRestorer {

    private final static String TAG = "StartupService";

    private WindowManager windowManager;
    private View overlay;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // windowManager must be set before addOverlayView adds the view through it and before
        // onDestroy removes the view through it.
        windowManager = (WindowManager)getSystemService(WINDOW_SERVICE);
        addOverlayView();
        if (BaseApplication.getInstance().userKeys == null) {
            Log.i(TAG, "User keys have not been decrypted; starting decryption");
            startKeyRestore();
        } else {
            Log.d(TAG, "We have user keys decrypted already; starting services");
            // onDestroy is handed over as the callback, so calling it removes the overlay without
            // stopping the service.
            BaseApplication.startDecentralizedServices(getApplicationContext(), this::onDestroy);
        }
    }

    private void startKeyRestore() {
        Log.d(TAG, "Segue function for in-app updates called; restoring keys.");
        try {
            Log.d(TAG, "Attempting to restore keys from storage.");
            // The result arrives through onRestoreSuccess or onRestoreError, because this service
            // is passed as the restorer.
            CryptoKey.fromSecureStorage(this, this, null);
        } catch (Exception ex) {
            // Handled as a restore error: the overlay is removed and the service stopped.
            Log.i(TAG, "Error restoring keys from secure enclave. Cannot start Digital Life in background.");
            onRestoreError(ex);
        }
    }

    // A FrameLayout wraps the overlay so that key events can be intercepted.
    private void addOverlayView() {
        final WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY | WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                        0,
                        PixelFormat.TRANSLUCENT
                );
        // Anchors the overlay to the bottom corner on the end side, and the zero x and y offsets
        // keep it flush against that corner.
        params.gravity = Gravity.BOTTOM | Gravity.END;
        params.x = 0;
        params.y = 0;

        final FrameLayout frameLayout =
                new FrameLayout(this) {
                    @Override
                    public boolean dispatchKeyEvent(KeyEvent event) {
                        // Only ACTION_DOWN launches the splash activity, so a single key press
                        // starts it once rather than again on release. The event still goes on to
                        // normal dispatch.
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Intent startIntent = new Intent(getApplicationContext(), SplashActivity.class);
                            // NEW_TASK is needed because the activity is started from a service
                            // context, not from an activity.
                            startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(startIntent);
                        }
                        return super.dispatchKeyEvent(event);
                    }
                };

        LayoutInflater layoutInflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
        if (layoutInflater != null) {
            // When a root is given, inflate attaches the layout to frameLayout and returns
            // frameLayout itself. So overlay is the wrapping FrameLayout that gets the touch
            // listener and is added to the window.
            overlay = layoutInflater.inflate(R.layout.startup_overlay, frameLayout);
            overlay.setOnTouchListener(this);
            windowManager.addView(overlay, params);
        } else {
            // Without an inflater, overlay stays null and onDestroy skips the removal.
            Log.e(TAG, "Layout Inflater Service is null; can't inflate and display R.layout.startup_overlay");
        }
    }

    /**
     * Start the service. Reset it if it was already running.
     * @param appContext - The parent application context.
     */
    public static void startStartupService(Context appContext) {
        // Stopping first destroys any running instance, so the start creates a fresh one whose
        // onCreate adds the overlay and checks the keys again.
        Intent activateIntent = new Intent(appContext, StartupService.class);
        // If the service is running, stop it first.
        appContext.stopService(activateIntent);
        // startup the service.
        appContext.startService(activateIntent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The null check and reset stop repeated calls, from touch, restore callbacks and the
        // system, from removing the same view twice.
        if (overlay != null) {
            windowManager.removeView(overlay);
            overlay = null;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // performClick keeps accessibility click handling in step with the touch listener;
        // returning true consumes the touch.
        view.performClick();
        Log.v(TAG,"onTouch for Digital Life startup overlay.");
        // Remove the startup overlay.
        onDestroy();
        return true;
    }

    /*****************************************
     * Key Restoration Support.
     *****************************************/

    /***
     * Extraneous: We are only restoring OYP keys.
     *
     * @param userKeys - The DID Keys for this user.
     * @param filePath - The file path to which the keys were saved.
     * @param seedChars - The mnemonic used to derive the user's keys.
     */
    @Override
    public void onGenericRestoreSuccess(DidKeys userKeys, String filePath, final SecureCharBuffer seedChars) {
        Log.d(TAG, "onGenericRestoreSuccess is not supposed to be called outside of the service for now (OYP keys only).");
    }

    @Override
    public void onRestoreSuccess(CryptoKey restored) {
        // A null key is ignored: nothing is stored, no services start, and the overlay stays until
        // it is touched.
        if (restored != null) {
            Log.d(TAG, "Key restored successfully. DID = " + restored.getDid());
            BaseApplication.getInstance().setUserKeys(restored);
            BaseApplication.startDecentralizedServices(getApplicationContext(), this::onDestroy);
        }
    }

    @Override
    public void onRestoreError(Exception ex) {
        Log.e(TAG, "Error restoring key from secure enclave. Destroying startup service.", ex);
        // onDestroy removes the overlay at once, and stopSelf then asks the system to stop the
        // service.
        onDestroy();
        stopSelf();
    }
}
