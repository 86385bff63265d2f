/*
 * Keeps an ongoing notification with id 1205 showing this month's data use against the plan limit,
 * or removes it when the setting is off. If the setting is on, show runs LoadData, which reads
 * bytes used since the first of the month from DBOpt on a background thread and formats the text
 * and percentage. onPostExecute then builds the notification on the UI thread. Posting again with
 * the same id replaces the earlier notification in place.
 */
package wm.mydataconsumption;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.ui.SettingPref;

public class NotificationWidget {


	public static void show(Context activity) {
		if(!SettingPref.isNotificationWidgetON(activity)) {
			NotificationManager mNotifyMgr =(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			// Must match the id used in buildNotification, or the widget could not be removed.
			mNotifyMgr.cancel(1205);
			
		}
		else {
			new LoadData(activity).execute();
		}
	

	}



	static class LoadData extends AsyncTask<Void, Void, Void> {

		Context activity;
		String subText;
		/**
		 * Whole-number percentage for the progress bar. The cast truncates, so 62.9% is drawn as
		 * 62.
		 */
		int percet;
		public LoadData(Context activity) {
			this.activity=activity;
		}

		@Override
		protected Void doInBackground(Void... params) {

			Calendar calendarFrom = Calendar.getInstance();
			// The clone is taken before the day is reset, so the range runs from day 1 of the
			// current month up to now.
			Calendar calendarTill = (Calendar) calendarFrom.clone();
			calendarFrom.set(Calendar.DATE, 1);

			final double usedBytes = DBOpt.getInstance(activity).getUsedBytes(calendarFrom, calendarTill);
			final double totalBytes = SettingPref.getMaxPlanBytes(activity);


			// Bytes to MB, matching the " MB" labels. For example, 524,288,000 bytes gives 500.
			final double usedMB = ((usedBytes / 1024d) / 1024d);
			final double totalMB = ((totalBytes / 1024d) / 1024d);
			// For example, 262,144,000 bytes used of a 524,288,000-byte plan gives 50.
			final double percentage = (usedBytes / totalBytes) * 100;

			final DecimalFormat decimalFormat = new DecimalFormat("#0.##");

			// Produces text such as "250 MB of 500MB  (50%)", followed by the month and year in
			// the device locale.
			subText = decimalFormat.format(usedMB) + " MB of "+decimalFormat.format(totalMB) +"MB  ("+ decimalFormat.format(percentage) + "%)";
			subText+="  "+new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(new Date());
			percet=(int) percentage;
			
			
			
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// buildNotification runs here, on the UI thread, after doInBackground has set subText
			// and percet.
			buildNotification(activity,subText,percet);
			
		}
	}

	private static void buildNotification(Context activity,String subText,int percet) {
		Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher);
		NotificationManager mNotifyMgr =(NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent resultIntent = new Intent(activity, SettingsActivity.class);
		// Because clicking the notification opens a new ("special") activity, there's
		// no need to create an artificial back stack.
		PendingIntent resultPendingIntent =PendingIntent.
				getActivity(
						activity,
						0,
						resultIntent,
						PendingIntent.FLAG_UPDATE_CURRENT
						);

	
		// A maximum of 100 with indeterminate false draws percet as a determinate bar. setOngoing
		// keeps the notification from being swiped away, and FLAG_UPDATE_CURRENT above reuses one
		// pending intent and refreshes its extras.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(activity);
		mBuilder
		.setContentTitle("My Data Consumption")
		.setContentText(subText)
		.setSmallIcon(R.drawable.ic_stat_notification2)
		.setProgress(100,percet, false)
		.setOngoing(true)
		.setAutoCancel(false)
		.setColor(BaseActivity.COLOR)
		.setLargeIcon(bitmap)
		.setContentIntent(resultPendingIntent);
		mNotifyMgr.notify(1205,mBuilder.build());
	}
}
