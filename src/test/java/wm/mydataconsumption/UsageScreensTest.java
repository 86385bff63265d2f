/*
 * Robolectric tests of the usage screens opened from HomeActivity's menu: the app list, per-app
 * detail, history, and the text sizes of the charts. Each test resets the database, opens Home,
 * and waits until Home's background start has written the FI report. useToday then runs the next
 * service the app started, raises the counters and writes EOD rows. That gives 10 MB of mobile
 * use, with 3 MB for Browser and 1 MB for Mail. The screens fill in their data off the main
 * thread, so assertions first wait for the text or adapter they check. A few private fields are
 * read by reflection where no view shows the value.
 */
package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wm.mydataconsumption.TestSupport.mobileCounter;
import static wm.mydataconsumption.TestSupport.nextService;
import static wm.mydataconsumption.TestSupport.waitFor;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wm.widget.ChartView;
import com.wm.widget.CircleText;
import com.wm.widget.HistoryChartView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import wm.mydataconsumption.TestSupport.UidTraffic;
import wm.mydataconsumption.db.DBHandler;
import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff.Status;
import wm.mydataconsumption.ui.HomeActivity;
import wm.mydataconsumption.ui.SettingPref;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = UidTraffic.class)
public class UsageScreensTest {

	private static final int MB = 1024 * 1024;
	/**
	 * The date format the screens use in their range labels.
	 */
	private final SimpleDateFormat shown = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
	private DBOpt db;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.freshDatabase();
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// EOD rows are refused until an FI report exists, so the tests wait for Home's background
		// FI write first.
		waitFor(() -> db.getFIReportID().length() > 0);
	}

	/** Today: 10 MB on mobile, 3 MB of it by Browser and 1 MB by Mail. */
	private void useToday() throws Exception {
		TestSupport.installApp("example.browser", "Browser", 10100);
		TestSupport.installApp("example.mail", "Mail", 10101);
		UidTraffic.BYTES.put(10100, 500L);
		UidTraffic.BYTES.put(10101, 700L);
		// Runs the service while the app counters are still at 500 and 700 bytes, so those are the
		// readings it sees.
		TestSupport.runService(nextService());
		mobileCounter(10 * MB);
		UidTraffic.BYTES.put(10100, 500L + 3 * MB);
		UidTraffic.BYTES.put(10101, 700L + MB);
		// Device row: 10 MB read against the 0 baseline.
		db.insertReport(Status.EOD);
		db.insertAppReport(Status.EOD, SettingPref.NETWORK_MOBILE);
	}

	/**
	 * Clicks the Home menu item, checks that it launched the expected screen, and builds that
	 * screen from the intent Home sent.
	 */
	private <T extends Activity> T open(int menuItem, Class<T> screen) {
		shadowOf(home).clickMenuItem(menuItem);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String rowText(ListView list, int position, int id) {
		// Builds the row view straight from the adapter, so a row's text can be read by its
		// position.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * CircleText keeps its value and unit in private fields, which are joined here with a space,
	 * for example "10 MB".
	 */
	private static String circleText(Activity screen) throws Exception {
		CircleText circle = (CircleText) ((FrameLayout) screen.findViewById(R.id.total)).getChildAt(0);
		Field text = CircleText.class.getDeclaredField("text");
		Field unit = CircleText.class.getDeclaredField("unit");
		text.setAccessible(true);
		unit.setAccessible(true);
		return text.get(circle) + " " + unit.get(circle);
	}

	/** The text size a chart draws with, after drawing it. */
	private static float drawnTextSize(View chart) throws Exception {
		// Draws first, because the size under test is the one the chart sets on its paint while
		// drawing.
		chart.draw(new Canvas(Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888)));
		Field paint = chart.getClass().getDeclaredField("paint");
		paint.setAccessible(true);
		return ((Paint) paint.get(chart)).getTextSize();
	}

	/**
	 * The label for a filter running from daysBack days ago through today; last week is 6 days
	 * back and last month is 29.
	 */
	private String range(int daysBack) {
		Calendar from = Calendar.getInstance();
		from.add(Calendar.DATE, -daysBack);
		return shown.format(from.getTime()) + " - " + shown.format(Calendar.getInstance().getTime());
	}

	@Test
	public void appListShowsAppsByBytesWithTheAndroidOsResidue() throws Exception {
		useToday();
		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		ListView list = apps.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// The Android OS row comes first with 10 - 3 - 1 = 6 MB, then Browser and Mail by bytes.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Android OS", rowText(list, 0, R.id.app_name));
		assertEquals("6MB", rowText(list, 0, R.id.data));
		assertEquals("Browser", rowText(list, 1, R.id.app_name));
		assertEquals("3MB", rowText(list, 1, R.id.data));
		// Browser's 3 MB is 30 percent of the 10 MB total.
		assertEquals(30, ((ProgressBar) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.progressBar1)).getProgress());
		assertEquals("Mail", rowText(list, 2, R.id.app_name));
		assertEquals("10 MB", circleText(apps));
		assertEquals("TODAY", text(apps, R.id.date));

		shadowOf(apps).clickMenuItem(R.id.action_last_week);
		// The last-week filter reloads in the background and changes the date label to the range.
		waitFor(() -> text(apps, R.id.date).equals(range(6)));

		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent detail = shadowOf(apps).getNextStartedActivity();
		assertEquals(AppDetail.class.getName(), detail.getComponent().getClassName());
	}

	@Test
	public void anotherFilterKeepsTheShownRowsUntilItsOwnAreReady() throws Exception {
		useToday();
		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		ListView list = apps.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		List<Runnable> held = new ArrayList<>();
		// Holds back the filter's async task instead of running it, so the list can be seen
		// between the click and the arrival of the new rows.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		shadowOf(apps).clickMenuItem(R.id.action_last_week);
		// The old rows are still shown while the task is held.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Android OS", rowText(list, 0, R.id.app_name));
		// Once released, the task delivers the week's rows; with only today's data the count is
		// still 3.
		held.forEach(Runnable::run);
		waitFor(() -> text(apps, R.id.date).equals(range(6)));
		assertEquals(3, list.getAdapter().getCount());
	}

	/**
	 * On an xhdpi screen the drawn text must match the dimension exactly, so scaling it a second
	 * time for density would fail the test.
	 */
	@Test
	@Config(qualifiers = "xhdpi")
	public void chartsAndTheCircleScaleTheirTextOnceOnADenseScreen() throws Exception {
		float small = home.getResources().getDimension(R.dimen.text_micro_3);
		FrameLayout week = home.findViewById(R.id.frame_container_graph);
		waitFor(() -> week.getChildAt(0) instanceof ChartView);
		assertEquals(small, drawnTextSize(week.getChildAt(0)), 0);

		History history = open(R.id.action_history, History.class);
		FrameLayout months = history.findViewById(R.id.frame_container_graph);
		waitFor(() -> months.getChildAt(0) instanceof HistoryChartView);
		assertEquals(small, drawnTextSize(months.getChildAt(0)), 0);

		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		// CircleText's private textSize must equal text_micro_2.
		Field size = CircleText.class.getDeclaredField("textSize");
		size.setAccessible(true);
		assertEquals(home.getResources().getDimension(R.dimen.text_micro_2),
				size.getFloat(((FrameLayout) apps.findViewById(R.id.total)).getChildAt(0)), 0);
	}

	@Test
	public void appDetailShowsOneAppAgainstTheRestWithItsFilters() throws Exception {
		useToday();
		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		ListView list = apps.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// Position 1 is Browser, since the OS row comes first.
		list.performItemClick(null, 1, 1);
		AppDetail detail = Robolectric.buildActivity(AppDetail.class,
				shadowOf(apps).getNextStartedActivity()).setup().get();
		assertEquals("Browser", detail.getActionBar().getTitle());
		assertEquals("3MB", text(detail, R.id.data));
		assertEquals("TODAY", text(detail, R.id.date));
		// The detail shows an achartengine chart.
		assertTrue(((LinearLayout) detail.findViewById(R.id.chart_view)).getChildAt(0) instanceof GraphicalView);

		shadowOf(detail).clickMenuItem(R.id.action_last_month);
		waitFor(() -> text(detail, R.id.date).equals(range(29)));
		// Last month includes today, so Browser still shows 3 MB.
		assertEquals("3MB", text(detail, R.id.data));

		// the OS row: all mobile bytes less the apps' bytes
		list.performItemClick(null, 0, 0);
		AppDetail os = Robolectric.buildActivity(AppDetail.class,
				shadowOf(apps).getNextStartedActivity()).setup().get();
		// The today filter labels the range with today's date instead of TODAY.
		shadowOf(os).clickMenuItem(R.id.action_today);
		String today = shown.format(Calendar.getInstance().getTime());
		waitFor(() -> text(os, R.id.date).equals(today));
		// The OS residue for today is 6 MB.
		assertEquals("6MB", text(os, R.id.data));
	}

	@Test
	public void appDetailShowsNothingForARangeWithoutTheAppsRows() throws Exception {
		useToday();
		TestSupport.installApp("example.maps", "Maps", 10103);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, -5);
		// Five days back: 90 MB for the device and 86 MB for Maps, written straight into the
		// tables.
		TestSupport.addDay(day, 90 * MB);
		ContentValues row = new ContentValues();
		row.put("date_id", DBOpt.DATE_ID_FORMAT.format(day.getTime()));
		row.put("app_uid", "10103");
		row.put("today_bytes", String.valueOf(86 * MB));
		row.put("timestamp", String.valueOf(day.getTimeInMillis()));
		new DBHandler(TestSupport.context()).getWritableDatabase().insert("tbl_app_report", null, row);
		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		ListView list = apps.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		shadowOf(apps).clickMenuItem(R.id.action_last_month);
		waitFor(() -> text(apps, R.id.date).equals(range(29)));
		// Over last month Maps leads with 86 MB, ahead of the OS residue of 100 - 86 - 3 - 1 = 10
		// MB.
		assertEquals("Maps", rowText(list, 0, R.id.app_name));
		list.performItemClick(null, 0, 0);
		AppDetail detail = Robolectric.buildActivity(AppDetail.class,
				shadowOf(apps).getNextStartedActivity()).setup().get();
		assertEquals("86MB", text(detail, R.id.data));

		shadowOf(detail).clickMenuItem(R.id.action_today);
		String today = shown.format(Calendar.getInstance().getTime());
		waitFor(() -> text(detail, R.id.date).equals(today));
		// Maps has no row for today, so the detail shows the under-0.01 text.
		assertEquals("<0.01MB", text(detail, R.id.data));
		Field pie = AppDetail.class.getDeclaredField("mSeries");
		pie.setAccessible(true);
		assertEquals(0, ((CategorySeries) pie.get(detail)).getValue(0), 0);
		// The pie has 0 for the app and the whole 10 MB of today for the rest.
		assertEquals(10 * MB, ((CategorySeries) pie.get(detail)).getValue(1), 0);
	}

	@Test
	public void appDetailFiltersLeaveTheAppsListRowAsItWas() throws Exception {
		useToday();
		// A 4 MB day three days back, inside the last week.
		TestSupport.addDay(3, 4 * MB);
		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		ListView list = apps.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		list.performItemClick(null, 0, 0);
		AppDetail os = Robolectric.buildActivity(AppDetail.class,
				shadowOf(apps).getNextStartedActivity()).setup().get();
		shadowOf(os).clickMenuItem(R.id.action_last_week);
		waitFor(() -> text(os, R.id.date).equals(range(6)));
		// Over the week the OS has 14 MB in all, less the apps' 4 MB, which gives 10 MB.
		assertEquals("10MB", text(os, R.id.data));
		assertEquals("Android OS", rowText(list, 0, R.id.app_name));
		// The list row still shows its today value of 6 MB, so filtering the detail did not change
		// the list's row data.
		assertEquals("6MB", rowText(list, 0, R.id.data));
	}

	@Test
	public void appDetailShowsTinyUseAsUnderOneHundredthMb() throws Exception {
		TestSupport.installApp("example.clock", "Clock", 10102);
		UidTraffic.BYTES.put(10102, 0L);
		TestSupport.runService(nextService());
		mobileCounter(2 * MB);
		// 3000 bytes is below 0.01 MB, which is about 10486 bytes.
		UidTraffic.BYTES.put(10102, 3000L);
		db.insertReport(Status.EOD);
		db.insertAppReport(Status.EOD, SettingPref.NETWORK_MOBILE);
		AppDataActitvity apps = open(R.id.app_list, AppDataActitvity.class);
		ListView list = apps.findViewById(R.id.list);
		waitFor(() -> list.getAdapter() != null);
		// This is row 1 because the OS residue of nearly 2 MB comes first; the list puts a space
		// before 0.01, and the detail does not.
		assertEquals("< 0.01MB", rowText(list, 1, R.id.data));
		list.performItemClick(null, 1, 1);
		AppDetail detail = Robolectric.buildActivity(AppDetail.class,
				shadowOf(apps).getNextStartedActivity()).setup().get();
		assertEquals("<0.01MB", text(detail, R.id.data));
	}

	@Test
	public void historyShowsSixMonthsTheirTotalAndLastMonth() throws Exception {
		TestSupport.addDay(0, 100 * MB);
		Calendar lastMonth = Calendar.getInstance();
		lastMonth.add(Calendar.MONTH, -1);
		lastMonth.set(Calendar.DATE, 15);
		// 100 MB today and 1536 MB on the 15th of last month.
		TestSupport.addDay(lastMonth, 1536L * MB);
		History history = open(R.id.action_history, History.class);
		waitFor(() -> text(history, R.id.total).length() > 0);
		// 1636 MB over the six months is 1636 / 1024 ≈ 1.6 GB.
		assertEquals("1.6 GB", text(history, R.id.total));
		// Last month is shown in MB on two lines.
		waitFor(() -> text(history, R.id.last_text).equals("1536\nMB"));
		assertTrue(((FrameLayout) history.findViewById(R.id.frame_container_graph)).getChildAt(0) instanceof HistoryChartView);
		// The no-graph placeholder is hidden when there is data.
		assertEquals(0, history.findViewById(R.id.no_graph).getAlpha(), 0);
	}

	@Test
	public void historyCountsTheWholeOldestMonth() throws Exception {
		Calendar oldest = Calendar.getInstance();
		oldest.add(Calendar.MONTH, -5);
		oldest.set(Calendar.DATE, 1);
		TestSupport.addDay(oldest, 40 * MB);
		oldest.set(Calendar.DATE, 25);
		// Two rows in the month five back, on the 1st and the 25th.
		TestSupport.addDay(oldest, 60 * MB);
		History history = open(R.id.action_history, History.class);
		waitFor(() -> text(history, R.id.total).length() > 0);
		// Both rows count, 40 + 60 = 100 MB, so the window includes the oldest month from its
		// first day.
		assertEquals("100 MB", text(history, R.id.total));
	}
}
