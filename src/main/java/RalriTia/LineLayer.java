/*
 * Draws one or more data sets as polylines with optional symbols and labels, and builds image-map
 * hot-spot polygons for their points. paintDataSets turns each data set into a MultiLine of pixel
 * points and shifts data set i by i times its share of gapX and gapY. A missing x or y value marks
 * the point before it as the start of a gap. drawLayer later walks those stored points pair by
 * pair and then calls drawSymbols, so it draws no lines until paintDataSets has filled them. The
 * inverted flag swaps x and y in symbol positions, symbol sizes and the polygons built through
 * normalizePolygon.
 */
package RalriTia;

import java.util.Vector;

// / <summary>
// / Represents a line layer, a layer that features one or more line plots,
// / optionally with symbols at the data points.
// / </summary>
public class LineLayer extends Layer
{

    /**
     * Pixel width and height pair returned by getSymbolSize; drawSymbols draws a symbol only when
     * both are positive.
     */
    private static final class Dimension
    {

        Dimension(int _width, int _height)
        {
            width = _width;
            height = _height;
        }

        int width;

        int height;
    }

    /**
     * One stored pixel point of a MultiLine; gap set to true means the segment from this point to
     * the next stored point is a gap segment, which drawLayer draws with the gap colour and width.
     */
    static final class XYPoint
    {

        double xValue;

        double yValue;

        boolean gap;

        XYPoint(double _xValue, double _yValue)
        {
            this(_xValue, _yValue, false);
        }

        XYPoint(double _xValue, double _yValue, boolean _gap)
        {
            xValue = _xValue;
            yValue = _yValue;
            gap = _gap;
        }
    }

    /**
     * Polyline of pixel points for one data set, kept in the order paintDataSets added them; the
     * binary searches need those points sorted by x, ascending for lowerBound or descending for
     * upperBound, and valueAt reads them back relative to the offsets set by setOffset.
     */
    static class MultiLine extends LineObj
    {

        /**
         * Binary search for the first index whose xValue is not less than xValue, for points
         * ascending in x; it returns points.size() when every point is smaller. Example: xs 10,
         * 20, 30 with xValue 25 give 2, and xValue 20 gives 1.
         */
        final int lowerBound(double xValue)
        {
            int low = 0;
            int count = points.size();
            while (count > 0)
            {
                int step = count / 2;
                int middle = low + step;
                if (((XYPoint)points.elementAt(middle)).xValue < xValue)
                {
                    low = middle + 1;
                    count -= step + 1;
                } else
                    count = step;
            }
            return low;
        }

        /**
         * Mirror of lowerBound for points descending in x: returns the first index whose xValue is
         * not greater than xValue. Example: xs 30, 20, 10 with xValue 25 give 1.
         */
        final int upperBound(double xValue)
        {
            int low = 0;
            int count = points.size();
            while (count > 0)
            {
                int step = count / 2;
                int middle = low + step;
                if (((XYPoint)points.elementAt(middle)).xValue > xValue)
                {
                    low = middle + 1;
                    count -= step + 1;
                } else
                    count = step;
            }
            return low;
        }

        // 1.7E+308 marks a missing value; it turns the previous point into the start of a gap
        final void addPoint(double x, double y)
        {
            // Missing values are never stored, so a run of missing values marks the same point
            // only once, and missing values before the first stored point leave no trace.
            if (x == Chart.NoValue || y == Chart.NoValue)
            {
                if (points.size() > 0)
                    ((XYPoint)points.lastElement()).gap = true;
            } else
            {
                points.add(new XYPoint(x, y));
            }
        }

