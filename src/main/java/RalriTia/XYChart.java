package RalriTia;

/// <summary>
/// An XY chart, which draws data layers in a plot area against x and y axes.
/// </summary>
public class XYChart extends BaseChart
{
    //
    // The plot area
    //
    private PlotArea plotArea;

    //
    // The trimData values.
    //
    private int trimStart, trimCount;

    /// <summary>
    /// Creates a XYChart object of the specified size, with the specified background 
    /// color, a specified border color, and a specified 3D border width.
    /// </summary>
    /// <param name="width">the width of the chart in pixels</param>
    /// <param name="height">the height of the chart in pixels</param>
    /// <param name="background">the background color of the chart.</param>
    /// <param name="border">The border color of the chart.</param>
    /// <param name="raisedEffect">the 3D border width of the chart in pixels.</param>
    public XYChart(int width, int height, int background, int border, int raisedEffect)
    {
        // The trim fields start out selecting all data until setTrimData is called.
        trimStart = 0;
        // The defaults select every item: no skip, and no upper limit on the count.
        trimCount = Integer.MAX_VALUE;
        // BaseChart's constructor has already run at this point, so drawArea and formatter are the
        // objects it set up. The plot area is created before setSize and setBackground are called.
        plotArea = new PlotArea(this, drawArea, formatter);
        setSize(width, height);
        setBackground(background, border, raisedEffect);
    }

    ///<inheritdoc cref="XYChart(int, int, int, int, int)"/>
    public XYChart(int width, int height, int background, int border)
    {
        // A 3D border width of 0 is the default for the shorter constructors.
        this(width, height, background, border, 0);
    }

    ///<inheritdoc cref="XYChart(int, int, int, int, int)"/>
    public XYChart(int width, int height, int background)
    {
        this(width, height, background, Chart.Transparent, 0);
    }

    ///<inheritdoc cref="XYChart(int, int, int, int, int)"/>
    public XYChart(int width, int height)
    {
        this(width, height, 0xffff0000, Chart.Transparent, 0);
    }

    /// <summary>
    /// Add an axis to a chart.
    /// </summary>
    /// <param name="alignment">the alignment of the axis: 4 (left), 6 (right), 8 (top) or
    /// 2 (bottom). Other values add no axis.
    /// </param>
    /// <param name="offset">the distance between this axis and the plot area 
    /// </param>
    /// <returns>a reference to the the newly added Axis object</returns>
    public Axis addAxis(int alignment, int offset)
    {
        // Any other alignment returns null before plotArea.addAxis, so no axis is created for it.
        if ((alignment != Chart.Left) && (alignment != Chart.Right) && 
            (alignment != Chart.TopCenter) && (alignment != Chart.BottomCenter))
            return null;

        Axis axis = plotArea.addAxis();
        switch (alignment)
        {
            // Left and top axes use a negative offset, and right and bottom axes a positive one,
            // each on the axis that matches its side.
            case Chart.Left:
                axis.setPos(-offset, 0, alignment);
                break;
            case Chart.Right:
                axis.setPos(offset, 0, alignment);
                break;
            case Chart.TopCenter:
                axis.setPos(0, -offset, alignment);
                break;
            case Chart.BottomCenter:
                axis.setPos(0, offset, alignment);
                break;
        }
        return axis;
    }

    /// <summary>
    /// Gets the y axis of the chart. 
    /// </summary>
    public Axis yAxis() { return plotArea.getYAxis(); }

    /// <summary>
    /// Gets the second y axis of the chart.
    /// </summary>
    public Axis yAxis2() { return plotArea.getY2Axis(); }

    /// <summary>
    /// Synchronizes the second y axis with the first y axis.
    /// </summary>
    /// <param name="scale">The ratio between the second axis scale and the first axis scale.</param>
    /// <param name="offset">Offset between the two y-axes.</param>
    public void syncYAxis(double scale, double offset)
    {
        // The second y axis follows the first: scale is the ratio of its scale to the first axis,
        // and offset shifts it.
        yAxis2().syncAxis(yAxis(), scale, offset);
    }

    ///<inheritdoc cref="syncYAxis(double, double)"/>
    public void syncYAxis(double scale)
    {
        syncYAxis(scale, 0);
    }

    ///<inheritdoc cref="syncYAxis(double, double)"/>
    public void syncYAxis()
    {
        // The default scale 1 and offset 0 make the second y axis match the first.
        syncYAxis(1, 0);
    }

    /// <summary>
    /// Sets the y-axis to be on the right side of the chart.
    /// </summary>
    /// <param name="isRight">whether the y-axis is on the right side or not</param>
    public void setYAxisOnRight(boolean isRight)
    {
        plotArea.setSwapped(isRight);
    }

    ///<inheritdoc cref="setYAxisOnRight(boolean)"/>
    public void setYAxisOnRight()
    {
        setYAxisOnRight(true);
    }

    /// <summary>
    /// Gets the x axis of the chart. 
    /// </summary>
    public Axis xAxis() { return plotArea.getXAxis(); }

    /// <summary>
    /// Gets the second x axis of the chart.
    /// </summary>
    public Axis xAxis2() { return plotArea.getX2Axis(); }

    /// <summary>
    /// Sets the x-axis to be on the top side of the chart.
    /// </summary>
    /// <param name="isTop">whether the x-axis is on the top side or not.</param>
    public void setXAxisOnTop(boolean isTop)
    {
        plotArea.setReversed(isTop);
    }

    ///<inheritdoc cref="setXAxisOnTop(boolean)"/>
    public void setXAxisOnTop()
    {
        setXAxisOnTop(true);
    }

    /// <summary>
    /// Swaps the x-axis and y-axis of the chart.
    /// </summary>
    /// <param name="swap">whether the x-y axes are swapped.</param>
    public void swapXY(boolean swap)
    {
        plotArea.setTransposed(swap);
    }

    ///<inheritdoc cref="swapXY(boolean)"/>
    public void swapXY()
    {
        swapXY(true);
    }

    /// <summary>
    /// Sets the x-axis and y-axis to be at the origin.
    /// </summary>
    /// <param name="originMode">which axes are put at the origin.</param>
    /// <param name="symmetryMode">which axis ranges are made symmetric about zero.</param>
    public void setAxisAtOrigin(int originMode, int symmetryMode)
    {
        plotArea.setFlags(originMode, symmetryMode);
    }

    ///<inheritdoc cref="setAxisAtOrigin(int, int)"/>
    public void setAxisAtOrigin(int originMode)
    {
        setAxisAtOrigin(originMode, 0);
    }

    ///<inheritdoc cref="setAxisAtOrigin(int, int)"/>
    public void setAxisAtOrigin()
    {
        // 3 is the default originMode, passed with a symmetryMode of 0.
        setAxisAtOrigin(3, 0);
    }

    /// <summary>
    /// Get the x-coorinate of a given x-value.
    /// </summary>
    /// <param name="value">the given x-value</param>
    public int getXCoor(double value)
    {
        // Math.round gives a long, which is narrowed to int. The exact double is available through
        // xToPixelExact.
        return (int)Math.round(xToPixelExact(value));
    }

