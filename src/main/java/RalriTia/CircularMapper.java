package RalriTia;

//
// Circularize the filled container.
//
final class CircularMapper extends PointMapper
{
    private double offsets[];

    /**
     * The number of offsets equals height, so map must be given values from 0 to height - 1 as its
     * x.
     */
    CircularMapper(double srcWidth, int height)
    {
        double radius = srcWidth / 2;
        double srcCenterY = height / 2.0;
        double center;
        double arcLength;
        // This choice uses either the arc that fits the height or a half turn. For example, width
        // 40 and height 10 give arcLength asin(0.25), and the offsets then run from 0 at row 0 to
        // 10 at row 10.
        if (radius > srcCenterY)
        {
            //
            // Half circular
            //
            center = srcCenterY;
            arcLength = Math.asin(srcCenterY / radius);
        }
        else
        {
            //
            // Full circular
            //
            center = srcCenterY * 2;
            arcLength = Math.PI;
        }

        // zoomY is used to "scale" the height of the circlular arc
        double zoomY = center / arcLength;

        //
        // For each pixel of the height, compute the corresponding arc length and
        // store it as the x offset. Positions outside the circle get -1.
        //
        offsets = new double[height];
        for (int x = 0; x < height; ++x)
        {
            //
            // Normalize x coordinate into [-1, 1]
            //
            double t = (srcCenterY - x) / radius;
            // Rows more than one radius from the centre are marked with -1.
            if ((t < -1.0) || (t > 1.0))
                offsets[x] = -1;
            else
                offsets[x] = srcCenterY - zoomY * Math.asin(t);
        }

        point.right = 1;
        point.bottom = 1;
    }

    final BoundingBox map(int x, int y)
    {
        point.left = offsets[x];
        // A negative left marks a point outside the circle. In that case top still holds the
        // previous call's value.
        if (point.left < 0)
            return point;
        point.top = y;
        return point;
    }
}
