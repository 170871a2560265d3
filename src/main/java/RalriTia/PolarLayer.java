package RalriTia;

import java.util.Hashtable;
import java.util.Vector;

//
// PolarLayer - A PolarLayer represents a set of data that can be drawn as a layer
// inside a PolarChart
//
public abstract class PolarLayer
{
    //
    // data sets
    //
    PolarChart chart;               // The associated Polar chart
    DrawArea area;                  // The associated drawing area
    PatternFormatter style;               // The associated chart style
    String name;                    // The layer name
    int layerIndex;                 // The layer index in the chart
    double []data;                  // data
    double []angles;                // angles: use index position if null
    double []pixelX;                // pixel X coordinates
    double []pixelY;                // pixel Y coordinates
    /**
     * Filled by computePixels. Entry j is the data index of the j-th plotted point, so pixelX[j]
     * and pixelY[j] belong to data[dataIndexes[j]]. A step larger than 1 between neighbours means
     * data points between them were not plotted.
     */
    int []dataIndexes;              // data index
    /**
     * Number of plotted points. This can be less than data.length because points with
     * Chart.NoValue are skipped.
     */
    int count;                      // number of data points

    //
    // color of the data, border and so on
    //
    int color;                      // color of the data
    int borderColor;                // border color of the data symbol
    int lineWidth;                  // line width
    SymbolDrawer symbol;              // the data symbol

    //
    // defines the symbols size
    //
    int scaleMode;                  // symbol size scaling mode
    /**
     * Indexed by data index, not by plotted position. Points past the end of this array keep the
     * symbol's own size.
     */
    double []symbolScales;          // symbol size scale values

    //
    // labels
    //
    TextLabel defaultLabel;         // default label, used if custom data label not defined.
    Hashtable customLabels;         // a hash table mapping data indexes to 
                                    // custom data labels (TextLabel)

    //
    // image map formats
    //
    private String hrefTemplate;
    private String queryTemplate;
    private String altTemplate;
    private int imageMapWidth;

    //
    // Constructor - protected
    //
    PolarLayer()
    {
        chart = null;
        area = null;
        style = null;
        name = null;
        layerIndex = 0;
        data = null;
        angles = null;
        pixelX = null;
        pixelY = null;
        dataIndexes = null;
        count = 0;

        color = Chart.Transparent;
        borderColor = -1;
        lineWidth = 1;
        symbol = new SymbolDrawer();

        //
        // defines the symbols size
        //
        symbolScales = null;
        scaleMode = 0;

        //
        // default label
        //
        defaultLabel = new TextLabel();
        defaultLabel.fontHeight = 8;
        // getLabel treats 0xFF000000 as hidden. Default labels therefore stay off until
        // setDataLabelFormat or setDataLabelStyle gives them a colour.
        defaultLabel.fontColor = Chart.Transparent;
        defaultLabel.alignment = Chart.BottomCenter;

        //
        // custom labels
        //
        customLabels = new Hashtable();

        //
        // image map
        //
        imageMapWidth = 10;
    }

    //
    // init - initialize the layer
    //
    final void init(int index, PolarChart c, DrawArea a, PatternFormatter s)
    {
        layerIndex = index;
        chart = c;
        area = a;
        style = s;
    }


    //
    // Render the layer onto the PolarChart
    //
    final void render()
    {
        if ((data == null) || (data.length == 0))
            return;
        int count = data.length;
        if ((angles != null) && (angles.length > 0))
            count = Math.min(count, angles.length);

        area.setColorTable(new int[] { color }, 0xFFFF0007);

        //
        // plot the actual shape
        //
        drawShape();

        //
        // draw the symbols and labels for the visible points
        //
        drawSymbolsAndLabels();
    }

    //
    // drawShape
    //
    abstract void drawShape();


