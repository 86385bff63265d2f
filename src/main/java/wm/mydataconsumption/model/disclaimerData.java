/*
 * Plain holder for one disclaimer entry: a numeric value, a priority, and a title with its text,
 * filled through setters and listed inside retrivedDisclaimerByService; each method only reads or
 * writes one field.
 */
package wm.mydataconsumption.model;

public class disclaimerData {
	int disclaimerData;
	int priority;
	String disclaimerTitle,disclaimertext;
	public int getDisclaimerData() {
		return disclaimerData;
	}
	public void setDisclaimerData(int disclaimerData) {
		this.disclaimerData = disclaimerData;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getDisclaimerTitle() {
		return disclaimerTitle;
	}
	public void setDisclaimerTitle(String disclaimerTitle) {
		this.disclaimerTitle = disclaimerTitle;
	}
	public String getDisclaimertext() {
		return disclaimertext;
	}
	public void setDisclaimertext(String disclaimertext) {
		this.disclaimertext = disclaimertext;
	}
	
}
