// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

/** Keeps the series colour; the other display settings are dropped. */
public class XYSeriesRenderer implements Serializable {
	private int color;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	/**
	 * These setters drop their argument; AChartEngine stores each for drawing.
	 */
	public void setLineWidth(float lineWidth) {}
	public void setPointStyle(PointStyle pointStyle) {}
	public void setFillPoints(boolean fillPoints) {}
	public void setPointStrokeWidth(float pointStrokeWidth) {}
}
