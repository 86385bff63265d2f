/*
 * Shows data usage for a from/till date range against a stored plan size, with a usage graph and a
 * banner ad. onCreate finds the views and sets the range to run from the first of the current
 * month to today. It then posts a runnable that recomputes the figures and rebuilds the graph
 * every two minutes, until onDestroy removes it. Usage totals are read on a worker thread and
 * written back to the views through runOnUiThread. Picked dates pass from SelectDateFragment into
 * setDate, which checks the range and refreshes the figures, while the plan dialog saves a new
 * plan size through SettingPref.
 */
package wm.mydataconsumption.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import wm.mydataconsumption.AlarmOpt;
import wm.mydataconsumption.AppDataActitvity;
import wm.mydataconsumption.AppReportService;
import wm.mydataconsumption.BaseActivity;
import wm.mydataconsumption.History;
import wm.mydataconsumption.NetworkReceiver;
import wm.mydataconsumption.R;
import wm.mydataconsumption.SettingsActivity;
import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;

public class HomeActivity extends BaseActivity {

	private TextView textLeftCorner;
	private TextView textRightCorner;
	private TextView textOf;
	private TextView textPerct;
	private TextView textFrom;
	private TextView textTill;
	private TextView textLastMonth;
	private TextView noGraph;
	private EditText editText;
	Handler handler = new Handler();
	private LinearLayout layoutFrom;
	private LinearLayout layoutTill;
	private static final String TAG_FROM_DATE = "From Date";
	private static final String TAG_TILL_DATE = "Till Date";
	/**
	 * This one format both writes and parses the range text, so the From and Till TextViews are
	 * the only place the range is kept; a changed pattern changes what getCalendarFromText can
	 * read back.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MMM dd yyyy", Locale.getDefault());
	private final DecimalFormat decimalFormat = new DecimalFormat("#0.##");
	/**
	 * Last date fragment that delivered a date; setDate reads its tag to choose which field to
	 * update.
	 */
	private SelectDateFragment newFragment;
	/**
	 * 1 means the range was started from the date menu action, so once the From date is set the
	 * Till picker opens by itself; 0 means a single field is being edited.
	 */
	private int dateFilterMode = 0;
	private MenuItem itemOverFlow;
	
	/**
	 * Removing pending callbacks before postDelayed keeps one scheduled copy, so posting it again
	 * from the menu restarts the two-minute cycle instead of adding a second one.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			refreshDataUses();
			addDateGraph();
			handler.removeCallbacks(runnable);
			handler.postDelayed(this, 120000);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		buildUI();
		init();
		// The first refresh runs at once, not after the two-minute delay.
		handler.post(runnable);
		refreshAdMob();
		// The FI report service is started only while no FI report id is stored.
		if (TextUtils.isEmpty(DBOpt.getInstance(getApplicationContext())
				.getFIAppReportID())) {
			AppReportService.startFIMode(getApplicationContext());
		}
		NetworkReceiver.startTracker(getApplicationContext());
		// The rest of the startup work (report insert, database copy, network state, alarms) runs
		// off the UI thread in this order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				addFIReport();
				copyDB();
				NetworkReceiver.updateLastNetwork(getApplicationContext());
				AlarmOpt.setEODAlarm(getApplicationContext());
				AlarmOpt.setAppEODAlarm(getApplicationContext(), false);
				AlarmOpt.setNotificationWidget(getApplicationContext());
			}
		}).start();
	}

	private AdView adView;

	/**
	 * The ad view goes into the frame container and is kept in a field so onResume, onPause and
	 * onDestroy can pass lifecycle calls to it.
	 */
	private void refreshAdMob() {
		adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.SMART_BANNER);
		FrameLayout layout = (FrameLayout) findViewById(R.id.frame_container);
		layout.addView(adView);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (adView != null) {
			adView.pause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
		// Stops the refresh cycle so the runnable no longer updates views after the activity is
		// gone.
		handler.removeCallbacks(runnable);
	}

