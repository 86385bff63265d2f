/*
 * Holds the shared schema: table and column names, CREATE and DROP statements and the version.
 * DBHandler and DBOpt read these constants by implementing the interface.
 */
package wm.mydataconsumption.db;

public interface DBQuery {

	String SQLITE_PASS_PHRASE 				= "YOUR_SQLITE_PASS_PHRASE";

	/**
	 * Raising this makes DBHandler drop and recreate every table, losing stored reports.
	 */
	int DATABASE_VERSION 					= 1;

	String TABLE_DAILY_REPORT				= "tbl_daily_report";
	String TABLE_DATA_PLAN					= "tbl_data_plan";
	String TABLE_APP_REPORT					= "tbl_app_report";

	/**
	 * Day ID column, written in ddMMyyyy form by DBOpt.
	 */
	String KEY_REPORT_ID					= "date_id";
	String KEY_MONTH_ID						= "month_id";
	String KEY_TODAY_BYTES					= "today_bytes";
	String KEY_TOTAL_BYTES					= "total_bytes";
	String KEY_STATUS						= "status";
	String KEY_TIMESTAMP					= "timestamp";
	String KEY_APP_UID						= "app_uid";

	String KEY_PLAN_ID						= "plan_id";
	String KEY_START_DATE					= "start";
	String KEY_END_DATE						= "end";
	String KEY_DATA_BYTES					= "bytes";

	/**
	 * Every column is TEXT and there is no key, so byte counts and timestamps are stored as
	 * strings, and DBOpt chooses between update and insert itself.
	 */
	String QUERY_DAILY_REPOT_TABLE			= "CREATE TABLE " +TABLE_DAILY_REPORT+ "(" +KEY_REPORT_ID+ " TEXT, " +KEY_MONTH_ID+ " TEXT, " +
											  KEY_TODAY_BYTES+ " TEXT, " +KEY_TOTAL_BYTES+ " TEXT, " +
											  KEY_STATUS+ " TEXT," +
											  KEY_TIMESTAMP+ " TEXT )";
	/**
	 * Same columns as the daily table plus the app uid.
	 */
	String QUERY_APP_REPOT_TABLE			= "CREATE TABLE " +TABLE_APP_REPORT+ "(" +KEY_REPORT_ID+ " TEXT, " +KEY_MONTH_ID+ " TEXT, " +
											KEY_APP_UID+ " TEXT, " +
											KEY_TODAY_BYTES+ " TEXT, " +KEY_TOTAL_BYTES+ " TEXT, " +
											KEY_STATUS+ " TEXT," +
											KEY_TIMESTAMP+ " TEXT )";
	String QUERY_DATA_PLAN_TABLE			= "CREATE TABLE " +TABLE_DATA_PLAN+ "(" +KEY_PLAN_ID+ " TEXT, " +KEY_START_DATE+ " TEXT, "+
											KEY_END_DATE+ " TEXT, " +KEY_DATA_BYTES+ " TEXT, " +
											KEY_TIMESTAMP+ " TEXT )";


	String QUERY_DROP_DAILY_REPORT			= "DROP TABLE IF EXISTS " + TABLE_DAILY_REPORT;
	String QUERY_DROP_APP_REPORT			= "DROP TABLE IF EXISTS " + TABLE_APP_REPORT;
	String QUERY_DROP_DATA_PLAN				= "DROP TABLE IF EXISTS " + TABLE_DATA_PLAN;

}
