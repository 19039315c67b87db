/*
 * Registers the device with Pushy on the AsyncTask background thread. When the application holds
 * app keys, it moves the device's topic subscription to the DID from those keys. doInBackground
 * returns the device token on success or the caught Exception otherwise, which is why the result
 * type is Object.
 */
package com.dranoren.digitallife.helper;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dranoren.digitallife.networking.BaseApplication;

import me.pushy.sdk.Pushy;
import me.pushy.sdk.util.exceptions.PushyException;

public class RegisterForPushNotificationsAsync extends AsyncTask<Void, Void, Object>
{
    private final Activity mActivity;
    private final String TAG = "Pushy";

    public RegisterForPushNotificationsAsync(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    protected Object doInBackground(Void... params)
    {
        try
        {
            // Assign a unique token to this device
            Context appContext = BaseApplication.getInstance().getApplicationContext();
            Pushy.setAppId("YOUR_PUSHY_APP_ID", appContext);
            // Registration is a blocking network call, which is why it runs in doInBackground and
            // not on the main thread.
            String deviceToken = Pushy.register(appContext);

            // Log it for debugging purposes
            Log.d(TAG, "Pushy device token: " + deviceToken);

            // Subscribe device to this DID
            if(BaseApplication.getInstance().appKeys != null)
            {
                // Unsubscribe from all current subscriptions
                try
                {
                    // Clearing every earlier topic first leaves the DID below as the only
                    // subscription. A failure here is only logged, and subscribing is still
                    // attempted.
                    Pushy.unsubscribe("*", appContext);
                }
                catch(PushyException pe)
                {
                    Log.e(TAG, "Something went wrong unsubscribing from previous subscriptions", pe);
                }

                // Subscribe to new topic
                try
                {
                    // The DID is used directly as the topic name. A failure is logged and the
                    // token is still returned.
                    Pushy.subscribe(BaseApplication.getInstance().appKeys.getDid(), appContext);
                }
                catch(PushyException pe)
                {
                    Log.e(TAG, "Something went wrong subscribing to new topic", pe);
                }
            }

            // Returned even when either subscription step failed, so a token result does not prove
            // the subscription succeeded.
            return deviceToken;
        }
        catch (Exception exc)
        {
            // Failed to generate token or request failed
            return exc;
        }
    }

    @Override
    protected void onPostExecute(Object deviceTokenOrException)
    {

    }
}
