package wm.mydataconsumption.model;

/**
 * One About Us entry: a title and its text.
 */
public class aboutUsList {
	String title, description;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
}
