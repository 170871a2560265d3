package RalriTia;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * This class represents the angular axis in a polar chart.
 */
public class AngularAxis
{
    //
    // Internal constructor
    //
    AngularAxis(PolarChart chart, DrawArea d, PatternFormatter formatter)
    {
        // Defaults: the scale runs 0..360, so values read as degrees. It starts at north, ascends
        // clockwise, and labels show "{value}" in bold at size 10.
        _chart = chart;
        _d = d;
        _formatter = formatter;
        _startValue = 0;
        _endValue = 360;
        _angle = 0;
        _reverse = false;
        _labelGap = 10;

        //default label style.
        _labelStyle = new TextLabel();
        _labelStyle.setFontStyle("bold");
        _labelStyle.text = "{value}";
        _labelStyle.setFontSize(10);
    }

    //
    // Text style methods
    //

    /**
     * <p>Sets the text style of the axis labels.</p>
     *
     * @param fontName Font name
     * @param fontHeight Font height
     * @param fontColor Text color
     * @param fontAngle Text angle
     *
     * @return The TextBox object used for the axis labels, which can be used to further
     * customize the labels.
     */
    public TextBox setLabelStyle(String fontName, double fontHeight, int fontColor, double fontAngle)
    {
        _labelStyle.fontName = fontName;
        _labelStyle.fontHeight = fontHeight;
        _labelStyle.fontColor = fontColor;
        _labelStyle.fontAngle = fontAngle;
        // The returned object is the shared label style; later changes through it apply to every
        // label drawn afterwards.
        return _labelStyle;
    }

    /**
     * <p>Sets the text style of the axis labels, using a text angle of 0.</p>
     *
     * @param fontName Font name
     * @param fontHeight Font height
     * @param fontColor Text color
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabelStyle(String fontName, double fontHeight, int fontColor)
    {
        return setLabelStyle(fontName, fontHeight, fontColor, 0);
    }

    /**
     * <p>Sets the text style of the axis labels, using the default text color and a text
     * angle of 0.</p>
     *
     * @param fontName Font name
     * @param fontHeight Font height
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabelStyle(String fontName, double fontHeight)
    {
        return setLabelStyle(fontName, fontHeight, -65534);
    }

    /**
     * <p>Sets the font of the axis labels, using a font height of 10.</p>
     *
     * @param fontName Font name
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabelStyle(String fontName)
    {
        return setLabelStyle(fontName, 10);
    }

    /**
     * <p>Sets the axis labels to the "bold" font with a font height of 10.</p>
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabelStyle()
    {
        return setLabelStyle("bold");
    }

    /**
     * <p>Sets the gap from the labels to the axis.</p>
     *
     * @param gap The gap between the axis and the labels (in pixels).
     */
    public void setLabelGap(int gap)
    {
        _labelGap = gap;
    }

    //
    // Axis Position Methods
    //

    /**
     * <p>Sets the angle corresponding to the start of the axis scale.</p>
     *
     * <p>The angle is measured starting from the north direction (12 o'clock position) in
     * clockwise direction.</p>
     *
     * @param angle The angle corresponding to the start of the axis scale.
     */
    public void setAngle(double angle)
    {
        _angle = angle;
    }

