package RalriTia;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/// <summary>
/// The common base class for all chart classes.
/// </summary>
public abstract class BaseChart
{
    /**
     * Fixed once per class load and shared by every chart in the process. It goes into temporary
     * file names next to Chart.getUniqueId(), so a later process reusing the same ids still writes
     * different names.
     */
    private static final long startTime = System.currentTimeMillis(); // used to make temporary file names unique

    int chartWidth = 480;
    int chartHeight = 360;

    DrawArea drawArea = new DrawArea(); // The DrawArea the chart is drawn on
    PatternFormatter formatter = new PatternFormatter();
    LegendBox legend = null; // The legend box, created on demand

    /**
     * Set before the layout work runs, so layout() runs at most once per chart. Changing the size
     * or adding content after the first layout does not lay the chart out again.
     */
    private boolean layoutDone = false; // If the chart is laid out
    /**
     * Guards layoutLegend() the same way; layoutContent() is reached only through it, so content
     * layout also runs at most once.
     */
    private boolean legendDone = false; // If the legend is laid out

    // Chart properties
    private int borderColor = Chart.Transparent; // Chart border color
    private String wallpaper = null; // Chart background wallpaper
    /**
     * -1 means tile the wallpaper; only values 1 to 9 place a single copy at that alignment (see
     * loadBackground).
     */
    private int bgImageMode = -1;
    /**
     * After the first load, later changes to size or wallpaper no longer reach the DrawArea.
     */
    private boolean backgroundLoaded = false; // If the chart background is loaded
    private int raisedEffect = 0;

    /**
     * Filled in call order and sorted by z order just before the first render. Collections.sort is
     * stable, so layers with equal z keep the order they were added in.
     */
    private Vector layers = new Vector(); // The layers of the chart
    /**
     * -1 means the chart has not been rendered yet. After a full render it equals layers.size(),
     * so a later makeChart call draws only layers appended since. Those go on top in append order,
     * whatever their z.
     */
    private int layerIndex = -1; // The current layer for rendering
    /**
     * Handed out by autoColor(), one palette reference per call: 0xffff0008, 0xffff0009,
     * 0xffff000a, and so on.
     */
    private int colorIndex = 0xffff0008; // next auto-assigned color
    private DataTable extraFields = new DataTable(); // The extra data for formatted values

    /// <summary>
    /// BaseChart is not created directly; use one of the derived chart classes.
    /// </summary>
    BaseChart()
    {
        // Set default colors
        setColors(Chart.defaultPalette);
    }

    //
    // Chart properties
    //

    /// <summary>
    /// Set the chart size in pixels.
    /// </summary>
    public void setSize(int width, int height)
    {
        // Only stored here. The DrawArea takes this size once, when the background is first
        // loaded, and titles read it when they are added. Call this before addTitle, getDrawArea
        // or layoutLegend.
        chartWidth = width;
        chartHeight = height;
    }

    /// <summary>
    /// Set the background/border/shadow format of the chart.
    /// </summary>
    public void setBackground(int bgColor, int borderColor, int edgeEffect)
    {
        // The background color is kept in palette entry 0xffff0000
        if (bgColor != 0xffff0000)
        {
            // Passing the palette reference itself leaves palette entry 0 unchanged rather than
            // writing it onto itself.
            setColor(0xffff0000, bgColor);
        }

        // Set the border color and edge effect
        this.borderColor = borderColor;
        // Used as the last argument of the border rectangle drawn at the end of rendering.
        this.raisedEffect = edgeEffect;
    }

    /// <summary>
    /// Set the background/border/shadow format of the chart.
    /// </summary>
    public void setBackground(int bgColor, int borderColor)
    {
        setBackground(bgColor, borderColor, 0);
    }

    /// <summary>
    /// Set the background/shadow format of the chart.
    /// </summary>
    public void setBackground(int bgColor)
    {
        // A border of -1 is drawn as 0xff000000 when the chart is rendered.
        setBackground(bgColor, -1, 0);
    }

    /// <summary>
    /// Set the border color of the chart.
    /// </summary>
    public void setBorder(int borderColor)
    {
        this.borderColor = borderColor;
    }

    /// <summary>
    /// Set a background wallpaper to the chart.
    /// </summary>
    public void setWallpaper(String wallpaper)
    {
        this.wallpaper = wallpaper;
        // Resets any alignment set by setBgImage, so the wallpaper is tiled.
        bgImageMode = -1;
    }

