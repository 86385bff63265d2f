package wm.mydataconsumption;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

import wm.mydataconsumption.ui.SettingPref;

/**
 * Alarm Manager is used to trigger the notification widget and refresh it.
 * there are total of 3 alarms with the following functions:-
 * <p/>
 * 1. to insert the eod data to db every day at 00:00:20
 * 2. to refresh the notification widget 30 minutes from now
 * 3. to start the EOD service mode of the app report service at 23:57:20
 */
public class AlarmOpt {

    //the keys for the multiple alarms
    public static final int KEY_EOD = 1;
    /**
     * Keys are read back in AlarmReceiver with a default of 0, so each must differ from the others
     * and from 0.
     */
    public static final int KEY_NOTIFICATION = 2;
    public static final int KEY_APP_EOD = 3;

    /**
     * sets an alarm for the next EOD activity, on which the EOD
     * report is inserted into the db
     *
     * @param context : current context
     */
    public static void setEODAlarm(Context context) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        //initialise an arbitrary key
        intent.putExtra("key", KEY_EOD);

        // The request codes 120, 110 and 130 keep the three PendingIntents apart, because extras
        // do not count when matching intents. Calling this again with the same code replaces the
        // pending EOD alarm rather than adding a second one.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 120, intent, 0);

        // Set the alarm to start at 00:00:20 of the next day
        Calendar autoUpdateTime = Calendar.getInstance();
        // The day is added before the fields are set. A call at 15:00 on the 10th gives 00:00:20
        // on the 11th, and a call at 00:00:05 also gives the next day, not 15 seconds later.
        autoUpdateTime.add(Calendar.DAY_OF_MONTH, 1);
        autoUpdateTime.set(Calendar.HOUR_OF_DAY, 0);
        autoUpdateTime.set(Calendar.MINUTE, 0);
        autoUpdateTime.set(Calendar.SECOND, 20);
        autoUpdateTime.set(Calendar.MILLISECOND, 0);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, autoUpdateTime.getTimeInMillis(), alarmIntent);

        Log.i("next eod alarm", autoUpdateTime.getTime().toLocaleString());
    }


    /**
     * sets an alarm for starting the EOD service mode of the app report service
     *
     * @param context    : {@link Context} ;context of the application
     * @param isNextDay , if <code>true</code>, sets the eod alarm for tomorrow, else sets it today
     */
    public static void setAppEODAlarm(Context context, boolean isNextDay) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        //initialise an arbitrary key
        intent.putExtra("key", KEY_APP_EOD);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 110, intent, 0);

        // Set the alarm to start at at 11:57:20 PM

        Calendar autoUpdateTime = Calendar.getInstance();
        // With isNextDay false and the time already past 23:57:20, the target lies in the past,
        // and AlarmManager then fires it straight away.
        if (isNextDay)
            autoUpdateTime.add(Calendar.DAY_OF_MONTH, 1);
        autoUpdateTime.set(Calendar.HOUR_OF_DAY, 23);
        autoUpdateTime.set(Calendar.MINUTE, 57);
        autoUpdateTime.set(Calendar.SECOND, 20);
        autoUpdateTime.set(Calendar.MILLISECOND, 0);

        alarmMgr.set(AlarmManager.RTC_WAKEUP, autoUpdateTime.getTimeInMillis(), alarmIntent);

        Log.i("next app eod alarm", autoUpdateTime.getTime().toLocaleString());
    }

    /**
     * sets an alarm for 30 mins from now to refresh the notification widget
     *
     * @param context : current context
     */
    public static void setRefreshAlarm(Context context) {

        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmReceiver.class);
        //initialise an arbitrary key
        intent.putExtra("key", KEY_NOTIFICATION);

        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 130, intent, 0);

        Calendar autoUpdateTime = Calendar.getInstance();
        // Relative to now: a call at 14:10 targets 14:40.
        autoUpdateTime.add(Calendar.MINUTE, 30);


        alarmMgr.set(AlarmManager.RTC_WAKEUP, autoUpdateTime.getTimeInMillis(), alarmIntent);

        Log.i("next refresh alarm", autoUpdateTime.getTime().toLocaleString());
    }

    /**
     * 1. shows the notification widget
     * 2. sets a refresh alarm for 30 mins only when the preference is ON, the screen is ON and <b>internet is available</b>
     * 3. starts the wakeup service when the screen is OFF, stops it otherwise
     */
    public static synchronized void setNotificationWidget(Context context) {

        //check if the widget notification pref is ON/OFF
        boolean isNotifyON = SettingPref.isNotificationWidgetON(context);

        //check if the screen is ON/OFF
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isWakeup = powerManager.isScreenOn();
        Log.d("wk status", isWakeup + "");

        // Only this path reschedules the refresh. When the pref is off, the screen is off or there
        // is no network, the 30-minute chain stops until something calls this again.
        if (isNotifyON && isWakeup && isInternetON(context)) {
            //set the alarm only when screen is ON
            setRefreshAlarm(context);
        }

        // The else branch covers any of the three checks failing, so the service is stopped
        // whenever the pref is off, the screen is on or there is no network.
        if (isNotifyON && !isWakeup && isInternetON(context))
            //start wakeup only when screen is OFF
            context.startService(new Intent(context, WakeupService.class));
        else
            //otherwise stop the wakeup service if its already running
            context.stopService(new Intent(context, WakeupService.class));


        // Reached on every path, whatever the three checks gave.
        NotificationWidget.show(context);
    }

    /**
     * @param context : {@link Context} ;context of the application
     * @return <b><code>true</code></b> when internet is available, <b><code>false</code></b> when not
     */
    public static boolean isInternetON(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Null when there is no active network, hence the null check before isConnected.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();
        return isConnected;
    }
}
