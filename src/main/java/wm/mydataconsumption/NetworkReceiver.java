package wm.mydataconsumption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import wm.mydataconsumption.ui.SettingPref;

/**
 * On each connectivity broadcast, refreshes the notification widget, records the network type and
 * starts the tracker service.
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		AlarmOpt.setNotificationWidget(context);
		updateLastNetwork(context);
		startTracker(context);

	}
	
	public static void startTracker(Context context) {
		Intent intent = new Intent(context, DataTracker.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startService(intent);
	}

	/**
	 * Stores and returns 0 for no connection or another type, 1 for mobile, and 2 for Wi-Fi.
	 */
	public static int updateLastNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int lastNet = 0;
		if(info!=null&&info.isConnected()) {
			if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
				lastNet = 1;
			}
			else if(info.getType() == ConnectivityManager.TYPE_WIFI) {
				lastNet = 2;
			}
		}
		SettingPref.setLastNetwork(context,lastNet);
		return lastNet;
	}
}
