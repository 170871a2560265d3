package RalriTia;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <p><span CLASS="INDENT">This class represents a data layer in an XYChart. Data is stored in
 *  data sets (DataSet), and data sets are organized into data groups.</span></p>
 */
public abstract class Layer
{
    ///////////////////////////////////////////////////////////////////////////////////
    // private data members
    ///////////////////////////////////////////////////////////////////////////////////

    //
    //  the index of the layer in the chart
    //
    int layerIndex;

    //
    // a reference to the XYChart
    //
    XYChart chart;

    //
    //  the DrawArea the layer is drawn on
    //
    DrawArea drawArea;

    //
    // the formatter used for label templates
    //
    PatternFormatter formatter;

    //
    // the left coordiate of the data region
    //
    int plotLeft;

    //
    //  the top coordinate of the data region
    //
    int plotTop;

    //
    //  the width of the data region
    //
    int plotWidth;

    //
    //  the height of the data region
    //
    int plotHeight;

    //
    //  the 3D gap between contiguous data sets
    //
    int gapX;

    //
    //  the 3D gap between contiguous data sets
    //
    int gapY;

    //
    //  the 3D depth of the data region in the x direction
    //
    int depthX;

    //
    //  the 3D depth of the data region in the y direction
    //
    int depthY;

    //
    //  true if the x and y directions are swapped
    //
    boolean inverted;

    //
    // the line width of the data region
    //
    int lineWidth;

    //
    // the edge color of the data region (used only by some layers)
    //
    int borderColor;

    //
    //  the raised effect of the data region's edges: its width in pixels, raised if positive
    //  and sunken if negative (used only by some layers)
    //
    int raisedEffect;

    //
    //  the names of the data groups. The number of items in the vector matches the number
    //  of data groups.
    //
    Vector dataGroups = new Vector();

    //
    //  a DataTable to store any extra fields like text labels
    //
    DataTable extraFields = new DataTable();

    //
    //  a Vector storing all DataSet objects in the layer
    //
    Vector dataSets = new Vector();

    //
    //  the data combination method (1 sums the data sets of a group, 4 shows percentages)
    //
    int dataCombineMethod;

    //
    //  the common minimum X value for the default X coordinates. (Not used if the
    //  X-coordinates of each point are explicitly specified.)
    //
    double xDataMin;

    //
    //  the common maximum X value for the default X coordinates. (Not used if the
    //  X-coordinates of each point are explicitly specified.)
    //
    double xDataMax;

    //
    //  the maximum number of data points in all data sets
    //
    int maxDataCount;

    //
    //  the common x values for all data sets in the layer.
    //
    double[] xData;

    //
    //  the order of the layer in the legend box.
    //
    private int legendOrder;

    //
    // the base legend key of the layer (-1 means derived from the layer index)
    //
    private int legendSubOrder;

    //
    // the style for the labels
    //
    private TextLabel aggregateLabel = new TextLabel();
    private TextLabel dataLabel = new TextLabel();

    //
    //  custom formatted labels
    //
    private Hashtable customLabels = new Hashtable();

    //
    //  the cached pixel position of the baseline and whether it is reversed
    //
    private double baseValue;
    private boolean reversed;
   
    //
    //  the default Y axis of the layer (null means the primary Y axis)
    //
    private Axis customYAxis;

    //
    // total sum of data points (only used by group percentage calculation)
    //
    private double totalSum = Chart.NoValue;

    //
    // image map templates
    //
    private String imageMapTemplate;
    private String imageMapAreaTemplate;
    private String imageMapLabelTemplate;

    //
    // Look up the label style for a data item. Custom labels take priority, then the
    // aggregate label (for negative data sets), the data set label or the layer data label.
    //
    private TextLabel lookupLabelStyle(int dataSet, int dataItem)
    {
        // Custom labels are keyed by dataSet << 20 | dataItem, so data set 2, item 5 gives
        // 2097157. Keys stay distinct only while the item index is below 2^20 (1048576). Negative
        // data set indexes fill the high bits; -1 gives 0xfff00000.
        TextLabel custom = (TextLabel)customLabels.get(new Integer(dataSet << 20 | dataItem));
        if (custom != null)
            return custom;

        if (dataSet < 0)
        {
            // A negative data set, including a group label, may have no custom label of its own.
            // Then the aggregate custom label for the same item (the key of data set -1) is tried
            // before the layer-wide aggregate style.
            TextLabel aggregateCustom = (TextLabel)customLabels.get(new Integer(0xfff00000 | dataItem));
            if (aggregateCustom != null)
                return aggregateCustom;
            return aggregateLabel;
        }

        if (dataSet >= dataSets.size())
            return dataLabel;

        TextLabel dataSetLabel = getDataSet(dataSet).dataLabelStyle;
        // A data set style that still holds the hidden color -16777216 defers to the layer data
        // label.
        if (dataSetLabel.fontColor == Chart.Transparent)
            return dataLabel;
        // This writes the layer format into the data set's own style. The data set keeps that text
        // on later lookups even if the layer format changes afterwards.
        if (MathUtils.isNullOrEmpty(dataSetLabel.text))
            dataSetLabel.text = dataLabel.text;
        return dataSetLabel;
    }

    //
    // Get the label style for a data item, or null if the label is not visible.
    //
    final TextLabel getLabelStyle(int dataSet, int dataItem)
    {
        TextLabel style = lookupLabelStyle(dataSet, dataItem);
        // Alignment -1 means unset. It is resolved here from the orientation (4 when inverted, 2
        // otherwise), and the result is stored back into the shared style object.
        if (style.alignment == -1)
            style.alignment = inverted ? Chart.Left : Chart.BottomCenter;
        // Styles whose color is still -16777216 are hidden. The constructor starts both layer
        // labels this way, and setDataLabelFormat and setAggregateLabelFormat lift it.
        if (style.fontColor == Chart.Transparent)
            return null;
        return style;
    }

    /**
     * Returns the key used to order a data set in the legend box.
     *
     * @param dataSet An integer specifying the index of the data set.
     */
    final int getLegendKey(int dataSet)
    {
        // Each layer gets a block of keys, with steps of 10 per data set. Layer index 1 with no
        // sub-order gives base 20000, so data set 2 gets 20030. Any legendOrder other than 0
        // reverses the order: with 3 data sets, data set 0 gets 20030 and data set 2 gets 20010.
        int legendKey = (legendSubOrder == -1) ? ((layerIndex + 1) * 10000) : legendSubOrder;
        return (legendOrder == 0) ? (legendKey + (dataSet + 1) * 10) :
            (legendKey + (dataSets.size() - dataSet) * 10);
    }

    /**
     * Adds an entry to the legend box for each named data set in the layer.
     */
    void addLegendEntries()
    {
        for (int i = 0; i < dataSets.size(); ++i)
        {
            // Data sets without a name get no legend entry.
            if (!MathUtils.isNullOrEmpty(getDataSet(i).name))
                addLegendEntry(i);
        }
    }

    /**
     * Adds an entry to the legend box for a data set in the layer.
     *
     * @param dataSet An integer specifying the index of the data
     * set to add to the legend box.
     */
    void addLegendEntry(int dataSet)
    {
        chart.getLegend().addEntry(getLegendKey(dataSet), new LayerLegend(this, dataSet),
            getDataSet(dataSet).color);
    }

    private static final class GetMin implements MinMax {
        public final double combine(double a, double b) {
            return Math.min(a, b);
        }
    }

    private static final class GetMax implements MinMax {
        public final double combine(double a, double b) {
            return Math.max(a, b);
        }
    }

    //
    // Combines two values into one (minimum or maximum)
    //
    private interface MinMax {
        double combine(double a, double b);
    }

    //
    // A method to create a painter to paint on the DrawArea object within the boundary
    // of the (maxX, maxY)
    //
    final LayerPainter createPainterAt(int maxX, int maxY)
          { return new LayerPainter(drawArea, inverted, maxX, maxY); }

