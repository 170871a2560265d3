package RalriTia;

//
// Internal class for linear y-axis coordinate mapping.
//
final class LinearAxisMapper extends PointMapper
{
	/**
	 * range doubles as the divisor in map, so the ratio is measured in units of the whole data
	 * range.
	 */
	private double range;
	private int pixelLength;
	private int start;

	/// <summary>
	/// Construct an object that does a linear data coordinate to pixel position mapping.
	/// </summary>
	/// <param name="range">The data range of the y-axis.</param>
	/// <param name="start">The starting pixel position.</param>
	/// <param name="pixelLength">pixel length of the data range.</param>
	LinearAxisMapper(double range, int start, int pixelLength)
	{
		this.range = range;
		this.pixelLength = pixelLength;
		this.start = start;
	}

	/// <summary>
	/// <para>Perform a data coordinate to pixel position mapping for a given point.</para>
	/// </summary>
	/// <param name="x">The x-value of the point to map.</param>
	/// <param name="y">The y-value of the point to map.</param>
	/// <returns>The mapped point.</returns>
	final BoundingBox map(int x, int y)
	{
		// A positive range is its own reference; otherwise range + start is used. Example: range
		// 10, x 5 gives a ratio of 0.5.
		double yRatio = ((range > 0 ? range : range + start) - x) / range;
		if (yRatio < 0)
		{
			// A negative ratio marks the point with top -1, and bottom is not written here.
			point.top = -1;
		}
		else if (yRatio == 0)
		{
			point.top = pixelLength / 2;
			point.bottom = pixelLength;
		}
		else
		{
			// bottom holds the inverse of the ratio, for example a ratio of 0.5 gives 2.
			point.bottom = 1.0 / yRatio;
			// Example: y 40, ratio 0.5, pixelLength 100 gives (40 - 25) * 2 = 30.
			point.top = (y - ((1 - yRatio) * pixelLength / 2)) * point.bottom;
		}

		point.left = x;
		point.right = 1;

		return point;
	}
};
