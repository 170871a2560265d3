package RalriTia;

/**
 * <p>Represents a step line layer on the plot area. Step lines are similar to normal line
 * layers, except that the lines consists of consecutive vertical and horizontal line
 * segments instead of straight lines.</p>
 *
 */
public class StepLineLayer extends LineLayer
{
    //
    // The alignment of the step line
    //
    private int alignment = Chart.Left;

    /**
     * <p>Controls where the steps are placed.</p>
     *
     * @param alignment   The alignment of the steps. The default is 4.
     */
    public void setAlignment(int alignment)
    {
        // Alignments 1, 4 and 7 step horizontally first, 2, 5 and 8 step midway, and all others
        // step vertically first. getSegmentPolygon and StepLine use the same grouping.
        this.alignment = alignment;
    }

    //
    // Creates a multi-line object.
    //
    final LineLayer.MultiLine createLine()
    {
        return new StepLine();
    }

    //
    // Passes the alignment to the step line before the base processing.
    //
    final void applyOffset(int offsetX, int offsetY, LineLayer.MultiLine line)
    {
        ((StepLine) line).setStepMode(alignment);
        super.applyOffset(offsetX, offsetY, line);
    }

    //
    // Get the polygon representing the horizontal segment at the point (x, y).
    //
    final int[] getSegmentPolygon(int prevX, int prevY, int x, int y, int nextX, int nextY)
    {
        switch (alignment)
        {
            case Chart.BottomLeft:
            case Chart.Left:
            case Chart.TopLeft:
                // Example: x 100 and nextX 120 give endX 140, kept within the chart width.
                int endX = MathUtils.clampInt(0, (x + (nextX - x) * 2), chart.chartWidth - 1);
                return getThickLinePolygon(x, y, endX, y);
            case Chart.BottomCenter:
            case Chart.Center:
            case Chart.TopCenter:
                // A midway step spans from the previous point's x to the next point's x.
                return getThickLinePolygon(prevX, y, nextX, y);
            default:
                // Example: x 100 and prevX 80 give a start of 60.
                return getThickLinePolygon(MathUtils.clampInt(0, (x + (prevX - x) * 2), chart.chartWidth - 1),
                    y, x, y);
        }
    }

    //
    // A line made of horizontal and vertical steps.
    //
    private final class StepLine extends MultiLine
    {
        //
        // The alignment of the steps.
        //
        private int stepMode = 4;

        //
        // Sets the step mode for the line.
        //
        final void setStepMode(int stepMode)
        {
            this.stepMode = stepMode;
        }

        //
        // Replaces the line points with the points of the steps.
        //
        final void setOffset(int offsetX, int offsetY, int width, int height)
        {
            // Steps are built from the points left by the base setOffset.
            super.setOffset(offsetX, offsetY, width, height);

            //
            // If there is no data point, no line can be drawn
            //
            if (points.size() <= 0)
                return;

            Object[] originalPoints = points.toArray();
            points.clear();

            //
            // Round to integer data points.
            //
            for(int i = 0; i < originalPoints.length; ++i)
            {
                XYPoint pt = (XYPoint)originalPoints[i];
                // Rounding changes the point objects in place, and those same objects are re-added
                // below.
                pt.xValue = Math.round(pt.xValue);
                pt.yValue = Math.round(pt.yValue);
            }

            switch(stepMode)
            {
                case 1:
                case 4:
                case 7:
                    addHorizontalSteps(originalPoints);
                    break;
                case 2:
                case 5:
                case 8:
                    addMidSteps(originalPoints);
                    break;
                default:
                    addVerticalSteps(originalPoints);
                    break;
            }
        }

        //
        // Add steps that change value midway between two data points.
        //
        private void addMidSteps(Object[] originalPoints)
        {
            // A single point produces just that point.
            points.add(originalPoints[0]);

            for(int i = 0; i < originalPoints.length - 1; ++i)
            {
                XYPoint endPt1 = (XYPoint)originalPoints[i];
                XYPoint endPt2 = (XYPoint)originalPoints[i + 1];
                XYPoint lastPt = (XYPoint)points.lastElement();

                //
                // The x position where the step changes value.
                //
                int changePoint = (int)((endPt1.xValue + endPt2.xValue) / 2);

                // The change point is the midpoint, truncated: x values 10 and 15 give 12.
                boolean mergePoint = false;
                if (points.size() > 1)
                {
                    lastPt.gap = endPt1.gap;

                    //
                    // If the last two points and the current point lie on the same
                    // horizontal line, the last point is moved instead of adding a new one.
                    //
                    XYPoint penPt = (XYPoint)points.elementAt(points.size() - 2);

                    // The last point is moved rather than adding a new one when it is collinear
                    // with the penultimate point and endPt1 (same y and gap) and lies between the
                    // penultimate point and the change point.
                    if (penPt.yValue == endPt1.yValue && penPt.yValue == lastPt.yValue &&
                        (penPt.gap == endPt1.gap) &&
                        (((penPt.xValue >= lastPt.xValue) && (lastPt.xValue >= changePoint)) ||
                        ((penPt.xValue <= lastPt.xValue) && (lastPt.xValue <= changePoint))))
                            mergePoint = true;
                }

                if (mergePoint)
                    lastPt.xValue = changePoint;
                else
                    points.add(new XYPoint(changePoint, endPt1.yValue, endPt1.gap));

                //
                // The vertical step at the change point.
                //
                points.add(new XYPoint(changePoint, endPt2.yValue, endPt1.gap));

                //
                // The horizontal line to the next data point.
                //
                points.add(endPt2);
            }
        }

        //
        // Add steps that go horizontally first.
        //
        private void addHorizontalSteps(Object[] originalPoints)
        {
            // Each pair adds a corner at (next x, previous y) plus the next point, so n points
            // become 2n - 1 points.
            points.add(originalPoints[0]);

            for(int i = 1; i < originalPoints.length; ++i)
            {
                XYPoint lastPt = (XYPoint)points.lastElement();
                XYPoint endPt = (XYPoint)originalPoints[i];

                //
                // The second point has the same y-value as the previous point, and the
                // x-value of the end point.
                //
                points.add(new XYPoint(endPt.xValue, lastPt.yValue, lastPt.gap));

                //
                // A vertical line to the end point.
                //
                points.add(endPt);
            }
        }

        //
        // Add steps that go vertically first.
        //
        private void addVerticalSteps(Object[] originalPoints)
        {
            // Each pair adds a corner at (previous x, next y), which takes the previous point's
            // gap flag.
            points.add(originalPoints[0]);

            for(int i = 1; i < originalPoints.length; ++i)
            {
                XYPoint lastPt = (XYPoint)points.lastElement();
                XYPoint endPt = (XYPoint)originalPoints[i];

                //
                // The second point has the x-value of the previous point, and the
                // y-value of the end point.
                //
                points.add(new XYPoint(lastPt.xValue, endPt.yValue, lastPt.gap));

                //
                // A horizontal line to the end point.
                //
                points.add(endPt);
            }
        }
    }
}
