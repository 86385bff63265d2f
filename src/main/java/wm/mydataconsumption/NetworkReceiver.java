/*
 * On each broadcast it receives, refreshes the notification widget through AlarmOpt, records the
 * current network type in SettingPref and starts the DataTracker service. updateLastNetwork and
 * startTracker are static and need only a Context.
 */
package wm.mydataconsumption;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import wm.mydataconsumption.ui.SettingPref;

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
		// startService starts DataTracker, or delivers the intent to it again if it is already
		// running.
		context.startService(intent);
	}

	/**
	 * Stores and returns NETWORK_NONE for no connection or another type, else NETWORK_MOBILE or NETWORK_WIFI.
	 */
	public static int updateLastNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		int lastNet = SettingPref.NETWORK_NONE;
		if(info!=null&&info.isConnected()) {
			if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
				lastNet = SettingPref.NETWORK_MOBILE;
			}
			else if(info.getType() == ConnectivityManager.TYPE_WIFI) {
				lastNet = SettingPref.NETWORK_WIFI;
			}
		}
		// The value is saved even when it is NETWORK_NONE, overwriting the previous one.
		SettingPref.setLastNetwork(context,lastNet);
		return lastNet;
	}
}
