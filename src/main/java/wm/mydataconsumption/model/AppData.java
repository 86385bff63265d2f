/*
 * Holds one app's row for display: its name, icon, usage record, a date label and a byte total.
 * All state is set and read through plain accessors, and the class is marked Serializable so it
 * can be passed as a whole.
 */
package wm.mydataconsumption.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class AppData implements Serializable{
	
/**
 * The uid of the "Android OS" row, which holds the bytes that no listed app claims.
 */
public static final String OS_UID = "98219281921982319383123";
	
	private static final long serialVersionUID = 1L;
	private String name;
	private Drawable drawable;
	private DataStuff dataStuff;
	private String dateLabel;
	/**
	 * Stored as a double, unlike the string byte counts kept in DataStuff.
	 */
	private double totalBytes;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	public DataStuff getDataStuff() {
		return dataStuff;
	}
	public void setDataStuff(DataStuff dataStuff) {
		this.dataStuff = dataStuff;
	}
	public String getDateLabel() {
		return dateLabel;
	}
	public void setDateLabel(String dateLabel) {
		this.dateLabel = dateLabel;
	}
	public double getTotalBytes() {
		return totalBytes;
	}
	public void setTotalBytes(double totalBytes) {
		this.totalBytes = totalBytes;
	}
}
