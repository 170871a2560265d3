package RalriTia;

import java.util.Arrays;
import java.util.Vector;

/**
 * This class represents areas in an XY plot.
 */

public class AreaLayer extends Layer
{
    /**
     * Collects the region of the area around one data point as a hexagon, built from the cell to
     * the left of the point and the cell to its right.
     *
     * For some positions, one of the variables is not defined, such as unused edges.
     */
    private static final class HexMap
    {
        // Left X, right X and middle X are the X position of two edges and the
        // center of the rect, mapped into the hexagon
        private int leftX = -1;
        private int rightX = -1;
        private int midX = -1;

        // Top and bottom y coordinates of the left edge
        private int topY = 0;
        private int bottomY = 0;

        // Min and max y coordinates of the right edge
        private int minY = 0;
        private int maxY = 0;

        // Top and bottom y coordinates of the center of the rect
        private int midTopY = 0;
        private int midBottomY = 0;

        /**
         * Map a left cell to this HexMap.
         *
         * @param left - the left cell
         */
        final void setLeftCell(int[] left)
        {
            leftX = (left[0] + left[2] + 1) / 2;
            topY = (left[1] + left[3] + 1) / 2;
            bottomY = (left[5] + left[7] + 1) / 2;
            if (topY > bottomY)
            {
                int t = topY;
                topY = bottomY;
                bottomY = t;
            }

            // The right edge of the left cell is the vertical line through the data point, from
            // the point down to its base.
            rightX = left[2];
            minY = left[3];
            maxY = left[5];
            if (minY > maxY)
            {
                int t = minY;
                minY = maxY;
                maxY = t;
            }
        }

        /**
         * Map a right cell to this HexMap.
         *
         * @param right - the right cell
         */
        final void setRightCell(int[] right)
        {
            // Only the first point of a run has no left cell. The point's own edge then comes from
            // the right cell's left side: [1] is the point and [7] is its base.
            if (rightX == -1)
            {
                // No left cell has been set, so the edge at the data point is taken from the
                // right cell.
                rightX = right[0];
                minY = right[1];
                maxY = right[7];
                if (minY > maxY)
                {
                    int t = minY;
                    minY = maxY;
                    maxY = t;
                }
            }

            // Unlike setLeftCell, this midpoint truncates, so x = 10 and 15 give 12.
            midX = (right[0] + right[2]) / 2;
            midTopY = (right[1] + right[3]) / 2;
            midBottomY = (right[5] + right[7]) / 2;
            if (midTopY > midBottomY)
            {
                int t = midTopY;
                midTopY = midBottomY;
                midBottomY = t;
            }
        }

        /**
         * Produces the hexagon vertices using the mapped coordinate positions as in this HexMap. The
         * hexagon will degenerate to a quadilateral or a triangle if some positions are undefined.
         *
         * @return the hexagon vertices as defined by this HexMap, {@code null} if nothing is defined.
         */
        final int[] toVertices()
        {
            if (rightX == -1) return null;

            if (leftX == -1)
            {
                // Degenerate to triangle
                return new int[] {rightX, minY, rightX, maxY, midX, midBottomY, midX, midTopY};
            }

            if (midX == -1)
            {
                // Degenerate to quadrilateral
                return new int[] {leftX, topY, leftX, bottomY, rightX, maxY, rightX, minY};
            }

            return new int[] {leftX, topY, leftX, bottomY, rightX, maxY, midX, midBottomY, midX,
                midTopY, rightX, minY};
        }

        /**
         * Union this HexMap with another HexMap using the union of their vertices.
         *
         * @param other - the other HexMap
         */
        final HexMap mergeWith(HexMap other)
        {
            if (other == null) return this;

            if (leftX == -1)
            {
                leftX = other.leftX;
                topY = other.topY;
                bottomY = other.bottomY;
            }
            else if (other.leftX != -1)
            {
                leftX = Math.min(leftX, other.leftX);
                topY = Math.min(topY, other.topY);
                bottomY = Math.max(bottomY, other.bottomY);
            }

            if (rightX == -1)
            {
                rightX = other.rightX;
                minY = other.minY;
                maxY = other.maxY;
            }
            else if (other.rightX != -1)
            {
                minY = Math.min(minY, other.minY);
                maxY = Math.max(maxY, other.maxY);
            }

            if (midX == -1)
            {
                midX = other.midX;
                midTopY = other.midTopY;
                midBottomY = other.midBottomY;
            }
            else if (other.midX != -1)
            {
                midX = Math.max(midX, other.midX);
                midTopY = Math.min(midTopY, other.midTopY);
                midBottomY = Math.max(midBottomY, other.midBottomY);
            }
            return this;
        }

    }

