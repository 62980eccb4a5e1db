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
 * Keeps every setting as a plain field. Axis ranges, pan limits, x text labels and the series
 * renderers can be read back.
 */
public class XYMultipleSeriesRenderer implements Serializable {
	private double xAxisMin, xAxisMax, yAxisMin, yAxisMax;
	private double[] panLimits;
	private final Map<Double, String> xTextLabels = new TreeMap<Double, String>();
	private final List<XYSeriesRenderer> renderers = new ArrayList<XYSeriesRenderer>();

	private boolean applyBackgroundColor, showGrid, showLegend, showCustomTextGrid;
	private boolean panXEnabled, panYEnabled, zoomEnabled, zoomXEnabled, zoomYEnabled;
	private boolean zoomButtonsVisible, clickEnabled, inScroll;
	private int backgroundColor, marginsColor, gridColor, labelsColor, xLabelsColor, yLabelsColor;
	private int xLabels, yLabels, selectableBuffer, legendHeight;
	private float axisTitleTextSize, chartTitleTextSize, labelsTextSize, legendTextSize, pointSize;
	private int[] margins;
	private Paint.Align yLabelsAlign;
	private double barSpacing;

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

	public String getXTextLabel(Double x) {
		return xTextLabels.get(x);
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

	public void setApplyBackgroundColor(boolean apply) {
		applyBackgroundColor = apply;
	}

	public void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setGridColor(int color) {
		gridColor = color;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setPanEnabled(boolean x, boolean y) {
		panXEnabled = x;
		panYEnabled = y;
	}

	public void setZoomEnabled(boolean enabled) {
		zoomEnabled = enabled;
	}

	public void setZoomEnabled(boolean x, boolean y) {
		zoomXEnabled = x;
		zoomYEnabled = y;
	}

	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setShowCustomTextGrid(boolean show) {
		showCustomTextGrid = show;
	}

	public void setYLabelsColor(int scale, int color) {
		yLabelsColor = color;
	}

	public void setXLabelsColor(int color) {
		xLabelsColor = color;
	}

	public void setLabelsColor(int color) {
		labelsColor = color;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align, int scale) {
		yLabelsAlign = align;
	}

	public void setBarSpacing(double spacing) {
		barSpacing = spacing;
	}

	public void setClickEnabled(boolean enabled) {
		clickEnabled = enabled;
	}

	public void setSelectableBuffer(int buffer) {
		selectableBuffer = buffer;
	}

	public void setInScroll(boolean inScroll) {
		this.inScroll = inScroll;
	}

	public void setLegendHeight(int height) {
		legendHeight = height;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}
}
