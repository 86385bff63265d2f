package wm.mydataconsumption.model;

/**
 * One way to reach us, such as "Email" and its address.
 */
public class contactUsList {
	String contactType, contactValue;

	public String getContactType() {
		return contactType;
	}

	public String getContactValue() {
		return contactValue;
	}
}