    // A data point in pixel coordinates, with the index of its data value
    private static final class Point
    {
        int x;
        int y;
        int index;
        boolean hidden;

        Point(int x, int y, int index)
        {
            this.x = x;
            this.y = y;
            this.index = index;
            this.hidden = false;
        }

    }

    private static final class AreaLine extends LineObj
    {
        private double slope;
        private double intercept;

        /**
         * A vertical segment cannot have a slope. The slope field is then set to 1.7E308 as a
         * flag, and intercept holds the segment's x. Example: (0,10) to (4,2) gives slope -2 and
         * intercept 10, so valueAt(1) is 8.
         */
        AreaLine(double x1, double y1, double x2, double y2)
        {
            if (x1 == x2)
            {
                slope = Chart.NoValue;
                intercept = x1;
            }
            else
            {
                slope = (y1 - y2) / (x1 - x2);
                intercept = y1 - slope * x1;
            }
        }

        final double valueAt(double x)
        {
            return (slope == Chart.NoValue) ? intercept : (slope * x + intercept);
        }
    }

    /**
     * Draws one area polygon incrementally, point by point. A base of -2147483647 means there is
     * no base line: no crossing tracking and no bottom edge. This is how the stacked areas above
     * the first one are drawn.
     */
    private static final class AreaPainter
    {
        private LayerPainter painter;
        private int baseY;
        private int dx;
        private int dy;
        private int startX;
        private int lastX, lastY, topY;
        private int splitX;
        private int count;

        AreaPainter()
        {
        }

        final void start(LayerPainter layerPainter, int dx, int dy, int baseY)
        {
            this.painter = layerPainter;
            this.dx = dx;
            this.dy = dy;
            this.baseY = baseY;
            reset();
        }

        final void reset()
        {
            count = 0;
            // count and splitX are the only fields cleared. lastX, lastY and topY survive, so
            // drawBoundary after reset can still close the piece that ended at the previous point.
            splitX = -2147483647;
        }

        private void setLast(int x, int y, int topY)
        {
            // startX is captured only at the first point after a reset. drawBoundary uses it to
            // start the bottom edge of the current piece.
            if (++count == 1) startX = x;
            lastX = x;
            lastY = y;
            this.topY = topY;
        }

        final int[] advance(int x, int y, int fillColor, int edgeColor)
        {
            drawShade(x, y, fillColor, edgeColor);
            drawCrossing(x, y, fillColor, edgeColor);
            int[] cell = computeFill(x, y, baseY, fillColor, edgeColor);
            setLast(x, y, baseY);
            return cell;
        }

        final void extendTo(int fillColor, int edgeColor)
        {
            drawLine(topY, fillColor, edgeColor);
            drawBoundary(edgeColor);
        }

        final void drawSegment(int x, int y, int fillColor, int edgeColor)
        {
            drawShade(x, y, fillColor, edgeColor);
            drawCrossing(x, y, fillColor, edgeColor);
            setLast(x, y, baseY);
        }

        final void drawLine(int y, int fillColor, int edgeColor)
        {
            if (count <= 0) return;
            drawShade(lastX, y, fillColor, edgeColor);
            if ((count > 0) && ((dx != 0) || (dy != 0)))
                painter.drawLineDefault(lastX, y, lastX + dx, y + dy, edgeColor);
            drawCrossing(lastX, baseY, fillColor, edgeColor);
        }

        /**
         * Unlike advance, this draws no 3D side face and no crossing. The baseY parameter shadows
         * the field, so the per-point base is what setLast stores as topY.
         */
        final int[] advanceWithBase(int x, int y, int baseY, int fillColor, int edgeColor)
        {
            int[] cell = computeFill(x, y, baseY, fillColor, edgeColor);
            setLast(x, y, baseY);
            return cell;
        }

