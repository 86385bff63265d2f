/*
 * Shows one app's data use for a chosen day range as a "<n>MB" figure, a date label and a
 * two-slice pie chart. Before the screen opens, the static setData copies the caller's row.
 * onCreate closes the screen when no row was handed over; otherwise init builds the chart and the
 * instance setData fills the text and slices from the copy. Menu picks go through filterData,
 * which starts a GetAppList task: it reloads the copy's byte counts from DBOpt off the main
 * thread, then redraws in onPostExecute. execute and its two builders make a separate bar chart
 * view from fixed values.
 */
package wm.mydataconsumption;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.AppData;
import wm.mydataconsumption.model.DataStuff;

/**
 * Details for per app consumption with graphical representation
 * 
 */
public class AppDetail extends BaseActivity {

	private static int[] COLORS = new int[] { Color.GREEN, Color.GRAY };
	/**
	 * Used by onPostExecute to format both ends of a range; because equal strings mean the same
	 * calendar day, a one-day range shows a single date.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd yyyy",
			Locale.getDefault());

	private TextView textViewData;
	private TextView textViewDate;
	private ImageView imageViewIcon;
	private LinearLayout layoutGraph;
	/**
	 * Shared by every instance and handed over through setData as a copy of the caller's row, so
	 * GetAppList's figures stay in this screen.
	 */
	private static AppData appData;

	private AdView adView; // admob advertise