    final LayerPainter createPainter()
          { return createPainterAt(0, 0); }

    //
    // Layer constructor.
    //
    Layer()
    {
        //
        // Creates default text styles for the data labels.
        //
        aggregateLabel.fontHeight = 8;
        aggregateLabel.fontColor = Chart.Transparent;
        aggregateLabel.alignment = -1;
        dataLabel.fontHeight = 8;
        dataLabel.fontColor = Chart.Transparent;
        dataLabel.alignment = -1;

        //
        // Default configuration values
        //
        borderColor = Chart.LineColor;
        raisedEffect = 0;
        lineWidth = 1;
        depthX = 0;
        depthY = 0;
        dataCombineMethod = 1;
        customYAxis = null;

        xDataMin = Chart.NoValue;
        xDataMax = Chart.NoValue;
        maxDataCount = 0;

        inverted = false;
        legendOrder = 0;
        legendSubOrder = -1;
        baseValue = Chart.NoValue;

        plotLeft = 0;
        plotTop = 0;
        chart = null;
        formatter = null;
        gapX = 0;
        gapY = 0;
        drawArea = null;
        layerIndex = 0;
        plotWidth = 384;
        plotHeight = 252;
    }

    //
    // Initialize the Layer with the chart it belongs to.
    //
    final void init(int layerIndex, XYChart c, DrawArea a, PatternFormatter formatter)
    {
        this.layerIndex = layerIndex;
        this.chart = c;
        this.drawArea = a;
        this.formatter = formatter;
    }

    //
    // Get a data value from a data set.
    //
    final double getDataValue(int dataSet, int index)
    {
        if ((dataSet < 0) || (dataSet >= dataSets.size()))
            return Chart.NoValue;
        DataSet ds = getDataSet(dataSet);
        return ((index >= 0) && (ds.data != null) && (index < ds.data.length)) ?
            ds.data[index] : Chart.NoValue;
    }

    //
    // Get an X value.
    //
    final double getXValue(int index)
    {
        // With only a range, points are spread evenly. For min 10, max 20 and 5 points, index 2 is
        // at 10 + 2 * 10 / 4 = 15. Without a range, the index itself is the x value.
        if ((xData == null) || (xData.length == 0))
            return (xDataMin == Chart.NoValue) || (xDataMax == Chart.NoValue) ? index :
                xDataMin + index * (xDataMax - xDataMin) / (maxDataCount - 1);
        else
            return ((index >= 0) && (index < xData.length)) ? xData[index] : Chart.NoValue;
    }

    //
    // Returns true if no X values have been specified for the layer
    //
    final boolean hasNoXData()
          { return ((xData == null) || (xData.length <= 0)) &&
                (xDataMin == Chart.NoValue) && (xDataMax == Chart.NoValue); }

    //
    // Compute the minimum or maximum X value of the layer
    //
    private double computeExtreme(MinMax combine)
    {
        // The seed is -|NoValue| for a maximum and +|NoValue| for a minimum, so any real value
        // replaces it. If nothing is combined, the seed itself is returned.
        double result = - combine.combine(- Chart.NoValue, Chart.NoValue);

        if ((xData == null) || (xData.length == 0))
        {
            if ((xDataMin != Chart.NoValue) && (xDataMax != Chart.NoValue))
            {
                result = combine.combine(xDataMin, xDataMax);
            }
            else if (maxDataCount > 0)
            {
                // Without x data or an explicit range, points sit at 0, 1, ..., maxDataCount - 1.
                // For example, 5 points span 0 to 4.
                result = combine.combine(0, (maxDataCount - 1));
            }
        }
        else
        {
            for (int i = 0; i < xData.length; ++i)
            {
                // NoValue entries are gaps and take no part in the extreme.
                if (xData[i] != Chart.NoValue) 
                    result = combine.combine(result, xData[i]);
            }
        }

        return result;
    }

    //
    // Compute the minimum or maximum values across all data sets bound to the given Y axis.
    //
    private double computeAxisExtreme(Axis axis, MinMax combine)
    {
        Axis yAxis = resolveAxis(axis);
        // This uses the same seed as computeExtreme. Line 455 compares against it to tell whether
        // any value has been seen yet.
        double result = - combine.combine(- Chart.NoValue, Chart.NoValue);

        // The group scans below depend on data sets being stored contiguously in ascending group
        // order, as addDataSet produces. A group's axis is taken from its first data set.
        if (dataCombineMethod == 1)
        {
            // In stacked charts, we need to iterate each stacked level to
            // compute the combined (positive) or (negative) data. The max and
            // min of the data set are then computed from these combined data.
            for (int dataItem = 0; dataItem < maxDataCount; ++dataItem)
            {
                int dataSet = 0;
                for (int i = 0; i < dataGroups.size(); ++i)
                {
                    // Get the data sets in this data group
                    int dataGroupBegin = dataSet;
                    // This advances over the run of data sets belonging to group i. A group
                    // without data sets gives an empty run and is skipped.
                    while ((dataSet < dataSets.size()) && (getDataSet(dataSet).index == i))
                        ++dataSet;
                    int dataGroupEnd = dataSet;

                    if (dataGroupBegin < dataGroupEnd)
                    {
                        if (resolveAxis(getDataSet(dataGroupBegin).yAxis) == yAxis)
                        {
                            double positiveSum = 0;
                            double negativeSum = 0;
                            for (int j = dataGroupBegin; j < dataGroupEnd; ++j)
                            {
                                double v = getDataValue(j, dataItem);
                                if (v != Chart.NoValue)
                                {
                                    result = combine.combine(result, v);
                                    if (v >= 0)
                                        positiveSum += v;
                                    else
                                        negativeSum += v;
                                }
                            }
                        
                            // Sums are merged only once a real value has been seen. Otherwise an
                            // empty item would replace the seed with 0.
                            if (result != - combine.combine(- Chart.NoValue, Chart.NoValue))
                            {
                                // A positive extreme is widened by the stacked positive total, and
                                // a negative one by the stacked negative total. Values 3, -2 and 4
                                // give a maximum of 7 and a minimum of -2.
                                if (result > 0)
                                    result = combine.combine(result, positiveSum);
                                if (result < 0)
                                    result = combine.combine(result, negativeSum);
                            }
                        }
                    }
                }
            }
        }
        else if (usesAxis(yAxis))
        {
            // In percentage mode, the range is 0 to 100 whenever a group on this axis exists,
            // whatever the data.
            result = combine.combine(0, 100);
        }
        else
        {
            for (int dataSet = 0; dataSet < dataSets.size(); ++dataSet)
            {
                DataSet ds = getDataSet(dataSet);
                if ((resolveAxis(ds.yAxis) == yAxis) && (ds.data != null))
                {
                    for (int i = 0; i < ds.data.length; ++i)
                        if (ds.data[i] != Chart.NoValue)
                            result = combine.combine(result, ds.data[i]);
                }
            }
        }

        return result;
    }

    //
    // Returns the maximum X value of the layer, or Chart.NoValue if no such value.
    //
    final double getMaxValue() { return computeExtreme(new GetMax()); }

    //
    // Returns the minimum X value of the layer, or Chart.NoValue if no such value.
    //
    final double getMinValue() { return computeExtreme(new GetMin()); }

    //
    // Returns the maximum Y value of the layer bound to the given Y axis.
    //
    final double getAxisMax(Axis yAxis) { return computeAxisExtreme(yAxis, new GetMax()); }

    //
    // Returns the minimum Y value of the layer bound to the given Y axis.
    //
    final double getAxisMin(Axis yAxis) { return computeAxisExtreme(yAxis, new GetMin()); }