    /**
     * <p>Controls the direction of the axis scale. The default is ascending in clockwise
     * direction.</p>
     *
     * @param reverse If false, the axis scale is ascending in the clockwise direction. If true,
     * it is ascending in the counter-clockwise direction.
     */
    public void setReverse(boolean reverse)
    {
        _reverse = reverse;
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#setReverse(boolean)} with the argument
     * set to true.</p>
     */
    public void setReverse()
    {
        setReverse(true);
    }

    //
    // Methods for setting axis labels
    //

    /**
     * <p>Sets the axis labels. The labels are placed at the values 0, 1, 2, ... and the axis
     * scale runs from 0 to the number of labels.</p>
     *
     * @param labels The labels to be displayed on the axis.
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabels(String[] labels)
    {
        // A null or empty array leaves the scale and the existing labels unchanged.
        if ((null != labels) && (labels.length > 0))
        {
            _startValue = 0;
            // The scale ends at the label count, not count - 1, so the last label does not land on
            // the same angle as label 0. Example: 4 labels go at 0°, 90°, 180° and 270°.
            _endValue = labels.length;

            _labels.clear();
            for (int i = 0; i < labels.length; ++i)
                addLabel(i, labels[i]);
        }
        return _labelStyle;
    }

    /**
     * <p>Sets the axis labels from numbers. Each number is formatted using the format string
     * and placed at the values 0, 1, 2, ... The axis scale runs from 0 to the number of
     * labels.</p>
     *
     * @param labels The numbers to be used as labels. Values of 1.7E308 produce empty labels.
     * @param formatString The format string. If null or empty, "{value}" is used.
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabels(double[] labels, String formatString)
    {
        if ((null != labels) && (labels.length > 0))
        {
            // The data range is from 0 to the length of the labels array
            _startValue = 0;
            _endValue = labels.length;

            // Resolve the format string to the default if necessary
            if (MathUtils.isNullOrEmpty(formatString))
                formatString = "{value}";

            _labels.clear();
            for (int i = 0; i < labels.length; ++i)
            {
                // Values equal to 1.7E308 store an empty label, which collectTicks skips, so that
                // position gets no tick.
                if (labels[i] != Chart.NoValue)
                {
                    // Add the formatted label
                    addLabel(i, substituteValue(formatString, labels[i], true));
                } else
                    addLabel(i, "");
            }
        }
        return _labelStyle;
    }

    /**
     * <p>Sets the axis labels from numbers using the default format "{value}".</p>
     *
     * @param labels The numbers to be used as labels.
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabels(double[] labels)
    {
        return setLabels(labels, null);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#setLabels(double[],String)}.</p>
     *
     * @param labels The numbers to be used as labels.
     * @param formatString The format string.
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabels2(double[] labels, String formatString)
    {
        return setLabels(labels, formatString);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#setLabels(double[])}.</p>
     *
     * @param labels The numbers to be used as labels.
     *
     * @return The TextBox object used for the axis labels.
     */
    public TextBox setLabels2(double[] labels)
    {
        return setLabels(labels);
    }

    /**
     * <p>Adds a label to the axis.</p>
     *
     * @param value The axis value where the label should be added.
     * @param label The label. A null label is stored as an empty string.
     */
    public void addLabel(double value, String label)
    {
        // Positions are keyed by exact Double value; adding a label at an existing position
        // replaces it.
        _labels.put(new Double(value), null == label ? "" : label);
    }

    //
    // Axis Scale Methods
    //

    /**
     * <p>Sets the axis to use a linear scale with the given labels spread evenly from the
     * start value towards the end value.</p>
     *
     * @param startValue The start value of the axis.
     * @param endValue The end value of the axis.
     * @param labels The labels to be displayed on the axis.
     */
    public void setLinearScale(double startValue, double endValue, String[] labels)
    {
        _startValue = startValue;
        _endValue = endValue;
        _labels.clear();
        // Unlike setLabels, null or empty labels still clear the existing ones and reset the
        // range.
        if (!((null != labels) && (labels.length > 0)))
            return;

        // Example: 0..360 with 4 labels gives positions 0, 90, 180 and 270; endValue itself gets
        // no label.
        double increment = (endValue - startValue) / labels.length;

        for (int i = 0; i < labels.length; ++i)
            addLabel(startValue + increment * i, labels[i]);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#setLinearScale(double,double,String[])}.</p>
     *
     * @param startValue The start value of the axis.
     * @param endValue The end value of the axis.
     * @param labels The labels to be displayed on the axis.
     */
    public void setLinearScale2(double startValue, double endValue, String[] labels)
    {
        setLinearScale(startValue, endValue, labels);
    }

    /**
     * <p>Sets the axis to use a linear scale with the given major and minor tick
     * increments. Major ticks get labels formatted with the label format; minor ticks have
     * no labels.</p>
     *
     * @param startValue The start value of the axis.
     * @param endValue The end value of the axis.
     * @param majorTickInc Major tick increment. If 0 or 1.7E308, the existing labels are kept.
     * @param minorTickInc Minor tick increment. If 0, there are no minor ticks.
     */
    public void setLinearScale(double startValue, double endValue, double majorTickInc, double minorTickInc)
    {
        // The axis start and end values
        _startValue = startValue;
        _endValue = endValue;

        // Without a major tick increment, the existing ticks and labels are kept
        if ((majorTickInc == 0) || (majorTickInc == Chart.NoValue))
            return;

        // Clear the existing ticks and labels
        _labels.clear();

        // Ensure startValue is less than endValue
        if (startValue > endValue)
        {
            // The swap affects only the tick loop; _startValue and _endValue keep the caller's
            // order, so a descending scale still maps in reverse.
            double temp = startValue;
            startValue = endValue;
            endValue = temp;
        }

        // The major tick increment is at least 1/2000 of the axis range.
        double majorInc = Math.max((endValue - startValue) / 2000, Math.abs(majorTickInc));

        // The minor tick increment is at least 1/10000 of the axis range. If the minor tick
        // increment is 0, there are no minor ticks.
        double minorInc = 0;
        if (minorTickInc != 0)
            minorInc = Math.max((endValue - startValue) / 10000, Math.abs(minorTickInc));

        // Add the major and minor ticks (with a tiny tolerance for rounding error)
        double tinyInc = majorInc * 0.0001;
        // Ticks stop short of endValue, since endValue maps to the same angle as startValue on a
        // full circle. tinyInc (1/10000 of a major step) keeps rounding error from adding a tick
        // at the end. Because majorInc is at least 1/2000 of the range, there are at most 2000
        // major ticks.
        for (double i0 = startValue; i0 < endValue - tinyInc; i0 += majorInc)
        {
            // "^" marks a major tick whose label is formatted from its value
            addLabel(i0, "^");

            // Adds the minor ticks if necessary
            if (minorInc != 0)
            {
                // Example: range 0..100, major 25, minor 5. Majors go at 0, 25, 50, 75 and minors
                // at 5, 10, 15, 20, 30, and so on. A minor never lands on the next major.
                for (double j = i0; j + minorInc < i0 + majorInc - tinyInc; j += minorInc)
                    addLabel(j + minorInc, "-");
            }
        }
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#setLinearScale(double,double,double,double)}
     * without minor ticks.</p>
     *
     * @param startValue The start value of the axis.
     * @param endValue The end value of the axis.
     * @param majorTickInc Major tick increment
     */
    public void setLinearScale(double startValue, double endValue, double majorTickInc)
    {
        setLinearScale(startValue, endValue, majorTickInc, 0);
    }

    /**
     * <p>Sets the start and end values of the axis, keeping the existing ticks and
     * labels.</p>
     *
     * @param startValue The start value of the axis.
     * @param endValue The end value of the axis.
     */
    public void setLinearScale(double startValue, double endValue)
    {
        setLinearScale(startValue, endValue, 0, 0);
    }

    /**
     * valueToAngle is below 360, but rounding can still give 360. For example 359.6 becomes 360,
     * which drawTickLabels treats like 0.
     */
    final int roundedAngle(double d)
    {
        return (int) Math.round(valueToAngle(d));
    }

    /**
     * Maps a value to degrees clockwise from north, in [0, 360). Example: range 0..4, _angle 0,
     * value 1 gives 90; with _reverse it gives 270. A zero-width range divides by zero.
     */
    final double valueToAngle(double value)
    {
        double d = (value - _startValue) / (_endValue - _startValue) * 360;
        if (_reverse)
            return MathUtils.positiveMod(_angle - d, 360);
        else
            return MathUtils.positiveMod(_angle + d, 360);
    }

    /**
     * The inverse of valueToAngle. Example: range 0..4, _angle 0, angle 90 gives 1.
     */
    final double angleToValue(double angle)
    {
        if (_reverse)
            angle = MathUtils.positiveMod(_angle - angle, 360);
        else
            angle = MathUtils.positiveMod(angle - _angle, 360);
        return angle / 360 * (_endValue - _startValue) + _startValue;
    }

    final boolean isClockwise()
    {
        // ">" binds tighter than "^". The result is true when exactly one of _reverse and a
        // descending range (start > end) holds. Drawing code uses it to swap the start and end
        // angles.
        return _reverse ^ _startValue > _endValue;
    }

    private String getLabel(double pos)
    {
        return (String) _labels.get(new Double(pos));
    }

    final String formatTick(double tick)
    {
        return formatLabel(getLabel(tick), tick, true);
    }

    /**
     * Label markers: "^" is formatted from the label style text. A leading "-" or "~" is a marker,
     * and the rest of the label is the text. "-~" or "~~" yields text only when alignmentMarks is
     * true, otherwise null. "\-" or "\~" (and "-\~" or "~\~") escape the marker character. A lone
     * "-" yields "", which callers treat as no text.
     */
    private String formatLabel(String label, double tick, boolean alignmentMarks)
    {
        if (MathUtils.isNullOrEmpty(label))
            return null;

        // "^" is expanded at display time, so a later change to the label style text also applies
        // to ticks created earlier.
        if (label.equals("^"))
            return substituteValue(_labelStyle.text, tick, false);

        char firstChar = label.charAt(0);
        char secondChar = label.length() > 1 ? label.charAt(1) : 0;
        if ((firstChar != '-') && (firstChar != '~'))
        {
            // The backslash is dropped only when it escapes a marker; any other leading "\" stays
            // in the text.
            if ((firstChar == '\\') && ((secondChar == '-') || (secondChar == '~')))
                return label.substring(1);
            else
                return label;
        }
        else if (secondChar == '~')
        {
            // Hidden label - not even the tick is shown
            if (alignmentMarks)
                return label.substring(2);
            else
                return null;
        }
        else if ((secondChar == '\\') && (label.length() > 2) && (label.charAt(2) == '~'))
            return label.substring(2);
        else
            return label.substring(1);
    }

    /**
     * <p>Returns the tick positions on the axis.</p>
     *
     * @return The tick positions on the axis.
     */
    public double[] getTicks()
    {
        return collectTicks(true, true);
    }

    /**
     * majorTick false drops labels led by "-". hiddenLabel false drops labels led by "~". Ticks
     * come out ascending in key order.
     */
    final double[] collectTicks(boolean majorTick, boolean hiddenLabel)
    {
        double[] ret = new double[_labels.size()];
        int count = 0;
        for (Iterator it = _labels.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry e = (Map.Entry) it.next();
            String label = (String) e.getValue();
            // Empty labels and "~~" labels never give a tick, whatever the flags say.
            if (MathUtils.isNullOrEmpty(label) || label.startsWith("~~"))
                continue;
            char firstChar = label.charAt(0);
            if ((!majorTick && (firstChar == '-')) || (!hiddenLabel && (firstChar == '~')))
                continue;

            ret[count++] = ((Double) e.getKey()).doubleValue();
        }

        // The array is trimmed only when some labels were skipped.
        if (count == ret.length)
            return ret;
        else
        {
            double[] ret2 = new double[count];
            System.arraycopy(ret, 0, ret2, 0, count);
            return ret2;
        }
    }

    //
    // Zones on the angular axis
    //
    private static final class Zone
    {
        /**
         * Radii here are radial-axis values, or 1.7E308, and are converted to pixels only when
         * drawn.
         */
        double startValue;
        double endValue;
        double innerRadius;
        double outerRadius;
        int fillColor;
        int edgeColor;

        Zone(double startValue, double endValue, double innerRadius, double outerRadius, int fillColor,
            int edgeColor)
        {
            this.startValue = startValue;
            this.endValue = endValue;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.fillColor = fillColor;
            this.edgeColor = edgeColor;
        }
    }

    /**
     * <p>Adds a zone on the axis with the specified value range.</p>
     *
     * @param startValue The start value of the zone on the axis.
     * @param endValue The end value of the zone on the axis.
     * @param innerRadius The inner radius of the zone as a radial axis value, or 1.7E308 for
     * the center.
     * @param outerRadius The outer radius of the zone as a radial axis value, or 1.7E308 for
     * the full radius.
     * @param fillColor The fill color of the zone.
     * @param edgeColor The edge color of the zone. If -1, the fill color is used.
     */
    public void addZone(double startValue, double endValue, double innerRadius, double outerRadius,
        int fillColor, int edgeColor)
    {
        // -1 is resolved to the fill color here, so a Zone always holds a concrete edge color.
        if (edgeColor == -1)
            edgeColor = fillColor;
        _zones.addElement(new Zone(startValue, endValue, innerRadius, outerRadius, fillColor, edgeColor));
    }

    /**
     * <p>Adds a zone on the axis with the specified value range. The edge color is the same
     * as the fill color.</p>
     *
     * @param startValue The start value of the zone on the axis.
     * @param endValue The end value of the zone on the axis.
     * @param innerRadius The inner radius of the zone.
     * @param outerRadius The outer radius of the zone.
     * @param fillColor The fill color of the zone.
     */
    public void addZone(double startValue, double endValue, double innerRadius, double outerRadius,
        int fillColor)
    {
        addZone(startValue, endValue, innerRadius, outerRadius, fillColor, -1);
    }

    /**
     * <p>Adds a zone on the axis with the specified value range, spanning the full radius.</p>
     *
     * @param startValue The start value of the zone on the axis.
     * @param endValue The end value of the zone on the axis.
     * @param fillColor The fill color of the zone.
     * @param edgeColor The edge color of the zone.
     */
    public void addZone(double startValue, double endValue, int fillColor, int edgeColor)
    {
        addZone(startValue, endValue, Chart.NoValue, Chart.NoValue, fillColor, edgeColor);
    }

    /**
     * <p>Adds a zone on the axis with the specified value range, spanning the full radius.
     * The edge color is the same as the fill color.</p>
     *
     * @param startValue The start value of the zone on the axis.
     * @param endValue The end value of the zone on the axis.
     * @param fillColor The fill color of the zone.
     */
    public void addZone(double startValue, double endValue, int fillColor)
    {
        addZone(startValue, endValue, Chart.NoValue, Chart.NoValue, fillColor, -1);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#addZone(double,double,int,int)}.</p>
     *
     * @param startValue The start value of the zone on the axis.
     * @param endValue The end value of the zone on the axis.
     * @param fillColor The fill color of the zone.
     * @param edgeColor The edge color of the zone.
     */
    public void addZone2(double startValue, double endValue, int fillColor, int edgeColor)
    {
        addZone(startValue, endValue, Chart.NoValue, Chart.NoValue, fillColor, edgeColor);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#addZone(double,double,int)}.</p>
     *
     * @param startValue The start value of the zone on the axis.
     * @param endValue The end value of the zone on the axis.
     * @param fillColor The fill color of the zone.
     */
    public void addZone2(double startValue, double endValue, int fillColor)
    {
        addZone(startValue, endValue, Chart.NoValue, Chart.NoValue, fillColor, -1);
    }

    //
    // AngularAxis Image Map
    //

    /**
     * <p>Generates an HTML image map with one hot spot for each tick on the axis.</p>
     *
     * <p>The format strings can use the variables {value} (the tick value) and {label} (the
     * tick label), as well as the variables supported by the chart.</p>
     *
     * @param hrefFormat The format of the hot spot URL. If it is "{disable}", null is returned.
     * @param toolTipFormat The format of the query parameters. If null, "value={value}&label={label}"
     * is used.
     * @param shapeFormat The format of the extra attributes of the hot spots.
     * @param xOffset The x offset added to the hot spot coordinates.
     * @param yOffset The y offset added to the hot spot coordinates.
     *
     * @return The HTML image map of the ticks on the axis.
     */
    public String getHTMLImageMap(String hrefFormat, String toolTipFormat, String shapeFormat,
        int xOffset, int yOffset)
    {
        // Adjust positions by offsets
        xOffset += _chart.getCenterX();
        yOffset += _chart.getCenterY();

        // Disable the image map
        if ((null != hrefFormat) && (hrefFormat.equals("{disable}")))
            return null;

        // Include the default query format string if not provided
        hrefFormat = DateUtils.appendQuery(hrefFormat, DateUtils.replaceDefault(toolTipFormat,
            defaultFormat()));

        // Calculate the region for the tick labels
        int labelWidth = (int) Math.round(_labelStyle.getFontWidth());
        // Each tick's hot spot runs from the chart radius out past the labels, allowing two
        // label-font widths beyond the gap.
        int radius = _chart.getRadius() + _labelGap + labelWidth * 2;
        int polarRadius = _chart.getRadius();

        StringBuffer ret = new StringBuffer();

        double[] tickLabels = getTicks();
        for (int i = 0; i < tickLabels.length; ++i)
        {
            // The angle of the tick
            double endAngle = Math.toRadians(valueToAngle(tickLabels[i]));

            // The angles of the neighbouring ticks
            double startAngle = Math.toRadians(valueToAngle(tickLabels[(i > 0) ? i - 1 : tickLabels.length
                - 1]));
            // The first tick's previous neighbour is the last tick and the last tick's next is the
            // first. With a single tick, both neighbours are the tick itself.
            double endAngle2 = Math.toRadians(valueToAngle(tickLabels[(i < (tickLabels.length - 1)) ? i + 1
                : 0]));

            // Swap the neighbours if the axis runs the other way
            if (isClockwise())
            {
                double tempAngle = startAngle;
                startAngle = endAngle2;
                endAngle2 = tempAngle;
            }
            // Each hot spot is bounded by DateUtils.midAngle between the tick and each neighbour.
            double cos1Angle = endAngle;
            double sin1Angle = endAngle;
            cos1Angle = DateUtils.midAngle(startAngle, cos1Angle);
            sin1Angle = DateUtils.midAngle(sin1Angle, endAngle2);

            int[] polygon = null;
            if (_chart.isPolygonGrid())
            {
                // With a polygon grid the hot spot has six corners: the outer boundary, the tick
                // and the other boundary, then the same three at the chart radius in reverse. y is
                // negated for screen coordinates.
                double a = Math.sin(endAngle);
                double b = Math.cos(endAngle);
                double c = Math.sin(cos1Angle);
                double d = Math.cos(cos1Angle);
                double e = Math.sin(sin1Angle);
                double f = Math.cos(sin1Angle);

                // Outer points from the first to the second boundary, then inner points back
                polygon = new int[] {(int) Math.round(radius * c), -(int) Math.round(radius * d),
                    (int) Math.round(radius * a), -(int) Math.round(radius * b),
                    (int) Math.round(radius * e), -(int) Math.round(radius * f),
                    (int) Math.round(polarRadius * e), -(int) Math.round(polarRadius * f),
                    (int) Math.round(polarRadius * a), -(int) Math.round(polarRadius * b),
                    (int) Math.round(polarRadius * c), -(int) Math.round(polarRadius * d)
                };
            } else {
                polygon = DateUtils.arcPoints(radius, radius, polarRadius, polarRadius, cos1Angle, sin1Angle);
            }

            // Shift the polygon by the offsets
            String boundary = DateUtils.areaCoords(polygon, xOffset, yOffset);

            DateUtils.appendAreaTag(ret, boundary, expandTemplate(hrefFormat, tickLabels[i], 2),
                expandTemplate(shapeFormat, tickLabels[i], 1));
        }
        return ret.toString();
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#getHTMLImageMap(String,String,String,int,int)}
     * with zero offsets.</p>
     *
     * @param hrefFormat The format of the hot spot URL.
     * @param toolTipFormat The format of the query parameters.
     * @param shapeFormat The format of the extra attributes of the hot spots.
     *
     * @return The HTML image map of the ticks on the axis.
     */
    public String getHTMLImageMap(String hrefFormat, String toolTipFormat, String shapeFormat)
    {
        return getHTMLImageMap(hrefFormat, toolTipFormat, shapeFormat, 0, 0);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#getHTMLImageMap(String,String,String,int,int)}
     * without extra attributes and with zero offsets.</p>
     *
     * @param hrefFormat The format of the hot spot URL.
     * @param toolTipFormat The format of the query parameters.
     *
     * @return The HTML image map of the ticks on the axis.
     */
    public String getHTMLImageMap(String hrefFormat, String toolTipFormat)
    {
        return getHTMLImageMap(hrefFormat, toolTipFormat, null, 0, 0);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#getHTMLImageMap(String,String,String,int,int)}
     * with the default query format, no extra attributes and zero offsets.</p>
     *
     * @param hrefFormat The format of the hot spot URL.
     *
     * @return The HTML image map of the ticks on the axis.
     */
    public String getHTMLImageMap(String hrefFormat)
    {
        return getHTMLImageMap(hrefFormat, null, null, 0, 0);
    }

    /**
     * <p>Generates an HTML image map for the axis, dividing the axis ring into slices.</p>
     *
     * <p>The format strings can use the variables {value} (the axis value at the middle of
     * the slice) and {label}, as well as the variables supported by the chart.</p>
     *
     * @param slices The number of slices. At least 2 slices are used.
     * @param swidth The width of the ring, centered on the axis.
     * @param hrefFormat The format of the hot spot URL. If it is "{disable}", null is returned.
     * @param toolTipFormat The format of the query parameters. If null, "value={value}&label={label}"
     * is used.
     * @param shapeFormat The format of the extra attributes of the hot spots.
     * @param xOffset The x offset added to the hot spot coordinates.
     * @param yOffset The y offset added to the hot spot coordinates.
     *
     * @return The HTML image map of the axis.
     */
    public String getAxisImageMap(int slices, int swidth, String hrefFormat, String toolTipFormat,
        String shapeFormat, int xOffset, int yOffset)
    {
        // Operate with at least 2 slices
        slices = Math.max(2, slices);

        // Adjust positions by offsets
        xOffset += _chart.getCenterX();
        yOffset += _chart.getCenterY();

        // Disable the image map
        if ((null != hrefFormat) && (hrefFormat.equals("{disable}")))
            return null;

        // Include the default query format string if not provided
        hrefFormat = DateUtils.appendQuery(hrefFormat, DateUtils.replaceDefault(toolTipFormat,
            defaultFormat()));

        // The outer and inner radii of the ring
        int outerR = _chart.getRadius() + swidth / 2;
        // The ring is centered on the chart radius. Example: radius 100 and swidth 10 give 105 and
        // 95; with swidth 11 they give 105 and 94.
        int innerR = outerR - swidth;

        StringBuffer ret = new StringBuffer();

        // Values are rounded to 1/10000 of the axis range per slice.
        double minorTickInc = Math.abs(_endValue - _startValue) / (10000 * slices);

        // Slices start at _angle and split the full circle evenly. Example: 4 slices start at
        // _angle + 0, 90, 180 and 270.
        for (int i = 0; i < slices; ++i)
        {
            // The start angle of the slice
            double startAngle = _angle + 360.0 * i / slices;

            // The end angle of the slice
            double endAngle = MathUtils.positiveMod(startAngle + 360.0 / slices, 360);

            // Round-off the value at the middle of the slice
            double value = MathUtils.snapToInteger(angleToValue(startAngle + 360.0 / slices / 2.0), minorTickInc);

            int[] polygon = DateUtils.arcPoints(outerR, outerR, innerR, innerR, Math.toRadians(startAngle),
                Math.toRadians(endAngle));
            String boundary = DateUtils.areaCoords(polygon, xOffset, yOffset);

            DateUtils.appendAreaTag(ret, boundary, expandTemplate(hrefFormat, value, 2), expandTemplate(
                shapeFormat, value, 1));
        }
        return ret.toString();
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#getAxisImageMap(int,int,String,String,String,int,int)}
     * with zero offsets.</p>
     *
     * @param slices The number of slices.
     * @param swidth The width of the ring.
     * @param hrefFormat The format of the hot spot URL.
     * @param toolTipFormat The format of the query parameters.
     * @param shapeFormat The format of the extra attributes of the hot spots.
     *
     * @return The HTML image map of the axis.
     */
    public String getAxisImageMap(int slices, int swidth, String hrefFormat, String toolTipFormat,
        String shapeFormat)
    {
        return getAxisImageMap(slices, swidth, hrefFormat, toolTipFormat, shapeFormat, 0, 0);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#getAxisImageMap(int,int,String,String,String,int,int)}
     * without extra attributes and with zero offsets.</p>
     *
     * @param slices The number of slices.
     * @param swidth The width of the ring.
     * @param hrefFormat The format of the hot spot URL.
     * @param toolTipFormat The format of the query parameters.
     *
     * @return The HTML image map of the axis.
     */
    public String getAxisImageMap(int slices, int swidth, String hrefFormat, String toolTipFormat)
    {
        return getAxisImageMap(slices, swidth, hrefFormat, toolTipFormat, null, 0, 0);
    }

    /**
     * <p>Same as {@link RalriTia.AngularAxis#getAxisImageMap(int,int,String,String,String,int,int)}
     * with the default query format, no extra attributes and zero offsets.</p>
     *
     * @param slices The number of slices.
     * @param swidth The width of the ring.
     * @param hrefFormat The format of the hot spot URL.
     *
     * @return The HTML image map of the axis.
     */
    public String getAxisImageMap(int slices, int swidth, String hrefFormat)
    {
        return getAxisImageMap(slices, swidth, hrefFormat, null, null, 0, 0);
    }

    //
    // Internal utility methods
    //

    // Draw the tick labels
    final void drawTickLabels(int centerX, int centerY, int radius)
    {
        double[] ticks = getTicks();
        // Nothing is drawn with a transparent label color
        if (_labelStyle.fontColor == Chart.Transparent)
            return;

        for (int i = 0; i < ticks.length; ++i)
        {
            // Obtain the raw label and format it
            String rawLabel = getLabel(ticks[i]);
            if (MathUtils.isNullOrEmpty(rawLabel))
                continue;

            String label = formatLabel(rawLabel, ticks[i], false);
            if (MathUtils.isNullOrEmpty(label))
                continue;

            // Each label is drawn from its own clone, so setting text, alignment and position
            // never changes the shared _labelStyle.
            TextLabel d = (TextLabel) _labelStyle.clone();
            d.text = label;

            // Adjust the alignment code according to the angle
            double angle = roundedAngle(ticks[i]);
            int alignment;
            // Rounded angles fall into sectors: 10° windows around 0° and 180°, 60° windows around
            // 90° and 270°, and 55° sectors between. 355..360 shares the code used for 0..5.
            if (angle < 5)
                alignment = Chart.BottomCenter;
            else if (angle < 60)
                alignment = Chart.BottomLeft;
            else if (angle < 120)
                alignment = Chart.Left;
            else if (angle < 175)
                alignment = Chart.TopLeft;
            else if (angle < 185)
                alignment = Chart.TopCenter;
            else if (angle < 240)
                alignment = Chart.TopRight;
            else if (angle < 300)
                alignment = Chart.Right;
            else if (angle < 355)
                alignment = Chart.BottomRight;
            else
                alignment = Chart.BottomCenter;

            // Labels sit radius + _labelGap from the center along the tick direction. At 90° the
            // anchor is (centerX + radius + _labelGap, centerY).
            double angleInRads = Math.toRadians(angle);

            // Draw the text
            double x = centerX + (radius + _labelGap) * Math.sin(angleInRads);
            double y = centerY - (radius + _labelGap) * Math.cos(angleInRads);

            d.alignment = alignment;
            d.setPos((int) x, (int) y);
            d.draw(_d);
        }
    }

    // Draw the zones
    final void drawZones(int centerX, int centerY, int radius, boolean polygonGrid)
    {
        if (!polygonGrid)
        {
            // Draw the zones
            for (int i = 0; i < _zones.size(); ++i)
            {
                Zone z = (Zone) _zones.elementAt(i);
                // 1.7E308 radii mean the center for inner and the full chart radius for outer;
                // other values go through the radial axis.
                int innerRadius = ((z.innerRadius == Chart.NoValue) ? 0 : _chart.radialAxis().getPixel(
                    z.innerRadius));

                int outerRadius = ((z.outerRadius == Chart.NoValue) ? radius : _chart.radialAxis().getPixel(
                    z.outerRadius));

                // Both branches draw the same zone; only the order of the two angles passed to
                // fillRing changes with isClockwise.
                if (isClockwise())
                    _d.fillRing(centerX, centerY, innerRadius, innerRadius, outerRadius, outerRadius, 
                        valueToAngle(z.endValue), valueToAngle(z.startValue), z.edgeColor, z.fillColor);
                else
                    _d.fillRing(centerX, centerY, innerRadius, innerRadius, outerRadius, outerRadius, 
                        valueToAngle(z.startValue), valueToAngle(z.endValue), z.edgeColor, z.fillColor);
            }
        } else {
            // Only visible major ticks are grid corners. Labels led by "-" or "~" are left out, so
            // zone edges follow the same straight segments as the polygon grid.
            double[] ticks = collectTicks(false, false);

            for (int i = 0; i < _zones.size(); ++i)
            {
                Zone z = (Zone) _zones.elementAt(i);
                // Zone values outside the axis range are folded back into it so they can be found
                // among the ticks.
                double startValue = wrapValue(z.startValue);
                double endValue = wrapValue(z.endValue);

                // Collect the edge points for the ring
                int pointCount = 0;
                // At most one point per tick, plus one edge point each for an off-tick start and
                // end.
                double[] x = new double[ticks.length + 2];
                double[] y = new double[ticks.length + 2];

                // binarySearch needs ticks sorted ascending. This holds because collectTicks reads
                // the keys of the TreeMap _labels in order.
                int startPos = Arrays.binarySearch(ticks, startValue);
                if (startPos < 0)
                {
                    // A value past the last tick has an insertion point of ticks.length; the
                    // modulo wraps it to tick 0, so the edge runs from the last tick back to the
                    // first.
                    startPos = (-startPos - 1) % ticks.length;
                    pointCount = addArcPoint(valueToAngle(ticks[(startPos + ticks.length - 1) % ticks.length]),
                        valueToAngle(startValue), valueToAngle(ticks[startPos]), x, y, pointCount);
                }

                int endPos = Arrays.binarySearch(ticks, endValue);
                boolean endFace = false;
                if (endPos < 0)
                {
                    endPos = (-endPos - 1) % ticks.length;
                    endFace = true;
                }

                // If the zone wraps around within one tick interval, go round the whole axis first
                boolean needTick = !((startPos == endPos) && (endValue < startValue));
                while (true)
                {
                    if (needTick)
                    {
                        // The loop stops at the first tick that is not before the end. It closes
                        // with either an edge point at endValue, when the end is off a tick, or
                        // the end tick itself.
                        if (startPos == endPos)
                        {
                            if (endFace)
                                pointCount = addArcPoint(valueToAngle(ticks[(startPos + ticks.length - 1)
                                    % ticks.length]), valueToAngle(endValue), valueToAngle(ticks[startPos]), x, y,
                                    pointCount);
                            else
                            {
                                double tickAngle = Math.toRadians(valueToAngle(ticks[endPos]));
                                x[pointCount] = Math.sin(tickAngle);
                                y[pointCount++] = -Math.cos(tickAngle);
                            }
                            break;
                        }
                    }
                    double tickAngle = Math.toRadians(valueToAngle(ticks[startPos]));
                    x[pointCount] = Math.sin(tickAngle);
                    y[pointCount++] = -Math.cos(tickAngle);
                    startPos = (startPos + 1) % ticks.length;
                    needTick = true;
                }

                // Draw the ring from the edge points
                int innerRadius = ((z.innerRadius == Chart.NoValue) ? 0 : _chart.radialAxis().getPixel(
                    z.innerRadius));
                int outerRadius = ((z.outerRadius == Chart.NoValue) ? radius : _chart.radialAxis().getPixel(
                    z.outerRadius));

                double[] realX;
                double[] realY;
                // A zone from the center is drawn as a pie: the edge points followed by the
                // center.
                if (innerRadius == 0) {
                    // Pie
                    realX = new double[pointCount + 1];
                    realY = new double[pointCount + 1];

                    for (int i0 = 0; i0 < pointCount; ++i0) {
                        realX[i0] = centerX + x[i0] * outerRadius;
                        realY[i0] = centerY + y[i0] * outerRadius;
                    }
                    realX[pointCount] = centerX;
                    realY[pointCount] = centerY;
                } else {
                    // Ring
                    realX = new double[pointCount * 2];
                    realY = new double[pointCount * 2];
                    // Outer points go forward and inner points are stored in reverse, so the ring
                    // outline runs out along one edge and back along the other without crossing
                    // itself.
                    for (int i0 = 0; i0 < pointCount; ++i0) {
                        realX[i0] = centerX + x[i0] * outerRadius;
                        realY[i0] = centerY + y[i0] * outerRadius;
                        realX[realX.length - i0 - 1] = centerX + x[i0] * innerRadius;
                        realY[realY.length - i0 - 1] = centerY + y[i0] * innerRadius;
                    }
                }
                _d.polygon(realX, realY, z.edgeColor, z.fillColor);
            }
        }
    }

    /**
     * Example for range 0..360: 400 becomes 40 and -30 becomes 330. For a descending range the
     * modulo is taken from the smaller end.
     */
    private double wrapValue(double value)
    {
        if (MathUtils.isBetweenDouble(_startValue, value, _endValue))
            return value;
        else
        {
            double btm = Math.min(_startValue, _endValue);
            return MathUtils.positiveMod(value - btm, Math.abs(_endValue - _startValue)) + btm;
        }
    }

    private int addArcPoint(double cornerAngle, double startAngle, double tickAngle, double[] x,
        double[] y, int pointCount)
    {
        // The point is only added if the angle between the neighbouring ticks is at most
        // 180 degrees.
        double ra = MathUtils.positiveMod(isClockwise() ? (startAngle - tickAngle) : (tickAngle - startAngle),
            360);
        double rb = MathUtils.positiveMod(isClockwise() ? (cornerAngle - tickAngle) : (tickAngle - cornerAngle),
            360);
        // Example: the previous tick is at 0°, the next at 90°, and startAngle is 45°,
        // counter-clockwise. Then rb = 90, ra = 45, and c = cos45°/cos0° ≈ 0.707. That is the
        // midpoint (0.5, -0.5) of the chord from (0, -1) to (1, 0).
        if (rb <= 180)
        {
            // The point lies on the straight edge between the two ticks, at the given angle.
            // Its distance from the center is cos(rb/2)/cos(rb/2-ra) of the tick distance.
            double c = Math.cos(Math.toRadians(rb / 2)) / Math.cos(Math.toRadians(rb / 2 - ra));
            // Points are unit-scale (sin, -cos) offsets; the caller multiplies them by the zone
            // radius. y is negated because screen y grows downward.
            x[pointCount] = c * Math.sin(Math.toRadians(startAngle));
            y[pointCount++] = -c * Math.cos(Math.toRadians(startAngle));
        }
        return pointCount;
    }

    // Substitute the value into the format string
    private String substituteValue(String formatString, double value, boolean needEscape)
    {
        if (MathUtils.isNullOrEmpty(formatString))
            return null;

        // Returns null for a null or empty format. Only {value} is filled in here; the rest is
        // left to expandVariables.
        AttributeSink x = new AttributeSink(formatString, 0);
        String variable;
        while ((variable = x.nextCommand()) != null)
        {
            if (variable.equals("value"))
                x.setTagValue(_formatter.format(x.getParam(), value));
        }
        String ret = x.expandVariables(_formatter);
        // A formatted number can start with "-", which formatLabel would read as a minor-tick
        // marker and strip. The "\" prefix keeps it literal, and formatLabel removes it again. For
        // example, value -5 with "{value}" is stored as "\-5" and shown as "-5". No prefix is
        // added when the format string itself starts with "-", so that marker still applies.
        if (needEscape && (ret.length() > 0) && (ret.charAt(0) == '-') && (formatString.charAt(0) != '-'))
        {
            // Precede with a "\" to force it to be literal if the first character is a "-"
            ret = new StringBuffer("\\").append(ret).toString();
        }
        return ret;
    }

    // Expand a template
    private String expandTemplate(String s, double tickValue, int rule)
    {
        // {value} and {label} are filled from the tick. Other variables go to the chart with the
        // tick value rounded to an int.
        AttributeSink x = new AttributeSink(s, rule);
        String variable;
        while ((variable = x.nextCommand()) != null)
        {
            if (variable.equals("value"))
                x.setTagValue(_formatter.format(x.getParam(), tickValue));
            else if (variable.equals("label"))
                x.setTagValue(formatTick(tickValue));
            else
                _chart.fillFormatted(x, _formatter, 0, (int) Math.round(tickValue), variable);
        }
        return x.expandVariables(_formatter);
    }

    private static String defaultFormat()
    {
        return "value={value}&label={label}";
    }

    private PolarChart _chart;                                  // The parent chart.
    private DrawArea _d;                                        // The drawing surface.
    private PatternFormatter _formatter;                                  // Formats values in labels.
    private double _startValue;                                 // Start of axis.
    private double _endValue;                                   // End of axis.
    private double _angle;                                      // Angle of the start of the axis.
    private boolean _reverse;                                   // If true, the scale runs counter-clockwise.
    /**
     * Keys are Double positions and values are label strings, possibly carrying the markers read
     * by formatLabel. The TreeMap keeps keys ascending, which collectTicks and drawZones rely on.
     */
    private TreeMap _labels = new TreeMap();                    // Positions to label mapping.
    private int _labelGap;                                      // Label gap to axis in pixels.
    private TextLabel _labelStyle;                              // The text style for the labels.

    private Vector _zones = new Vector();                       // Zones on the polar chart.
}
