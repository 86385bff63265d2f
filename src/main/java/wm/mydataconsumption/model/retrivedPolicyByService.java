/*
 * Plain holder for a policy response: its return status and app id as strings, an integer policy
 * id and priority, and the list of policyData entries. Unlike retrivedDisclaimerByService it keeps
 * the return status as text, and each accessor only reads or writes one field.
 */
package wm.mydataconsumption.model;

import java.util.ArrayList;

public class retrivedPolicyByService {
	ArrayList<policyData> policyData;
	int policy_id,priority;
	String returnStatus,appID;
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getReturnStatus() {
		return returnStatus;
	}
	public void setReturnStatus(String returnStatus) {
		this.returnStatus = returnStatus;
	}
	
	public int getPolicy_id() {
		return policy_id;
	}
	public void setPolicy_id(int policy_id) {
		this.policy_id = policy_id;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public ArrayList<policyData> getPolicyData() {
		return policyData;
	}
	public void setPolicyData(ArrayList<policyData> policyData) {
		this.policyData = policyData;
	}
	
}