    //
    // returns true if the layer shows percentages and contains a data group bound to the
    // given Y axis.
    //
    final boolean usesAxis(Axis yAxis)
    {
        // Only the percentage method (4) with at least one data set can claim an axis.
        if ((dataCombineMethod != 4) || (dataSets.size() <= 0))
            return false;

        yAxis = resolveAxis(yAxis);
        int dataSet = 0;
        for (int i = 0; i < dataGroups.size(); ++i)
        {
            // Get the data sets in this data group
            int dataGroupBegin = dataSet;
            while ((dataSet < dataSets.size()) && (getDataSet(dataSet).index == i))
                ++dataSet;
            int dataGroupEnd = dataSet;

            if (dataGroupBegin < dataGroupEnd)
            {
                if (resolveAxis(getDataSet(dataGroupBegin).yAxis) == yAxis)
                    return true;
            }
        }

        return false;
    }

    //
    // Get the depth, taking invert into consideration
    //
    final int getDepthX() { return inverted ? depthY : depthX; }
    final int getDepthY() { return inverted ? depthX : depthY; }

    //
    // Internally called to convert X coordinate values to pixel coordinates, taking into
    // consideration the coordinate system orientation.
    //
    final double toPixelX(double xCoor) { return inverted ?
        (plotLeft + plotWidth - chart.xAxis().getPosition(xCoor)) :
        (plotLeft + chart.xAxis().getPosition(xCoor)); }

    //
    // Internally called to convert Y coordinate values to pixel coordinates, taking into
    // consideration the coordinate system orientation.
    //
    final double toPixelY(double yCoor, Axis yAxis)
    {
        yAxis = resolveAxis(yAxis);
        // Pixel y grows downward, so unflipped layers measure from the bottom of the plot area.
        return inverted ?
            (plotTop + yAxis.getPosition(yCoor)) :
            (plotTop + plotHeight - yAxis.getPosition(yCoor));
    }

    //
    // Internally called to compute the pixel position of the baseline (Y=0, or the lower/upper
    // bound if the Y=0 line is outside the plot area).
    //
    final double getBaseValue()
    {
        // The baseline is computed once and cached. It is recomputed only while baseValue equals
        // Chart.NoValue, so the plot area and axis scales must be final before the first call.
        if ((dataSets.size() > 0) && (baseValue == Chart.NoValue))
        {
            Axis yAxis = resolveAxis(getDataSet(0).yAxis);

            // This applies to non-stacked methods. If the first data set is on another axis but
            // any data set uses the primary Y axis, the baseline follows the primary axis.
            if ((dataCombineMethod != 1) && (yAxis != chart.yAxis()))
            {
                for (int i = 0; i < dataSets.size(); ++i)
                {
                    if (resolveAxis(getDataSet(i).yAxis) == chart.yAxis())
                    {
                        yAxis = chart.yAxis();
                        break;
                    }
                }
            }

            baseValue = toPixelY(0, yAxis);
            reversed = inverted ^ yAxis.isReversedRange();
            // If Y=0 lies outside the plot area, the baseline is clamped to the nearer edge and
            // reversed is forced: true at the top, false at the bottom. With zero plot height both
            // checks apply and the bottom wins.
            if (baseValue <= plotTop)
            {
                baseValue = plotTop;
                reversed = true;
            }
            if (baseValue >= (plotTop + plotHeight))
            {
                baseValue = plotTop + plotHeight;
                reversed = false;
            }
        }

        return baseValue;
    }

    //
    // Returns whether the baseline computed by getBaseValue is reversed.
    //
    final boolean isReversed() { return reversed; }

    private Axis resolveAxis(Axis yAxis)
    {
        // A null axis means the layer default: the axis set by setUseYAxis, or the chart's primary
        // Y axis if none was set.
        return (yAxis != null) ? yAxis : (customYAxis == null) ? chart.yAxis() : customYAxis;
    }

    //
    // Sets the plot area of the layer, and computes the automatic 3D depth if required.
    //
    final void setPlotArea(int left, int top, int width, int height, boolean inverted)
    {
        // Inverted layers store the plot area with left/top and width/height exchanged, so
        // plotWidth always runs along the x axis. LayerPainter swaps back when drawing.
        if (inverted)
        {
            int temp = left;
            left = top;
            top = temp;
            temp = width;
            width = height;
            height = temp;
        }
        this.plotLeft = left;
        this.plotTop = top;
        this.plotWidth = width;
        this.plotHeight = height;
        this.inverted = inverted;

        // -1 requests an automatic depth, taken from the smaller plot side. It tries divisors 40,
        // 30, then 20 until the result reaches 4, and it is never below 1. A 384 x 252 plot gives
        // 252 / 40 = 6. A 100 x 100 plot gives 2, then 3, then 5.
        if (gapX == -1)
        {
            gapX = Math.max(Math.min(plotWidth, plotHeight) / 40, 1);
            if (gapX < 4)
                gapX = Math.max(Math.min(plotWidth, plotHeight) / 30, 1);
            if (gapX < 4)
                gapX = Math.max(Math.min(plotWidth, plotHeight) / 20, 1);
        }
        // gapY and both depths copy gapX, so they must be resolved after it.
        if (gapY == -1)
            gapY = gapX;
        if (depthX == -1)
            depthX = gapX;
        if (depthY == -1)
            depthY = gapY;
    }

    //
    // Sets the 3D parameters, taking invert into consideration
    //
    final void setDepthAndGap(int x, int y, int extraX, int extraY)
    {
        // Values are swapped when inverted so they match the swapped plot area; getDepthX and
        // getDepthY swap them back. The swap uses inverted as left by the latest setPlotArea.
        if (inverted)
        {
            int temp = x;
            x = y;
            y = temp;
            temp = extraX;
            extraX = extraY;
            extraY = temp;
        }
        gapX = x;
        gapY = y;
        depthX = x + extraX;
        depthY = y + extraY;
    }

    //
    // Prepares the colors and symbols of all data sets in the layer, and adds the legend
    // entries.
    //
    void prepareDataSets()
    {
        int i;
        for (i = 0; i < dataSets.size(); ++i)
        {
            DataSet d = getDataSet(i);
            // -1 marks an unset color or width, and defaults are filled here. shadowEdgeColor is
            // derived after edgeColor so it uses the resolved edge color. shadowColor comes after
            // color so an automatic color is included.
            if (d.color == -1)
                d.color = chart.autoColor();
            // Chart color -65529 is updated to each data set's color before its symbol style is
            // prepared. paintDataSets repeats this before painting.
            chart.setColor(-65529, d.color);

            if (d.edgeColor == -1)
                d.edgeColor = borderColor;
            if (d.shadowColor == -1)
                d.shadowColor = chart.halfColor(d.color);
            if (d.shadowEdgeColor == -1)
                d.shadowEdgeColor = chart.halfColor(d.edgeColor);
            if (d.lineWidth == -1)
                d.lineWidth = lineWidth;

            d.symbolStyle.prepare(drawArea);
        }

        // legendOrder 2 suppresses this layer's legend entries. A chart without a legend gets none
        // either.
        if (legendOrder != 2)
        {
            if (chart.getLegend() != null)
                addLegendEntries();
        }
    }

    void paintDataSets()
    {
        int i;
        for (i = 0; i < dataSets.size(); ++i)
        {
            DataSet d = getDataSet(i);
            chart.setColor(-65529, d.color);
            d.symbolStyle.setColors(drawArea, d.color, d.edgeColor);
        }
    }

    /**
     * An abstract method every Layer subclass must implement to draw the layer.
     */
    abstract void drawLayer();

    /**
     * A method to compute an array of the [x, y] coordinates for data points in a data
     * set for creating an image map.
     *
     * @param dataSet An integer specifying the index of the data set to compute the
     * coordinates.
     * @param dataItem An integer specifying the index of the data point in the data set
     * to compute the coordinates.
     *
     * @return An array of coordinates representing the area on the image map.
     */
    abstract int[] getCoordinates(int dataSet, int dataItem);

    /**
     * A method that returns true if the layer's items should be listed in reverse order
     * in the image map. The default is false.
     */
    boolean isReverseOrder() { return false; }