        /**
         * Both lines are drawn in edgeColor.
         */
        final void drawBoundary(int edgeColor)
        {
            painter.drawLineDefault(lastX, topY, lastX, lastY, edgeColor);
            if (baseY != -2147483647) painter.drawLineDefault(startX, baseY, lastX, baseY, edgeColor);
        }

        private void drawShade(int x, int y, int fillColor, int edgeColor)
        {
            // Without 3D depth there is no side face. The first point has no previous point to
            // join.
            if ((count <= 0) || ((dx == 0) && (dy == 0))) return;

            // Side face between the last point and this point
            painter.drawSurface(lastX, lastY, x, y, Chart.Transparent, fillColor);

            // Draw 3D side edge
            painter.drawLineDefault(lastX + dx, lastY + dy, x + dx, y + dy, edgeColor);
            painter.drawLineDefault(lastX, lastY, lastX + dx, lastY + dy, edgeColor);
        }

        /**
         * Tracks where the area line passes to the far side of the base on the depth side. When it
         * comes back, the base-level wall between the two crossing points is filled. splitX stays
         * -2147483647 while no crossing is open.
         */
        private void drawCrossing(int x, int y, int fillColor, int edgeColor)
        {
            if (baseY == -2147483647) return;
            if (count == 0)
            {
                // A run that begins already on the far side opens the span at its first x.
                if (((dy > 0) && (y < baseY)) || ((dy < 0) && (y > baseY))) splitX = x;
                return;
            }

            if ((dy > 0) && (y < baseY) && (lastY >= baseY) || (dy < 0) && (y > baseY)
                && (lastY <= baseY))
            {
                // Linear interpolation of the x where the segment meets baseY. Example: from
                // (0,100) to (10,50) with baseY 80 gives 10*20/50 = 4. The conditions place baseY
                // between lastY and y, so lastY - y is never zero here.
                splitX = (int)Math.round((x - lastX) * ((double)lastY - baseY) / (lastY - y))
                    + lastX;
                return;
            }

            if (((dy > 0) && (y >= baseY) && (lastY < baseY)) || ((dy < 0) && (y <= baseY) && (lastY
                > baseY)))
            {
                // Same interpolation as above. Here y >= baseY > lastY, so the divisor is negative
                // and nonzero.
                int x1 = (int)Math.round((x - lastX) * ((double)lastY - baseY) / (lastY - y))
                    + lastX;
                if (splitX != x1)
                {
                    // Background from |splitX| to |x1|
                    painter.drawSurface(splitX, baseY, x1, baseY, Chart.Transparent, fillColor);

                    // 3D side edge
                    painter.drawLineDefault(splitX, baseY, splitX + dx, baseY + dy, edgeColor);

                    painter.drawLineDefault(x1, baseY, x1 + dx, baseY + dy, edgeColor);
                }
                else
                    // 3D side edge
                    painter.drawLineDefault(splitX, baseY, splitX + dx, baseY + dy, edgeColor);

                splitX = -2147483647;
            }
        }

        private int[] computeFill(int x, int y, int topY, int fillColor, int edgeColor)
        {
            // The first point of a run has no previous point, so there is no cell and no fill.
            if (count <= 0) return null;

            int x1 = Math.min(lastX, x);
            int y1 = Math.min(lastY, Math.min(y, Math.min(this.topY, topY)));
            int y2 = Math.max(lastY, Math.max(y, Math.max(this.topY, topY)));

            // Find the line for the left and right edges of the area
            AreaLine left = new AreaLine(lastX - x1, lastY - y1, x - x1, y - y1);
            AreaLine right = new AreaLine(lastX - x1, this.topY - y1, x - x1, topY - y1);

            // Draw the actual body of the area
            LineObj.drawSimpleBand(painter, left, right, fillColor, fillColor, x1, y1, Math.abs(x -
                lastX) + 1, y2 - y1 + 1);

            // The vertical edge at the start of a run is drawn once, with the first segment. Later
            // segments share their left edge with the previous cell.
            if (count == 1) painter.drawLineDefault(lastX, this.topY, lastX, lastY, edgeColor);

            return new int[] {lastX, lastY, x, y, x, topY, lastX, this.topY};
        }

    }