    //
    // draw symbols and labels
    //
    void drawSymbolsAndLabels()
    {
        // Loops over plotted points only. dataIndex maps back to the data array because symbol
        // scales and custom labels are keyed by data index.
        for(int j = 0; j < count; ++j)
        {
            //
            // draw the data symbol
            //
            int x = (int)Math.round(pixelX[j]);
            int y = (int)Math.round(pixelY[j]);
            int dataIndex = dataIndexes[j];
            PolarLayer.Dimension d = getSymbolSize(dataIndex);
            int width = d.width;
            int height = d.height;
            // A 0 size means no scale and no prepared symbol, so no symbol is drawn. The label is
            // still placed at the point.
            if ((width > 0) && (height > 0))
                symbol.draw(area, x, y, width, height);

            //
            // draw the data label
            //
            TextLabel label = getLabel(dataIndex);
            if (label == null)
                continue;

            // 
            // Adjust the label position depending on its alignment around the data point
            //
            switch (label.alignment)
            {
            // Alignments 1 to 3 move the anchor up by half the symbol height, and 7 to 9 move it
            // down, so the label sits at the symbol edge rather than its centre. For example,
            // height 7 gives a 3 pixel shift (integer division).
            case Chart.BottomLeft:
            case Chart.BottomCenter:
            case Chart.BottomRight:
                y -= height / 2;
                break;
            case Chart.TopLeft:
            case Chart.TopCenter:
            case Chart.TopRight:
                y += height / 2;
                break;
            }
            switch (label.alignment)
            {
            // Alignment 4 moves the anchor right by half the symbol width and 6 moves it left. Any
            // other value keeps the point's x.
            case Chart.Left:
                x += width / 2;
                break;
            case Chart.Right:
                x -= width / 2;
                break;
            }
            placeLabel(dataIndex, label, x, y, label.alignment);
        }
    }

    //
    // get label for the given point. Returns null if the given point has no label.
    //
    final TextLabel getLabel(int dataIndex)
    {
        //
        // If custom data labels are defined, then they have priority over
        // the default data label.
        //
        TextLabel label = (TextLabel)(customLabels.get(new Integer(dataIndex)));
        // A custom label replaces the default completely. A custom label whose font colour is
        // 0xFF000000 therefore hides this point's label even when the default label is visible.
        if (label == null)
            label = defaultLabel;

        //
        // A font color of 0xFF000000 means the label is not shown.
        //
        if (label.fontColor == Chart.Transparent)
            return null;

        return label;
    }

    //
    // computing the pixel size of the symbol at the given index
    //
    final Dimension getSymbolSize(int dataIndex)
    {
        // -1 marks "not set by symbol scales". Any width derived from a scale is 0 or more.
        int width = -1;
        int height = 0;

        //
        // get width from symbol scales
        //
        if ((symbolScales != null) && (symbolScales.length > dataIndex))
        {
            double scale = symbolScales[dataIndex];
            // Mode 0, and any value other than 1 or 2, uses the scale value itself as the pixel
            // size.
            switch (scaleMode)
            {
            case 1:
                {
                    //
                    // scale by angle
                    //
                    double angle = dataIndex;
                    if ((angles != null) && (angles.length > dataIndex))
                        angle = angles[dataIndex];

                    // Pixel distance spanned by angle ± scale/2 on the angular axis. For example,
                    // angle 30 with scale 10 is measured from 25 to 35.
                    double angleX = chart.angularAxis().valueToAngle(angle + scale / 2);
                    double angleY = chart.angularAxis().valueToAngle(angle - scale / 2);
                    scale = angleX - angleY;
                    break;
                }
            case 2:
                {
                    //
                    // scale by radius
                    //
                    double radius = data[dataIndex];
                    // Pixel distance spanned by the point's radius ± scale/2 on the radial axis.
                    double radiusX = chart.radialAxis().getPosition(radius - scale / 2);
                    double radiusY = chart.radialAxis().getPosition(radius + scale / 2);
                    scale = radiusX - radiusY;
                    break;
                }
            }
            // abs makes the size independent of axis direction.
            width = (int)Math.round(Math.abs(scale));
        }
        if (width < 0)
            width = -1;
        // A scale-derived symbol is always square.
        height = width;

        //
        // width is not defined by the symbol scales - use symbol size
        //
        if (width < 0)
        {
            // Falls back to the prepared symbol's size. Without one the size is 0 by 0:
            // drawSymbolsAndLabels then draws no symbol and getImageCoor uses imageMapWidth.
            DrawArea da = symbol.getResult();
            if (da != null)
            {
                width = da.getWidth();
                height = da.getHeight();
            }
            else
                width = height = 0;
        }

        return new Dimension(width, height);
    }

