// Stand-in for achartengine's CategorySeries: named values in order.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores named values in order; unlike achartengine's series, names and title cannot be read back.
 */
public class CategorySeries {

	private final String title;
	private final List<String> categories = new ArrayList<>();
	private final List<Double> values = new ArrayList<>();

	public CategorySeries(String title) {
		this.title = title;
	}

	public void add(String category, double value) {
		categories.add(category);
		values.add(value);
	}

	public void add(double value) {
		add(String.valueOf(values.size()), value);
	}

	public void clear() {
		categories.clear();
		values.clear();
	}

	public int getItemCount() {
		return values.size();
	}

	public double getValue(int index) {
		return values.get(index);
	}

	/**
	 * The values as points (1, v1), (2, v2), ...
	 */
	public XYSeries toXYSeries() {
		XYSeries xy = new XYSeries(title);
		for (int i = 0; i < values.size(); i++) {
			xy.add(i + 1, values.get(i));
		}
		return xy;
	}
}
