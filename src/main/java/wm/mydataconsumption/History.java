/*
 * Activity showing data-usage history: a graph drawn by HistoryBuildGraph, last month's total in
 * MB, and a banner ad. onCreate binds the views and hands the graph frame and the "no data" label
 * to HistoryBuildGraph. It then starts a background thread that reads last month's bytes from
 * DBOpt and posts the formatted value back to the UI thread. The ad view created in refreshAdMob
 * is paused, resumed and destroyed along with the activity. setTotal sums the values of the
 * graph's month map into the total label.
 */
package wm.mydataconsumption;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.ui.HistoryBuildGraph;

public class History extends BaseActivity {

	
	private TextView textLastMonth,textNoGraphData;

	private  HistoryBuildGraph buildGraph;
	private FrameLayout frameLayoutGraph;
	/**
	 * "#0.##" prints at least one integer digit and at most two decimals, so 3.14159 becomes
	 * "3.14" and 5.0 becomes "5".
	 */
	private  final DecimalFormat decimalFormat = new DecimalFormat("#0.##");
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setTitle("Data Consumption History");

		textLastMonth = (TextView) findViewById(R.id.last_text);
		textNoGraphData = (TextView) findViewById(R.id.no_graph);
		frameLayoutGraph = (FrameLayout) findViewById(R.id.frame_container_graph);
		buildGraph = new HistoryBuildGraph(this,frameLayoutGraph ,textNoGraphData);
		buildGraph.init();
		refreshLastMonth();
		refreshAdMob();
	}

	public void setTotal() {
		 try {
			 DecimalFormat decimalFormat = new DecimalFormat("#0.##");
				TextView textView = (TextView) findViewById(R.id.total);
				float total = 0;
				// Values are summed as megabytes. For example, 700 and 800 give 1500, which is at
				// least 1024, so the label reads 1500/1024 as "1.46 GB".
				ArrayList<Float> data = new ArrayList<>(buildGraph.getMonthDataMap().values());
				for (Float f : data) {
					total += f;
				}
				if(total>=1024) {
					total = total/1024;
					textView.setText(decimalFormat.format(total) + " GB");
				}
				else {
					textView.setText(decimalFormat.format(total) + " MB");
				}

		 }
		 catch (Exception e) {
			e.printStackTrace();
		}
	}
	private  AdView adView;
	private void refreshAdMob() {
		    // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
	    adView = new AdView(getApplicationContext());
	    adView.setAdSize(AdSize.SMART_BANNER);
	    
	    FrameLayout contaierLayout= (FrameLayout) findViewById(R.id.frame_container);
	    contaierLayout.addView(adView);
	    adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));

	    // Create an ad request.
	    AdRequest adRequest = new AdRequest.Builder().build();

	    // Start loading the ad.
	    adView.loadAd(adRequest);
		}

	@Override
	protected void onResume() {
		super.onResume();
		// adView stays null until refreshAdMob runs in onCreate, hence the null check in each
		// lifecycle hook.
		if (adView != null) {
	        adView.resume();
	    }
	};
	@Override
	protected void onPause() {
	  super.onPause();
	  if (adView != null) {
	        adView.pause();
	    }
	};

	@Override
	protected void onDestroy() {
	  super.onDestroy();
	  if (adView != null) {
	        adView.destroy();
	    }
	};


	private void refreshLastMonth() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The range covers the whole previous calendar month, from day 1 to its last day.
				// add(MONTH, -1) also rolls January back to December of the year before.
				Calendar calendarFrom = Calendar.getInstance();
				calendarFrom.add(Calendar.MONTH, -1);
				calendarFrom.set(Calendar.DATE, 1);
				Calendar calendarTill = (Calendar) calendarFrom.clone();
				// getActualMaximum gives the real length of that month, from 28 to 31 days.
				calendarTill.set(Calendar.DATE, calendarFrom.getActualMaximum(Calendar.DATE));

				// The database read runs on this worker thread. Only the TextView update is posted
				// to the UI thread, since views may be touched only there.
				final long lastUsed = DBOpt.getInstance(getApplicationContext()).getUsedBytes(calendarFrom, calendarTill);
				// Bytes to MB by dividing twice by 1024, so 5,242,880 bytes gives 5.
				final double lastMB = (lastUsed / 1024d) / 1024d;

				runOnUiThread(new Runnable() {
					public void run() {

						textLastMonth.setText(decimalFormat.format(lastMB) + "\nMB");
					}
				});
			}
		}).start();
	}

	private void adjustSize() {
		
		textLastMonth.getLayoutParams().height = textLastMonth.getMeasuredWidth();
		textLastMonth.setAlpha(1);

		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The custom transition is applied after super.onBackPressed has started finishing the
		// activity.
		overridePendingTransition(R.anim.open_main,R.anim.close_next);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action-bar up button, enabled in onCreate, acts exactly like Back, including the
			// transition.
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}


}