	/**
	 * A failed insert is printed and ignored, so the startup thread still goes on to copy the
	 * database and set alarms.
	 */
	private void addFIReport() {
		try {
			DBOpt.getInstance(getApplicationContext()).insertReport(
					DataStuff.Status.FI);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Default range: if today is the 17th, Till shows the 17th and From shows the 1st of the same
	 * month.
	 */
	private void init() {		
		Calendar calendar = Calendar.getInstance();
		textTill.setText(dateFormat.format(calendar.getTime()));
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		textFrom.setText(dateFormat.format(calendar.getTime()));
	}

	/**
	 * When the text does not parse, the calendar keeps its initial value, so the current time is
	 * returned.
	 */
	private Calendar getCalendarFromText(TextView view) {		
		Calendar calendar = Calendar.getInstance();
		String dStr = view.getText().toString().trim();
		try {
			calendar.setTime(dateFormat.parse(dStr));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return calendar;
	}

	private void refreshDataUses() {
		// The range is read here, on the UI thread, before the worker starts.
		final Calendar from = getCalendarFromText(textFrom);
		final Calendar till = getCalendarFromText(textTill);
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Example: with a plan of 1073741824 bytes and 536870912 used, usedMB is 512,
				// usedGB 0.5, leftGB 0.5 and percentage 50.
				final double usedBytes = DBOpt.getInstance(
						getApplicationContext()).getUsedBytes(from, till);
				final double totalBytes = SettingPref
						.getMaxPlanBytes(getApplicationContext());
				final double usedMB = usedBytes / (1024 * 1024);
				// leftGB turns negative once usage passes the plan, and the text is then shown in
				// red.
				final double leftGB = (totalBytes - usedBytes)
						/ (1024 * 1024 * 1024);
				final double usedGB = usedMB / 1024;
				// With a zero plan this double division gives Infinity, or NaN when usage is also
				// zero, and does not throw.
				final double percentage = ((usedBytes / totalBytes) * 100);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						textLeftCorner.setText(decimalFormat.format(usedMB)
								+ " MB");
						textRightCorner
								.setText(decimalFormat.format(leftGB) + " GB Left");
						textRightCorner
								.setTextColor((leftGB < 0 ? Color.RED
										: getResources().getColor(
												R.color.text_color)));
						textOf.setText(decimalFormat.format(usedGB) + " GB"
								+ " of "
								+ decimalFormat.format(totalBytes/(1024 * 1024 * 1024)) + " GB");
						textPerct.setText(decimalFormat.format(percentage)
								+ "%");
						textPerct
								.setTextColor((percentage > 100 ? Color.RED
										: getResources().getColor(
												R.color.text_color)));
						textOf.setTextColor((percentage > 100 ? Color.RED
								: getResources()
										.getColor(R.color.text_color)));
					}
				});
			}
		});
		thread.start();
	}

	private void buildUI() {
		textLeftCorner = (TextView) findViewById(R.id.left_corner_text);
		textRightCorner = (TextView) findViewById(R.id.right_corner_text);
		textOf = (TextView) findViewById(R.id.of_text);
		textPerct = (TextView) findViewById(R.id.percent_text);
		textFrom = (TextView) findViewById(R.id.from_text);
		textTill = (TextView) findViewById(R.id.till_text);
		textLastMonth = (TextView) findViewById(R.id.last_month);
		noGraph = (TextView) findViewById(R.id.no_graph);
		layoutFrom = (LinearLayout) findViewById(R.id.from_layout);
		layoutTill = (LinearLayout) findViewById(R.id.till_layout);
		// Tapping a field sets the mode to 0, so editing From alone does not chain into the Till
		// picker.
		layoutFrom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dateFilterMode = 0;
				calendarPicker(TAG_FROM_DATE);
			}
		});
		layoutTill.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dateFilterMode = 0;
				calendarPicker(TAG_TILL_DATE);
			}
		});
		textOf.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				dataPlanDialog();
			}
		});
	}

	@SuppressLint("InflateParams")
	protected void dataPlanDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Add Plan");
		View view = LayoutInflater.from(this).inflate(R.layout.add_plan_dialog,
				null);
		editText = (EditText) view.findViewById(R.id.data_input_text);
		final Spinner spinner = (Spinner) view
				.findViewById(R.id.spinner_data_type);
		// The stored plan in bytes is turned into whole MB to pre-fill the dialog.
		long mb = SettingPref.getMaxPlanBytes(getApplicationContext())
				/ (1024 * 1024);
		// GB is shown only for a whole number of GB: 1536 MB stays as 1536 with the MB entry
		// (position 0), while 2048 MB shows as 2 with the GB entry (position 1).
		if (mb < 1024 || mb % 1024 != 0) {
			editText.setText(String.valueOf(mb));
			spinner.setSelection(0);
		} else {
			spinner.setSelection(1);
			editText.setText(String.valueOf(mb / 1024));
		}
		builder.setView(view);
		builder.setPositiveButton("Add", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				String str = editText.getText().toString().trim();
				if (!TextUtils.isEmpty(str)) {
					// Spinner position 1 counts the input as GB and any other position as MB, so
					// "3" with GB is stored as 3221225472 bytes.
					long multiplyBy = (spinner.getSelectedItemPosition() == 1 ? (1024 * 1024 * 1024)
							: (1024 * 1024));
					long updateBytes = multiplyBy * Long.parseLong(str);
					SettingPref.setMaxPlanBytes(getApplicationContext(),
							updateBytes);
					Toast.makeText(getApplicationContext(), "Plan updated ",
							Toast.LENGTH_SHORT).show();
					// The figures and the notification widget are refreshed at once so they
					// reflect the new plan.
					refreshDataUses();
					AlarmOpt.setNotificationWidget(getApplicationContext());
				}
			}
		}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
			}
		});
		Dialog d = builder.create();
		// However the dialog closes, the soft keyboard opened for the input field is hidden.
		d.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface arg0) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		});
		d.show();

	}

	/**
	 * A new BuildGraph is made on every refresh and given the graph container and the no-graph
	 * label.
	 */
	private void addDateGraph() {
		BuildGraph build = new BuildGraph(this,
				(FrameLayout) findViewById(R.id.frame_container_graph),
				noGraph);
		build.init();
	}

	Menu menu;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		// The menu is kept so onKeyUp can open the overflow submenu from the hardware menu key.
		this.menu = menu;
		itemOverFlow = menu.findItem(R.id.sub_menu);
		return true;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_MENU){
			menu.performIdentifierAction(itemOverFlow.getItemId(), 0);
			System.out.println("HomeActivity.onKeyUp()");
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_add_plan) {
			dataPlanDialog();
		} else if (id == R.id.action_settings) {
			startActivity(new Intent(this, SettingsActivity.class));
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		} else if (id == R.id.action_about) {
			// Posting the runnable here forces an immediate refresh; because the runnable clears
			// pending callbacks, the cycle still has only one copy.
			handler.post(runnable);
		} else if (id == R.id.action_date) {
			// Mode 1 makes setDate open the Till picker after the From date is chosen.
			dateFilterMode = 1;
			calendarPicker(TAG_FROM_DATE);
		} else if (id == R.id.app_list) {
			startActivity(new Intent(this, AppDataActitvity.class));
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		} else if (id == R.id.action_history) {
			startActivity(new Intent(this, History.class));
			overridePendingTransition(R.anim.open_next, R.anim.close_main);
		}
		return super.onOptionsItemSelected(item);
	}

	private void calendarPicker(String tag) {
		newFragment = new SelectDateFragment(tag);
		newFragment.show(getSupportFragmentManager(), tag);
	}

	/**
	 * Applies a picked date to the field named by newFragment's tag, refusing any date later than
	 * now.
	 */
	private void setDate(Calendar calendar) {
		if (calendar.getTimeInMillis() > Calendar.getInstance()
				.getTimeInMillis()) {
			Toast.makeText(getApplicationContext(), "Not valid date",
					Toast.LENGTH_SHORT).show();
		} else {
			String date = dateFormat.format(calendar.getTime());
			if (newFragment.getTag().equals(TAG_FROM_DATE)) {
				textFrom.setText(date);
				// If Till is now before the new From, Till moves to From plus seven days, capped
				// at now: with From on the 10th, Till on the 5th and today the 14th, the 17th is
				// in the future, so Till becomes today.
				if (getCalendarFromText(textTill).getTimeInMillis() < calendar
						.getTimeInMillis()) {
					calendar.add(Calendar.DAY_OF_MONTH, 7);
					calendar = (calendar.getTimeInMillis() > Calendar
							.getInstance().getTimeInMillis()) ? Calendar
							.getInstance() : calendar;
					textTill.setText(dateFormat.format(calendar.getTime()));
				}
			} else if (newFragment.getTag().equals(TAG_TILL_DATE)) {
				// A Till date before From is refused and returns before the refresh, so the shown
				// figures stay as they were.
				if (getCalendarFromText(textFrom).getTimeInMillis() > calendar
						.getTimeInMillis()) {
					Toast.makeText(getApplicationContext(),
							"Select after From date", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				textTill.setText(date);
			}
			refreshDataUses();
			// performClick runs the Till layout's listener, which sets the mode back to 0, so the
			// chain stops after one Till pick.
			if (newFragment.getTag().equals(TAG_FROM_DATE)) {
				if (dateFilterMode == 1) {
					layoutTill.performClick();
				}
			}
		}
	}

	/**
	 * The tag given to show() is the fragment's tag, and both methods read it through getTag() to
	 * know which field they serve.
	 */
	@SuppressLint("ValidFragment")
	public static class SelectDateFragment extends DialogFragment implements
			DatePickerDialog.OnDateSetListener {
		String tag;

		public SelectDateFragment() {
		}

		public SelectDateFragment(String tag) {
			this.tag = tag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// Start the picker at the date shown in the matching field
			HomeActivity home = (HomeActivity) getActivity();
			Calendar calendar = Calendar.getInstance();
			if (getTag().equals(TAG_FROM_DATE)) {
				calendar = home.getCalendarFromText(home.textFrom);
			} else if (getTag().equals(TAG_TILL_DATE)) {
				calendar = home.getCalendarFromText(home.textTill);
			}
			int yy = calendar.get(Calendar.YEAR);
			int mm = calendar.get(Calendar.MONTH);
			int dd = calendar.get(Calendar.DAY_OF_MONTH);
			// Create a new instance of DatePickerDialog and return it
			DatePickerDialog d = new DatePickerDialog(getActivity(), this, yy,
					mm, dd);
			d.setTitle(getTag());
			return d;
		}

		/**
		 * DatePicker months are zero-based like Calendar's, so they pass straight to set(); the
		 * hour and minute stay from now, so picking today is not rejected as a future date in
		 * setDate.
		 */
		public void onDateSet(DatePicker view, int yy, int mm, int dd) {
			Calendar calendar = Calendar.getInstance();
			calendar.set(yy, mm, dd);
			if (getTag() != null) {
				HomeActivity home = (HomeActivity) getActivity();
				// The activity's newFragment is pointed at this fragment before setDate, because
				// setDate reads the tag from that field.
				home.newFragment = this;
				home.setDate(calendar);
			}
		}
	}

	/**
	 * Copies the database file from the data directory into the app's files directory when the
	 * files directory is writable and the source file exists; any error is printed and ignored.
	 */
	private void copyDB() {
		try {
			File sd = getFilesDir();
			File data = Environment.getDataDirectory();

			if (sd.canWrite()) {
				String currentDBPath = "//data//com.wm.mydataconsumption//databases//my_data_consumption.sqldb";
				String backupDBPath = "my_data_consumption.sqldb";
				File currentDB = new File(data, currentDBPath);
				File backupDB = new File(sd, backupDBPath);

				if (currentDB.exists()) {
					@SuppressWarnings("resource")
					FileChannel src = new FileInputStream(currentDB)
							.getChannel();
					@SuppressWarnings("resource")
					FileChannel dst = new FileOutputStream(backupDB)
							.getChannel();
					// transferFrom copies src.size() bytes into dst starting at position 0, so the
					// whole source file is copied.
					dst.transferFrom(src, 0, src.size());
					src.close();
					dst.close();
				}
				System.out.println("XMPPConnectionService.copyDB()");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
