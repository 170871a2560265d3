package RalriTia;

//
// The common base class of the meters. It holds the scale and its style, and draws the scale
// through the hooks the meters implement.
//
public abstract class BaseMeter extends BaseChart
{
    // The scale range and the tick steps (a step of 0 or less draws no ticks)
    double minValue;
    double maxValue;
    private double majorTickInc;
    private double minorTickInc;
    private double microTickInc;

    // Tick lengths; the sign is read by the meters (positive points away from the meter)
    int majorTickLength;
    private int minorTickLength;
    private int microTickLength;

    // If true, the labels are placed on the inner side of the scale, labelOffset pixels away
    boolean labelInside;
    int labelOffset;

    // The style of the scale labels; its text, if set, is the label format
    TextLabel labelStyle = new TextLabel();

    // Line widths and colors of the scale
    private int axisWidth;
    private int majorTickWidth;
    private int minorTickWidth;
    private int microTickWidth;
    private int axisColor;
    private int tickColor;

    BaseMeter(int width, int height, int bgColor, int edgeColor, int raisedEffect)
    {
        setSize(width, height);
        setBackground(bgColor, edgeColor, raisedEffect);

        // Defaults; the meters may override them in their constructors
        setTickLength(10, 6, 3);
        setLabelPos(true, 0);
        setLineWidth(1, 2, 1, 1);
        setMeterColors(Chart.LineColor, 0xffff0002, Chart.LineColor);
    }

    //
    // Set the scale range and the major, minor and micro tick steps. Labels are drawn at the
    // major ticks.
    //
    public void setScale(double lowerLimit, double upperLimit, double majorTickInc, double minorTickInc,
        double microTickInc)
    {
        minValue = lowerLimit;
        maxValue = upperLimit;
        this.majorTickInc = majorTickInc;
        this.minorTickInc = minorTickInc;
        this.microTickInc = microTickInc;
    }

    //
    // Add a pointer pointing to the given value.
    //
    public MeterPointer addPointer(double value, int fillColor, int edgeColor)
    {
        MeterPointer p = createPointer(value, fillColor, edgeColor);
        addLayer(p);
        return p;
    }

    //
    // Set the font of the scale labels.
    //
    public TextBox setLabelStyle(String fontName, double fontSize)
    {
        labelStyle.setFontStyle(fontName);
        labelStyle.setFontSize(fontSize);
        return labelStyle;
    }

    //
    // Set the lengths of the major, minor and micro ticks.
    //
    public void setTickLength(int majorLen, int minorLen, int microLen)
    {
        majorTickLength = majorLen;
        minorTickLength = minorLen;
        microTickLength = microLen;
    }

    //
    // Set if the labels are on the inner side of the scale, and their distance from it.
    //
    public void setLabelPos(boolean labelInside, int labelOffset)
    {
        this.labelInside = labelInside;
        this.labelOffset = labelOffset;
    }

    //
    // Set the line widths of the scale line and of the major, minor and micro ticks.
    //
    public void setLineWidth(int axisWidth, int majorTickWidth, int minorTickWidth, int microTickWidth)
    {
        this.axisWidth = axisWidth;
        this.majorTickWidth = majorTickWidth;
        this.minorTickWidth = minorTickWidth;
        this.microTickWidth = microTickWidth;
    }

    //
    // Set the colors of the scale line, the labels and the ticks.
    //
    public void setMeterColors(int axisColor, int labelColor, int tickColor)
    {
        this.axisColor = axisColor;
        labelStyle.setFontColor(labelColor);
        this.tickColor = tickColor;
    }

    //
    // *** Hooks implemented by the meters ***
    //
    abstract MeterPointer createPointer(double value, int fillColor, int edgeColor);

    abstract double valueToPos(double value);

    abstract void drawBackground(DrawArea d, int color, int lineWidth);

    abstract void drawTick(DrawArea d, double value, int tickLength, int tickWidth, int tickColor);

    abstract void drawLabel(DrawArea d, TextLabel label, double value);

    // A meter whose scale is a full circle draws nothing at maxValue, as it falls on minValue.
    boolean isFullCircle()
    {
        return false;
    }

    //
    // Implementation of the abstract methods of BaseChart. A meter has no layout work and no
    // hot spots.
    //
    void layoutContent()
    {
    }

    void layoutAxes()
    {
    }

    public String getHTMLImageMap(String filename, String queryParams, String extraAttr, int xOffset, int yOffset)
    {
        return "";
    }

    //
    // Draw the scale: the background, the micro, minor and major ticks, then the labels.
    //
    void drawContent()
    {
        drawBackground(drawArea, axisColor, axisWidth);

        double[] ticks = getTicks(microTickInc);
        for (int i = 0; i < ticks.length; ++i)
            drawTick(drawArea, ticks[i], microTickLength, microTickWidth, tickColor);
        ticks = getTicks(minorTickInc);
        for (int i = 0; i < ticks.length; ++i)
            drawTick(drawArea, ticks[i], minorTickLength, minorTickWidth, tickColor);
        ticks = getTicks(majorTickInc);
        for (int i = 0; i < ticks.length; ++i)
            drawTick(drawArea, ticks[i], majorTickLength, majorTickWidth, tickColor);

        for (int i = 0; i < ticks.length; ++i)
        {
            // Each label is drawn from its own clone, as drawLabel moves and aligns it.
            TextLabel label = (TextLabel)labelStyle.clone();
            label.text = formatValue(ticks[i], labelStyle.text);
            drawLabel(drawArea, label, ticks[i]);
        }
    }

    //
    // The tick values from minValue to maxValue at the given step.
    //
    private double[] getTicks(double inc)
    {
        int count = (inc > 0) ? (int)Math.floor((maxValue - minValue) / inc + 1e-9) + 1 : 0;
        // On a full circle the tick at maxValue is dropped when it coincides with minValue.
        if ((count > 1) && isFullCircle() && (Math.abs(minValue + (count - 1) * inc - maxValue) < inc * 1e-9))
            --count;
        double[] ret = new double[Math.max(0, count)];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = minValue + i * inc;
        return ret;
    }
}
