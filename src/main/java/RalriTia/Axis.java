package RalriTia;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/** 
    An axis of a chart, holding its scale, ticks, labels, marks and zones.
 */
public class Axis 
{
    /**
        A label format rule
    */
    private static final class AxisFormat 
    {
        /**
         * One label format rule. dataIndex selects the positions it applies to, span sets how many
         * neighbouring positions it claims, and a terminal rule can be moved back to an earlier
         * non-terminal rule for the first position it labels.
         */
        String format;      ///< The label format
        int dataIndex;      ///< The data index the rule applies to
        int span;           ///< The label span for multi-formats
        boolean terminal;   ///< Whether the rule is terminal

        /**
            Create a new AxisFormat

           @param format The label format
           @param dataIndex The data index the rule applies to
           @param span The label span for multi-formats
           @param terminal Whether the rule is terminal
        */
        AxisFormat(String format, int dataIndex, int span, boolean terminal) 
        {
            this.format = format;
            this.dataIndex = dataIndex;
            this.span = span;
            this.terminal = terminal;
        }
    }

    private BaseChart chart;                    ///< The parent chart
    private DrawArea drawArea;                  ///< The DrawArea of the parent chart
    private PatternFormatter formatter;                  ///< The formatter of the parent chart
    private int scaleType;                      ///< The scale type

    private ScaleRange scale = new ScaleRange();///< The standard scale
    private AutoScale autoScale = new AutoScale();
                                        ///< The auto-scale algorithm

    private double minValue;                    ///< The fixed minimum axis value
    private double maxValue;                    ///< The fixed maximum axis value
    private boolean reversed;                   ///< The reverse axis option
    private int tickDensity;                    ///< The pixel density of labels (user specified)
    private int tickStep;                       ///< The pixel spacing of minor ticks
    private Axis syncSource;                    ///< The axis this axis is synchronized to
    private double syncScale;                   ///< The axis multiplier
    private double syncOffset;                  ///< The axis offset
    private boolean inSync;                     ///< Whether it is currently syncing
    private TreeMap ticks = new TreeMap();      ///< The ticks
    private double tickOffset = 0.0;            ///< The tick offset
    private double labelOffset = 0.0;           ///< The label offset

    private Vector formats = new Vector();      ///< The label format rules
    private boolean multiFormat = false;        ///< Whether multi-format rules have been set

    private int length;                         ///< The axis length
    private int marginStart;                    ///< The first end margin
    private int marginEnd;                      ///< The 2nd end margin
    private int indent;                         ///< Indent or not 
    private AxisStyle axisStyle = new AxisStyle();
                                        ///< The axis style (title, line appearance)

    private boolean synced;                     ///< Whether the axis has been synced or not

    /**
        Create an Axis object for a chart.

       @param chart The chart
       @param drawArea The DrawArea of the chart
       @param formatter The formatter of the chart
    */
    Axis(BaseChart chart, DrawArea drawArea, PatternFormatter formatter) 
    {
        this.chart = chart;
        this.drawArea = drawArea;
        this.formatter = formatter;

        scaleType = 0;
        synced = false;

        syncSource = null;
        syncScale = 0.0;
        syncOffset = 0.0;
        inSync = false;

        // 1.7E308 in either end means that end is not fixed and comes from the data during
        // auto-scaling.
        maxValue = Chart.NoValue;
        minValue = Chart.NoValue;
        reversed = false;

        // -1 means no user density, and applyAutoScale then uses the label anchor.
        tickDensity = -1;
        tickStep = -1;

        length = 100;
        marginStart = 0;
        marginEnd = 0;
        // -1 means indent has not been set. Position mapping treats it like false.
        indent = -1;
    }

    /**
        Store the fixed axis range, swapping the ends and toggling the reverse option if needed.
    */
    private void setRange(double minVal, double maxVal) 
    {
        // The ends are swapped only when both are set. Each swap toggles the reverse option, so a
        // reversed axis given descending ends ends up unreversed.
        if (minVal != Chart.NoValue && maxVal != Chart.NoValue && minVal > maxVal) 
        {
            double temp = minVal;
            minVal = maxVal;
            maxVal = temp;
            reversed = !reversed;
        }
        minValue = minVal;
        maxValue = maxVal;
        // A set end gets zero extension and an unset end keeps 1.7E308. The third margin is always
        // 1.7E308.
        autoScale.setMargins(minValue == Chart.NoValue ? Chart.NoValue : 0.0, maxValue == Chart.NoValue ? Chart.NoValue : 0.0, Chart.NoValue);
    }

