// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine.tools;

public interface ZoomListener {
	void zoomApplied(ZoomEvent e);

	void zoomReset();
}
