package wm.mydataconsumption.model;

import java.util.ArrayList;

/**
 * The About Us response: its entries under "aboutUsList".
 */
public class AboutUsDto {
	ArrayList<aboutUsList> aboutUsList;

	public ArrayList<aboutUsList> getAboutUsList() {
		return aboutUsList;
	}
}