    //
    // place label onto the DrawArea with the given alignment.
    //
    final void placeLabel(int dataIndex, TextLabel label, int x, int y, int alignment)
    {
        //
        // Set label text
        //
        TextLabel lb = (TextLabel)label.clone();
        // Works on a clone because one stored label serves many points. Per-point text, and
        // position offsets added to the label's own posX and posY, must not carry over to the next
        // point.
        String text;
        text = lb.text;
        // Empty text falls back to "{value}", so a visible label with no format shows the point's
        // value.
        if (MathUtils.isNullOrEmpty(text))
            text = defaultText();
        // Labels use format type 0. Image maps use 2 for hrefs and 1 for tool tips.
        lb.text = formatLabel(dataIndex, text, 0);

        //
        // position the label
        //
        lb.posX += x;
        lb.posY += y;
        lb.alignment = alignment;
        lb.draw(area);
    }

    //
    // renderText
    //
    final String renderText(AttributeSink sink, int dataIndex)
    {
        String command;
        // Every command in the sink is resolved before variables are expanded with the chart
        // style.
        while ((command = sink.nextCommand()) != null)
            renderCommand(sink, dataIndex, command);
        return sink.expandVariables(style);
    }

    //
    // formatLabel
    //
    final String formatLabel(int dataIndex, String text, int formatType)
    {
        return renderText(new AttributeSink(text, formatType), dataIndex);
    }

    //
    // buildSpline - build a spline curve.
    //
    final void buildSpline(Vector curve, double []coor1, double []coor2, double []coor3)
    {
        // Needs at least 3 plotted points because pixel index 2 is read; the spline layers check
        // count < 3 first. The curve wraps: the first segment takes the last point as its
        // preceding control point. A segment is hidden when its two end points are not consecutive
        // in the data.
        curve.clear();
        //
        // first segment, using the last point as the preceding control point
        //
        addSegment(curve, coor1, pixelX[count - 1], pixelY[count - 1],
            pixelX[0], pixelY[0], pixelX[1], pixelY[1], pixelX[2], pixelY[2],
            dataIndexes[1] != (dataIndexes[0] + 1));

        // After the loop j is max(1, count - 2). The last call therefore adds the segment from
        // point count-2 to count-1, with point 0 as the following control point. For example,
        // count 5 gives segments 0-1, 1-2, 2-3 and 3-4.
        int j = 1;
        for(j = 1; j < count - 2; ++j)
            addSegment(curve, coor2, pixelX[j - 1], pixelY[j - 1],
                pixelX[j], pixelY[j], pixelX[j + 1], pixelY[j + 1],
                pixelX[j + 2], pixelY[j + 2], dataIndexes[j + 1] != (dataIndexes[j] + 1));

        addSegment(curve, coor3, pixelX[j - 1], pixelY[j - 1],
            pixelX[j], pixelY[j], pixelX[j + 1], pixelY[j + 1],
            pixelX[0], pixelY[0], dataIndexes[j + 1] != (dataIndexes[j] + 1));
    }

    //
    // addSegment - add a segment to a spline curve (implementation detail)
    //
    final void addSegment(Vector curve, double []coor, double x1, double y1,
        double x2, double y2, double x3, double y3, double x4, double y4, boolean hidden)
    {
        //
        // The x and y coefficients for the spline curve are computed by multiplying
        // the 4 x 4 coefficient matrix with the 4 control coordinates
        // (x1, x2, x3, x4) and (y1, y2, y3, y4). The points on the curve are then
        // computed using the interpolation function:
        //
        //      ((c0 * t + c1) * t + c2) * t + c3       
        //
        // where t = 0, 1/n, 2/n, ..., (n - 1)/n.
        //

        curve.addElement(new CurvePoint(x2, y2, hidden));

        //
        // determine how many segments to draw.
        //
        int segments = (int)Math.ceil(Math.max(Math.abs(x2 - x3), Math.abs(y2 - y3)) / 2);
        // Only the start point and interior points are added; the end point comes from the next
        // segment or from the caller. The count gives about one point per 2 pixels of the longer
        // side. For example, dx 9 and dy 4 give ceil(4.5) = 5 pieces, adding t = 0.2 to 0.8. At 2
        // pixels or less only the start point is added.
        if (segments <= 1)
            return; 

        //
        // compute the coefficients
        //
        double []cx = new double[4];
        // coor is a row-major 4 x 4 matrix. The products give c0 to c3 as the t cubed, t squared,
        // t and constant coefficients.
        double []bx = new double[4];
        bx[0] = x1;
        bx[1] = x2;
        bx[2] = x3;
        bx[3] = x4;
        multiplyMatrix4(cx, coor, bx);

        double []cy = new double[4];
        double []by = new double[4];
        by[0] = y1;
        by[1] = y2;
        by[2] = y3;
        by[3] = y4;
        multiplyMatrix4(cy, coor, by);

        //
        // use the interpolation function to compute the points
        //
        for(int j = 1; j < segments; ++j)
        {
            double t =(double)j / segments;
            double x = ((cx[0] * t + cx[1]) * t + cx[2]) * t + cx[3];
            double y = ((cy[0] * t + cy[1]) * t + cy[2]) * t + cy[3];
            // Every point of a segment carries the segment's hidden flag.
            curve.addElement(new CurvePoint(x, y, hidden));
        }
    }

