// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

/**
 * Draws nothing; it only keeps the dataset, renderer and listeners it is given.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;
	private final List<ZoomListener> zoomListeners = new ArrayList<ZoomListener>();
	private final List<PanListener> panListeners = new ArrayList<PanListener>();

	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	public void repaint() {
		invalidate();
	}

	/** Nothing is ever selected in the stand-in. */
	public SeriesSelection getCurrentSeriesAndPoint() {
		return null;
	}

	/** Returns the axis minimums as x and y. */
	public double[] toRealPoint(int scale) {
		return new double[] { renderer.getXAxisMin(), renderer.getYAxisMin() };
	}

	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {
		zoomListeners.add(listener);
	}

	public void addPanListener(PanListener listener) {
		panListeners.add(listener);
	}
}