        /**
         * valueAt reads offsetX and offsetY back to convert between its local coordinates and the
         * stored pixel points.
         */
        void setOffset(int offsetX, int offsetY, int width, int height)
        {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        /**
         * Returns the line's y at local x by finding the stored points on either side and
         * interpolating, or Chart.NoValue for an empty line or an x outside the stored range. As a
         * side effect it sets the inherited gap flag from the point that starts the segment
         * containing x, so a caller must read gap right after each call.
         */
        final double valueAt(double x)
        {
            gap = false;
            if (points.size() <= 0)
                return Chart.NoValue;
            x += offsetX;
            int i;
            // Comparing the first and last x picks the search that matches the points' direction,
            // so descending points can be searched as well.
            if (((XYPoint)points.firstElement()).xValue <= ((XYPoint)points.lastElement()).xValue)
                i = lowerBound(x);
            else
                i = upperBound(x);
            // An index equal to the size means x lies past the last point in the search direction.
            if (i == points.size())
                return Chart.NoValue;
            XYPoint point1 = (XYPoint)points.elementAt(i);
            // An exact hit returns the stored y without interpolation.
            if (point1.xValue == x)
            {
                gap = point1.gap;
                return point1.yValue - offsetY;
            }
            // Index 0 without an exact hit means x lies before the first point.
            if (i == 0)
                return Chart.NoValue;
            XYPoint point2 = (XYPoint)points.elementAt(i - 1);
            // The gap mark comes from the earlier point in list order, matching drawLayer, which
            // colours each segment by its first point.
            gap = point2.gap;
            // linear interpolation between the two neighbouring points
            double r = (point1.xValue - x) / (point1.xValue - point2.xValue);
            return r * point2.yValue + (1 - r) * point1.yValue - offsetY;
        }

        /**
         * Stored XYPoint objects in insertion order.
         */
        Vector points;

        /**
         * Origin of valueAt's local coordinates, set by applyOffset to the plot's left and top
         * edges moved by the data set's depth shift.
         */
        int offsetX;

        int offsetY;

        MultiLine()
        {
            points = new Vector();
        }
    }

    /**
     * Clamps every coordinate of an x,y pair array to at least 0 in place and, on an inverted
     * chart, swaps each pair so polygons worked out along the unrotated axes come out swapped; it
     * returns the same array.
     */
    private int[] normalizePolygon(int p[])
    {
        for (int i = 0; i < p.length; i += 2)
        {
            p[i] = Math.max(0, p[i]);
            p[i + 1] = Math.max(0, p[i + 1]);
            if (inverted)
            {
                int tmp = p[i];
                p[i] = p[i + 1];
                p[i + 1] = tmp;
            }
        }
        return p;
    }

    /**
     * Works out a symbol's pixel width and height for item i. Mode 1 treats the scale value as a
     * span in x-axis units around the item's x value, mode 2 as a span in y-axis units around its
     * data value, and any other mode as a pixel size. A side without a scale entry takes the other
     * side's size; when neither has one, the symbol draw area's size is used, or 0 by 0 without
     * one. Example: mode 0 with symbolScaleX[i] 7.6 and no Y array gives 8 by 8.
     */
    private Dimension getSymbolSize(DataSet d, int i)
    {
        int x = -1;
        if (symbolScaleX != null && symbolScaleX.length > i)
        {
            switch (symbolScaleModeX)
            {
                case 1:
                    double tmpx1 = getXValue(i);
                    int tmp1 = getXCoor(tmpx1 + symbolScaleX[i] / 2D);
                    int tmp2 = getXCoor(tmpx1 - symbolScaleX[i] / 2D);
                    x = Math.abs(tmp1 - tmp2);
                    break;

                case 2:
                    double tmpy = d.data[i];
                    int tmp3 = getYCoor(tmpy - symbolScaleX[i] / 2D, d.yAxis);
                    int tmp4 = getYCoor(tmpy + symbolScaleX[i] / 2D, d.yAxis);
                    x = Math.abs(tmp3 - tmp4);
                    break;

                default:
                    x = (int)Math.round(Math.abs(symbolScaleX[i]));
                    break;
            }
        }
        int y = -1;
        if (symbolScaleY != null && symbolScaleY.length > i)
        {
            switch (symbolScaleModeY)
            {
                case 1:
                    double tmpx1 = getXValue(i);
                    int tmp1 = getXCoor(tmpx1 + symbolScaleY[i] / 2D);
                    int tmp2 = getXCoor(tmpx1 - symbolScaleY[i] / 2D);
                    y = Math.abs(tmp1 - tmp2);
                    break;

                case 2:
                    double tmpy = d.data[i];
                    int tmp3 = getYCoor(tmpy - symbolScaleY[i] / 2D, d.yAxis);
                    int tmp4 = getYCoor(tmpy + symbolScaleY[i] / 2D, d.yAxis);
                    y = Math.abs(tmp3 - tmp4);
                    break;

                default:
                    y = (int)Math.round(Math.abs(symbolScaleY[i]));
                    break;
            }
        }
        // The swap comes before the fallbacks, so on an inverted chart the X scale array sizes the
        // vertical side.
        if (inverted)
        {
            int tmp = x;
            x = y;
            y = tmp;
        }
        if (x < 0)
            x = y;
        if (y < 0)
            y = x;
        if (x < 0)
        {
            DrawArea sdraw = d.getSymbolDrawArea();
            if (sdraw != null)
            {
                x = sdraw.getWidth();
                y = sdraw.getHeight();
            } else
            {
                x = y = 0;
            }
        }
        return new Dimension(x, y);
    }