    /// <summary>
    /// Set a background wallpaper to the chart.
    /// </summary>
    public void setBgImage(String imageFile, int align)
    {
        wallpaper = imageFile;
        // An alignment outside 1 to 9 falls back to tiling.
        bgImageMode = align;
    }

    /// <summary>
    /// Set a background wallpaper to the chart.
    /// </summary>
    public void setBgImage(String imageFile)
    {
        // Same as setBgImage with Chart.Center, which places one copy rather than tiling.
        setBgImage(imageFile, Chart.Center);
    }

    /// <summary>
    /// Set the transparent color.
    /// </summary>
    public void setTransparentColor(int c)
    {
        drawArea.setTransparentColor(c);
    }

    /// <summary>
    /// Anti-alias rendering control.
    /// </summary>
    public void setAntiAlias(boolean antiAlias, int textAntiAlias)
    {
        drawArea.setAntiAlias(antiAlias, textAntiAlias);
    }

    /// <summary>
    /// Anti-alias rendering control.
    /// </summary>
    public void setAntiAlias(boolean antiAlias)
    {
        setAntiAlias(antiAlias, Chart.AutoAntiAlias);
    }

    /// <summary>
    /// Anti-alias rendering control.
    /// </summary>
    public void setAntiAlias()
    {
        setAntiAlias(true, Chart.AutoAntiAlias);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(String searchPath)
    {
        drawArea.setSearchPath(searchPath);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(ClassLoader classLoader)
    {
        setSearchPath(classLoader, null);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(ClassLoader classLoader, String refPath)
    {
        drawArea.setSearchPath(classLoader, refPath);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath2(ClassLoader classLoader)
    {
        setSearchPath(classLoader);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath2(ClassLoader classLoader, String refPath)
    {
        setSearchPath(classLoader, refPath);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(javax.servlet.ServletContext servletContext)
    {
        setSearchPath(servletContext, null, null);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(javax.servlet.ServletContext servletContext, javax.servlet.ServletRequest servletRequest)
    {
        setSearchPath(servletContext, servletRequest, null);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(javax.servlet.ServletContext servletContext, javax.servlet.ServletRequest servletRequest, 
        String refPath)
    {
        drawArea.setSearchPath(servletContext, servletRequest, refPath);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath3(javax.servlet.ServletContext servletContext)
    {
        setSearchPath(servletContext);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath3(javax.servlet.ServletContext servletContext, 
        javax.servlet.ServletRequest servletRequest)
    {
        setSearchPath(servletContext, servletRequest);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath3(javax.servlet.ServletContext servletContext, 
        javax.servlet.ServletRequest servletRequest, String refPath)
    {
        setSearchPath(servletContext, servletRequest, refPath);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath(java.net.URL urlPrefix)
    {
        drawArea.setSearchPath(urlPrefix);
    }

    /// <summary>
    /// Set the search path used to load files.
    /// </summary>
    public void setSearchPath4(java.net.URL urlPrefix)
    {
        setSearchPath(urlPrefix);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(int alignment, String title, String font, double fontSize, int fontColor, int bgColor, 
        int edgeColor)
    {
        // A null or empty font name becomes "bold", so titles default to a bold face.
        if (null == font || font.length() == 0) font = "bold";
        TextBox t;
        switch (alignment)
        {
            case Chart.BottomLeft:
            case Chart.BottomCenter:
            case Chart.BottomRight:
                // Bottom titles are anchored on the last pixel row and span the full chart width.
                // The chart size at call time is used, so a later setSize does not move them.
                t = addText(0, chartHeight - 1, title, font, fontSize, fontColor, alignment);

                t.setSize(chartWidth, 0);
                t.setBackground(bgColor, edgeColor);
                return t;
            case Chart.Left:
                // Rotated 90 degrees and stretched over the full chart height at the left edge.
                t = addText(0, 0, title, font, fontSize, fontColor, Chart.Left, 90);

                t.setSize(0, chartHeight);
                t.setBackground(bgColor, edgeColor);
                return t;
            case Chart.Right:
                // Anchored at the last pixel column, chartWidth - 1, and also rotated and given
                // the full height.
                t = addText(chartWidth - 1, 0, title, font, fontSize, fontColor, Chart.Right, 90);

                t.setSize(0, chartHeight);
                t.setBackground(bgColor, edgeColor);
                return t;
            case Chart.Center:
                // Anchored at the chart centre, e.g. (240, 180) for 480 x 360, with no width or
                // height set.
                t = addText(chartWidth / 2, chartHeight / 2, title, font, fontSize, fontColor, alignment);

                t.setBackground(bgColor, edgeColor);
                return t;
            default:
                // Every alignment not listed above, the top ones included, lands at (0, 0)
                // spanning the full width.
                t = addText(0, 0, title, font, fontSize, fontColor, alignment);

                t.setSize(chartWidth, 0);
                t.setBackground(bgColor, edgeColor);
                return t;
        }
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(int alignment, String title, String font, double fontSize, int fontColor, int bgColor)
    {
        return addTitle(alignment, title, font, fontSize, fontColor, bgColor, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(int alignment, String title, String font, double fontSize, int fontColor)
    {
        return addTitle(alignment, title, font, fontSize, fontColor, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(int alignment, String title, String font, double fontsize)
    {
        return addTitle(alignment, title, font, fontsize, 0xffff0002, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(int alignment, String title, String font)
    {
        return addTitle(alignment, title, font, 12, 0xffff0002, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(int alignment, String title)
    {
        return addTitle(alignment, title, null, 12, 0xffff0002, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle2(int alignment, String title, String font, double fontSize, int fontColor, int bgColor, 
        int edgeColor)
    {
        return addTitle(alignment, title, font, fontSize, fontColor, bgColor, edgeColor);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle2(int alignment, String title, String font, double fontSize, int fontColor, int bgColor)
    {
        return addTitle(alignment, title, font, fontSize, fontColor, bgColor);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle2(int alignment, String title, String font, double fontSize, int fontColor)
    {
        return addTitle(alignment, title, font, fontSize, fontColor);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle2(int alignment, String title, String font, double fontsize)
    {
        return addTitle(alignment, title, font, fontsize);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle2(int alignment, String title, String font)
    {
        return addTitle(alignment, title, font);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle2(int alignment, String title)
    {
        return addTitle(alignment, title);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(String title, String font, double fontSize, int fontColor, int bgColor, int edgeColor)
    {
        return addTitle(Chart.TopCenter, title, font, fontSize, fontColor, bgColor, edgeColor);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(String title, String font, double fontSize, int fontColor, int bgColor)
    {
        return addTitle(title, font, fontSize, fontColor, bgColor, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(String title, String font, double fontSize, int fontColor)
    {
        return addTitle(title, font, fontSize, fontColor, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(String title, String font, double fontSize)
    {
        return addTitle(title, font, fontSize, 0xffff0002, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(String title, String font)
    {
        return addTitle(title, font, 12, 0xffff0002, Chart.Transparent, Chart.Transparent);
    }

    //
    // The chart title configuration.
    //
    public TextBox addTitle(String title)
    {
        return addTitle(title, null, 12, 0xffff0002, Chart.Transparent, Chart.Transparent);
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend2(int x, int y, int direction, String fontName, double fontSize)
    {
        // A direction outside the range 0 to 1000 becomes 1, unless it is -2.
        if (!MathUtils.isBetweenInt(0, direction, 1000) && direction != -2) direction = 1;

        // Create the legend box on first use
        if (null == legend)
        {
            // Only one legend exists per chart. Later calls reposition and restyle the same box
            // and return it, overwriting font, size and background set earlier.
            legend = new LegendBox();
        }
        legend.setPos(x, y);
        legend.setCols(direction);

        // Text
        legend.setFontStyle(fontName);
        legend.setFontSize(fontSize);

        // Border
        legend.setBackground(Chart.Transparent, Chart.LineColor);
        // The box returned is the one later drawn after the chart content and before the remaining
        // layers.
        return legend;
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend2(int x, int y, int direction, String fontName)
    {
        return addLegend2(x, y, direction, fontName, 10);
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend2(int x, int y, int direction)
    {
        return addLegend2(x, y, direction, null, 10);
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend(int x, int y, boolean vertical, String fontName, double fontSize)
    {
        // vertical maps to 1 and horizontal to 0 for the direction passed to setCols.
        return addLegend2(x, y, vertical ? 1 : 0, fontName, fontSize);
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend(int x, int y, boolean vertical, String fontName)
    {
        return addLegend(x, y, vertical, fontName, 10);
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend(int x, int y, boolean vertical)
    {
        return addLegend(x, y, vertical, null, 10);
    }

    //
    // Add a legend box to the chart.
    //
    public LegendBox addLegend(int x, int y)
    {
        return addLegend(x, y, true, null, 10);
    }

    /// <summary>
    /// Get the legend box associated with the chart.
    /// </summary>
    public LegendBox getLegend()
    {
        return legend;
    }

    /// <summary>
    /// Get the DrawArea to draw on the chart.
    /// </summary>
    public DrawArea getDrawArea()
    {
        // Forces the background load, which fixes the DrawArea at the current chart size and
        // paints the background and wallpaper. Anything drawn here goes under the chart layers.
        loadBackground();
        return drawArea;
    }

    //
    // Internal - add a layer to the chart.
    //
    final ZOrderedLayer addLayer(ZOrderedLayer l)
    {
        // No z-ordering happens here; renderChart sorts the list before the first render. Layers
        // added after that are drawn unsorted on the next makeChart call.
        layers.add(l);
        return l;
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontFace, double fontSize, int fontColor, int alignment, 
        double angle, boolean vertical)
    {
        // The box draws through this chart's DrawArea, so it shares its palette, fonts and search
        // path.
        TextBox t = new StyledBox(drawArea);
        t.setPos(x, y);
        t.setFontAngle(angle, vertical);
        t.setFontSize(fontSize);
        t.setAlignment(alignment);
        t.setFontColor(fontColor);
        t.setText(text);
        t.setFontStyle(fontFace);
        addLayer(t);
        return t;
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontFace, double fontSize, int fontColor, int alignment, 
        double angle)
    {
        return addText(x, y, text, fontFace, fontSize, fontColor, alignment, angle, false);
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontFace, double fontSize, int fontColor, int alignment)
    {
        return addText(x, y, text, fontFace, fontSize, fontColor, alignment, 0, false);
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontFace, double fontSize, int fontColor)
    {
        return addText(x, y, text, fontFace, fontSize, fontColor, Chart.TopLeft, 0, false);
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontFace, double fontSize)
    {
        return addText(x, y, text, fontFace, fontSize, 0xffff0002, Chart.TopLeft, 0, false);
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text, String fontFace)
    {
        return addText(x, y, text, fontFace, 8, 0xffff0002, Chart.TopLeft, 0, false);
    }

    //
    // Add a text label to the chart.
    //
    public TextBox addText(int x, int y, String text)
    {
        return addText(x, y, text, null, 8, 0xffff0002, Chart.TopLeft, 0, false);
    }

    //
    // Add a line to the chart.
    //
    public Line addLine(int x1, int y1, int x2, int y2, int color, int width)
    {
        Line l = new Line();
        l.setPos(x1, y1, x2, y2);
        l.setColor(color);
        l.setWidth(width);
        addLayer(l);
        return l;
    }

    //
    // Add a line to the chart.
    //
    public Line addLine(int x1, int y1, int x2, int y2, int color)
    {
        return addLine(x1, y1, x2, y2, color, 1);
    }

    //
    // Add a line to the chart.
    //
    public Line addLine(int x1, int y1, int x2, int y2)
    {
        return addLine(x1, y1, x2, y2, Chart.LineColor, 1);
    }

    //
    // Add a CDML table to the chart.
    //
    public CDMLTable addTable(int x0, int y0)
    {
        CDMLTable tb = new CDMLTable(drawArea, x0, y0);
        addLayer(tb);
        return tb;
    }

    //
    // Add extra data to be accessed by the setXXXXFormat methods.
    //
    public void addExtraField(String[] field) throws CloneNotSupportedException
    {
        extraFields.addStringRow(field);
    }

    //
    // Add extra data to be accessed by the setXXXXFormat methods.
    //
    public void addExtraField(double[] field) throws CloneNotSupportedException
    {
        extraFields.addDoubleRow(field);
    }

    //
    // Add extra data to be accessed by the setXXXXFormat methods.
    //
    public void addExtraField(java.util.Date[] field) throws CloneNotSupportedException
    {
        addExtraField(Chart.CTime(field));
    }

    //
    // Add extra data to be accessed by the setXXXXFormat methods.
    //
    public void addExtraField2(double[] field) throws CloneNotSupportedException
    {
        addExtraField(field);
    }

    //
    // Add extra data to be accessed by the setXXXXFormat methods.
    //
    public void addExtraField2(java.util.Date[] field) throws CloneNotSupportedException
    {
        addExtraField(field);
    }

    //
    // Internal - fill in the extra field values for a format command.
    //
    final boolean fillFormatted(AttributeSink s, PatternFormatter fmt, int dataSetIndex, int dataItem, String tagName)
    {
        return extraFields.fillCell(s, fmt, dataSetIndex, dataItem, tagName);
    }

    //
    // Set custom palette color at the specified index.
    //
    public void setColor(int index, int color)
    {
        int colorArray[] = new int[1];
        colorArray[0] = color;
        // Only the low 16 bits select the entry. For example, 0xffff0000 writes entry 0 and
        // 0xffff0002 writes entry 2.
        drawArea.setColorTable(colorArray, index & 0xffff);
    }

    //
    // Set a custom palette.
    //
    public void setColors(int startIndex, int[] colors)
    {
        drawArea.setColorTable(colors, startIndex);
    }

    //
    // Set a custom palette.
    //
    public void setColors2(int startIndex, int[] colors)
    {
        setColors(startIndex, colors);
    }

    //
    // Set a custom palette.
    //
    public void setColors(int[] colors)
    {
        // Starts at entry 0; the constructor uses this to load Chart.defaultPalette.
        setColors(0, colors);
    }

    //
    // Get the color at the specified palette index.
    //
    public int getColor(int index)
    {
        return drawArea.getARGBColor(index);
    }

    //
    // Generate a half-ed color.
    //
    public int halfColor(int color)
    {
        return drawArea.halfColor(color);
    }

    //
    // Generate an automatic color for use in the chart.
    //
    public int autoColor()
    {
        // Post-increment returns the current value, so the first call yields 0xffff0008. There is
        // no wrap check.
        return colorIndex++;
    }

    //
    // Make a dash line color.
    //
    public int dashLineColor(int color, int pattern)
    {
        return drawArea.dashLineColor(color, pattern);
    }

    //
    // Make a dash line color.
    //
    public int dashLineColor(int color)
    {
        return dashLineColor(color, 0x0505);
    }

    //
    // Make a pattern color.
    //
    public int patternColor(int[] pattern, int height, int startX, int startY)
    {
        return drawArea.patternColor(pattern, height, startX, startY);
    }

    //
    // Make a pattern color.
    //
    public int patternColor(int pattern[], int height)
    {
        return patternColor(pattern, height, 0, 0);
    }

    // 
    // Make a pattern color.
    //
    public int patternColor(String filename, int startX, int startY)
    {
        return drawArea.patternColor(filename, startX, startY);
    }

    // 
    // Make a pattern color.
    //
    public int patternColor(String filename)
    {
        return patternColor(filename, 0, 0);
    }

    // 
    // Make a pattern color.
    //
    public int patternColor2(String filename, int startX, int startY)
    {
        return patternColor(filename, startX, startY);
    }

    // 
    // Make a pattern color.
    //
    public int patternColor2(String filename)
    {
        return patternColor(filename);
    }

    /// <summary>
    /// The gradient color.
    /// </summary>
    public int gradientColor(int[] gradient, double angle, double startX_or_angle2, int startY, int z)
    {
        return drawArea.gradientColor(gradient, angle, startX_or_angle2, startY, z);
    }

    // 
    // The gradient color.
    //
    public int gradientColor(int[] gradient, double angle, double startX_or_angle2)
    {
        return gradientColor(gradient, angle, startX_or_angle2, 0, 0);
    }

    // 
    // The gradient color.
    //
    public int gradientColor(int[] gradient, double angle)
    {
        return gradientColor(gradient, angle, 1, 0, 0);
    }

    // 
    // The gradient color.
    //
    public int gradientColor(int[] gradient)
    {
        return gradientColor(gradient, 90, 1, 0, 0);
    }

// The gradient color.
    public int gradientColor2(int[] gradient, double angle, double startX_or_angle2, int startY, int z)
    {
        return gradientColor(gradient, angle, startX_or_angle2, startY, z);
    }

    // The gradient color.
    public int gradientColor2(int[] gradient, double angle, double startX_or_angle2)
    {
        return gradientColor(gradient, angle, startX_or_angle2);
    }

    // The gradient color.
    public int gradientColor2(int[] gradient, double angle)
    {
        return gradientColor(gradient, angle);
    }

    // The gradient color.
    public int gradientColor2(int[] gradient)
    {
        return gradientColor(gradient);
    }

    /// <summary>
    /// The gradient color.
    /// </summary>
    public int gradientColor(int x0, int y0, int x1, int y1, int c0, int c1)
    {
        return drawArea.gradientColor(x0, y0, x1, y1, c0, c1);
    }

    //
    // Set the default fonts to be used in the chart.
    //

    public void setDefaultFonts(String normalFont, String boldFont, String italicFont, String boldItalicFont)
    {
        drawArea.setDefaultFonts(normalFont, boldFont, italicFont, boldItalicFont);
    }

    //
    // Set the default fonts to be used in the chart.
    //

    public void setDefaultFonts(String normalFont, String boldFont, String italicFont)
    {
        setDefaultFonts(normalFont, boldFont, italicFont, null);
    }

    //
    // Set the default fonts to be used in the chart.
    //

    public void setDefaultFonts(String normalFont, String boldFont)
    {
        setDefaultFonts(normalFont, boldFont, null, null);
    }

    //
    // Set the default fonts to be used in the chart.
    //

    public void setDefaultFonts(String normalFont)
    {
        setDefaultFonts(normalFont, null, null, null);
    }

    // 
    // Set up a font table that maps a custom font with a custom font id.
    //	
    public void setFontTable(int fontIndex, String fontName)
    {
        drawArea.setFontTable(fontIndex, fontName);
    }

    //
    // Set the number format to use in the chart.
    //
    public void setNumberFormat(char decimalPointChar, char thousandsSeparator, char signChar)
    {
        formatter.setSeparators(thousandsSeparator, decimalPointChar, signChar);
    }

    //
    // Set the month names to use in the chart.
    //
    public void setMonthNames(String[] namesArray)
    {
        formatter.setMonthNames(namesArray);
    }

    //
    // Set the weekday names to use in the chart.
    //
    public void setWeekDayNames(String[] namesArray)
    {
        formatter.setWeekdayNames(namesArray);
    }

    //
    // Set the AM/PM names to use in the chart.
    //
    public void setAMPM(String am, String pm)
    {
        formatter.setAmPmNames(am, pm);
    }

    //
    // Format an axis value.
    //
    public String formatValue(double v, String formatString)
    {
        // A null string, or one without '{', is formatted directly as a single format string.
        if ((null == formatString) || (-1 == formatString.indexOf('{')))
            return formatter.format(formatString, v);
        else
        {
            // Otherwise each {value...} command gets v formatted with that command's parameter.
            // Other commands are left to expandVariables.
            AttributeSink s = new AttributeSink(formatString, 4);
            while (null != (formatString = s.nextCommand()))
                if (formatString.equals("value"))
                    s.setTagValue(formatter.format(s.getParam(), v));

            // Expands the remaining tags with the same formatter, so separators and month/weekday
            // names set on this chart apply.
            return s.expandVariables(formatter);
        }
    }

    //
    // Format an axis value.
    //
    public String formatValue(java.util.Date d, String formatString)
    {
        return formatValue(Chart.CTime(d), formatString);
    }

    //
    // Layout the chart.
    //
    public void layout()
    {
        // A second call does nothing, even if content was added in between.
        if (!layoutDone)
        {
            // Set first, so a nested call back into layout() during the steps below returns at
            // once.
            layoutDone = true;

            // Lay out the legend and the axes
            layoutLegend();
            // Runs after layoutLegend, which has already loaded the background and run
            // layoutContent.
            layoutAxes();
        }
    }

    //
    // Output the chart to a file.
    //
    public boolean makeChart(String filename)
    {
        // Render the chart
        renderChart();

        // Create output file
        if ((null == filename) || (filename.length() == 0)) return true;

        // A null or empty filename renders the chart and returns true without writing anything.
        return drawArea.out(filename);
    }

    //
    // Output the chart to a byte array.
    //
    public byte[] makeChart(int imageFormat)
    {
        // Render the chart
        renderChart();

        // Create output array
        switch (imageFormat)
        {
            case Chart.GIF:
                return drawArea.outGIF();
            case Chart.JPG:
                return drawArea.outJPG();
            case Chart.WMP:
                return drawArea.outWMP();
            case Chart.BMP:
                return drawArea.outBMP();
            default:
                // Any format not listed, PNG included, produces PNG bytes.
                return drawArea.outPNG();
        }
    }

    //
    // Output the chart to a byte array.
    //
    public byte[] makeChart2(int imageFormat)
    {
        return makeChart(imageFormat);
    }

    //
    // Output the chart to an internal draw area object.
    //
    public DrawArea makeChart()
    {
        // Render the chart
        renderChart();

        // Return the DrawArea
        return drawArea;
    }

    //
    // Output the chart to an internal draw area object.
    //
    public DrawArea makeChart3()
    {
        return makeChart();
    }

    public String makeSession(HttpServletRequest request, String tag, int format)
    {
        // Save the chart to the session as image data
        HttpSession session = request.getSession(true);
        // Stored under tag, so a second chart with the same tag in the same session replaces the
        // first.
        session.putValue(tag, makeChart2(format));

        // Construct a query string to access the chart
        StringBuffer buf = new StringBuffer("img=").append(tag);
        // Gives, for example, "img=c1&id=<session id>_<unique id>". The unique id makes each
        // returned query string differ, even for the same tag.
        buf.append("&id=").append(session.getId()).append("_").append(Chart.getUniqueId());
        return buf.toString();
    }

    public String makeSession(HttpServletRequest request, String tag)
    {
        return makeSession(request, tag, Chart.PNG);
    }

    public String makeTmpFile(String tmpPath, int imageFormat, int expirySeconds)
    {
        // Remove the chart temporary files older than expirySeconds
        File dir = new File(tmpPath);
        // Cleanup runs only for a positive expiry; 0 or less keeps every file. 600 seconds is
        // compared as 600000 ms.
        if (expirySeconds > 0)
            try
            {
                long currentTime = System.currentTimeMillis();
                // listFiles returns null for a missing or unreadable directory. The resulting
                // exception is swallowed by the outer catch, so cleanup is skipped and the chart
                // is still written.
                File[] list = dir.listFiles();
                for (int i = 0; i < list.length; ++i)
                    try
                    {
                        // Errors on one file are ignored so the rest are still checked.
                        File f = list[i];
                        // Deletes any file with the "chart" prefix past the expiry, including
                        // files from other charts and processes sharing the directory.
                        if (f.getName().startsWith("chart") && ((currentTime - f.lastModified()) > expirySeconds * 1000L))
                            f.delete();
                    }
                    catch (Throwable ex)
                    {
                    }
            }
            catch (Throwable ex)
            {
            }

        // Make a file name in the format of "chart<StartTime><UniqueId>.<ext>"
        StringBuffer buf = new StringBuffer("chart").append(startTime).append("").append(Chart.getUniqueId());

        // File extension depends on format
        if (imageFormat == Chart.GIF)
            buf.append(".gif");
        else if (imageFormat == Chart.JPG)
            buf.append(".jpg");
        else if (imageFormat == Chart.BMP)
            buf.append(".bmp");
        else if (imageFormat == Chart.WMP)
            buf.append(".wbmp");
        else
            buf.append(".png");

        // Create the chart based on the parameters
        String filename = buf.toString();
        // Returns the bare file name, not the path, for the caller to join with its own URL
        // prefix. Returns "" when the write fails.
        return (makeChart(new File(dir, filename).getAbsolutePath())) ? filename : "";
    }

    public String makeTmpFile(String tmpPath, int imageFormat)
    {
        // Default expiry is 600 seconds, 10 minutes.
        return makeTmpFile(tmpPath, imageFormat, 600);
    }

    public String makeTmpFile(String tmpPath)
    {
        return makeTmpFile(tmpPath, Chart.PNG, 600);
    }

    //
    // Output the chart to an AWT image and return it.
    //
    public java.awt.Image makeImage()
    {
        // Renders through the same path as makeChart, so repeated calls reuse the one rendering.
        return makeChart3().outImage();
    }

    /**
     * The offsets are added to every map coordinate; the shorter overloads pass 0 for both and
     * null for missing strings.
     */
    public abstract String getHTMLImageMap(String filename, String queryParams, String extraAttr, int xOffset, 
        int yOffset);

    public String getHTMLImageMap(String filename, String queryParams, String extraAttr)
    {
        return getHTMLImageMap(filename, queryParams, extraAttr, 0, 0);
    }

    public String getHTMLImageMap(String filename, String queryParams)
    {
        return getHTMLImageMap(filename, queryParams, null, 0, 0);
    }

    public String getHTMLImageMap(String filename)
    {
        return getHTMLImageMap(filename, null, null, 0, 0);
    }

    //
    // *** Abstract methods must be implemented in derived classes ***
    //

    //
    // *** Layout the content of the chart ***
    //	
    abstract void layoutContent();

    //	
    // *** Layout the axes ***
    //	
    abstract void layoutAxes();

    //	
    // *** Draw the content for the chart ***
    //	
    abstract void drawContent();

    //	
    // *** Filter and modify the data to be drawn ***
    //	
    protected double[] filterData(double[] data)
    {
        // The default passes the array through unchanged, returning the same reference.
        return data;
    }

    //	
    // *** Filter and modify the data to be drawn ***
    //	
    protected String[] filterData(String[] data)
    {
        return data;
    }

    //
    // Internal - draw the layers up to the given z order
    //
    final void renderLayers(int maxZ)
    {
        // Draw all layers up to the given maximum z.
        for (layerIndex = Math.max(0, layerIndex); layerIndex < layers.size(); ++layerIndex)
        {
            // Get the current layer
            ZOrderedLayer l = (ZOrderedLayer)layers.elementAt(layerIndex);

            // Can exit now if we reach a layer beyond the maxZ (as the layers are sorted by z order)
            if (l.zOrder > maxZ) break;

            // Draw the layer
            l.draw2(drawArea);
        }
    }

    //
    // Layout the legend of the chart.
    //
    public LegendBox layoutLegend()
    {
        // Runs once. The background is loaded, then layoutContent, and only then is the legend
        // text measured on the DrawArea.
        if (!legendDone)
        {
            legendDone = true;

            // Ensure the chart background is loaded
            loadBackground();

            // Layout the chart objects
            layoutContent();

            // Lay out the legend
            if (legend != null)
                legend.layoutText(drawArea);
        }

        // Null when no legend was ever added.
        return legend;
    }

    //
    // Render the chart
    //
    private void renderChart()
    {
        // layerIndex < 0 implies the chart has not been rendered yet
        if (layerIndex < 0)
        {
            // Sort the layers
            Collections.sort(layers);

            // Layout the chart
            layout();

            // Draw all layers for z order < 0x1000			
            renderLayers(0xfff);

            // Draw the chart content
            drawContent();

            // Draw the legend box
            if (legend != null)
                legend.draw2(drawArea);

            // Draw the remaining layers
            renderLayers(Integer.MAX_VALUE);

            // Finally, draw chart border
            drawArea.rect(0, 0, chartWidth - 1, chartHeight - 1, 
                (borderColor == -1) ? Chart.Transparent : borderColor, Chart.Transparent, raisedEffect);
        }
        else
        {
            // Already rendered; draw any layers added since
            renderLayers(Integer.MAX_VALUE);
        }
    }

    //
    // Loads the chart background
    //
    private void loadBackground()
    {
        // The first caller, whether getDrawArea, layoutLegend or rendering, fixes the size and
        // background for good.
        if (backgroundLoaded) return;
        // Set before loading, so a wallpaper load failure is not retried on later calls.
        backgroundLoaded = true;

        // Resize the DrawArea to chart size and fill it with the background color.
        drawArea.setSize(chartWidth, chartHeight, 0xffff0000);

        // Load the background wallpaper
        DrawArea wallpaperArea;
        // Short-circuiting skips the sub-area and load for a null or empty name; a failed load
        // leaves only the background color. Modes 1 to 9 merge one copy at that alignment, and
        // anything else, -1 included, tiles.
        if ((wallpaper != null) && (wallpaper.length() > 0) && (wallpaperArea = drawArea.createSubArea(1, 1)).load(wallpaper))
            if (MathUtils.isBetweenInt(1, bgImageMode, 9))
                // Place the wallpaper at the given alignment
                drawArea.merge(wallpaperArea, DrawArea.alignedX(chartWidth, bgImageMode), DrawArea.alignedY(chartHeight,
                    bgImageMode), bgImageMode, 0);
            else
                // Tile the area with the wallpaper
                drawArea.tile(wallpaperArea, 0);
    }
}