    /// <summary>
    /// Get the y-coordinate of a given y-value.
    /// </summary>
    /// <param name="value">the given y-value</param>
    /// <param name="axis">the Y-axis to use for the transformation</param>
    public int getYCoor(double value, Axis axis)
    {
        // The axis, null included, is passed through unchanged to the plot area.
        return (int)Math.round(yToPixelExact(value, axis));
    }

    ///<inheritdoc cref="getYCoor(double, Axis)"/>
    public int getYCoor(double value)
    {
        return getYCoor(value, null);
    }

    /// <summary>
    /// Convert position on x an axis to pixel coorindate. For internal use.
    /// </summary>
    /// <param name="value">the axis value</param>
    final double xToPixelExact(double value)
    {
        return plotArea.valueToPixel(value);
    }

    /// <summary>
    /// Convert position on a given axis to pixel coorindate. For internal use.
    /// </summary>
    /// <param name="value">the axis value</param>
    /// <param name="axis">the axis</param>
    final double yToPixelExact(double value, Axis axis)
    {
        return plotArea.axisValueToPixel(value, axis);
    }

    /// <summary>
    /// Get the color corresponding to a given x value based on the color zones.
    /// </summary>
    /// <param name="value">the x-value</param>
    /// <param name="defaultColor">the default color.</param>
    /// <param name="notOnZoneColor">the color used when not on a zone.</param>
    public int xZoneColor(double value, int defaultColor, int notOnZoneColor)
    {
        // X zones always use the primary x axis.
        return zoneColor(null, xAxis(), value, defaultColor, notOnZoneColor);
    }

    /// <summary>
    /// Get the color corresponding to a given y value based on the color zones.
    /// </summary>
    /// <param name="value">the y-value</param>
    /// <param name="defaultColor">the default color.</param>
    /// <param name="notOnZoneColor">the color used when not on a zone.</param>
    /// <param name="axis">the y-axis corresponding to the y-value (null means the default
    /// y-axis)</param>
    public int yZoneColor(double value, int defaultColor, int notOnZoneColor, Axis axis)
    {
        // A null axis is replaced here by the primary y axis.
        return zoneColor(null, ((axis == null) ? yAxis() : axis), value, defaultColor,
            notOnZoneColor);
    }

    ///<inheritdoc cref="yZoneColor(double, int, int, Axis)"/>
    public int yZoneColor(double value, int defaultColor, int notOnZoneColor)
    {
        return yZoneColor(value, defaultColor, notOnZoneColor, null);
    }

    /// <summary>
    /// Helper method for xZoneColor and yZoneColor
    /// </summary>
    /// <param name="layer">for internal use</param>
    /// <param name="axis">the axis drawn with the zones</param>
    /// <param name="value">the value we want to compute the zone color for</param>
    /// <param name="defaultColor">the default color</param>
    /// <param name="notOnZoneColor">the color used when not on a zone</param>
    final int zoneColor(Layer layer, Axis axis, double value, int defaultColor, 
        int notOnZoneColor)
    {
        // The layer is null for the public x and y lookups.
        // drawArea returns an int color that stands for the zone lookup object.
        return drawArea.registerColor(new AxisLabelOffset(this, layer, axis, value, defaultColor,
            notOnZoneColor));
    }

    /// <summary>
    /// Set the plot area of the chart.
    /// </summary>
    /// <param name="x">the x coordinate of the top left corner of the plot area</param>
    /// <param name="y">the y coordinate of the top left corner of the plot area</param>
    /// <param name="width">the width of the plot area</param>
    /// <param name="height">the height of the plot area</param>
    /// <param name="backgroundColor">the background color of the plot area</param>
    /// <param name="altBackgroundColor">the alternative background color</param>
    /// <param name="borderColor">the border color of the plot area</param>
    /// <param name="hGridColor">the color of horizontal grid(s).</param>
    /// <param name="vGridColor">the color of vertical grid(s).</param>
    public PlotArea setPlotArea(int x, int y, int width, int height,
        int backgroundColor, int altBackgroundColor, int borderColor, int hGridColor, 
        int vGridColor)
    {
        // The same plot area object is configured and returned on every call, so a later call
        // overrides an earlier one.
        plotArea.setBounds(x, y, width, height);
        plotArea.setBackground(backgroundColor, altBackgroundColor, borderColor);
        plotArea.setGridColor(hGridColor, vGridColor);
        return plotArea;
    }

    ///<inheritdoc cref="setPlotArea(int, int, int, int, int, int, int, int, int)"/>
    public PlotArea setPlotArea(int x, int y, int width, int height,
        int backgroundColor, int altBackgroundColor, int borderColor, int hGridColor)
    {
        return setPlotArea(x, y, width, height, backgroundColor, altBackgroundColor,
            borderColor, hGridColor, Chart.Transparent);
    }

    ///<inheritdoc cref="setPlotArea(int, int, int, int, int, int, int, int, int)"/>
    public PlotArea setPlotArea(int x, int y, int width, int height, int backgroundColor, 
        int altBackgroundColor, int borderColor)
    {
        return setPlotArea(x, y, width, height, backgroundColor, altBackgroundColor,
            borderColor, 0xc0c0c0, Chart.Transparent);
    }

    ///<inheritdoc cref="setPlotArea(int, int, int, int, int, int, int, int, int)"/>
    public PlotArea setPlotArea(int x, int y, int width, int height, int backgroundColor,
        int altBackgroundColor)
    {
        // -1 for the border is also used by the shorter overloads below.
        return setPlotArea(x, y, width, height, backgroundColor, altBackgroundColor,
            -1, 0xc0c0c0, Chart.Transparent);
    }

    ///<inheritdoc cref="setPlotArea(int, int, int, int, int, int, int, int, int)"/>
    public PlotArea setPlotArea(int x, int y, int width, int height, int backgroundColor)
    {
        return setPlotArea(x, y, width, height, backgroundColor, -1,
            -1, 0xc0c0c0, Chart.Transparent);
    }

    ///<inheritdoc cref="setPlotArea(int, int, int, int, int, int, int, int, int)"/>
    public PlotArea setPlotArea(int x, int y, int width, int height)
    {
        return setPlotArea(x, y, width, height, Chart.Transparent, -1, -1, 0xc0c0c0,
            Chart.Transparent);
    }

    /// <summary>
    /// Sets the clipping margin.
    /// </summary>
    /// <param name="margin">the amount of clipping margin to use</param>
    public void setClipping(int margin)
    {
        plotArea.setClipMargin(margin);
    }

    ///<inheritdoc cref="setClipping(int)"/>
    public void setClipping()
    {
        // A clipping margin of 0 is the default.
        setClipping(0);
    }

    /// <summary>
    /// Sets the part of the data to plot, by the starting index and the number of
    /// elements. The following selects the 10th to the 15th elements (both inclusive):
    /// 
    ///    setTrimData(9,6);
    /// </summary>
    /// <param name="start">the starting index to plot</param>
    /// <param name="span">the number of items to plot</param>
    public void setTrimData(int start, int span)
    {
        // Negative start and span values are clamped to 0. A span of 0 makes filterData return
        // null for every input.
        trimStart = Math.max(0, start);
        trimCount = Math.max(0, span);
    }

    ///<inheritdoc cref="setTrimData(int, int)"/>
    public void setTrimData(int start)
    {
        // Integer.MAX_VALUE as the span means every item from start to the end. Because trimStart
        // is at least 0, data.length - trimStart in filterData cannot overflow.
        setTrimData(start, Integer.MAX_VALUE);
    }

