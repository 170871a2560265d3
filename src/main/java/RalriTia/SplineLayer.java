package RalriTia;

/**
 * <p>Represents a spline layer on the plot area. A spline layer is a series of data points
 * joined by a spline curve.</p>
 *
 */
public class SplineLayer extends LineLayer
{
    //
    // The tension of the cardinal spline.
    //
    private double tension = 0;

    /**
     * <p>Create the spline layer object.</p>
     *
     */
    public SplineLayer()
    {
        //
        // Default config
        //
        setGapColor(0xffff0007, 0xffffffff);
    }

    /**
     * <p>Controls the tightness of the cardinal spline.</p>
     *
     * <p>A value of 0 gives the normal cardinal spline. The default value is 0.</p>
     *
     * @param tension    The tightness of the spine.
     */
    public void setTension(double tension)
    {
        // No range check is made. 0 gives the normal cardinal spline.
        this.tension = tension;
    }

    final LineLayer.MultiLine createLine()
    {
        // This subclass makes the base layer work with interpolated points instead of straight
        // segments.
        return new CardinalSpline();
    }

    //
    // Passes the tension to the spline before the base processing.
    //
    final void applyOffset(int offsetX, int offsetY, LineLayer.MultiLine line)
    {
        ((CardinalSpline) line).setTension2(tension);
        super.applyOffset(offsetX, offsetY, line);
    }

    //
    // Spline implementation
    //
    private final class CardinalSpline extends MultiLine
    {
        //
        // The tension of the cardinal spline.
        //
        private double tension = 0;

       //
        // Sets the tension for the cardinal spline.
        //
        final void setTension2(double tension)
        {
            this.tension = tension;
        }

        //
        // Replaces the line points with the interpolated spline points.
        //
        final void setOffset(int offsetX, int offsetY, int width, int height)
        {
            // Interpolation starts from the points left by the base setOffset.
            super.setOffset(offsetX, offsetY, width, height);

            //
            // If there are two or less points, no curve is needed.
            //
            if (points.size() < 3)
                return;

            //
            // The basis matrices of the first, middle and last segments, with
            // s = (1 - tension) / 2.
            //
            double s = (1 - tension) / 2;
            // s scales the tangents: tension 0 gives s = 0.5, and tension 1 gives s = 0, which
            // flattens the tangents.
            double[] basis1 = {
                0,    (1 - s) / 2, -1 / 2.0, s / 2,
                0,       0,        0,    0,
                0,    (s - 3) / 2, 3 / 2.0, -s / 2,
                0,       1,        0,    0};
            double[] basis2 = {
                - s,  2 - s,       s - 2, s,
                2 * s, s - 3,      3 - 2 * s, -s,
               - s,     0,        s,      0,
                0,      1,        0,      0};
            double[] basis3 = {
                -s / 2, 1 / 2.0,   (s - 1) / 2, 0,
                3 * s / 2, -3 / 2.0, 3 * (1 - s) / 2, 0,
                -s,     0,        s,      0,
                0,      1,        0,      0};

            //
            // Calculate the cardinal spline curve
            //
            Object[] originalPoints = points.toArray();
            points.clear();

            // The first segment repeats point 0 as its own predecessor, and the last segment
            // repeats the final point as its own successor.
            points.add(originalPoints[0]);
            addSplineSegment(basis1, (XYPoint)originalPoints[0], (XYPoint)originalPoints[0],
                (XYPoint)originalPoints[1], (XYPoint)originalPoints[2]);
            int i;
            // With 4 points, segment 0-1 uses basis1, segment 1-2 uses basis2 and segment 2-3 uses
            // basis3. With 3 points the loop is skipped and basis3 covers segment 1-2.
            for(i = 1; i < originalPoints.length - 2; ++i)
                addSplineSegment(basis2, (XYPoint)originalPoints[i - 1], (XYPoint)originalPoints[i],
                    (XYPoint)originalPoints[i + 1], (XYPoint)originalPoints[i + 2]);
            addSplineSegment(basis3, (XYPoint)originalPoints[i - 1], (XYPoint)originalPoints[i],
                (XYPoint)originalPoints[i + 1], (XYPoint)originalPoints[i + 1]);
        }

        //
        // Add a set of points forming a spline segment to the current surface.
        //
        private void addSplineSegment(double[] basis, XYPoint p1, XYPoint p2, XYPoint p3, XYPoint p4)
        {
            //
            // Calculate the number of fragments. The aim is to use one fragment per two
            // pixels.
            //
            int fragments = (int)Math.ceil(Math.abs(p2.xValue - p3.xValue) / 2);

            //
            // Just one fragment is no fragment at all.
            //
            if (fragments > 1)
            {
                //
                // Compute the coeffients for the x and y axes.
                //
                double[] xCoeff = new double[4];
                multiplyMatrix(xCoeff, basis, new double[] {p1.xValue, p2.xValue, p3.xValue, p4.xValue});
                double[] yCoeff = new double[4];
                multiplyMatrix(yCoeff, basis, new double[] {p1.yValue, p2.yValue, p3.yValue, p4.yValue});

                //
                // Add the points
                //
                for(int fragment = 1; fragment < fragments; ++fragment)
                {
                    // Cubic in t, evaluated in Horner form. Example: an x span of 10 px gives 5
                    // fragments, so 4 interior points, at t = 0.2 to 0.8.
                    double t = (double)fragment / (double)fragments;
                    double tx = ((xCoeff[0] * t + xCoeff[1]) * t + xCoeff[2]) * t + xCoeff[3];
                    double ty = ((yCoeff[0] * t + yCoeff[1]) * t + yCoeff[2]) * t + yCoeff[3];
                    // Interior points take the gap flag of the segment's start point.
                    points.add(new XYPoint(tx, ty, p2.gap));
                }
            }

            //
            // Add the end point
            //
            points.add(p3);
        }

        //
        // multiply a 4 x 4 matrix
        //
        private static void multiplyMatrix(double[] dest, double[] m, double[] v)
        {
            // dest = m * v, with m stored row by row.
            for(int i = 0; i < 4; ++i)
            {
                dest[i] = 0;
                for(int j = 0; j < 4; ++j)
                    dest[i] += m[i * 4 + j] * v[j];
            }
        }
    }
}