	/**
	 * Only these fields are carried over; other DataStuff fields keep their defaults.
	 * data.getDataStuff() must not be null, and this must run before the screen starts, because
	 * onCreate reads appData.
	 */
	public static void setData(AppData data) {
		appData = new AppData();
		appData.setName(data.getName());
		appData.setDrawable(data.getDrawable());
		appData.setDateLabel(data.getDateLabel());
		appData.setTotalBytes(data.getTotalBytes());
		appData.setDataStuff(new DataStuff());
		appData.getDataStuff().setAppUID(data.getDataStuff().getAppUID());
		appData.getDataStuff().setTodayBytes(data.getDataStuff().getTodayBytes());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_detail);
		getActionBar().setDisplayHomeAsUpEnabled(true);
		// appData is null when setData has not run in this process; finishing before init avoids
		// the dereferences in init and setData.
		if (appData == null) {
			finish();
			return;
		}
		getActionBar().setIcon(appData.getDrawable());
		getActionBar().setDisplayShowHomeEnabled(true);
		getActionBar().setTitle(appData.getName());
		init();
		refreshAdMob();
	}

	private void init() {
		textViewData = (TextView) findViewById(R.id.data);
		textViewDate = (TextView) findViewById(R.id.date);
		imageViewIcon = (ImageView) findViewById(R.id.icon);
		layoutGraph = (LinearLayout) findViewById(R.id.chart_view);
		imageViewIcon.setImageDrawable(appData.getDrawable());
		// Labels are transparent and values hidden, so only the legend names the slices; zoom and
		// pan are off and the view is disabled, so touches cannot move the chart.
		mRenderer.setStartAngle(180);
		mRenderer.setLabelsColor(Color.TRANSPARENT);
		mRenderer.setDisplayValues(false);
		mRenderer.setZoomEnabled(false);
		mRenderer.setPanEnabled(false);
		mRenderer.setLegendTextSize(28);
		// The view draws from mSeries and mRenderer themselves, so the changes addGraph makes show
		// up after repaint.
		mChartView = ChartFactory.getPieChartView(this, mSeries, mRenderer);
		mChartView.setEnabled(false);
		layoutGraph.addView(mChartView);
		// This is the no-argument instance setData, not the static setData(AppData).
		setData();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The transition is overridden after super.onBackPressed so that the exit uses these
		// animations.
		overridePendingTransition(R.anim.open_main, R.anim.close_next);
	}

	private GraphicalView mChartView;
	/**
	 * At most two decimals and at least one integer digit: 1.5 gives "1.5", and 0.004 gives "0".
	 */
	DecimalFormat decimalFormat = new DecimalFormat("#0.##");

	/**
	 * Both renderers and series are cleared first, so repeated calls after a filter replace the
	 * slices instead of stacking them. Slice i is styled by renderer i, so each mSeries.add needs
	 * a matching addSeriesRenderer in the same order.
	 */
	private void addGraph() {
		mRenderer.removeAllRenderers();
		mSeries.clear();
		mSeries.add(appData.getName() + "", usedBytes);
		SimpleSeriesRenderer renderer = new SimpleSeriesRenderer();
		renderer.setColor(BaseActivity.COLOR);
		mRenderer.addSeriesRenderer(renderer);

		// "Other" is the rest of the total. When the total is below the app's bytes, it is three
		// times the app's bytes so the app shows as a quarter. Example: total 10, used 4 gives
		// Other 6; total 2, used 4 gives Other 12.
		double pmsBytes = appData.getTotalBytes() >= usedBytes ? appData.getTotalBytes() - usedBytes
				: usedBytes * 3;
		// Below 1 (total equal to used, or both zero), Other becomes 100 so the grey slice still
		// draws; with 0 used this gives an all-grey pie.
		if (pmsBytes < 1) pmsBytes = 100;
		mSeries.add("Other", pmsBytes);
		renderer = new SimpleSeriesRenderer();
		renderer.setColor(Color.LTGRAY);
		mRenderer.addSeriesRenderer(renderer);

		mChartView.repaint();
	}

	private double usedBytes;
	private int percentage;

	private void setData() {
		// The stored string must be a plain integer, or parseLong throws NumberFormatException.
		long currentBytes = Long.parseLong(appData.getDataStuff().getTodayBytes());
		// 1048576 bytes per MB. Example: 3145728 bytes gives 3 and "3MB"; 2000 bytes gives about
		// 0.0019, which formats as "0".
		double mData = (double) currentBytes / 1048576;

		String data = decimalFormat.format(mData);
		// Any amount that rounds to "0", including exactly zero bytes, is shown as "<0.01MB".
		if (data.equals("0")) {
			data = "<0.01";
		}
		textViewData.setText(data + "MB");
		textViewDate.setText(appData.getDateLabel());
		// addGraph reads usedBytes, so it must be set before the call.
		usedBytes = currentBytes;
		addGraph();
	}

	private CategorySeries mSeries = new CategorySeries("");
	private DefaultRenderer mRenderer = new DefaultRenderer();

	/**
	 * The unit id is set before loadAd, and the banner is placed in frame_container with the
	 * application context.
	 */
	private void refreshAdMob() {
		adView = new AdView(getApplicationContext());
		adView.setAdSize(AdSize.SMART_BANNER);
		FrameLayout container = (FrameLayout) findViewById(R.id.frame_container);
		container.addView(adView);
		adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	@Override
	protected void onResume() {
		super.onResume();

		// adView stays null when onCreate finished early, and onPause and onDestroy still run
		// then, so each lifecycle forward checks it.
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
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.app_detail, menu);
		return true;
	}

	/**
	 * Both calendars start at now. Last week moves the start back 6 days (7 days counting today)
	 * and last month moves it back 29 days (30 days). Any id not listed returns without starting a
	 * task.
	 */
	private void filterData(int opt) {
		Calendar calendarFrom = Calendar.getInstance();
		Calendar calendarTill = Calendar.getInstance();
		boolean show = false;
		if (opt == R.id.action_today) {
			show = true;
		} else if (opt == R.id.action_last_week) {
			show = true;
			calendarFrom.add(Calendar.DAY_OF_MONTH, -6);
		} else if (opt == R.id.action_last_month) {
			show = true;
			calendarFrom.add(Calendar.DAY_OF_MONTH, -29);
		}
		if (!show) return;
		new GetAppList(calendarFrom, calendarTill).execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Ids other than home reach filterData, which ignores those it does not know; the super
		// result is returned in every case.
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
		} else {
			filterData(id);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * doInBackground writes into the shared appData copy; onPostExecute then sets the label and
	 * redraws on the main thread.
	 */
	class GetAppList extends AsyncTask<Void, Void, Void> {

		Calendar calendarFrom;
		Calendar calendarTill;

		public GetAppList(Calendar calendarFrom, Calendar calendarTill) {
			this.calendarFrom = calendarFrom;
			this.calendarTill = calendarTill;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// For the OS row, the total becomes getUsedBytes. The row's own bytes become that
			// total minus getUsedAppDataTotal for the same range.
			if (appData.getDataStuff().getAppUID().equals(AppData.OS_UID)) {
				long currentBytes = DBOpt.getInstance(getApplicationContext()).getUsedBytes(
						calendarFrom, calendarTill);
				long pmsBytes = DBOpt.getInstance(getApplicationContext()).getUsedAppDataTotal(
						calendarFrom, calendarTill);
				appData.setTotalBytes(currentBytes);
				appData.getDataStuff().setTodayBytes(String.valueOf(currentBytes - pmsBytes));
			} else {
				ArrayList<DataStuff> list = DBOpt.getInstance(getApplicationContext())
						.getUsedAppDataList(calendarFrom, calendarTill,
								appData.getDataStuff().getAppUID());
				// With no rows the app used nothing in the range.
				if (list.size() > 0) {
					// Only the first returned row is used, and it replaces the DataStuff object
					// entirely.
					appData.setDataStuff(list.get(0));
				} else {
					appData.getDataStuff().setTodayBytes("0");
				}
				long totalBytes = DBOpt.getInstance(getApplicationContext()).getUsedBytes(
						calendarFrom, calendarTill);
				// When getUsedBytes gives zero or less, the app-data total becomes the base for
				// the "Other" slice.
				if (totalBytes <= 0) {
					totalBytes = DBOpt.getInstance(getApplicationContext()).getUsedAppDataTotal(
							calendarFrom, calendarTill);
				}
				appData.setTotalBytes(totalBytes);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			String dateFrom = dateFormat.format(calendarFrom.getTime());
			String dateTill = dateFormat.format(calendarTill.getTime());
			// A one-day range shows one date; otherwise the label reads "from - till".
			if (!dateFrom.equalsIgnoreCase(dateTill)) {
				dateFrom += " - " + dateTill;
			}
			appData.setDateLabel(dateFrom);
			// setData runs after the label is stored, so both the bytes and the label refresh
			// together.
			setData();
		}
	}

	/**
	 * Executes the chart demo.
	 * 
	 * @param context
	 *            the context
	 * @return the bar chart view
	 */
	public View execute(Context context) {
		// One series of twelve values, with text labels at x positions 1, 3, 5, 7, 10 and 12 in
		// place of numbered x labels.
		String[] titles = new String[] { "2007" };
		List<double[]> values = new ArrayList<double[]>();
		values.add(new double[] { 5230, 7300, 9240, 10540, 7900, 9200, 12030, 11200, 9500, 10500,
				11600, 13500 });

		int[] colors = new int[] { Color.CYAN };
		XYMultipleSeriesRenderer renderer = buildBarRenderer(colors);
		// set the X labels
		renderer.setXLabels(1);
		// set the Y labels
		renderer.setYLabels(10);
		renderer.addXTextLabel(1, "Jan");
		renderer.addXTextLabel(3, "Mar");
		renderer.addXTextLabel(5, "May");
		renderer.addXTextLabel(7, "Jul");
		renderer.addXTextLabel(10, "Oct");
		renderer.addXTextLabel(12, "Dec");
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer seriesRenderer = renderer.getSeriesRendererAt(i);
		}
		return ChartFactory.getBarChartView(context, buildBarDataset(titles, values), renderer,
				BarChart.Type.DEFAULT);
	}

	/**
	 * Builds an XY multiple bar renderer.
	 * 
	 * @param colors
	 *            the series rendering colors
	 * @return the XY multiple bar renderer
	 */
	protected XYMultipleSeriesRenderer buildBarRenderer(int[] colors) {
		// Text sizes are fixed. colors[i] styles series i, so the array needs one entry per
		// dataset series.
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);

		int length = colors.length;
		for (int i = 0; i < length; i++) {
			SimpleSeriesRenderer r = new SimpleSeriesRenderer();
			r.setColor(colors[i]);
			renderer.addSeriesRenderer(r);
		}
		return renderer;
	}

	/**
	 * Builds an XY multiple dataset using the provided values.
	 * 
	 * @param titles
	 *            the series titles
	 * @param values
	 *            the values
	 * @return the XY multiple dataset
	 */
	protected XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {
		// titles and values pair by index, so values needs at least titles.length arrays, or
		// get(i) throws. Each array becomes one CategorySeries converted to an XY series.
		XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			CategorySeries series = new CategorySeries(titles[i]);
			double[] v = values.get(i);
			int seriesLength = v.length;
			for (int k = 0; k < seriesLength; k++) {
				series.add(v[k]);
			}
			dataset.addSeries(series.toXYSeries());
		}
		return dataset;
	}

}
