package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Looper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTrafficStats;

import wm.mydataconsumption.db.DBHandler;
import wm.mydataconsumption.db.DBOpt;

/**
 * What the tests share: a fresh database, the device's counters and network, installed apps, and
 * waiting for the app's background threads.
 */
final class TestSupport {

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Robolectric keeps static fields between tests, so each test starts with no DBOpt; the
	 * counters start at zero.
	 */
	static DBOpt freshDatabase() throws Exception {
		Field field = DBOpt.class.getDeclaredField("dbOpt");
		field.setAccessible(true);
		field.set(null, null);
		UidTraffic.BYTES.clear();
		mobileCounter(0);
		return DBOpt.getInstance(context());
	}

	/** Runs the main looper until done holds, while the app's threads do their work. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static void mobileCounter(int bytes) {
		ShadowTrafficStats.setMobileRxBytes(bytes);
		ShadowTrafficStats.setMobileTxBytes(0);
	}

	/** The active network: ConnectivityManager.TYPE_MOBILE or TYPE_WIFI, or -1 for none. */
	static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}

	static void installApp(String packageName, String label, int uid) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.uid = uid;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(context().getPackageManager()).installPackage(info);
		shadowOf(context().getPackageManager()).setPackagesForUid(uid, packageName);
	}

	/** A day's row as the tracker leaves it, stamped at the day's end (yesterday is the FI day). */
	static void addDay(int daysBack, long bytes) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -daysBack);
		addDay(day, bytes);
	}

	static void addDay(Calendar day, long bytes) {
		day.set(Calendar.HOUR_OF_DAY, 23);
		day.set(Calendar.MINUTE, 59);
		day.set(Calendar.SECOND, 59);
		day.set(Calendar.MILLISECOND, 0);
		String id = DBOpt.DATE_ID_FORMAT.format(day.getTime());
		ContentValues row = new ContentValues();
		row.put("date_id", id);
		row.put("month_id", id.substring(2));
		row.put("today_bytes", String.valueOf(bytes));
		row.put("total_bytes", "0");
		row.put("status", "EOD");
		row.put("timestamp", String.valueOf(day.getTimeInMillis()));
		new DBHandler(context()).getWritableDatabase().insert("tbl_daily_report", null, row);
	}

	/** The next service the app started, or null. */
	static Intent nextService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	/** Starts a service the way the system does with the intent the app sent. */
	static void runService(Intent intent) {
		String name = intent.getComponent().getClassName();
		if (name.equals(DataTracker.class.getName())) {
			Robolectric.buildService(DataTracker.class, intent).create().startCommand(0, 1);
			shadowOf(Looper.getMainLooper()).idle();
		} else {
			assertEquals(AppReportService.class.getName(), name);
			Robolectric.buildService(AppReportService.class, intent).create().get().onHandleIntent(intent);
		}
	}

	/** Per-app counters, which Robolectric's own TrafficStats leaves unsupported. */
	@Implements(TrafficStats.class)
	public static class UidTraffic extends ShadowTrafficStats {
		static final Map<Integer, Long> BYTES = new HashMap<>();

		@Implementation
		protected static long getUidRxBytes(int uid) {
			return BYTES.getOrDefault(uid, (long) TrafficStats.UNSUPPORTED);
		}

		@Implementation
		protected static long getUidTxBytes(int uid) {
			return BYTES.containsKey(uid) ? 0 : TrafficStats.UNSUPPORTED;
		}
	}
}
