/*
 * Static getters and setters that keep app settings in WMPreferences, each under its own key
 * string, with a default returned when nothing is stored. The values include the last network type
 * (one of the NETWORK_* codes), login and email details, notification and email switches, and the
 * plan size in bytes. getInstalledApp separately builds a list of uids from the package manager.
 */
package wm.mydataconsumption.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import wm.mydataconsumption.utils.WMPreferences;

public class SettingPref {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_MOBILE = 1;
	public static final int NETWORK_WIFI = 2;

	//Key define
	private static final long DEFAULT_PLAN = 1024 * 1024 * 1024;
	private static final String LAST_NETWORK = "last_net";
	private static final String EMAIL = "email";
	private static final String IS_LOGIN = "is_login";
	private static final String PREF_NOTIFICATION = "notification_check";
	private static final String PREF_EMAIL = "email_check";
	private static final String MAX_PLAN_DATA = "max_plan_bytes";
	
	public static int getLastNetwork(Context ctx){
		return WMPreferences.getPreferences(ctx, LAST_NETWORK, NETWORK_NONE);
	}
	public static  void setLastNetwork(Context ctx,int last){
		WMPreferences.setPreferences(ctx, LAST_NETWORK, last);
	}
	
	public static String getEmail(Context ctx){
		return WMPreferences.getPreferences(ctx, EMAIL, "");
	}
	public static void setEMAIL(Context ctx,String email){
		WMPreferences.setPreferences(ctx, EMAIL, email);
	}
	
	public static boolean isLogin(Context ctx){
		return WMPreferences.getPreferences(ctx, IS_LOGIN, false);
	}
	public static void setLogin(Context ctx,boolean isON){
		WMPreferences.setPreferences(ctx, IS_LOGIN, isON);
	}
	
	public static boolean isNotificationWidgetON(Context ctx){
		return WMPreferences.getPreferences(ctx, PREF_NOTIFICATION, true);
	}
	public static void setNotificationWidget(Context ctx,boolean isON){
		WMPreferences.setPreferences(ctx, PREF_NOTIFICATION, isON);
	}
	
	public static boolean isEmailPref(Context ctx){
		return WMPreferences.getPreferences(ctx, PREF_EMAIL, false);
	}
	public static void setEmailPref(Context ctx,boolean isON){
		WMPreferences.setPreferences(ctx, PREF_EMAIL, isON);
	}
	
	public static void setMaxPlanBytes(Context ctx,long bytes){
		WMPreferences.setPreferences(ctx, MAX_PLAN_DATA, bytes);
	}
	public static long getMaxPlanBytes(Context ctx){
		return WMPreferences.getPreferences(ctx, MAX_PLAN_DATA,DEFAULT_PLAN);
	}
	/**
	 * A HashSet makes apps that share a uid appear once. Updated system apps are kept; any other
	 * app is kept only when its FLAG_SYSTEM bit is clear, since that mask gives 0 or 1.
	 */
	public static ArrayList<Integer> getInstalledApp(Context ctx){
		Set<Integer> list = new HashSet<Integer>();
		for (ApplicationInfo app : ctx.getPackageManager().getInstalledApplications(0)) {
			  if((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0 
					  && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0){
				  list.add(app.uid);
			  } else {
				  if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
					  list.add(app.uid);
				  }  
			  }
		}		
		return new ArrayList<Integer>(list);
	}
}
