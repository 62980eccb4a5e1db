// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine.renderer;

import android.graphics.Paint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps the axis ranges, pan limits, x text labels and series renderers. The display settings are
 * taken and dropped, since the stand-in draws nothing.
 */
public class XYMultipleSeriesRenderer implements Serializable {
	/**
	 * Unset bounds read 0 here; AChartEngine starts them at a marker meaning unset and fits the
	 * chart to the data.
	 */
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private double[] panLimits;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	public double getXAxisMin() {
		return xAxisMin;
	}

	public void setXAxisMin(double min) {
		xAxisMin = min;
	}

	public double getXAxisMax() {
		return xAxisMax;
	}

	public void setXAxisMax(double max) {
		xAxisMax = max;
	}

	public double getYAxisMin() {
		return yAxisMin;
	}

	public void setYAxisMin(double min) {
		yAxisMin = min;
	}

	public double getYAxisMax() {
		return yAxisMax;
	}

	public void setYAxisMax(double max) {
		yAxisMax = max;
	}

	public double[] getPanLimits() {
		return panLimits;
	}

	public void setPanLimits(double[] limits) {
		panLimits = limits;
	}

	public void addXTextLabel(double x, String text) {
		xTextLabels.put(x, text);
	}

	public void clearXTextLabels() {
		xTextLabels.clear();
	}

	/** The x positions that carry a text label, in ascending order. */
	public Double[] getXTextLabelLocations() {
		return xTextLabels.keySet().toArray(new Double[0]);
	}

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		renderers.add(renderer);
	}

	public void removeAllRenderers() {
		renderers.clear();
	}

	public int getSeriesRendererCount() {
		return renderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return renderers.get(index);
	}

	public void setApplyBackgroundColor(boolean apply) {}
	public void setBackgroundColor(int color) {}
	public void setMarginsColor(int color) {}
	public void setGridColor(int color) {}
	public void setShowGrid(boolean show) {}
	public void setAxisTitleTextSize(float size) {}
	public void setChartTitleTextSize(float size) {}
	public void setLabelsTextSize(float size) {}
	public void setLegendTextSize(float size) {}
	public void setPanEnabled(boolean x, boolean y) {}
	public void setZoomEnabled(boolean enabled) {}
	public void setZoomEnabled(boolean x, boolean y) {}
	public void setMargins(int[] margins) {}
	public void setZoomButtonsVisible(boolean visible) {}
	public void setShowLegend(boolean show) {}
	public void setXLabels(int count) {}
	public void setYLabels(int count) {}
	public void setShowCustomTextGrid(boolean show) {}
	public void setYLabelsColor(int scale, int color) {}
	public void setXLabelsColor(int color) {}
	public void setLabelsColor(int color) {}
	public void setYLabelsAlign(Paint.Align align) {}
	public void setYLabelsAlign(Paint.Align align, int scale) {}
	public void setBarSpacing(double spacing) {}
	public void setClickEnabled(boolean enabled) {}
	public void setSelectableBuffer(int buffer) {}
	public void setInScroll(boolean inScroll) {}
	public void setLegendHeight(int height) {}
	public void setPointSize(float size) {}
}
