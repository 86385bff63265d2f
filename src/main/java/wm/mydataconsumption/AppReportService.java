/*
 * Writes app report rows through DBOpt on the service's worker thread. startFIMode and
 * startEODMode pack a mode flag (and, for EOD, the last network) into an intent, and
 * onHandleIntent inserts the matching FI or EOD report. Failures are printed and dropped.
 */
package wm.mydataconsumption;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;

/**
 * Records app usage reports in the db.
 */
public class AppReportService extends IntentService {

	public AppReportService() {
		super("app_report_1025");
	}

	private static final int MODE_FI = 1;
	private static final int MODE_EOD = 2;

	public static void startFIMode(Context context) {
		Intent intent = new Intent(context, AppReportService.class);
		intent.putExtra("flag", MODE_FI);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startService(intent);
	}

	public static void startEODMode(Context context, int lastNetwork) {
		Intent intent = new Intent(context, AppReportService.class);
		intent.putExtra("flag", MODE_EOD);
		intent.putExtra("last_net", lastNetwork);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startService(intent);
	}

	/**
	 * Set to 1 while one intent is handled and reset afterward; a call that finds it non-zero does
	 * nothing.
	 */
	private int busy = 0;
	public static final int MIDNIGHT_EOD = 200;

	@Override
	protected void onHandleIntent(Intent intent) {
		if (busy == 0) {
			busy = 1;
			// A missing flag reads as -1, which matches neither mode, so nothing is inserted.
			int flag = intent.getIntExtra("flag", -1);

			if (flag == MODE_FI) {
				try {
					DBOpt.getInstance(getApplicationContext())
							.insertAppReport(DataStuff.Status.FI, 0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (flag == MODE_EOD) {
				try {
					int lastNet = intent.getIntExtra("last_net", -1);
					// MIDNIGHT_EOD marks a request without a real network value; it is swapped for
					// the value NetworkReceiver.updateLastNetwork returns before the insert.
					if (lastNet == MIDNIGHT_EOD) {
						lastNet = NetworkReceiver
								.updateLastNetwork(getApplicationContext());
					}
					DBOpt.getInstance(getApplicationContext())
							.insertAppReport(DataStuff.Status.EOD, lastNet);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			busy = 0;
		}
	}
}