    //
    // multiply a 4 x 4 matrix with a 4 x 1 matrix
    //
    static void multiplyMatrix4(double []r, double []m, double []n)
    {
        for(int j = 0; j < 4; ++j)
        {
            // r is zeroed and summed while n is still being read, so r must be a different array
            // from n.
            r[j] = 0;
            for(int k = 0; k < 4; ++k)
                r[j] += m[j * 4 + k] * n[k];
        }
    }

    //
    // Set the data and the color of the data
    //
    // @param data - the data array for this layer. If no angles are set, the angle of
    // a data point is its index in the data array.
    // @param color - the color of the data in this layer.
    // @param name - the name of the layer. The name is used in the legend box.
    //
    public void setData(double []data, int color, String name) throws CloneNotSupportedException
    {
        // The array is copied, so later changes by the caller do not affect the layer. setAngles
        // and setSymbolScale copy the same way.
        this.data = (data == null) ? null : data.clone();
        this.color = color;
        this.name = name;
    }
    public void setData(double []data, int color)throws CloneNotSupportedException
    {
        setData(data, color, null);
    }
    public void setData(double []data)throws CloneNotSupportedException
    {
        setData(data, -1, null);
    }

    //
    // Set the angles of the data
    //
    // @param angles - the angles of the data for this layer. If angles is not set, the angle of
    // a data point is its index position in the data array.
    //
    public void setAngles(double []angles)throws CloneNotSupportedException
    {
        this.angles = (angles == null) ? null : angles.clone();
    }

    //
    // setBorderColor - set border color of the shape
    //
    public void setBorderColor(int borderColor)
    {
        this.borderColor = borderColor;
    }

    //
    // Set the border line width
    //
    public void setLineWidth(int lineWidth)
    {
        this.lineWidth = lineWidth;
    }

    //
    // setDataSymbol - set the data symbol to a symbol image file
    //
    public void setDataSymbol(String symbolFileName)
    {
        symbol.setImage(symbolFileName);
    }
    public void setDataSymbol2(String symbolFileName)
    {
        setDataSymbol(symbolFileName);
    }


    //
    // setDataSymbol - set a data symbol to a DrawArea object
    //
    public void setDataSymbol(DrawArea symbolArea)
    {
        symbol.setArea(symbolArea);
    }
    public void setDataSymbol3(DrawArea symbolArea)
    {
        setDataSymbol(symbolArea);
    }

    //
    // setDataSymbol - set a built-in symbol
    //
    public void setDataSymbol(int shape, int size, int fillColor, int edgeColor, int lineWidth)
    {
        symbol.setSymbol(shape, size, fillColor, edgeColor, lineWidth);
    }
    public void setDataSymbol(int shape, int size, int fillColor, int edgeColor)
    {
        setDataSymbol(shape, size, fillColor, edgeColor, 1);
    }
    public void setDataSymbol(int shape, int size, int fillColor)
    {
        setDataSymbol(shape, size, fillColor, -1, 1);
    }
    public void setDataSymbol(int shape, int size)
    {
        setDataSymbol(shape, size, -1, -1, 1);
    }
    public void setDataSymbol(int shape)
    {
        setDataSymbol(shape, 7, -1, -1, 1);
    }

