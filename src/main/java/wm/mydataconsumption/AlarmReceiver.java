/*
 * Handles the alarms that AlarmOpt schedules, choosing the work by the "key" extra. EOD stores a
 * report and books the next day's alarm, and the notification key refreshes the widget. App EOD
 * starts the report service's midnight mode and rebooks for tomorrow. Because AlarmOpt uses
 * one-shot alarms, each chain continues only through these reschedules.
 */
package wm.mydataconsumption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;

public class AlarmReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(final Context context, Intent intent) {
		System.err.println(" alarm");
		try{
		// A missing key reads as 0, which matches no branch, so such broadcasts do nothing.
		if (null != intent)
			if (intent.getIntExtra("key", 0) == AlarmOpt.KEY_EOD) {
				System.err.println("EOD alarm");
				//insert the EOD report for the day into the db
				DBOpt.getInstance(context).insertReport(DataStuff.Status.EOD);
				//set the alarm for the next day
				AlarmOpt.setEODAlarm(context);
			} else if (intent.getIntExtra("key", 0) == AlarmOpt.KEY_NOTIFICATION) {
				System.err.println("refresh alarm");
				AlarmOpt.setNotificationWidget(context);
			}

		else if (intent.getIntExtra("key", 0) == AlarmOpt.KEY_APP_EOD) {
			System.err.println("app eod alarm");

			AppReportService.startEODMode(context, AppReportService.MIDNIGHT_EOD);

			//set the next alarm
			AlarmOpt.setAppEODAlarm(context, true);

		}
		}catch(Exception e){
			// Any failure is printed, so the rescheduling step after a failing call is skipped.
			e.printStackTrace();
		}
	}

}
