package RalriTia;

/// <summary>
/// Maps pixel positions within a circular region to positions in the source area.
/// </summary>
final class CircularProjection extends PointMapper
{
    // Cached results for the last mapped row
    private int lastRow;
    private double lastLat;
    private double rowHalfSpan;

    // 1 / 2 of the data range
    private double halfWidth;
    private double halfHeight;

    // The center of the image, in pixels
    private double centerX;
    private double centerY;

    // Scaling factor for calculating the radius
    private double radiusScaleX;
    private double radiusScaleY;


    // Constructor
    CircularProjection(double dayCount, double degreeCount, int width, int height)
    {
        halfWidth = dayCount / 2;
        halfHeight = degreeCount / 2;
        centerX = width / 2d;
        centerY = height / 2d;
        // If half the data range is larger than half the image, the image edge is mapped to the
        // full centerY. Otherwise radius 1, where asin is π/2, maps to centerY. For height 200 and
        // halfHeight 50 the scale is 200/π.
        radiusScaleY = (halfHeight > centerY) ? (centerY / Math.asin(centerY / halfHeight)) : (2d * centerY /
            Math.PI);
        radiusScaleX = (halfWidth > centerX) ? (centerX / Math.asin(centerX / halfWidth)) : (2d * centerX /
            Math.PI);

        lastRow = -1;
        // The same point object is overwritten and returned on every call; right and bottom are
        // always 1.0.
        point.right = 1.0;
        point.bottom = 1.0;
    }


    /// <summary>
    /// Map a pair of ints source to a pair of doubles destination
    /// </summary>
    final BoundingBox map(int x, int y)
    {
        // Results for a row are cached, so mapping pixels row by row computes asin and cos once
        // per row.
        if (y != lastRow)
        {
            lastRow = y;
            double currRadius = (centerY - y) / halfHeight;
            if ((currRadius < -1) || (currRadius > 1))
                lastLat = -1;
            else
            {
                double currAngle = Math.asin(currRadius);
                lastLat = centerY - radiusScaleY * currAngle;
                rowHalfSpan = halfWidth * Math.cos(currAngle);
            }
        }

        // Save y
        point.top = lastLat;

        // Outside data range?
        if (lastLat < 0)
            return point;

        // Calculate x
        point.left = -1;
        // left stays -1 when x lies outside this row's half span.
        double currRadius = (centerX - x) / rowHalfSpan;
        if ((currRadius < -1) || (currRadius > 1))
            return point;

        point.left = centerX - radiusScaleX * Math.asin(currRadius);
        return point;
    }
}