    //
    // setDataSymbol - set a polygon symbol
    //
    public void setDataSymbol(int []polygon, int size, int fillColor, int edgeColor)
    {
        symbol.setPolygon(polygon, size, fillColor, edgeColor);
    }
    public void setDataSymbol(int []polygon, int size, int fillColor)
    {
        setDataSymbol(polygon, size, fillColor, -1);
    }
    public void setDataSymbol(int []polygon, int size)
    {
        setDataSymbol(polygon, size, -1, -1);
    }
    public void setDataSymbol(int []polygon)
    {
        setDataSymbol(polygon, 11, -1, -1);
    }
    public void setDataSymbol4(int []polygon, int size, int fillColor, int edgeColor)
    {
        setDataSymbol(polygon, size, fillColor, edgeColor);
    }
    public void setDataSymbol4(int []polygon, int size, int fillColor)
    {
        setDataSymbol(polygon, size, fillColor, -1);
    }
    public void setDataSymbol4(int []polygon, int size)
    {
        setDataSymbol(polygon, size, -1, -1);
    }
    public void setDataSymbol4(int []polygon)
    {
        setDataSymbol(polygon, 11, -1, -1);
    }

    //
    // Set the symbol size scaling method
    //
    // @param sizes - the array of values to determine the sizes of the symbols. Can be null,
    // which means no scaling (use fixed size).
    // @param scaleMode - 1 to scale the symbols along the angular axis, 2 to scale the
    // symbols along the radial axis, or 0 (the default) to keep the symbol size constant.
    //
    public void setSymbolScale(double []sizes, int scaleMode)throws CloneNotSupportedException
    {
        this.symbolScales = (sizes == null) ? null : sizes.clone();
        this.scaleMode = scaleMode;
    }
    public void setSymbolScale(double []sizes)throws CloneNotSupportedException
    {
        // Mode 0: each size is used directly as the symbol's pixel width and height.
        setSymbolScale(sizes, 0);
    }


    //
    // Sets the width to use for each data point on the image map.
    //
    // @param pixelWidth - the image map width to use for each data point
    public void setImageMapWidth(int pixelWidth)
    {
        imageMapWidth = pixelWidth;
    }

    //
    // Get the image coordinate of the specified data point
    //
    // @param dataIndex - the index of the data point.
    // @param offsetX - an optional offset added to the x coordinates.
    // @param offsetY - an optional offset added to the y coordinates.
    //
    // @return the image coordinates for the data point, or null if the data point is not shown
    public String getImageCoor(int dataIndex, int offsetX, int offsetY)
    {
        // Same visibility rule as computePixels, so map areas exist only for plotted points. A
        // point is left out when its angle or value is missing or Chart.NoValue. An empty angles
        // array means index positions are used as angles.
        if (((angles != null) && (angles.length > 0)) && ((dataIndex >= angles.length) || (angles[dataIndex] == Chart.NoValue)))
            return null;
        double angle = dataIndex;
        if (angles != null)
        {
            if (angles.length > dataIndex)
                angle = angles[dataIndex];
        }
        if ((data == null) || (dataIndex >= data.length) || (data[dataIndex] == Chart.NoValue))
            return null;
        PolarLayer.Dimension d = getSymbolSize(dataIndex);
        int width = d.width;
        int height = d.height;
        // Points without a symbol size get a square of imageMapWidth (10 by default).
        if (width == 0)
            width = imageMapWidth;
        if (height == 0)
            height = imageMapWidth;
        // Offsets -w/2 to (w+1)/2 span exactly w pixels, odd widths included. For example, w = 7
        // gives -3 to 4.
        return DateUtils.areaCoords(new int[] { -width / 2, -height / 2, (width + 1) / 2, (height + 1) / 2 }, chart.getXCoor(data[dataIndex], angle) + offsetX, chart.getYCoor(data[dataIndex], angle) + offsetY);
    }
    public String getImageCoor(int dataIndex)
    {
        return getImageCoor(dataIndex, 0, 0);
    }

    //
    // Set image map parameters
    //
    // @param hrefFormat - format to use for the hrefs on the image map. "{disable}"
    // turns off the image map for the layer.
    // @param queryFormat - an optional parameter for specifying a format to use as default
    // query parameters for each data point. If it is not specified, a default set of query
    // parameters (x={x}&label={label}&name={name}&value={value}) will be used.
    // Specify "{none}" if no default query parameters are required.
    // @param toolTipFormat - an optional parameter for specifying a format to use as
    // default tool tips for each data point. Specify "{none}" if no default
    // tool tips are required.
    //
    public void setHTMLImageMap(String hrefFormat, String queryFormat, String toolTipFormat)
    {
        hrefTemplate = hrefFormat;
        queryTemplate = queryFormat;
        altTemplate = toolTipFormat;
    }
    public void setHTMLImageMap(String hrefFormat, String queryFormat)
    {
        setHTMLImageMap(hrefFormat, queryFormat, null);
    }
    public void setHTMLImageMap(String hrefFormat)
    {
        setHTMLImageMap(hrefFormat, null, null);
    }