    /**
     * One HexMap per data value, indexed by dataset then by data index. Rebuilt on every drawLayer
     * call and read by getCoordinates.
     */
    private HexMap[][] cells = null;

    private int minLabelSize = -1;

    /**
     * The default is the value passed to drawArea.setPaletteEntry.
     */
    private int gapColor = -65529;

    /**
     * Sets the minimum height in pixels to draw the data label. Data labels shorter than the
     * specified height will not be drawn. Use setMinLabelSize(0) to draw data labels with any sizes.
     *
     * @param minLabelSize - the minimum label size in pixels
     */
    public void setMinLabelSize(int minLabelSize)
    {
        this.minLabelSize = minLabelSize;
    }

    /**
     * Sets the color for representing gaps in areas when there are missing data points.
     *
     * @param gapColor - the color for representing gaps in areas
     */
    public void setGapColor(int gapColor)
    {
        this.gapColor = gapColor;
    }

    /**
     * The cells must exist before either drawing routine runs, since both write into them by data
     * index.
     */
    final void drawLayer()
    {
        if (maxDataCount <= 0) return;
        cells = new HexMap[dataSets.size()][];
        for (int i = 0; i < dataSets.size(); ++i)
        {
            DataSet ds = getDataSet(i);
            HexMap[] cellArray = new HexMap[ds.data == null ? 0 : ds.data.length];
            cells[i] = cellArray;
            for (int j = 0; j < cellArray.length; ++j) cellArray[j] = new HexMap();
        }

        // A stacked layout is used for method 4, and for method 1 only when there is more than one
        // dataset.
        if ((dataCombineMethod == 4) || ((dataCombineMethod == 1) && (dataSets.size() > 1)))
            drawStackedArea();
        else
            drawArea();
    }

    final int[] getCoordinates(int dataSet, int index)
    {
        HexMap cell;
        // A negative dataset merges every dataset's cell at this index into a fresh HexMap. The
        // stored cells are left unchanged.
        if (dataSet < 0)
        {
            // This signifies merging all datasets at the specified index
            cell = new HexMap();
            for (int i = 0; i < (cells == null ? 0 : cells.length); ++i)
            {
                HexMap[] cellArray = cells[i];
                if ((cellArray != null) && (index < cellArray.length))
                    cell.mergeWith(cellArray[index]);
            }
        }
        else
        {
            if (dataSet >= (cells == null ? 0 : cells.length)) return null;
            HexMap[] cellArray = cells[dataSet];
            if ((cellArray == null) || (index >= cellArray.length)) return null;
            cell = cellArray[index];
        }

        int[] cellPt = cell.toVertices();
        // toVertices builds a new array, so swapping x and y here for inverted charts leaves the
        // stored cells unchanged.
        if (!inverted || (cellPt == null)) return cellPt;
        for (int i = 0; i < cellPt.length; i += 2)
        {
            int t = cellPt[i];
            cellPt[i] = cellPt[i + 1];
            cellPt[i + 1] = t;
        }
        return cellPt;
    }

    //
    // Draw the outline (shape) of the area
    // @param t the LayerPainter for drawing on the layer
    // @param p the points to be drawn
    //
    private void drawOutline(LayerPainter t, Vector<Point> p, int edgeColor, int lineWidth)
    {
        t.endDraw();
        for (int i = 1; (p != null) && (i < p.size()); ++i)
        {
            Point pt0 = p.elementAt(i - 1);
            // The segment leaving a hidden point is skipped only when gapColor is -16777216. With
            // any other gap color the outline bridges the gap.
            if (pt0.hidden && (gapColor == Chart.Transparent)) continue;
            Point pt1 = p.elementAt(i);
            t.drawLineRaw(pt0.x, pt0.y, pt1.x, pt1.y, edgeColor, lineWidth);
        }
    }

