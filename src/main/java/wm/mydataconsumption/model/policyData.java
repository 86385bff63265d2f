package wm.mydataconsumption.model;

/**
 * One privacy policy entry: a title and its text.
 */
public class policyData {
	String policyTitle, policyText;

	public String getPolicyTitle() {
		return policyTitle;
	}

	public String getPolicyText() {
		return policyText;
	}
}