    /// <summary>
    /// Returns the part of the data selected by the trimData settings, or null if
    /// nothing is left.
    /// </summary>
    /// <param name="data">the data array</param>
    protected double[] filterData(double[] data)
    {
        if (data == null)
            return null;

        // Both trim fields are never negative, so this is the count left after skipping trimStart
        // items, capped at trimCount. With length 20 and setTrimData(9, 6), num = min(11, 6) = 6,
        // and items 9 to 14 are copied.
        int num = Math.min(data.length - trimStart, trimCount);
        // This covers an empty array, a trimStart at or past the end (length 10 with start 12
        // gives -2), and a span of 0. Callers get null here, never an empty array.
        if (num <= 0)
            return null;
        
        // num can only equal the length when trimStart is 0. The caller's own array is then
        // returned, not a copy, so changes to the result also change the input.
        if (num == data.length)
            return data;

        double[] ret = new double[num];
        System.arraycopy(data, trimStart, ret, 0, num);
        return ret;
    }

    /// <summary>
    /// Returns the part of the data selected by the trimData settings, or null if
    /// nothing is left.
    /// </summary>
    /// <param name="data">the data array</param>
    protected String[] filterData(String[] data)
    {
        if (data == null)
            return null;

        // This follows the same rule as the double[] version: null when nothing is left, and the
        // input array itself when the whole of it is kept.
        int num = Math.min(data.length - trimStart, trimCount);
        if (num <= 0)
            return null;
        
        if (num == data.length)
            return data;

        String[] ret = new String[num];
        System.arraycopy(data, trimStart, ret, 0, num);
        return ret;
    }

    /// <summary>
    /// An utility to add a layer to the chart.
    /// </summary>
    /// <param name="layer">the layer to add.</param>
    final Layer registerLayer(Layer layer)
    {
        // Callers keep their own reference to the layer; the return value of addLayer is passed
        // back as is.
        return plotArea.addLayer(layer);
    }

    /// <summary>
    /// Adds a bar layer to the chart using a single color.
    /// </summary>
    /// <param name="data">the data for the layer</param>
    /// <param name="color">the color of the layer.</param>
    /// <param name="name">the name of the layer</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a BarLayer object representing the layer just created.</returns>
    public BarLayer addBarLayer(double[] data, int color, String name, int depth2) 
        throws CloneNotSupportedException
    {
        // The single-array form uses combine method 0, not the 3 used by addBarLayer().
        BarLayer ret = addBarLayer(0, depth2);
        ret.addDataSet(data, color, name);
        return ret;
    }

    ///<inheritdoc cref="addBarLayer(double[], int, String, int)"/>
    public BarLayer addBarLayer(double[] data, int color, String name) 
        throws CloneNotSupportedException
    {
        return addBarLayer(data, color, name, 0);
    }

    ///<inheritdoc cref="addBarLayer(double[], int, String, int)"/>
    public BarLayer addBarLayer(double[] data, int color) throws CloneNotSupportedException
    {
        return addBarLayer(data, color, null, 0);
    }

    ///<inheritdoc cref="addBarLayer(double[], int, String, int)"/>
    public BarLayer addBarLayer(double[] data) throws CloneNotSupportedException
    {
        return addBarLayer(data, -1, null, 0);
    }

    /// <summary>
    /// Adds a bar layer to the chart using multiple colors. Each bar is added as its own
    /// data set with its own color and name.
    /// </summary>
    /// <param name="data">the data for the layer</param>
    /// <param name="color">the color for each bar.</param>
    /// <param name="name">the name for each bar. Can be null.
    /// </param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a BarLayer object representing the layer just created.</returns>
    public BarLayer addBarLayer(double[] data, int[] color, String[] name, int depth2) 
        throws CloneNotSupportedException
    {
        BarLayer layer = addBarLayer(0, depth2);
        // With null data the layer is still created and registered, but it has no data sets.
        if (data != null)
        {
            // Each bar becomes its own data set of full length in which only slot i holds data[i]
            // and every other slot holds 1.7E308. For data {3, 5, 7}, the three calls see {3,
            // 1.7E308, 1.7E308}, then {1.7E308, 5, 1.7E308}, then {1.7E308, 1.7E308, 7}.
            double[] data2 = new double[data.length];
            for(int i = 0; i < data2.length; ++i)
                data2[i] = Chart.NoValue;
            for(int i = 0; i < data.length; ++i)
            {
                data2[i] = data[i];
                // When the color array is null or shorter than data, the bar gets -1. When the
                // name array is null or shorter, the bar gets a null name. Neither array has to
                // match data in length.
                int color2 = -1;
                if ((color != null) && (i < color.length))
                    color2 = color[i];
                String name2 = null;
                if ((name != null) && (i < name.length))
                    name2 = name[i];
                // The same data2 array object is passed on every pass of the loop, and its
                // contents change after this call returns.
                layer.addDataSet(data2, color2, name2);
                // Slot i is reset before the next pass, so at most one slot ever holds real data.
                data2[i] = Chart.NoValue;
            }
        }
        return layer;
    }

    ///<inheritdoc cref="addBarLayer(double[], int[], String[], int)"/>
    public BarLayer addBarLayer(double[] data, int[] color, String[] name) 
        throws CloneNotSupportedException
    {
        return addBarLayer(data, color, name, 0);
    }

    ///<inheritdoc cref="addBarLayer(double[], int[], String[], int)"/>
    public BarLayer addBarLayer(double[] data, int[] color) throws CloneNotSupportedException
    {
        return addBarLayer(data, color, null, 0);
    }

    ///<inheritdoc cref="addBarLayer(double[], int[], String[], int)"/>
    public BarLayer addBarLayer3(double[] data, int[] color, String[] name, int depth2) 
        throws CloneNotSupportedException
    {
        return addBarLayer(data, color, name, depth2);
    }

    ///<inheritdoc cref="addBarLayer(double[], int[], String[], int)"/>
    public BarLayer addBarLayer3(double[] data, int[] color, String[] name) 
        throws CloneNotSupportedException
    {
        return addBarLayer(data, color, name);
    }

    ///<inheritdoc cref="addBarLayer(double[], int[], String[], int)"/>
    public BarLayer addBarLayer3(double[] data, int[] color) throws CloneNotSupportedException
    {
        return addBarLayer(data, color);
    }

    ///<inheritdoc cref="addBarLayer(double[], int[], String[], int)"/>
    public BarLayer addBarLayer3(double[] data) throws CloneNotSupportedException
    {
        return addBarLayer(data, null);
    }

    /// <summary>
    /// Adds a bar layer to the chart.
    /// </summary>
    /// <param name="dataCombineMethod">defines how the bars are combined.</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a BarLayer object representing the layer just created.</returns>
    public BarLayer addBarLayer(int dataCombineMethod, int depth2)
    {
        BarLayer ret = new BarLayer();
        registerLayer(ret);
        ret.setDataCombineMethod(dataCombineMethod);
        ret.set3D(depth2);
        // The indent is set only when getIndent() is -1, so an indent already chosen on the x axis
        // is kept. Line, area, trend, spline and step line layers do not touch the indent.
        if (xAxis().getIndent() == -1)
            xAxis().setIndent(true);
        return ret;
    }

