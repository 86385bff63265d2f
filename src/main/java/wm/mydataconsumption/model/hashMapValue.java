/*
 * Plain holder pairing a numeric string id with a string value and its language translation; every
 * method only reads or writes one of these three fields.
 */
package wm.mydataconsumption.model;

public class hashMapValue {
	int stringId;
	String languageTranslation,stringValue;
	public String getLanguageTranslation() {
		return languageTranslation;
	}
	public void setLanguageTranslation(String languageTranslation) {
		this.languageTranslation = languageTranslation;
	}
	public String getStringValue() {
		return stringValue;
	}
	public void setStringValue(String stringValue) {
		this.stringValue = stringValue;
	}
	public int getStringId() {
		return stringId;
	}
	public void setStringId(int stringId) {
		this.stringId = stringId;
	}
	
}