    // //////////////////////////////////////////////////////////////////////////////
    // control methods
    // //////////////////////////////////////////////////////////////////////////////

    public void setSymbolScale(double zDataX[], int scaleTypeX, double zDataY[], int scaleTypeY)
            throws CloneNotSupportedException
    {
        // The arrays are cloned, so later changes to the caller's arrays do not alter the sizes; a
        // null array turns scaling off for that side.
        symbolScaleX = zDataX != null ? zDataX.clone() : null;
        symbolScaleModeX = scaleTypeX;
        symbolScaleY = zDataY != null ? zDataY.clone() : null;
        symbolScaleModeY = scaleTypeY;
    }

    public void setSymbolScale(double zDataX[], int scaleTypeX, double zDataY[])
            throws CloneNotSupportedException
    {
        // Y scaling falls back to mode 0, pixel sizes.
        setSymbolScale(zDataX, scaleTypeX, zDataY, 0);
    }

    public void setSymbolScale(double zDataX[], int scaleTypeX)
            throws CloneNotSupportedException
    {
        setSymbolScale(zDataX, scaleTypeX, null);
    }

    public void setSymbolScale(double zDataX[]) throws CloneNotSupportedException
    {
        // Mode 0 reads the values as pixel sizes, and no Y array is set.
        setSymbolScale(zDataX, 0, null);
    }

    /**
     * lineColor colours gap segments. drawLayer uses lineWidth as the line width of gap segments,
     * and -1 keeps the data set's own width.
     */
    public void setGapColor(int lineColor, int lineWidth)
    {
        // Takes effect the next time drawLayer runs, since it reads both fields per segment.
        gapColor = lineColor;
        gapLineWidth = lineWidth;
    }

    public void setGapColor(int gapColor)
    {
        setGapColor(gapColor, -1);
    }

    /**
     * Stores half the width, rounded up and never below 0. Example: width 7 gives 4, so hot spots
     * are 8 pixels across, and width -3 gives 0.
     */
    public void setImageMapWidth(int width)
    {
        lineHalfWidth = Math.max(0, (width + 1) / 2);
    }

    /**
     * Returns null outside the data set range; otherwise createLine fills the list up to the
     * requested index, so every earlier data set also gets a line, and later calls return the same
     * object.
     */
    public LineObj getLine(int dataSet)
    {
        if (dataSet < 0 || dataSet >= dataSets.size())
            return null;
        for (; lines.size() <= dataSet; lines.add(createLine()));
        return (LineObj)lines.elementAt(dataSet);
    }

    public LineObj getLine()
    {
        return getLine(0);
    }

    /**
     * Half the hot-spot thickness in pixels, used by getCoordinates and the polygon builders; 0
     * makes getCoordinates return symbol-sized rectangles.
     */
    private int lineHalfWidth;

    /**
     * Colour of segments that start at a gap point; Chart.Transparent keeps drawLayer from drawing
     * them.
     */
    private int gapColor;

    /**
     * Width of gap segments, or -1 to keep the data set's own line width.
     */
    private int gapLineWidth;

    /**
     * One LineObj per data set index, filled lazily by getLine.
     */
    private Vector lines;

    /**
     * Per-item symbol sizes indexed like the data values; items beyond the array length use the
     * fallbacks in getSymbolSize.
     */
    private double symbolScaleX[];

    private double symbolScaleY[];

