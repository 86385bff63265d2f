/*
 * Shows per-app data use for today, the last 7 days or the last 30 days. filterData turns a menu
 * id into a date range and starts GetAppList. In the background it reads per-app rows and the
 * total from DBOpt and resolves each UID to an app label and icon. On the main thread it then
 * fills appDataList, adds an OS row for bytes no app accounts for, and sorts by bytes, largest
 * first. It also shows the total in MB or GB and sets the date label. Tapping a row hands its
 * AppData to AppDetail through a static setter before starting that screen.
 */
package wm.mydataconsumption;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wm.widget.CircleText;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.AppData;
import wm.mydataconsumption.model.DataStuff;

/**
 * activity to show the apps usage data of the app
 */
public class AppDataActitvity extends BaseActivity {

	/**
	 * The label reads "TODAY" when the from and till dates format to the same string.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat(
			"MMM dd yyyy", Locale.getDefault());
	private FrameLayout frameLayout;
	private CircleText circleText;
	private TextView textDate;
	private ListView listView;
	private ArrayList<DataStuff> appList;
	/**
	 * The adapter, the row-click handler and getView all index this same list by position, and
	 * only onPostExecute on the main thread changes it.
	 */
	private final ArrayList<AppData> appDataList = new ArrayList<AppData>();
	/**
	 * used bytes: total of the active data network used bytes
	 */
	public double usedBytes;
	/**
	 * This is the sum of byte counts for apps whose UID resolved; the gap between it and usedBytes
	 * becomes the OS row.
	 */
	private double appTotalBytes;
	private AppAdpater adpater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getActionBar().setBackgroundDrawable(
				new ColorDrawable(BaseActivity.COLOR));
		setContentView(R.layout.activity_app_data_actitvity);

		getActionBar().setDisplayHomeAsUpEnabled(true);

		getActionBar().setTitle("App Data");

		frameLayout = (FrameLayout) findViewById(R.id.total);
		circleText = new CircleText(getApplicationContext());
		frameLayout.addView(circleText);

		textDate = (TextView) findViewById(R.id.date);

		listView = (ListView) findViewById(R.id.list);