    //
    // Get an HTML image map for this layer
    //
    // @param hrefTag - href format, combined with the href format set by setHTMLImageMap.
    // @param queryFormat - query format, combined with the query format set by
    // setHTMLImageMap.
    // @param toolTipFormat - tool tip format, combined with the tool tip format set by
    // setHTMLImageMap.
    //
    // @return the HTML image map. The method will return null if the layer has no data,
    // or if the href is "{disable}".
    //
    public String getHTMLImageMap(String hrefTag, String queryFormat, String toolTipFormat, int offsetX, int offsetY)
    {
        //
        // If there is no data point, return null immediately
        //
        if ((data == null) || (data.length == 0))
            return null;

        //
        // An href of "{disable}" turns off the image map for the layer.
        //
        String href = DateUtils.replaceDefault(hrefTemplate, hrefTag);
        // "{disable}" is tested on the combined href, before any "{none}" is stripped.
        if ((href != null) && (href.equals("{disable}")))
            return null;

        //
        // Combine the default query format and specified query format into a single format
        //
        String formatTemplate = DateUtils.replaceDefault(queryTemplate, queryFormat);
        formatTemplate = DateUtils.replaceDefault(formatTemplate, defaultFormat());

        //
        // Combine the default alt format and specified alt format into a single format
        //
        String alt = DateUtils.replaceDefault(altTemplate, toolTipFormat);

        //
        // Strip the "{none}" specified placeholder
        //
        String hrefFormat = DateUtils.replaceAll(href, "{none}", "");
        // "{none}" is removed only after all merging, so the marker is still present while the
        // default query format is merged in.
        formatTemplate = DateUtils.replaceAll(formatTemplate, "{none}", "");
        String toolTip = DateUtils.replaceAll(alt, "{none}", "");

        //
        // Combine href and query to form the final href
        //
        String finalHRef = DateUtils.appendQuery(hrefFormat, formatTemplate);

        //
        // Generate image map entries for visible data points.
        //
        StringBuffer buffer = new StringBuffer();
        String imageCoor;
        // Every data index is tried and getImageCoor drops points that are not plotted. If there
        // is data but no point is plotted, the result is an empty string, not null.
        for(int j = 0; j < data.length; ++j)
        {
            imageCoor = getImageCoor(j, offsetX, offsetY);
            if (imageCoor != null)
            {
                DateUtils.appendAreaTag(buffer, imageCoor, formatLabel(j, finalHRef, 2), formatLabel(j, toolTip, 1));
            }
        }

        return buffer.toString();
    }
    public String getHTMLImageMap(String hrefTag, String queryFormat, String toolTipFormat)
    {
        return getHTMLImageMap(hrefTag, queryFormat, toolTipFormat, 0, 0);
    }
    public String getHTMLImageMap(String hrefTag, String queryFormat)
    {
        return getHTMLImageMap(hrefTag, queryFormat, null, 0, 0);
    }
    public String getHTMLImageMap(String hrefTag)
    {
        return getHTMLImageMap(hrefTag, null, null, 0, 0);
    }

    //
    // setDataLabelFormat - Set the data label format.
    //
    public void setDataLabelFormat(String formatString)
    {
        defaultLabel.text = formatString;
        // Only a hidden label (0xFF000000) is switched to 0xFFFF0002. A colour set earlier is
        // kept.
        if (defaultLabel.fontColor == Chart.Transparent)
            defaultLabel.fontColor = 0xFFFF0002;
    }