    /**
     * Scale modes as read by getSymbolSize: 1 for x-axis units, 2 for y-axis units, anything else
     * for pixels.
     */
    private int symbolScaleModeX;

    private int symbolScaleModeY;

    public void setDataCombineMethod(int method)
    {
    }

    /**
     * The entry uses the data set's colour, line width and symbol draw area, so the key matches
     * the plotted line and symbol.
     */
    final void addLegendEntry(int dataSet)
    {
        DataSet d = getDataSet(dataSet);
        chart.getLegend().addEntry(getLegendKey(dataSet), new LayerLegend(this, dataSet), d.color,
                d.lineWidth, d.getSymbolDrawArea());
    }

    // / <summary>
    // / Draw the symbols and labels in the line layer
    // / </summary>
    private void drawSymbols()
    {
        // Data sets are visited from last to first, so earlier data sets draw over later ones, and
        // points go in reverse index order when the x axis range is reversed. Each point gets the
        // same depth shift as its line in paintDataSets, and points with a missing x or y are
        // skipped.
        int coorShiftX = gapX / dataSets.size();
        int coorShiftY = gapY / dataSets.size();
        // Negating the shifts on an inverted chart matches the negation in paintDataSets, keeping
        // symbols on their shifted lines.
        if (inverted)
        {
            coorShiftX = -coorShiftX;
            coorShiftY = -coorShiftY;
        }
        for (int i = dataSets.size() - 1; i >= 0; i--)
        {
            DataSet d = getDataSet(i);
            drawArea.setColorTable(new int[]{d.color}, -65529);
            DrawArea sdraw = d.getSymbolDrawArea();
            for (int j = 0; j < (d.data == null ? 0 : d.data.length); j++)
            {
                int x;
                int y;
                int actualIndex = chart.xAxis().isReversedRange() ? d.data.length - j - 1 : j;
                TextLabel label = getLabelStyle(i, actualIndex);
                // A point whose data set has no symbol draw area and that has no label is skipped,
                // even when scale values would give it a size.
                if (sdraw == null && label == null)
                    continue;
                double yValue = d.data[actualIndex];
                double xValue = getXValue(actualIndex);
                if (xValue == Chart.NoValue || yValue == Chart.NoValue)
                    continue;
                x = getXCoor(xValue) + i * coorShiftX;
                y = getYCoor(yValue, d.yAxis) - i * coorShiftY;
                // The pixel pair is swapped for an inverted chart so the symbol lands where the
                // rotated axes put the point.
                if (inverted)
                {
                    int t = x;
                    x = y;
                    y = t;
                }
                Dimension dim = getSymbolSize(d, actualIndex);
                int w = dim.width;
                int h = dim.height;
                // A zero or negative size skips the symbol but still lets the label be drawn.
                if (w > 0 && h > 0)
                    d.symbolStyle.draw(drawArea, x, y, w, h);
                if (label == null)
                    continue;
                int alignment = label.alignment;
                // With a symbol present, top and bottom alignments move the label anchor by half
                // the symbol height, and Left or Right by half its width, so the anchor sits at
                // the symbol's edge instead of its centre.
                if (sdraw != null)
                {
                    switch (alignment)
                    {
                        case Chart.BottomLeft:
                        case Chart.BottomCenter:
                        case Chart.BottomRight:
                            y -= h / 2;
                            break;

                        case Chart.TopLeft:
                        case Chart.TopCenter:
                        case Chart.TopRight:
                            y += h / 2;
                            break;
                    }
                    switch (alignment)
                    {
                        case Chart.Left:
                            x += w / 2;
                            break;

                        case Chart.Right:
                            x -= w / 2;
                            break;
                    }
                }
                // Labels within a pixel or two of the left or right plot edge switch to the Left
                // or Right variant of the same top or bottom alignment; other alignments are kept.
                if (x <= plotLeft + 1)
                {
                    switch (label.alignment)
                    {
                        case Chart.BottomCenter:
                        case Chart.BottomRight:
                            alignment = Chart.BottomLeft;
                            break;

                        case Chart.TopCenter:
                        case Chart.TopRight:
                            alignment = Chart.TopLeft;
                            break;
                    }
                } else
                if (x >= plotLeft + plotWidth - 2)
                {
                    switch (label.alignment)
                    {
                        case Chart.BottomLeft:
                        case Chart.BottomCenter:
                            alignment = Chart.BottomRight;
                            break;

                        case Chart.TopLeft:
                        case Chart.TopCenter:
                            alignment = Chart.TopRight;
                            break;
                    }
                }
                drawLabelAt(i, actualIndex, yValue, label, x, y, alignment);
            }
        }
    }

