/*
 * Creates and versions the app's SQLite file, building the daily report, data plan and app report
 * tables from the shared DBQuery statements the first time it is opened.
 */
package wm.mydataconsumption.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper implements DBQuery{

	public static final String dbName= "my_data_consumption.sqldb";

	public DBHandler(Context context) {
		super(context, dbName, null, DATABASE_VERSION);
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(QUERY_DAILY_REPOT_TABLE);
		db.execSQL(QUERY_DATA_PLAN_TABLE);
		db.execSQL(QUERY_APP_REPOT_TABLE);
	}
	/**
	 * An upgrade drops all three tables and rebuilds them empty, so stored reports do not survive
	 * a version change.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(QUERY_DROP_DAILY_REPORT);
		db.execSQL(QUERY_DROP_APP_REPORT);
		db.execSQL(QUERY_DROP_DATA_PLAN);
		onCreate(db);
	}
}