    /**
     * The default format string for data points in an image map.
     */
    String getImageMapItemFormat()
    {
        return (dataCombineMethod != 4) ?
            "x={x}&xLabel={xLabel}&dataSet={dataSet}&dataSetName={dataSetName}&value={value}" :
            "x={x}&xLabel={xLabel}&dataSet={dataSet}&dataSetName={dataSetName}&value={value}&percent={percent}";
    }

    /**
     * The default value format string for data labels.
     */
    String getValueFormat()
    {
        return (dataCombineMethod != 4) ? "{value}" : "{percent}%";
    }

    /**
     * true if the image map has an area for each data point of each data set. Otherwise
     * the image map has one area for each data item. The default is true.
     */
    boolean isGroupable() { return true; }

    /**
     * Gets the image map coordinates of a data point after checking the indexes.
     *
     * @param dataSet An integer specifying the index of the data set, or a negative value
     * for the whole data item.
     * @param dataItem An integer specifying the index of the data item.
     *
     * @return The coordinates, or null if the indexes are out of range.
     */
    private int[] getImageCoords(int dataSet, int dataItem)
    {
        // The marker -2147483647 moves the first index into the item and sets the data set to -1.
        if (dataItem == -2147483647)
        {
            dataItem = dataSet;
            dataSet = -1;
        }

        // A negative data set means the whole data item, valid for items 0 to maxDataCount - 1. A
        // real data set must exist and have a slot at the item. Out-of-range requests return null
        // without calling the subclass.
        if( (dataSet < 0) && ((dataItem < 0) ||
            (dataItem >= maxDataCount)) )
            return null;

        if( (dataSet >= 0) &&
            ((dataSet >= dataSets.size()) || (dataItem < 0) ||
            (getDataSet(dataSet).data == null) ||
            (dataItem >= getDataSet(dataSet).data.length)) )
            return null;

        return getCoordinates(dataSet, dataItem);
    }

    /**
     * A method to actually draw the data labels in the layer.
     *
     * @param dataSet An integer specifying the index of the data set the data point
     * belongs to.
     * @param dataItem An integer specifying the index of the data point to draw the
     * data label.
     * @param value The value of the data point.
     * @param labelStyle The style of the data label.
     * @param x An integer specifying the x offset of the label.
     * @param y An integer specifying the y offset of the label.
     * @param align An integer specifying the alignment of the label.
     * @param topOffset The limit on the label height, or negative for no limit.
     * @param bottomOffset The limit on the label width, or negative for no limit.
     */
    final void drawLabel(int dataSet, int dataItem, double value, TextLabel labelStyle, int x, int y, int align, int topOffset, int bottomOffset)
    {
        if (labelStyle == null)
            return;
        // The style is cloned so the text, offsets and alignment set here never change the shared
        // style.
        TextLabel t = (TextLabel)labelStyle.clone();
        t.text = formatTemplate(MathUtils.isNullOrEmpty(t.text) ? getValueFormat() : t.text , dataSet
            , dataItem, value, 4);
        t.posX += x;
        t.posY += y;
        t.alignment = align;
        t.layoutText(drawArea);
        // A negative limit disables its check. Otherwise the laid-out label is painted only when
        // its size, plus the margins, is within the limit.
        if (((topOffset < 0) || (t.height <= (topOffset + t.marginTop + t.marginBottom))) && ((bottomOffset <
            0) || (t.width < (bottomOffset + t.marginLeft + t.marginRight))))
        {
            t.draw2(drawArea);
        }
    }

    /**
     * Same as drawLabel, but draws the label unconditionally.
     */
    final void drawLabelAt(int dataSet, int dataItem, double value, TextLabel labelStyle, int x, int y, int align)
    {
        drawLabel(dataSet, dataItem, value, labelStyle, x, y, align, - 1, - 1);
    }

    /**
     * <p><span CLASS="INDENT">Sums all data values at a data index over the data sets in the
     * range [startIndex, endIndex). Values that are Chart.NoValue and data sets that do not
     * have data at the index are ignored.</span></p>
     *
     * @param startIndex The index of the first data set to sum up.
     * @param endIndex The index of the data set after the last data set to sum up.
     * @param dataIndex The index of the data items to sum up.
     *
     * @return The sum of the values.
     */
    final double sumValues(int startIndex, int endIndex, int dataIndex)
    {
        double total = 0;
        for(int i = startIndex; i < endIndex; ++i)
        {
            DataSet d = getDataSet(i);
            // In percentage mode negatives count by magnitude: 3 and -1 sum to 2 normally and to 4
            // in method 4. Data sets too short for the index, and NoValue entries, are skipped.
            if ((d.data != null) && (d.data.length > dataIndex) && (d.data[dataIndex] != Chart.NoValue))
                total += (dataCombineMethod == 4) ? Math.abs(d.data[dataIndex])
                    : d.data[dataIndex];
        }

        return total;
    }

    /**
     * Gets the index of the first DataSet in a DataGroup.
     *
     * @param dataGroup An integer specifying the index of the data group. -1 means the
     * entire layer.
     *
     * @return An integer specifying the index of the first data set in the data group.
     */
    final int getFirstDataSetIndex(int dataGroup)
    {
        // A group without data sets gives dataSets.size(). Paired with getEndDataSetIndex, that
        // yields an empty range.
        if (dataGroup == -1)
            return 0;

        for (int i = 0; i < dataSets.size(); ++i)
        {
            if (getDataSet(i).index == dataGroup)
                return i;
        }

        return dataSets.size();
    }

    /**
     * Gets the index of the data set after the last DataSet in a DataGroup.
     *
     * @param dataGroup An integer specifying the index of the data group. -1 means the
     * entire layer.
     *
     * @return An integer specifying the index of the data set after the last data set in the data
     * group.
     */
    final int getEndDataSetIndex(int dataGroup)
    {
        if (dataGroup == -1)
            return dataSets.size();

        // The scan runs from the end so the result is one past the group's last data set. A group
        // without data sets gives dataSets.size().
        for (int i = dataSets.size(); i > 0; --i)
        {
            if (getDataSet(i - 1).index == dataGroup)
                return i;
        }

        return dataSets.size();
    }

    /**
     * Counts the zero values at a data index over the data sets in the range
     * [startIndex, endIndex). Values that are Chart.NoValue are ignored.
     *
     * @return -1 if any value is non-zero, otherwise the number of zero values.
     */
    final int countZeros(int startIndex, int endIndex, int dataIndex)
    {
        int total = 0;
        for(int i = startIndex; i < endIndex; ++i)
        {
            DataSet d = getDataSet(i);
            if ((d.data != null) && (d.data.length > dataIndex) && (d.data[dataIndex] != Chart.NoValue))
            {
                // The first non-zero value ends the count. Callers read -1 as "not all values are
                // zero".
                if (d.data[dataIndex] != 0)
                    return -1;
                ++total;
            }
        }

        return total;
    }
    ///////////////////////////////////////////////////////////////////////////////////
    //
    // Template based formatting for strings with {field} variables
    //
    ///////////////////////////////////////////////////////////////////////////////////

