package wm.mydataconsumption.model;

import java.util.ArrayList;

/**
 * The Contact Us response: its entries under "contactUsList".
 */
public class ContactUsDto {
	ArrayList<contactUsList> contactUsList;

	public ArrayList<contactUsList> getContactUsList() {
		return contactUsList;
	}
}
