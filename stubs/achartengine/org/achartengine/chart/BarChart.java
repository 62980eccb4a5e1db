// Stand-in for the AChartEngine chart library, which no registry here serves.
// It holds only the members this app calls.
package org.achartengine.chart;

public class BarChart {

	/**
	 * AChartEngine also has STACKED.
	 */
	public enum Type {
		DEFAULT
	}
}
