/*
 * Robolectric tests of the data tracker. They cover the device-wide daily rows written by
 * DBOpt.insertReport, the per-app rows written by insertAppReport, and the services, broadcasts
 * and alarms that drive them. Traffic comes from TestSupport's mobile counter and the UidTraffic
 * shadow, so each test sets counters, triggers a report and reads back today's totals. Most tests
 * first call firstReports to write the FI baseline rows that later EOD readings are measured
 * against. Services the app starts are captured and run by hand with runService.
 */
package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wm.mydataconsumption.TestSupport.context;
import static wm.mydataconsumption.TestSupport.mobileCounter;
import static wm.mydataconsumption.TestSupport.network;
import static wm.mydataconsumption.TestSupport.nextService;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import wm.mydataconsumption.TestSupport.UidTraffic;
import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;
import wm.mydataconsumption.model.DataStuff.Status;
import wm.mydataconsumption.ui.SettingPref;

/**
 * UidTraffic stands in for TrafficStats, so the tests can set per-app counters that the shadow
 * would otherwise leave unsupported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTraffic.class)
public class TrackingTest {

	private static final int MB = 1024 * 1024;
	/**
	 * The uid of the single installed app, example.browser; its entry in UidTraffic.BYTES is the
	 * app traffic these tests measure.
	 */
	private static final int APP_UID = 10100;
	private DBOpt db;
	/**
	 * Used to read and fire the alarms the app schedules.
	 */
	private ShadowAlarmManager alarms;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.freshDatabase();
		alarms = shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE));
		TestSupport.installApp("example.browser", "Browser", APP_UID);
	}

	private long todayBytes() {
		// With today as both bounds, the query returns the bytes recorded for today alone.
		return db.getUsedBytes(Calendar.getInstance(), Calendar.getInstance());
	}

	private long appBytesToday() {
		ArrayList<DataStuff> apps = db.getUsedAppDataList(Calendar.getInstance(),
				Calendar.getInstance(), String.valueOf(APP_UID));
		// Returns 0 while the app has no row for today.
		return apps.isEmpty() ? 0 : Long.parseLong(apps.get(0).getTodayBytes());
	}

	/** Fires the alarm that is due next, as the AlarmManager does. */
	private void fireNextAlarm() throws Exception {
		// Sends the alarm's PendingIntent itself, so whatever it targets runs as if the alarm had
		// gone off.
		alarms.getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void firstReports() throws Exception {
		// The baselines are 10 MB for the device and 1000 bytes for the app, and every later
		// reading is counted from them.
		mobileCounter(10 * MB);
		UidTraffic.BYTES.put(APP_UID, 1000L);
		// insertReport returns true only when it writes a row, and FI is written only once.
		assertTrue(db.insertReport(Status.FI));
		AppReportService.startFIMode(context());
		TestSupport.runService(nextService());
	}

	@Test
	public void trackerWritesTodaysRowAndTheAppRowsOnTheMobileNetwork() throws Exception {
		firstReports();
		network(ConnectivityManager.TYPE_MOBILE);
		// The broadcast saves mobile as the last network and starts a service, which the next
		// nextService call returns.
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingPref.NETWORK_MOBILE, SettingPref.getLastNetwork(context()));

		mobileCounter(15 * MB);
		UidTraffic.BYTES.put(APP_UID, 1000L + 2 * MB);
		TestSupport.runService(nextService());
		// 15 MB read against the 10 MB baseline gives 5 MB.
		assertEquals(5 * MB, todayBytes());
		Intent appReport = nextService();
		// The tracker passes the network it saw to the app report as last_net.
		assertEquals(SettingPref.NETWORK_MOBILE, appReport.getIntExtra("last_net", -1));
		TestSupport.runService(appReport);
		// The app counter rose 2 MB above its 1000-byte baseline.
		assertEquals(2 * MB, appBytesToday());
	}

	@Test
	public void aSecondStartOfTheTrackerKeepsOneRecordingLoop() throws Exception {
		firstReports();
		ServiceController<DataTracker> tracker = Robolectric.buildService(DataTracker.class).create();
		tracker.startCommand(0, 1);
		// A second start command is sent to the same running tracker.
		tracker.startCommand(0, 2);
		// Empties the queue of services already started, so only the ones started during the next
		// two minutes are checked.
		while (nextService() != null) {
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
		assertEquals(AppReportService.class.getName(), nextService().getComponent().getClassName());
		// Exactly one app report in two minutes of looper time shows that the second start did not
		// add a second loop.
		assertEquals(null, nextService());
	}

	@Test
	public void alarmsWriteEndOfDayRowsAndSetTheNextOnes() throws Exception {
		firstReports();
		network(ConnectivityManager.TYPE_MOBILE);
		mobileCounter(13 * MB);
		UidTraffic.BYTES.put(APP_UID, 1000L + MB);

		AlarmOpt.setEODAlarm(context());
		fireNextAlarm();
		// The EOD alarm writes the device row: 13 MB - 10 MB = 3 MB.
		assertEquals(3 * MB, todayBytes());
		Calendar next = Calendar.getInstance();
		next.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(0, next.get(Calendar.HOUR_OF_DAY));
		// The next EOD alarm is set for 20 seconds past midnight.
		assertEquals(20, next.get(Calendar.SECOND));
		// Cleared so that the next alarm fired is the app alarm.
		alarms.getScheduledAlarms().clear();

		AlarmOpt.setAppEODAlarm(context(), false);
		fireNextAlarm();
		Intent appReport = nextService();
		// Reports started by the alarm carry MIDNIGHT_EOD as last_net instead of a network type.
		assertEquals(AppReportService.MIDNIGHT_EOD, appReport.getIntExtra("last_net", -1));
		TestSupport.runService(appReport);
		// 1000 + 1 MB read against the 1000-byte baseline gives 1 MB.
		assertEquals(MB, appBytesToday());
		next.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
		assertEquals(23, next.get(Calendar.HOUR_OF_DAY));
		assertEquals(57, next.get(Calendar.MINUTE));
		// The next app alarm is at 23:57 and lies in the future.
		assertTrue(next.after(Calendar.getInstance()));
	}

	@Test
	public void bootRestartsTrackingAndANetworkChangeRecordsTheNetwork() throws Exception {
		context().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		// After boot the tracker is started and alarms are set.
		assertEquals(DataTracker.class.getName(), nextService().getComponent().getClassName());
		assertFalse(alarms.getScheduledAlarms().isEmpty());

		network(ConnectivityManager.TYPE_WIFI);
		context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(SettingPref.NETWORK_WIFI, SettingPref.getLastNetwork(context()));
		// A network change also starts the tracker again.
		assertEquals(DataTracker.class.getName(), nextService().getComponent().getClassName());
	}

	@Test
	public void endOfDayWaitsForTheFirstReportWhichIsWrittenOnce() throws Exception {
		mobileCounter(MB);
		// Without an FI row, EOD writes nothing and no report exists yet.
		assertFalse(db.insertReport(Status.EOD));
		assertEquals(null, db.getLastReport());
		assertTrue(db.insertReport(Status.FI));
		assertFalse(db.insertReport(Status.FI));
		mobileCounter(3 * MB);
		assertTrue(db.insertReport(Status.EOD));
		// 3 MB - 1 MB gives 2 MB.
		assertEquals(2 * MB, todayBytes());
	}

	@Test
	public void countersThatGoBackwardsCountFromZero() throws Exception {
		mobileCounter(10 * MB);
		db.insertReport(Status.FI);
		mobileCounter(15 * MB);
		db.insertReport(Status.EOD);
		// after a reboot the counters start again
		mobileCounter(2 * MB);
		db.insertReport(Status.EOD);
		// The first span adds 15 - 10 = 5 MB. The reading of 2 MB is below the last 15 MB, so it
		// counts from zero and adds 2 MB, for 7 MB.
		assertEquals(7 * MB, todayBytes());
	}

	@Test
	public void appBytesCountOnMobileOnlyWhileWifiMovesTheBaseline() throws Exception {
		firstReports();
		UidTraffic.BYTES.put(APP_UID, 1000L + 2 * MB);
		db.insertAppReport(Status.EOD, SettingPref.NETWORK_MOBILE);
		assertEquals(2 * MB, appBytesToday());
		UidTraffic.BYTES.put(APP_UID, 1000L + 5 * MB);
		// Wifi bytes are not added, but the baseline moves from 2 MB to 5 MB, so the next mobile
		// report adds only 6 - 5 = 1 MB.
		db.insertAppReport(Status.EOD, SettingPref.NETWORK_WIFI);
		assertEquals(2 * MB, appBytesToday());
		UidTraffic.BYTES.put(APP_UID, 1000L + 6 * MB);
		db.insertAppReport(Status.EOD, SettingPref.NETWORK_MOBILE);
		assertEquals(3 * MB, appBytesToday());
		// with no network nothing is written
		UidTraffic.BYTES.put(APP_UID, 1000L + 9 * MB);
		db.insertAppReport(Status.EOD, SettingPref.NETWORK_NONE);
		// The 9 MB reading is ignored and the total stays at 3 MB.
		assertEquals(3 * MB, appBytesToday());
	}
}
