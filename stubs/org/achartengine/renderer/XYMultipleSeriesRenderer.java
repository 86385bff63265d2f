// Stand-in for achartengine's XYMultipleSeriesRenderer: its axis settings keep nothing, since the
// stand-in bar view draws nothing.
package org.achartengine.renderer;

public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public void setAxisTitleTextSize(float size) {
	}

	public void setXLabels(int labels) {
	}

	public void setYLabels(int labels) {
	}

	public void addXTextLabel(double x, String text) {
	}
}