    /**
     * Draws each data set's stored points as segments, from the last data set to the first, then
     * symbols and labels on top. Segment k to k+1 takes the gap colour, and the gap width unless
     * gapLineWidth is -1, when point k starts a gap; it is skipped when its width is not positive
     * or when it is a gap segment with a transparent gap colour. With no depth shift a plain line
     * is drawn, otherwise each segment goes to painter.drawSurface.
     */
    final void drawLayer()
    {
        if (dataSets.size() <= 0)
            return;
        int coorShiftX = gapX / dataSets.size();
        int coorShiftY = gapY / dataSets.size();
        LayerPainter painter = createPainterAt(coorShiftX, coorShiftY);
        // Half-tone of the gap colour for front gap surfaces, computed at most once per call; -1
        // means not yet computed.
        int gColor = -1;
        for (int i = dataSets.size() - 1; i >= 0; i--)
        {
            DataSet d = getDataSet(i);
            drawArea.setColorTable(new int[]{d.color}, -65529);
            Vector points = ((MultiLine)getLine(i)).points;
            painter.endDraw();
            // Each pair of neighbouring stored points is one segment, so a line with fewer than
            // two points draws nothing.
            for (int k = 0; k < points.size() - 1; k++)
            {
                XYPoint p1 = (XYPoint)points.elementAt(k);
                XYPoint p2 = (XYPoint)points.elementAt(k + 1);
                int myColor = p1.gap ? gapColor : d.color;
                int myWidth = p1.gap && gapLineWidth != -1 ? gapLineWidth : d.lineWidth;
                if (myWidth > 0 && (!p1.gap || myColor != Chart.Transparent))
                    if (coorShiftX == 0 && coorShiftY == 0)
                    {
                        painter.drawLineRaw(p1.xValue, p1.yValue, p2.xValue, p2.yValue,
                                myColor, myWidth);
                    } else
                    {
                        // front compares the segment's direction with the depth direction as the
                        // sign of a cross product, then the ^ flips that result on an inverted
                        // chart, since ^ binds more loosely than >. Example: gapX and gapY 10 with
                        // a segment from (0, 100) to (10, 50) give 500 > 100, so front is true,
                        // while a level segment gives 0 > 100, false.
                        boolean front = (p1.yValue - p2.yValue) * gapX > (p2.xValue - p1.xValue)
                                * gapY ^ inverted;
                        int surfaceEdgeColor = front ? d.shadowEdgeColor : d.edgeColor;
                        int surfaceFillColor = front ? d.shadowColor : myColor;
                        if (front && p1.gap)
                        {
                            if (gColor == -1)
                                gColor = drawArea.halfColor(gapColor);
                            surfaceFillColor = gColor;
                        }
                        painter.drawSurface((int)p1.xValue, (int)p1.yValue, (int)p2.xValue,
                                (int)p2.yValue, surfaceEdgeColor, surfaceFillColor);
                    }
            }
        }

        drawSymbols();
    }

    final void paintDataSets()
    {
        // Converts every data value to pixels and appends it to the data set's MultiLine, then
        // sets the line's offset. Example: gapX 30 with 3 data sets gives a per-set shift of 10,
        // so data set 2 moves 20 pixels in x and its y has 2 times the y shift subtracted.
        super.paintDataSets();
        if (dataSets.size() <= 0)
            return;
        int coorShiftX = gapX / dataSets.size();
        int coorShiftY = gapY / dataSets.size();
        if (inverted)
        {
            coorShiftX = -coorShiftX;
            coorShiftY = -coorShiftY;
        }
        for (int i = 0; i < dataSets.size(); i++)
        {
            MultiLine line = (MultiLine)getLine(i);
            int dx = coorShiftX * i;
            int dy = coorShiftY * i;
            DataSet d = getDataSet(i);
            for (int j = 0; j < (d.data == null ? 0 : d.data.length); j++)
            {
                // A reversed x axis appends the points in reverse index order.
                int actualIndex = chart.xAxis().isReversedRange() ? d.data.length - j - 1 : j;
                double yValue = d.data[actualIndex];
                double xValue = getXValue(actualIndex);
                // Missing values stay Chart.NoValue instead of being converted to pixels, so
                // addPoint turns them into a gap.
                if (xValue != Chart.NoValue)
                    xValue = toPixelX(xValue) + dx;
                if (yValue != Chart.NoValue)
                    yValue = toPixelY(yValue, d.yAxis) - dy;
                line.addPoint(xValue, yValue);
            }

            // The offset carries the same shift, so valueAt on this line works relative to the
            // shifted plot origin.
            applyOffset(dx, dy, line);
        }

    }