    //
    // Helper method to replace a field with the corresponding value
    //
    void replaceToken(AttributeSink owner, String token, int dataSet, int dataItem, double
        value)
    {
        // A result of -1 or more marks a value token. A result of 0 or more names a data set whose
        // value at the same item replaces the passed value.
        int dataChannel = DateUtils.parseTrailingNumber(token, "value");
        if (dataChannel >= - 1)
        {
            //
            // {value##}
            //
            if (dataChannel >= 0)
                value = getDataValue(dataChannel, dataItem);
            owner.setTagValue(formatter.format(owner.getParam(), value));
            return;
        }

        // Negative data set indexes encode groups the same way as addCustomGroupLabel: -2 is group
        // 0 and -3 is group 1. -1 gives -1, which the range helpers treat as the whole layer. A
        // real data set overrides this with its own group.
        int dataGroup = - dataSet - 2;
        if ((dataSet >= 0) && (dataSet < dataSets.size()))
        {
            dataGroup = getDataSet(dataSet).index;

            //
            // {dataSet}, {dataSetName}, {accXXX}
            //
            if (token.equals("dataSet"))
            {
                owner.setTagValue(formatter.format(owner.getParam(), dataSet));
                return;
            }

            if (token.equals("dataSetName"))
            {
                owner.setTagValue(getDataSet(dataSet).name);
                return;
            }

            // {accValue} sums from the group's first data set up to and including this one.
            if ((dataItem >= 0) && token.equals("accValue"))
            {
                owner.setTagValue(formatter.format(owner.getParam(), sumValues(
                    getFirstDataSetIndex(dataGroup), dataSet + 1, dataItem)));
                return;
            }

            if ((dataItem >= 0) && token.equals("accPercent"))
            {
                int d0 = getFirstDataSetIndex(dataGroup);
                int d1 = getEndDataSetIndex(dataGroup);
                double sumValue = sumValues(d0, d1, dataItem);
                double accValue = 0;
                // This is the cumulative percent of the group total. Values 10, 20, 30, 40 give 60
                // for the third data set.
                if (sumValue != 0)
                {
                    //
                    // In most cases, just the sum of values is used as the denominator
                    //
                    accValue = sumValues(d0, dataSet + 1, dataItem);
                    accValue = accValue / sumValue * 100;
                }
                else
                {
                    //
                    // If all the values are 0, then we use number of 0s as the denominator
                    //
                    int zeroCount = countZeros(d0, d1, dataItem);
                    // This handles a group that sums to 0. If all values are zero, the share is
                    // counted in zeros, so the third of four zeros gives 75. A mix that cancels
                    // out, such as 5 and -5, gives "[undef]". No zeros at all gives 100.
                    if (zeroCount < 0) // not all values are 0
                    {
                        owner.setTagValue("[undef]");
                        return;
                    }

                    if (zeroCount != 0)
                    {
                        accValue = countZeros(d0, dataSet + 1, dataItem);
                        accValue = accValue * 100 / zeroCount;
                    }
                    else
                        accValue = 100;
                }

                String formatString = owner.getParam();
                // Percentages use format "2" when no parameter is given. {percent} and {gpercent}
                // do the same.
                if (MathUtils.isNullOrEmpty(formatString))
                    formatString = "2";
                owner.setTagValue(formatter.format(formatString, accValue));
                return;
            }
        }

        if (dataItem >= 0)
        {
            //
            // {x}
            //
            if (token.equals("x"))
            {
                owner.setTagValue(formatter.format(owner.getParam(), getXValue(dataItem)));
                return;
            }

            //
            // {dataItem}
            //
            if (token.equals("dataItem"))
            {
                owner.setTagValue(formatter.format(owner.getParam(), dataItem));
                return;
            }

            //
            // {xLabel},  {x2Label}
            //
            if (token.equals("xLabel") || token.equals("x2Label"))
            {
                // The second character separates "xLabel" from "x2Label" and picks the primary or
                // secondary x axis.
                Axis xAxis = (token.charAt(1) == 'L') ? chart.xAxis() : chart.xAxis2();
                owner.setTagValue(xAxis.formatTickLabel(owner.getParam(), getXValue(dataItem)));
                return;
            }

            //
            // {totalValue}
            //
            if (token.equals("totalValue"))
            {
                owner.setTagValue(formatter.format(owner.getParam(), sumValues(
                    getFirstDataSetIndex(dataGroup), getEndDataSetIndex(dataGroup), dataItem)));
                return;
            }

            //
            // {percent}
            //
            if (token.equals("percent"))
            {
                int d0 = getFirstDataSetIndex(dataGroup);
                int d1 = getEndDataSetIndex(dataGroup);
                double sumValue = sumValues(d0, d1, dataItem);
                double percentValue;
                // {percent} is the share of the group total at this item, so 30 of 120 gives 25.
                // In percentage mode both values are taken as magnitudes.
                if (sumValue != 0)
                {
                    if (value == Chart.NoValue)
                        percentValue = Chart.NoValue;
                    else if (dataCombineMethod != 4)
                        percentValue = value / sumValue * 100;
                    else
                        percentValue = Math.abs(value) / sumValue * 100;
                }
                else
                {
                    //
                    // If all the values are 0, then we use number of 0s as the denominator
                    //
                    int zeroCount = countZeros(d0, d1, dataItem);
                    // When the group sums to 0, only an all-zero item has a defined share. Each
                    // zero gets 100 / zeroCount, and a group or aggregate label (data set < 0)
                    // gets 100.
                    if ((value != 0) || (zeroCount < 0)) // not all values are 0
                    {
                        owner.setTagValue("[undef]");
                        return;
                    }
                    else
                        percentValue = ((zeroCount == 0) || (dataSet < 0)) ? 100 : (100 / (double)
                            zeroCount);
                }

                String formatString = owner.getParam();
                if (MathUtils.isNullOrEmpty(formatString))
                    formatString = "2";
                owner.setTagValue(formatter.format(formatString, percentValue));
                return;
            }

            //
            // {gpercent}
            //
            if (token.equals("gpercent"))
            {
                // The layer-wide total for {gpercent} is computed on first use and kept. It is
                // recomputed only while totalSum equals Chart.NoValue.
                if (totalSum == Chart.NoValue)
                {
                    totalSum = 0;
                    for (int i = 0; i < dataSets.size(); ++i)
                    {
                        double[] dataSetData = getDataSet(i).data;
                        for (int j = 0; (dataSetData != null) && (j < dataSetData.length); ++j)
                        {
                            if (dataSetData[j] != Chart.NoValue)
                                totalSum += (dataCombineMethod != 4) ?
                                    dataSetData[j] : Math.abs(dataSetData[j]);
                        }
                    }
                }

                double percentValue;
                if (totalSum == 0)
                {
                    owner.setTagValue("[undef]");
                    return;
                }
                else
                {
                    if (value == Chart.NoValue)
                        percentValue = Chart.NoValue;
                    else if (dataCombineMethod != 4)
                        percentValue = value / totalSum * 100;
                    else
                        percentValue = Math.abs(value) / totalSum * 100;
                }

                String formatString = owner.getParam();
                if ((formatString == null) || (formatString.length() == 0))
                    formatString = "2";
                owner.setTagValue(formatter.format(formatString, percentValue));
                return;
            }
        }

        //
        // {dataGroup}, {dataGroupName}
        //
        if ((dataGroup >= 0) && (dataGroup < dataGroups.size()))
        {
            if (token.equals("dataGroup"))
            {
                owner.setTagValue(formatter.format(owner.getParam(), dataGroup));
                return;
            }

            if (token.equals("dataGroupName"))
            {
                owner.setTagValue((String)dataGroups.elementAt(dataGroup));
                return;
            }
        }

        //
        // {layerId}
        //
        if (token.equals("layerId"))
        {
            owner.setTagValue(formatter.format(owner.getParam(), layerIndex));
            return;
        }

        //
        // {dataSetName}
        //
        if (token.equals("dataSetName"))
        {
            // Without a valid data set, as for group or aggregate labels, this gives the first
            // non-empty data set name, or "" if there is none.
            for (int i = 0; i < dataSets.size(); ++i)
            {
                String s = getDataSet(i).name; 
                if (!MathUtils.isNullOrEmpty(s))
                {
                    owner.setTagValue(s);
                    return;
                }
            }

            owner.setTagValue("");
            return;
        }

        //
        // extra fields, then chart level fields
        //
        if (!extraFields.fillCell(owner, formatter, dataSet, dataItem, token))
            chart.fillFormatted(owner, formatter, dataSet, dataItem, token);
    }

    //
    // static helper method for accessing Layer.formatTokens
    //
    static String formatWith(Layer c, AttributeSink owner, int dataSet)
          { return c.formatTokens(owner, dataSet); }

