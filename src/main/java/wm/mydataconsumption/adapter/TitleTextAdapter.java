/*
 * Base for the four title-and-text adapters: a subclass only chooses which two strings of an item
 * to show, and getView binds them into a list_row layout.
 */
package wm.mydataconsumption.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import wm.mydataconsumption.R;

/**
 * Shows each item of the caller's list (kept, not copied) as a title over its text in list_row.
 */
abstract class TitleTextAdapter<T> extends ArrayAdapter<T> {

	TitleTextAdapter(Context context, ArrayList<T> items) {
		// Resource id 0 is passed because getView inflates list_row itself, so ArrayAdapter never
		// builds a row from it.
		super(context, 0, items);
	}

	abstract String getTitle(T item);

	abstract String getText(T item);

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row from the ListView is kept and only its two texts are rewritten.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.list_row, parent, false);
		}
		T item = getItem(position);
		((TextView) view.findViewById(R.id.row_title)).setText(getTitle(item));
		((TextView) view.findViewById(R.id.row_text)).setText(getText(item));
		return view;
	}
}
