package wm.mydataconsumption;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.Calendar;

import wm.mydataconsumption.db.DBOpt;
import wm.mydataconsumption.model.DataStuff;
import wm.mydataconsumption.ui.SettingPref;

/**
 * Service that periodically records data usage in the db.
 */
public class DataTracker extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			// Starts the two-minute recording loop. A later start restarts it, so only one loop runs.
			handler.removeCallbacks(runnable);
			handler.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		try {
			handler.removeCallbacks(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created at construction on the service's main thread, so both runnables run on that thread.
	 */
	Handler handler = new Handler();
	Handler handlerApp = new Handler();

	/**
	 * The Runnable runnableApp inserts app usage info in an interval
	 */
	Runnable runnableApp = new Runnable() {

		@Override
		public void run() {
			if (!TextUtils.isEmpty(DBOpt.getInstance(getApplicationContext()).getFIAppReportID())) {
				if (isValidTime()) {
					AppReportService.startEODMode(getApplicationContext(), SettingPref.
							getLastNetwork(getApplicationContext()));
				}
			}
			System.err.println("app trace../");
			// Repeats every 5 minutes (300000 ms).
			handlerApp.postDelayed(this,
					(5 * 60 * 1000));

		}
	};

	/**
	 * The Runnable runnable insert data usage info in an interval
	 * 
	 * 
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			try {
				// Nothing is recorded until an FI report ID exists.
				if (!TextUtils.isEmpty(DBOpt.getInstance(getApplicationContext()).getFIReportID())) {
					/** Checking whether to insert new record */
					if (isValidTime()) {
						DBOpt.getInstance(getApplicationContext()).insertReport(DataStuff.Status.EOD);
						AppReportService.startEODMode(getApplicationContext(),
								SettingPref.getLastNetwork(getApplicationContext()));
					}
				}
				System.err.println("tracking....");
				// Repeats every 2 minutes (120000 ms).
				handler.postDelayed(this,
						(2 * 60 * 1000));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Checks valid time interval to update the usage info. if time is near the mid night then it
	 * stops updating
	 * 
	 * @return true, if valid time
	 */
	private boolean isValidTime() {
		Calendar calendar = Calendar.getInstance();
		boolean isNearMidnight = ((calendar.get(Calendar.HOUR_OF_DAY) == 23 && calendar
				.get(Calendar.MINUTE) > 58) ||
				(calendar.get(Calendar.HOUR_OF_DAY) == 0 && calendar
						.get(Calendar.MINUTE) < 2));
		return !isNearMidnight;
	}
}
