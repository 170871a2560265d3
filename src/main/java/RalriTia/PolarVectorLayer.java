package RalriTia;

//
// PolarChart.
//

// A polar layer that draws a vector (arrow) at each data point.
public class PolarVectorLayer extends PolarLayer
{
    // Sets the lengths and directions of the vectors.
    public void setVector(double[] len, double[] dir, int mode) throws CloneNotSupportedException
    {
        // Both arrays are copied, so later changes to the caller's arrays do not affect the layer.
        // A null argument stays null, and its points are then skipped.
        this.dirs = (dir == null) ? dir : dir.clone();
        this.lens = (len == null) ? len : len.clone();
        this.mode = mode;
    }

    public void setVector(double[] len, double[] dir) throws CloneNotSupportedException
    {
        // Mode 0 means lengths are in pixels. computeVector uses them directly, and computeRange
        // leaves the radial range unchanged for them.
        setVector(len, dir, 0);
    }

    public void setArrowHead(int[] customShape) throws CloneNotSupportedException
    {
        arrowHead.setCustomShape(customShape);
    }

    public void setArrowHead2(int[] customShape) throws CloneNotSupportedException
    {
        setArrowHead(customShape);
    }

    public void setArrowHead(int width, int height)
    {
        arrowHead.setSize(width, height);
    }

    public void setArrowHead(int width)
    {
        setArrowHead(width, 0);
    }

    public void setArrowStem(int[] customLine) throws CloneNotSupportedException
    {
        arrowHead.setCustomLine(customLine);
    }

    public void setArrowAlignment(int alignment)
    {
        arrowAlignment = alignment;
    }

    public void setIconSize(int width, int height)
    {
        arrowHead.setFixedLengthAndScale(width, height);
    }

    public void setIconSize(int width)
    {
        setIconSize(width, 0);
    }

    //
    // Internal functions.
    //
    private double[] dirs;
    private double[] lens;
    private int mode;
    /**
     * Only TopCenter and Center move the tail in computeVector. With this default, the tail sits
     * on the data point.
     */
    private int arrowAlignment = Chart.BottomCenter;
    private VectorSymbol arrowHead = new VectorSymbol();

    //
    // For temporary computed values
    //
    private int xPos;
    private int yPos;
    private double angle;
    private double length;

    //
    // Attributes
    //
    final void renderCommand(AttributeSink attr, int i, String attrName)
    {
        if (attrName.equals("dir")) {
            // A missing direction is still formatted, as Chart.NoValue, so the tag always receives
            // a value.
            double d = (dirs != null && dirs.length > i) ? dirs[i] : Chart.NoValue;
            attr.setTagValue(style.format(attr.getParam(), d));
        } else if (attrName.equals("len")) {
            double d = (lens != null && lens.length > i) ? lens[i] : Chart.NoValue;
            attr.setTagValue(style.format(attr.getParam(), d));
        } else
            super.renderCommand(attr, i, attrName);
    }

    final String defaultFormat()
    {
        return "x={x}&label={label}&name={name}&value={value}&dir={dir}&len={len}";
    }

    final String defaultText()
    {
        return "({len},{dir|0})";
    }

    //
    // Maximum radial value
    //
    final double maxAbsValue() { computeRange(); return maxValue; }

    //
    // Minimum radial value
    //
    final double minAbsValue() { computeRange(); return minValue; }

    //
    // Layout the layer
    //
    final void layoutLegend()
    {
        // An edge color of -1 makes the edge follow the fill color. It must be resolved before the
        // legend entry below copies both colors.
        if (borderColor == -1) borderColor = color;
        symbol.prepare(area);

        // Add to legend box
        if ((chart.getLegend() != null) && (name != null) && (name.length() > 0))
            addLegendEntry();
    }

    private void addLegendEntry()
    {
        chart.getLegend().addEntry(legendKey(), new PolarLayer.PolarLegend(this), color, 0,
            arrowHead.createShape(lineWidth, color, borderColor, color, borderColor));
    }

    //
    // Draw the arrows of the layer on the polar chart
    //
    final void drawShape()
    {
        // The angles array limits the count only when it has entries. Without angles,
        // computeVector uses the point index as the angle.
        int count = (data != null) ? data.length : 0;
        if ((angles != null) && (angles.length > 0))
            count = Math.min(count, angles.length);

        for(int i = 0; i < count; ++i) {
            // Draw arrow lines
            if (computeVector(i))
                arrowHead.draw(area, xPos, yPos, angle, length, lineWidth, color, borderColor,
                    color, borderColor);
        }
    }

    //
    // Draw the data labels of the layer on the polar chart
    //
    final void drawSymbolsAndLabels()
    {
        int count = (data != null) ? data.length : 0;
        if ((angles != null) && (angles.length > 0))
            count = Math.min(count, angles.length);

        for(int i = 0; i < count; ++i) {
            TextLabel textLabel = null;
            if (((textLabel = getLabel(i)) != null) && computeVector(i)) {
                // Draw data labels
                double angle1 = MathUtils.positiveMod(angle, 360.0);
                // Directions from 270 through 90 degrees inclusive get TopCenter. All other
                // directions get BottomCenter.
                int align = ((angle1 >= 270) || (angle1 <= 90)) ? Chart.TopCenter : Chart.BottomCenter;
                placeLabel(i, textLabel, xPos, yPos, align);
            }
        }
    }

    //
    // Obtain the coor of the spot for the given data item.
    //
    public String getImageCoor(int i, int offsetX, int offsetY)
    {
        // A point with any missing value has no image map area.
        if (!computeVector(i))
            return null;

        return DateUtils.areaCoords(arrowHead.computeCorners(xPos, yPos, length, angle), offsetX, offsetY);
    }

