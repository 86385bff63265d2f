package wm.mydataconsumption.model;

import java.util.ArrayList;

/**
 * The FAQ and Help response: its categories under "catList".
 */
public class getFAQList {
	ArrayList<catList> catList;

	public ArrayList<catList> getCatList() {
		return catList;
	}
}