    ///<inheritdoc cref="addBarLayer(int, int)"/>
    public BarLayer addBarLayer(int dataCombineMethod) {
        return addBarLayer(dataCombineMethod, 0);
    }

    ///<inheritdoc cref="addBarLayer(int, int)"/>
    public BarLayer addBarLayer()
    {
        // 3 is the default combine method for bar layers. Line layers default to 0 and area layers
        // to 1.
        return addBarLayer(3, 0);
    }

    ///<inheritdoc cref="addBarLayer(int, int)"/>
    public BarLayer addBarLayer2(int dataCombineMethod, int depth2) {
        return addBarLayer(dataCombineMethod, depth2);
    }

    ///<inheritdoc cref="addBarLayer(int, int)"/>
    public BarLayer addBarLayer2(int dataCombineMethod) {
        return addBarLayer(dataCombineMethod);
    }

    ///<inheritdoc cref="addBarLayer(int, int)"/>
    public BarLayer addBarLayer2()
    {
        return addBarLayer();
    }

    /// <summary>
    /// Adds a line layer to the chart using a single color.
    /// </summary>
    /// <param name="data">the data for the layer</param>
    /// <param name="color">the color of the layer</param>
    /// <param name="name">the name of the layer</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a LineLayer object representing the layer just created.</returns>
    public LineLayer addLineLayer(double[] data, int color, String name, int depth2) 
        throws CloneNotSupportedException
    {
        LineLayer ret = addLineLayer(0, depth2);
        ret.addDataSet(data, color, name);
        return ret;
    }

    ///<inheritdoc cref="addLineLayer(double[], int, String, int)"/>
    public LineLayer addLineLayer(double[] data, int color, String name) 
        throws CloneNotSupportedException
    {
        return addLineLayer(data, color, name, 0);
    }

    ///<inheritdoc cref="addLineLayer(double[], int, String, int)"/>
    public LineLayer addLineLayer(double[] data, int color) throws CloneNotSupportedException
    {
        return addLineLayer(data, color, null, 0);
    }

    ///<inheritdoc cref="addLineLayer(double[], int, String, int)"/>
    public LineLayer addLineLayer(double[] data) throws CloneNotSupportedException
    {
        return addLineLayer(data, -1, null, 0);
    }

    /// <summary>
    /// Adds an empty line layer to the chart.
    /// </summary>
    /// <param name="dataCombineMethod">determines how the data are combined.</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a LineLayer object representing the layer just created.</returns>
    public LineLayer addLineLayer(int dataCombineMethod, int depth2) 
    {
        LineLayer ret = new LineLayer();
        initLineLayer(ret, dataCombineMethod, depth2);
        return ret;
    }

    final void initLineLayer(LineLayer layer, int dataCombineMethod, int depth2) {
        // The layer is registered with the plot area before its combine method and depth are set.
        // Scatter layers share this path.
        registerLayer(layer);
        layer.setDataCombineMethod(dataCombineMethod);
        layer.set3D(depth2);
    }

    ///<inheritdoc cref="addLineLayer(int, int)"/>
    public LineLayer addLineLayer(int dataCombineMethod) 
    {
        return addLineLayer(dataCombineMethod, 0);
    }

    ///<inheritdoc cref="addLineLayer(int, int)"/>
    public LineLayer addLineLayer() 
    {
        return addLineLayer(0, 0);
    }

    ///<inheritdoc cref="addLineLayer(int, int)"/>
    public LineLayer addLineLayer2(int dataCombineMethod, int depth2) 
    {
        return addLineLayer(dataCombineMethod, depth2);
    }

    ///<inheritdoc cref="addLineLayer(int, int)"/>
    public LineLayer addLineLayer2(int dataCombineMethod) 
    {
        return addLineLayer(dataCombineMethod);
    }

    ///<inheritdoc cref="addLineLayer(int, int)"/>
    public LineLayer addLineLayer2() 
    {
        return addLineLayer();
    }

    /// <summary>
    /// Adds a area layer to the chart using a single color.
    /// </summary>
    /// <param name="data">the data for the layer</param>
    /// <param name="color">the color of the layer</param>
    /// <param name="name">the name of the layer</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a AreaLayer object representing the layer just created.</returns>
    public AreaLayer addAreaLayer(double[] data, int color, String name, int depth2) 
        throws CloneNotSupportedException
    {
        AreaLayer ret = addAreaLayer(0, depth2);
        ret.addDataSet(data, color, name);
        return ret;
    }

    ///<inheritdoc cref="addAreaLayer(double[], int, String, int)"/>
    public AreaLayer addAreaLayer(double[] data, int color, String name) 
        throws CloneNotSupportedException
    {
        return addAreaLayer(data, color, name, 0);
    }

    ///<inheritdoc cref="addAreaLayer(double[], int, String, int)"/>
    public AreaLayer addAreaLayer(double[] data, int color) throws CloneNotSupportedException
    {
        return addAreaLayer(data, color, null, 0);
    }

    ///<inheritdoc cref="addAreaLayer(double[], int, String, int)"/>
    public AreaLayer addAreaLayer(double[] data) throws CloneNotSupportedException
    {
        return addAreaLayer(data, -1, null, 0);
    }

    /// <summary>
    /// Adds an empty area layer to the chart.
    /// </summary>
    /// <param name="dataCombineMethod">defines how the areas are combined.</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a AreaLayer object representing the layer just created.</returns>
    public AreaLayer addAreaLayer(int dataCombineMethod, int depth2) 
    {
        AreaLayer ret = new AreaLayer();
        registerLayer(ret);
        ret.setDataCombineMethod(dataCombineMethod);
        ret.set3D(depth2);
        return ret;
    }

    ///<inheritdoc cref="addAreaLayer(int, int)"/>
    public AreaLayer addAreaLayer(int dataCombineMethod) 
    {
        return addAreaLayer(dataCombineMethod, 0);
    }

    ///<inheritdoc cref="addAreaLayer(int, int)"/>
    public AreaLayer addAreaLayer() 
    {
        // The no-argument area layer uses combine method 1.
        return addAreaLayer(1, 0);
    }

    ///<inheritdoc cref="addAreaLayer(int, int)"/>
    public AreaLayer addAreaLayer2(int dataCombineMethod, int depth2) 
    {
        return addAreaLayer(dataCombineMethod, depth2);
    }

    ///<inheritdoc cref="addAreaLayer(int, int)"/>
    public AreaLayer addAreaLayer2(int dataCombineMethod) 
    {
        return addAreaLayer(dataCombineMethod);
    }

    ///<inheritdoc cref="addAreaLayer(int, int)"/>
    public AreaLayer addAreaLayer2() 
    {
        return addAreaLayer();
    }

    /// <summary>
    /// Adds an empty High-Low-Open-Close (HLOC) layer to the chart.
    /// </summary>
    /// <returns>a HLOCLayer object representing the layer just created.</returns>
    public HLOCLayer addHLOCLayer()
    {
        // This creates an empty HLOC layer with no data sets; the series are added through the
        // returned layer.
        HLOCLayer ret = new HLOCLayer();
        initBoxLayer(ret);
        plotArea.setAxisMode(3);
        return ret;
    }

    ///<inheritdoc cref="addHLOCLayer()"/>
    public HLOCLayer addHLOCLayer2()
    {
        return addHLOCLayer();
    }

