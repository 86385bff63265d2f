/*
 * Handles incoming Google Cloud Messaging intents on the IntentService worker thread and turns
 * each one into a status-bar notification that opens HomeActivity. onHandleIntent reads the
 * message type, builds text for send errors, deleted messages or normal messages, and passes it to
 * sendNotification. It then calls GcmBroadcastReceiver.completeWakefulIntent. The static
 * NOTIFICATION_ID and count are shared by every notification the process posts, and both grow with
 * each one.
 */
package wm.mydataconsumption;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import wm.mydataconsumption.ui.HomeActivity;

public class GcmIntentService extends IntentService {

	/**
	 * Pre-incremented at each notify, so the first notification uses id 1251 and the next 1252,
	 * and each is shown separately instead of replacing the last.
	 */
	public static int NOTIFICATION_ID = 1250;
	/**
	 * Running total of notifications posted since the process started, shown as the notification's
	 * number.
	 */
	public static int count = 0;
	private final String TAG = "GCM notify";
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		Log.i(TAG, extras.toString());
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// An intent with no extras posts nothing but still reaches completeWakefulIntent below.
		if (!extras.isEmpty()) {
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
				sendNotification("Send error: " + extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				sendNotification("Deleted messages on server: "	+ extras.toString());
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
				// Normal messages show the value of the "app_message" extra.
				sendNotification(extras.getString("app_message"));
			}
		}
		// Runs on every path, after any notification is posted, to signal that handling of this
		// intent is finished.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	private void sendNotification(String msg) {
		mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent noIntent=new Intent(this,HomeActivity.class);
		noIntent.setAction("notify");
		// NEW_TASK lets a non-activity context start the activity. CLEAR_TOP brings an existing
		// HomeActivity forward instead of stacking a new one.
		noIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		count++;
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, noIntent,0);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.ic_launcher)
								.setContentTitle(getResources().getString(R.string.app_name))
								.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
								.setContentText(msg);
		mBuilder.setContentIntent(contentIntent);
		Notification notification = mBuilder.build();
		notification.tickerText=msg;
		// The defaults are OR-ed in so any set earlier are kept. AUTO_CANCEL removes the
		// notification when it is tapped.
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.number = count;
		 mNotificationManager.notify(++NOTIFICATION_ID, notification); 

	}
}