    //
    // Draw data labels for the data points
    // @param points the points to be labelled
    // @param basePoints the points of the area below, or null to use the base line
    // @param data the data values of the points
    // @param base the baseline for the data points
    // @param stacked a boolean stating whether the lines should be stacked or not
    // @param dx the width of the 3D depth
    // @param dy the height of the 3D depth
    //
    private void drawDataLabels(Vector<Point> points, Vector<Point> basePoints, int z, double[] data,
        int base, boolean stacked, int dx, int dy)
    {
        for (int i = 0; (points != null) && (i < points.size()); ++i)
        {
            Point pt0 = points.elementAt(i);
            double d = ((data != null) && (data.length > pt0.index)) ? data[pt0.index] : Chart.NoValue;

            if ((d == Chart.NoValue) || (getLabelStyle(z, pt0.index) == null)) continue;

            // (x, y) is the point to draw the data label.
            int x = pt0.x;
            int y = pt0.y;
            int height = -1;

            if (stacked)
            {
                height = Math.abs(((basePoints != null) && (basePoints.size() > i)) ? pt0.y -
                    basePoints.elementAt(i).y : pt0.y - base);
                // With the default minLabelSize of -1 nothing is skipped. The height is then
                // passed on to drawLabel, because the reset below only happens for minLabelSize >=
                // 0.
                if (height < minLabelSize) continue;
                if (minLabelSize >= 0) height = -1;
            }

            // Initial alignment, depending on the side of the base line
            int alignment;
            if (inverted)
                alignment = (pt0.y >= base ^ stacked) ? Chart.Left : Chart.Right;
            else
                alignment = (pt0.y <= base ^ stacked) ? Chart.BottomCenter : Chart.TopCenter;

            if (stacked && (getLabelStyle(z, pt0.index).alignment == Chart.Center))
            {
                alignment = Chart.Center;
                // Centered stacked labels sit halfway between this point and the area below, or
                // the base when there is none.
                y = ((basePoints == null) || (basePoints.size() <= i)) ? (pt0.y + base) / 2 :
                    (pt0.y + basePoints.elementAt(i).y) / 2;
            }

            // For non-stacked areas, labels on the top side are offset by the 3D depth.
            if (!stacked)
            {
                if (inverted && (pt0.y >= base))
                {
                    x -= dx;
                    y += dy;
                }
                else if (!inverted && (pt0.y <= base))
                {
                    x += dx;
                    y -= dy;
                }
            }

            // If the point is on a graph boundary, shift the label to avoid overlapping it
            if (pt0.x <= plotLeft)
            {
                if (inverted)
                {
                    switch (alignment)
                    {
                        case Chart.Left:
                            alignment = Chart.TopLeft;
                            break;
                        case Chart.Center:
                            alignment = Chart.TopCenter;
                            break;
                        case Chart.Right:
                            alignment = Chart.TopRight;
                            break;
                    }
                }
                else
                {
                    switch (alignment)
                    {
                        case Chart.BottomCenter:
                            alignment = Chart.BottomLeft;
                            break;
                        case Chart.Center:
                            alignment = Chart.Left;
                            break;
                        case Chart.TopCenter:
                            alignment = Chart.TopLeft;
                            break;
                    }
                }
            }
            if (pt0.x >= (plotLeft + plotWidth))
            {
                if (inverted)
                {
                    switch (alignment)
                    {
                        case Chart.Left:
                            alignment = Chart.BottomLeft;
                            break;
                        case Chart.Center:
                            alignment = Chart.BottomCenter;
                            break;
                        case Chart.Right:
                            alignment = Chart.BottomRight;
                            break;
                    }
                }
                else
                {
                    switch (alignment)
                    {
                        case Chart.BottomCenter:
                            alignment = Chart.BottomRight;
                            break;
                        case Chart.Center:
                            alignment = Chart.Right;
                            break;
                        case Chart.TopCenter:
                            alignment = Chart.TopRight;
                            break;
                    }
                }
            }

            // Draw the data label using the label formatter
            if (inverted)
                drawLabel(z, pt0.index, d, getLabelStyle(z, pt0.index), y, x, alignment, -1,
                    height);
            else
                drawLabel(z, pt0.index, d, getLabelStyle(z, pt0.index), x, y, alignment, height,
                    -1);
        }
    }