    //
    // Helper method to format the fields of a legend label
    //
    private String formatTokens(AttributeSink t, int dataSet)
    {
        // Legend text is formatted with item -1. Item-based tokens such as {x} or {percent}
        // therefore fall through to the extra fields and the chart.
        String name;
        while ((name = t.nextCommand()) != null)
           replaceToken(t, name, dataSet, - 1, 0);
        return t.expandVariables(formatter);
    }

    //
    // Format a Layer String
    //
    final String formatTemplate(String expr, int dataSet, int dataItem, double value, int
        context)
    {
        AttributeSink t = new AttributeSink(expr, context);
        String name;
        while ((name = t.nextCommand()) != null)
           replaceToken(t, name, dataSet, dataItem, value);
        return t.expandVariables(formatter);
    }

    ///////////////////////////////////////////////////////////////////////////////////
    //
    // Public API
    //
    ///////////////////////////////////////////////////////////////////////////////////

    //
    // Sets the 3D depth and the gap between data sets
    //
    public void set3D(int depth, int gap)
    {
        setDepthAndGap(depth, depth, gap, gap);
    }

    public void set3D(int depth)
    {
        set3D(depth, 0);
    }

    //
    // Uses the automatic 3D depth
    //
    public void set3D()
    {
        // Passing -1 with a zero gap leaves all four values at -1, which setPlotArea resolves
        // automatically. A non-zero gap here would turn the depths into ordinary values.
        set3D(-1, 0);
    }

    public void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    /**
     * Sets the edge color of the data region and its raised effect.
     *
     * @param borderColor The edge color of the data region.
     * @param raisedEffect The width in pixels of the raised effect drawn inside the edges. A
     * positive value looks raised, a negative one sunken, and 0 draws none.
     */
    public void setBorderColor(int borderColor, int raisedEffect)
    {
        this.borderColor = borderColor;
        this.raisedEffect = raisedEffect;
    }

    public void setBorderColor(int borderColor)
    {
        setBorderColor(borderColor, 0);
    }

    public void setLegend(int legendOrder)
    {
        setLegendOrder(legendOrder);
    }

    public void setLegendOrder(int legendOrder)
    {
        setLegendOrder(legendOrder, -1);
    }

    public void setLegendOrder(int legendOrder, int legendSubOrder)
    {
        this.legendOrder = legendOrder;
        this.legendSubOrder = legendSubOrder;
    }

    public void setDataCombineMethod(int dataCombineMethod)
    {
        this.dataCombineMethod = dataCombineMethod;
    }

    //
    // Adds a data set to the current data group, creating the first group if needed
    //
    public DataSet addDataSet(double[] data, int color, String name) throws CloneNotSupportedException
    {
        // A data set always joins the most recently added group, and a group named "" is created
        // first if there is none. Adding groups and sets in order keeps each group's sets
        // contiguous, which the group scans rely on.
        if (dataGroups.size() <= 0)
            addDataGroup("");
        DataSet ds = new DataSet(chart, dataGroups.size() - 1);
        dataSets.addElement(ds);
        ds.setData(data);
        ds.setDataColor(color);
        ds.setDataName(name);
        // This is taken after setData so it reflects the stored array. maxDataCount only grows.
        maxDataCount = Math.max(maxDataCount, ds.data == null ? 0 : ds.data.length);
        return ds;
    }

    public DataSet addDataSet(double[] data, int color) throws CloneNotSupportedException
    {
        return addDataSet(data, color, null);
    }

    public DataSet addDataSet(double[] data) throws CloneNotSupportedException
    {
        return addDataSet(data, -1, null);
    }

    public void addDataGroup(String name)
    {
        dataGroups.addElement(name);
    }

    public void addDataGroup()
    {
        addDataGroup(null);
    }

    public void addExtraField(String[] texts) throws CloneNotSupportedException
    {
        extraFields.addStringRow(texts);
    }

    public void addExtraField(double[] numbers) throws CloneNotSupportedException
    {
        extraFields.addDoubleRow(numbers);
    }

    public void addExtraField(Date[] dates) throws CloneNotSupportedException
    {
        addExtraField(Chart.CTime(dates));
    }

    public void addExtraField2(double[] numbers) throws CloneNotSupportedException
    {
        addExtraField(numbers);
    }

    public void addExtraField2(Date[] dates) throws CloneNotSupportedException
    {
        addExtraField(dates);
    }

    //
    // Returns the data set at the given index, or null if the index is out of range
    //
    public DataSet getDataSet(int dataSet)
    {
        if ((dataSet >= 0) && (dataSet < dataSets.size()))
            return (DataSet)dataSets.elementAt(dataSet);
        return null;
    }

    public void setUseYAxis2(boolean useYAxis2)
    {
        setUseYAxis(useYAxis2 ? chart.yAxis2() : chart.yAxis());
    }

    public void setUseYAxis2()
    {
        setUseYAxis2(true);
    }

    public void setUseYAxis(Axis yAxis)
    {
        customYAxis = yAxis;
    }

    public void setXData(double[] xData) throws CloneNotSupportedException
    {
        // Explicit x values replace any range set earlier.
        xDataMin = Chart.NoValue;
        xDataMax = Chart.NoValue;
        this.xData = chart.filterData(xData);
        // keep a private copy if the filter returned the caller's array
        if ((this.xData != null) && (this.xData == xData))
            this.xData = xData.clone();
    }

    public void setXData(Date[] xData) throws CloneNotSupportedException
    {
        setXData(Chart.CTime(xData));
    }

    public void setXData(double minValue, double maxValue)
    {
        xDataMin = minValue;
        xDataMax = maxValue;
        // A range replaces explicit x values. getXValue uses the range only while xData is null or
        // empty.
        xData = null;
    }

    public void setXData2(double minValue, double maxValue)
    {
        setXData(minValue, maxValue);
    }

    public void setXData(Date minValue, Date maxValue)
    {
        setXData(Chart.CTime(minValue), Chart.CTime(maxValue));
    }

    public void setXData2(Date minValue, Date maxValue)
    {
        setXData(minValue, maxValue);
    }

    public int getXCoor(double xCoor)
    {
        return (int)Math.round(toPixelX(xCoor));
    }

    public int getYCoor(double yCoor, Axis yAxis)
    {
        return (int)Math.round(toPixelY(yCoor, yAxis));
    }

    public int getYCoor(double yCoor, boolean yAxis)
    {
        // true selects the primary Y axis and false the secondary one.
        return getYCoor(yCoor, yAxis ? chart.yAxis() : chart.yAxis2());
    }

    public int getYCoor(double yCoor)
    {
        return getYCoor(yCoor, null);
    }

    public int xZoneColor(double threshold, int belowColor, int aboveColor)
    {
        return chart.zoneColor(this, chart.xAxis(), threshold, belowColor, aboveColor);
    }

    public int yZoneColor(double threshold, int belowColor, int aboveColor, boolean yAxis)
    {
        return yZoneColor(threshold, belowColor, aboveColor, yAxis ? chart.yAxis() : chart.yAxis2());
    }

    public int yZoneColor(double threshold, int belowColor, int aboveColor, Axis yAxis)
    {
        return chart.zoneColor(this, resolveAxis(yAxis), threshold, belowColor, aboveColor);
    }

    public int yZoneColor(double threshold, int belowColor, int aboveColor)
    {
        return yZoneColor(threshold, belowColor, aboveColor, null);
    }

    public String getImageCoor(int dataSet, int dataItem, int offsetX, int offsetY)
    {
        StringBuffer buffer = new StringBuffer();
        if (!DateUtils.appendAreaCoords(buffer, getImageCoords(dataSet, dataItem), offsetX, offsetY))
            return null;
        return buffer.toString();
    }

    public String getImageCoor(int dataSet, int dataItem)
    {
        return getImageCoor(dataSet, dataItem, 0, 0);
    }

