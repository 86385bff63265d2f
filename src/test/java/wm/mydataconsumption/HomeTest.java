/*
 * Drives HomeActivity on a fresh database, with per-day usage added through TestSupport, and
 * checks the used and left amounts, the plan, the From and Till dates and the chart. launch polls
 * until the figures are drawn and a first-start report id is stored, since both arrive after setup
 * returns. Expected dates are built from today in the screen's MMM dd yyyy form, so no test
 * depends on the run date.
 */
package wm.mydataconsumption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static wm.mydataconsumption.TestSupport.context;
import static wm.mydataconsumption.TestSupport.nextService;
import static wm.mydataconsumption.TestSupport.waitFor;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.wm.widget.ChartView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.ui.HomeActivity;
import wm.mydataconsumption.ui.SettingPref;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	/**
	 * Bytes in one megabyte, so usage and plan sizes compare with SettingPref's byte values.
	 */
	private static final long MB = 1024 * 1024;
	private final SimpleDateFormat shown = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
	private DBOpt db;
	private ActivityController<HomeActivity> controller;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		db = TestSupport.freshDatabase();
	}

	private void launch() throws Exception {
		Intent launch = context().getPackageManager()
				.getLaunchIntentForPackage(context().getPackageName());
		// Guards that the launcher still opens HomeActivity, so these tests cover the real start
		// screen.
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		controller = Robolectric.buildActivity(HomeActivity.class, launch).setup();
		home = controller.get();
		waitFor(() -> text(R.id.left_corner_text).length() > 0 && db.getFIReportID().length() > 0);
	}

	private String text(int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void pickDate(int daysFromToday) {
		// The first idle lets the click open the picker; the last idle lets the activity act on
		// the confirmed date.
		idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String dayShown(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		return shown.format(day.getTime());
	}

	@Test
	public void startsFromTheLauncherWithItsFiguresAndRecordsTheFirstStart() throws Exception {
		launch();
		// No usage and the default 1 GB plan give 0 MB used, 1 GB left and 0%.
		assertEquals("0 MB", text(R.id.left_corner_text));
		assertEquals("1 GB Left", text(R.id.right_corner_text));
		assertEquals("0 GB of 1 GB", text(R.id.of_text));
		assertEquals("0%", text(R.id.percent_text));
		// From starts on the first of the current month and Till is today.
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 1);
		assertEquals(shown.format(first.getTime()), text(R.id.from_text));
		assertEquals(dayShown(0), text(R.id.till_text));
		waitFor(() -> ((FrameLayout) home.findViewById(R.id.frame_container_graph)).getChildAt(0) instanceof ChartView);
		assertTrue(((FrameLayout) home.findViewById(R.id.frame_container)).getChildAt(0) instanceof AdView);

		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// The first start stores yesterday's date, in DBOpt.DATE_ID_FORMAT, as the report id.
		assertEquals(DBOpt.DATE_ID_FORMAT.format(yesterday.getTime()), db.getFIReportID());
		// Launch starts AppReportService with flag 1 first, then DataTracker.
		Intent fiApps = nextService();
		assertEquals(AppReportService.class.getName(), fiApps.getComponent().getClassName());
		assertEquals(1, fiApps.getIntExtra("flag", 0));
		assertEquals(DataTracker.class.getName(), nextService().getComponent().getClassName());
		AlarmManager alarms = (AlarmManager) context().getSystemService(Context.ALARM_SERVICE);
		waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 3);
		NotificationManager notices = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
		// 1205 is the usage notification's id.
		waitFor(() -> shadowOf(notices).getNotification(1205) != null);
	}

	@Test
	public void planDialogSavesMbOrGbAndAnEmptyFieldChangesNothing() throws Exception {
		launch();
		shadowOf(home).clickMenuItem(R.id.action_add_plan);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText amount = dialog.findViewById(R.id.data_input_text);
		assertEquals("1", amount.getText().toString());
		amount.setText("500");
		((Spinner) dialog.findViewById(R.id.spinner_data_type)).setSelection(0);
		// Spinner entry 0 is MB: 500 is stored as 500 * 1048576 bytes, and 500 / 1024 is about
		// 0.488, shown as 0.49 GB.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Plan updated ", ShadowToast.getTextOfLatestToast());
		assertEquals(500 * MB, SettingPref.getMaxPlanBytes(context()));
		waitFor(() -> text(R.id.of_text).equals("0 GB of 0.49 GB"));

		home.findViewById(R.id.of_text).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		amount = dialog.findViewById(R.id.data_input_text);
		assertEquals("500", amount.getText().toString());
		amount.setText("");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// An empty amount saves nothing: no second toast appears and the plan stays at 500 MB.
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals(500 * MB, SettingPref.getMaxPlanBytes(context()));

		home.findViewById(R.id.of_text).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.data_input_text)).setText("2");
		((Spinner) dialog.findViewById(R.id.spinner_data_type)).setSelection(1);
		// Spinner entry 1 is GB: 2 becomes 2 * 1024 MB, shown as 2 GB.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(2 * 1024 * MB, SettingPref.getMaxPlanBytes(context()));
		waitFor(() -> text(R.id.of_text).equals("0 GB of 2 GB"));
	}

	@Test
	public void datePickersCheckTheRangeAndTheFiguresFollowIt() throws Exception {
		// Usage four and two days back; a From of three days back takes in only the 50 MB day.
		TestSupport.addDay(4, 100 * MB);
		TestSupport.addDay(2, 50 * MB);
		launch();

		home.findViewById(R.id.from_layout).performClick();
		// A From date after today is refused with a toast.
		pickDate(1);
		assertEquals("Not valid date", ShadowToast.getTextOfLatestToast());

		home.findViewById(R.id.from_layout).performClick();
		pickDate(-3);
		assertEquals(dayShown(-3), text(R.id.from_text));
		waitFor(() -> text(R.id.left_corner_text).equals("50 MB"));

		home.findViewById(R.id.till_layout).performClick();
		// Till before From is refused and Till stays on today.
		pickDate(-5);
		assertEquals("Select after From date", ShadowToast.getTextOfLatestToast());
		assertEquals(dayShown(0), text(R.id.till_text));

		// the date item asks for From, then Till
		shadowOf(home).clickMenuItem(R.id.action_date);
		pickDate(-5);
		assertEquals(dayShown(-5), text(R.id.from_text));
		idle();
		// The Till picker is found by its fragment tag, showing that it opens by itself once From
		// is picked.
		assertNotNull(home.getFragmentManager().findFragmentByTag("Till Date"));
		pickDate(-3);
		assertEquals(dayShown(-3), text(R.id.till_text));
		// From five days back to three days back takes in only the 100 MB day, four days back.
		waitFor(() -> text(R.id.left_corner_text).equals("100 MB"));
	}

	@Test
	public void anOpenDatePickerOutlivesARotationAndSetsTheNewScreensRange() throws Exception {
		TestSupport.addDay(2, 50 * MB);
		launch();
		home.findViewById(R.id.from_layout).performClick();
		idle();
		// The open picker must outlive recreate, and the date picked afterwards must land on the
		// new activity's From text.
		controller.recreate();
		home = controller.get();
		pickDate(-2);
		assertEquals(dayShown(-2), text(R.id.from_text));
		waitFor(() -> text(R.id.left_corner_text).equals("50 MB"));
	}

	@Test
	public void refreshRerunsTheFiguresAndTheChart() throws Exception {
		launch();
		// With no usage yet the no_graph view is visible.
		waitFor(() -> home.findViewById(R.id.no_graph).getAlpha() > 0);
		TestSupport.addDay(0, 100 * MB);
		// 100 MB of a 1024 MB plan is 9.77%, and the 924 MB left shows as 0.9 GB.
		shadowOf(home).clickMenuItem(R.id.action_about);
		waitFor(() -> text(R.id.left_corner_text).equals("100 MB"));
		assertEquals("0.9 GB Left", text(R.id.right_corner_text));
		assertEquals("9.77%", text(R.id.percent_text));
		// Once usage exists the chart takes over and the placeholder's alpha drops to zero.
		waitFor(() -> home.findViewById(R.id.no_graph).getAlpha() == 0);
	}

	@Test
	public void menuKeyOpensTheOverflowMenu() throws Exception {
		launch();
		// A true result shows the activity handled the menu key itself.
		assertTrue(home.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
	}
}
