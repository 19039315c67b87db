/*
 * Turns an incoming push broadcast into a system notification. The title, message and url extras
 * each fall back to a default when absent: the app label, a fixed test text, or no url. A url that
 * parses opens through an ACTION_VIEW intent; otherwise, or when no url is given, the dashboard
 * activity opens. Pushy assigns the notification channel before the notification is posted.
 */
package com.dranoren.digitallife;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.dranoren.digitallife.family.DashboardActivity;

import me.pushy.sdk.Pushy;

public class PushReceiver extends BroadcastReceiver {

    private static final String TAG = "PushReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
    	String title;
    	if (intent.getStringExtra("title") != null)
    		title = intent.getStringExtra("title");
    	else 
    		title = context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    	
    	String message;
    	if (intent.getStringExtra("message") != null)
    		message = intent.getStringExtra("message");
    	else
    		message = "Test Notification";
    	
    	String url;
    	if (intent.getStringExtra("url") != null)
    		url = intent.getStringExtra("url");
    	else 
    		url = null;
		// Tapping the notification opens whatever this intent targets.
		Intent resIntent;
		if (url != null) {
			//parse url, if there's an error, launch into the dashboard baseline
			try {
				resIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			}
			catch (Exception ex) {
				Log.e(TAG, "Error parsing url", ex);
				resIntent = new Intent(context, DashboardActivity.class);
			}
		}
		else {
			resIntent = new Intent(context, DashboardActivity.class);
		}

		// Request code 0 with FLAG_UPDATE_CURRENT means a push whose target intent matches an
		// earlier one reuses that PendingIntent and replaces its extras. FLAG_IMMUTABLE stops the
		// receiving side from changing the intent.
		NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
				.setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_clearlife_app_logo)
				.setContentTitle(title)
				.setContentText(message)
				.setLights(Color.RED, 1000, 1000)
				.setVibrate(new long[]{0L, 400L, 250L, 400L})
				.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
				.setContentIntent(PendingIntent.getActivity(context, 0, resIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		Pushy.setNotificationChannel(notification, context);

		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id is random in the range 0 to 99999, so successive pushes usually show as separate
		// notifications instead of replacing one another.
		notificationManager.notify((int) (Math.random() * 100000), notification.build());
    }
}