    public String getImageCoor(int dataItem)
    {
        return getImageCoor(dataItem, -2147483647, 0, 0);
    }

    public String getImageCoor2(int dataItem, int offsetX, int offsetY)
    {
        return getImageCoor(-1, dataItem, offsetX, offsetY);
    }

    public String getImageCoor2(int dataItem)
    {
        return getImageCoor2(dataItem, 0, 0);
    }

    public void setHTMLImageMap(String url, String queryFormat, String extraAttr)
    {
        imageMapTemplate = url;
        imageMapAreaTemplate = queryFormat;
        imageMapLabelTemplate = extraAttr;
    }

    public void setHTMLImageMap(String url, String queryFormat)
    {
        setHTMLImageMap(url, queryFormat, null);
    }

    public void setHTMLImageMap(String url)
    {
        setHTMLImageMap(url, null, null);
    }

    public String getHTMLImageMap(String url, String queryFormat, String extraAttr, int offsetX, int offsetY)
    {
        String urlTemplate = DateUtils.replaceDefault(imageMapTemplate, url);
        // "{disable}" turns off this layer's image map, and the method returns null.
        if ((urlTemplate != null) && urlTemplate.equals("{disable}"))
            return null;

        String queryTemplate = DateUtils.replaceDefault(DateUtils.replaceDefault(imageMapAreaTemplate,
            queryFormat), getImageMapItemFormat());
        String attrTemplate = DateUtils.replaceDefault(imageMapLabelTemplate, extraAttr);
        // "{none}" is replaced by "" in all three templates, after each has been chosen.
        urlTemplate = DateUtils.replaceAll(urlTemplate, "{none}", "");
        queryTemplate = DateUtils.replaceAll(queryTemplate, "{none}", "");
        attrTemplate = DateUtils.replaceAll(attrTemplate, "{none}", "");
        String hrefTemplate = DateUtils.appendQuery(urlTemplate, queryTemplate);
        boolean groupable = isGroupable();

        StringBuffer buffer = new StringBuffer();
        int dataCount = 0;
        // The count is taken from the data sets themselves rather than from maxDataCount.
        for (int i = 0; i < dataSets.size(); ++i)
            dataCount = Math.max(dataCount, getDataSet(i).data == null ? 0 : getDataSet(i).data.length);

        // one area per data point, or one area per data item (data set -1) if not groupable
        for (int dataItem = 0; dataItem < dataCount; ++dataItem)
        {
            // Groupable layers emit one area per data set per item. Otherwise there is one area
            // per item, using data set -1.
            int first = groupable ? 0 : -1;
            int end = groupable ? dataSets.size() : 0;
            for (int i = first; i < end; ++i)
            {
                // Reverse order maps i to first + end - 1 - i, so with 3 data sets the areas come
                // out 2, 1, 0.
                int dataSet = isReverseOrder() ? first + end - 1 - i : i;
                double value = getDataValue(dataSet, dataItem);
                DateUtils.appendAreaElement(buffer, getImageCoords(dataSet, dataItem), offsetX, offsetY,
                    formatTemplate(hrefTemplate, dataSet, dataItem, value, 2),
                    formatTemplate(attrTemplate, dataSet, dataItem, value, 1));
            }
        }
        return buffer.toString();
    }

    public String getHTMLImageMap(String url, String queryFormat, String extraAttr)
    {
        return getHTMLImageMap(url, queryFormat, extraAttr, 0, 0);
    }

    public String getHTMLImageMap(String url, String queryFormat)
    {
        return getHTMLImageMap(url, queryFormat, null, 0, 0);
    }

    public String getHTMLImageMap(String url)
    {
        return getHTMLImageMap(url, null, null, 0, 0);
    }

    public void setDataLabelFormat(String format)
    {
        dataLabel.text = format;
        // Setting a format makes a hidden label visible by replacing -16777216 with -65534. An
        // explicitly set color is kept.
        if (dataLabel.fontColor == Chart.Transparent)
            dataLabel.fontColor = -65534;
    }

    public TextBox setDataLabelStyle(String font, double fontSize, int fontColor, double fontAngle)
    {
        dataLabel.fontName = font;
        dataLabel.fontHeight = fontSize;
        dataLabel.fontWidth = 0.0;
        dataLabel.fontColor = fontColor;
        dataLabel.fontAngle = fontAngle;
        return dataLabel;
    }

    public TextBox setDataLabelStyle(String font, double fontSize, int fontColor)
    {
        return setDataLabelStyle(font, fontSize, fontColor, 0.0);
    }

    public TextBox setDataLabelStyle(String font, double fontSize)
    {
        return setDataLabelStyle(font, fontSize, -65534, 0.0);
    }

    public TextBox setDataLabelStyle(String font)
    {
        return setDataLabelStyle(font, 8.0, -65534, 0.0);
    }

    public TextBox setDataLabelStyle()
    {
        return setDataLabelStyle(null, 8.0, -65534, 0.0);
    }

    public void setAggregateLabelFormat(String format)
    {
        aggregateLabel.text = format;
        // Setting a format makes a hidden aggregate label visible in the same way as
        // setDataLabelFormat.
        if (aggregateLabel.fontColor == Chart.Transparent)
            aggregateLabel.fontColor = -65534;
    }

    public TextBox setAggregateLabelStyle(String font, double fontSize, int fontColor, double fontAngle)
    {
        aggregateLabel.fontName = font;
        aggregateLabel.fontHeight = fontSize;
        aggregateLabel.fontWidth = 0.0;
        aggregateLabel.fontColor = fontColor;
        aggregateLabel.fontAngle = fontAngle;
        return aggregateLabel;
    }

    public TextBox setAggregateLabelStyle(String font, double fontSize, int fontColor)
    {
        return setAggregateLabelStyle(font, fontSize, fontColor, 0.0);
    }

    public TextBox setAggregateLabelStyle(String font, double fontSize)
    {
        return setAggregateLabelStyle(font, fontSize, -65534, 0.0);
    }

    public TextBox setAggregateLabelStyle(String font)
    {
        return setAggregateLabelStyle(font, 8.0, -65534, 0.0);
    }

    public TextBox setAggregateLabelStyle()
    {
        return setAggregateLabelStyle(null, 8.0, -65534, 0.0);
    }

    //
    // Adds a custom label for a data point, keyed by data set (upper bits) and data item
    //
    public TextBox addCustomDataLabel(int dataSet, int dataItem, String label, String font, double fontSize, int fontColor, double fontAngle)
    {
        TextLabel t = new TextLabel();
        // This uses the same key scheme as lookupLabelStyle. A second label for the same data set
        // and item replaces the first.
        customLabels.put(new Integer(dataSet << 20 | dataItem), t);
        t.setText(label);
        t.setFontStyle(font);
        t.setFontSize(fontSize);
        t.setFontColor(fontColor);
        t.setFontAngle(fontAngle);
        // Alignment -1 leaves the choice to getLabelStyle, which picks it from the orientation.
        t.setAlignment(-1);
        return t;
    }

    public TextBox addCustomDataLabel(int dataSet, int dataItem, String label, String font, double fontSize, int fontColor)
    {
        return addCustomDataLabel(dataSet, dataItem, label, font, fontSize, fontColor, 0.0);
    }

    public TextBox addCustomDataLabel(int dataSet, int dataItem, String label, String font, double fontSize)
    {
        return addCustomDataLabel(dataSet, dataItem, label, font, fontSize, -65534, 0.0);
    }

    public TextBox addCustomDataLabel(int dataSet, int dataItem, String label, String font)
    {
        return addCustomDataLabel(dataSet, dataItem, label, font, 8.0, -65534, 0.0);
    }

    public TextBox addCustomDataLabel(int dataSet, int dataItem, String label)
    {
        return addCustomDataLabel(dataSet, dataItem, label, null, 8.0, -65534, 0.0);
    }