    /**
     * Factory used by getLine; a subclass can override it to return a MultiLine subtype.
     */
    MultiLine createLine()
    {
        return new MultiLine();
    }

    void applyOffset(int x, int y, MultiLine line)
    {
        // Local x 0 of the line maps to plotLeft plus the shift, and local y 0 to plotTop minus
        // the shift.
        line.setOffset(plotLeft + x, plotTop - y, plotWidth, plotHeight);
    }

    /**
     * Builds the hot-spot polygon for item i of one data set, or, with a negative dataSet, the
     * bounding box of item i over all data sets. For one data set the polygon runs from the
     * midpoint with the previous valid point, through the point, to the midpoint with the next
     * valid point, thickened by lineHalfWidth; a missing x or y returns null.
     */
    final int[] getCoordinates(int dataSet, int i)
    {
        if (dataSet >= 0)
        {
            DataSet d = getDataSet(dataSet);
            double xValue = getXValue(i);
            double yValue = d.data[i];
            if (xValue == Chart.NoValue || yValue == Chart.NoValue)
                return null;
            int xy[] = new int[2];
            xy[0] = getXCoor(xValue);
            xy[1] = getYCoor(yValue, d.yAxis);
            int pxy[] = new int[2];
            pxy[0] = xy[0];
            pxy[1] = xy[1];
            // The midpoint with the previous point is used only when both of its values are
            // present; otherwise pxy stays on the point. Example: point (100, 40) and previous
            // (80, 60) give (90, 50).
            if (i > 0 && d.data[i - 1] != Chart.NoValue && getXValue(i - 1) != Chart.NoValue)
            {
                pxy[0] = (getXCoor(getXValue(i - 1)) + xy[0]) / 2;
                pxy[1] = (pxy[1] + getYCoor(d.data[i - 1], d.yAxis)) / 2;
            }
            int nxy[] = new int[2];
            nxy[0] = xy[0];
            nxy[1] = xy[1];
            if (i + 1 < d.data.length && d.data[i + 1] != Chart.NoValue
                    && getXValue(i + 1) != Chart.NoValue)
            {
                nxy[0] = (xy[0] + getXCoor(getXValue(i + 1))) / 2;
                nxy[1] = (nxy[1] + getYCoor(d.data[i + 1], d.yAxis)) / 2;
            }
            int coorShiftX = gapX / dataSets.size();
            int coorShiftY = gapY / dataSets.size();
            if (inverted)
            {
                coorShiftX = -coorShiftX;
                coorShiftY = -coorShiftY;
            }
            // The shift is added after the midpoints are found, so all three points move together
            // with the data set's depth offset.
            xy[0] += coorShiftX * dataSet;
            xy[1] -= coorShiftY * dataSet;
            nxy[0] += coorShiftX * dataSet;
            nxy[1] -= coorShiftY * dataSet;
            pxy[0] += coorShiftX * dataSet;
            pxy[1] -= coorShiftY * dataSet;
            // A zero half width, or a point with no valid neighbour, gets a rectangle centred on
            // the point, sized like its symbol and falling back to twice lineHalfWidth on a zero
            // side. Example: w 7 spans x - 3 to x + 4, 7 pixels across.
            if (lineHalfWidth == 0 || pxy[0] == xy[0] && pxy[1] == xy[1] && nxy[0] == xy[0]
                    && nxy[1] == xy[1])
            {
                Dimension dim = getSymbolSize(d, i);
                int w = dim.width;
                int h = dim.height;
                if (w == 0)
                    w = lineHalfWidth * 2;
                if (h == 0)
                    h = lineHalfWidth * 2;
                int p[] = new int[4];
                p[0] = xy[0] - w / 2;
                p[1] = xy[1] - h / 2;
                p[2] = xy[0] + (w + 1) / 2;
                p[3] = xy[1] + (h + 1) / 2;
                return normalizePolygon(p);
            }
            return getSegmentPolygon(pxy[0], pxy[1], xy[0], xy[1], nxy[0], nxy[1]);
        }
        // Bounding box over the polygons of every data set that has item i; it is clamped at 0,
        // and null when no data set produced a polygon.
        int minx = 0x7fffffff;
        int miny = 0x7fffffff;
        int maxx = -2147483647;
        int maxy = -2147483647;
        for (int i0 = 0; i0 < dataSets.size(); i0++)
            if (getDataSet(i0).data != null && i < getDataSet(i0).data.length)
            {
                int p[] = getCoordinates(i0, i);
                if (p != null)
                {
                    for (int j = 0; j < p.length; j += 2)
                    {
                        minx = Math.min(minx, p[j]);
                        maxx = Math.max(maxx, p[j]);
                        miny = Math.min(miny, p[j + 1]);
                        maxy = Math.max(maxy, p[j + 1]);
                    }

                }
            }

        if (minx > maxx)
        {
            return null;
        } else
        {
            int p[] = new int[4];
            p[0] = Math.max(0, minx);
            p[1] = Math.max(0, miny);
            p[2] = Math.max(0, maxx);
            p[3] = Math.max(0, maxy);
            return p;
        }
    }

