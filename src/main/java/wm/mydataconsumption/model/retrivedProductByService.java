package wm.mydataconsumption.model;

import java.util.ArrayList;

/**
 * The Our Products response: its products under "product".
 */
public class retrivedProductByService {
	ArrayList<product> product;

	public ArrayList<product> getProduct() {
		return product;
	}
}
