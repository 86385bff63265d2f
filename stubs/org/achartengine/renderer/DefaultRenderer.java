// Stand-in for achartengine's DefaultRenderer: the series renderers and the pie's start angle.
// The stand-in view draws no labels, values or legend and takes no touches, so the setters for
// those keep nothing.
package org.achartengine.renderer;

import java.util.ArrayList;
import java.util.List;

public class DefaultRenderer {

	private final List<SimpleSeriesRenderer> renderers = new ArrayList<>();
	private float startAngle;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeAllRenderers() {
		renderers.clear();
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public float getStartAngle() {
		return startAngle;
	}

	public void setStartAngle(float startAngle) {
		this.startAngle = startAngle;
	}

	public void setLabelsColor(int color) {
	}

	public void setDisplayValues(boolean display) {
	}

	public void setZoomEnabled(boolean enabled) {
	}

	public void setPanEnabled(boolean enabled) {
	}

	public void setLegendTextSize(float size) {
	}

	public void setLabelsTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}
}
