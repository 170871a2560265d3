package RalriTia;

//
// Vertical arc projection: each row y is mapped to h2 - radius * asin((h2 - y) / w2)
//
final class PolarProjection extends PointMapper
{
	private double w2;
	private double h2;
	private double radius;
	private int lastY;
	private double startAngle;

	PolarProjection(double w, int h)
	{
		w2 = w / 2;
		h2 = h / 2.0;
		// Radius is picked so that row 0 maps to 0. When w2 <= h2, s reaches 1 at row 0, and
		// asin(1) * 2 * h2 / PI = h2.
		if (w2 > h2)
			radius = h2 / Math.asin(h2 / w2);
		else
			radius = 2 * h2 / Math.PI;

		// -1 forces the first call to compute startAngle, which is then reused while y stays the
		// same.
		lastY = -1;

		point.right = 1;
		point.bottom = 1;
	}

	final BoundingBox map(int x, int y)
	{
		if (y != lastY)
		{
			lastY = y;
			double s = (h2 - y) / w2;
			startAngle = ((s < -1) || (s > 1)) ? -1 : (h2 - radius * Math.asin(s));
		}

		// Rows where |s| > 1 report top = -1 and leave left unchanged.
		if ((point.top = startAngle) < 0)
			return point;
		
		point.left = x;
		return point;
	}
}
