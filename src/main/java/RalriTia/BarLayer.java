package RalriTia;

import java.util.Arrays;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

/// <summary>
/// A BarLayer represents a set of data that are rendered as bars on the chart.
/// </summary>
public class BarLayer extends Layer
    {
    private double barGap;          // gap between groups
    private double overlapRatio;    // ratio of bar overlapping
    private boolean overlapAllowed; // whether overlapping is allowed
    private int barWidth;           // width of bars in pixels
    private int barWidthAlt;        // width of each sub-bar in pixels
    private int minLabelSize;       // min size of a bar segment for showing its label

    // The area maps for hot spots, indexed by dataset and data point.
    private SquareAreaMap[][] barAreaMaps;

    // Size of the icons in the legend key.
    private int iconHeight;
    private int iconWidth;

    // Bar shapes keyed by dataset and data point.
    Hashtable barShapes;

    /// <summary>
    /// Contructor for internal use only.
    /// </summary>
    BarLayer()
        {
        barGap = 0.25;
        overlapRatio = 0.2;
        overlapAllowed = true;
        barWidth = 0;
        barWidthAlt = 0;
        minLabelSize = -1;
        barAreaMaps = null;
        iconHeight = -1;
        iconWidth = -1;
        barShapes = null;

        borderColor = -2;
        }

    /// <summary>
    /// Adds a dataset to the layer.
    /// </summary>
    /// <param name="data">The values of the dataset.</param>
    /// <param name="color">The color of the dataset.</param>
    /// <param name="name">The name of the dataset.</param>
    /// <returns>The newly added DataSet object.</returns>
    public DataSet addDataSet(double[] data, int color, String name)
        throws CloneNotSupportedException
        {
        DataSet d = super.addDataSet(data, color, name);
        d.edgeColor = -2;

        return d;
        }

    public void setBarGap(double barGap, double overlapRatio)
        {
        this.barGap = barGap;
        // The 1.7E308 sentinel leaves the stored ratio unchanged, which lets the one-argument
        // overload keep an earlier overlap setting.
        if (overlapRatio != Chart.NoValue)
            this.overlapRatio = overlapRatio;
        }

    public void setBarGap(double barGap)
        {
        setBarGap(barGap, Chart.NoValue);
        }

    public void setBarWidth(int barWidth, int barWidthAlt)
        {
        this.barWidth = barWidth;
        // The gap becomes the sentinel, so drawLayer() uses the fixed pixel width instead of deriving one
        // from the step width.
        this.barGap = Chart.NoValue;
        this.barWidthAlt = barWidthAlt;
        // A positive sub-bar width turns off the ratio, so drawLayer() uses barWidthAlt directly. With -1
        // the ratio still decides the sub-bar width.
        if (barWidthAlt > 0)
            this.overlapRatio = Chart.NoValue;
        }

    public void setBarWidth(int barWidth)
        {
        setBarWidth(barWidth, -1);
        }


    /// <summary>
    /// Sets the ratio of overlapping between bars.
    /// </summary>
    /// <param name="overlapRatio">The amount of overlapping as a fraction of the bar width.
    /// </param>
    /// <param name="overlapAllowed">Whether bars are allowed to overlap.</param>
    public void setOverlapRatio(double overlapRatio, boolean overlapAllowed)
        {
        // The ratio is stored negated. Negative stored values produce overlap in drawLayer(), and they are
        // what enable the dual sub-bar and reversed-order checks.
        this.overlapRatio = - overlapRatio;
        this.overlapAllowed = overlapAllowed;
        }

    public void setOverlapRatio(double overlapRatio)
        {
        setOverlapRatio(overlapRatio, true);
        }


    /// <summary>
    /// Sets the minimum size of a bar segment for its label to be drawn.
    /// </summary>
    /// <param name="minLabelSize">The minimum size of the bar segment in pixels.</param>
    public void setMinLabelSize(int minLabelSize)
        {
        this.minLabelSize = minLabelSize;
        }

    private static int lookupStyle(int dataSet, int point)
        {
        // Packs the dataset into the bits above bit 20 and the point into the low 20 bits. For
        // example, (2, 5) gives 2 << 20 | 5 = 2097157. A point of -1 becomes 0xfffff, and (-1, -1)
        // gives -1. Keys stay distinct only while the point is below 1048576 and the dataset lies
        // between -2048 and 2047; outside that, bits are lost and different pairs can share a key.
        return (dataSet << 20) | (point & 0xfffff);
        }

    /// <summary>
    /// Sets a built-in bar shape for a specific dataset or a specific data point in the layer.
    /// </summary>
    /// <param name="shape">The built-in bar shape.</param>
    /// <param name="dataSet">The index of the dataset, or -1 for all datasets.</param>
    /// <param name="point">The index of the data point, or -1 for all data points.</param>
    public void setBarShape(int shape, int dataSet, int point)
        {
        setBarShape2(Chart.getBarShape(shape), dataSet, point);
        }

    public void setBarShape(int shape, int dataSet)
        {
        setBarShape(shape, dataSet, -1);
        }

    public void setBarShape(int shape)
        {
        setBarShape(shape, -1, -1);
        }


    /// <summary>
    /// Sets a bar shape for a specific dataset or a specific data point in the layer.
    /// </summary>
    /// <param name="shape">The bar shape as an array of (x, y) coordinates in the form
    /// [x0, y0, x1, y1, ..., xn, yn], or null to remove the shape.</param>
    /// <param name="dataSet">The index of the dataset, or -1 for all datasets.</param>
    /// <param name="point">The index of the data point, or -1 for all data points.</param>
    public void setBarShape(int[] shape, int dataSet, int point)
        {
        Integer key = new Integer(lookupStyle(dataSet, point));
        // A null shape removes only this exact key. Broader settings still apply through
        // getImageCoords.
        if (shape == null)
            {
            // Remove the shape for this dataset and data point combination.
            if (barShapes != null)
                barShapes.remove(key);
            }
        else
            {
            // The shape is defined. Create the hash table as needed.
            if (barShapes == null)
                barShapes = new Hashtable();
            barShapes.put(key, shape);
            }
        }

    public void setBarShape(int[] shape, int dataSet)
        {
        setBarShape(shape, dataSet, -1);
        }

    public void setBarShape(int[] shape)
        {
        setBarShape(shape, -1, -1);
        }

    /// <summary>
    /// Sets a bar shape for a specific dataset or a specific data point in the layer.
    /// </summary>
    /// <param name="shape">The bar shape as an array of (x, y) coordinates in the form
    /// [x0, y0, x1, y1, ..., xn, yn], or null to remove the shape.</param>
    /// <param name="dataSet">The index of the dataset, or -1 for all datasets.</param>
    /// <param name="point">The index of the data point, or -1 for all data points.</param>
    public void setBarShape2(int[] shape, int dataSet, int point)
        {
        setBarShape(shape, dataSet, point);
        }

    public void setBarShape2(int[] shape, int dataSet)
        {
        setBarShape(shape, dataSet, -1);
        }

    public void setBarShape2(int[] shape)
        {
        setBarShape(shape, -1, -1);
        }

    // Find the bar shape for the given dataset and data point, falling back to the more general
    // settings and finally to the fallback shape.
    private int[] getImageCoords(int dataSet, int point)
        {
        // When dataCombineMethod is 3, the key uses the dataset index; otherwise its data group index.
        int index = (dataCombineMethod == 3) ? dataSet :
            getDataSet(dataSet).index;

        if (barShapes == null)
            return fallbackShape;

        // Lookups go from most to least specific: the exact dataset and point, then any dataset at
        // this point, then this dataset at any point, then the global setting. The result is never
        // null, because fallbackShape ends the chain.
        int[] result = (int[])barShapes.get(new Integer(lookupStyle(index, point)));
        if (result == null)
            result = (int[])barShapes.get(new Integer(lookupStyle(-1, point)));
        if (result == null)
            result = (int[])barShapes.get(new Integer(lookupStyle(index, -1)));
        if (result == null)
            result = (int[])barShapes.get(new Integer(lookupStyle(-1, -1)));
        if (result == null)
            result = fallbackShape;

        return result;
        }

    /// <summary>
    /// Sets the size of the bar icon in the legend key.
    /// </summary>
    /// <param name="iconWidth">The width of the icon in pixels. Set to 0 to use the default
    /// legend key.</param>
    /// <param name="iconHeight">The height of the icon in pixels.</param>
    public void setIconSize(int iconWidth, int iconHeight)
        {
        this.iconWidth = iconWidth;
        this.iconHeight = iconHeight;
        }

    public void setIconSize(int iconWidth)
        {
        setIconSize(iconWidth, -1);
        }


    // Returns true if bars are not allowed to overlap
    final boolean p()
        {
        return !overlapAllowed;
        }


    // Prepare the datasets for drawing.
    final void prepareDataSets()
        {
        //if edge color is undefined, make it the same as the border color
        for (int i = 0; i < dataSets.size(); i++)
            {
            DataSet d = getDataSet(i);
            // Datasets still at -2 inherit borderColor. This runs before it is replaced below, so they
            // take the value it had on entry.
            if (d.edgeColor == -2)
                d.edgeColor = borderColor;
            // With no custom shapes, an unresolved -2 becomes -1. With custom shapes it stays -2,
            // and the bar drawing code then computes the border from the fill color by brightnessColor.
            if ((d.edgeColor == -2) && ((barShapes == null) || (barShapes.size() == 0)))
                d.edgeColor = -1;
            }
        if (borderColor == -2)
            borderColor = Chart.LineColor;
        super.prepareDataSets();
        }


    // Add a data set to the legend
    final void addLegendEntry(int index)
        {
        LegendBox legendBox = chart.getLegend();
        DataSet d = getDataSet(index);

        if ((iconHeight == 0) || (iconWidth == 0) || (gapX == 0 && gapY == 0))
            {
            // Use the default legend key with the color of the dataset.
            legendBox.addEntry(getLegendKey(index), new LayerLegend(this, index), d.color);
            }
        else
            {
            // Use the icon size if set, otherwise the legend key size
            int drawWidth = (iconWidth <= 0) ? iconHeight : iconWidth;
            // For example, setIconSize(20, 10) gives drawWidth 20 and drawHeight 10.
            // setIconSize(12) gives 12 and 12. Leaving both at -1 falls through to the legend box
            // sizes.
            int drawHeight = (iconHeight <= 0) ? iconWidth : iconHeight;
            if (drawHeight <= 0)
                {
                drawHeight = legendBox.getKeyHeight();
                if (drawHeight <= 0)
                    drawHeight = 10;
                drawWidth = legendBox.getKeyWidth();
                if (drawWidth <= 0)
                    drawWidth = 10;

                // Custom shapes get a square icon one pixel larger than the smaller legend
                // dimension. For example, 10 by 8 becomes 9 by 9.
                if ((barShapes != null) && (barShapes.size() > 0))
                    {
                    //use a square icon for custom shapes
                    drawWidth = drawHeight = Math.min(drawHeight, drawWidth) + 1;
                    }
                }

            //find the first data point with a defined value
            int keyPos = 0;
            // Picks the first point with a value, stopping at the last index, so the legend shape
            // matches that point's shape setting. A null data array uses point 0.
            while ((d.data != null) && (keyPos + 1 < d.data.length) && (d.data[keyPos] == Chart.NoValue))
                ++keyPos;

            int[] iconShape = getImageCoords(index, keyPos);
            int symbolColor = d.color;
            drawArea.setPaletteEntry(d.color, -65529);

            int outlineColor = drawArea.getARGBColor((d.edgeColor != -2) ? d.edgeColor :
                drawArea.brightnessColor(symbolColor, 0.75));

            // A transparent outline would leave the icon without a visible edge, so the symbol
            // color is used instead.
            if (outlineColor == Chart.Transparent)
                outlineColor = symbolColor;

            PointSymbol symbol = new PointSymbol(iconShape, drawWidth, drawHeight, symbolColor,
                outlineColor);

            // Add the icon symbol to the legend box
            legendBox.addEntry(getLegendKey(index), new LayerLegend(this, index), d.color,
                0, symbol);
            }
        }

    // Draw the layer onto the chart.
    final void drawLayer()
        {
        // Drawing with no points would otherwise divide by maxDataCount when sizing the bars.
        if (maxDataCount <= 0)
            return;

        // The bar area maps, one array per dataset with one entry per data point.
        barAreaMaps = new SquareAreaMap[dataSets.size()][];
        int i;
        for (i = 0; i < dataSets.size(); ++i)
            {
            DataSet d = getDataSet(i);
            // The maps start all zero, and merge treats all-zero maps as empty, so undrawn points
            // add nothing to merged bounds.
            barAreaMaps[i] = new SquareAreaMap[(d.data == null) ? 0 : d.data.length];
            SquareAreaMap[] maps = barAreaMaps[i];
            for (int j = 0; j < maps.length; ++j)
                maps[j] = new SquareAreaMap();
            }

        int barWidth = this.barWidth;

        // In dual-bar mode, bars extend to the boundaries between adjacent data points.
        boolean dualBarMode = false;

        // If barGap is valid, compute the pixel width of each bar group
        if (Chart.NoValue != barGap)
            {
            int stepWidth = Math.abs(getXCoor(getMaxValue() + 0.5) - getXCoor(getMinValue() - 0.5));
            // The fraction (1 - barGap) of one step is split across the maxDataCount points. drawLayer()
            // has returned when maxDataCount is not positive, so this division never sees zero.
            barWidth = Math.max(1, (int)(stepWidth * (1 - barGap) / maxDataCount));

            // Dual-bar mode needs a negative gap whose width truncates back to exactly stepWidth /
            // maxDataCount. For example, with stepWidth 300, 3 points and gap -0.001, the width is (int)100.1 =
            // 100.
            if ((barGap < 0) && (barWidth == stepWidth / maxDataCount))
                {
                dualBarMode = true;
                barWidth = Math.max(1, Math.round(stepWidth / maxDataCount));
                }
            }

        // A fixed width of 0 or less from setBarWidth is raised to 1 pixel.
        if (barWidth <= 0)
            barWidth = 1;

        // Get the number of sub-bars per group
        int numGroups = ((dataCombineMethod == 3) ?
            dataSets : dataGroups).size();

        // Get the width of each sub-bar
        int barWidth0 = barWidthAlt;
        boolean dualSubBarMode = dualBarMode;

        if (Chart.NoValue != overlapRatio)
            {
            // The group width is shared by numGroups sub-bars plus (numGroups - 1) overlaps. For
            // example, width 100, 3 groups and ratio 0.2 give 100 / 3.4 = 29. A ratio stored as
            // -0.5 through setOverlapRatio gives 100 / 2 = 50, so the bars overlap.
            barWidth0 = Math.max(1, (int)(barWidth / (numGroups + overlapRatio * (numGroups - 1))));

            if ((overlapRatio < 0) && (barWidth0 == barWidth / numGroups))
                dualSubBarMode = true;
            }

        // The gap between adjacent sub-bars
        int totalBarGap = 0;

        if (numGroups > 0)
            totalBarGap = (int)(((double)barWidth - barWidth0 * numGroups) / (numGroups - 1));

        // Draw the bars for each data point
        for (int dataIndex = 0; dataIndex < maxDataCount; ++dataIndex)
            {
            // Compute the index of the x-coordinate to be displayed
            int xIndex = chart.xAxis().isReversedRange() ? (maxDataCount - dataIndex - 1) : dataIndex;

            double xValue = getXValue(xIndex);
            if (xValue == Chart.NoValue)
                continue;

            int xCoor1 = getXCoor(xValue);
            // The group is centred on the point with inclusive edges. For example, width 30 at x
            // 100 spans 85..114.
            int groupLeft = xCoor1 - barWidth / 2;
            int groupRight = groupLeft + barWidth - 1;

            // In dual-bar mode, the bar group extends to the mid-points with the adjacent data
            // points.
            if (dualBarMode)
                {
                if (inverted)
                    {
                    int temp = groupLeft;
                    groupLeft = groupRight;
                    groupRight = temp;
                    }

                // The neighbour on one side depends on the axis direction. The mirror index below
                // picks the other side. For example, xIndex 5 with a boundary of 4 gives 6.
                int boundaryIndex = chart.xAxis().isReversedRange() ? xIndex + 1 : xIndex - 1;
                if (MathUtils.isBetweenInt(0, boundaryIndex, maxDataCount - 1))
                    {
                    double adjacentValue = getXValue(boundaryIndex);
                    if (adjacentValue != Chart.NoValue)
                        groupLeft = (xCoor1 + getXCoor(adjacentValue)) / 2;
                    }

                // Without an adjacent data point, snap to the plot area edge if it is near
                else if (inverted)
                    {
                    // Missing neighbours snap the edge to the plot area edge only within a fifth of the
                    // bar width, so a lone bar keeps its normal width.
                    if (plotLeft + plotWidth - groupLeft < barWidth / 5)
                        groupLeft = plotLeft + plotWidth;
                    }
                else
                    {
                    if (groupLeft - plotLeft < barWidth / 5)
                        groupLeft = plotLeft;
                    }

                boundaryIndex = xIndex * 2 - boundaryIndex;
                if (MathUtils.isBetweenInt(0, boundaryIndex, maxDataCount - 1))
                    {
                    double adjacentValue = getXValue(boundaryIndex);
                    if (adjacentValue != Chart.NoValue)
                        groupRight = (xCoor1 + getXCoor(adjacentValue)) / 2;
                    }

                // Without an adjacent data point, snap to the plot area edge if it is near
                else if (inverted)
                    {
                    if (groupRight - plotLeft < barWidth / 5)
                        groupRight = plotLeft;
                    }
                else
                    {
                    if (plotLeft + plotWidth - groupRight < barWidth / 5)
                        groupRight = plotLeft + plotWidth;
                    }

                // Edge computation can leave the ends crossed, for example after the inverted swap, so
                // they are ordered again here.
                if (groupRight < groupLeft)
                    {
                    int temp = groupLeft;
                    groupLeft = groupRight;
                    groupRight = temp;
                    }
                }

            int bar0Width = groupRight - groupLeft + 1;

            if (dataCombineMethod == 3)
                {
                // Each dataset is drawn as a separate sub-bar
                for (int dataSet = 0; dataSet < dataSets.size(); ++dataSet)
                    {
                    // The sub-bar order reverses when exactly one of these holds: overlap with a
                    // stored negative ratio, or inverted. Later bars paint over earlier ones where they
                    // overlap.
                    int dataSet2 = ((overlapAllowed && (overlapRatio < 0)) ^ inverted) ?
                        (dataSets.size() - dataSet - 1) : dataSet;

                    // Compute the bar's dimensions
                    int barLeft = groupLeft + dataSet2 * (barWidth0 + totalBarGap);
                    int currentBarWidth = barWidth0;
                    if (dualSubBarMode)
                        {
                        // Proportional integer splits make the sub-bars tile bar0Width exactly.
                        // For example, 100 pixels over 3 datasets give lefts 0, 33 and 66 and
                        // widths 33, 33 and 34.
                        barLeft = groupLeft + (bar0Width * dataSet2 / dataSets.size());
                        int right = (dataSet2 + 1 < dataSets.size()) ? (groupLeft + bar0Width *
                            (dataSet2 + 1) / dataSets.size()) : (groupLeft + bar0Width);
                        currentBarWidth = right - barLeft;
                        }

                    drawStackedBars(dataSet2, dataSet2 + 1, xIndex, barLeft, currentBarWidth);
                    }
                }
            else
                {
                for (int dataGroup = 0; dataGroup < dataGroups.size(); ++dataGroup)
                    {
                    int dataGroup2 = inverted ? (dataGroups.size() - dataGroup - 1) : dataGroup;

                    //  Find all datasets that belong to this data group
                    int dataSetFrom = 0;
                    while ((dataSetFrom < dataSets.size()) &&
                        (getDataSet(dataSetFrom).index != dataGroup2))
                        ++dataSetFrom;

                    int dataSetTo = dataSetFrom;
                    while ((dataSetTo < dataSets.size()) &&
                        (getDataSet(dataSetTo).index == dataGroup2))
                        ++dataSetTo;

                    if (dataSetFrom >= dataSetTo)
                        continue;

                    // Compute the bar's dimensions
                    int barLeft = groupLeft + dataGroup2 * (barWidth0 + totalBarGap);
                    int currentBarWidth = barWidth0;
                    if (dualSubBarMode)
                        {
                        barLeft = groupLeft + bar0Width * dataGroup2 / dataGroups.size();
                        // Every sub-bar except the last gets one extra pixel, so neighbours share
                        // a border column. For example, 100 pixels over 3 groups give widths 34,
                        // 34 and 34.
                        currentBarWidth = (dataGroup2 + 1 < dataGroups.size()) ? (groupLeft +
                            bar0Width * (dataGroup2 + 1) / dataGroups.size() - barLeft + 1) :
                            (groupLeft + bar0Width - barLeft);
                        }

                    switch (dataCombineMethod)
                        {
                    case 1:
                        drawStackedBars(dataSetFrom, dataSetTo, xIndex, barLeft, currentBarWidth);
                        break;

                    case 4:
                        drawPercentBars(dataSetFrom, dataSetTo, xIndex, barLeft, currentBarWidth);
                        break;

                    default:
                        // The labels are drawn for the maximum and the minimum values.
                        drawExtremeBars(dataSetFrom, dataSetTo, xIndex, barLeft, currentBarWidth);
                        }
                    }
                }
            }
        }

    // Get the area (xMin, yMin, xMax, yMax) of the bars at the specified data point. If the
    // dataset index is negative, the areas of all datasets are merged.
    final int[] getCoordinates(int dataItem, int pointIndex)
        {
        if (dataItem < 0)
            {
            SquareAreaMap m = new SquareAreaMap();
            // Before drawLayer() has run, barAreaMaps is null. Merging then yields [0, 0, 0, 0], and a
            // specific dataset returns null.
            for (int i = 0; i < ((barAreaMaps == null) ? 0 : barAreaMaps.length); ++i)
                {
                SquareAreaMap[] maps = barAreaMaps[i];
                if ((maps != null) && (pointIndex < maps.length))
                    m.merge(maps[pointIndex]);
                }
            return m.getBounds();
            }

        // The data set and point index are specified
        if (dataItem >= ((barAreaMaps == null) ? 0 : barAreaMaps.length))
            return null;

        SquareAreaMap[] maps = barAreaMaps[dataItem];
        if ((maps != null) && (pointIndex < maps.length))
            return maps[pointIndex].getBounds();
        return null;
        }

    // Create a bar, or null if it is outside the plot area.
    private Bar createBar(int left, int right, int[] shape)
        {
        // Null is returned only when both ends lie past the same bound. A bar partly inside is
        // kept and its ends pass through MathUtils.clampInt.
        if (((left < plotLeft) && (right < plotLeft)) ||
            ((left > plotLeft + plotWidth) && (right > plotLeft + plotWidth)))
            return null;

        left = MathUtils.clampInt(plotLeft, left, plotLeft + plotWidth);
        right = MathUtils.clampInt(plotLeft, right, plotLeft + plotWidth);

        double baseValue = getBaseValue();
        boolean zeroFlag = isReversed();
        if (inverted)
            return new HBar(drawArea, shape, left, right, baseValue, zeroFlag, gapY, gapX,
                raisedEffect);
        else
            return new VBar(drawArea, shape, left, right, baseValue, zeroFlag, gapX, gapY,
                raisedEffect);
        }

    // Utility method to draw a bar tag for a bar
    private void drawBarLabel(int dataSet, int dataItem, double value, TextPos pos)
        {
        drawLabelAt(dataSet, dataItem, value, getLabelStyle(dataSet, dataItem), pos.x, pos.y, pos.align);
        }

    // A bar position
    private static final class BarPosition implements Comparable
        {
        /**
         * value is the data value used for sorting. position is the pixel coordinate of the
         * segment's end.
         */
        double value;
        double position;
        int index;

        BarPosition(double value, double position, int index)
            {
            this.value = value;
            this.position = position;
            this.index = index;
            }

        // Used for sorting bars when doing extreme bar layout
        public final int compareTo(Object obj)
            {
            // Compares magnitudes only, so -5 and 5 are treated as equal.
            double d1 = Math.abs(value);
            double d2 = Math.abs(((BarPosition)obj).value);
            if (d1 < d2)
                return -1;
            if (d1 > d2)
                return 1;
            return 0;
            }
        }

    // A bar segment
    private static final class BarSegment implements Comparable
        {
        private int start;
        private int end;
        private int fillColor;
        private int edgeColor;

        BarSegment(int start, int end, int fillColor, int edgeColor)
            {
            this.start = start;
            this.end = end;
            this.fillColor = fillColor;
            this.edgeColor = edgeColor;
            }

        static int getStart(BarSegment b)
            { return b.start; }

        static int getEnd(BarSegment b)
            { return b.end; }

        static int getFillColor(BarSegment b)
            { return b.fillColor; }

        static int getEdgeColor(BarSegment b)
            { return b.edgeColor; }

        public final int compareTo(Object obj)
            {
            // Sort by the sum of the two end coordinates of the segment.
            BarSegment b = (BarSegment)obj;
            // The sum is twice the midpoint, so segments sort by midpoint.
            int d1 = start + end;
            int d2 = b.start + b.end;
            if (d1 < d2)
                return -1;
            if (d1 > d2)
                return 1;
            return 0;
            }
        }

    // The text position of a bar
    private static final class TextPos
        {
        int x;
        int y;
        int align;

        TextPos(int x, int y, int align)
            {
            this.x = x;
            this.y = y;
            this.align = align;
            }
        }

    // The bounding rectangle of a bar or bar segment.
    private static final class SquareAreaMap
        {
        private int left, top, right, bottom;

        SquareAreaMap()
            { this(0, 0, 0, 0); }

        SquareAreaMap(int left, int top, int right, int bottom)
            {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
            }

        // Returns true if all coordinates are 0
        private boolean isEmpty()
            { return (left == 0) && (right == 0) && (top == 0) && (bottom == 0); }

        // Merge coordinates with other's coordinates. The result is the maximum bounding rectangle
        // of the two coordinates.
        final SquareAreaMap merge(SquareAreaMap other)
            {
            // An empty map copies the other one first, so its zeros do not drag the minimum to the
            // origin.
            if (isEmpty())
                {
                left = other.left;
                top = other.top;
                right = other.right;
                bottom = other.bottom;
                }
            if (!other.isEmpty())
                {
                // Takes the min and max over both pairs, so the result is ordered even if either
                // input has left > right. For example, (10, 5, 20, 15) merged with (30, 0, 40, 8)
                // gives (10, 0, 40, 15).
                int left2 = Math.min(Math.min(left, right), Math.min(other.left, other.right));
                right = Math.max(Math.max(left, right), Math.max(other.left, other.right));
                left = left2;

                int top2 = Math.min(Math.min(top, bottom), Math.min(other.top, other.bottom));
                bottom = Math.max(Math.max(top, bottom), Math.max(other.top, other.bottom));
                top = top2;
                }
            return this;
            }

        // Get the square area bounds as an array of (x1, y1, x2, y2)
        final int[] getBounds()
            {
            // Negative coordinates are reported as 0.
            return new int[] {Math.max(0, left), Math.max(0, top), Math.max(0, right), Math.max(0,
                bottom)};
            }
        }

    //
    // Base class for a Bar object.
    //
    private abstract static class Bar
        {
        abstract SquareAreaMap addSegment(double value, int fillColor, int edgeColor);

        abstract SquareAreaMap finish();

        abstract TextPos getLabelPos(double value);

        abstract TextPos getValuePos(double position);
        }

    // A horizontal bar
    private static final class HBar extends Bar
        {
        /**
         * A bar running along x. start and end are its y extent, and positions are x pixels.
         */
        private DrawArea d;
        private int[] shape;
        private int start;
        private int end;
        private double baseValue;
        private boolean zeroFlag;
        private double minValue;
        private double maxValue;
        private int offsetX;
        private int offsetY;
        private int raisedEffect;

        private int capFillColor;
        private int capEdgeColor;
        private Vector segments = new Vector();
        private boolean reversed;
        private double shadeFactor;
        private long[] sortKeys;

        HBar(DrawArea d, int[] shape, int start, int end, double baseValue, boolean zeroFlag,
            int offsetX, int offsetY, int raisedEffect)
            {
            this.d = d;
            this.shape = shape;
            this.start = start;
            this.end = end;
            this.baseValue = baseValue;
            this.zeroFlag = zeroFlag;
            minValue = baseValue;
            maxValue = baseValue;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.raisedEffect = raisedEffect;
            capFillColor = -1;
            capEdgeColor = -1;
            }

        final SquareAreaMap addSegment(double value, int fillColor, int edgeColor)
            {
            // Each new position is assumed to lie outside the current [minValue, maxValue] range.
            // The segment runs from the end of the range it extends to the new position. Stacked,
            // percent and sorted extreme positions all grow outward from the base.
            double v0 = (value < maxValue) ? minValue : maxValue;
            int x1 = valueToX(value);
            int x2 = valueToX(v0);
            if (x1 != x2)
                segments.add(new BarSegment(x2, x1, fillColor, edgeColor));

            // The segment reaching furthest right sets the cap color in finish(). On a tie,
            // zeroFlag decides whether the later segment wins.
            if ((capFillColor == -1) || (value > maxValue) || ((value == maxValue) && zeroFlag))
                {
                capFillColor = fillColor;
                capEdgeColor = edgeColor;
                }

            if (value >= maxValue)
                maxValue = value;
            else
                minValue = value;

            return new SquareAreaMap(x1, start, x2, end);
            }

        final SquareAreaMap finish()
            {
            // Drawing order decides which segment's extruded side paints over its neighbour. The
            // sort goes by segment midpoint, and the offset's sign flips which end is drawn last.
            Collections.sort(segments);
            if (offsetX < 0)
                Collections.reverse(segments);

            int i;
            for (i = 0; i < segments.size(); ++i)
                {
                BarSegment b = (BarSegment)segments.elementAt(i);
                drawBar(BarSegment.getStart(b), BarSegment.getEnd(b), BarSegment.getFillColor(b),
                    BarSegment.getEdgeColor(b));
                }

            int xMin = valueToX(minValue);
            int xMax = valueToX(maxValue);

            if ((offsetX != 0) || (offsetY != 0))
                {
                if ((shape != null) && (shape.length >= 6))
                    {
                    int[] xCoords = new int[shape.length / 2];
                    int[] yCoords = new int[xCoords.length];

                    for (i = 0; i < xCoords.length; ++i)
                        {
                        int shapeX = shape[i * 2];
                        int shapeY = shape[i * 2 + 1];
                        xCoords[i] = xMax + scaleOffset(shapeX);
                        yCoords[i] = barY(shapeX, shapeY);
                        }

                    int color = d.brightnessColor(capFillColor, 0.75);
                    int borderColor2 = capEdgeColor;
                    if (borderColor2 == -2)
                        borderColor2 = d.brightnessColor(color, 0.75);
                    d.polygon(xCoords, yCoords, borderColor2, color);
                    }
                else
                    {
                    int xRad = (offsetX / 2);
                    int yRad = (end - start) / 2;

                    int color = d.brightnessColor(capFillColor, ((shape != null && shape.length > 0) && 
                        (shape[0] != 0)) ? 0.75 : 1.5);
                    int borderColor2 = capEdgeColor;
                    if (borderColor2 == -2)
                        borderColor2 = d.brightnessColor(color, 0.65);
                    d.circle(xMax + xRad, start + yRad, Math.abs(xRad), Math.abs(yRad), borderColor2,
                        color);
                    }
                }

            return new SquareAreaMap(xMin, start, xMax, end);
            }

        final TextPos getLabelPos(double value)
            {
            return isPositive(value) ? new TextPos((int)Math.round(maxValue + offsetX), (start + 
                end) / 2 - offsetY, Chart.Left) :
                new TextPos((int)Math.round(minValue), (start + end) / 2, Chart.Right);
            }

        final TextPos getValuePos(double position)
            {
            return new TextPos((int)Math.round(position), (start + end) / 2, isPositive(position)
                ? Chart.Right : Chart.Left);
            }

        /**
         * Maps a shape x from -500..500 onto 0..offsetX. For example, with offsetX 10, x = 500
         * gives (10 * 1000 + 500) / 1000 = 10 and x = -500 gives 0.
         */
        private int scaleOffset(int value)
            { return (offsetX * (value + 500) + 500) / 1000; }

        /**
         * The shape y runs 0..1000 across the bar thickness from end toward start, lifted by
         * offsetY in proportion to the shape x. The added 500 rounds the integer division for
         * non-negative sums.
         */
        private int barY(int x, int y)
            { return end - ((end - start) * y + offsetY * (x + 500) + 500) / 1000; }

        private void drawBar(int start, int end, int fillColor, int edgeColor)
            {
            if ((offsetX == 0) && (offsetY == 0))
                {
                // fallbackShape starts with -500, so ordinary bars use the dataset color directly.
                // The getBarShapeDefaults path applies only to a shape shorter than six entries
                // that starts with 0.
                int color0 = (shape != null && shape.length > 0 && (shape.length >= 6 || 
                    shape[0] != 0)) ? fillColor : d.shadingColor(BarLayer.getBarShapeDefaults(), 
                    fillColor, 0.0, (this.end - this.start) / 256.0, 0, this.start);
                edgeColor = d.getARGBColor((edgeColor != -2) ? edgeColor : d.brightnessColor(color0, 0.75));
                // A transparent border color falls back to the fill color.
                if (edgeColor == Chart.Transparent)
                    edgeColor = color0;

                d.rect(start, this.start, end, this.end, edgeColor, color0, raisedEffect);
                return;
                }

            if ((shape != null) && (shape.length >= 6))
                {
                if (sortKeys == null)
                    {
                    int vectorProduct = 0;
                    sortKeys = new long[shape.length / 2];
                    for (int i = 0; i < shape.length; i += 2)
                        {
                        int ptX1 = shape[(i + shape.length - 2) % shape.length];
                        int ptY1 = shape[(i + shape.length - 1) % shape.length];
                        int ptX2 = shape[i];
                        int ptY2 = shape[i + 1];
                        int j = i / 2;
                        // Each key holds three parts. From the top they are 65536 minus the edge's
                        // mid x, then the edge's mid y with its sign set by offsetY, then the
                        // edge's start index i in the low 16 bits. Sorting therefore orders edges
                        // by descending mid x, then by signed mid y. This holds only while the mid
                        // coordinates and i fit in 16 bits.
                        sortKeys[j] = (65536L - ((ptX1 + ptX2) / 2)) << 16;
                        sortKeys[j] += ((ptY1 + ptY2) / 2) * ((offsetY >= 0) ? -1 : 1);
                        sortKeys[j] <<= 16;
                        sortKeys[j] += i;
                        // Sums the cross product of consecutive vertices. Its sign gives the
                        // polygon's winding, and reversed flips the facing test and the shading
                        // sign for shapes listed the other way round.
                        vectorProduct += ptX1 * ptY2 - ptY1 * ptX2;
                        }

                    Arrays.sort(sortKeys);
                    // After sorting, the mask keeps only the low 16 bits, so each entry becomes
                    // the array index of an edge's end point, listed in drawing order.
                    for (int j = 0; j < sortKeys.length; ++j)
                        sortKeys[j] &= 0xffff;
                    reversed = (vectorProduct < 0);

                    // This is computed once per bar, like the sort keys, and reused for every
                    // segment. For example, with offsetX = offsetY = 10 it is 1 / (0.75 + 10 /
                    // sqrt(1600)) = 1 / (0.75 + 0.25) = 1.
                    shadeFactor = 1 / (0.75 + offsetX / Math.sqrt(8.0 * (offsetX * offsetX +
                        offsetY * offsetY)));
                    }

                for (int j = 0; j < sortKeys.length; ++j)
                    {
                    int i = (int)sortKeys[j];
                    int shapeX0 = shape[(i + shape.length - 2) % shape.length];
                    int shapeY0 = shape[(i + shape.length - 1) % shape.length];
                    int shapeX1 = shape[i];
                    int shapeY1 = shape[i + 1];

                    int y0 = barY(shapeX0, shapeY0);
                    int y1 = barY(shapeX1, shapeY1);
                    // Edges that map to the same y have no visible side face.
                    if (y0 == y1)
                        continue;

                    // Only draw the sides that face the viewer
                    if (!((y1 > y0) ^ reversed))
                        continue;

                    double dx = (shapeX1 - shapeX0) / 1000.0;
                    double dy = (shapeY1 - shapeY0) / 1000.0;
                    // Brightness depends on the side's direction relative to the 3D offset. For
                    // example, with a vertical edge (dx 0, dy 1), offsets 10 and 10, and not
                    // reversed: 0.75 - 10 / sqrt(8 * 1 * 200) = 0.75 - 0.25 = 0.5.
                    double factor = 0.75 + (dx * offsetY + dy * offsetX) *
                        (reversed ? 1 : -1) / Math.sqrt(8 * (dx * dx + dy * dy) * (offsetX * 
                        offsetX + offsetY * offsetY));

                    int surfaceColor = d.brightnessColor(fillColor, factor * shadeFactor);
                    int borderColor2 = edgeColor;
                    if (borderColor2 == -2)
                        borderColor2 = d.brightnessColor(surfaceColor, 0.75);

                    int xOffset = scaleOffset(shapeX0);
                    int liftY = scaleOffset(shapeX1);

                    // Equal lifts at both ends mean the side is axis-aligned, so a single rect
                    // replaces the surface and its three border lines.
                    if (liftY == xOffset)
                        {
                        // For flat rectangular surface, we can use d.rect
                        d.rect(end + xOffset, y0, start + xOffset, y1, borderColor2, surfaceColor,
                            raisedEffect);
                        continue;
                        }

                    // The side is a parallelogram. Draw the surface and its borders.
                    d.surface(end + xOffset, y0, start + xOffset, y0, liftY - xOffset, y0 - y1,
                        surfaceColor, surfaceColor);

                    d.line(end + xOffset, y0, start + xOffset, y0, borderColor2);

                    d.line(end + liftY, y1, start + liftY, y1, borderColor2);

                    d.line(Math.min(start, end) + xOffset, y0, Math.min(start, end) + liftY, y1,
                        borderColor2);
                    }
                return;
                }

            // The bar shape is not set. By default, we use cylindrical shapes for 3D.
            int xRad = (offsetX / 2);
            int yRad = (this.end - this.start) / 2;

            int surfaceColor = (shape != null && shape.length > 0 && shape[0] != 0) ? 
                fillColor : d.shadingColor(BarLayer.getBarShapeDefaults(), fillColor, 0.0, 
                (this.end - this.start) / 256.0, 0, this.start);
            int borderColor2 = edgeColor;
            if (borderColor2 == -2)
                borderColor2 = d.brightnessColor(surfaceColor, 0.65);

            d.cylinder(end + xRad, this.start + yRad, Math.abs(xRad), Math.abs(yRad), 180.0, 0.0,
                start - end, 0, surfaceColor, surfaceColor);

            d.line(start + xRad, this.start, end + xRad, this.start, borderColor2);

            d.line(start + xRad, this.start + yRad * 2, end + xRad, this.start + yRad * 2,
                borderColor2);

            d.arc(Math.min(start, end) + xRad, this.start + yRad, Math.abs(xRad), Math.abs(yRad),
                180.0, 0.0, borderColor2);
            }

        /**
         * This compares pixel coordinates, not data values. In a VBar, an upward bar lies at y
         * values below baseValue and takes the false branch. A position equal to the base follows
         * zeroFlag.
         */
        private boolean isPositive(double value)
            {
            if (value > baseValue)
                return true;
            if (value < baseValue)
                return false;
            return zeroFlag;
            }

        private int valueToX(double value)
            {
            return MathUtils.clampInt(-offsetX - 1, (int)Math.round(value), d.getWidth() + 1);
            }
        }

    //
    // A vertical bar
    //
    private static final class VBar extends Bar
        {
        /**
         * A bar running along y. left and right are its x extent, and positions are y pixels,
         * where smaller means higher.
         */
        private DrawArea d;
        private int[] shape;
        private int left;
        private int right;
        private double baseValue;
        private boolean zeroFlag;
        private double minValue;
        private double maxValue;
        private int offsetX;
        private int offsetY;
        private int raisedEffect;

        private int capFillColor;
        private int capEdgeColor;
        private Vector segments = new Vector();
        private boolean reversed;
        private double shadeFactor;
        private long[] sortKeys;

        VBar(DrawArea d, int[] shape, int left, int right, double baseValue, boolean zeroFlag,
            int offsetX, int offsetY, int raisedEffect)
            {
            this.d = d;
            this.shape = shape;
            this.left = left;
            this.right = right;
            this.baseValue = baseValue;
            this.zeroFlag = zeroFlag;
            minValue = baseValue;
            maxValue = baseValue;
            this.offsetX = offsetX;
            this.offsetY = offsetY;
            this.raisedEffect = raisedEffect;
            capFillColor = -1;
            capEdgeColor = -1;
            }

        final SquareAreaMap addSegment(double value, int fillColor, int edgeColor)
            {
            // Smaller y is higher on screen, so values at or below minValue extend the top of the
            // bar.
            double v0 = (value <= minValue) ? minValue : maxValue;
            int y1 = valueToY(value);
            int y2 = valueToY(v0);
            if (y1 != y2)
                segments.add(new BarSegment(y2, y1, fillColor, edgeColor));

            // The segment reaching highest, which has the smallest y, sets the cap color. On a
            // tie, the later one wins only when zeroFlag is false.
            if ((capFillColor == -1) || (value < minValue) || ((value == minValue) && !zeroFlag))
                {
                capFillColor = fillColor;
                capEdgeColor = edgeColor;
                }

            if (value <= minValue)
                minValue = value;
            else
                maxValue = value;

            return new SquareAreaMap(left, y2, right, y1);
            }

        final SquareAreaMap finish()
            {
            Collections.sort(segments);
            if (offsetY > 0)
                Collections.reverse(segments);

            int i;
            for (i = 0; i < segments.size(); ++i)
                {
                BarSegment b = (BarSegment)segments.elementAt(i);
                drawBar(BarSegment.getStart(b), BarSegment.getEnd(b), BarSegment.getFillColor(b),
                    BarSegment.getEdgeColor(b));
                }

            int yMin = valueToY(minValue);
            int yMax = valueToY(maxValue);

            if ((offsetX != 0) || (offsetY != 0))
                {
                if ((shape != null) && (shape.length >= 6))
                    {
                    int[] xCoords = new int[shape.length / 2];
                    int[] yCoords = new int[xCoords.length];

                    for (i = 0; i < xCoords.length; ++i)
                        {
                        int shapeX = shape[i * 2];
                        int shapeY = shape[i * 2 + 1];
                        xCoords[i] = barX(shapeX, shapeY);
                        yCoords[i] = yMin - scaleOffset(shapeY);
                        }

                    int color = d.brightnessColor(capFillColor, 0.85);
                    int borderColor2 = capEdgeColor;
                    if (borderColor2 == -2)
                        borderColor2 = d.brightnessColor(color, 0.75);
                    d.polygon(xCoords, yCoords, borderColor2, color);
                    }
                else
                    {
                    int xRad = (right - left) / 2;
                    int yRad = (offsetY / 2);

                    int color = d.brightnessColor(capFillColor, ((shape != null && shape.length > 0) && 
                        (shape[0] != 0)) ? 0.85 : 1.75);
                    int borderColor2 = capEdgeColor;
                    if (borderColor2 == -2)
                        borderColor2 = d.brightnessColor(color, 0.65);
                    d.circle(left + xRad, yMin - yRad, Math.abs(xRad), Math.abs(yRad), borderColor2,
                        color);
                    }
                }

            return new SquareAreaMap(left, yMin, right, yMax);
            }

        final TextPos getLabelPos(double value)
            {
            return isPositive(value) ? new TextPos((left + right) / 2, (int)Math.round(maxValue),
                Chart.TopCenter) : new TextPos((left + right) / 2 + offsetX, (int)Math.round(minValue -
                offsetY), Chart.BottomCenter);
            }

        final TextPos getValuePos(double position)
            {
            return new TextPos((left + right) / 2, (int)Math.round(position), isPositive(position)
                ? Chart.BottomCenter : Chart.TopCenter);
            }

        /**
         * Maps a shape y from 0..1000 onto 0..offsetY. For example, with offsetY 10, y = 1000
         * gives (10000 + 500) / 1000 = 10.
         */
        private int scaleOffset(int value)
            { return (offsetY * value + 500) / 1000; }

        /**
         * The shape x runs -500..500 across left..right, shifted by offsetX in proportion to the
         * shape y. For example, x = 500 and y = 1000 give left + (right - left) + offsetX.
         */
        private int barX(int x, int y)
            { return left + ((right - left) * (x + 500) + offsetX * y + 500) / 1000; }

        private void drawBar(int start, int end, int fillColor, int edgeColor)
            {
            if ((offsetX == 0) && (offsetY == 0))
                {
                int color0 = (shape != null && shape.length > 0 && (shape.length >= 6 || 
                    shape[0] != 0)) ? fillColor : d.shadingColor(BarLayer.getBarShapeDefaults(), 
                    fillColor, 90.0, (right - left) / 256.0, left, 0);
                edgeColor = d.getARGBColor((edgeColor != -2) ? edgeColor : d.brightnessColor(color0, 0.75));
                if (edgeColor == Chart.Transparent)
                    edgeColor = color0;

                d.rect(left, end, right, start, edgeColor, color0, raisedEffect);
                return;
                }

            if ((shape != null) && (shape.length >= 6))
                {
                if (sortKeys == null)
                    {
                    int vectorProduct = 0;
                    sortKeys = new long[shape.length / 2];
                    for (int i = 0; i < shape.length; i += 2)
                        {
                        int ptX1 = shape[(i + shape.length - 2) % shape.length];
                        int ptY1 = shape[(i + shape.length - 1) % shape.length];
                        int ptX2 = shape[i];
                        int ptY2 = shape[i + 1];
                        int j = i / 2;
                        sortKeys[j] = (65536L - ((ptY1 + ptY2) / 2)) << 16;
                        sortKeys[j] += ((ptX1 + ptX2) / 2) * ((offsetX >= 0) ? 1 : -1);
                        sortKeys[j] <<= 16;
                        sortKeys[j] += i;
                        vectorProduct += ptX1 * ptY2 - ptY1 * ptX2;
                        }

                    Arrays.sort(sortKeys);
                    for (int j = 0; j < sortKeys.length; ++j)
                        sortKeys[j] &= 0xffff;
                    reversed = (vectorProduct < 0);

                    shadeFactor = 1 / (0.75 + offsetY / Math.sqrt(8.0 * (offsetX * offsetX +
                        offsetY * offsetY)));
                    }

                for (int j = 0; j < sortKeys.length; ++j)
                    {
                    int i = (int)sortKeys[j];
                    int shapeX0 = shape[(i + shape.length - 2) % shape.length];
                    int shapeY0 = shape[(i + shape.length - 1) % shape.length];
                    int shapeX1 = shape[i];
                    int shapeY1 = shape[i + 1];

                    int x0 = barX(shapeX0, shapeY0);
                    int x1 = barX(shapeX1, shapeY1);
                    if (x0 == x1)
                        continue;

                    // Only draw the sides that face the viewer
                    if (!((x1 > x0) ^ reversed))
                        continue;

                    double dx = (shapeX1 - shapeX0) / 1000.0;
                    double dy = (shapeY1 - shapeY0) / 1000.0;
                    // This mirrors the HBar shading with the axes swapped, so the sign of the
                    // offsetX term and the reversed multiplier differ from HBar.
                    double factor = 0.75 + (dx * offsetY - dy * offsetX) *
                        (reversed ? -1 : 1) / Math.sqrt(8 * (dx * dx + dy * dy) * (offsetX * 
                        offsetX + offsetY * offsetY));

                    int surfaceColor = d.brightnessColor(fillColor, factor * shadeFactor);
                    int borderColor2 = edgeColor;
                    if (borderColor2 == -2)
                        borderColor2 = d.brightnessColor(surfaceColor, 0.75);

                    int yOffset = scaleOffset(shapeY0);
                    int liftX = scaleOffset(shapeY1);

                    if (liftX == yOffset)
                        {
                        // For flat rectangular surface, we can use d.rect
                        d.rect(x0, end - yOffset, x1, start - yOffset, borderColor2, surfaceColor,
                            raisedEffect);
                        continue;
                        }

                    // The side is a parallelogram. Draw the surface and its borders.
                    d.surface(x0, end - yOffset, x0, start - yOffset, x1 - x0, liftX - yOffset,
                        surfaceColor, surfaceColor);

                    d.line(x0, start - yOffset, x0, end - yOffset, borderColor2);

                    d.line(x1, start - liftX, x1, end - liftX, borderColor2);

                    d.line(x0, Math.max(start, end) - yOffset, x1, Math.max(start, end) - 
                        liftX, borderColor2);
                    }
                return;
                }

            // The bar shape is not set. By default, we use cylindrical shapes for 3D.
            int xRad = (right - left) / 2;
            int yRad = (offsetY / 2);

            int surfaceColor = (shape != null && shape.length > 0 && shape[0] != 0)
                 ? fillColor : d.shadingColor(BarLayer.getBarShapeDefaults(), fillColor, 90.0, 
                 (right - left) / 256.0, left, 0);
            int borderColor2 = edgeColor;
            if (borderColor2 == -2)
                borderColor2 = d.brightnessColor(surfaceColor, 0.65);

            d.cylinder(left + xRad, end - yRad, Math.abs(xRad), Math.abs(yRad), 90.0, 270.0, 0,
                start - end, surfaceColor, surfaceColor);

            d.line(left, start - yRad, left, end - yRad, borderColor2);

            d.line(left + xRad * 2, start - yRad, left + xRad * 2, end - yRad, borderColor2);

            d.arc(left + xRad, Math.max(start, end) - yRad, Math.abs(xRad), Math.abs(yRad), 90.0,
                270.0, borderColor2);
            }

        private boolean isPositive(double value)
            {
            if (value > baseValue)
                return true;
            if (value < baseValue)
                return false;
            return zeroFlag;
            }

        private int valueToY(double value)
            {
            return MathUtils.clampInt(-1, (int)Math.round(value), d.getHeight() + 1 + offsetY);
            }
        }

    // Default shading pattern for flat and cylindrical bars
    private static final int defaultShape[] = {
        0, 768, 101, 4096, 128, 5120, 149, 4096, 256, 768};

    // Bar shape used when no bar shape is set
    private static final int fallbackShape[] = {-500, 0, 500, 0, 500, 1000, -500, 1000};

    // Get the default shading pattern
    static int[] getBarShapeDefaults()
        { return defaultShape; }

    // Draw a a bar for a stacked bar group.
    private void drawStackedBars(int dataSetFrom, int dataSetTo, int dataPoint, int groupLeft,
        int barWidth)
        {
        DataSet d = getDataSet(dataSetFrom);

        // The bar position array contains the positions of the bar segments.
        Vector barPos = new Vector();

        // The sum of positive values and the sum of negative values
        double sumPositive = 0;
        double sumNegative = 0;

        // Compute the top coord of the positive segments in the bar, and the bottom coord of the
        // the negative segments.
        int i;
        for (i = dataSetFrom; i < dataSetTo; ++i)
            {
            double value = getDataValue(i, dataPoint);

            // Ignore null data points
            if (value == Chart.NoValue)
                continue;

            // Negative and positive values are stacked separately from the base, so negative
            // segments grow downward regardless of the positive ones.
            if (value < 0)
                barPos.add(new BarPosition(value, toPixelY(sumNegative += value, d.yAxis), i));
            else
                barPos.add(new BarPosition(value, toPixelY(sumPositive += value, d.yAxis), i));
            }

        if (barPos.size() <= 0)
            return;

        // Create the bar object
        Bar bar = drawBarPositions(dataSetFrom, dataPoint, groupLeft, barWidth, barPos);
        if (bar == null)
            return;

        // The value to be displayed on the top of the positive bar is the sum of the positive
        // values.
        drawArea.setPaletteEntry(d.color, -65529);

        // The positive total is labelled even when both totals are zero, so an all-zero bar still
        // gets a label.
        if ((sumPositive > 0) || (sumNegative == 0))
            drawBarLabel(-getDataSet(dataSetFrom).index - 2, dataPoint, sumPositive, bar.getLabelPos
                (toPixelY(sumPositive, d.yAxis)));

        // The value to be displayed on the bottom of the negative bar is the sum of the negative
        // values.
        if (sumNegative < 0)
            drawBarLabel(-getDataSet(dataSetFrom).index - 2, dataPoint, sumNegative, bar.getLabelPos
                (toPixelY(sumNegative, d.yAxis)));
        }

    // Draw a a bar for a percent bar group.
    private void drawPercentBars(int dataSetFrom, int dataSetTo, int dataPoint, int groupLeft,
        int barWidth)
        {
        DataSet d = getDataSet(dataSetFrom);

        // The bar position array contains the positions of the bar segments.
        Vector barPos = new Vector();

        // The total of the values
        double sumXValues = sumValues(dataSetFrom, dataSetTo, dataPoint);

        // If the total is not positive, the bar is split into equal steps instead, indicated by
        // a negative total.
        if (0 >= sumXValues)
            sumXValues = -countZeros(dataSetFrom, dataSetTo, dataPoint);

        double sum = 0;
        int segIndex = 0;
        int i;
        for (i = dataSetFrom; i < dataSetTo; ++i)
            {
            double value = getDataValue(i, dataPoint);

            // Ignore null data points
            if (value == Chart.NoValue)
                continue;

            double percent;
            // A negative total means equal steps. For example, a total of -4 gives 25, 50, 75 and
            // 100. A zero total puts every point at 100. Otherwise absolute values accumulate:
            // values 10, 30 and 60 give 10, 40 and 100.
            if (sumXValues < 0)
                {
                ++segIndex;
                percent = 100.0 * segIndex / -sumXValues;
                }
            else if (sumXValues == 0)
                percent = 100.0;
            else
                {
                sum += Math.abs(value);
                percent = sum / sumXValues * 100.0;
                }
            barPos.add(new BarPosition(value, toPixelY(percent, d.yAxis), i));
            }

        if (barPos.size() <= 0)
            return;

        // Create the bar object
        Bar bar = drawBarPositions(dataSetFrom, dataPoint, groupLeft, barWidth, barPos);
        if (bar == null)
            return;

        // The label at the top of the bar shows the sum of the absolute values.
        drawArea.setPaletteEntry(d.color, -65529);

        // sum advances only in the cumulative branch, so in the equal-step and zero-total cases
        // the label value is 0.
        drawBarLabel(-getDataSet(dataSetFrom).index - 2, dataPoint, sum, bar.getLabelPos(
            toPixelY(100.0, d.yAxis)));
        }

    // Draw a a bar for a layered bar group.
    private void drawExtremeBars(int dataSetFrom, int dataSetTo, int dataPoint, int groupLeft,
        int barWidth)
        {
        // The bar position array contains the positions of the bar segments.
        Vector barPos = new Vector();

        // index of the maximum positive and the minimum negative data points.
        double maxData = 0;
        double minData = 0;
        int maxDataSet = -1;
        int minDataSet = -1;

        // Compute all bar positions.
        for (int i = dataSetFrom; i < dataSetTo; ++i)
            {
            double value = getDataValue(i, dataPoint);

            // Ignore null data points
            if (value == Chart.NoValue)
                continue;

            // record the minimum and maximum values.
            if (value >= maxData)
                {
                // The comparison uses >= against a starting value of 0, so a zero value becomes
                // the maximum and is labelled. maxDataSet stays -1 only when every value is
                // negative or missing.
                maxData = value;
                maxDataSet = i;
                }
            if (value < minData)
                {
                minData = value;
                minDataSet = i;
                }

            barPos.add(new BarPosition(value, toPixelY(value, getDataSet(i).yAxis), i));
            }

        if (barPos.size() <= 0)
            return;

        // Sorting by absolute value makes each added position extend the bar outward, which
        // addSegment requires. The sort is stable, so equal magnitudes keep dataset order.
        Collections.sort(barPos);

        // Create the bar object
        Bar bar = drawBarPositions(dataSetFrom, dataPoint, groupLeft, barWidth, barPos);
        if (bar == null)
            return;

        if (maxDataSet >= 0)
            {
            drawArea.setPaletteEntry(getDataSet(maxDataSet).color, -65529);
            drawBarLabel(-getDataSet(dataSetFrom).index - 2, dataPoint, maxData, bar.getLabelPos
                (toPixelY(maxData, getDataSet(maxDataSet).yAxis)));
            }

        if (minDataSet >= 0)
            {
            drawArea.setPaletteEntry(getDataSet(minDataSet).color, -65529);
            drawBarLabel(-getDataSet(dataSetFrom).index - 2, dataPoint, minData, bar.getLabelPos
                (toPixelY(minData, getDataSet(minDataSet).yAxis)));
            }
        }

    // Draw the bars.
    private Bar drawBarPositions(int dataSetFrom, int dataPoint, int groupLeft, int barWidth,
        Vector barPos)
        {
        Bar bar = createBar(groupLeft, groupLeft + barWidth - 1, getImageCoords(dataSetFrom,
            dataPoint));

        if (bar == null)
            return null;

        // Draw the segments of each bar
        int i;
        for (i = 0; i < barPos.size(); ++i)
            {
            BarPosition p = (BarPosition)barPos.elementAt(i);
            DataSet dataSet = getDataSet(p.index);
            drawArea.setPaletteEntry(dataSet.color, -65529);
            // This requires barAreaMaps to have been allocated by drawLayer(), and dataPoint to be below
            // that dataset's data length.
            barAreaMaps[p.index][dataPoint] = bar.addSegment(p.position, dataSet.color,
                dataSet.edgeColor);
            }

        drawArea.setPaletteEntry(getDataSet(dataSetFrom).color, -65529);
        bar.finish();

        // y-coor of the bottom or the top of a segment, initialized to the base line y-coor
        int prevPos = (int)Math.round(getBaseValue());

        // Draw the labels for each segment
        for (i = 0; i < barPos.size(); ++i)
            {
            BarPosition p = (BarPosition)barPos.elementAt(i);
            drawArea.setPaletteEntry(getDataSet(p.index).color, -65529);

            TextLabel textStyle = getLabelStyle(p.index, dataPoint);
            if (textStyle != null)
                {
                // The segment size is measured from the previous position. The first segment is
                // measured from getBaseValue(), the same value createBar passes as the base.
                int segHeight = Math.abs((int)p.position - prevPos);
                int minSize = -1;

                // Check if the segment is large enough to show the label.
                if (segHeight >= minLabelSize)
                    {
                    // The default minLabelSize of -1 lets every segment through and passes the
                    // size on. A non-negative limit replaces the size with -1 once the segment
                    // qualifies.
                    if (minLabelSize >= 0)
                        segHeight = -1;
                    // When inverted is set, the size moves into minSize and segHeight becomes -1.
                    if (inverted)
                        {
                        int temp = segHeight;
                        segHeight = -1;
                        minSize = temp;
                        }

                    // Draw the label for this segment
                    if (textStyle.alignment == Chart.Center)
                        {
                        // The centered alignment uses the middle of the segment
                        int coor1 = groupLeft + barWidth / 2;
                        int coor2 = ((int)p.position + prevPos) / 2;
                        if (inverted)
                            {
                            // Swaps the coordinates so the first one is always x, since when inverted is
                            // set the bar runs along x.
                            int temp = coor1; coor1 = coor2; coor2 = temp;
                            }
                        drawLabel(p.index, dataPoint, p.value, textStyle, coor1, coor2, Chart.Center,
                            segHeight, minSize);
                        }
                    else
                        {
                        TextPos pos = bar.getValuePos(p.position);
                        drawLabel(p.index, dataPoint, p.value, textStyle, pos.x, pos.y, pos.align,
                            segHeight, minSize);
                        }
                    }
                }
            prevPos = (int)p.position;
            }

        return bar;
        }
    }
