package wm.mydataconsumption.model;

/**
 * One FAQ section: its name and an HTML description.
 */
public class secDTO {
	String sectionName, sectionDescription;

	public String getSectionName() {
		return sectionName;
	}

	public String getSectionDescription() {
		return sectionDescription;
	}
}
