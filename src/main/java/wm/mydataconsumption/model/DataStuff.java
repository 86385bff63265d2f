/*
 * Carries one usage report: report and month ids, today's and total byte counts kept as strings, a
 * status and a timestamp, plus an optional app uid. The constructors that take status as text turn
 * it into a Status through Status.get.
 */
package wm.mydataconsumption.model;

import android.text.TextUtils;

import java.io.Serializable;

public class DataStuff implements Serializable {

	public enum Status {

		FI, EOD, BOOTUP, NONE;

		/**
		 * Matches the exact enum name, so "EOD" gives EOD, while "eod", an empty string or null
		 * all give NONE.
		 */
		public static Status get(String name) {
			if (name == null) return NONE;
			return name.equals(FI.toString()) ? FI : name.equals(BOOTUP.toString()) ? BOOTUP : name.equals(EOD.toString()) ? EOD : NONE;
		}

	}

	private static final long serialVersionUID = -8725166428176527315L;
	private String reportID;
	private String monthID;
	private String todayBytes;
	private String totalBytes;
	private Status status;
	private String timeStamp;
	
	private String appUID;

	public DataStuff() {}

	public DataStuff(String reportID, String monthID, String todayBytes, String totalBytes, Status status, String timeStamp) {
		super();
		this.reportID = reportID;
		this.monthID = monthID;
		this.todayBytes = todayBytes;
		this.totalBytes = totalBytes;
		this.status = status;
		this.timeStamp = timeStamp;
	}
	
	public DataStuff(String reportID, String monthID, String todayBytes, String totalBytes, String status, String timeStamp) {
		this(reportID, monthID, todayBytes, totalBytes, Status.get(status), timeStamp);
	}
	
	/**
	 * Same as the six-argument string constructor, then also records which app the report belongs
	 * to.
	 */
	public DataStuff(String reportID, String monthID, String todayBytes, String totalBytes, String status, String timeStamp, String appUID) {
		this(reportID, monthID, todayBytes, totalBytes, Status.get(status), timeStamp);
		this.appUID = appUID;
	}

	public String getReportID() {
		return reportID;
	}

	/**
	 * Despite its name, this writes reportID, the value getReportID returns.
	 */
	public void setDateID(String dateID) {
		this.reportID = dateID;
	}

	public String getMonthID() {
		return monthID;
	}

	public void setMonthID(String monthID) {
		this.monthID = monthID;
	}

	public String getTodayBytes() {
		// Null or empty counts read as "0", so callers that parse the result get zero instead of a
		// parse failure on a missing value.
		if (TextUtils.isEmpty(todayBytes)) {
			return "0";
		}
		return todayBytes;
	}

	public void setTodayBytes(String todayBytes) {
		this.todayBytes = todayBytes;
	}

	public String getTotalBytes() {
		return totalBytes;
	}

	public void setTotalBytes(String totalBytes) {
		this.totalBytes = totalBytes;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getAppUID() {
		return appUID;
	}

	public void setAppUID(String appUID) {
		this.appUID = appUID;
	}

}