    //
    // Set font of default data labels
    //
    public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor, double fontAngle)
    {
        defaultLabel.fontName = fontName;
        defaultLabel.fontHeight = fontSize;
        defaultLabel.fontWidth = 0;
        // Passing 0xFF000000 as fontColor hides the default labels again.
        defaultLabel.fontColor = fontColor;
        defaultLabel.fontAngle = fontAngle;
        // The default label itself is returned, so changes made through it apply to every point
        // without a custom label.
        return defaultLabel;
    }
    public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor)
    {
        return setDataLabelStyle(fontName, fontSize, fontColor, 0);
    }
    public TextBox setDataLabelStyle(String fontName, double fontSize)
    {
        return setDataLabelStyle(fontName, fontSize, 0xFFFF0002, 0);
    }
    public TextBox setDataLabelStyle(String fontName)
    {
        return setDataLabelStyle(fontName, 8, 0xFFFF0002, 0);
    }
    public TextBox setDataLabelStyle()
    {
        return setDataLabelStyle(null, 8, 0xFFFF0002, 0);
    }

    //
    // addCustomDataLabel - set a custom label with specific text and font for
    // just a single data point.
    //
    // @param dataIndex - the index of the data item
    // @param label - the text label.
    //
    public TextBox addCustomDataLabel(int dataIndex, String label, String fontName, double fontSize,
        int fontColor, double fontAngle)
    {
        TextLabel l = new TextLabel();
        // Replaces any earlier custom label at this index. The stored object is returned, so later
        // changes to it show in the chart.
        customLabels.put(new Integer(dataIndex), l);
        l.setText(label);
        l.setFontStyle(fontName);
        l.setFontSize(fontSize);
        l.setFontColor(fontColor);
        l.setFontAngle(fontAngle);
        // Alignment 2, the same as the default label. drawSymbolsAndLabels lifts this alignment by
        // half the symbol height.
        l.setAlignment(Chart.BottomCenter);
        return l;
    }
    public TextBox addCustomDataLabel(int dataIndex, String label, String fontName, double fontSize,
        int fontColor)
    {
        return addCustomDataLabel(dataIndex, label, fontName, fontSize, fontColor, 0);
    }
    public TextBox addCustomDataLabel(int dataIndex, String label, String fontName, double fontSize)
    {
        return addCustomDataLabel(dataIndex, label, fontName, fontSize, 0xFFFF0002, 0);
    }
    public TextBox addCustomDataLabel(int dataIndex, String label, String fontName)
    {
        return addCustomDataLabel(dataIndex, label, fontName, 8, 0xFFFF0002, 0);
    }
    public TextBox addCustomDataLabel(int dataIndex, String label)
    {
        return addCustomDataLabel(dataIndex, label, null, 8, 0xFFFF0002, 0);
    }

    //
    // defaultFormat - get the default query format for image maps.
    //
    String defaultFormat()
    {
        return "x={x}&label={label}&name={name}&value={value}";
    }

    //
    // defaultText - get the default format for display on label
    //
    String defaultText()
    {
        return "{value}";
    }

    //
    // Render a single command in the attribute sink.
    //
    void renderCommand(AttributeSink sink, int dataIndex, String command)
    {
        if (command == null)
            return;
        // A result of -1 is treated as the current point's value, and 0 or more as the value at
        // that data index. Anything below -1 is not a value field.
        int item = DateUtils.parseTrailingNumber(command, "value");
        if (item >= -1)
        {
            double value = Chart.NoValue;
            if (item >= 0)
            {
                if ((data != null) && (data.length > item))
                    value = data[item];
            }
            else
            {
                // With no current point (dataIndex -1, as from the legend), the value stays
                // Chart.NoValue.
                if ((dataIndex >= 0) && (data != null) && (dataIndex < data.length))
                    value = data[dataIndex];
            }
            sink.setTagValue(style.format(sink.getParam(), value));
            return;
        }
        else if (command.equals("dataSetName") || command.equals("name"))
        {
            sink.setTagValue(name);
            return;
        }
        else if (dataIndex >= 0)
        {
            // The remaining point fields need a current point. With dataIndex below 0 they go
            // straight to the chart.
            if (command.equals("radius"))
            {
                double value = Chart.NoValue;
                if ((data != null) && (data.length > dataIndex))
                        value = data[dataIndex];
                sink.setTagValue(style.format(sink.getParam(), value));
                return;
            }
            else if (command.equals("x") || command.equals("angle"))
            {
                //
                // The "x" field is the angle value
                //
                double value = dataIndex;
                // Without angles the angle is the data index. With angles, an index past their end
                // gives Chart.NoValue.
                if ((angles != null) && (angles.length > 0))
                {
                    if (dataIndex >= angles.length)
                        value = Chart.NoValue;
                    else
                        value = angles[dataIndex];
                }
                sink.setTagValue(style.format(sink.getParam(), value));
                return;
            }
            else if (command.equals("dataItem") || command.equals("i"))
            {
                sink.setTagValue(style.format(sink.getParam(), dataIndex));
                return;
            }
            else if (command.equals("xLabel") || command.equals("label"))
            {
                //
                // The "xLabel" or "label" is the angle axis label
                //
                double value = dataIndex;
                if ((angles != null) && (angles.length > 0))
                {
                    if (dataIndex >= angles.length)
                        value = Chart.NoValue;
                    else
                        value = angles[dataIndex];
                }
                sink.setTagValue(chart.angularAxis().formatTick(value));
                return;
            }
            else if (command.equals("z"))
            {
                //
                // The "z" field is the symbol scale. 0 is used when the symbol scale
                // is not available.
                //
                double z = 0;
                if ((symbolScales != null) && (dataIndex < symbolScales.length))
                    z = symbolScales[dataIndex];
                sink.setTagValue(style.format(sink.getParam(), z));
            }
        }

        // Commands not returned from above are passed on to the chart.
        chart.fillLayerField(sink, style, this, dataIndex, command);
    }

    //
    // get the key to use for the legend box
    //
    final int legendKey()
    {
        // Distinct non-zero key per layer. For example, layer 0 gives 10000 and layer 2 gives
        // 30000.
        return (layerIndex + 1) * 10000;
    }

    //
    // layoutLegend - layout legend
    //
    void layoutLegend()
    {
        //
        // fill border color = half color
        //
        if (borderColor == -1)
            borderColor = area.halfColor(color);

        //
        // prepare symbol
        //
        symbol.prepare(area);

        //
        // add to legend
        //
        if ((chart.getLegend() != null) && (name != null) && (name.length() > 0))
            chart.getLegend().addEntry(legendKey(), new PolarLayer.PolarLegend(this),
                color, lineWidth, symbol.getResult());
    }

    //
    // Computes the pixel coordinates 
    //
    final void computePixels()
    {
        //
        // Set the symbol colors from the data color and the border color
        //
        symbol.setColors(area, color, borderColor);

        // Covers only points present both in data and in a non-empty angles array. With no data
        // the arrays are empty and count is 0.
        int count = (data != null) ? data.length : 0;
        if ((angles != null) && (angles.length > 0))
            count = Math.min(count, angles.length);
        pixelX = new double[count];
        pixelY = new double[count];
        dataIndexes = new int[count];
        // The arrays are filled compactly: points whose angle or value is Chart.NoValue are
        // skipped, and count ends as the number kept. For example, data {5, NoValue, 7} gives
        // count 2 and dataIndexes {0, 2}.
        this.count = 0;
        for(int j = 0; j < count; ++j)
        {
            double angle = j;
            if ((angles != null) && (angles.length > j))
                angle = angles[j];
            if ((angle != Chart.NoValue) && (data[j] != Chart.NoValue))
            {
                pixelX[this.count] = chart.toPixelX(data[j], angle);
                pixelY[this.count] = chart.toPixelY(data[j], angle);
                dataIndexes[this.count] = j;
                ++this.count;
            }
        }
    }

    //
    // maxAbsValue() - the max absolute value of all data points.
    //
    double maxAbsValue()
    {
        // Returns 0 when there is no data or every value is Chart.NoValue.
        if (data == null)
            return 0;
        double result = 0;
        for(int j = 0; j < data.length; ++j)
            if (data[j] != Chart.NoValue)
                result = Math.max(result, Math.abs(data[j]));
        return result;
    }


    //
    // minAbsValue() - the min absolute value of all data points.
    //
    double minAbsValue()
    {
        // 1E304 is returned when data is missing or every value is Chart.NoValue.
        if (data == null)
            return 1E304;
        double result = 1E304;
        for(int j = 0; j < data.length; ++j)
            if (data[j] != Chart.NoValue)
                result = Math.min(result, Math.abs(data[j]));
        return result;

    }

    //
    // Dimension - width and height
    //
    static final class Dimension
    {
        //
        // Constructor
        //
        Dimension(int width, int height)
        {
            this.width = width;
            this.height = height;
        }

        int width;
        int height;
    }

    //
    // PolarLegend - The polar legend box entry for drawing the legend icon
    // 
    static final class PolarLegend extends BaseLabelFormatter
    {
        //
        // Constructor
        //
        PolarLegend(PolarLayer l)
        {
            layer  = l;
        }

        //
        // formatLabel
        //
        final String formatLabel(String format, int formatType)
        {
            // -1 means no current point. Fields that need one are passed on to the chart.
            return layer.renderText(new AttributeSink(format, formatType), -1);
        }

        private PolarLayer layer;
    }
}
