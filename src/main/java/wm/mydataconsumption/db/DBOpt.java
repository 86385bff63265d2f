/*
 * Records mobile data use in SQLite as one daily row per day, plus one row per app uid per day,
 * and reads it back for totals and graphs. Each row keeps a cumulative TrafficStats counter
 * reading in total_bytes and the day's usage in today_bytes, and a new reading becomes usage by
 * subtracting the newest stored total. An FI call has to come first: it writes a baseline row
 * under yesterday's ID and stores that ID in preferences, after which EOD calls write or update
 * today's row. The range and graph queries leave out the stored FI ID, and one writable database
 * is shared through the singleton.
 */
package wm.mydataconsumption.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.TrafficStats;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import wm.mydataconsumption.model.DataStuff;
import wm.mydataconsumption.model.DataStuff.Status;
import wm.mydataconsumption.ui.SettingPref;
import wm.mydataconsumption.utils.WMPreferences;

public class DBOpt implements DBQuery{

	/**
	 * Single instance, built on the first getInstance call and kept afterwards.
	 */
	private static DBOpt dbOpt = null;
	/**
	 * Context from the first getInstance call, used for preferences and the installed-app list.
	 */
	private final Context context;

	private final DBHandler dbHandler;
	/**
	 * Opened writable once in the constructor and kept open for the life of the instance; every
	 * query below goes through it.
	 */
	private final SQLiteDatabase database;

	/**
	 * Day IDs put the day first with no separators, which getMonthID relies on to cut out the
	 * month part.
	 */
	public static final SimpleDateFormat DATE_ID_FORMAT = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
	public static final SimpleDateFormat MONTH_ID_FORMAT = new SimpleDateFormat("MMyyyy", Locale.getDefault());

	/**
	 * Preference keys for the baseline IDs written by the FI steps; while the daily one is empty,
	 * FI may run and EOD is refused.
	 */
	private static final String FI_REPORT_ID = "fi_report_id";
	private static final String FI_APP_ID = "fi_app_id";

	private DBOpt(Context context) {
		this.context = context; 
		dbHandler = new DBHandler(this.context);
		database = dbHandler.getWritableDatabase();
	}

	/**
	 * Synchronized so concurrent first calls cannot build two helpers; later calls ignore their
	 * context argument.
	 */
	public static synchronized DBOpt getInstance(Context context) {
		if(dbOpt == null) {
			dbOpt = new DBOpt(context);
		}
		return dbOpt;
	}

