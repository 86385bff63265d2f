/*
 * Sends the app's broadcasts directly, the refresh alarm, screen on, a connectivity change and
 * push messages, and reads the resulting notifications and alarms through Robolectric's shadows.
 * Usage goes in through TestSupport and the plan through SettingPref, so each test sets its own
 * figures; the usage notification uses id 1205, push notifications
 * GcmIntentService.NOTIFICATION_ID.
 */
package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wm.mydataconsumption.TestSupport.context;
import static wm.mydataconsumption.TestSupport.nextService;
import static wm.mydataconsumption.TestSupport.waitFor;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;

import wm.mydataconsumption.ui.HomeActivity;
import wm.mydataconsumption.ui.SettingPref;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private static final long MB = 1024 * 1024;
	private ShadowNotificationManager notices;
	private ShadowAlarmManager alarms;
	private ShadowPowerManager power;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshDatabase();
		notices = shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE));
		alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		power = shadowOf((PowerManager) context().getSystemService(Context.POWER_SERVICE));
	}

	private void fireRefreshAlarm() {
		// An explicit intent carrying the notification key, as the alarm delivers it; idle then
		// runs the receiver.
		context().sendBroadcast(new Intent(context(), AlarmReceiver.class).putExtra("key", AlarmOpt.KEY_NOTIFICATION));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String month() {
		// Formatted like the month at the end of the notification text, in the default locale.
		return new SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(new Date());
	}

	@Test
	public void refreshAlarmShowsTheMonthAgainstThePlanEveryHalfHourUntilSwitchedOff() throws Exception {
		TestSupport.addDay(0, 500 * MB);
		SettingPref.setMaxPlanBytes(context(), 2000 * MB);
		fireRefreshAlarm();
		waitFor(() -> notices.getNotification(1205) != null);
		Notification usage = notices.getNotification(1205);
		// 500 MB against 2000 MB is 25%, which is both the text's figure and the progress value.
		assertEquals("500 MB of 2000MB  (25%)  " + month(), shadowOf(usage).getContentText());
		assertEquals(25, shadowOf(usage).getProgress());
		assertTrue(shadowOf(usage).isOngoing());
		assertEquals(SettingsActivity.class.getName(),
				shadowOf(usage.contentIntent).getSavedIntent().getComponent().getClassName());
		long inHalfAnHour = System.currentTimeMillis() + 30 * 60 * 1000;
		// The next refresh is expected half an hour on, within a minute to allow for the time the
		// test takes.
		assertTrue(Math.abs(alarms.getNextScheduledAlarm().triggerAtTime - inHalfAnHour) < 60 * 1000);

		// Cleared so the next check sees only what the second firing schedules.
		alarms.getScheduledAlarms().clear();
		SettingPref.setNotificationWidget(context(), false);
		fireRefreshAlarm();
		// With the usage notification off, a firing removes it and schedules no further refresh.
		assertEquals(0, notices.size());
		assertNull(alarms.getNextScheduledAlarm());
	}

	@Test
	public void screenOnRefreshesTheNotificationThroughTheWakeupService() throws Exception {
		// With the screen off, the alarm starts WakeupService instead of scheduling the next
		// refresh.
		power.setIsScreenOn(false);
		fireRefreshAlarm();
		Intent wakeup = nextService();
		assertEquals(WakeupService.class.getName(), wakeup.getComponent().getClassName());
		assertNull(alarms.getNextScheduledAlarm());
		// Robolectric only records startService, so the service is created by hand.
		ServiceController<WakeupService> service = Robolectric.buildService(WakeupService.class, wakeup).create();
		waitFor(() -> notices.getNotification(1205) != null);
		((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

		// Everything was cancelled above, so a notification here comes from the screen-on
		// broadcast.
		power.setIsScreenOn(true);
		context().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		waitFor(() -> notices.getNotification(1205) != null);
		// Screen on also stops WakeupService.
		assertEquals(WakeupService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		// After destroy no screen-on receiver remains registered.
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(new Intent(Intent.ACTION_SCREEN_ON)));
	}

	/** Sends a push as the platform does and runs the service it starts; the wake lock is let go. */
	private Notification push(Intent message) {
		context().sendBroadcast(message.setAction("com.google.android.c2dm.intent.RECEIVE"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextService();
		assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
		// startWakefulService takes a wake lock before the service runs, so it must be held here.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		// onHandleIntent runs directly on this thread; by its end the wake lock must be released.
		Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
		assertFalse(lock.isHeld());
		Notification shown = notices.getNotification(GcmIntentService.NOTIFICATION_ID);
		assertEquals(HomeActivity.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		return shown;
	}

	@Test
	public void pushMessagesErrorsAndDeletionsEachPostANotificationThatOpensHome() {
		// app_message text is shown as is, while the error and deletion types get a prefix before
		// their detail.
		assertEquals("Hello", shadowOf(push(new Intent().putExtra("app_message", "Hello"))).getContentText());
		String error = shadowOf(push(new Intent().putExtra("message_type", "send_error"))).getContentText().toString();
		assertTrue(error, error.startsWith("Send error: "));
		String deleted = shadowOf(push(new Intent().putExtra("message_type", "deleted_messages"))).getContentText().toString();
		assertTrue(deleted, deleted.startsWith("Deleted messages on server: "));
		assertEquals(3, notices.size());
	}

	@Test
	public void usageNotificationOffLeavesPushMessages() {
		push(new Intent().putExtra("app_message", "Hello"));
		SettingPref.setNotificationWidget(context(), false);
		// A connectivity change while the usage notification is off must leave the push
		// notification in place.
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, notices.size());
		assertEquals("Hello", shadowOf(notices.getNotification(GcmIntentService.NOTIFICATION_ID)).getContentText());
	}
}
