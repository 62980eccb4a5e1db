// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine;

import android.content.Context;
import android.view.View;

import org.achartengine.model.SeriesSelection;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.tools.PanListener;
import org.achartengine.tools.ZoomListener;

/**
 * Draws nothing; a plain view over the dataset and renderer it is given.
 */
public class GraphicalView extends View {
	private final XYMultipleSeriesRenderer renderer;

	/**
	 * The dataset is dropped, whereas AChartEngine's view draws its chart from the data.
	 */
	public GraphicalView(Context context, XYMultipleSeriesDataset dataset,
			XYMultipleSeriesRenderer renderer) {
		super(context);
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

	/** The stand-in is never zoomed or panned, so the listeners are not called. */
	public void addZoomListener(ZoomListener listener, boolean onButtons, boolean onPinch) {}

	public void addPanListener(PanListener listener) {}
}
