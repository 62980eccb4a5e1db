// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine.renderer;

import java.io.Serializable;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer implements Serializable {
	private int color;
	private float lineWidth;
	private PointStyle pointStyle;
	private boolean fillPoints;
	private float pointStrokeWidth;

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setLineWidth(float lineWidth) {
		this.lineWidth = lineWidth;
	}

	public void setPointStyle(PointStyle pointStyle) {
		this.pointStyle = pointStyle;
	}

	public void setFillPoints(boolean fillPoints) {
		this.fillPoints = fillPoints;
	}

	public void setPointStrokeWidth(float pointStrokeWidth) {
		this.pointStrokeWidth = pointStrokeWidth;
	}
}