    /**
     * Chooses the polygon for point (x1, y1) given the neighbouring midpoints (x0, y0) and (x2,
     * y2). When one midpoint equals the point, a thick straight line joins the two midpoints. When
     * x runs one way through the point, the band is offset in y; when only y does, it is offset in
     * x. At a turn in both directions only one arm is kept, with a stub of lineHalfWidth on the
     * far side of the point.
     */
    int[] getSegmentPolygon(int x0, int y0, int x1, int y1, int x2, int y2)
    {
        if (x2 == x1 && y2 == y1 || x0 == x1 && y0 == y1)
            return getThickLinePolygon(x0, y0, x2, y2);
        // Equal x values are nudged one pixel apart in fixed directions so the x test below can
        // classify them.
        if (x0 == x1)
            x0--;
        if (x2 == x1)
            x2++;
        if (x0 < x1 && x2 > x1 || x0 > x1 && x2 < x1)
            return getVerticalJoinPolygon(x0, y0, x1, y1, x2, y2);
        if (y0 < y1 && y2 > y1 || y0 > y1 && y2 < y1)
            return getHorizontalJoinPolygon(x0, y0, x1, y1, x2, y2);
        // Keeps the arm with the larger or equal x + y distance by moving the next midpoint onto
        // the previous one. Example: (10, 0), (20, 10), (12, 4) compares 20 with 14 and keeps the
        // first arm.
        if (Math.abs(x1 - x0) + Math.abs(y1 - y0) >= Math.abs(x1 - x2) + Math.abs(y1 - y2))
        {
            x2 = x0;
            y2 = y0;
        }
        // A mostly horizontal arm gets a band offset in y, otherwise one offset in x, each
        // starting lineHalfWidth on the side of the point away from the arm.
        if (Math.abs(x2 - x1) > Math.abs(y2 - y1))
            return getVerticalJoinPolygon(x1 + (x2 >= x1 ? -lineHalfWidth : lineHalfWidth), y1,
                    x1, y1, x2, y2);
        else
            return getHorizontalJoinPolygon(x1, y1 + (y2 >= y1 ? -lineHalfWidth : lineHalfWidth),
                    x1, y1, x2, y2);
    }

