/*
 * Lists disclaimer entries through TitleTextAdapter, putting each entry's disclaimer title in the
 * row title and its disclaimer text in the row text.
 */
package wm.mydataconsumption.adapter;

import android.content.Context;

import java.util.ArrayList;

import wm.mydataconsumption.model.disclaimerData;

public class DisclaimerAdapter extends TitleTextAdapter<disclaimerData> {

	public DisclaimerAdapter(Context context, ArrayList<disclaimerData> list) {
		super(context, list);
	}

	@Override
	String getTitle(disclaimerData item) {
		return item.getDisclaimerTitle();
	}

	@Override
	String getText(disclaimerData item) {
		return item.getDisclaimertext();
	}
}
