/*
 * Fills TitleTextAdapter's rows with About Us entries, putting each entry's title in the row title
 * and its description in the row text below.
 */
package wm.mydataconsumption.adapter;

import android.content.Context;

import java.util.ArrayList;

import wm.mydataconsumption.model.aboutUsList;

public class AboutUsAdapter extends TitleTextAdapter<aboutUsList> {

	public AboutUsAdapter(Context context, ArrayList<aboutUsList> list) {
		super(context, list);
	}

	@Override
	String getTitle(aboutUsList item) {
		return item.getTitle();
	}

	@Override
	String getText(aboutUsList item) {
		return item.getDescription();
	}
}
