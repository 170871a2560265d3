package RalriTia;

import java.util.Vector;

//
// PolarSplineAreaLayer - Area plotted in polar layer by curve fitting the data points using
// cardinal splines.
//
public class PolarSplineAreaLayer extends PolarAreaLayer
{
    //
    // Variables
    //
    private double tension;         // the line tension

    //
    // Constructor
    //
    public PolarSplineAreaLayer()
    {
        tension = 0;
    }
 
    //
    // setTension - set the tension for the cardinal spline curve.
    //
    public void setTension(double tension)
    {
        this.tension = tension;
    }

    //
    // drawShape
    //
    final void drawShape()
    {
        //
        // fitting a cardinal spline curve needs at least 3 data points
        //
        if (count < 3)
            return;

        //
        // Build path
        //
        Vector curve = new Vector();
        // Hidden flags are not used here; the polygon fill covers gap segments like any other.
        buildCurve(curve);

        //
        // Define the color and edge color
        //
        int fillColor = color;
        int edgeColor = borderColor;

        //
        // draw the path
        //
        CurvePoint point = null;
        double []pointX = new double[curve.size()];
        double []pointY = new double[curve.size()];
        for(int j = 0; j < curve.size(); ++j)
        {
            point = (CurvePoint)curve.elementAt(j);
            pointX[j] = point.x;
            pointY[j] = point.y;
        }
        area.polygon(pointX, pointY, edgeColor, fillColor);
    }

    //
    // buildCurve - build the spline curve for plotting.
    //
    private void buildCurve(Vector curve)
    {
        //
        // Cardinal spline with a tension parameter. 
        //
        double a = (1 - tension) / 2;
        // Rows hold the t cubed, t squared, t and constant coefficients, and the last row makes
        // each segment start at its second control point. Tension 0 gives a = 0.5. Tension 1 gives
        // a = 0, which means zero tangents at every point.
        double []coor = {
            -a,         2 - a,      a - 2,      a, 
            2 * a,      a - 3,      3 - 2 * a,  -a,
            -a,         0,          a,          0,
            0,          1,          0,          0};

        // buildSpline ends at point count-1. This segment from count-1 back to point 0 closes the
        // outline.
        buildSpline(curve, coor, coor, coor);

        //
        // Add segment to close loop
        //
        addSegment(curve, coor, pixelX[count - 2], pixelY[count - 2], pixelX[count - 1], pixelY[count - 1], 
             pixelX[0], pixelY[0], pixelX[1], pixelY[1], 
             (dataIndexes[count - 1] != (data.length - 1)) || (dataIndexes[0] != 0));
    }
}
