/*
 * A FAQ or help category whose field names match the service JSON keys; its secDTO sections become
 * the category's children on the page.
 */
package wm.mydataconsumption.model;

import java.util.ArrayList;

/**
 * One FAQ category with its sections.
 */
public class catList {
	String categoryName, categoryDescription;
	ArrayList<secDTO> secDTO;

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryDescription() {
		return categoryDescription;
	}

	public ArrayList<secDTO> getSecDTO() {
		return secDTO;
	}
}