    /**
     * Supplies the z, zx and zy label tokens for an item from the symbol scale arrays, formatted
     * with the token's parameter; z takes the X value if present, else the Y value, and a missing
     * entry yields 0. Other tokens, and negative items, go to the base layer.
     */
    final void replaceToken(AttributeSink output, String token, int dataSet, int dataItem, double value)
    {
        if (dataItem >= 0)
        {
            if (token.equals("z"))
            {
                double d = 0.0D;
                if (symbolScaleX != null && symbolScaleX.length > dataItem)
                    d = symbolScaleX[dataItem];
                else
                if (symbolScaleY != null && symbolScaleY.length > dataItem)
                    d = symbolScaleY[dataItem];
                output.setTagValue(formatter.format(output.getParam(), d));
                return;
            }
            if (token.equals("zx"))
            {
                double d = 0.0D;
                if (symbolScaleX != null && symbolScaleX.length > dataItem)
                    d = symbolScaleX[dataItem];
                output.setTagValue(formatter.format(output.getParam(), d));
                return;
            }
            if (token.equals("zy"))
            {
                double d = 0.0D;
                if (symbolScaleY != null && symbolScaleY.length > dataItem)
                    d = symbolScaleY[dataItem];
                output.setTagValue(formatter.format(output.getParam(), d));
                return;
            }
        }
        super.replaceToken(output, token, dataSet, dataItem, value);
    }

    /**
     * Four-corner band around the line from (x1, y1) to (x2, y2): a mostly horizontal line is
     * widened by lineHalfWidth in y, a steeper one in x. Example: (0, 50) to (100, 60) with half
     * width 5 spans y 45 to 55 at the start and 55 to 65 at the end.
     */
    final int[] getThickLinePolygon(int x1, int y1, int x2, int y2)
    {
        int p[] = new int[8];
        if (Math.abs(x1 - x2) >= Math.abs(y1 - y2))
        {
            p[0] = x1;
            p[1] = y1 - lineHalfWidth;
            p[2] = x2;
            p[3] = y2 - lineHalfWidth;
            p[4] = x2;
            p[5] = y2 + lineHalfWidth;
            p[6] = x1;
            p[7] = y1 + lineHalfWidth;
        } else
        {
            p[0] = x1 - lineHalfWidth;
            p[1] = y1;
            p[2] = x2 - lineHalfWidth;
            p[3] = y2;
            p[4] = x2 + lineHalfWidth;
            p[5] = y2;
            p[6] = x1 + lineHalfWidth;
            p[7] = y1;
        }
        return normalizePolygon(p);
    }

    /**
     * Six-corner outline along the path through the three points, offset by lineHalfWidth in y;
     * the top edge runs forward and the bottom edge back, closing the shape.
     */
    private int[] getVerticalJoinPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        int p[] = new int[12];
        p[0] = x1;
        p[1] = y1 - lineHalfWidth;
        p[2] = x2;
        p[3] = y2 - lineHalfWidth;
        p[4] = x3;
        p[5] = y3 - lineHalfWidth;
        p[6] = x3;
        p[7] = y3 + lineHalfWidth;
        p[8] = x2;
        p[9] = y2 + lineHalfWidth;
        p[10] = x1;
        p[11] = y1 + lineHalfWidth;
        return normalizePolygon(p);
    }

    /**
     * Same outline as getVerticalJoinPolygon with the offset in x, for paths that move mainly in
     * y.
     */
    private int[] getHorizontalJoinPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
    {
        int p[] = new int[12];
        p[0] = x1 - lineHalfWidth;
        p[1] = y1;
        p[2] = x2 - lineHalfWidth;
        p[3] = y2;
        p[4] = x3 - lineHalfWidth;
        p[5] = y3;
        p[6] = x3 + lineHalfWidth;
        p[7] = y3;
        p[8] = x2 + lineHalfWidth;
        p[9] = y2;
        p[10] = x1 + lineHalfWidth;
        p[11] = y1;
        return normalizePolygon(p);
    }

    LineLayer()
    {
        symbolScaleX = null;
        symbolScaleY = null;
        lines = new Vector();
        dataCombineMethod = 0;
        // A half width of 5 gives a hot spot 10 pixels wide. gapLineWidth -1 keeps the normal line
        // width on gap segments.
        lineHalfWidth = 5;
        // A transparent gap colour keeps drawLayer from drawing gap segments until setGapColor
        // sets a colour.
        gapColor = Chart.Transparent;
        gapLineWidth = -1;
    }

}