		// Runs the today filter 200 ms after creation instead of inside onCreate.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				filterData(R.id.action_today);

			}
		}, 200);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, final View v,
					final int pos, long arg3) {

				// The date label and total are attached so the detail screen gets the period and
				// the base for its share. setData must run before startActivity so the data is in
				// place.
				AppData appData = appDataList.get(pos);
				appData.setDateLabel(textDate.getText().toString());
				appData.setTotalBytes(usedBytes);
				AppDetail.setData(appData);

				Intent i = new Intent(AppDataActitvity.this, AppDetail.class);

				startActivity(i);

				overridePendingTransition(R.anim.open_next, R.anim.close_main);

			}
		});

	}

	/**
	 * getChildAt counts only visible child views, so pos here is relative to the first visible
	 * row, not an adapter position.
	 */
	protected void slideOutRow(int pos) {

		Animation animation = AnimationUtils.loadAnimation(
				getApplicationContext(), android.R.anim.slide_out_right);

		listView.getChildAt(pos).startAnimation(animation);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_data_actitvity, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();

		// Ids other than home go to filterData, which ignores everything except the three range
		// actions.
		if (id == android.R.id.home)
			onBackPressed();
		else
			filterData(id);

		return super.onOptionsItemSelected(item);
	}

	/**
	 * method that does the job of filtering the data according to the times
	 * 
	 * @param id
	 *            id of the action menu
	 */
	private void filterData(int id) {

		// Both calendars start at now and only the start moves back. For example, last week moves
		// it back 6 days, so today plus 6 earlier days are covered.
		Calendar calendarFrom = Calendar.getInstance();
		Calendar calendarTill = Calendar.getInstance();
		boolean canFilter = false;

		if (id == R.id.action_today) {
			canFilter = true;

		} else if (id == R.id.action_last_week) {
			canFilter = true;
			calendarFrom.add(Calendar.DAY_OF_MONTH, -6);

		} else if (id == R.id.action_last_month) {
			canFilter = true;
			calendarFrom.add(Calendar.DAY_OF_MONTH, -29);
		}

		if (canFilter) {

			new GetAppList(calendarFrom, calendarTill)
					.execute();

		}
	}

	/**
	 * async task for getting data
	 * 
	 */
	class GetAppList extends AsyncTask<Void, Void, Void> {

		Calendar calendarFrom, calendarTill;
		// Filled off the main thread; appDataList, which the adapter shows, takes these rows in
		// onPostExecute.
		final ArrayList<AppData> rows = new ArrayList<AppData>();

		public GetAppList(Calendar calendarFrom, Calendar calendarTill) {
			super();
			this.calendarFrom = calendarFrom;
			this.calendarTill = calendarTill;
		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			setProgressBarIndeterminateVisibility(true);

		}

		@Override
		protected Void doInBackground(Void... params) {

			appList = DBOpt.getInstance(getApplicationContext())
					.getUsedAppDataList(calendarFrom, calendarTill, null);
			usedBytes = DBOpt.getInstance(getApplicationContext()).getUsedBytes(
					calendarFrom, calendarTill);
			appTotalBytes = 0;
			// Reset on every run; it ends as the largest single-app byte count of this query.
			max = 0;
			for (DataStuff d : appList) {

				// The stored UID string is parsed to an int, and only the first package found for
				// that UID is used for the label and icon.
				String pk[] = getPackageManager().getPackagesForUid(
						Integer.parseInt(d.getAppUID()));

				// Rows whose UID has no package are dropped, so their bytes are not in
				// appTotalBytes and end up counted in the OS row.
				if (pk != null) {

					try {
						ApplicationInfo a = getPackageManager()
								.getApplicationInfo(pk[0],
										PackageManager.GET_META_DATA);
						AppData appData = new AppData();
						appData.setDataStuff(d);

						appData.setDrawable(a.loadIcon(getPackageManager()));
						appData.setName(a.loadLabel(getPackageManager())
								.toString());

						rows.add(appData);

						long t = Long.parseLong(d.getTodayBytes());

						appTotalBytes += t;
						if (t > max)
							max = t;

					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				} else
					System.out.println("....................null");

			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			setProgressBarIndeterminateVisibility(false);
			// The list is replaced here on the main thread rather than in the background, so the
			// adapter never sees a half-filled list.
			appDataList.clear();
			appDataList.addAll(rows);

			// For example, with 50 MB used and 42 MB across apps, an 8 MB "Android OS" row is
			// added. Otherwise usedBytes is lowered to the app total, so row percentages stay
			// within 100.
			if (usedBytes > appTotalBytes) {
				double residueBytes = usedBytes - appTotalBytes;
				AppData appData = new AppData();

				appData.setDrawable(getResources().getDrawable(
						R.drawable.icon_os));
				appData.setName("Android OS");
				DataStuff dataStuff = new DataStuff();
				dataStuff.setAppUID(AppData.OS_UID);
				dataStuff.setTodayBytes(String.valueOf((long) residueBytes));
				appData.setDataStuff(dataStuff);

				appDataList.add(0, appData);
			} else
				usedBytes = appTotalBytes;

			// The comparison is reversed, giving descending order. For example, with a=10 and b=5,
			// i1=5 and i2=10 return -1, so a comes first; the OS row inserted at 0 is moved by
			// this too.
			Collections.sort(appDataList, new Comparator<AppData>() {

				@Override
				public int compare(AppData a, AppData b) {

					int res = 0;

					long i1 = Long.parseLong(b.getDataStuff().getTodayBytes());
					long i2 = Long.parseLong(a.getDataStuff().getTodayBytes());
					if (i1 < i2) {
						res = -1;
					} else if (i1 > i2) {
						res = 1;
					} else if (i1 == i2) {
						res = 0;
					}

					return res;

				}
			});

			listView.setAdapter(adpater = new AppAdpater(
					getApplicationContext(), 0, appDataList));

			// Dividing by 1048576 gives MB. For example, 1,610,612,736 bytes is 1536 MB, which is
			// at least 1024, so it shows as 1.5 GB.
			double data = usedBytes / (1024 * 1024);

			String wrtMBGB = "MB";

			if (data >= 1024) {
				data /= 1024;
				wrtMBGB = "GB";
			}

			circleText.setText(new DecimalFormat("#0.##").format(data), wrtMBGB);

			String dateFrom = dateFormat.format(calendarFrom.getTime()), dateTill = dateFormat
					.format(calendarTill.getTime());

			if (!dateFrom.equalsIgnoreCase(dateTill))
				dateFrom += " - " + dateTill;
			else
				dateFrom = "TODAY";

			textDate.setText(dateFrom);

		}
	}

	class AppAdpater extends ArrayAdapter<AppData> {

		DecimalFormat decimalFormat = new DecimalFormat("#0.##");

		public AppAdpater(Context context, int resource,
				List<AppData> objects) {
			super(context, resource, objects);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates only when no recycled row is passed in; the row's data is read from
			// appDataList by position.
			if (convertView == null) {

				convertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.app_item, parent, false);

			}

			((ImageView) convertView.findViewById(R.id.icon))
					.setImageDrawable(appDataList.get(position).getDrawable());

			((TextView) convertView.findViewById(R.id.app_name))
					.setText(appDataList.get(position).getName());

			double bytes = Long.parseLong(appDataList.get(position)
					.getDataStuff().getTodayBytes());

			double data = bytes / (1024 * 1024);
			// This is the share of usedBytes; for example, 5 MB of 20 MB gives 25.
			int percet = (int) (bytes / usedBytes * 100);

			String data1 = decimalFormat.format(data);

			((TextView) convertView.findViewById(R.id.data))
					.setText(data1.equals("0") ? "< 0.01MB" : data1 + "MB");

			((ProgressBar) convertView.findViewById(R.id.progressBar1))
					.setProgress(percet);

			return convertView;
		}
	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();

		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	double max = 0;

}