	/**
	 * Today's day ID, used as the ID of the EOD daily row and in the today lookups.
	 */
	private String getNextReportID() {
		return DATE_ID_FORMAT.format(getEODCalendar().getTime());
	}
	/**
	 * Yesterday's day ID, used for FI baseline rows so they sit on the day before today's usage.
	 */
	private String getFIID() {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		return DATE_ID_FORMAT.format(cal.getTime());
	}
	private String getTodayAppReportID() {
		return DATE_ID_FORMAT.format(Calendar.getInstance().getTime());
	}
	/**
	 * Returns the current moment unchanged; callers pass it through tillCalendar when they need
	 * 23:59:59 of today.
	 */
	private Calendar getEODCalendar () {
		Calendar cal = Calendar.getInstance();
		return cal;
	}
	private Calendar getPrevEODCalendar () {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, - 1);
		return cal;
	}

	/**
	 * Drops the two day digits, so a ddMMyyyy ID becomes its MMyyyy month ID; a null ID stays
	 * null.
	 */
	private String getMonthID (String dateID) {
		return dateID != null ? dateID.substring(2, dateID.length()) : null;
	}

	public String getFIReportID() {
		return WMPreferences.getPreferences(context, FI_REPORT_ID, "");
	}
	private void setFIReportID(String id) {
		WMPreferences.setPreferences(context, FI_REPORT_ID, id);
	}
	public String getFIAppReportID() {
		return WMPreferences.getPreferences(context, FI_APP_ID, "");
	}
	private void setFIAppReportID(String id) {
		WMPreferences.setPreferences(context, FI_APP_ID, id);
	}
	/**
	 * Day after the newest stored report's ID; with no report, or an ID that fails to parse, it
	 * falls back to today's ID.
	 */
	private String getNextBootupReportID() {
		try {
			DataStuff lastReport = getLastReport();
			if(lastReport != null) {
				String lReportID = lastReport.getReportID();
				Date date = DATE_ID_FORMAT.parse(lReportID);
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, + 1);
				return DATE_ID_FORMAT.format(cal.getTime());
			}	
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return getNextReportID();
	}

	/**
	 * Newest daily row by timestamp, which may be the FI baseline; null when the table is empty or
	 * the query fails. The row is bound before the finally block closes the cursor.
	 */
	public DataStuff getLastReport() {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DAILY_REPORT, null, null, null, null, null, KEY_TIMESTAMP + " DESC ", "1");
			if (cursor.moveToFirst()) {
				return bindStuff(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * Today's daily row looked up by ID, or null when none exists yet.
	 */
	public DataStuff getTodayReport() {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DAILY_REPORT, null,KEY_REPORT_ID + " =? ",new String[]{getNextReportID()}, null, null, null);
			if (cursor.moveToFirst()) {
				return bindStuff(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
	/**
	 * Newest row for one app uid across all days; its total_bytes is the baseline for that app's
	 * next delta.
	 */
	public DataStuff getLastAppReport(String uid) {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_APP_REPORT, null, KEY_APP_UID + " =? ", new String[]{uid}, null, null, KEY_TIMESTAMP + " DESC ", "1");
			if (cursor.moveToFirst()) {
				return bindAppStuff(cursor);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Only tests whether today's daily row exists, fetching just the ID column.
	 */
	private boolean isTodayReport() {
		Cursor cursor = null;
		try {
			cursor = database.query(TABLE_DAILY_REPORT, new String[]{KEY_REPORT_ID},KEY_REPORT_ID + " =? ",new String[]{getNextReportID()}, null, null, null);
			if (cursor.moveToFirst()) {
				return true;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Maps the cursor's current row to a DataStuff; all values stay strings, so callers parse byte
	 * counts themselves.
	 */
	private DataStuff bindStuff (Cursor c) {
		if(c != null) {
			return new DataStuff(
					c.getString(c.getColumnIndex(KEY_REPORT_ID)),
					c.getString(c.getColumnIndex(KEY_MONTH_ID)),
					c.getString(c.getColumnIndex(KEY_TODAY_BYTES)),
					c.getString(c.getColumnIndex(KEY_TOTAL_BYTES)),
					c.getString(c.getColumnIndex(KEY_STATUS)),
					c.getString(c.getColumnIndex(KEY_TIMESTAMP))
					);
		}
		return null;
	}

	/**
	 * Same mapping as bindStuff plus the uid column, so it needs a cursor over the app report
	 * table.
	 */
	private DataStuff bindAppStuff (Cursor c) {
		if(c != null) {
			return new DataStuff(
					c.getString(c.getColumnIndex(KEY_REPORT_ID)),
					c.getString(c.getColumnIndex(KEY_MONTH_ID)),
					c.getString(c.getColumnIndex(KEY_TODAY_BYTES)),
					c.getString(c.getColumnIndex(KEY_TOTAL_BYTES)),
					c.getString(c.getColumnIndex(KEY_STATUS)),
					c.getString(c.getColumnIndex(KEY_TIMESTAMP)),
					c.getString(c.getColumnIndex(KEY_APP_UID))
					);
		}
		return null;
	}


	/**
	 * Writes the daily row for FI or EOD. FI is refused once an FI ID is stored and EOD is refused
	 * until one is, so the baseline has to come first.
	 */
	public synchronized boolean insertReport(Status status) throws Exception{
		if(status != null) {
			if(status == Status.FI && !TextUtils.isEmpty(getFIReportID())) {
				return false;
			}
			if(status == Status.EOD && TextUtils.isEmpty(getFIReportID())) {
				return false;
			}
			String reportID = getNextReportID();
			if(status == Status.FI) {
				reportID = getFIID();
			}
			// Checked against today's ID even for FI, and passed on so getTodayBytes can add the
			// usage already stored for today.
			boolean isTR = isTodayReport();
			ContentValues cv = prepareContent(reportID, status, isTR);
			long rowID;
			// EOD overwrites an existing row for today, so repeated EOD calls in a day keep one
			// row with a running total; in every other case a new row is inserted.
			if(status == Status.EOD && isTR) {
				rowID = database.update(TABLE_DAILY_REPORT, cv, KEY_REPORT_ID + "=?", new String[]{reportID});
			}
			else {
				rowID = database.insert(TABLE_DAILY_REPORT, null, cv);
			}
			// The FI ID is stored only after an insert succeeds, so a failed FI can be tried
			// again.
			if(rowID > 0) {
				if(status == Status.FI) {
					setFIReportID(reportID);
				}
			}			
			Log.d("insert id", "> " + rowID);
			// update returns the matched row count and insert returns -1 on failure, so this is
			// false only when an insert fails; an update that matches no rows still returns true.
			return rowID >= 0;
		}
		return false;
	}

	/**
	 * Reads today's stored usage without touching the live counters; 0 when there is no row for
	 * today.
	 */
	public long getTodayReportBytes() {
		DataStuff ds = getTodayReport();
		long bytes = 0;
		if(ds != null && !TextUtils.isEmpty(ds.getTotalBytes())) {
			bytes = Long.parseLong(ds.getTodayBytes());
		}
		return bytes;
	}
	/**
	 * Usage since the newest stored reading: live mobile counters minus that row's total_bytes.
	 * Example: counters at 5000 and a last total of 3000 give 2000, or 2700 with isTR and 700
	 * already stored for today. With no stored row the result is 0.
	 */
	public long getTodayBytes(boolean isTR) {
		long bytes = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		long usedBytes = 0;
		DataStuff ds = getLastReport();
		if(ds != null && !TextUtils.isEmpty(ds.getTotalBytes())) {
			usedBytes = bytes - Long.parseLong(ds.getTotalBytes());
		}
		// counters went backwards (e.g. after a reboot), so count everything since then
		if(usedBytes < 0) {
			usedBytes = bytes;
		}
		// Earlier usage is carried forward only when today's row already exists; a new day starts
		// from the delta alone.
		if(ds != null && isTR) {
			usedBytes =usedBytes + Long.parseLong(ds.getTodayBytes());
		}
		return usedBytes;
	}
	/**
	 * Builds a daily row from the live counters; the timestamp is 23:59:59 of the report's day,
	 * yesterday for FI and today otherwise, so timestamp range queries pick rows by day.
	 */
	private ContentValues prepareContent (String reportID, Status status, boolean isTR) {
		ContentValues cValues = new ContentValues();
		long totalBytes = TrafficStats.getMobileRxBytes() + TrafficStats.getMobileTxBytes();
		long todayBytes = getTodayBytes(isTR);

		cValues.put(KEY_REPORT_ID, reportID);
		cValues.put(KEY_MONTH_ID, getMonthID(reportID));
		cValues.put(KEY_TODAY_BYTES, String.valueOf(todayBytes));
		cValues.put(KEY_TOTAL_BYTES, String.valueOf(totalBytes));
		cValues.put(KEY_STATUS, status.toString());
		if(status == Status.FI) {
			cValues.put(KEY_TIMESTAMP, String.valueOf(tillCalendar(getPrevEODCalendar()).getTimeInMillis()));
		}
		else {
			cValues.put(KEY_TIMESTAMP, String.valueOf(tillCalendar(getEODCalendar()).getTimeInMillis()));
		}
		Log.d("report", new Gson().toJson(cValues));
		return cValues;
	}
	/**
	 * Moves the given Calendar in place to 23:59:59.000 of its day and returns the same object.
	 */
	private Calendar tillCalendar(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
	/**
	 * Moves the given Calendar in place to midnight of its day; the caller's Calendar is changed,
	 * not copied.
	 */
	private Calendar fromCalendar(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal;
	}
	/**
	 * Rows from the first of the month five months back onward, newest first, without the FI
	 * report's row.
	 */
	public ArrayList<DataStuff> getGraphData () {
		// Five months back and then day 1 at midnight, so the range covers the current month and
		// the five before it.
		Calendar tCal = Calendar.getInstance();
		tCal.add(Calendar.MONTH, -5);
		tCal.set(Calendar.DAY_OF_MONTH, 1);
		Calendar fCal = fromCalendar(tCal);
		ArrayList<DataStuff> dataStuffs = new ArrayList<DataStuff>();
		String[] args = new String[]{String.valueOf(fCal.getTimeInMillis()), getFIReportID()};
		Cursor cursor = database.query(TABLE_DAILY_REPORT, null, KEY_TIMESTAMP + ">=? AND " + KEY_REPORT_ID + " !=? "
				, args
				, null, null, KEY_TIMESTAMP + " DESC");
		if (cursor.moveToFirst()) {
			do {
				dataStuffs.add(bindStuff(cursor));
			} 
			while (cursor.moveToNext());
		}
		cursor.close();
		return dataStuffs;
	}
	/**
	 * Rows from midnight six days ago onward, meaning today and the six days before, newest first,
	 * without the FI row.
	 */
	public ArrayList<DataStuff> getGraphDataWeekly () {
		Calendar tCal = Calendar.getInstance();
		tCal.add(Calendar.DAY_OF_MONTH, -6);
		Calendar fCal = fromCalendar(tCal);
		ArrayList<DataStuff> dataStuffs = new ArrayList<DataStuff>();
		String[] args = new String[]{String.valueOf(fCal.getTimeInMillis()), getFIReportID()};
		Cursor cursor = database.query(TABLE_DAILY_REPORT, null, KEY_TIMESTAMP + ">=? AND " + KEY_REPORT_ID + " !=? "
				, args
				, null, null, KEY_TIMESTAMP + " DESC");
		if (cursor.moveToFirst()) {
			do {
				dataStuffs.add(bindStuff(cursor));
			} 
			while (cursor.moveToNext());
		}
		cursor.close();
		return dataStuffs;
	}

	/**
	 * Daily rows timestamped from midnight of fromDate to 23:59:59 of tillDate, both ends
	 * included, newest first; both arguments are changed in place.
	 */
	public ArrayList<DataStuff> getUsedDataList (Calendar fromDate, Calendar tillDate) {

		Calendar fCal = fromCalendar(fromDate);
		Calendar tCal = tillCalendar(tillDate);
		ArrayList<DataStuff> dataStuffs = new ArrayList<DataStuff>();
		String[] args = new String[]{String.valueOf(fCal.getTimeInMillis()), String.valueOf(tCal.getTimeInMillis()), getFIReportID()};
		Cursor cursor = database.query(TABLE_DAILY_REPORT, null, KEY_TIMESTAMP + ">=? AND " + KEY_TIMESTAMP + " <=? AND " + KEY_REPORT_ID + " !=? "
				, args
				, null, null, KEY_TIMESTAMP + " DESC");
		if (cursor.moveToFirst()) {
			do {
				dataStuffs.add(bindStuff(cursor));
			} 
			while (cursor.moveToNext());
		}
		cursor.close();
		return dataStuffs;
	}

	/**
	 * Sums today_bytes over the rows from getUsedDataList; a sum of zero or less, including an
	 * empty range, returns 0.
	 */
	public long getUsedBytes (Calendar fromDate, Calendar tillDate) {

		ArrayList<DataStuff> list = getUsedDataList(fromDate, tillDate);
		long usedBytes = 0;

		for (DataStuff ds : list) {
			usedBytes = usedBytes + Long.parseLong(ds.getTodayBytes());
		}
		Calendar current = Calendar.getInstance();
		if(tillDate.get(Calendar.DATE) == current.get(Calendar.DATE)) {
			if(tillDate.get(Calendar.MONTH) == current.get(Calendar.MONTH)) {
				if(tillDate.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
				}
			}
		}
		if(usedBytes <= 0) {
			usedBytes =  0;
		}
		return usedBytes;
	}



	/**
	 * FI runs once, while no app FI ID is stored. It writes a per-uid row with today_bytes 0 under
	 * yesterday's ID. EOD writes only when lastNetwork is mobile or Wi-Fi. Always returns false.
	 */
	public synchronized boolean insertAppReport(Status status, int lastNetwork) throws Exception{
		if(status != null) {

			// The app FI ID is stored after the loop whatever each insert returned; uids without
			// counters are left out of the baseline.
			if(status == Status.FI && TextUtils.isEmpty(getFIAppReportID())) {
				String reportid = getFIID();

				ArrayList<Integer> runningApp = SettingPref.getInstalledApp(context);
				for(int uid : runningApp) {
					ContentValues cv = prepareAppContent(reportid, status, uid);
					if(cv  != null) {
						database.insert(TABLE_APP_REPORT, null, cv);
					}
				}
				setFIAppReportID(reportid);
			}
			if(status == Status.EOD) {
				
				// Other network values write nothing, so their traffic stays in the uid counters
				// and lands in the next delta taken on mobile or Wi-Fi.
				if(lastNetwork == SettingPref.NETWORK_MOBILE || lastNetwork == SettingPref.NETWORK_WIFI) {
					String reportid = getTodayAppReportID();
					ArrayList<Integer> runningApp = SettingPref.getInstalledApp(context);
					for(int uid : runningApp) {
						updateAppReport(reportid, status, lastNetwork, uid);
					}
				}
			}
		}
		return false;
	}

	/**
	 * Per-uid delta since that uid's latest row. If the counter is lower than the stored total,
	 * the whole counter is used. Example: stored 10000, now 12500, today's row 400 gives 2900 on
	 * mobile.
	 */
	private synchronized void updateAppReport (String reportid, Status status, int lastNetwork, int u) {
		// A uid is skipped only when both directions report UNSUPPORTED.
		long rBytes = TrafficStats.getUidRxBytes(u);
		long tBytes = TrafficStats.getUidTxBytes(u);
		if(rBytes == TrafficStats.UNSUPPORTED && tBytes == TrafficStats.UNSUPPORTED) {
			Log.e("eod report", u + " is not support");
		}
		else {
			Log.d("r id", reportid);
			ContentValues cv = new ContentValues();

			long totalBytes = (rBytes + tBytes);
			long usedBytes = 0;
			long todayTotal = 0;
			long lastTodayTotal = 0;
			boolean isTR = false;

			DataStuff ds = getLastAppReport(String.valueOf(u));
			if(ds != null) {
				long lastBytes = Long.parseLong(ds.getTotalBytes());
				if(totalBytes >= lastBytes) {
					usedBytes = totalBytes - lastBytes;
				}
				else {
					usedBytes = totalBytes;
				}
				// When the uid's newest row carries today's ID, that row is updated instead of
				// adding one, and its stored usage is carried forward.
				if(ds.getReportID().equals(reportid)) {
					System.err.println("equal " + reportid);
					isTR = true;
					lastTodayTotal = Long.parseLong(ds.getTodayBytes());
				}
			}
			else {
				usedBytes = totalBytes;
			}
			
			// With no traffic since the last reading nothing is written, so the previous total
			// stays the baseline.
			if(usedBytes <= 0) {
				Log.d("eod report", u + " is not used");
			}
			else {
				// only usage on mobile is counted into today's bytes
				todayTotal = (lastNetwork == SettingPref.NETWORK_MOBILE ? usedBytes : 0) + lastTodayTotal;
				// On Wi-Fi today's bytes stay as they were, but total_bytes still moves
				// forward, so that traffic never appears in a later delta.
				cv.put(KEY_REPORT_ID, reportid);
				cv.put(KEY_MONTH_ID, getMonthID(reportid));
				cv.put(KEY_TODAY_BYTES, String.valueOf(todayTotal));
				cv.put(KEY_TOTAL_BYTES, String.valueOf(totalBytes));
				cv.put(KEY_STATUS, status.toString());
				cv.put(KEY_APP_UID, String.valueOf(u));
				// Timestamp is the moment of the write, unlike daily rows, which use 23:59:59 of
				// their day.
				cv.put(KEY_TIMESTAMP, String.valueOf(Calendar.getInstance().getTimeInMillis()));
				if(isTR) {
					// Matched by day ID and uid, so repeated EOD calls in a day rewrite the same
					// app row.
					long i = database.update(TABLE_APP_REPORT, cv, KEY_REPORT_ID + " =? AND " + KEY_APP_UID + " =?", new String[]{reportid, String.valueOf(u)});
					Log.i("updated", i + "");
				}
				else {
					long rowid = database.insert(TABLE_APP_REPORT, null, cv);
					Log.i("insert", rowid + "");
				}
				Log.d("report app eod", new Gson().toJson(cv));
			}
			

		}

	}

	/**
	 * Baseline app row for FI: today_bytes 0 and the current uid counters as the total, stamped
	 * with the current time; null when the uid has no counters, which the caller skips.
	 */
	private ContentValues prepareAppContent(String reportID, Status status, int u) {
		long rBytes = TrafficStats.getUidRxBytes(u);
		long tBytes = TrafficStats.getUidTxBytes(u);
		if(rBytes == TrafficStats.UNSUPPORTED && tBytes == TrafficStats.UNSUPPORTED) {
			Log.e("fi report", u + " is not support");
			return null;
		}
		ContentValues cValues = new ContentValues();
		long totalBytes = rBytes + tBytes;
		long todayBytes = 0;
		
		cValues.put(KEY_REPORT_ID, reportID);
		cValues.put(KEY_MONTH_ID, getMonthID(reportID));
		cValues.put(KEY_TODAY_BYTES, String.valueOf(todayBytes));
		cValues.put(KEY_TOTAL_BYTES, String.valueOf(totalBytes));
		cValues.put(KEY_STATUS, status.toString());
		cValues.put(KEY_APP_UID, String.valueOf(u));
		cValues.put(KEY_TIMESTAMP, String.valueOf(getEODCalendar().getTimeInMillis()));
		Log.d("fi report", u + " reported");
		return cValues;
	}


	/**
	 * Each result carries only the uid and its summed bytes as strings, and other fields stay
	 * unset. Rows under the app FI ID are left out, and both Calendars are changed in place.
	 */
	public ArrayList<DataStuff> getUsedAppDataList (Calendar fromDate, Calendar tillDate, String uid) {

		Calendar fCal = fromCalendar(fromDate);
		Calendar tCal = tillCalendar(tillDate);
		ArrayList<DataStuff> dataStuffs = new ArrayList<DataStuff>();
		// sums today's bytes per app, optionally for a single app
		String query;
		String[] args;
		// Placeholders are bound in order, so the uid argument leads in the filtered query.
		if(uid == null) {
			query = "SELECT "+KEY_APP_UID+", sum("+KEY_TODAY_BYTES+") FROM " + TABLE_APP_REPORT +
					" WHERE " + KEY_TIMESTAMP + " >= ? AND " + KEY_TIMESTAMP + " <= ? AND " + KEY_REPORT_ID + " !=?  GROUP BY "+KEY_APP_UID;
			args = new String[]{String.valueOf(fCal.getTimeInMillis()), String.valueOf(tCal.getTimeInMillis()), getFIAppReportID()};	
		}
		else {
			query = "SELECT "+KEY_APP_UID+", sum("+KEY_TODAY_BYTES+") FROM " + TABLE_APP_REPORT +
					" WHERE " + KEY_APP_UID + " = ? AND "+KEY_TIMESTAMP + " >= ? AND " + KEY_TIMESTAMP + " <= ? AND " + KEY_REPORT_ID + " !=?  GROUP BY "+KEY_APP_UID;
			args = new String[]{uid, String.valueOf(fCal.getTimeInMillis()), String.valueOf(tCal.getTimeInMillis()), getFIAppReportID()};	
		}
		System.err.println(query);

		Log.i("date filter ", fCal.getTime().toLocaleString() + " to " +tCal.getTime().toLocaleString());
		Cursor cursor = database.rawQuery(query, args);
		if (cursor.moveToFirst()) {
			do {
				DataStuff ds = new DataStuff();
				ds.setAppUID(cursor.getString(0));
				ds.setTodayBytes(cursor.getString(1));
				dataStuffs.add(ds);
			} 
			while (cursor.moveToNext());
		}
		cursor.close();
		return dataStuffs;
	}
	
	/**
	 * Total of today_bytes across all apps in the range, with rows under the app FI ID left out.
	 */
	public long getUsedAppDataTotal (Calendar fromDate, Calendar tillDate) {

		Calendar fCal = fromCalendar(fromDate);
		Calendar tCal = tillCalendar(tillDate);
		String query = "SELECT sum("+KEY_TODAY_BYTES+") FROM " + TABLE_APP_REPORT +
				" WHERE " + KEY_TIMESTAMP + " >= ? AND " + KEY_TIMESTAMP + " <= ? AND " + KEY_REPORT_ID + " !=? ";
		String[] args = new String[]{String.valueOf(fCal.getTimeInMillis()), String.valueOf(tCal.getTimeInMillis()), getFIAppReportID()};
		System.err.println(query);
		System.err.println(args[0] + ", " +args[1] + "," +args[2] );

		long total = 0;
		Cursor cursor = database.rawQuery(query, args);
		try {
			if (cursor.moveToFirst()) {
				String s = cursor.getString(0);
				System.err.println("s " + s);
				// With no matching rows SQLite's sum gives NULL, parseLong throws
				// NumberFormatException, and the result stays 0.
				total = Long.parseLong(s);
			} 
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return total;
	}
}
