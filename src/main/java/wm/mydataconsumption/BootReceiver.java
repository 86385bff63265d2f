/*
 * On every broadcast it receives, restarts tracking through NetworkReceiver and re-arms the
 * end-of-day and notification-widget alarms through AlarmOpt; any exception is printed so
 * onReceive returns normally.
 */
package wm.mydataconsumption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			NetworkReceiver.startTracker(context);
			AlarmOpt.setEODAlarm(context);
			AlarmOpt.setNotificationWidget(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
