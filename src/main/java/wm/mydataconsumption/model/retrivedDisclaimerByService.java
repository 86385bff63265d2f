/*
 * Plain holder for a disclaimer response: an integer return status, a disclaimer id and priority,
 * and the list of disclaimerData entries. The getter hands back the stored list itself, so changes
 * made through it show in this object.
 */
package wm.mydataconsumption.model;

import java.util.ArrayList;

public class retrivedDisclaimerByService {
	ArrayList<disclaimerData> disclaimerData;
	int returnStatus,disclaimerId,priority;
	public ArrayList<disclaimerData> getDisclaimerData() {
		return disclaimerData;
	}
	public void setDisclaimerData(ArrayList<disclaimerData> disclaimerData) {
		this.disclaimerData = disclaimerData;
	}
	public int getDisclaimerId() {
		return disclaimerId;
	}
	public void setDisclaimerId(int disclaimerId) {
		this.disclaimerId = disclaimerId;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public int getReturnStatus() {
		return returnStatus;
	}
	public void setReturnStatus(int returnStatus) {
		this.returnStatus = returnStatus;
	}
	
}
