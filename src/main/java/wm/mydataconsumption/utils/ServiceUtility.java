package wm.mydataconsumption.utils;

import android.util.Log;

import wm.mydataconsumption.BuildConfig;

public class ServiceUtility {

	/**
	 * Logs the message only in debug builds.
	 */
	public static void debug(String message) {
		if (BuildConfig.DEBUG) {
			Log.d("ServiceUtility", message);
		}
	}
}
