/*
 * Typed get and set overloads over the default SharedPreferences, chosen by the type of the
 * default or value argument. Each setter writes with commit, which blocks until the value is
 * stored.
 */
package wm.mydataconsumption.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's settings in its default SharedPreferences, so they survive restarts.
 */
public class WMPreferences {

	private static SharedPreferences get(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static String getPreferences(Context ctx, String key, String defValue) {
		return get(ctx).getString(key, defValue);
	}

	public static void setPreferences(Context ctx, String key, String value) {
		get(ctx).edit().putString(key, value).commit();
	}

	public static int getPreferences(Context ctx, String key, int defValue) {
		return get(ctx).getInt(key, defValue);
	}

	public static void setPreferences(Context ctx, String key, int value) {
		get(ctx).edit().putInt(key, value).commit();
	}

	public static boolean getPreferences(Context ctx, String key, boolean defValue) {
		return get(ctx).getBoolean(key, defValue);
	}

	public static void setPreferences(Context ctx, String key, boolean value) {
		get(ctx).edit().putBoolean(key, value).commit();
	}

	/**
	 * A default written as a plain 0 picks the int overload instead; reading a key saved as long
	 * through getInt, or any other type mismatch, throws ClassCastException, so each key must keep
	 * one type.
	 */
	public static long getPreferences(Context ctx, String key, long defValue) {
		return get(ctx).getLong(key, defValue);
	}

	public static void setPreferences(Context ctx, String key, long value) {
		get(ctx).edit().putLong(key, value).commit();
	}
}
