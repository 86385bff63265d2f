// Stand-in for achartengine's XYMultipleSeriesDataset: a list of series.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {

	private final List<XYSeries> series = new ArrayList<>();

	public void addSeries(XYSeries xySeries) {
		series.add(xySeries);
	}
}