    //
    // Compute arrow parameters
    //
    private boolean computeVector(int i)
    {
        // The data point's angle, radius, and the vector's direction and length
        double pointAngle = (angles != null && angles.length > i) ? angles[i] : i;
        double radius = (data != null && data.length > i) ? data[i] : Chart.NoValue;
        double direction = (dirs != null && dirs.length > i) ? dirs[i] : Chart.NoValue;
        double vectorLength = (lens != null && lens.length > i) ? lens[i] : Chart.NoValue;
        // The point is skipped if any of angle, radius, direction or length is Chart.NoValue.
        if ((pointAngle == Chart.NoValue) || (radius == Chart.NoValue) || (direction == Chart.NoValue)
            || (vectorLength == Chart.NoValue))
            return false;

        // xPos, yPos, angle and length are shared fields. Each call overwrites them, so callers
        // must read them before the next computeVector call.
        yPos = chart.getYCoor(radius, pointAngle);
        xPos = chart.getXCoor(radius, pointAngle);

        // Flip if length is negative
        if (vectorLength < 0)
            angle = (direction + 180) % 360;
        else
            angle = direction;

        // Length of the arrow, in pixels for mode 0, otherwise in radial axis units
        length = (mode == 0) ? Math.abs(vectorLength) :
            Math.sqrt((xPos - chart.toPixelX(radius + vectorLength, pointAngle)) *
            (xPos - chart.toPixelX(radius + vectorLength, pointAngle)) +
            (yPos - chart.toPixelY(radius + vectorLength, pointAngle)) *
            (yPos - chart.toPixelY(radius + vectorLength, pointAngle)));

        // In every mode, length is in pixels here. Otherwise it is the pixel distance between
        // radius and radius + vectorLength at the same angle, so a negative vectorLength still
        // gives a positive length. A negative vectorLength also adds 180 to the angle, e.g.
        // direction 30, length -5 gives 210.
        double d = Math.toRadians(angle);
        double facX = Math.cos(d);
        double facY = Math.sin(d);
        // These offsets move the tail so the arrow's other end lands on the point. An angle of 0
        // points up and 90 points right. Example: angle 0, length 20, TopCenter gives yPos += 20,
        // which puts the tail 20 pixels below the point. Center shifts by half that amount.
        if (arrowAlignment == Chart.TopCenter) {
            xPos += (int)Math.round(- length * facY);
            yPos += (int)Math.round(length * facX);
        } else if (arrowAlignment == Chart.Center) {
            xPos += (int)Math.round(- length * facY / 2);
            yPos += (int)Math.round(length * facX / 2);
        }

        return true;
    }

    //
    // Find the maximum value range covered by the layer
    //
    private double maxValue = 0;
    /**
     * Starting minValue above maxValue marks the range as not yet computed. If no point is valid,
     * the marker stays and the scan repeats on every call.
     */
    private double minValue = 1E304;

    private void computeRange()
    {
        // The range is computed only if needed and if the layer has data.
        if ((maxValue >= minValue) || (data == null))
            return;

        for(int i = 0; i < data.length; ++i) {
            // The data point's radius, angle, and the vector's direction and length
            double radius = (data != null && data.length > i) ? data[i] : Chart.NoValue;
            double pointAngle = (angles != null && angles.length > i) ? angles[i] : i;
            double direction = (dirs != null && dirs.length > i) ? dirs[i] : Chart.NoValue;
            double vectorLength = (lens != null && lens.length > i) ? lens[i] : Chart.NoValue;
            if ((pointAngle == Chart.NoValue) || (radius == Chart.NoValue) || (direction == Chart.NoValue)
                || (vectorLength == Chart.NoValue))
                continue;

            // Update max / min value
            maxValue = Math.max(maxValue, Math.abs(radius));
            minValue = Math.min(minValue, Math.abs(radius));

            // Lengths in mode 0 are pixels, so they do not widen the radial range.
            if (!(mode == 0)) {
                // The angle and coordinates of the arrow tail
                double rad = chart.angularAxis().valueToAngle(pointAngle);
                // A negative radius and a reversed radial axis each mirror the angle. Applying
                // both cancels the mirroring.
                if (radius < 0 ^ chart.radialAxis().isReversedRange())
                    rad = 360 - rad;
                double dist = Math.abs(radius);

                // Obtain the vector angle
                double vectorAngle = direction;
                if ((vectorLength < 0) ^ (arrowAlignment == Chart.TopCenter))
                    vectorAngle = (vectorAngle + 180) % 360;

                // Find the x projection of the arrow on the angular axis. This is used as an
                // approximation of the arrow length along the angular axis.
                double len = Math.abs(vectorLength);
                double xProjection = len * Math.cos(Math.toRadians(rad - vectorAngle));

                // Take the head and tail into consideration for the range extension
                if (arrowAlignment == Chart.Center) {
                    maxValue = Math.max(maxValue, dist + Math.abs(xProjection) / 2);
                    minValue = Math.min(minValue, dist - Math.abs(xProjection) / 2);
                } else {
                    // The absolute value covers a head that passes through the center to the other
                    // side.
                    maxValue = Math.max(maxValue, Math.abs(dist + xProjection));
                    minValue = Math.min(minValue, dist + xProjection);
                }
            }
        }
        // The radial range never goes below zero. Example: dist 2 and projection -5 give -3, which
        // becomes 0.
        minValue = Math.max(0, minValue);
    }
}
