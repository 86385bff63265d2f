/*
 * Lists contact entries through TitleTextAdapter, showing each entry's contact type, such as
 * Email, as the row title and its contact value beneath.
 */
package wm.mydataconsumption.adapter;

import android.content.Context;

import java.util.ArrayList;

import wm.mydataconsumption.model.contactUsList;

public class ContactUsAdapter extends TitleTextAdapter<contactUsList> {

	public ContactUsAdapter(Context context, ArrayList<contactUsList> list) {
		super(context, list);
	}

	@Override
	String getTitle(contactUsList item) {
		return item.getContactType();
	}

	@Override
	String getText(contactUsList item) {
		return item.getContactValue();
	}
}