    //
    // Draw the area for non-stacked areas
    //
    private void drawArea()
    {
        // Each dataset is offset by its share of the 3D depth.
        int zOrderDx = gapX / dataSets.size();
        // Example: gapX 30 with 3 datasets gives 10 per dataset, so dataset 2 is shifted by 20.
        int zOrderDy = gapY / dataSets.size();

        // Base y coordinate of the area
        int baseY = (int)getBaseValue();

        // The painter is created before the sign flip, so it always gets the unflipped offsets.
        LayerPainter painter = createPainterAt(zOrderDx, zOrderDy);
        AreaPainter areaPainter = new AreaPainter();
        Vector<Point> points = new Vector<Point>();

        // Inverted charts are offset in the opposite direction.
        if (inverted)
        {
            zOrderDx = -zOrderDx;
            zOrderDy = -zOrderDy;
        }

        // Draw datasets from last one to first one.
        for (int z = dataSets.size() - 1; z >= 0; --z)
        {

            // The DataSet to draw for this z-order
            DataSet dataSet = getDataSet(z);

            // Offset of this dataset
            int depthDX = zOrderDx * z;
            int depthDY = zOrderDy * z;
            int areaBase = baseY - depthDY;
            boolean hasGaps = false;
            points.clear();
            points.ensureCapacity(dataSet.data == null ? 0 : dataSet.data.length);
            drawArea.setPaletteEntry(dataSet.color, -65529);
            areaPainter.start(painter, zOrderDx, -zOrderDy, areaBase);

            HexMap[] cellArray = cells[z];

            // Process all points in the dataset
            for (int i = 0; (dataSet.data != null) && (i < dataSet.data.length); ++i)
            {
                // Get the x and y coordinates
                int index = chart.xAxis().isReversedRange() ? dataSet.data.length - 1 - i : i;
                double d = dataSet.data[index];
                double x = getXValue(index);
                if ((x == Chart.NoValue) || (d == Chart.NoValue))
                {
                    // Missing data point - this creates gaps in the area. We put the gap at the
                    // last point of the polygon.
                    if (points.size() > 0) points.lastElement().hidden = true;
                    // With this gap color the open polygon is closed at the last point, and the
                    // next point starts a new run. Otherwise the next segment bridges the gap in
                    // gapColor.
                    if (gapColor == Chart.Transparent)
                    {
                        // Finalize the polygon without closing it at the missing point
                        areaPainter.extendTo(dataSet.color, dataSet.edgeColor);
                        areaPainter.reset();
                    }
                    hasGaps = true;
                    continue;
                }
                int py = getYCoor(d, dataSet.yAxis) - depthDY;
                int px = getXCoor(x) + depthDX;

                // Draw the area body
                int fillColor = hasGaps ? gapColor : dataSet.color;
                int[] cell = areaPainter.advance(px, py, fillColor, dataSet.edgeColor);
                // Only the one segment that spans a gap takes gapColor.
                hasGaps = false;
                if (cell != null)
                {
                    cellArray[index].setLeftCell(cell);
                    // The previous visible point gets this segment as its right cell, which makes
                    // the two neighbouring hexagons share an edge.
                    if (points.size() > 0) cellArray[points.lastElement().index].setRightCell(cell);
                }
                points.addElement(new Point(px, py, index));
            }

            // Finalize the polygon
            areaPainter.extendTo(hasGaps ? gapColor : dataSet.color, dataSet.edgeColor);
            if (points.size() > 0)
            {
                // Draw the lines
                drawOutline(painter, points, dataSet.edgeColor, dataSet.lineWidth);

                // Draw the data labels
                drawDataLabels(points, null, z, dataSet.data, areaBase, false, zOrderDx, zOrderDy);
            }
        }
    }

    // Check if all data at a given index are null.
    private boolean isEmptyAt(int index)
    {
        for (int sn = 0; sn < dataSets.size(); ++sn)
        {
            DataSet dataSet = getDataSet(sn);
            // 1.7E308 marks a missing value.
            if ((dataSet.data != null) && (dataSet.data.length > index)
                && (dataSet.data[index] != Chart.NoValue))
                return false;
        }
        return true;
    }

