package RalriTia;

//
// Internal pixel function that returns one of two values depending on which side of an axis position
// the pixel is.
//
final class AxisLabelOffset extends PixelFunction
{
	// The pixel position of the axis value.
	private int position;

	// The chart, layer, axis, value and alignments of the axis.
	private XYChart chart;
	private Layer layer;
	private Axis axis;
	private double value;
	private int alignLow;
	private int alignHigh;
	/**
	 * For a vertical axis the comparison uses y instead of x.
	 */
	private boolean vertical;

	// Whether initialized or not
	private boolean computed;

	/// <summary>
	/// Constructor.
	/// </summary>
	/// <param name="chart">The chart object.</param>
	/// <param name="layer">The layer that contains the plot area being evaluated.</param>
	/// <param name="axis">The axis referenced.</param>
	/// <param name="value">The value of the axis to align.</param>
	/// <param name="alignLow">The alignment value to use before the axis.</param>
	/// <param name="alignHigh">The alignment value to use after the axis.</param>
	AxisLabelOffset(XYChart chart, Layer layer, Axis axis, double value, int alignLow, int alignHigh)
	{
		this.chart = chart;
		this.layer = layer;
		this.axis = axis;
		this.value = value;
		this.alignLow = alignLow;
		this.alignHigh = alignHigh;
		computed = false;
	}

	//
	// Returns the value for the given pixel.
	//
	final int valueAt(int x, int y)
	{
		// The layout is computed on the first valueAt call rather than at construction. The flag
		// also makes the swap happen only once, since a second swap would undo it.
		if (!computed)
		{
			computed = true;
			computeLayout();
		}

		// Pixels at or before the position get alignLow.
		return (position >= (vertical ? y : x)) ? alignLow : alignHigh;
	}

	//
	// Compute the pixel position of the value and the orientation during initialization.
	//
	private void computeLayout()
	{
		// The value is mapped using the x scale if the orientation of the axis differs from that
		// of the y-axis of the chart, otherwise using the y scale of the axis.
		vertical = axis.isVertical();
		// An axis whose orientation differs from the chart's y-axis maps through the x scale.
		boolean isXAxis = vertical ^ chart.yAxis().isVertical();

		// Get the pixel coordinates of the axis.
		double axisPos = isXAxis ? (layer == null ? chart.xToPixelExact(value) : layer.toPixelX(value)) :
			(layer == null ? chart.yToPixelExact(value, axis) : layer.toPixelY(value, axis));
		// The position is floored, so 10.7 becomes 10.
		position = (int)Math.floor(axisPos);

		// swap alignLow and alignHigh if the axis is reversed
		if (axis.isReversedRange() ^ vertical)
		{
			int swapTmp = alignLow;
			alignLow = alignHigh;
			alignHigh = swapTmp;
		}
	}
};
