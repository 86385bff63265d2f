/*
 * Handles screen broadcasts: on screen-on it refreshes the notification widget through AlarmOpt,
 * on either screen action it records the state in wasScreenOn, and each action received is logged.
 */
package wm.mydataconsumption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WakeupReceiver extends BroadcastReceiver {
	private boolean wasScreenOn;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.i("receiver", "wake up");

		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			// screen is off
			wasScreenOn = false;
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			// screen is on but not unlocked
			AlarmOpt.setNotificationWidget(context);
			wasScreenOn = true;
		}
		System.err.println("wk " + intent.getAction());

	}
}