    //
    // Draw the area for stacked areas
    //
    private void drawStackedArea()
    {
        // Accumulate the data series, taking missing values into account.
        double[] accumulatedData = new double[maxDataCount];
        // 1.7E308 marks that no dataset has contributed at this index yet. Such points are placed
        // at baseY.
        Arrays.fill(accumulatedData, Chart.NoValue);

        // If in Percentage Stack mode, it is necessary to accumulate the totals at each point. The
        // percentageMap keeps track of that.
        double[] percentageMap = null;
        if (dataCombineMethod == 4)
        {
            percentageMap = new double[maxDataCount];
            for (int i = 0; i < maxDataCount; ++i)
            {
                // get the total
                percentageMap[i] = sumValues(0, dataSets.size(), i);

                // If the total is not positive, store the negated count instead.
                if (percentageMap[i] <= 0) percentageMap[i] = -countZeros(0, dataSets.size(), i);
            }
        }

        int zOrderDx = this.inverted ? -this.gapX : this.gapX;
        int zOrderDy = this.inverted ? -this.gapY : this.gapY;

        // Base y coordinate of the area
        int baseY = (int)getBaseValue();

        // The y-axis scaling
        Axis yAxis = getDataSet(0).yAxis;

        // Create the stack of points for each dataset
        Vector<Point>[] stack = new Vector[dataSets.size()];
        for (int z = 0; z < dataSets.size(); ++z)
        {
            DataSet ds = getDataSet(z);
            Vector<Point> points = new Vector<Point>(maxDataCount);
            stack[z] = points;

            for (int i = 0; i < maxDataCount; ++i)
            {
                int index = chart.xAxis().isReversedRange() ? maxDataCount - 1 - i : i;
                double x = getXValue(index);
                double y = (ds.data != null && (ds.data.length > index)) ? ds.data[index] :
                    Chart.NoValue;
                // An index is dropped only when x is missing or every dataset is missing there.
                // This keeps all stacks the same length and aligned by position, which the later
                // stack[z - 1].elementAt(i) lookups require.
                if ((x == Chart.NoValue) || ((y == Chart.NoValue) && isEmptyAt(index)))
                {
                    // Missing point
                    if (points.size() > 0) points.lastElement().hidden = true;
                    continue;
                }
                if ((y != Chart.NoValue) && (dataCombineMethod == 4)) y = Math.abs(y);

                // If a point is missing, it retains the last value
                if (accumulatedData[index] == Chart.NoValue)
                    accumulatedData[index] = y;
                else if (y != Chart.NoValue)
                    accumulatedData[index] = accumulatedData[index] + y;

                y = accumulatedData[index];

                // If in Percentage mode, need to scale the accumulate total
                if ((accumulatedData[index] != Chart.NoValue) && (dataCombineMethod == 4))
                {
                    if (percentageMap[index] < 0)
                        // Total is 0
                        y = 100.0 * countZeros(0, z + 1, index) / (-percentageMap[index]);
                    else if (percentageMap[index] == 0)
                        y = 100.0;
                    else
                        y = accumulatedData[index] / percentageMap[index] * 100;
                }

                int px = getXCoor(x);
                int py = (y == Chart.NoValue) ? baseY : getYCoor(y, yAxis);

                points.addElement(new Point(px, py, index));
            }
        }

        //
        // Pass the stacked points to draw area and outline and data labels.
        //

        int count = stack[0].size();
        // All stacks have the same size, so an empty bottom stack means there is nothing to draw.
        if (count <= 0) return;
        LayerPainter painter = createPainterAt(gapX, gapY);

        // Draw side walls of the areas in the 3D effect.
        if ((this.gapX != 0) || (gapY != 0))
        {
            // Only the bottom area has a base line; each area above it closes against the top of
            // the area below.
            AreaPainter[] areaPainters = new AreaPainter[dataSets.size()];
            // There is one painter per dataset, so the walls can be drawn across all layers in x
            // order. The loop below goes x first and dataset second.
            for (int z = 0; z < dataSets.size(); ++z)
            {
                areaPainters[z] = new AreaPainter();
                areaPainters[z].start(painter, zOrderDx, -zOrderDy, (z == 0) ? baseY :
                    -2147483647);
            }

            for (int xx = 0; xx < count; ++xx)
                for (int z = 0; z < dataSets.size(); ++z)
                {
                    DataSet ds = getDataSet(z);
                    this.drawArea.setPaletteEntry(ds.color, -65529);
                    Point pt = stack[z].elementAt(xx);
                    boolean hasMissing = (xx == 0) ? false : stack[z].elementAt(xx -
                        1).hidden;
                    if (hasMissing && (gapColor == Chart.Transparent))
                    {
                        // The wall is closed down to the top of the area below at the previous
                        // point, or to the base for the bottom area.
                        int y = (z == 0) ? baseY : stack[z - 1].elementAt(xx - 1).y;
                        areaPainters[z].drawLine(y, ds.color, ds.edgeColor);
                        areaPainters[z].reset();
                    }
                    areaPainters[z].drawSegment(pt.x, pt.y, hasMissing ? gapColor : ds.color,
                        ds.edgeColor);
                }

            // Create the side walls for the last datapoints
            for (int z = 0; z < dataSets.size(); ++z)
            {
                DataSet ds = getDataSet(z);
                int y = (z == 0) ? baseY : stack[z - 1].lastElement().y;
                areaPainters[z].drawLine(y, stack[z].lastElement().hidden ? gapColor : ds.color,
                    ds.edgeColor);
            }
        }

        // Draw the areas
        AreaPainter areaPainter = new AreaPainter();
        for (int z = 0; z < dataSets.size(); ++z)
        {
            DataSet ds = getDataSet(z);
            this.drawArea.setPaletteEntry(ds.color, -65529);

            boolean hasMissing = false;
            // Every layer starts with baseY. advanceWithBase then supplies the top of the area
            // below for each point.
            areaPainter.start(painter, zOrderDx, -zOrderDy, baseY);

            Vector<Point> stack1 = stack[z];
            Vector<Point> stack0 = (z == 0) ? null : stack[z - 1];
            HexMap[] cellArray = cells[z];
            for (int i = 0; i < stack1.size(); ++i)
            {
                Point pt1 = stack1.elementAt(i);
                int y = (stack0 == null) ? baseY : stack0.elementAt(i).y;

                // If the previous point is missing, it is necessary to restart the polygon.
                if (hasMissing && (gapColor == Chart.Transparent))
                {
                    areaPainter.reset(); // set a new start
                    areaPainter.drawBoundary(ds.edgeColor);
                }

                int[] cell = areaPainter.advanceWithBase(pt1.x, pt1.y, y, hasMissing ? gapColor :
                    ds.color, ds.edgeColor);
                if (cell != null)
                {
                    int thisIndex = pt1.index;
                    if (cellArray.length > thisIndex) cellArray[thisIndex].setLeftCell(cell);
                    int lastIndex = stack1.elementAt(i - 1).index;
                    if ((i > 0) && (cellArray.length > lastIndex))
                        cellArray[lastIndex].setRightCell(cell);
                }
                hasMissing = pt1.hidden;
            }
            areaPainter.drawBoundary(ds.edgeColor);
        }

        //
        // Draw the lines
        //
        for (int z = 0; z < dataSets.size(); ++z)
        {
            DataSet ds = getDataSet(z);
            this.drawArea.setPaletteEntry(ds.color, -65529);
            drawOutline(painter, stack[z], ds.edgeColor, ds.lineWidth);
        }

        //
        // Draw the data labels
        //
        for (int z = 0; z < dataSets.size(); ++z)
        {
            DataSet ds = getDataSet(z);
            this.drawArea.setPaletteEntry(ds.color, -65529);
            drawDataLabels(stack[z], (z > 0) ? stack[z - 1] : null, z, ds.data, baseY, true,
                gapX, gapY);
        }

        //
        // Draw the data labels for the stack totals on the top area
        //
        this.drawArea.setPaletteEntry(getDataSet(dataSets.size() - 1).color, -65529);
        // The stack totals are labelled at the top layer's points using accumulatedData, i.e. the
        // raw totals even in percentage mode. Passing false aligns the labels by the side of the
        // base line.
        drawDataLabels(stack[stack.length - 1], null, -1, accumulatedData, baseY, false, gapX,
            gapY);
    }
}
