package RalriTia;

import java.util.Vector;

//
// PolarSplineLineLayer - Line plotted in polar layer by curve fitting the data points
// using cardinal splines.
//
public class PolarSplineLineLayer extends PolarLineLayer
{

    //
    // Variables
    //
    private double tension;         // the line tension

    //
    // Constructor
    //
    public PolarSplineLineLayer()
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
        // Fewer than 3 points cannot form the spline, so the straight lines of PolarLineLayer are
        // drawn instead.
        if (count < 3)
        {
            super.drawShape();
            return;
        }

        //
        // Build path
        //
        Vector curve = new Vector();
        buildCurve(curve);

        //
        // plot the lines - use the gapColor for hidden segments
        //
        CurvePoint begin;
        CurvePoint end;
        area.resetLine();
        for(int j = 0; j < (curve.size() - 1); ++j)
        {
            begin = (CurvePoint)curve.elementAt(j);
            end = (CurvePoint)curve.elementAt(j + 1);

            // Each piece takes the hidden flag of its start point, which is the flag of the
            // segment it belongs to.
            if (begin.hidden)
            {
                area.lineTo(begin.x, begin.y, end.x, end.y, gapColor, gapWidth);
            }
            else
                area.lineTo(begin.x, begin.y, end.x, end.y, color, lineWidth);
        }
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
        double []coor = {
            -a,         2 - a,      a - 2,      a, 
            2 * a,      a - 3,      3 - 2 * a,  -a,
            -a,         0,          a,          0,
            0,          1,          0,          0};

        if (closeLoop)
        {
            buildSpline(curve, coor, coor, coor);

            //
            // Add segment to close loop
            //
            addSegment(curve, coor, pixelX[count - 2], pixelY[count - 2], 
                pixelX[count - 1], pixelY[count - 1], pixelX[0], pixelY[0], 
                pixelX[1], pixelY[1], 
                (dataIndexes[count - 1] != (data.length - 1)) || (dataIndexes[0] != 0));

            // addSegment never adds a segment's end point, so the curve is ended at point 0 here.
            // This point's hidden flag is unused because the last point never starts a piece.
            curve.addElement(new CurvePoint(pixelX[0], pixelY[0], true));
        }
        else
        {
            // Even when the loop is open, buildSpline uses the last and first points as outer
            // control points. Only the closing segment is left out.
            buildSpline(curve, coor, coor, coor);
            curve.addElement(new CurvePoint(pixelX[count - 1], pixelY[count - 1], true));
        }
    }
}