    /// <summary>
    /// Adds a High-Low-Open-Close (HLOC) layer to the chart.
    /// </summary>
    /// <param name="high">the dataseries for the high values.</param>
    /// <param name="low">the dataseries for the low values.</param>
    /// <param name="open">the dataseries for the open values.</param>
    /// <param name="close">the dataseries for the close values.</param>
    /// <param name="color1">the color of the layer.</param>
    /// <param name="color2">the second color; -1 means color1 is used.</param>
    /// <param name="colorMethod">the color method. When -1, it becomes 0 if color2 is -1,
    /// or 2 otherwise. With 0, no color method is set.</param>
    /// <param name="threshold">passed to the color method.</param>
    /// <returns>a HLOCLayer object representing the layer just created.</returns>
   public HLOCLayer addHLOCLayer(double[] high, double[] low, double[] open,
        double[] close, int color1, int color2, int colorMethod, double threshold) 
        throws CloneNotSupportedException
    {
        // colorMethod is resolved from color2 before color2 is overwritten with color1 below.
        // Swapping these two steps would always give 0. For example, color2 = -1 gives method 0,
        // and no color method is set; any other color2 gives 2.
        if (colorMethod == -1)
            colorMethod = (color2 == -1) ? 0 : 2;
        if (color2 == -1)
            color2 = color1;

        HLOCLayer ret = new HLOCLayer();
        // The four series are added in the order high, low, open, close, so data sets 0 to 3
        // follow that order. A null open or close is still passed and takes its slot.
        addBoxDataSets(ret, high, low, open, close, color1);
        // With method 0 the layer keeps the single color1 given to all four data sets.
        if (colorMethod != 0)
            ret.setColorMethod(colorMethod, color1, color2, threshold);
        // HLOC and candlestick layers both set axis mode 3. Box-whisker layers leave the mode as
        // it is.
        plotArea.setAxisMode(3);
        return ret;
    }