    //
    // Group labels are stored as custom labels with data set index -dataGroup - 2
    //
    public TextBox addCustomGroupLabel(int dataGroup, int dataItem, String label, String font, double fontSize, int fontColor, double fontAngle)
    {
        // Group 0 is stored as data set -2 and group 1 as -3. This keeps group keys apart from
        // data set keys and from aggregate key -1.
        return addCustomDataLabel(-dataGroup - 2, dataItem, label, font, fontSize, fontColor, fontAngle);
    }

    public TextBox addCustomGroupLabel(int dataGroup, int dataItem, String label, String font, double fontSize, int fontColor)
    {
        return addCustomGroupLabel(dataGroup, dataItem, label, font, fontSize, fontColor, 0.0);
    }

    public TextBox addCustomGroupLabel(int dataGroup, int dataItem, String label, String font, double fontSize)
    {
        return addCustomGroupLabel(dataGroup, dataItem, label, font, fontSize, -65534, 0.0);
    }

    public TextBox addCustomGroupLabel(int dataGroup, int dataItem, String label, String font)
    {
        return addCustomGroupLabel(dataGroup, dataItem, label, font, 8.0, -65534, 0.0);
    }

    public TextBox addCustomGroupLabel(int dataGroup, int dataItem, String label)
    {
        return addCustomGroupLabel(dataGroup, dataItem, label, null, 8.0, -65534, 0.0);
    }

    //
    // Aggregate labels are stored as custom labels with data set index -1
    //
    public TextBox addCustomAggregateLabel(int dataItem, String label, String font, double fontSize, int fontColor, double fontAngle)
    {
        return addCustomDataLabel(-1, dataItem, label, font, fontSize, fontColor, fontAngle);
    }

    public TextBox addCustomAggregateLabel(int dataItem, String label, String font, double fontSize, int fontColor)
    {
        return addCustomAggregateLabel(dataItem, label, font, fontSize, fontColor, 0.0);
    }

    public TextBox addCustomAggregateLabel(int dataItem, String label, String font, double fontSize)
    {
        return addCustomAggregateLabel(dataItem, label, font, fontSize, -65534, 0.0);
    }

    public TextBox addCustomAggregateLabel(int dataItem, String label, String font)
    {
        return addCustomAggregateLabel(dataItem, label, font, 8.0, -65534, 0.0);
    }

    public TextBox addCustomAggregateLabel(int dataItem, String label)
    {
        return addCustomAggregateLabel(dataItem, label, null, 8.0, -65534, 0.0);
    }

    //
    // The legend key label format
    //
    static final class LayerLegend extends BaseLabelFormatter {
        private Layer layer;
        private int index;

        LayerLegend(Layer layer, int idx) {
            this.layer = layer;
            index = idx;
        }

        final String formatLabel(String s, int formatType) {
            // The label is formatted for the data set this entry was created for, with no data
            // item.
            return Layer.formatWith(layer, new AttributeSink(s, formatType), index);
        }
    }

    //
    // A helper class to paint layers in the DrawArea, taking into consideration the "inverted"
    // status.
    //
    static final class LayerPainter {

        LayerPainter(DrawArea a, boolean i, int x, int y)
                { drawArea = a; flipped = i; baseX = x; baseY = y; }

        /**
         * When flipped, x and y are exchanged before plotting. Layer code can then always work in
         * unswapped coordinates.
         */
        private void drawPixel(int x, int y, int c, double a)
            { if (flipped) { int dx = x; x = y; y = dx; } drawArea.plotAlpha(x, y, c, a); }

        /**
         * Unflipped layers draw vertical spans. When flipped, the same span is horizontal on the
         * DrawArea, so hline is used with the coordinates unchanged.
         */
        private void drawSpan(int x1, int x2, int y, int c)
            { if (flipped) drawArea.hline(x1, x2, y, c); else drawArea.vline(x1, x2, y, c); }

        final void drawLine(double x1, double y1, double x2, double y2, int c, int lw)
            { if (flipped) { double dx = x1; x1 = y1; y1 = dx; dx = x2; x2 = y2; y2 = dx; }
            drawArea.line(x1, y1, x2, y2, c, lw); }

        final void endDraw() { drawArea.resetLine(); }

        final void drawLineRaw(double x1, double y1, double x2, double y2, int c, int lw)
            { if (flipped) { double dx = x1; x1 = y1; y1 = dx; dx = x2; x2 = y2; y2 = dx; }
            drawArea.lineTo(x1, y1, x2, y2, c, lw); }

        final void drawLineDefault(double x1, double y1, double x2, double y2, int c)
            { drawLine(x1, y1, x2, y2, c, 1); }

        //
        // Draws an anti-aliased vertical span at x from y1 to y2, fading the ends according
        // to the slopes at both ends.
        //
        final void drawAntialiasedLine(int x, double y1, double y2, double xgap1, double
            xgap2, int c)
            {
            // Each slope belongs to its own end, so swapping the ends must also swap xgap1 and
            // xgap2. The rest of the method relies on y1 <= y2.
            if (y1 > y2)
            {
                double dx;
                dx = y1;
                y1 = y2;
                y2 = dx;
                dx = xgap1;
                xgap1 = xgap2;
                xgap2 = dx;
            }

            // The gradients are the cosine of each end's slope, 1/sqrt(1 + xgap^2). That is 1 for
            // a flat end and about 0.707 for xgap 1. Each end is moved half a pixel inward along
            // the line. For y1 = 10.2 and xgap1 = 0, dy1 is 10.7, ymin1 is 10, and the first end
            // pixel gets brightness 1 - 0.7 = 0.3.
            double gradient1 = 1.0 / Math.sqrt(1 + xgap1 * xgap1);
            double gradient2 = 1.0 / Math.sqrt(1 + xgap2 * xgap2);
            double dy1 = (y1 + 0.5 / gradient1);
            double dy2 = (y2 - 0.5 / gradient2);
            int ymin1 = (int) Math.floor(dy1);
            int ymax2 = (int) Math.ceil(dy2);
            // If the span is shorter than the two half-pixel insets, the ends would cross. Moving
            // ymax2 to one past ymin1 keeps the two fade loops on separate pixels.
            if (ymax2 < ymin1) ymax2 = ymin1 + 1;
            int ymin2 = ymin1;
            int ymax1 = ymax2;
            double brightness1 = 1 - (dy1 - ymin1) * gradient1;
            double brightness2 = (ymin1 - dy2) * gradient2;

            while (brightness1 > 0)
            {
                // The opposite end's brightness, when positive, is subtracted. This removes
                // coverage that both fades claim, so very short spans are not drawn too dark.
                drawPixel(x, ymin1--, c, brightness1 - Math.max(0.0, brightness2));
                brightness1 -= gradient1;
                brightness2 -= gradient2;
            }
        
            brightness1 = 1 - (ymax1 - dy2) * gradient2;
            brightness2 = (dy1 - ymax1) * gradient1;

            while (brightness1 > 0)
            {
                drawPixel(x, ymax2++, c, brightness1 - Math.max(0.0, brightness2));
                brightness1 -= gradient2;
                brightness2 -= gradient1;
            }

            // The solid middle runs strictly between the pixels already drawn by the two fade
            // loops. It is skipped when they touch.
            if (++ymin2 <= --ymax1)
                drawSpan(ymin2, ymax1, x, c);
        }

        final void drawSurface(int x1, int y1, int x2, int y2, int edgeColor, int fillColor)
        {
            if (flipped)
            {
                int tempX = x1;
                x1 = y1;
                y1 = tempX;
                tempX = x2;
                x2 = y2;
                y2 = tempX;
            }

            // The painter's bound is swapped along with the corners, so both are in the same
            // coordinate order.
            int tempX = flipped ? baseY : baseX;
            int tempY = flipped ? baseX : baseY;
            drawArea.surface(x1, y1, x2, y2, tempX, tempY, edgeColor, fillColor);
        }

        private DrawArea drawArea;
        private boolean flipped;
        private int baseX, baseY;

    }

}