    /**
        Set the label style.

       @param fontName The font to use.
       @param fontSize The font size.
       @param fontColor The font color.
       @param fontAngle The text angle in degrees.

       @return The default TextBox used to display the tick label.
    */
    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor, double fontAngle) 
    {
        return axisStyle.setTickLabelStyle(fontName, fontSize, fontColor, fontAngle);
    }

    /**
        Set the label style.

       @param fontName The font to use.
       @param fontSize The font size.
       @param fontColor The font color.
    */
    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor) 
    {
        return setLabelStyle(fontName, fontSize, fontColor, 0.0);
    }

    /**
        Set the label style.

       @param fontName The font to use.
       @param fontSize The font size.
    */
    public TextBox setLabelStyle(String fontName, double fontSize) 
    {
        return setLabelStyle(fontName, fontSize, -65534, 0.0);
    }

    /**
        Set the label style.

       @param fontName The font to use.
    */
    public TextBox setLabelStyle(String fontName) 
    {
        return setLabelStyle(fontName, 8.0, -65534, 0.0);
    }

    /**
        Set the label style.
    */
    public TextBox setLabelStyle() 
    {
        return setLabelStyle(null, 8.0, -65534, 0.0);
    }

    /**
        Set the label format.

       @param format The label format to use.
    */
    public void setLabelFormat(String format) 
    {
        // A plain format replaces earlier ones only until a multi-format rule has been added.
        // After that it is appended as a span-1 rule with data index 0.
        if (!multiFormat) 
            formats.clear();
        formats.addElement(new AxisFormat(format, 0, 1, false));
    }

    /**
        Get default format.

       @return The label format statement.
    */
    final String getFormat() 
    {
        // The default format is always the first rule in the list.
        if (formats.size() > 0)
            return ((AxisFormat)formats.firstElement()).format;
        else 
            return null;
    }

    /**
        Set label formats to cascade between two different label formats.

       @param dataIndex1 The data index for the first format.
       @param format1 The first label format.
       @param dataIndex2 The data index for the second format.
       @param format2 The second label format.
       @param span How many consecutive labels a format applies to.
       @param terminal Whether the rules are terminal.
    */
    public void setMultiFormat(int dataIndex1, String format1, int dataIndex2, String format2, int span, boolean terminal) 
    {
        setMultiFormat(dataIndex1, format1, span, terminal);
        setMultiFormat(dataIndex2, format2, span, terminal);
    }

    /**
        Set label formats to cascade between two different label formats.

       @param dataIndex1 The data index for the first format.
       @param format1 The first label format.
       @param dataIndex2 The data index for the second format.
       @param format2 The second label format.
       @param span How many consecutive labels a format applies to.
    */
    public void setMultiFormat(int dataIndex1, String format1, int dataIndex2, String format2, int span) 
    {
        setMultiFormat(dataIndex1, format1, dataIndex2, format2, span, true);
    }

    /**
        Set label formats to cascade between two different label formats.

       @param dataIndex1 The data index for the first format.
       @param format1 The first label format.
       @param dataIndex2 The data index for the second format.
       @param format2 The second label format.
    */
    public void setMultiFormat(int dataIndex1, String format1, int dataIndex2, String format2) 
    {
        setMultiFormat(dataIndex1, format1, dataIndex2, format2, 1, true);
    }

    /**
        Add a label format rule.

       @param dataIndex The data index the rule applies to.
       @param format The label format.
       @param span How many consecutive labels the format applies to.
       @param terminal Whether the rule is terminal.
    */
    public void setMultiFormat(int dataIndex, String format, int span, boolean terminal) 
    {
        multiFormat = true;
        // Spans below 1 are raised to 1, so every rule claims at least its own position.
        formats.addElement(new AxisFormat(format, dataIndex, Math.max(1, span), terminal));
    }

    /**
        Add a label format rule.

       @param dataIndex The data index the rule applies to.
       @param format The label format.
       @param span How many consecutive labels the format applies to.
    */
    public void setMultiFormat(int dataIndex, String format, int span) 
    {
        setMultiFormat(dataIndex, format, span, true);
    }

    /**
        Add a label format rule.

       @param dataIndex The data index the rule applies to.
       @param format The label format.
    */
    public void setMultiFormat(int dataIndex, String format) 
    {
        setMultiFormat(dataIndex, format, 1, true);
    }

    /**
        Add a label format rule. (Same as setMultiFormat.)

       @param dataIndex The data index the rule applies to.
       @param format The label format.
       @param span How many consecutive labels the format applies to.
       @param terminal Whether the rule is terminal.
    */
    public void setMultiFormat2(int dataIndex, String format, int span, boolean terminal) 
    {
        setMultiFormat(dataIndex, format, span, terminal);
    }

    /**
        Add a label format rule. (Same as setMultiFormat.)

       @param dataIndex The data index the rule applies to.
       @param format The label format.
       @param span How many consecutive labels the format applies to.
    */
    public void setMultiFormat2(int dataIndex, String format, int span) 
    {
        setMultiFormat(dataIndex, format, span, true);
    }

    /**
        Add a label format rule. (Same as setMultiFormat.)

       @param dataIndex The data index the rule applies to.
       @param format The label format.
    */
    public void setMultiFormat2(int dataIndex, String format) 
    {
        setMultiFormat(dataIndex, format, 1, true);
    }

    /**
        Set the label gap.

       @param tickGap The distance from tick to corresponding label.
    */
    public void setLabelGap(int tickGap) 
    {
        axisStyle.setLabelGap(tickGap);
    }

    /**
        Set the axis title.

       @param text The axis title text.
       @param fontName The font to use.
       @param fontSize The font size.
       @param fontColor The font color.

       @return The default TextBox used to display the axis title.
    */
    public TextBox setTitle(String text, String fontName, double fontSize, int fontColor) 
    {
        return axisStyle.setTitleStyle(text, fontName, fontSize, fontColor);
    }

    /**
        Set the axis title.

       @param text The axis title text.
       @param fontName The font to use.
       @param fontSize The font size.
    */
    public TextBox setTitle(String text, String fontName, double fontSize) 
    {
        return setTitle(text, fontName, fontSize, -65534);
    }

    /**
        Set the axis title.

       @param text The axis title text.
       @param fontName The font to use.
    */
    public TextBox setTitle(String text, String fontName) 
    {
        return setTitle(text, fontName, 8.0, -65534);
    }

    /**
        Set the axis title.

       @param text The axis title text.
    */
    public TextBox setTitle(String text) 
    {
        return setTitle(text, null, 8.0, -65534);
    }

    /**
        Set the axis title position and its gap from the axis.

       @param alignment The position of the axis title.
       @param titleGap The gap between the axis title and the axis.
    */
    public void setTitlePos(int alignment, int titleGap) 
    {
        axisStyle.setTitlePosition(alignment, titleGap);
    }

    /**
        Set the axis title position.

       @param pos The position of the axis title.
    */
    public void setTitlePos(int pos) 
    {
        setTitlePos(pos, 3);
    }

    /**
        Set the colors of the axis.

       @param axisColor The axis color.
       @param labelColor The label color.
       @param titleColor The axis title color.
       @param tickColor The tick mark color.
    */
    public void setColors(int axisColor, int labelColor, int titleColor, int tickColor) 
    {
        axisStyle.setLineStyle(axisColor, labelColor, titleColor, tickColor);
    }

    /**
        Set the colors of the axis.

       @param axisColor The axis color.
       @param labelColor The label color.
       @param titleColor The axis title color.
    */
    public void setColors(int axisColor, int labelColor, int titleColor) 
    {
        setColors(axisColor, labelColor, titleColor, -1);
    }

    /**
        Set the colors of the axis.

       @param axisColor The axis color.
       @param labelColor The label color.
    */
    public void setColors(int axisColor, int labelColor) 
    {
        setColors(axisColor, labelColor, -1, -1);
    }

    /**
        Set the color of the axis.

       @param axisColor The axis color.
    */
    public void setColors(int axisColor) 
    {
        setColors(axisColor, -65534, -1, -1);
    }

    /**
        Set the axis tick length.

       @param majorTickLen The length of the major ticks.
       @param minorTickLen The length of the minor ticks.
    */
    public void setTickLength(int majorTickLen, int minorTickLen) 
    {
        axisStyle.setTickSize(majorTickLen, minorTickLen);
    }

    /**
        Set the axis tick length.

       @param len The length of the ticks.
    */
    public void setTickLength(int len) 
    {
        axisStyle.setTickLength(len);
    }

    /**
        Set the axis tick length. (Same function as the two parameter version of setTickLength.)

       @param majorTickLen The length of the major ticks.
       @param minorTickLen The length of the minor ticks.
    */
    public void setTickLength2(int majorTickLen, int minorTickLen) 
    {
        setTickLength(majorTickLen, minorTickLen);
    }

    /**
        Set tick widths.

       @param majorTickWidth The width of the major ticks.
       @param minorTickWidth The width of the minor ticks.
    */
    public void setTickWidth(int majorTickWidth, int minorTickWidth) 
    {
        axisStyle.setTickWidths(majorTickWidth, minorTickWidth);
    }

    /**
        Set tick widths.

       @param tickWidth The tick width.
    */
    public void setTickWidth(int tickWidth) 
    {
        setTickWidth(tickWidth, -1);
    }

    /**
        Set the tick color.

       @param majorTickColor The color of the major ticks.
       @param minorTickColor The color of the minor ticks.
    */
    public void setTickColor(int majorTickColor, int minorTickColor) 
    {
        axisStyle.setTickColors(majorTickColor, minorTickColor);
    }

    /**
        Set the tick color.

       @param tickColor The tick color.
    */
    public void setTickColor(int tickColor) 
    {
        setTickColor(tickColor, -1);
    }

    /**
        Set the width of the axis line.

       @param width The width of the axis line.
    */
    public void setWidth(int width) 
    {
        axisStyle.setLineWidth(width);
    }

    /**
        Set the length of the axis.

       @param length The length of the axis.
    */
    public void setLength(int length) 
    {
        this.length = length;
    }

    /**
        Set the position of the axis.

       @param x The x position of the axis.
       @param y The y position of the axis.
       @param alignment The position that the specified x and y values will align to.
    */
    public void setPos(int x, int y, int alignment) 
    {
        axisStyle.setOrigin(x, y);
        axisStyle.setPosition(alignment);
    }

    /**
        Set the position of the axis.

       @param x the x position of the axis
       @param y the y position of the axis
    */
    public void setPos(int x, int y) 
    {
        setPos(x, y, Chart.Center);
    }

    /**
        Shift the origin of the axis.
    */
    final void shiftOrigin(int dx, int dy) 
    {
        axisStyle.shiftOrigin(dx, dy);
    }

    /**
        Set the location of the axis.

       @param position The location of the axis.
    */
    final void setSide(int position) 
    {
        axisStyle.setPosition(position);
    }

    /**
        Get the location of the axis.
    */
    final int getSide() 
    {
        return axisStyle.getPosition();
    }

    /**
        Check if the axis is vertical
    */
    final boolean isVertical() 
    {
        int position = getSide();
        // Only sides 4 and 6 count as vertical.
        return (position == 4) || (position == 6);
    }

    /**
        Set the bounds of the axis style.
    */
    final void setTickAlign(int lowerBound, int upperBound) 
    {
        axisStyle.setBounds(lowerBound, upperBound);
    }

    /**
        Set the axis angle.

       @param angle The axis angle in degrees.
    */
    public void setAngle(double angle) 
    {
        axisStyle.setAngle(angle);
    }

    /**
        Set the margins of the axis.

       @param startMargin The margin at the start of the axis.
       @param endMargin The margin at the end of the axis.
    */
    public void setMargin(int startMargin, int endMargin) 
    {
        this.marginStart = startMargin;
        this.marginEnd = endMargin;
    }

    /**
        Set the start margin of the axis.

       @param topMargin The margin at the start of the axis.
    */
    public void setMargin(int topMargin) 
    {
        setMargin(topMargin, 0);
    }

    /**
        Set the top margin of the axis. (Same as the one parameter version of setMargin.)

       @param topMargin The top margin for the axis
    */
    public void setTopMargin(int topMargin) 
    {
        setMargin(topMargin);
    }

    /**
        Set the axis label indent.

       @param indent Indent the axis label or not.
    */
    public void setIndent(boolean indent) 
    {
        // Only true enables the half-unit indent in position mapping.
        this.indent = indent ? 1 : 0;
    }

    final int getIndent() 
    {
        return indent;
    }

    /**
        Set the tick offset.

       @param offset The tick offset.
    */
    public void setTickOffset(double offset) 
    {
        tickOffset = offset;
    }

    /**
        Get the tick offset.
    */
    final double getTickOffset() 
    {
        if (syncSource != null) 
        {
            if (inSync)
                return 0.0;

            inSync = true;
            // Offsets are in axis units, so a synced axis divides the source offset by the factor.
            // It ignores its own tickOffset field. getTickPixels, however, reads the field
            // directly.
            double result = syncSource.getTickOffset() / syncScale;
            inSync = false;
            return result;
        }
        return tickOffset;
    }

    /**
        Set the label offset.

       @param offset The label offset.
    */
    public void setLabelOffset(double offset) 
    {
        labelOffset = offset;
    }

    /**
        Get the label offset.
    */
    final double getLabelOffset() 
    {
        if (syncSource != null) 
        {
            if (inSync)
                return 0.0;

            inSync = true;
            double result = syncSource.getLabelOffset() / syncScale;
            inSync = false;
            return result;
        }
        return labelOffset;
    }

    /**
        Set the axis to use auto-scaling.

       @param topExtend The top extension.
       @param bottomExtend The bottom extension.
       @param zeroAffinity The zero affinity.
    */
    public void setAutoScale(double topExtend, double bottomExtend, double zeroAffinity) 
    {
        autoScale.setMargins(topExtend, bottomExtend, zeroAffinity);
        scaleType = 1;
    }

    /**
        Set the axis to use auto-scaling.

       @param topExtend The top extension.
       @param bottomExtend The bottom extension.
    */
    public void setAutoScale(double topExtend, double bottomExtend) 
    {
        setAutoScale(topExtend, bottomExtend, 0.8);
    }

    /**
        Set the axis to use auto-scaling.

       @param topExtend The top extension.
    */
    public void setAutoScale(double topExtend) 
    {
        setAutoScale(topExtend, 0.1, 0.8);
    }

    /**
        Set the axis to use auto-scaling.
    */
    public void setAutoScale() 
    {
        setAutoScale(0.1, 0.1, 0.8);
    }

    /**
        Set the rounding of the axis ends during auto-scaling.

       @param roundMin Whether to round the minimum axis scale.
       @param roundMax Whether to round the maximum axis scale.
    */
    public void setRounding(boolean roundMin, boolean roundMax) 
    {
        autoScale.setRounding(roundMin, roundMax);
    }

    /**
        Set the default auto-scaling margins.
    */
    final void setDefaultAutoScale(double topExtend, double bottomExtend, double zeroAffinity) 
    {
        autoScale.setDefaultMargins(topExtend, bottomExtend, zeroAffinity);
    }

    /**
        Set whether to show or hide the axis labels.
    */
    final void setLabelVisible(boolean visible) 
    {
        axisStyle.setVisible(visible);
    }

    /**
        Determine whether the axis has labels or not.
    */
    final boolean hasLabels() 
    {
        // Ticks alone are enough for the axis to count as labelled.
        return axisStyle.hasContent() || (ticks.size() > 0);
    }

    /**
        Set the major and minor ticks density.

       @param pixels The target number of pixels between major ticks.
       @param minorTickSpacing The target number of pixels between minor ticks.
    */
    public void setTickDensity(int pixels, int minorTickSpacing) 
    {
        tickDensity = pixels;
        tickStep = minorTickSpacing;
    }

    /**
        Set the major tick density.

       @param pixels The target number of pixels between major ticks.
    */
    public void setTickDensity(int pixels) 
    {
        setTickDensity(pixels, -1);
    }

    /**
        Set the minimum tick increment for auto-scaled axes.

       @param minTickInc The minimum increment between ticks.
    */
    public void setMinTickInc(double minTickInc) 
    {
        autoScale.setMinValue(minTickInc);
    }

    /**
        Reverses the axis.

       @param reverse Whether to reverse or not.
    */
    public void setReverse(boolean reverse) 
    {
        reversed = reverse;
    }

    /**
        Reverses the axis.
    */
    public void setReverse() 
    {
        setReverse(true);
    }

    /**
        Check whether the axis is reversed
    */
    final boolean isReversedRange() 
    {
        // This compares the effective ends, so it also reflects a negative sync factor and not
        // just the reverse option.
        return getMinValue() > getMaxValue();
    }

    /**
        Set the axis labels step.

       @param ticksPerLabel How many ticks per axis label.
       @param majorTickPeriod The period of the major ticks.
       @param labelPos The index of the first labelled tick.
       @param tickAlignOffset The index of the first major tick.
    */
    public void setLabelStep(int ticksPerLabel, int majorTickPeriod, int labelPos, int tickAlignOffset) 
    {
        // The shorter overloads pass this marker to mean "align major ticks with the first label".
        if (tickAlignOffset == -2147483647)
            tickAlignOffset = labelPos;
        if (ticksPerLabel < 1)
            ticksPerLabel = 1;

        // labelPos is reduced modulo ticksPerLabel, so only its phase matters.
        labelPos = MathUtils.positiveMod(labelPos, ticksPerLabel);
        if (majorTickPeriod > 0) 
        {
            // A negative alignment offset also falls back to the label position. It is then
            // reduced modulo the major period.
            if (tickAlignOffset < 0)
                tickAlignOffset = labelPos;
            tickAlignOffset %= majorTickPeriod;
        }

        int index = -1;
        // The TreeMap iterates in ascending axis position, so index counts ticks from the low end
        // of the axis.
        for (Iterator i = ticks.entrySet().iterator(); i.hasNext();) 
        {
            Map.Entry entry = (Map.Entry)i.next();
            ++index;
            // Every ticksPerLabel-th tick, starting at labelPos, keeps its label untouched. With
            // ticksPerLabel 3 and labelPos 1, ticks 1, 4, 7 and so on are skipped here. Java's %
            // can be negative for index < labelPos, and such ticks are never skipped.
            if ((index - labelPos) % ticksPerLabel == 0)
                continue;

            // Unlabelled ticks get flag 5 when they fall on the major period (counted from
            // tickAlignOffset) and flag 6 otherwise. With period 0 all of them get 6. Flags are
            // added to existing ones.
            int flag = ((majorTickPeriod > 0) && ((index - tickAlignOffset) % majorTickPeriod == 0)) ? 5 : 6;
            Tick tick = (Tick)entry.getValue();
            tick.addFlags(flag);
        }
    }

    /**
        Set the axis labels step.

       @param ticksPerLabel How many ticks per axis label.
       @param majorTickPeriod The period of the major ticks.
       @param labelPos The index of the first labelled tick.
    */
    public void setLabelStep(int ticksPerLabel, int majorTickPeriod, int labelPos) 
    {
        setLabelStep(ticksPerLabel, majorTickPeriod, labelPos, -2147483647);
    }

    /**
        Set the axis labels step.

       @param ticksPerLabel How many ticks per axis label.
       @param majorTickPeriod The period of the major ticks.
    */
    public void setLabelStep(int ticksPerLabel, int majorTickPeriod) 
    {
        setLabelStep(ticksPerLabel, majorTickPeriod, 0, -2147483647);
    }

    /**
        Set the axis labels step.

       @param ticksPerLabel How many ticks per axis label.
    */
    public void setLabelStep(int ticksPerLabel) 
    {
        setLabelStep(ticksPerLabel, 0, 0, -2147483647);
    }

    /**
        Set the axis to use text labels.

       @param textLabels The labels for the successive data points in the axis.
       @return the default TextBox object used to display the axis labels
    */
    public TextBox setLabels(String[] textLabels) 
    {
        // filterData may replace the array. A null or empty result leaves the axis unchanged.
        if (((textLabels = chart.filterData(textLabels)) != null) && (textLabels.length > 0)) 
        {
            // Text labels sit at indices 0..n-1, one tick per entry. Null or empty entries remove
            // the tick at their index.
            setLinearRange(0.0, textLabels.length - 1);
            for (int i = 0; i < textLabels.length; ++i)
                addTickText(i, textLabels[i]);
        }

        return axisStyle.getTickLabel();
    }

    /**
        Set the axis to use numeric labels.

       @param values The array of numerical labels.
       @param formatString The format string used to format the values.
       @return the default TextBox object used to display the axis labels
    */
    public TextBox setLabels(double[] values, String formatString) 
    {
        if (((values = chart.filterData(values)) != null) && (values.length > 0)) 
        {
            setLinearRange(0.0, values.length - 1);
            for (int i = 0; i < values.length; ++i) 
            {
                // The format is applied only when a tick was created. Entries equal to 1.7E308
                // remove their tick instead.
                Tick tick = addTick(i, values[i], 0);
                if ((tick != null) && !MathUtils.isNullOrEmpty(formatString))
                    tick.parseFormat(formatLabel(values[i], formatString));
            }
        }

        return axisStyle.getTickLabel();
    }

    /**
        Set the axis to use numeric labels.

       @param values The array of numerical labels.
       @return the default TextBox object used to display the axis labels
    */
    public TextBox setLabels(double[] values) 
    {
        return setLabels(values, null);
    }

    /**
        Set the axis to use numeric labels.

       @param values The array of numerical labels.
       @param formatString The format string used to format the values.
       @return the default TextBox object used to display the axis labels
    */
    public TextBox setLabels2(double[] values, String formatString) 
    {
        return setLabels(values, formatString);
    }

    /**
        Set the axis to use numeric labels.

       @param values The array of numerical labels.
       @return the default TextBox object used to display the axis labels
    */
    public TextBox setLabels2(double[] values) 
    {
        return setLabels(values);
    }

    /**
        Set the axis to use date labels.

       @param dates The array of dates.
       @param formatString The format string used to format the dates.
    */
    public void setLabels(Date[] dates, String formatString) 
    {
        setLabels(Chart.CTime(dates), formatString);
    }

    /**
        Set the axis to use date labels.

       @param dates The array of dates.
    */
    public void setLabels(Date[] dates) 
    {
        setLabels(dates, null);
    }

    /**
        Set the axis to use date labels.

       @param dates The array of dates.
       @param formatString The format string used to format the dates.
    */
    public void setLabels2(Date[] dates, String formatString) 
    {
        setLabels(dates, formatString);
    }

    /**
        Set the axis to use date labels.

       @param dates The array of dates.
    */
    public void setLabels2(Date[] dates) 
    {
        setLabels(dates);
    }

    /**
        Set the axis to use a linear range.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
    */
    final void setLinearRange(double minVal, double maxVal) 
    {
        scale.setLinearRange(minVal, maxVal);
        // setLinearRange marks the axis as type 2. The text-label and auto-scale paths overwrite
        // this afterwards.
        scaleType = 2;
    }

    /**
        Set the axis to use linear scale with label formatting.

       @param formatString The format string used to format the values.
    */
    public void setLinearScale(String formatString) 
    {
        autoScale.setMode(1);
        if (!MathUtils.isNullOrEmpty(formatString))
            setLabelFormat(formatString);
    }

    /**
        Set the axis to use linear scale.
    */
    public void setLinearScale() 
    {
        setLinearScale(null);
    }

    /**
        Set the axis to use linear scale with label formatting.

       @param formatString The format string used to format the values.
    */
    public void setLinearScale3(String formatString) 
    {
       setLinearScale(formatString);
    }

    /**
        Set the axis to use linear scale.
    */
    public void setLinearScale3() 
    {
        setLinearScale();
    }

    /**
        Set the axis to use a linear scale with evenly distributed text labels.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setLinearScale(double minVal, double maxVal, String[] textLabels) 
    {
        scale.setLinearRange(minVal, maxVal);
        scaleType = 3;

        // Text-label scales start from an empty tick list, even when textLabels is null.
        clearTicks();

        if (textLabels != null) 
        {
            // Labels are evenly spaced over the range. For 0..10 with three labels, the step is 5
            // and labels sit at 0, 5 and 10. A single label avoids division by zero and sits at
            // minVal.
            double scaleRatio = (maxVal - minVal) / Math.max(1, textLabels.length - 1);
            for (int i = 0; i < textLabels.length; ++i)
                addTickText(minVal + scaleRatio * i, textLabels[i]);
        }
    }

    /**
        Set the axis to use a linear scale with evenly distributed text labels.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setLinearScale2(double minVal, double maxVal, String[] textLabels) 
    {
        setLinearScale(minVal, maxVal, textLabels);
    }

    /**
        Set the axis to use a linear scale with major and minor ticks.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param majorTickIncrement The increment of the major tick.
       @param minorTickIncrement The increment of the minor tick.
    */
    public void setLinearScale(double minVal, double maxVal, double majorTickIncrement, double minorTickIncrement) 
    {
        // A fixed range needs both ends and a nonzero major increment. With an increment of
        // 1.7E308 the range is fixed but no ticks are generated. Anything else falls through to
        // auto-scaling.
        if ((minVal != Chart.NoValue) && (maxVal != Chart.NoValue) && (majorTickIncrement != 0.0)) 
        {
            // the axis maximum and minimum is fixed
            scale.setLinearRange(minVal, maxVal);
            scaleType = 3;

            TickGenerator scaleGen;
            if ((majorTickIncrement != Chart.NoValue) && (scaleGen = new LinearTickGenerator()).generateTicks(minVal, maxVal, minVal, majorTickIncrement, minorTickIncrement))
                addTickMarks(scaleGen.getMajorTicks(), scaleGen.getMinorTicks());
            return;
        }

        // auto-scale
        setRange(minVal, maxVal);
        scaleType = 1;

        autoScale.setMode(1);
        // With only a minimum set, zero affinity is 0 when that minimum is non-negative. With only
        // a maximum set, it is 0 when the maximum is not positive. When both are set, all margins
        // are 0.
        if ((minVal != Chart.NoValue) && (maxVal != Chart.NoValue))
            autoScale.setMargins(0.0, 0.0, 0.0);
        else if (minVal != Chart.NoValue)
            autoScale.setMargins(0.0, Chart.NoValue, (minVal >= 0.0) ? 0.0 : Chart.NoValue);
        else if (maxVal != Chart.NoValue)
            autoScale.setMargins(Chart.NoValue, 0.0, (maxVal <= 0.0) ? 0.0 : Chart.NoValue);
    }

    /**
        Set the axis to use a linear scale with major ticks.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param majorTickIncrement The increment of the major tick.
    */
    public void setLinearScale(double minVal, double maxVal, double majorTickIncrement) 
    {
        setLinearScale(minVal, maxVal, majorTickIncrement, 0.0);
    }

    /**
        Set the axis to use a linear scale.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
    */
    public void setLinearScale(double minVal, double maxVal) 
    {
        setLinearScale(minVal, maxVal, 0.0, 0.0);
    }

    /**
        Set the axis to use a log scale.

       @param formatString The format string used to format the values.
    */
    public void setLogScale(String formatString) 
    {
       autoScale.setMode(3);
       if (!MathUtils.isNullOrEmpty(formatString))
            setLabelFormat(formatString);
    }

    /**
        Set the axis to use a log scale.
    */
    public void setLogScale() 
    {
       setLogScale(null);
    }

    /**
        Set the axis to use a log scale.

       @param formatString The format string used to format the values.
    */
    public void setLogScale3(String formatString) 
    {
       setLogScale(formatString);
    }

    /**
        Set the axis to use a log scale.
    */
    public void setLogScale3() 
    {
        setLogScale();
    }

    /**
        Set the axis to use a log scale with text labels evenly distributed in log scale.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setLogScale(double minVal, double maxVal, String[] textLabels) 
    {
        // Log scales need both ends on the same side of zero. A range touching or crossing zero
        // leaves the axis unchanged.
        if (minVal * maxVal <= 0.0)
            return;

        scale.setLogRange(minVal, maxVal);
        scaleType = 4;

        clearTicks();

        if (textLabels != null) 
        {
            // Labels are evenly spaced in log space. For 1..100 with three labels, they sit at 1,
            // 10 and 100.
            double scaleRatio = Math.log(maxVal / minVal) / Math.max(1, textLabels.length - 1);
            for (int i = 0; i < textLabels.length; ++i)
                addTickText(minVal * Math.exp(scaleRatio * i), textLabels[i]);
        }
    }

    /**
        Set the axis to use a log scale with text labels evenly distributed in log scale.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setLogScale2(double minVal, double maxVal, String[] textLabels) 
    {
        setLogScale(minVal, maxVal, textLabels);
    }

    /**
        Set the axis to use a log scale with major and minor ticks.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param majorTickIncrement The increment of the major tick.
       @param minorTickIncrement The increment of the minor tick.
    */
    public void setLogScale(double minVal, double maxVal, double majorTickIncrement, double minorTickIncrement) 
    {
        if ((minVal != Chart.NoValue) && (maxVal != Chart.NoValue) && (majorTickIncrement != 0.0)) 
        {
            if (minVal * maxVal <= 0.0) 
                return;    // invalid scale range

            // fixed scale range
            scale.setLogRange(minVal, maxVal);
            scaleType = 4;

            if ((majorTickIncrement > 0.0) && (majorTickIncrement != Chart.NoValue)) 
            {
                // ticks of an all negative range are generated on the positive side and negated
                boolean reverseAxis = (minVal < 0.0) && (maxVal < 0.0);
                // An all-negative range is generated on its mirror image. For -100..-1 the
                // generator sees 100..1, and the results are negated back.
                if (reverseAxis) 
                {
                    minVal = -minVal;
                    maxVal = -maxVal;
                }

                // Increments are converted into the log domain used by the generator. A negative
                // minor increment means no minor ticks, and 1.6E308 passes through unconverted.
                if (minorTickIncrement < 0.0)
                    minorTickIncrement = 0.0;
                else if (minorTickIncrement != 1.6E308)
                    minorTickIncrement = Math.log(minorTickIncrement) * DateUtil.INV_LOG10;

                if (majorTickIncrement != 1.6E308)
                    majorTickIncrement = Math.log(majorTickIncrement) * DateUtil.INV_LOG10;

                if (minVal > maxVal) // reverse axis
                {
                    if (majorTickIncrement == 1.6E308)
                        majorTickIncrement = -majorTickIncrement;

                    if (minorTickIncrement == 1.6E308)
                        minorTickIncrement = -minorTickIncrement;
                }

                TickGenerator scaleGen;
                if ((scaleGen = new LogTickGenerator()).generateTicks(Math.log(minVal) * DateUtil.INV_LOG10, Math.log(maxVal) * DateUtil.INV_LOG10,
                    Math.log(minVal) * DateUtil.INV_LOG10, majorTickIncrement, minorTickIncrement)) 
                {
                    double[] majorTicks = scaleGen.getMajorTicks();
                    double[] minorTicks = scaleGen.getMinorTicks();

                    // Generated ticks are in log units and are raised back with pow(10, ...)
                    // before use.
                    for (int index0 = 0; index0 < majorTicks.length; ++index0)
                        majorTicks[index0] = Math.pow(10.0, majorTicks[index0]);
                    for (int index1 = 0; index1 < minorTicks.length; ++index1)
                        minorTicks[index1] = Math.pow(10.0, minorTicks[index1]);

                    if (reverseAxis) 
                    {
                        for (int index2 = 0; index2 < majorTicks.length; ++index2)
                            majorTicks[index2] = -majorTicks[index2];
                        for (int index3 = 0; index3 < minorTicks.length; ++index3)
                            minorTicks[index3] = -minorTicks[index3];
                    }

                    addTickMarks(majorTicks, minorTicks);
                    return;
                }
            }
            return;
        }

        // auto-scale
        setRange(minVal, maxVal);
        scaleType = 1;

        autoScale.setMode(3);
        // The log auto-scale sets zero affinity to 0 and gives zero extension to whichever ends
        // are fixed.
        autoScale.setMargins((minVal == Chart.NoValue) ? Chart.NoValue : 0.0, (maxVal == Chart.NoValue) ? Chart.NoValue : 0.0, 0.0);
    }

    /**
        Set the axis to use a log scale with major ticks.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param majorTickIncrement The increment of the major tick.
    */
    public void setLogScale(double minVal, double maxVal, double majorTickIncrement) 
    {
        setLogScale(minVal, maxVal, majorTickIncrement, 0.0);
    }

    /**
        Set the axis to use a log scale.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
    */
    public void setLogScale(double minVal, double maxVal) 
    {
        setLogScale(minVal, maxVal, 0.0, 0.0);
    }
 
    /**
        Set the axis to use a date scale.

       @param formatString The format string used to format the values.
    */
    public void setDateScale(String formatString) 
    {
       autoScale.setMode(2);
       if (!MathUtils.isNullOrEmpty(formatString))
            setLabelFormat(formatString);
    }

    /**
        Set the axis to use a date scale.
    */
    public void setDateScale() 
    {
        setDateScale(null);
    }

    /**
        Set the axis to use a date scale.

       @param formatString The format string used to format the values.
    */
    public void setDateScale3(String formatString) 
    {
       setDateScale(formatString);
    }

    /**
        Set the axis to use a date scale.
    */
    public void setDateScale3() 
    {
        setDateScale();
    }

    /**
        Set the axis to use a date scale with evenly distributed text labels.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setDateScale(double minVal, double maxVal, String[] textLabels) 
    {
        // The date text scale reuses the linear layout and then relabels the scale type.
        setLinearScale(minVal, maxVal, textLabels);
        scaleType = 5;
    }

    /**
        Set the axis to use a date scale with evenly distributed text labels.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setDateScale2(double minVal, double maxVal, String[] textLabels) 
    {
        setDateScale(minVal, maxVal, textLabels);
    }

    /**
        Set the axis to use a date scale with evenly distributed text labels.

       @param startDate The start date of the scale range.
       @param endDate The end date of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setDateScale(Date startDate, Date endDate, String[] textLabels) 
    {
        setDateScale(Chart.CTime(startDate), Chart.CTime(endDate), textLabels);
    }

    /**
        Set the axis to use a date scale with evenly distributed text labels.

       @param startDate The start date of the scale range.
       @param endDate The end date of the scale range.
       @param textLabels An array of strings used as the labels.
    */
    public void setDateScale2(Date startDate, Date endDate, String[] textLabels) 
    {
        setDateScale(startDate, endDate, textLabels);
    }

    /**
        Set the axis to use a date scale with major and minor ticks.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param majorTickIncrement The increment of the major tick.
       @param minorTickIncrement The increment of the minor tick.
    */
    public void setDateScale(double minVal, double maxVal, double majorTickIncrement, double minorTickIncrement) 
    {
        if ((minVal != Chart.NoValue) && (maxVal != Chart.NoValue) && (majorTickIncrement != 0.0)) 
        {
            // fixed scale range
            scale.setLinearRange(minVal, maxVal);
            scaleType = 5;

            TickGenerator scaleGen;
            // An increment of 1.7E308 fixes the range without adding any ticks.
            if ((majorTickIncrement != Chart.NoValue) && (scaleGen = new DateTickGenerator()).generateTicks(minVal, maxVal, minVal, majorTickIncrement, minorTickIncrement))
                addTickMarks(scaleGen.getMajorTicks(), scaleGen.getMinorTicks());
            return;
        }

        // auto-scale
        setRange(minVal, maxVal);
        scaleType = 1;
        autoScale.setMode(2);
    }

    /**
        Set the axis to use a date scale with major ticks.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
       @param majorTickIncrement The increment of the major tick.
    */
    public void setDateScale(double minVal, double maxVal, double majorTickIncrement) 
    {
        setDateScale(minVal, maxVal, majorTickIncrement, 0.0);
    }

    /**
        Set the axis to use a date scale.

       @param minVal The minimum value of the scale range.
       @param maxVal The maximum value of the scale range.
    */
    public void setDateScale(double minVal, double maxVal) 
    {
        setDateScale(minVal, maxVal, 0.0, 0.0);
    }

    /**
        Set the axis to use a date scale with major and minor ticks.

       @param startDate The start date of the scale range.
       @param endDate The end date of the scale range.
       @param majorTickIncrement The increment of the major tick.
       @param minorTickIncrement The increment of the minor tick.
    */
    public void setDateScale(Date startDate, Date endDate, double majorTickIncrement, double minorTickIncrement) 
    {
        setDateScale(Chart.CTime(startDate), Chart.CTime(endDate), majorTickIncrement, minorTickIncrement);
    }

    /**
        Set the axis to use a date scale with major ticks.

       @param startDate The start date of the scale range.
       @param endDate The end date of the scale range.
       @param majorTickIncrement The increment of the major tick.
    */
    public void setDateScale(Date startDate, Date endDate, double majorTickIncrement) 
    {
        setDateScale(startDate, endDate, majorTickIncrement, 0.0);
    }

    /**
        Set the axis to use a date scale.

       @param startDate The start date of the scale range.
       @param endDate The end date of the scale range.
    */
    public void setDateScale(Date startDate, Date endDate) 
    {
        setDateScale(startDate, endDate, 0.0, 0.0);
    }

    /**
        Synchronize the scale of this axis to another axis.

       @param axis The base axis for synchronization.
       @param factor The scale factor between the base axis and this axis.
       @param offset The offset between the base axis and this axis.
    */
    public void syncAxis(Axis axis, double factor, double offset) 
    {
        // An axis cannot sync to itself. Longer cycles are cut off by the inSync guard and give 0.
        if (axis == this)
            return;

        syncSource = axis;
        syncScale = factor;
        syncOffset = offset;
        scaleType = 6;
    }

    /**
        Synchronize the scale of this axis to another axis.

       @param axis The base axis for synchronization.
       @param factor The scale factor between the base axis and this axis.
    */
    public void syncAxis(Axis axis, double factor) 
    {
        syncAxis(axis, factor, 0.0);
    }

    /**
        Synchronize the scale of this axis to another axis.

       @param axis The base axis for synchronization.
    */
    public void syncAxis(Axis axis) 
    {
        syncAxis(axis, 1.0, 0.0);
    }

    /**
        Copy ticks from another axis.

       @param axis The axis to copy ticks from.
    */
    public void copyAxis(Axis axis) 
    {
        if (axis == this)
            return;

        syncSource = axis;
        syncScale = 1.0;
        syncOffset = 0.0;
        // Type 7 makes syncFromParent copy the source ticks as they are, instead of scaling them.
        scaleType = 7;
    }

    /**
        Add a mark to the axis.

       @param axisPos The axis position of the mark.
       @param lineColor The line color of the mark.
       @param markLabel The text label of the mark.
       @param fontName The font to use for the label.
       @param fontSize The font size to use for the label.

       @return The Mark object.
    */
    public Mark addMark(double axisPos, int lineColor, String markLabel, String fontName, double fontSize) 
    {
        return axisStyle.addMark(axisPos, lineColor, markLabel, fontName, fontSize);
    }

    /**
        Add a mark to the axis.

       @param axisPos The axis position of the mark.
       @param lineColor The line color of the mark.
       @param markLabel The text label of the mark.
       @param fontName The font to use for the label.

       @return The Mark object.
    */
    public Mark addMark(double axisPos, int lineColor, String markLabel, String fontName) 
    {
        return addMark(axisPos, lineColor, markLabel, fontName, 8.0);
    }

    /**
        Add a mark to the axis.

       @param axisPos The axis position of the mark.
       @param lineColor The line color of the mark.
       @param markLabel The text label of the mark.

       @return The Mark object.
    */
    public Mark addMark(double axisPos, int lineColor, String markLabel) 
    {
        return addMark(axisPos, lineColor, markLabel, null, 8.0);
    }

    /**
        Add a mark to the axis.

       @param axisPos The axis position of the mark.
       @param lineColor The line color of the mark.

       @return The Mark object.
    */
    public Mark addMark(double axisPos, int lineColor) 
    {
        return addMark(axisPos, lineColor, null, null, 8.0);
    }

    /**
        Add a zone to the axis.

       @param startAxisPos The axis position of one end of the zone.
       @param endAxisPos The axis position of the other end of the zone.
       @param fillColor The fill color of the zone.
    */
    public void addZone(double startAxisPos, double endAxisPos, int fillColor) 
    {
        axisStyle.addZone(startAxisPos, endAxisPos, fillColor);
    }

    /**
        Get the pixel coordinate of an axis value.

       @param value The axis value
       @return The coordinate corresponding to the axis value
    */
    final int getPixel(double value) 
    {
        // Positions are rounded to the nearest whole pixel, with halves rounded up.
        return (int)Math.round(getPosition(value));
    }

    /**
        Get the coordinate of an axis value.

       @param value The axis value
       @return The coordinate corresponding to the axis value
    */
    final double getPosition(double value) 
    {
        if (syncSource != null) 
        {
            // inSync breaks cycles between axes synced to each other. The re-entered call returns
            // 0.0 instead of recursing without end, and the flag is cleared before returning.
            if (inSync)
                return 0.0;

            inSync = true;
            // A synced axis value v corresponds to source value (v - syncOffset) / syncScale. With
            // factor 2 and offset 10, value 30 is placed where the source draws 10. The factor
            // must therefore be nonzero.
            double result = syncSource.getPosition((value - syncOffset) / syncScale);
            inSync = false;
            return result;
        }

        // convert the value to a fraction of the scale range
        double relativePos = scale.toFraction(value);

        if (reversed)
            relativePos = 1.0 - relativePos;

        // with indent, both ends are shifted inwards by half a unit
        if (indent == 1) 
        {
            // Indent shrinks the axis by half a unit at each end. With values 0..4 the range is 4:
            // fraction 0 maps to 0.5/5 = 0.1 and fraction 1 maps to 4.5/5 = 0.9. On a 100-pixel
            // axis without margins the end labels therefore sit at 10 and 90, centred in five
            // 20-pixel slots. Only indent == 1 applies it; the initial -1 and false (0) leave
            // positions unchanged.
            double absaxisPosRange = Math.abs(getMaxValue() - getMinValue());
            relativePos = (0.5 + relativePos * absaxisPosRange) / (1.0 + absaxisPosRange);
        }

        // The usable pixel span is length minus both margins, and it starts at marginEnd. With
        // length 100, marginStart 10 and marginEnd 20, fraction 0.5 maps to 0.5 * 70 + 20 = 55.
        return relativePos * (length - marginStart - marginEnd) + marginEnd;
    }

    /**
        Get the axis value corresponding to a coordinate.

       @param pos The coordinate
       @return the axis value corresponding to the coordinate
    */
    final double getFraction(double pos) 
    {
        if (syncSource != null) 
        {
            if (inSync)
                return 0.0;

            inSync = true;
            // This is the forward mapping of getPosition: source value * factor + offset.
            double result = syncSource.getFraction(pos) * syncScale + syncOffset;
            inSync = false;
            return result;
        }

        // This inverts getPosition step by step in reverse order: margins first, then indent, then
        // reversal.
        double absPos = (pos - marginEnd) / (length - marginStart - marginEnd);

        // undo the indent
        if (indent == 1) 
        {
            double absaxisPosRange = Math.abs(getMaxValue() - getMinValue());
            // This is the inverse of the indent mapping. On a 0..4 axis, 0.1 becomes (0.1 * 5 -
            // 0.5) / 4 = 0. A zero value range makes the divisor zero.
            absPos = (absPos * (1.0 + absaxisPosRange) - 0.5) / absaxisPosRange;
        }

        if (reversed)
            absPos = 1.0 - absPos;

        return scale.fromFraction(absPos);
    }

    final int getLength() 
    {
        return length;
    }

    /**
        Get the minimum axis value.
    */
    public double getMinValue() 
    {
        if (syncSource != null) 
        {
            if (inSync)
                return 0.0;

            inSync = true;
            // Both ends follow the source through value * factor + offset. A negative factor makes
            // the minimum larger than the maximum, which isReversedRange reports.
            double result = syncSource.getMinValue() * syncScale + syncOffset;
            inSync = false;
            return result;
        }

        // When reversed, the minimum and maximum swap, so the returned minimum can exceed the
        // returned maximum.
        return reversed ? scale.getMax() : scale.getMin();
    }

    /**
        Get the maximum axis value.
    */
    public double getMaxValue() 
    {
        if (syncSource != null) 
        {
            if (inSync)
                return 0.0;

            inSync = true;
            double result = syncSource.getMaxValue() * syncScale + syncOffset;
            inSync = false;
            return result;
        }

        return reversed ? scale.getMin() : scale.getMax();
    }

    /**
        Get the scale type.
    */
    public int getScaleType() 
    {
        return scaleType;
    }

    /**
        Get the tick values of the axis.
    */
    public double[] getTicks() 
    {
        return getTickValues(false);
    }

    /**
        Get the tick values of the axis.

       @param all Whether to return all the ticks or just those within the axis range.
    */
    private double[] getTickValues(boolean all) 
    {
        double maxY = getMaxValue();
        double minY = getMinValue();
        double[] result = new double[ticks.size()];

        int index = 0;
        for (Iterator i = ticks.entrySet().iterator(); i.hasNext();) 
        {
            Map.Entry entry = (Map.Entry)i.next();
            double tickPos = ((Double)entry.getKey()).doubleValue();
            Tick tick = (Tick)entry.getValue();

            // With all false, ticks outside the range are left out, and so are ticks carrying both
            // flags 2 and 4.
            if (all || (MathUtils.isWithinMargin(minY, tickPos, maxY, 0.0001) &&
                !(tick.hasFlag(2) && tick.hasFlag(4))))
                result[index++] = tickPos;
        }

        if (index == result.length)
            return result;
        else 
        {
            double[] result2 = new double[index];
            // The result is trimmed to the ticks actually kept.
            System.arraycopy(result, 0, result2, 0, index);
            return result2;
        }
    }

    /**
        Get the tick positions of the axis. Secondary ticks are included only if requested, and are
        marked by the sign bit.
    */
    final int[] getTickPixels(boolean all) 
    {
        double zeroTickPos = Chart.NoValue;
        // With indent on and a half-unit tick offset, the tick of the lowest (offset 0.5) or
        // highest (offset -0.5) axis value also gets a tick on its other side, so both edges of
        // that end slot are marked. 1.7E308 means no extra tick.
        if ((indent == 1) && (tickOffset == 0.5))
            zeroTickPos = Math.min(getMaxValue(), getMinValue());
        else if ((indent == 1) && (tickOffset == -0.5))
            zeroTickPos = Math.max(getMaxValue(), getMinValue());

        // One slot is reserved for the extra edge tick. Skipped or out-of-range ticks leave the
        // array short, and it is trimmed at the end.
        int[] result = new int[ticks.size() + ((zeroTickPos != Chart.NoValue) ? 1 : 0)];

        int index = 0;
        for (Iterator i = ticks.entrySet().iterator(); i.hasNext();) 
        {
            Map.Entry entry = (Map.Entry)i.next();
            Tick tick = (Tick)entry.getValue();
            // Ticks with flag 2 never produce a pixel.
            if (tick.hasFlag(2))
                continue;

            double tickPos = ((Double)entry.getKey()).doubleValue();
            // For a positive offset the extra tick lies before the tick's own pixel, so the output
            // stays in ascending order. Example: ticks at 0..4 with offset 0.5 give pixels for
            // -0.5 and then 0.5 at the first tick.
            if ((tickPos == zeroTickPos) && (tickOffset > 0.0))
                result[index++] = getPixel(zeroTickPos - tickOffset);

            int pixel = getPixel(tickPos + tickOffset);
            // Pixels outside 0..length are dropped. A tick with flag 1 is returned only when all
            // is true, with the sign bit set. The pixel is non-negative, so masking with
            // Integer.MAX_VALUE restores it.
            if ((pixel >= 0) && (pixel <= getLength()))
                if (!tick.hasFlag(1))
                    result[index++] = pixel;
                else if (all)
                    result[index++] = pixel | Integer.MIN_VALUE;

            // For a negative offset the extra tick lies after the tick's own pixel, which keeps
            // ascending order.
            if ((tickPos == zeroTickPos) && (tickOffset < 0.0))
                result[index++] = getPixel(zeroTickPos - tickOffset);
        }

        if (index == result.length)
            return result;
        else 
        {
            int[] result2 = new int[index];
            System.arraycopy(result, 0, result2, 0, index);
            return result2;
        }
    }

    /**
        Get the ticks within the axis range that carry a value to be labelled.
    */
    private Vector getVisibleTicks() 
    {
        Vector result = new Vector();
        double maxY = getMaxValue();
        double minY = getMinValue();

        for (Iterator i = ticks.entrySet().iterator(); i.hasNext();) 
        {
            Map.Entry entry = (Map.Entry)i.next();
            double pos = ((Double)entry.getKey()).doubleValue();
            Tick tick = (Tick)entry.getValue();

            // Only ticks inside the range carrying a real value are relabelled. Flags 4 and 16
            // exclude a tick.
            if (MathUtils.isWithinMargin(minY, pos, maxY, 0.0001) && !tick.hasFlag(4) && !tick.hasFlag(16) &&
                tick.getValue() != Chart.NoValue)
                result.addElement(tick);
        }

        return result;
    }

    /**
        Put a tick into the tick list.

       @param axisPos The axis position of the tick.
       @param tick The Tick object to use.
    */
    private Tick putTick(double axisPos, Tick tick) 
    {
        // A tick with no label and no value is dropped only when it carries flag 2. In that case
        // any old tick at the position is removed too.
        if (MathUtils.isNullOrEmpty(tick.getLabel()) && (tick.getValue() == Chart.NoValue) &&
            tick.hasFlag(2)) 
        {
            // a tick with neither label nor value is removed
            ticks.remove(new Double(axisPos));
            return null;
        } 
        else
        {
            // A tick at an equal position replaces the previous one. Keys must match exactly,
            // because getTick looks them up by Double equality.
            ticks.put(new Double(axisPos), tick);
            return tick;
        }
    }

    /**
        Add a tick with a value to the tick list.

       @param axisPos The axis position of the tick.
       @param value The numerical value of the tick.
       @param flags The tick flags.

       @return The Tick object used to represent the tick.
    */
    private Tick addTick(double axisPos, double value, int flags) 
    {
        // An unset value removes any tick at that position, so re-adding with 1.7E308 clears it.
        if (value == Chart.NoValue) 
        {
            ticks.remove(new Double(axisPos));
            return null;
        }

        return putTick(axisPos, new Tick(value, flags));
    }

    /**
        Add a tick with a text label to the tick list.

       @param axisPos The axis position of the tick.
       @param text The tick label.
       @return The Tick object used to represent the tick.
    */
    private Tick addTickText(double axisPos, String text) 
    {
        // A null or empty label removes any tick at that position.
        if (MathUtils.isNullOrEmpty(text)) 
        {
            ticks.remove(new Double(axisPos));
            return null;
        }

        // A text tick carries no numeric value, so getVisibleTicks skips it and label formats
        // never overwrite it.
        Tick tick = new Tick(Chart.NoValue, 0);
        tick.parseFormat(text);
        return putTick(axisPos, tick);
    }

    /**
        Get the label of the axis tick at the given axis position.

       @param pos The axis position of the tick.
       @return The label, or null if there is no tick at the given axis position.
    */
    public String getLabel(double pos) 
    {
        Tick tick = getTick(pos);
        return (tick == null) ? null : tick.getLabel();
    }

    /**
        Add a labelled tick to the axis.

       @param value The axis position of the tick.
       @param label The tick label.
    */
    public void addLabel(double value, String label) 
    {
        addTickText(value, label);
    }

    /**
        Returns an HTML image map for the axis labels.

       @param imageMapHandler The URL to use for the hot spot.
       @param target The target window to use for the hot spot.
       @param alt The tool tips to use for the hot spot.
       @param offsetX The x offset.
       @param offsetY The y offset.
    */
    public String getHTMLImageMap(String imageMapHandler, String target, String alt, int offsetX, int offsetY) 
    {
        return axisStyle.formatLabels(this, imageMapHandler, target, alt, offsetX, offsetY);
    }

    /**
        Returns an HTML image map for the axis labels.

       @param imageMapHandler The URL to use for the hot spot.
       @param target The target window to use for the hot spot.
       @param alt The tool tips to use for the hot spot.
    */
    public String getHTMLImageMap(String imageMapHandler, String target, String alt) 
    {
        return getHTMLImageMap(imageMapHandler, target, alt, 0, 0);
    }

    /**
        Returns an HTML image map for the axis labels.

       @param imageMapHandler The URL to use for the hot spot.
       @param target The target window to use for the hot spot.
    */
    public String getHTMLImageMap(String imageMapHandler, String target) 
    {
        return getHTMLImageMap(imageMapHandler, target, null, 0, 0);
    }

    /**
        Returns an HTML image map for the axis labels.

       @param imageMapHandler The URL to use for the hot spot.
    */
    public String getHTMLImageMap(String imageMapHandler) 
    {
        return getHTMLImageMap(imageMapHandler, null, null, 0, 0);
    }

    /**
        Get an image map for the axis band.

       @param leftX The x coordinate of the axis band.
       @param topY The y coordinate of the axis band.
       @param handler The handler to use for the hot spot.
       @param dataSetName The data set name.
       @param toolTip The tool tips to use for the hot spot.
       @param offsetX The x offset.
       @param offsetY The y offset.
       @return the image map corresponding to the axis band.
    */
    public String getAxisImageMap(int leftX, int topY, String handler, String dataSetName, String toolTip,
        int offsetX, int offsetY) 
    {
        return axisStyle.formatBandLabels(this, leftX, topY, handler, dataSetName, toolTip, offsetX, offsetY);
    }

    /**
        Get an image map for the axis band.

       @param leftX The x coordinate of the axis band.
       @param topY The y coordinate of the axis band.
       @param handler The handler to use for the hot spot.
       @param dataSetName The data set name.
       @param toolTip The tool tips to use for the hot spot.
       @return the image map corresponding to the axis band.
    */
    public String getAxisImageMap(int leftX, int topY, String handler, String dataSetName, String toolTip) 
    {
        return getAxisImageMap(leftX, topY, handler, dataSetName, toolTip, 0, 0);
    }

    /**
        Get an image map for the axis band.

       @param leftX The x coordinate of the axis band.
       @param topY The y coordinate of the axis band.
       @param handler The handler to use for the hot spot.
       @param dataSetName The data set name.
       @return the image map corresponding to the axis band.
    */
    public String getAxisImageMap(int leftX, int topY, String handler, String dataSetName) 
    {
        return getAxisImageMap(leftX, topY, handler, dataSetName, null, 0, 0);
    }

    /**
        Get an image map for the axis band.

       @param leftX The x coordinate of the axis band.
       @param topY The y coordinate of the axis band.
       @param handler The handler to use for the hot spot.
       @return the image map corresponding to the axis band.
    */
    public String getAxisImageMap(int leftX, int topY, String handler) 
    {
        return getAxisImageMap(leftX, topY, handler, null, null, 0, 0);
    }

    /**
        Get the tick at the given axis position.

       @param pos The axis position of the tick.
       @return The Tick object at the given axis position.
    */
    final Tick getTick(double pos) 
    {
        return (Tick)ticks.get(new Double(pos));
    }

    /**
        Remove all ticks.
    */
    private void clearTicks() 
    {
        ticks.clear();
    }

    /**
        Format a value on the axis.
    */
    private String formatLabel(double v, String formatStr) 
    {
        // An unset value gets no label, and the most negative value prints as "-".
        if (v == Chart.NoValue)
            return null;
        else if (v == -Chart.NoValue)
            return "-";
        if (MathUtils.isNullOrEmpty(formatStr) || formatStr.equals("{value}"))
        {
            // Both a null format and the bare "{value}" template use the formatter's default number
            // format.
            String result = formatter.format(null, v);
            // escape a leading minus sign
            return (result.charAt(0) == '-') ? ('\\' + result) : result;
        }

        AttributeSink format = new AttributeSink(formatStr, 4);

        String token;
        while ((token = format.nextCommand()) != null) 
        {
            if (token.equals("value"))
                format.setTagValue(formatter.format(format.getParam(), v));
        }

        String result = format.expandVariables(formatter);
        // escape a leading minus sign that does not come from the format itself
        if ((result.length() > 0) && (result.charAt(0) == '-') && (formatStr.charAt(0) != '-'))
            result = '\\' + result;
        return result;
    }

    final String formatTemplate(String templ, double tickValue, int timeStamp) 
    {
        AttributeSink format = new AttributeSink(templ, timeStamp);

        String token;
        while ((token = format.nextCommand()) != null) 
        {
            if (token.equals("value"))
                format.setTagValue(formatter.format(format.getParam(), tickValue));
            else if (token.equals("label"))
                format.setTagValue(formatTickLabel(format.getParam(), tickValue));
            else
                chart.fillFormatted(format, formatter, 0, (int)Math.round(tickValue), token);
        }
        return format.expandVariables(formatter);
    }

    /**
        Format the tick at the given axis value using the given tick format.
    */
    final String formatTickLabel(String tickFormat, double value) 
    {
        Tick tick = getTick(value);
        // Lookup is by exact position, so a value not matching a tick key gives null.
        if (tick == null)
            return null;

        String result;
        if (MathUtils.isNullOrEmpty(tickFormat)) 
        {
            // get tick label if any
            if (!MathUtils.isNullOrEmpty(result = tick.getLabel()) ||
                ((value = tick.getValue()) == Chart.NoValue))
                return result;

            // Date values on a whole multiple of 86400 seconds are shown as a day without the
            // time.
            result = DateUtils.isWithinDateRange(value) ?
                formatter.format((((value % 86400.0) == 0.0) ? "mmm dd, yyyy" : "mmm dd, yyyy hh:nn:ss"), value) :
                formatter.format(null, value);
        } 
        else   // given explicit format
            result = ((value = tick.getValue()) != Chart.NoValue) ? formatter.format(tickFormat, value) : tick.getLabel();
        return result;
    }

    /**
        Assign a format rule index to each position. Integer.MAX_VALUE marks a deferred position and -1
        a position without a rule.
    */
    private int[] assignLabelFormats(double[] pos) 
    {
        // Rules are tried in list order, and each position takes the first rule whose whole span
        // window around it is still free. A position inside a window that is already claimed stays
        // deferred for good. For example, with a single span-2 rule over five positions, positions
        // 0, 2 and 4 get the rule, and positions 1 and 3 stay deferred and are later shown as "-".
        int[] result = new int[pos.length];
        boolean[] claimed = new boolean[pos.length];    // Whether a position has been claimed by a span

        Arrays.fill(result, -1);

        for (int i = 0; i < formats.size(); ++i) 
        {
            AxisFormat format = (AxisFormat)formats.elementAt(i);
            if (MathUtils.isNullOrEmpty(format.format))
                continue;

            // values selected by the rule's data index; null means use all positions
            double[] values = Chart.getDataSetValues(format.dataIndex, pos);
            if (values == null)
                values = pos;

            for (int j = 0; j < values.length; ++j) 
            {
                // Positions without a value are skipped and stay at -1, so they are labelled "~~"
                // later.
                if (values[j] == Chart.NoValue)
                    continue;
                else if ((result[j] != -1) && (result[j] != Integer.MAX_VALUE))
                    continue; // j is already assigned

                // The window reaches span-1 positions on each side of j and is clipped to the
                // array. For j = 3 and span 2, spanStart is 2 and spanEnd is 5, so the window
                // covers positions 2 to 4.
                int spanStart = Math.max(0, j - format.span + 1);
                int spanEnd = Math.min(j + format.span, values.length);

                int s = spanStart;
                // A position already claimed by an earlier window skips the scan. Then s stays at
                // spanStart, which is below spanEnd, so the position is deferred and never gets a
                // rule index.
                if (!claimed[j]) 
                {
                    // The scan stops at the first position in the window that holds a real rule
                    // index. Unassigned and deferred positions do not block.
                    while ((s < spanEnd) && ((result[s] == -1) || (result[s] == Integer.MAX_VALUE)))
                        ++s;
                }

                // Reaching spanEnd means no position in the window holds a rule index yet, so this
                // rule can take the window.
                if (s < spanEnd) 
                {
                    // not available, mark it as deferred
                    result[j] = Integer.MAX_VALUE;
                } 
                else 
                { 
                    // assign the span to the format rule
                    result[j] = i;
                    // Every position in the window, including j itself, is claimed. Later
                    // positions inside it will be deferred.
                    Arrays.fill(claimed, spanStart, spanEnd, true);
                }
            }

            // A rule that covers all positions leaves nothing for later rules, so the loop stops
            // here.
            if (values == pos)
                break;
        }

        // the first position with a terminal rule moves back to the nearest non-terminal rule
        for (int m = 0; m < result.length; ++m) 
        {
            // Only the first position carrying a terminal rule is changed. It drops to the nearest
            // earlier non-terminal rule, or to rule 0 when all earlier rules are terminal. With
            // rule 0 non-terminal and rules 1 and 2 terminal, a first position on rule 2 becomes
            // rule 0. Deferred (Integer.MAX_VALUE) and unassigned (-1) positions fail the range
            // check and are left alone.
            int rule = result[m];
            if ((rule < 0) || (rule >= formats.size()) || !((AxisFormat)formats.elementAt(rule)).terminal)
                continue;

            while ((rule > 0) && ((AxisFormat)formats.elementAt(rule)).terminal)
                --rule;
            result[m] = rule;
            break;
        }

        return result;
    }

    /**
        Updates the labels of the visible ticks.
    */
    private void updateLabels() 
    {
        Vector labelledTicks = getVisibleTicks();
        if (labelledTicks.size() == 0)
            return;

        double[] pos = new double[labelledTicks.size()];
        for (int i = 0; i < pos.length; ++i)
            pos[i] = ((Tick)labelledTicks.elementAt(i)).getValue();

        if (formats.size() == 0) 
        {
            // one format for all labels
            String format = chooseLabelFormat(pos);
            // Without format rules every label uses one format chosen from the spread of all
            // visible values.
            for (int j = 0; j < pos.length; ++j)
                ((Tick)labelledTicks.elementAt(j)).parseFormat(formatLabel(pos[j], format));

            return;
        }

        int[] result = assignLabelFormats(pos);

        for (int resultIndex = 0; resultIndex < result.length; ++resultIndex) 
        {
            int pos1 = result[resultIndex];
            Tick tick1 = (Tick)labelledTicks.elementAt(resultIndex);

            // A negative index means no rule matched and the label becomes "~~". An index at or
            // above the rule count can only be the deferred marker, and that label becomes "-".
            if (pos1 < 0)
                tick1.parseFormat("~~");
            else if (pos1 >= formats.size())
                tick1.parseFormat("-");
            else
                tick1.parseFormat(formatLabel(pos[resultIndex], ((AxisFormat)formats.elementAt(result[resultIndex])).format));
        }
    }

    /**
        Updates the ticks and labels on the axis.
    */
    final void updateTicks(double xMin, double xMax) 
    {
        // Only auto-scaled axes (types 0 and 1) get new ticks here. Fixed, text, synced and copied
        // axes only have their labels refreshed.
        if ((getScaleType() == 0) || (getScaleType() == 1))
            applyAutoScale(xMin, xMax);

        updateLabels();

        axisStyle.updateMarkOffsets(this);
    }

    /**
        Automatically compute the scale of the axis from the data range. Fixed axis ends override
        the data range.
    */
    private void applyAutoScale(double xMin, double xMax) 
    {
        // Fixed ends replace the data range before the empty-range check. A fixed minimum above
        // the data maximum therefore makes this a no-op.
        if (maxValue != Chart.NoValue)
            xMax = maxValue;
        if (minValue != Chart.NoValue)
            xMin = minValue;

        // no action if range is undefined
        if ((xMin > xMax) || (xMin == Chart.NoValue) || (xMax == Chart.NoValue))
            return;

        // Mode 0 is resolved here. Ends that both pass the date-range check give mode 2; anything
        // else gives mode 1.
        if (autoScale.getMode() == 0) 
        {
            if (DateUtils.isWithinDateRange(xMin) && DateUtils.isWithinDateRange(xMax))
                autoScale.setMode(2);
            else
                autoScale.setMode(1);
        }

        // An explicit tick density overrides the label anchor as the minimum pixel spacing between
        // major ticks.
        int minTickStep = (tickDensity > 0) ? tickDensity : axisStyle.getLabelAnchor();
        // Example: a usable length of 200 with density 50 gives 4 major ticks. At least 1 is
        // always requested.
        int majorTickCount = Math.max(1, (length - marginStart - marginEnd) / minTickStep);
        int minorTickCount = 1;

        if (tickStep > 0)
            minorTickCount = Math.max(1, (length - marginStart - marginEnd) / majorTickCount / tickStep);

        AutoScale.Range r = autoScale.computeRange(xMin, xMax, majorTickCount, minorTickCount);
        double lower = r.min;
        double upper = r.max;
        // The mode decides the scale kind and sets the scale type. Mode 0 cannot reach this switch
        // because it was resolved above.
        switch (autoScale.getMode()) {
            case 1:
                // linear axis
                scale.setLinearRange(lower, upper);
                scaleType = 3;
                break;
    
            case 2:
                // date axis
                scale.setLinearRange(lower, upper);
                scaleType = 5;
                break;
    
            case 3:
                // log axis
                scale.setLogRange(lower, upper);
                scaleType = 4;
                break;

            default:
                break;
        }

        // Ticks are added on top of existing ones. A tick at an equal position is replaced.
        addTickMarks(autoScale.getMajorTicks(), autoScale.getMinorTicks());
    }

    private void addTickMarks(double[] majorTicks, double[] minorTicks) 
    {
        // Major ticks go in first, so a minor tick at the same position replaces the major one.
        for (int i0 = 0; i0 < majorTicks.length; ++i0)
            addTick(majorTicks[i0], majorTicks[i0], 8);

        for (int i1 = 0; i1 < minorTicks.length; ++i1)
            addTick(minorTicks[i1], minorTicks[i1], 13);
    }

    /**
        Take over the ticks of the source axis of a synced or copied axis.
    */
    final void syncFromParent() 
    {
        if (synced)
            return;
        synced = true;

        if (syncSource == null)
            return;

        // The source is brought up to date first, so its ticks exist before they are read. synced
        // is set before the null check, so each axis runs this at most once.
        syncSource.syncFromParent();

        if (scaleType != 7) 
        {
            // the ticks are derived by linearly scaling the ticks of the source axis
            double[] ticks = syncSource.getTicks();
            if (ticks == null)
                return;

            for (int i = 0; i < ticks.length; ++i) 
            {
                // Source ticks map through value * factor + offset. With factor 2 and offset 10, a
                // source tick at 5 becomes a tick at 20.
                double axisPos = ticks[i] * syncScale + syncOffset;
                Tick tick;
                // Only source ticks with flag 8 are carried over, and existing ticks at the target
                // position are kept. Flag 0x10 is cleared on the copy.
                if ((getTick(axisPos) == null) && (tick = syncSource.getTick(ticks[i])).hasFlag(8))
                    addTick(axisPos, axisPos, tick.getFlags() & ~0x10);
            }

            updateLabels();
            return;
        } 

        // a copy axis takes exactly the ticks from the other axis
        double[] sourceTicks = syncSource.getTickValues(true);
        if (sourceTicks == null)
            return;

        for (int i = 0; i < sourceTicks.length; ++i) 
        {
            Double pos = new Double(sourceTicks[i]);
            // Existing ticks win. Added positions share the source's Tick objects, so later
            // changes to such a tick show on both axes.
            if (!ticks.containsKey(pos))
                ticks.put(pos, syncSource.getTick(sourceTicks[i]));
        }
    }

    /**
        Draws the axis.
    */
    final void drawAxis() 
    {
        axisStyle.drawAxisMain(this, drawArea, formatter);
    }

    /**
        Draws the marks of a vertical axis.
    */
    final void drawVerticalAxisMarks(int originX, int originY, int lineLength, int depthX, int depthY,
        boolean drawOnTop, boolean depthAtEnd) 
    {
        axisStyle.drawVerticalAxisMarks(drawArea, this, originX, originY, lineLength, depthX, depthY,
            drawOnTop, depthAtEnd);
    }

    /**
        Draws the marks of a horizontal axis.
    */
    final void drawHorizontalAxisMarks(int originX, int originY, int lineLength, int depthX, int depthY,
        boolean drawOnTop, boolean depthAtEnd) 
    {
        axisStyle.drawHorizontalAxisMarks(drawArea, this, originX, originY, lineLength, depthX, depthY,
            drawOnTop, depthAtEnd);
    }

    /**
        Draws the radial marks for the axis.
    */
    final void drawRadialMarks(int centerX, int centerY, double[] angles, boolean drawOnTop) 
    {
        axisStyle.drawRadialMarks(drawArea, this, centerX, centerY, angles, drawOnTop);
    }

    /**
        Draws the zones of a vertical axis.
    */
    final void drawVerticalAxisZones(int originX, int originY, int zoneLength, int depthX, int depthY) 
    {
        axisStyle.drawVerticalAxisZones(drawArea, this, originX, originY, zoneLength, depthX, depthY);
    }

    /**
        Draws the zones of a horizontal axis.
    */
    final void drawHorizontalAxisZones(int originX, int originY, int zoneLength, int depthX, int depthY) 
    {
        axisStyle.drawHorizontalAxisZones(drawArea, this, originX, originY, zoneLength, depthX, depthY);
    }

    /**
        Draws the radial zones of the axis.
    */
    final void drawRadialZones(int centerX, int centerY, double[] angles) 
    {
        axisStyle.drawRadialZones(drawArea, this, centerX, centerY, angles);
    }

    /**
        Choose a format to label the given positions.
    */
    private String chooseLabelFormat(double[] pos) 
    {
        double maxVal = -1.7E308;
        double minVal = 1.7E308;

        for (int i = 0; i < pos.length; ++i) 
        {
            double v = pos[i];
            // Unset values do not count towards the extremes.
            if (v != Chart.NoValue) 
            {
                maxVal = Math.max(maxVal, v);
                minVal = Math.min(minVal, v);
            }
        }

        // if that is a date axis, display them using a date format.
        return DateUtils.isWithinDateRange(minVal) && DateUtils.isWithinDateRange(maxVal) ?
            dateFormatFor(pos) : "{value}";
    }

    /**
        Choose a date format depending on whether the positions fall on whole days, months or years.
    */
    private String dateFormatFor(double[] pos) 
    {
        boolean onHour = true;
        boolean onDay = true;
        boolean onMonth = true;

        for (int i = 0; i < pos.length; ++i) 
        {
            double v = pos[i];
            if (v == Chart.NoValue)
                continue;

            // The fractional part of the value is dropped before the date check.
            DateTime dt = new DateTime((long)v);
            // Any value not at hour zero forces the full date and time format for all labels. An
            // anchor above 20 splits it into two lines.
            if (dt.getHour() != 0) 
            {
                onHour = onDay = onMonth = false;
                break;
            }
            // The year-only format needs every value on the first day of January, and the month
            // format needs every value on the first day of a month.
            if (dt.getDay() != 1)
                onDay = onMonth = false;
            else if (dt.getMonth() != 1)
                onMonth = false;
        }

        return !onHour ? ((axisStyle.getLabelAnchor() > 20) ? "{value|mm/dd/yy\nhh:nn:ss}" : "{value|mm/dd/yy hh:nn:ss}") : !onDay ? "{value|mm/dd/yyyy}" : !onMonth ? "{value|mm/yyyy}" : "{value|yyyy}";
    }
}