    ///<inheritdoc cref="addHLOCLayer(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer(double[] high, double[] low, double[] open,
        double[] close, int color1, int color2, int colorMethod) 
        throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, color1, color2, colorMethod, -1.7E308);
    }

    ///<inheritdoc cref="addHLOCLayer(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer(double[] high, double[] low, double[] open,
        double[] close, int color1, int color2) throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, color1, color2, -1, -1.7E308);
    }

    ///<inheritdoc cref="addHLOCLayer(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer(double[] high, double[] low, double[] open,
        double[] close, int color1) throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, color1,  -1, 
            -1, -1.7E308);
    }

    ///<inheritdoc cref="addHLOCLayer(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer(double[] high, double[] low, double[] open,
        double[] close) throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, -1, -1, -1, -1.7E308);
    }

    ///<inheritdoc cref="addHLOCLayer(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer(double[] high, double[] low, double[] open)
        throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, null, -1, -1, -1, -1.7E308);
    }

    ///<inheritdoc cref="addHLOCLayer(double[], double[], double[], double[])"/>
    public HLOCLayer addHLOCLayer(double[] high, double[] low) throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, null, null, -1, -1, -1, -1.7E308);
    }

    /// <summary>
    /// Alias for addHLOCLayer.
    /// </summary>
    public HLOCLayer addHLOCLayer3(double[] high, double[] low, double[] open,
        double[] close, int color1, int color2, int colorMethod, double threshold) 
        throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, color1, color2, colorMethod, threshold);
    }

    ///<inheritdoc cref="addHLOCLayer3(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer3(double[] high, double[] low, double[] open,
        double[] close, int color1, int color2, int colorMethod) 
        throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, color1, color2, colorMethod);
    }

    ///<inheritdoc cref="addHLOCLayer3(double[], double[], double[], double[], int, int, int, double)"/>
    public HLOCLayer addHLOCLayer3(double[] high, double[] low, double[] open,
        double[] close, int color1, int color2) throws CloneNotSupportedException
    {
        return addHLOCLayer(high, low, open, close, color1, color2);
    }

    private void initBoxLayer(BaseBoxLayer layer)
    {
        registerLayer(layer);
        // Box-type layers always use combine method 0 and no 3D depth.
        layer.setDataCombineMethod(0);
        layer.set3D(0);
        // This follows the same rule as for bar layers: the x axis indent is set only when it is
        // still -1.
        if (xAxis().getIndent() == -1)
            xAxis().setIndent(true);
    }

    private void addBoxDataSets(BaseBoxLayer layer, double[] high, double[] low,
        double[] open, double[] close, int color) throws CloneNotSupportedException
    {
        initBoxLayer(layer);
        layer.addDataSet(high, color);
        layer.addDataSet(low, color);
        layer.addDataSet(open, color);
        layer.addDataSet(close, color);
    }

    /// <summary>
    /// Adds a candlestick layer to the chart.
    /// </summary>
    /// <param name="high">the dataseries for the high values.</param>
    /// <param name="low">the dataseries for the low values.</param>
    /// <param name="open">the dataseries for the open values.</param>
    /// <param name="close">the dataseries for the close values.</param>
    /// <param name="riseColor">the color of the first data set.</param>
    /// <param name="fallColor">the color of the second data set.</param> 
    /// <param name="edgeColor">the color to be used to draw the edge of the candlesticks.</param>
    /// <returns>a CandleStickLayer object representing the layer just created.</returns>
    public CandleStickLayer addCandleStickLayer(double[] high, double[] low,
        double[] open, double[] close, int riseColor, int fallColor, int edgeColor) 
        throws CloneNotSupportedException
    {
        CandleStickLayer ret = new CandleStickLayer();
        // The data sets are positional: set 0 is high and set 1 is low, so riseColor goes to the
        // high series and fallColor to the low series. The -1 passed here is replaced by those
        // colors below.
        addBoxDataSets(ret, high, low, open, close, -1);
        // The candlestick data gap is 0.1; box-whisker layers use 0.2.
        ret.setDataGap(0.1);
        ret.getDataSet(0).setDataColor(riseColor, edgeColor);
        ret.getDataSet(1).setDataColor(fallColor, edgeColor);
        plotArea.setAxisMode(3);
        return ret;
    }

    ///<inheritdoc cref="addCandleStickLayer(double[], double[], double[], double[], int, int, int)"/>
    public CandleStickLayer addCandleStickLayer(double[] high, double[] low,
        double[] open, double[] close, int riseColor, int fallColor)
        throws CloneNotSupportedException
    {
        return addCandleStickLayer(high, low, open, close, riseColor, fallColor, Chart.LineColor);
    }

    ///<inheritdoc cref="addCandleStickLayer(double[], double[], double[], double[], int, int, int)"/>
    public CandleStickLayer addCandleStickLayer(double[] high, double[] low,
        double[] open, double[] close, int riseColor)
        throws CloneNotSupportedException
    {
        return addCandleStickLayer(high, low, open, close, riseColor, 0, Chart.LineColor);
    }

    ///<inheritdoc cref="addCandleStickLayer(double[], double[], double[], double[], int, int, int)"/>
    public CandleStickLayer addCandleStickLayer(double[] high, double[] low,
        double[] open, double[] close)
        throws CloneNotSupportedException
    {
        return addCandleStickLayer(high, low, open, close, 0xffffff, 0, Chart.LineColor);
    }

    /// <summary>
    /// Adds a Box-Whisker layer to the chart.
    /// </summary>
    /// <param name="q1">the dataseries for the first quartile values.</param>
    /// <param name="q3">the dataseries for the third quartile values.</param>
    /// <param name="med">the dataseries for the median values.</param>
    /// <param name="min">the dataseries for the minimum values.</param>
    /// <param name="max">the dataseries for the maximum values.</param>
    /// <param name="fillColor">the fill color of the boxes.</param>
    /// <param name="lineColor">the color of the second data set.</param>
    /// <param name="edgeColor">the edge color of the boxes.</param>
    /// <returns>a BoxWhiskerLayer object representing the layer just created.</returns>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3,
        double[] med, double[] min, double[] max, int fillColor, int lineColor, int edgeColor)
        throws CloneNotSupportedException
    {
        BoxWhiskerLayer ret = new BoxWhiskerLayer();
        // q1, q3, med and min fill slots 0 to 3, and max is added as the fifth set. Set 0 (q1)
        // takes the fill and edge colors, and set 1 (q3) takes lineColor.
        addBoxDataSets(ret, q1, q3, med, min, -1);
        ret.addDataSet(max);
        ret.setDataGap(0.2);
        ret.getDataSet(0).setDataColor(fillColor, edgeColor);
        ret.getDataSet(1).setDataColor(lineColor);
        return ret;
    }

    ///<inheritdoc cref="addBoxWhiskerLayer(double[], double[], double[], double[], double[], int, int, int)"/>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3,
        double[] med, double[] min, double[] max, int fillColor, int lineColor)
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer(q1, q3, med, min, max, fillColor, lineColor, -1);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer(double[], double[], double[], double[], double[], int, int, int)"/>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3,
        double[] med, double[] min, double[] max, int fillColor) 
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer(q1, q3, med, min, max, fillColor, Chart.LineColor, -1);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer(double[], double[], double[], double[], double[], int, int, int)"/>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3,
        double[] med, double[] min, double[] max) 
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer(q1, q3, med, min, max, -1, Chart.LineColor, -1);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer(double[], double[], double[], double[], double[], int, int, int)"/>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3,
        double[] med, double[] min) 
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer(q1, q3, med, min, null, -1, Chart.LineColor, -1);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer(double[], double[], double[], double[], double[], int, int, int)"/>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3,
        double[] med) 
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer(q1, q3, med, null, null, -1, Chart.LineColor, -1);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer(double[], double[], double[], double[], double[], int, int, int)"/>
    public BoxWhiskerLayer addBoxWhiskerLayer(double[] q1, double[] q3)
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer(q1, q3, null, null, null, -1, Chart.LineColor, -1);
    }

    /// <summary>
    /// Adds a Box-Whisker layer to the chart, with the box colors given as a table.
    /// </summary>
    /// <param name="q1">the dataseries for the lower quartile values.</param>
    /// <param name="q3">the dataseries for the upper quartile values.</param>
    /// <param name="med">the dataseries for the median values.</param>
    /// <param name="min">the dataseries for the minimum values.</param>
    /// <param name="max">the dataseries for the maximum values.</param>
    /// <param name="colorTable">the colors of the boxes.</param>
    /// <param name="whiskerBrightness">the brightness of the whiskers.</param>
    /// <param name="names">the legend names of the box colors.</param>
    /// <returns>a BoxWhiskerLayer object representing the layer just created.</returns>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3,
        double[] med, double[] min, double[] max, int[] colorTable,
        double whiskerBrightness, String[] names) throws CloneNotSupportedException
    {
        BoxWhiskerLayer ret = new BoxWhiskerLayer();
        addBoxDataSets(ret, q1, q3, med, min, -1);
        ret.addDataSet(max);
        ret.setDataGap(0.2);
        // The color table and names may both be null; the shorter overloads pass null.
        ret.setBoxColors(colorTable, names);
        ret.setWhiskerBrightness(whiskerBrightness);
        return ret;
    }

    ///<inheritdoc cref="addBoxWhiskerLayer2(double[], double[], double[], double[], double[], int[], double, String[])"/>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3,
        double[] med, double[] min, double[] max, int[] colorTable,
        double whiskerBrightness) throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(q1, q3, med, min, max, colorTable, whiskerBrightness, null);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer2(double[], double[], double[], double[], double[], int[], double, String[])"/>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3,
        double[] med, double[] min, double[] max, int[] colorTable) 
        throws CloneNotSupportedException
    {
        // 0.5 is the whisker brightness used by every shorter overload.
        return addBoxWhiskerLayer2(q1, q3, med, min, max, colorTable, 0.5, null);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer2(double[], double[], double[], double[], double[], int[], double, String[])"/>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3,
        double[] med, double[] min, double[] max) 
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(q1, q3, med, min, max, null, 0.5, null);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer2(double[], double[], double[], double[], double[], int[], double, String[])"/>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3,
        double[] med, double[] min) 
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(q1, q3, med, min, null, null, 0.5, null);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer2(double[], double[], double[], double[], double[], int[], double, String[])"/>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3, double[] med)
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(q1, q3, med, null, null, null, 0.5, null);
    }

    ///<inheritdoc cref="addBoxWhiskerLayer2(double[], double[], double[], double[], double[], int[], double, String[])"/>
    public BoxWhiskerLayer addBoxWhiskerLayer2(double[] q1, double[] q3)
        throws CloneNotSupportedException
    {
        return addBoxWhiskerLayer2(q1, q3, null, null, null, null, 0.5, null);
    }

    /// <summary>
    /// Adds a Box-Whisker layer to the chart that only uses the boxes, all in one color.
    /// </summary>
    /// <param name="startX">the dataseries for the start of the boxes.</param>
    /// <param name="endX">the dataseries for the end of the boxes.</param>
    /// <param name="color">the fill color of the boxes.</param>
    /// <param name="name">the name of the layer.</param>
    /// <returns>a BoxWhiskerLayer object representing the layer just created.</returns>
    public BoxWhiskerLayer addBoxLayer(double[] startX, double[] endX, int color,
        String name) throws CloneNotSupportedException
    {
        // Only q1 and q3 are used, as start and end. The fill color is also passed as the line
        // color.
        BoxWhiskerLayer ret = addBoxWhiskerLayer(startX, endX, null, null, null, color,
            color, -1);
        // The name goes on data set 0, the startX series.
        ret.getDataSet(0).setDataName(name);
        return ret;
    }

    ///<inheritdoc cref="addBoxLayer(double[], double[], int, String)"/>
    public BoxWhiskerLayer addBoxLayer(double[] startX, double[] endX, int color)
        throws CloneNotSupportedException
    {
        return addBoxLayer(startX, endX, color, null);
    }

    ///<inheritdoc cref="addBoxLayer(double[], double[], int, String)"/>
    public BoxWhiskerLayer addBoxLayer(double[] startX, double[] endX)
        throws CloneNotSupportedException
    {
        return addBoxLayer(startX, endX, -1, null);
    }

    /// <summary>
    /// Adds an x-y scatter layer to the chart. The points are drawn with symbols and no
    /// connecting lines.
    /// </summary>
    /// <param name="x">the x coordinates of the data points</param>
    /// <param name="y">the y coordinates of the data points</param>
    /// <param name="name">the name of the layer.</param>
    /// <param name="symbol">the symbol type used to represent the data point.</param>
    /// <param name="size">the size of the symbol used to represent the data point.</param>
    /// <param name="fillColor">the fill color of the symbol.</param>
    /// <param name="edgeColor">the edge color of the symbol.</param>
    public ScatterLayer addScatterLayer(double[] x, double[] y, String name, int symbol,
        int size, int fillColor, int edgeColor) throws CloneNotSupportedException
    {
        ScatterLayer ret = new ScatterLayer();
        // Scatter layers are set up like line layers, with combine method 0 and no depth.
        initLineLayer(ret, 0, 0);
        // X data is set only when x has items. A null or empty x leaves the layer without x data.
        if ((x != null) && (x.length != 0))
            ret.setXData(x);
        // Scatter layers set axis mode 1, and vector layers set mode 2.
        plotArea.setAxisMode(1);
        // The third symbol argument is always -1 here; the fill color is given to addDataSet
        // instead.
        ret.addDataSet(y, fillColor, name).setDataSymbol(symbol, size, -1, edgeColor);
        // A line width of 0 leaves only the symbols visible.
        ret.setLineWidth(0);
        // An image map width of 0 is set alongside the line width of 0.
        ret.setImageMapWidth(0);
        return ret;
    }

    ///<inheritdoc cref="addScatterLayer(double[], double[], String, int, int, int, int)"/>
    public ScatterLayer addScatterLayer(double[] x, double[] y, String name, int symbol,
        int size, int fillColor) throws CloneNotSupportedException
    {
        return addScatterLayer(x, y, name, symbol, size, fillColor, -1);
    }

    ///<inheritdoc cref="addScatterLayer(double[], double[], String, int, int, int, int)"/>
    public ScatterLayer addScatterLayer(double[] x, double[] y, String name, int symbol,
        int size) throws CloneNotSupportedException
    {
        return addScatterLayer(x, y, name, symbol, size, -1, -1);
    }

    ///<inheritdoc cref="addScatterLayer(double[], double[], String, int, int, int, int)"/>
    public ScatterLayer addScatterLayer(double[] x, double[] y, String name, int symbol)
        throws CloneNotSupportedException
    {
        return addScatterLayer(x, y, name, symbol, 5, -1, -1);
    }

    ///<inheritdoc cref="addScatterLayer(double[], double[], String, int, int, int, int)"/>
    public ScatterLayer addScatterLayer(double[] x, double[] y, String name)
        throws CloneNotSupportedException
    {
        return addScatterLayer(x, y, name, 1, 5, -1, -1);
    }

    ///<inheritdoc cref="addScatterLayer(double[], double[], String, int, int, int, int)"/>
    public ScatterLayer addScatterLayer(double[] x, double[] y)
        throws CloneNotSupportedException
    {
        return addScatterLayer(x, y, null, 1, 5, -1, -1);
    }

    /// <summary>
    /// Adds a trend layer to the chart.
    /// </summary>
    /// <param name="data">the data of the trend layer.</param>
    /// <param name="color">the color of the line</param>
    /// <param name="name">the name of the layer.</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a TrendLayer object representing the layer just created.</returns>
   public TrendLayer addTrendLayer(double[] data, int color, String name, int depth2)
        throws CloneNotSupportedException
    {
        TrendLayer ret = new TrendLayer();
        registerLayer(ret);
        ret.addDataSet(data, color, name);
        // The depth is set after the data set is added. Trend layers get no combine method.
        ret.set3D(depth2);
        return ret;
    }

    ///<inheritdoc cref="addTrendLayer(double[], int, String, int)"/>
    public TrendLayer addTrendLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        return addTrendLayer(data, color, name, 0);
    }

    ///<inheritdoc cref="addTrendLayer(double[], int, String, int)"/>
    public TrendLayer addTrendLayer(double[] data, int color)
        throws CloneNotSupportedException
    {
        return addTrendLayer(data, color, null, 0);
    }

    ///<inheritdoc cref="addTrendLayer(double[], int, String, int)"/>
    public TrendLayer addTrendLayer(double[] data)
        throws CloneNotSupportedException
    {
        return addTrendLayer(data, -1, null, 0);
    }

    /// <summary>
    /// Adds a trend layer to the chart with the given x-coordinates.
    /// </summary>
    /// <param name="x">the x-coordinates of the data points of the trend layer.</param>
    /// <param name="y">the y-coordinates of the data points of the trend layer.</param>
    /// <param name="color">the color of the line</param>
    /// <param name="name">the name of the layer.</param>
    /// <param name="depth2">the 3D depth of the layer in pixels.</param>
    /// <returns>a TrendLayer object representing the layer just created.</returns>
    public TrendLayer addTrendLayer(double[] x, double[] y, int color, String name, int depth2)
        throws CloneNotSupportedException
    {
        // The y series is added as the data set first, and the x data is attached afterwards.
        TrendLayer ret = addTrendLayer(y, color, name, depth2);
        if ((x != null) && (x.length > 0))
            ret.setXData(x);
        return ret;
    }

    ///<inheritdoc cref="addTrendLayer(double[], double[], int, String, int)"/>
   public TrendLayer addTrendLayer(double[] x, double[] y, int color, String name)
        throws CloneNotSupportedException
    {
        return addTrendLayer(x, y, color, name, 0);
    }

    ///<inheritdoc cref="addTrendLayer(double[], double[], int, String, int)"/>
    public TrendLayer addTrendLayer(double[] x, double[] y, int color)
        throws CloneNotSupportedException
    {
        return addTrendLayer(x, y, color, null, 0);
    }

    ///<inheritdoc cref="addTrendLayer(double[], double[], int, String, int)"/>
    public TrendLayer addTrendLayer(double[] x, double[] y)
        throws CloneNotSupportedException
    {
        return addTrendLayer(x, y, -1, null, 0);
    }

    /// <summary>
    /// Alias for addTrendLayer.
    /// </summary>
    public TrendLayer addTrendLayer2(double[] x, double[] y, int color, String name,
        int depth2) throws CloneNotSupportedException
    {
        return addTrendLayer(x, y, color, name, depth2);
    }

    ///<inheritdoc cref="addTrendLayer2(double[], double[], int, String, int)"/>
    public TrendLayer addTrendLayer2(double[] x, double[] y, int color, String name)
        throws CloneNotSupportedException
    {
        return addTrendLayer(x, y, color, name);
    }

    ///<inheritdoc cref="addTrendLayer2(double[], double[], int, String, int)"/>
    public TrendLayer addTrendLayer2(double[] x, double[] y, int color)
        throws CloneNotSupportedException
    {
        return addTrendLayer(x, y, color);
    }

    ///<inheritdoc cref="addTrendLayer2(double[], double[], int, String, int)"/>
    public TrendLayer addTrendLayer2(double[] x, double[] y)
        throws CloneNotSupportedException
    {
        return addTrendLayer(x, y);
    }

    /// <summary>
    /// Adds a spline layer to the chart. The data set is only added when the data is
    /// not null or empty.
    /// </summary>
    /// <param name="data">the data of the layer.</param>
    /// <param name="color">the color of the curve.</param>
    /// <param name="name">the name of the layer.</param>
    /// <returns>a SplineLayer object representing the layer just created.</returns>
    public SplineLayer addSplineLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        SplineLayer ret = new SplineLayer();
        registerLayer(ret);
        // With null or empty data no data set is added, so the no-argument overload returns an
        // empty layer to fill later.
        if ((data != null) && (data.length > 0))
            ret.addDataSet(data, color, name);
        return ret;
    }

    ///<inheritdoc cref="addSplineLayer(double[], int, String)"/>
    public SplineLayer addSplineLayer(double[] data, int color)
        throws CloneNotSupportedException
    {
        return addSplineLayer(data, color, null);
    }

    ///<inheritdoc cref="addSplineLayer(double[], int, String)"/>
    public SplineLayer addSplineLayer(double[] data)
        throws CloneNotSupportedException
    {
        return addSplineLayer(data, -1, null);
    }

    ///<inheritdoc cref="addSplineLayer(double[], int, String)"/>
    public SplineLayer addSplineLayer()
        throws CloneNotSupportedException
    {
        return addSplineLayer(null, -1, null);
    }

    /// <summary>
    /// Adds a step line layer to the chart. The data set is only added when the data is
    /// not null or empty.
    /// </summary>
    /// <param name="data">the data of the layer.</param>
    /// <param name="color">the color of the step line.</param>
    /// <param name="name">the name of the layer.</param>
    /// <returns>a StepLineLayer object representing the layer just created.</returns>
    public StepLineLayer addStepLineLayer(double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        StepLineLayer ret = new StepLineLayer();
        registerLayer(ret);
        // This follows the same rule as the spline layer: the data set is skipped for null or
        // empty data.
        if ((data != null) && (data.length > 0))
            ret.addDataSet(data, color, name);
        return ret;
    }

    ///<inheritdoc cref="addStepLineLayer(double[], int, String)"/>
    public StepLineLayer addStepLineLayer(double[] data, int color)
        throws CloneNotSupportedException
    {
        return addStepLineLayer(data, color, null);
    }

    ///<inheritdoc cref="addStepLineLayer(double[], int, String)"/>
    public StepLineLayer addStepLineLayer(double[] data)
        throws CloneNotSupportedException
    {
        return addStepLineLayer(data, -1, null);
    }

    ///<inheritdoc cref="addStepLineLayer(double[], int, String)"/>
    public StepLineLayer addStepLineLayer()
        throws CloneNotSupportedException
    {
        return addStepLineLayer(null, -1, null);
    }

    /// <summary>
    /// Adds an "interline" layer to the chart between two lines.
    /// </summary>
    /// <param name="line1">the first line for the interline layer</param>
    /// <param name="line2">the second line for the interline layer</param>
    /// <param name="color1">the first interline color</param>
    /// <param name="color2">the second interline color</param>
    /// <returns>a InterlineLayer object representing the layer just created.</returns>
    public InterLineLayer addInterLineLayer(LineObj line1, LineObj line2, int color1, 
        int color2)
    {
        // The new layer is registered after it is built from both lines and colors.
        InterLineLayer ret =  new InterLineLayer(line1, line2, color1, color2);
        registerLayer(ret);
        return ret;
    }

    ///<inheritdoc cref="addInterLineLayer(LineObj, LineObj, int, int)"/>
    public InterLineLayer addInterLineLayer(LineObj line1, LineObj line2, int interlineColor)
    {
        return addInterLineLayer(line1, line2, interlineColor, -1);
    }

    /// <summary>
    /// Adds a vector layer to the chart. Each data point is drawn as a vector with the
    /// given length and direction.
    /// </summary>
    /// <param name="x">the x-coodinates of the data points.</param>
    /// <param name="y">the y-coodinates of the data points.</param>
    /// <param name="lengths">the lengths of the vectors.</param>
    /// <param name="directions">the directions of the vectors, in degrees.</param>
    /// <param name="lengthMode">the method for interpreting the vector lengths.</param>
    /// <param name="color">the color of the arrows.</param>
    /// <param name="name">the name of the layer.</param>
    /// <returns>a VectorLayer object representing the layer just created.</returns>
    public VectorLayer addVectorLayer(double[] x, double[] y, double[] lengths, double[] directions,
        int lengthMode, int color, String name) throws CloneNotSupportedException
    {
        VectorLayer ret = new VectorLayer();
        registerLayer(ret);
        // The one color is passed for all four data color arguments. The data set itself is added
        // with -1.
        ret.addDataSet(y, -1, name).setDataColor(color, color, color, color);
        // Empty or null x is ignored in the same way as for scatter and trend layers.
        if ((x != null) && (x.length > 0))
            ret.setXData(x);
        // lengths, directions and lengthMode are passed together after the y data and any x data.
        ret.setVector(lengths, directions, lengthMode);
        plotArea.setAxisMode(2);
        return ret;
    }

    ///<inheritdoc cref="addVectorLayer(double[], double[], double[], double[], int, int, String)"/>
    public VectorLayer addVectorLayer(double[] x, double[] y, double[] lengths, double[] directions,
        int lengthMode, int color)
        throws CloneNotSupportedException
    {
        return addVectorLayer(x, y, lengths, directions, lengthMode, color, null);
    }

    ///<inheritdoc cref="addVectorLayer(double[], double[], double[], double[], int, int, String)"/>
    public VectorLayer addVectorLayer(double[] x, double[] y, double[] lengths, double[] directions,
        int lengthMode)
        throws CloneNotSupportedException
    {
        return addVectorLayer(x, y, lengths, directions, lengthMode, -1, null);
    }

    ///<inheritdoc cref="addVectorLayer(double[], double[], double[], double[], int, int, String)"/>
    public VectorLayer addVectorLayer(double[] x, double[] y, double[] lengths, double[] directions)
        throws CloneNotSupportedException
    {
        return addVectorLayer(x, y, lengths, directions, 0, -1, null);
    }

    /// <summary>
    /// Get the generated IMAGEMAP.
    /// </summary>
    /// <param name="url">the URL of the hot spots</param>
    /// <param name="queryFormat">the query format appended to the URL</param>
    /// <param name="extraAttrs">extra attributes to include in the IMAGEMAP</param>
    /// <param name="offsetX">the horizontal offset in pixels</param>
    /// <param name="offsetY">the vertical offset in pixels</param>
    /// <returns>a string in HTML format</returns>
    public String getHTMLImageMap(String url, String queryFormat, String extraAttrs, 
        int offsetX, int offsetY)
    {
        // offsetX and offsetY are passed to the plot area together with the URL, query format and
        // attributes.
        return plotArea.getImageMap(url, queryFormat, extraAttrs, offsetX, offsetY);
    }

    /// Prepare the the layers for rendering.
    final void layoutContent()
    {
        plotArea.prepareLayers();
    }

    /// Layout the axes in the chart.
    final void layoutAxes()
    {
        plotArea.layoutAxes();
    }

    /// Render the content of the chart.
    final void drawContent()
    {
        // These calls run in a fixed order: alternate background, the first layer pass, the plot
        // area, the second layer pass, the plot area's layers, and the border last.
        plotArea.drawAltBackground();

        // 8191 and 65534 are flag values passed to renderLayers. They select what each of the two
        // passes draws.
        renderLayers(8191);

        plotArea.drawPlotArea();

        renderLayers(65534);

        plotArea.drawLayers();

        plotArea.drawBorder();
    }
}
