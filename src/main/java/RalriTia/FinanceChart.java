package RalriTia;

import java.util.Date;

/**
* <p>A MultiChart that plots a financial chart.</p>
*/
public class FinanceChart extends MultiChart
{
    //
    // Chart settings
    //
    int width = 0;
    /**
     * Running total of plot height + 1 for every chart added so far, which is also the y position
     * of the next chart.
     */
    int indicatorsHeight = 0;
    boolean antiAlias = true;
    boolean logScale = false;
    boolean axisOnRight = true;

    //
    // Plot Area appearance
    //
    int marginLeft = 40;
    int marginRight = 40;
    int marginTop = 30;
    int marginBottom = 30;
    int plotAreaColor = 0xfffff0;
    int gridColor1 = 0xdddddd;
    int gridColor2 = 0xdddddd;
    int gridColor3 = 0xdddddd;
    int gridColor4 = 0xdddddd;
    //
    // Legend box settings
    //
    String legendFontName = "normal";
    double legendFontSize = 8;
    int legendFontColor = 0xffff0002;
    int legendBgColor = 0x80ccccff;
    //
    // Y-Axis settings
    //
    String yAxisFontName = "normal";
    double yAxisFontSize = 8;
    int yAxisFontColor = 0xffff0002;
    int axisMargin = 13;
    //
    // X-Axis settings
    //
    String xAxisFontName = "normal";
    double xAxisFontSize = 8;
    int xAxisFontColor = 0xffff0002;
    double xAxisFontAngle = 0;

    //
    // Financial data
    //
    double[] timeStamps = null;
    double[] highData = null;
    double[] lowData = null;
    double[] openData = null;
    double[] closeData = null;
    double[] volumeData = null;
    String volumeUnit = "";

    //
    // Data and timestamps prior to startIndex will be used for initial moving averages
    // calculations only, and will not appear on the chart.
    //
    int startIndex = 0;

    //
    // Axis date label formatting
    //
    String yearLabelFormat = "{value|yyyy}";
    String monthLabelFormat = "<*font=bold*>{value|mmm yy}";
    String monthFormat = "{value|mmm}";
    String dayLabelFormat = "<*font=bold*>{value|d mmm}";
    String dayOfMonthFormat = "{value|d}";
    String dayTimeLabelFormat = "<*font=bold*>{value|d mmm\nh:nna}";
    String hourLabelFormat = "{value|h:nna}";
    int dateLabelSpacing = 50;
    String numberFormat = "G";

    //
    // Axis tooltip date formatting
    //
    String tooltipMonthFormat = "[{xLabel|mmm yyyy}]";
    String tooltipDayFormat = "[{xLabel|mmm d, yyyy}]";
    String tooltipTimeFormat = "[{xLabel|mmm d, yyyy hh:nn:ss}]";

    //
    // The main chart and the previous chart
    //
    XYChart mainChart = null;
    /**
     * The most recently added chart; the next chart copies its x-axis and hides its labels.
     */
    XYChart lastChart = null;

    /**
     * <p>Create a FinanceChart object of the given width.</p>
     *
     * @param width The width of the FinanceChart in pixels.
     */
    public FinanceChart(int width)
    {
        // The MultiChart starts 1 pixel high, and addIndicator grows it each time a chart is
        // added.
        super(width, 1);
        this.width = width;
    }

    /**
     * <p>Enables or disable anti-alias (for chart and chart elements) for more realistic rendering.</p>
     *
     * @param antiAlias Set to true to enable anti-alias. Set to false to disable anti-alias.
     *
     */
    public void enableAntiAlias(boolean antiAlias)
    {
        // Read per chart in addIndicator, so only charts added later are affected.
        this.antiAlias = antiAlias;
    }

    /**
     * <p>Specifies the margins between the plot area and the edge of the FinanceChart.</p>
     *
     * <p>The margins are stated in pixels.</p>
     *
     * @param marginLeft The x pixel difference between the plot area and the left of the
     * FinanceChart.
     * @param marginRight The x pixel difference between the right of the plot area and the
     * right of the FinanceChart.
     * @param marginTop The y pixel difference between the top of the plot area and the
     * top of the FinanceChart.
     * @param marginBottom The y pixel difference between the bottom of the plot area and the
     * bottom of the FinanceChart.
     */
    public void setMargins(int marginLeft, int marginTop, int marginRight, int marginBottom)
    {
        // The margins are read when charts, plot area titles and the date axis are set up, so set
        // them before adding anything.
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
        this.marginTop = marginTop;
        this.marginBottom = marginBottom;
    }

    /**
     * <p>Adds a title at the top of the plot area.</p>
     *
     * @param alignment The alignment of the title. Can be one of the following:
     * <br><br>- Chart.TopLeft
     * <br>- Chart.TopCenter
     * <br>- Chart.TopRight
     * @param title The text for the title.
     *
     * @return A TextBox object for further customizing the title.
     */
    public TextBox addPlotAreaTitle(int alignment, String title)
    {
        TextBox t = addText(marginLeft, 0, title, "bold", 10, 0xffff0002, alignment);
        // The title box spans the plot width plus one pixel and the top margin less one pixel, so
        // it sits above the first plot area. It uses the width and margins in effect at the time
        // of the call.
        t.setSize(width - marginLeft - marginRight + 1, marginTop - 1);
        t.setMargin(0);
        return t;
    }

    /**
     * <p>Sets the plot area background color and grid colors of the indicator charts.</p>
     *
     * @param plotAreaColor The background color of the plot area.
     * @param gridColor1 The first color passed to the plot area's setGridColor.
     * @param gridColor1Style The second color passed to the plot area's setGridColor.
     * @param gridColor2 The third color passed to the plot area's setGridColor.
     * @param gridColor2Style The fourth color passed to the plot area's setGridColor.
     *
     */
    public void setPlotAreaStyle(int plotAreaColor, int gridColor1, int gridColor1Style, int gridColor2,
        int gridColor2Style)
    {
        // These colors are read in addIndicator, so they apply only to charts added afterwards.
        this.plotAreaColor = plotAreaColor;
        this.gridColor1 = gridColor1;
        // The fields are numbered differently from the arguments. The second argument goes to
        // gridColor1, the third to gridColor3, the fourth to gridColor2 and the fifth to
        // gridColor4. addIndicator passes them to setGridColor as 1, 3, 2, 4, which restores the
        // argument order.
        gridColor3 = gridColor1Style;
        this.gridColor2 = gridColor2;
        gridColor4 = gridColor2Style;
    }

    /**
     * <p>Sets the legend box style for all indicator charts.</p>
     *
     * @param fontName The font name for the legend box text.
     * @param fontSize The font size for the legend box text. The font size is in points.
     * @param fontColor The font color for the legend box text.
     * @param bgColor The background color for the legend box.
     */
    public void setLegendStyle(String fontName, double fontSize, int fontColor, int bgColor)
    {
        // Legend settings are read in addIndicator and so apply only to charts added afterwards.
        legendFontName = fontName;
        legendFontSize = fontSize;
        legendFontColor = fontColor;
        legendBgColor = bgColor;
    }

    /**
     * <p>Sets the font and angle of the labels on the x-axis of all indicator charts.</p>
     *
     * @param fontName The font name for the x-axis labels.
     * @param fontSize The font size for the x-axis labels. The font size is in points.
     * @param fontColor The font color for the x-axis labels.
     * @param fontAngle The rotation angle of the x-axis labels in degrees.
     */
    public void setXAxisStyle(String fontName, double fontSize, int fontColor, double fontAngle)
    {
        // Read in addIndicator; charts already added keep their x-axis style.
        xAxisFontName = fontName;
        xAxisFontSize = fontSize;
        xAxisFontColor = fontColor;
        xAxisFontAngle = fontAngle;
    }

    /**
     * <p>Sets the font of the labels on the y-axis of all indicator charts.</p>
     *
     * @param fontName The font name for the y-axis labels.
     * @param fontSize The font size for the y-axis labels. The font size is in points.
     * @param fontColor The font color for the y-axis labels.
     * @param axisMargin The top/bottom margin between the labels to the top/bottom of the
     * plot area. In pixels.
     */
    public void setYAxisStyle(String fontName, double fontSize, int fontColor, int axisMargin)
    {
        // Read in styleIndicatorAxis, so this affects only axes styled after the call, including a
        // later yAxis2 for volume bars.
        yAxisFontName = fontName;
        yAxisFontSize = fontSize;
        yAxisFontColor = fontColor;
        this.axisMargin = axisMargin;
    }

    /**
     * <p>Sets the y-axis position of all indicator charts.</p>
     *
     * @param axisOnRight Set to true to put the y-axis on the right side. Set to false to put it on the
     * left side.
     */
    public void setAxisOnRight(boolean axisOnRight)
    {
        // Applied per chart in addIndicator, so only charts added later move their y-axis.
        this.axisOnRight = axisOnRight;
    }

    /**
     * <p>Sets the y-axis scale type for the main chart.</p>
     *
     * @param logScale True to use logarithm scale, false to use linear scale
     */
    public void setLogScale(boolean logScale)
    {
        this.logScale = logScale;
        // Before addMainChart the flag is only stored; addMainChart applies it when the main chart
        // is created.
        if (mainChart != null) {
            if (this.logScale)
                mainChart.yAxis().setLogScale();
            else
                mainChart.yAxis().setLinearScale();
        }
    }

    /**
     * <p>Sets the formats of the date labels on the x-axis.</p>
     *
     * <p>The formats used depend on the time span covered by the date label spacing. A null
     * format keeps the current one.</p>
     *
     * @param fmt1 Format for yearly labels.
     *
     * @param fmt2 Format for monthly labels at the start of a year.
     *
     * @param fmt3 Format for the other monthly labels.
     *
     * @param fmt4 Format for daily labels at the start of a month.
     *
     * @param fmt5 Format for the other daily labels.
     *
     * @param fmt6 Format for hourly labels at the start of a day.
     *
     * @param fmt7 Format for the other hourly labels.
     *
     */
    public void setDateLabelFormat(String fmt1, String fmt2, String fmt3, String fmt4, String fmt5,
        String fmt6, String fmt7)
    {
        if (fmt1 != null)
            yearLabelFormat = fmt1;
        if (fmt2 != null)
            monthLabelFormat = fmt2;
        if (fmt3 != null)
            monthFormat = fmt3;
        if (fmt4 != null)
            dayLabelFormat = fmt4;
        if (fmt5 != null)
            dayOfMonthFormat = fmt5;
        if (fmt6 != null)
            dayTimeLabelFormat = fmt6;
        if (fmt7 != null)
            hourLabelFormat = fmt7;
    }

    /**
     * <p>Sets the spacing between the date axis labels in pixels.</p>
     *
     * @param d The minimum spacing between date axis labels in pixels.
     *
     */
    public void setDateLabelSpacing(int d)
    {
        // Zero and negative spacings become 0. With 0, configureDateAxis uses a label step of 1
        // and a span of 0, which picks hourly labels.
        dateLabelSpacing = (d > 0) ? d : 0;
    }

    /**
     * <p>Sets how date/time is formatted in the price tool tips.</p>
     *
     * <p>A null format keeps the current one.</p>
     *
     * @param fmt1 Format to use for monthly data.
     *
     * @param fmt2 Format to use for daily data.
     *
     * @param fmt3 Format to use for intraday data.
     *
     */
    public void setToolTipDateFormat(String fmt1, String fmt2, String fmt3)
    {
        if (fmt1 != null)
            tooltipMonthFormat = fmt1;
        if (fmt2 != null)
            tooltipDayFormat = fmt2;
        if (fmt3 != null)
            tooltipTimeFormat = fmt3;
    }

    /**
     * <p>Obtains the date/time format for the tool tips, based on the current data</p>
     *
     * @return the date/time tool tip format chosen from the average spacing of the time stamps.
     *
     */
    public String getToolTipDateFormat()
    {
        //
        // No time stamps, intraday by default
        //
        if (timeStamps == null)
            return tooltipTimeFormat;

        //
        // No visible time stamps, intraday by default
        //
        if (timeStamps.length <= startIndex)
            return tooltipTimeFormat;

        //
        // Average gap between the time stamps
        //
        double gap = (timeStamps[timeStamps.length - 1] - timeStamps[0]) / timeStamps.length;
        // Average seconds per point across the whole array, padding included. Thirty days or more
        // per point selects the month format, one day or more the day format, and anything shorter
        // the intraday format. For example, 260 points over 365 days give about 121,292 s per
        // point, so the day format is used.
        if (gap >= 86400 * 30) // month charts
            return tooltipMonthFormat;
        if (gap >= 86400) // day charts
            return tooltipDayFormat;

        // default to time charts
        return tooltipTimeFormat;
    }

    /**
     * <p>Sets how numbers are formatted in legend entries, tool tips and threshold labels.</p>
     *
     * @param fmt The format string to format numbers.
     *
     */
    public void setNumberLabelFormat(String fmt)
    {
        // numberFormat is read whenever a legend name, threshold label or tool tip is built, so
        // layers added before this call keep the old format.
        if (fmt != null)
            numberFormat = fmt;
    }


    //
    //
    // Implements Triangular moving average algorithm
    //
    //
    private static double[] triangularMovAvg(double[] data, int period) throws CloneNotSupportedException
    {
        // Two simple averages of period / 2 + 1 points each. They span period points for odd
        // periods and period + 1 for even ones. Period 9 gives two 5-point averages covering 9
        // points; period 10 gives two 6-point averages covering 11 points.
        int period2 = period / 2 + 1;
        return new ArrayMath(data).movAvg(period2).movAvg(period2).result();
    }

    //
    //
    // Implements linear weighted moving average algorithm.
    //
    //
    private static double[] weightedMovAvg(double[] data, int period) throws CloneNotSupportedException
    {
        //
        // We use the MovAvg operator of ArrayMath to add up the weighted moving averages of every
        // time lag from 2 to period.
        //
        ArrayMath output = new ArrayMath(data);
        // On top of the raw data, which is the j = 1 term, this adds j * movAvg(j) for j =
        // 2..period. Each of those terms is the sum of the latest j points, so the latest point is
        // counted period times and the oldest once. For period 3 the total is x(t) + (x(t) +
        // x(t-1)) + (x(t) + x(t-1) + x(t-2)) = 3 x(t) + 2 x(t-1) + x(t-2).
        for (int j = 2; j < period + 1; ++j)
            output.add(new ArrayMath(data).movAvg(j).mul(j).result());

        //
        // Compute the div by (1 + 2 + 3 + ....+ period)
        //
        int div = (1 + period) * period / 2;
        // The divisor is the sum of the weights 1..period, for example 6 for period 3, so the
        // weights add up to 1. For period 1 the loop does nothing and the result equals the data.
        return output.div(div).result();
    }

    //
    //
    // Auxiliary method to find the last valid (not Chart.NoValue) data.
    //
    //
    private static int lastValidIndex(double[] data)
    {
        // Returns -1 for an empty array or one holding only Chart.NoValue; every caller treats a
        // negative result as having no last value.
        int i = data.length - 1;
        while (i >= 0 && data[i] == Chart.NoValue)
            --i;
        return i;
    }


    /**
     * <p>Sets the financial charts data series.</p>
     *
     * @param timeStamps The timeStamps for the date/time of each open/high/low/close data
     * points. This is a list of Date/DateTime.
     *
     * @param highData The high data.
     * @param lowData The low data.
     * @param openData The open data.
     * @param closeData The close data.
     * @param volData The volume data.
     *
     * @param startIndex The index of the array data point of the first non-padding data. Data and
     * timestamps prior to startIndex will be used for moving averages calculations only, and will not
     * appear on the chart. If this feature is not used, set it to 0.
     *
     */
    public void setData(Date[] timeStamps, double[] highData, double[] lowData, double[]
        openData, double[] closeData, double[] volData, int startIndex)
    {
        setData(Chart.CTime(timeStamps), highData, lowData, openData, closeData, volData, startIndex);
    }

    /**
     * <p>Sets the financial charts data series.</p>
     *
     * @param timeStamps The timeStamps for the date/time of each open/high/low/close data
     * points. This is a list of Chart Time.
     *
     * @param highData The high data.
     * @param lowData The low data.
     * @param openData The open data.
     * @param closeData The close data.
     * @param volData The volume data.
     *
     * @param startIndex The index of the array data point of the first non-padding data. Data and
     * timestamps prior to startIndex will be used for moving averages calculations only, and will not
     * appear on the chart. If this feature is not used, set it to 0.
     *
     */
    public void setData(double[] timeStamps, double[] highData, double[] lowData, double[] openData,
        double[] closeData, double[] volData, int startIndex)
    {
        this.timeStamps = timeStamps;
        this.highData = highData;
        this.lowData = lowData;
        this.openData = openData;
        this.closeData = closeData;
        // Negative start indices become 0. Values at or past the data length are kept, and
        // configureDateAxis and getToolTipDateFormat then treat the chart as having no visible
        // points.
        this.startIndex = (startIndex > 0) ? startIndex : 0;

        //
        // Determine the proper scale for the volume data
        //
        double maxVolume = new ArrayMath(volData).max();
        // Suffixes for successive powers of 1000; index n divides the volume by 1000 to the power
        // n.
        String[] volunitTexts = {"", "K", "M", "B"};
        int volunitIndex = volunitTexts.length - 1;

        // Picks the largest unit that does not exceed the peak volume. A peak of 2,500,000 stops
        // at index 2, giving the unit "M" and a divisor of 1,000,000, so the peak becomes 2.5. A
        // peak below 1000 falls through to index 0, with no suffix and a divisor of 1.
        while ((volunitIndex > 0) & (maxVolume < Math.pow(1000.0, volunitIndex)))
            --volunitIndex;

        // Every volume based indicator reads this scaled copy, and the raw volData is not kept.
        // That includes the volume bars, accumulation/distribution, OBV, PVT, MFI, EMV, NVI, PVI,
        // PVO and Chaikin money flow, so their values all come out in the same K, M or B unit.
        this.volumeData = new ArrayMath(volData).div(Math.pow(1000.0, volunitIndex)).result();
        this.volumeUnit = volunitTexts[volunitIndex];
    }

    //
    // Auxiliary method to configure the axis as a time axis
    //
    private void configureDateAxis(Axis xAxis)
    {
        // One label per data point, padding included; the chart's trim hides the padded ones. If
        // startIndex is at or past the end, only these labels are set and no multi-level format is
        // applied.
        xAxis.setLabels2(timeStamps);

        //
        // We compute the time span covered by the label spacing, and use that to determine
        // the proper date label format.
        //
        if (startIndex < timeStamps.length)
        {
            // Number of bars between labels, chosen so labels are at least dateLabelSpacing pixels
            // apart, using integer division. With 250 visible points, a spacing of 50 and a 560
            // pixel plot (640 - 40 - 40): 250 * 50 / 560 = 22, plus 1 gives a step of 23.
            int labelStep = (timeStamps.length - startIndex)  * dateLabelSpacing /
                (width - marginLeft - marginRight) + 1;
            // Seconds covered by dateLabelSpacing pixels of the visible range, which selects the
            // label granularity below. A year of data (31,536,000 s) on a 560 pixel plot with a
            // spacing of 50 gives about 2,815,714 s, roughly 32.6 days.
            double spacePerBar = (timeStamps[timeStamps.length - 1] - timeStamps[startIndex]) /
                (width - marginLeft - marginRight) * dateLabelSpacing;
            // More than 90 days per label spacing gives year labels, more than 7 days month
            // labels, more than 6 hours day labels, and anything less hour labels. In the monthly
            // case, 32.6 days gives a month step of (int)(32.6 / 31) + 1 = 2, so every second
            // month start is labelled. A spacing of 0 makes the span 0 and picks hourly labels.
            if (spacePerBar > 86400 * 90) // year chart
            {
                // yearly intervals
                xAxis.setMultiFormat2(Chart.StartOfYearFilter(), yearLabelFormat, labelStep);
            }
            else if (spacePerBar > 86400 * 7)
            {
                // monthly intervals
                xAxis.setMultiFormat(Chart.StartOfYearFilter(), monthLabelFormat,
                    Chart.StartOfMonthFilter((int)(spacePerBar / 31 / 86400) + 1),
                    monthFormat);
                xAxis.setMultiFormat2(Chart.StartOfMonthFilter(), "-", 1, false);
            }
            else if (spacePerBar > 6 * 3600)
            {
                // daily intervals
                xAxis.setMultiFormat(Chart.StartOfMonthFilter(), dayLabelFormat,
                    Chart.StartOfDayFilter(1, 0.5), dayOfMonthFormat, labelStep);
            }
            else
            {
                // hourly intervals
                xAxis.setMultiFormat(Chart.StartOfDayFilter(1, 0.5), dayTimeLabelFormat,
                    Chart.StartOfHourFilter(1, 0.5), hourLabelFormat, labelStep);
            }
        }
    }

    // Tool tip format of the price layers
    private String priceToolTipFormat()
    {
        // Builds the image map tool tip for the price layers. With daily data and the default "G"
        // number format it reads: title='[{xLabel|mmm d, yyyy}] Op:{open|G}, Hi:{high|G},
        // Lo:{low|G}, Cl:{close|G}'. The date and number formats are read when this runs, so
        // setData, setToolTipDateFormat and setNumberLabelFormat must come before addCandleStick
        // or addHLOC.
        return new StringBuffer("title='").append(getToolTipDateFormat()).append(" Op:{open|").
            append(numberFormat).append("}, Hi:{high|").append(numberFormat).append("}, Lo:{low|").
            append(numberFormat).append("}, Cl:{close|").append(numberFormat).append("}'").toString();
    }

    /**
     * <p>Adds a main chart to the FinanceChart to show the trading price.</p>
     *
     * @param mainHeight the height of the main chart region
     */
    public XYChart addMainChart(int mainHeight)
    {
        // The main chart is whatever chart this call creates. It lands at the top, and owns the
        // date axis set-up, only if no indicator was added before it. addCandleStick, addHLOC, the
        // price lines, the bands and addVolBars all dereference mainChart, so this must run before
        // any of them.
        mainChart = addIndicator(mainHeight);
        // Twice the axisMargin that styleIndicatorAxis later gives the indicator charts.
        mainChart.yAxis().setMargin(2 * axisMargin);

        // The log-scale flag may be set before or after this call. Here the stored value is
        // applied, and setLogScale applies any later change to the existing main chart.
        if (logScale)
            mainChart.yAxis().setLogScale();
        else
            mainChart.yAxis().setLinearScale();

        return mainChart;
    }

    /**
     * <p>Adds a main chart to the finance chart to show the trading price in a Candlestick chart.</p>
     *
     * @param upColor color to represent up-days (close at or above open)
     * @param downColor color to represent down-days (close below open)
     */
    public CandleStickLayer addCandleStick(int upColor, int downColor) throws CloneNotSupportedException
    {
        addOhlcLegendKey(upColor, downColor, true);

        //
        // Add a CandleStickLayer to the main chart to represent the trading price.
        //
        CandleStickLayer layer = mainChart.addCandleStickLayer(highData, lowData, openData,
            closeData, upColor, downColor);
        layer.setHTMLImageMap("", "", priceToolTipFormat());

        //
        // In case there are a large number of points (more than 60), we remove the gap between
        // the candles.
        //
        if (highData.length - startIndex > 60)
            layer.setDataGap(0);

        return layer;
    }

    /**
     * <p>Adds a main chart to the finance chart to show the trading price in a Hi-Lo-Open-Close chart.</p>
     *
     * @param upColor color to represent up-days (higher close than previous day)
     * @param downColor color to represent down-days (lower close then previous day)
     */
    public HLOCLayer addHLOC(int upColor, int downColor) throws CloneNotSupportedException
    {
        addOhlcLegendKey(upColor, downColor, false);

        //
        // Add a HLOCLayer to the main chart to represent the trading price.
        //
        HLOCLayer layer = mainChart.addHLOCLayer(highData, lowData, openData, closeData);
        // color method 2: up/down coloring
        layer.setColorMethod(2, upColor, downColor);
        layer.setHTMLImageMap("", "", priceToolTipFormat());

        // No gap between the bars.
        layer.setDataGap(0);

        return layer;
    }

    //
    // Add an OHLC (Open/High/Low/Close) legend key to the main chart. The OHLC values at the last
    // valid closing price will be shown, and the key will use the up or down color.
    //
    private void addOhlcLegendKey(int upColor, int downColor, boolean candle) throws CloneNotSupportedException
    {
        //
        // Add a legend entry for the last data point.
        //
        int lastIndex = lastValidIndex(closeData);
        // Nothing is added to the legend when closeData holds no valid value.
        if (lastIndex >= 0)
        {
            double openPrice = Chart.NoValue;
            double closePrice = Chart.NoValue;
            double highPrice = Chart.NoValue;
            double lowPrice = Chart.NoValue;

            // lastIndex comes from closeData, so the other series may be shorter. A missing value
            // stays Chart.NoValue, and its part is left out of the text.
            if (lastIndex < openData.length)
                openPrice = openData[lastIndex];

            if (lastIndex < closeData.length)
                closePrice = closeData[lastIndex];

            if (lastIndex < highData.length)
                highPrice = highData[lastIndex];

            if (lowData.length > lastIndex)
                lowPrice = lowData[lastIndex];

            //
            // Add a legend key using the OHLC values.
            //
            String openLine = "";
            String highLine = "";
            String lowLine = "";
            String closeLine = "";
            String formatString = "";

            if (openPrice != Chart.NoValue)
            {
                openLine = new StringBuffer("Op:").append(formatValue(openPrice, numberFormat)).toString();
                // formatString becomes ", " once the first part is written. The parts are
                // therefore comma separated with no leading comma even when open or high is
                // missing, for example "Op:10, Hi:12, Lo:9, Cl:11" or "Lo:9, Cl:11".
                formatString = ", ";
            }

            if (highPrice != Chart.NoValue)
            {
                highLine = new StringBuffer(formatString).append("Hi:").append(formatValue(highPrice, numberFormat)).toString();
                formatString = ", ";
            }

            if (lowPrice != Chart.NoValue)
            {
                lowLine = new StringBuffer(formatString).append("Lo:").append(formatValue(lowPrice, numberFormat)).toString();
                formatString = ", ";
            }

            if (closePrice != Chart.NoValue)
                closeLine = new StringBuffer(formatString).append("Cl:").append(formatValue(closePrice, numberFormat)).toString();

            String topLine = new StringBuffer(openLine).append(highLine).append(lowLine).append(closeLine).toString();

            //
            // For candlesticks, the key uses the up color if the close is higher than or equal to
            // the open price, and the down color otherwise.
            //
            boolean closeHigher = (closePrice >= openPrice);

            //
            // For OHLC, the key uses the down color if the last change of the close price is < 0,
            // and the up color otherwise.
            //
            if (!candle)
            {
                // For HLOC the key color follows the last valid close-to-close change instead of
                // the open. A zero change counts as up, and so does the case with no valid change
                // at all.
                double[] delta = new ArrayMath(closeData).delta().result();
                int deltaIndex = lastValidIndex(delta);
                if (deltaIndex < 0)
                    closeHigher = true;
                else
                    closeHigher = (delta[deltaIndex] >= 0);
            }

            //
            // Add the OHLC legend key.
            //
            mainChart.getLegend().addKey(topLine, closeHigher ? upColor : downColor);
        }
    }


    /**
     * <p>Adds a line to represent the closing price on the main chart.</p>
     *
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addCloseLine(int color) throws CloneNotSupportedException
    {
        return addLineIndicator2(mainChart, closeData, color, "Closing Price");
    }

    /**
     * <p>Adds a line to represent the weighted closing price on the main chart.</p>
     *
     * <p>The weighted closing price is (high + low + 2 * close) / 4.</p>
     *
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addWeightedClose(int color) throws CloneNotSupportedException
    {
        // For example, H 12, L 8 and C 11 give (12 + 8 + 11 + 11) / 4 = 10.5.
        return addLineIndicator2(mainChart, new ArrayMath(highData).add(lowData).add(closeData).
            add(closeData).div(4).result(), color, "Weighted Close");
    }

    /**
     * <p>Adds a line to represent the typical price on the main chart.</p>
     *
     * <p>The typical price at each day is the average of the high, low, and close prices across
     * the day.</p>
     *
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addTypicalPrice(int color) throws CloneNotSupportedException
    {
        // For example, H 12, L 8 and C 11 give 31 / 3, about 10.33.
        return addLineIndicator2(mainChart, new ArrayMath(highData).add(lowData).add(closeData).
            div(3).result(), color, "Typical Price");
    }

    /**
     * <p>Adds a line to represent the median price on the main chart.</p>
     *
     * <p>The median price is the average of the day's high and low prices.</p>
     *
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addMedianPrice(int color) throws CloneNotSupportedException
    {
        // For example, H 12 and L 8 give 10.
        return addLineIndicator2(mainChart, new ArrayMath(highData).add(lowData).div(2).result(),
            color, "Median Price");
    }

    /**
     * <p>Adds a line to represent the simple moving average of closing price on the main chart.</p>
     *
     * <p>A N-point moving average of closing price is the average of the latest N closing
     * prices.</p>
     *
     * @param period the period of the moving average. In this method, it is also the number of
     * points in the moving average.
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addSimpleMovingAvg(int period, int color) throws CloneNotSupportedException
    {
        String label = new StringBuffer("SMA (").append(period).append(")").toString();
        // Padding before startIndex lets the window fill before the first visible point.
        double[] data = new ArrayMath(closeData).movAvg(period).result();
        return addLineIndicator2(mainChart, data, color, label);
    }

    /**
     * <p>Adds a line to represent the exponential moving average of closing price on the main chart.</p>
     *
     * <p>Exponential moving average is a type of moving average where more weights are given to
     * the latest data. In this implementation, the weight is based on the period of the moving
     * average.</p>
     *
     * <p>For example, if period = 9, the weight is 2/(9+1) = 0.2.</p>
     *
     * @param period the period of the moving average.
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addExpMovingAvg(int period, int color) throws CloneNotSupportedException
    {
        String label = new StringBuffer("EMA (").append(period).append(")").toString();
        double[] data = new ArrayMath(closeData).expAvg(2.0 / (period + 1)).result();
        return addLineIndicator2(mainChart, data, color, label);
    }

    /**
     * <p>Adds a line to represent the triangular moving average of closing price on the main
     * chart.</p>
     *
     * <p>Triangular moving average is a moving average of a moving average, which puts more
     * weights on the middle part of the period.</p>
     *
     * @param period the period of the moving average.
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addTriMovingAvg(int period, int color) throws CloneNotSupportedException
    {
        String label = new StringBuffer("TMA (").append(period).append(")").toString();
        double[] data = triangularMovAvg(closeData, period);
        return addLineIndicator2(mainChart, new ArrayMath(data).result(), color, label);
    }

    /**
     * <p>Adds a line to represent the linear weighted moving average of closing price on the main
     * chart.</p>
     *
     * <p>In a linear weighted moving average, the weights inside the moving average window are
     * linearly increasing. For example, in a 10-point linear moving average, the weights for the
     * first 9 data points are 1/55, 2/55, 3/55, 4/55, :::, 9/55. The weights for the last point
     * (most recent) is 10/55, etc.</p>
     *
     * @param period the period of the moving average.
     * @param color the color of the line.
     *
     * @return the LineLayer object representing the line layer.
     */
    public LineLayer addWeightedMovingAvg(int period, int color) throws CloneNotSupportedException
    {
        String label = new StringBuffer("WMA (").append(period).append(")").toString();
        double[] data = weightedMovAvg(closeData, period);
        return addLineIndicator2(mainChart, new ArrayMath(data).result(), color, label);
    }

    /**
     * <p>Adds a channel between two lines on the main chart.</p>
     *
     * <p>A channel is the area between two lines representing the upper and lower bounds of the
     * channel.</p>
     *
     * @param upperLine the data points for the upper line.
     * @param lowerLine the data points for the lower line.
     * @param lineColor the color for the lines.
     * @param fillColor the color to fill the area between the lines. 50% transparent color is a
     * good choice. For example, 0x80ff0000 represents a 50% transparent red color.
     * @param name the name of the channel which will be shown in the legend box.
     *
     * @return the InterLineLayer object representing the channel.
     */
    public InterLineLayer addBand(double[] upperLine, double[] lowerLine, int lineColor, int
        fillColor, String name) throws CloneNotSupportedException
    {
        //
        // Show the channel span of the latest point in the channel name
        //
        int lastIndex = Math.min(upperLine.length - 1, lowerLine.length - 1);

        // Walks back from the last index both lines share to the latest point where both have a
        // value, then appends that range as "name: lower - upper". If no such point exists, the
        // name is left as given.
        while (lastIndex >= 0)
        {
            if ((upperLine[lastIndex] != Chart.NoValue) & (lowerLine[lastIndex] != Chart.NoValue))
            {
                name = new StringBuffer(name).append(": ").append(formatValue(lowerLine[lastIndex],
                    numberFormat)).append(" - ").append(formatValue(upperLine[lastIndex],
                    numberFormat)).toString();
                break;
            }
            --lastIndex;
        }

        //
        // Create the two boundary lines
        //
        LineLayer upperLayer = mainChart.addLineLayer(upperLine, lineColor, name);
        // Only the upper line carries the name, so the channel gets a single legend entry.
        LineLayer lowerLayer = mainChart.addLineLayer(lowerLine, lineColor);

        //
        // Inter-fill the two boundary lines
        //
        return mainChart.addInterLineLayer(upperLayer.getLine(), lowerLayer.getLine(), fillColor);
    }

    /**
     * <p>Adds a Bollinger band to the main chart.</p>
     *
     * <p>A Bollinger band is a volatility band plotted at a (multiplier * standard moving deviation)
     * away from a simple moving average of the closing price.</p>
     *
     * @param period the period of the simple moving average
     * @param width the multiplier for the standard moving deviation
     * @param lineColor the color for the lines.
     * @param fillColor the color to fill the area between the upper and lower band lines. 50%
     * transparent color is a good choice. For example, 0x80ff0000 represents a 50% transparent red
     * color.
     *
     * @return the InterLineLayer object representing the channel.
     */
    public InterLineLayer addBollingerBand(int period, double width, int lineColor, int fillColor)
        throws CloneNotSupportedException
    {
        //
        // Compute the center of the band, the moving average line of the closing price.
        //
        double[] center = new ArrayMath(closeData).movAvg(period).result();

        //
        // Compute the upper band line and lower band line
        //
        double[] sd = new ArrayMath(closeData).movStdDev(period).mul(width).result();
        // Inside this method width is the deviation multiplier and hides the chart width field, so
        // the chart width would have to be read as this.width. The bands are the center plus and
        // minus the multiplier times the moving standard deviation.
        double[] upperBand = new ArrayMath(center).add(sd).result();
        double[] lowerBand = new ArrayMath(center).sub(sd).result();
        // For example, period 20 and multiplier 2 give "Bollinger (20, 2.0)", because appending a
        // double always prints a decimal part.
        String name = new StringBuffer("Bollinger (").append(period).append(", ").append(width).
            append(")").toString();

        //
        // Draw the upper and lower lines and the filling. We can re-use the addBand
        // method for this.
        //
        return addBand(upperBand, lowerBand, lineColor, fillColor, name);
    }

    /**
     * <p>Adds a Donchian Channel to the main chart.</p>
     *
     * <p>A Donchian channel typically plots the n-days high and low on the main chart. The area
     * between the high and low lines is also filled for clarity.</p>
     *
     * @param period the period for the n-days high and low.
     * @param lineColor the color for the lines.
     * @param fillColor the color to fill the area between the lines. 50% transparent color is
     * a good choice. For example, 0x80ff0000 represents a 50% transparent red color.
     *
     * @return the InterLineLayer object representing the channel.
     */
    public InterLineLayer addDonchianChannel(int period, int lineColor, int fillColor)
        throws CloneNotSupportedException
    {
        // Compute the upper channel line (the n-days high) and lower channel line (the n-days low)
        double[] upperLine = new ArrayMath(highData).movMax(period).result();
        // The upper line is the highest high and the lower line the lowest low over the last
        // period points.
        double[] lowerLine = new ArrayMath(lowData).movMin(period).result();
        String name = new StringBuffer("Donchian (").append(period).append(")").toString();

        // Draw the channel
        return addBand(upperLine, lowerLine, lineColor, fillColor, name);
    }

    /**
     * <p>Adds an Envelop to the main chart.</p>
     *
     * <p>An envelop consists of two lines on each side of a moving average line, plotted at a
     * certain percentage __above__ and __below__ a moving average line of the underlying
     * data series.</p>
     *
     * @param period the period for the simple moving average
     * @param deviation the percentage the boundary lines deviate from the moving average
     * line. (0.05 means 5% deviation)
     * @param lineColor the color for the lines.
     * @param fillColor the color to fill the area between the lines. 50% transparent color is
     * a good choice. For example, 0x80ff0000 represents a 50% transparent red color.
     *
     * @return the InterLineLayer object representing the channel.
     */
    public InterLineLayer addEnvelop(int period, double deviation, int lineColor, int fillColor)
        throws CloneNotSupportedException
    {
        // Compute the moving average line.
        double[] mid = new ArrayMath(closeData).movAvg(period).result();

        // The band lines deviate from the moving average by the given percentage.
        double[] upperBand = new ArrayMath(mid).mul(1.0 + deviation).result();
        // A deviation of 0.05 puts the lines at 1.05 and 0.95 times the moving average. The
        // percentage in the name is cast to int, so 0.05 shows as "Envelop (SMA 20 +/- 5%)".
        double[] lowerBand = new ArrayMath(mid).mul(1.0 - deviation).result();

        // Draw the upper and lower lines and the filling. We can re-use the addBand method for this.
        String name = new StringBuffer("Envelop (SMA ").append(period).append(" +/- ").
            append((int) (deviation * 100)).append("%)").toString();
        return addBand(upperBand, lowerBand, lineColor, fillColor, name);
    }

    /**
     * <p>Adds a volume bar chart layer on the main chart using volume data from the series.</p>
     *
     * <p>The bars are color coded depending on the day's price movement.</p>
     *
     * @param height the height of the volume bars
     * @param upColor the color to represent an up day (the day's closing is higher than the
     * previous day's closing price)
     * @param downColor the color to represent a down day.
     * @param flatColor the color to represent a flat day (the day's closing price is the same
     * as the day's previous closing price).
     *
     * @return the BarLayer object representing the volume bars.
     */
    public BarLayer addVolBars(int height, int upColor, int downColor, int flatColor) throws
        CloneNotSupportedException
    {
        return addVolBarLayers(mainChart, height, upColor, downColor, flatColor);
    }

    //
    // Internal method to support addVolBars and addVolIndicator
    //
    private BarLayer addVolBarLayers(XYChart c, int height, int upColor, int downColor, int
        flatColor) throws CloneNotSupportedException
    {
        //
        // Classify the volume bars into up days, down days, and flat days according to the
        // change in close price.
        //
        double[] delta = new ArrayMath(closeData).delta().result();

        // Each copy keeps the volume only where the close change has the matching sign. This
        // splits the bars into up, down and flat layers according to the change from the previous
        // close.
        BarLayer upVolume = addBarIndicator2(c, new ArrayMath(volumeData).selectGTZ(delta).result(),
            upColor, "");
        BarLayer downVolume = addBarIndicator2(c, new ArrayMath(volumeData).selectLTZ(delta).
            result(), downColor, "");
        BarLayer flatVolume = addBarIndicator2(c, new ArrayMath(volumeData).selectEQZ(delta).
            result(), flatColor, "");

        // On the main chart, the volume bars use the secondary y-axis, whose top margin keeps
        // them in the lower part of the plot area.

        //
        // The max volume decides the label format of the volume axis.
        //
        double maxVolume = new ArrayMath(volumeData).max();

        // Only on the main chart do the volume bars share a plot with prices. There they move to
        // yAxis2 and are pushed into the bottom part of the plot. On an indicator chart they use
        // the primary y-axis that addIndicator has already styled.
        if (c == mainChart)
        {
            // yAxis2 gets the same styling as an indicator axis; height decides whether the denser
            // tick setting applies.
            styleIndicatorAxis(c.yAxis2(), height);

            //
            // The volume bars is stacked under the main chart.
            //
            int topMargin = c.getDrawArea().getHeight() - marginTop - marginBottom - height +
                axisMargin;
            // The top margin is the drawing area height, less both chart margins and the bar
            // height, plus axisMargin. With a 250 pixel main plot, margins of 30/30 and a bar
            // height of 60: 310 - 30 - 30 - 60 + 13 = 203. A bar height taller than the plot makes
            // this negative, hence the floor of 0.
            if (topMargin < 0)
                topMargin = 0;
            c.yAxis2().setTopMargin(topMargin);

            //
            // Put the volume bars on the secondary y-axis.
            //
            upVolume.setUseYAxis2();
            downVolume.setUseYAxis2();
            flatVolume.setUseYAxis2();
        }

        //
        // The volume axis is yAxis2 on the main chart, and yAxis otherwise
        //
        Axis axis = c.yAxis2();
        if (c != mainChart)
            axis = c.yAxis();

        // This maximum is taken over the scaled volume, so a peak of 2,500,000 is seen as 2.5.
        // Peaks under 10 get a decimal place in the axis labels, and every label carries the unit
        // suffix.
        String label1 = (maxVolume < 10) ? "{value|1}" : "{value}";
        axis.setLabelFormat(new StringBuffer(label1).append(volumeUnit).toString());

        //
        // Show the current volume in the legend.
        //
        int i = lastValidIndex(volumeData);
        String currentVolume = "Vol";
        // The legend shows the last valid scaled volume with its unit, for example "Vol: 2.5M";
        // without any valid volume it is just "Vol".
        if (i >= 0)
            currentVolume = new StringBuffer("Vol: ").append(formatValue(volumeData[i], numberFormat)).append(volumeUnit).toString();

        //
        // The layer matching the last price change carries the volume name.
        //
        String vlabel = currentVolume;
        BarLayer vlayer = upVolume;
        // The name goes on the layer matching the last change: zero, Chart.NoValue or no valid
        // volume goes to flat, positive to up and negative to down.
        if ((i < 0) || (delta[i] == 0) | (delta[i] == Chart.NoValue))
            vlayer = flatVolume;
        else if (delta[i] > 0)
            vlayer = upVolume;
        else
            vlayer = downVolume;

        // Only one of the three layers is named, so volume appears once in the legend.
        vlayer.getDataSet(0).setDataName(vlabel);

        return vlayer;
    }


    /**
     * <p>Adds an indicator chart below the main chart.</p>
     *
     * @param height the height of the indicator chart.
     *
     * @return the XYChart object representing the indicator chart.
     */
    public XYChart addIndicator(int height)
    {
        //
        // Create an XYChart of the given plot height plus the top and bottom margins.
        //
        XYChart c = new XYChart(width, height + marginTop + marginBottom, Chart.Transparent);
        // The points before startIndex stay in every series handed to the layers. Moving averages
        // and other lagging values are therefore already filled in at the first visible point, and
        // the trim keeps the padding off the plot.
        c.setTrimData(startIndex);

        //
        // Add the chart to the MultiChart
        //
        if (lastChart != null)
        {
            //
            // This is not the first chart. The x-axis labels of the last chart are made
            // transparent, and this chart copies the x-axis of the last chart.
            //
            lastChart.xAxis().setColors(Chart.LineColor, Chart.Transparent);
            // Each later chart hides the previous chart's x-axis labels and copies its x-axis. All
            // plot areas therefore share one date scale, and only the lowest chart shows dates.
            // Only the first chart runs configureDateAxis, so setData, the date label formats and
            // the label spacing must all be set before the first chart is added. Later changes to
            // them do not reach the axis.
            c.xAxis().copyAxis(lastChart.xAxis());
        }
        else
        {
            //
            // In the first chart, we need to set up the x-axis.
            //
            configureDateAxis(c.xAxis());
        }

        //
        // Keep the reference of the last XYChart
        //
        lastChart = c;

        //
        // Adds the chart to the MultiChart and set its position
        //
        addChart(0, indicatorsHeight, c);
        // Each chart is height + marginTop + marginBottom tall but is placed only height + 1 below
        // the previous one. Neighbouring charts therefore overlap by their margins, and only the
        // plot areas stack, one pixel apart. With margins of 30/30, a 250 pixel main chart sits at
        // y 0 with its plot at 30..280, and the next chart starts at y 251 with its plot from 281.
        indicatorsHeight += height + 1;

        //
        // Grow the MultiChart to fit all charts
        //
        setSize(width, indicatorsHeight + marginTop + marginBottom);

        //
        // Set the plot area and grid colors
        //
        c.setPlotArea(marginLeft, marginTop, width - marginLeft - marginRight, height, plotAreaColor).
            setGridColor(gridColor1, gridColor3, gridColor2, gridColor4);
        c.setAntiAlias(antiAlias);

        //
        // Add a legend at the top left corner
        //
        LegendBox legendBox = c.addLegend(marginLeft, marginTop, false, legendFontName, legendFontSize);
        legendBox.setBackground(legendBgColor);
        legendBox.setFontColor(legendFontColor);
        legendBox.setMargin2(5, 0, 2, 0);
        legendBox.setSize(width - marginLeft - marginRight, 0);

        //
        // Style the x-axis.
        //
        Axis xAxis = c.xAxis();
        xAxis.setIndent(true);
        xAxis.setTickLength(2, 0);
        xAxis.setLabelStyle(xAxisFontName, xAxisFontSize, xAxisFontColor, xAxisFontAngle);

        //
        // Set the y-axis position
        //
        c.setYAxisOnRight(axisOnRight);

        //
        // Style the y-axis
        //
        styleIndicatorAxis(c.yAxis(), height);

        //
        // Return the chart
        //
        return c;
    }

    //
    // Style an indicator chart axis
    //
    private void styleIndicatorAxis(Axis a, int height)
    {
        a.setAutoScale(0, 0.05, 0);
        // The height parameter is used only for this 100 pixel cut-off.
        if (height < 100)
            a.setTickDensity(15);

        a.setMargin(axisMargin);
        a.setLabelStyle(yAxisFontName, yAxisFontSize, yAxisFontColor, 0);
        a.setTickLength(-4, -2);
    }

    /**
     * <p>Adds a line indicator chart below the main chart.</p>
     *
     * @param height the height of the indicator chart.
     * @param data the data series to form a line in the indicator chart.
     * @param color the color of the line.
     * @param name the name of the line which will be shown on the legend box and in the data
     * label.
     *
     * @return the XYChart object representing the indicator chart.
     */
    public XYChart addLineIndicator(int height, double[] data, int color, String name) throws
        CloneNotSupportedException
    {
        XYChart c = addIndicator(height);
        addLineIndicator2(c, data, color, name);
        return c;
    }

    //
    // Adds a line layer to the given chart, with the last value shown in the name
    //
    public LineLayer addLineIndicator2(XYChart c, double[] data, int color, String name)
        throws CloneNotSupportedException
    {
        // The legend name gets the last valid value appended, for example "RSI (14): 62.3". A null
        // name, the "" literal used for the volume layers, or a series with no valid value keeps
        // the name unchanged.
        return c.addLineLayer(data, color, labelWithLastValue(name, data));
    }

    /**
     * <p>Adds a bar indicator chart below the main chart.</p>
     *
     * @param height the height of the indicator chart.
     * @param data the data series to form a bar chart in the indicator chart.
     * @param color the color of the bars.
     * @param name the name of the bar chart which will be shown on the legend box and in the
     * data label.
     *
     * @return the XYChart object representing the new indicator chart.
     */
    public XYChart addBarIndicator(int height, double[] data, int color, String name) throws
        CloneNotSupportedException
    {
        XYChart c = addIndicator(height);
        addBarIndicator2(c, data, color, name);
        return c;
    }

    //
    // Adds a bar layer to the given chart, with the last value shown in the name
    //
    public BarLayer addBarIndicator2(XYChart c, double[] data, int color, String name) throws
        CloneNotSupportedException
    {
        //
        // The bars are drawn without a visible border.
        //
        BarLayer layer = c.addBarLayer(data, color, labelWithLastValue(name, data));
        // The bars get a transparent border.
        layer.setBorderColor(Chart.Transparent);
        return layer;
    }

    /**
     * <p>Adds a threshold zone in a line chart layer.</p>
     *
     * <p>One common application of threshold on a line chart is to highlight an "overbought zone"
     * and an "oversold zone" in an indicator chart. The area between the line and each threshold
     * mark is filled with the zone color.</p>
     *
     * @param c the XYChart on which the threshold zone is drawn
     * @param layer the LineLayer representing the line on which the threshold zone is applied
     * @param threshold the value which marks the boundary of the "overbought zone"
     * @param zoneColor the color to fill the "overbought zone" (the area between the line and
     * the threshold value, above the threshold)
     * @param threshold2 the value which marks the boundary of the "oversold zone".
     * @param zone2Color the color to fill the "oversold zone" (the area between the line and
     * the threshold value (2), below the threshold)
     */
    public void addThreshold(XYChart c, LineLayer layer, double threshold, int zoneColor, double
        threshold2, int zone2Color)
    {
        //
        // Create two marks on the y-axis representing the thresholds
        //
        Mark topMark = c.yAxis().addMark(threshold, zoneColor, formatValue(threshold, numberFormat));
        // Each mark is labelled with its threshold formatted by numberFormat.
        Mark bottomMark = c.yAxis().addMark(threshold2, zone2Color, formatValue(threshold2, numberFormat));

        //
        // Inter-fill the line layer with the mark lines
        //
        c.addInterLineLayer(layer.getLine(), topMark.getLine(), zoneColor, Chart.Transparent);
        // Each fill covers only the side beyond its mark. The first fills zoneColor where the line
        // is above threshold, and the second fills zone2Color where it is below threshold2; the
        // other side of each is transparent.
        c.addInterLineLayer(layer.getLine(), bottomMark.getLine(), Chart.Transparent, zone2Color);
    }

    //
    // Add the last value of a series to the series name
    //
    private String labelWithLastValue(String name, double[] data)
    {
        int i = lastValidIndex(data);
        return ((name == null) | (name == "") | (i < 0)) ? name : new StringBuffer(name).
            append(": ").append(formatValue(data[i], numberFormat)).toString();
    }


    /**
     * <p>Adds a Accumulation/Distribution indicator chart to the FinanceChart object.</p>
     *
     * <p>Accumulation/Distribution is a price/volume indicator. To calculate this indicator, one
     * first uses the formula:  (Close Price - Low Price) - (High Price - Close Price) / (High
     * Price - Low Price) to compute a A/D factor between -1 to 1, and multiply that by the volume
     * value. The result is then accumulated (ie. summing each successive value with the current
     * total) to yield the Accumulation/Distribution.
     *
     * @param height the height of the Accumulation/Distribution indicator chart in pixels
     * @param color the color to plot the Accumulation/Distribution line
     *
     * @return the XYChart object representing the Accumulation/Distribution indicator chart.
     */
    public XYChart addAccDist(int height, int color) throws CloneNotSupportedException
    {
        double[] hiLowRange = new ArrayMath(highData).sub(lowData).result();
        // 2C - L - H equals (C - L) - (H - C). Divided by H - L it gives a factor from -1 to 1,
        // which is scaled by volume and added to the running total. For example, H 12, L 8, C 11
        // and volume 1000 give (22 - 8 - 12) / 4 * 1000 = 500.
        double[] data = new ArrayMath(closeData).mul(2).sub(lowData).sub(highData).mul(volumeData).
            financeDiv(hiLowRange, 0).acc().result();
        return addLineIndicator(height, data, color, "Accumulation/Distribution");
    }

    //
    // Calculate the Aroon Up indicator
    //
    private double[] computeAroonUp(int period)
    {
        double[] results = new double[highData.length];
        for (int i = 0; i < highData.length; ++i)
        {
            results[i] = Chart.NoValue;
            if (highData[i] == Chart.NoValue)
                continue;

            //
            // We need to find the latest n-days high
            //
            double highValue = highData[i];
            // highIndex starts at period, so a current high that no earlier point beats scores
            // 100.
            int highIndex = period;

            int count = period;
            int j = i;
            // j >= count guarantees at least count earlier entries remain, so j never drops below
            // 0. NoValue entries are skipped without using up count, so the window reaches further
            // back across gaps. With fewer than period valid earlier points, count stays positive
            // and the result stays NoValue.
            while ((count > 0) & (j >= count))
            {
                --j;
                if (highData[j] == Chart.NoValue)
                    continue;

                --count;
                // Strictly greater means the most recent of several equal highs wins, since the
                // scan runs backwards.
                if (highData[j] > highValue)
                {
                    highValue = highData[j];
                    highIndex = count;
                }
            }

            //
            // Not enough values, aroon not available
            //
            if (count > 0)
                continue;

            // With period 25 and the highest high 5 valid points back, count is 20 when it is
            // found: 20 * 100 / 25 = 80.
            results[i] = highIndex * 100.0 / period;
        }

        return results;
    }

    //
    // Calculate the Aroon Down indicator
    //
    private double[] computeAroonDown(int period)
    {
        double[] results = new double[lowData.length];
        for (int i = 0; i < lowData.length; ++i)
        {
            results[i] = Chart.NoValue;

            if (lowData[i] == Chart.NoValue)
                continue;

            //
            // We need to find the latest n-days low
            //
            double lowValue = lowData[i];
            int lowIndex = period;

            int count = period;
            int j = i;
            // Same scan as computeAroonUp, looking for a strictly lower low; the most recent of
            // several equal lows wins.
            while ((count > 0) & (j >= count))
            {
                --j;
                if (lowData[j] == Chart.NoValue)
                    continue;

                --count;
                if (lowData[j] < lowValue)
                {
                    lowValue = lowData[j];
                    lowIndex = count;
                }
            }

            //
            // Not enough values, aroon not available
            //
            if (count > 0)
                continue;

            // With period 25, the lowest low on the current point gives 100, and on the 25th valid
            // point back gives 0.
            results[i] = lowIndex * 100.0 / period;
        }

        return results;
    }

    /**
     * <p>Adds an Aroon indicator chart to the FinanceChart object.</p>
     *
     * <p>Aroon is a financial indicator that can be used to spot the beginning of a new trend,
     * measure its strength, and signal when it is likely to end.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the aroon
     * @param upColor the color to plot the latest up days since n-days high line
     * @param downColor the color to plot the latest down days since n-days low line
     *
     * @return the XYChart object representing the aroon indicator chart.
     */
    public XYChart addAroon(int height, int period, int upColor, int downColor) throws
        CloneNotSupportedException
    {
        XYChart c = addIndicator(height);

        addLineIndicator2(c, computeAroonUp(period), upColor, "Aroon Up");
        addLineIndicator2(c, computeAroonDown(period), downColor, "Aroon Down");

        // Both Aroon lines range from 0 to 100, so the scale is fixed.
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds an Aroon Oscillator indicator chart to the FinanceChart object.</p>
     *
     * <p>Aroon Oscillator is computed by subtracting Aroon Down from Aroon Up. Aroon Oscillator
     * fluctuates between +100 and -100.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the aroon
     * @param color the color to draw the Aroon Oscillator line
     *
     * @return the XYChart object representing the Aroon Oscillator indicator chart.
     */
    public XYChart addAroonOsc(int height, int period, int color)
        throws CloneNotSupportedException
    {
        // Up minus down, which ranges from -100 to 100 to match the fixed scale below.
        double[] data = new ArrayMath(computeAroonUp(period)).sub(computeAroonDown(period)).
            result();
        String name = new StringBuffer("Aroon Oscillator (").append(period).append(")").
            toString();

        XYChart c = addLineIndicator(height, data, color, name);
        c.yAxis().setLinearScale(-100, 100);
        return c;
    }

    // Calculate the True Range used in ADX and related indicators
    private double[] computeTrueRange() throws CloneNotSupportedException
    {
        // shift() moves the closes one step later, so prevClose[i] is the prior close.
        double[] prevClose = new ArrayMath(closeData).shift().result();
        double[] trueRange = new ArrayMath(highData).sub(lowData).result();

        for (int i = 0; i < highData.length; ++i)
        {
            // The true range is the largest of H - L, |H - prevClose| and |prevClose - L|; where
            // there is no prior close it stays H - L. For example, H 12, L 10 and a prior close of
            // 8 give max(2, 4, 2) = 4.
            if ((trueRange[i] != Chart.NoValue) & (prevClose[i] != Chart.NoValue))
            {
                double d = Math.abs(highData[i] - prevClose[i]);
                if (d > trueRange[i])
                    trueRange[i] = d;

                d = Math.abs(prevClose[i] - lowData[i]);
                if (d > trueRange[i])
                    trueRange[i] = d;
            }
        }

        return trueRange;
    }


    /**
     * <p>Adds an Average Directional Movement Index (ADX) indicator chart to the FinanceChart
     * object.</p>
     *
     * <p>Average Directional Movement Index (ADX) is a Technical Analysis indicator used by some
     * traders to determine the strength of a current trend.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving average
     * @param PDIColor the color of the +DI line.
     * @param MDIColor the color of the -DI line.
     * @param ADXColor the color of the ADX line.
     *
     * @return the XYChart object representing the ADX indicator chart.
     */
    public XYChart addADX(int height, int period, int PDIColor, int MDIColor, int ADXColor)
        throws CloneNotSupportedException
    {
        //
        // Calculate the up directional movements
        //
        ArrayMath upDM = new ArrayMath(highData).delta().selectGTZ();

        //
        // Calculate the down directional movements
        //
        ArrayMath downDM = new ArrayMath(lowData).delta().mul( - 1).selectGTZ();

        //
        // Remove directional movement that are not the largest
        //
        double[] sections = new ArrayMath(upDM.result()).sub(downDM.result()).result();
        // Where the up and down movements are equal, neither survives; otherwise only the larger
        // one is kept at each point.
        upDM.selectGTZ(sections);
        downDM.selectLTZ(sections);

        //
        // Calculate the True Range
        //
        double[] tr = computeTrueRange();

        //
        // Calculate the directional index
        //
        upDM.financeDiv(tr, 0.25).mul(100).expAvg(2.0 / (period + 1));
        // Each movement is divided by the true range, turned into a percent and smoothed by an EMA
        // of weight 2 / (period + 1), which is about 0.133 for period 14. upDM and downDM change
        // in place, so from here on they hold +DI and -DI.
        downDM.financeDiv(tr, 0.25).mul(100).expAvg(2.0 / (period + 1));

        //
        // Calculate the Average Directional Index
        //
        sections = new ArrayMath(upDM.result()).add(downDM.result()).result();
        // ADX is the same EMA applied to |+DI - -DI| / (+DI + -DI) * 100.
        ArrayMath adx = new ArrayMath(upDM.result()).sub(downDM.result()).abs().financeDiv(sections,
            0).mul(100).expAvg(2.0 / (period + 1));

        //
        // Draw the ADX indicator chart
        //
        XYChart c = addIndicator(height);
        String plusDILabel = new StringBuffer("+DI (").append(period).append(")").toString();
        String minusDILabel = new StringBuffer("-DI (").append(period).append(")").toString();
        String adxLabel = new StringBuffer("ADX (").append(period).append(")").toString();
        addLineIndicator2(c, upDM.result(), PDIColor, plusDILabel);
        addLineIndicator2(c, downDM.result(), MDIColor, minusDILabel);
        addLineIndicator2(c, adx.result(), ADXColor, adxLabel);
        return c;
    }

    /**
     * <p>Adds an Average True Range (ATR) indicator chart to the FinanceChart object.</p>
     *
     * <p>Average True Range (ATR) is a volatility indicator.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving average
     * @param trColor the color of the True Range line
     * @param atrColor the color of the Average True Range line
     *
     * @return the XYChart object representing the ATR indicator chart.
     */
    public XYChart addATR(int height, int period, int trColor, int atrColor) throws CloneNotSupportedException
    {
        // Calculate the True Range
        double[] tr = computeTrueRange();

        // Draw the True Range line
        XYChart c = addLineIndicator(height, tr, trColor, "True Range");

        // Calculate and plot the ATR line
        String name = new StringBuffer("Average True Range (").append(period).append(")").toString();
        // The true range is smoothed with an EMA of weight 2 / (period + 1), not with a simple
        // average.
        double[] data = new ArrayMath(tr).expAvg(2.0 / (period + 1)).result();
        addLineIndicator2(c, data, atrColor, name);
        return c;
    }

    /**
     * <p>Adds a Bollinger Band Width indicator chart to the FinanceChart object.</p>
     *
     * <p>The width plotted is the distance between the upper and lower Bollinger Band lines,
     * computed from the moving standard deviation of the closing price over the period.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving standard deviation
     * @param deviations the number of standard deviations the bands are plotted on each side of
     * the moving average
     * @param color the color of the Bollinger Band Width line.
     *
     * @return the XYChart object representing the Bollinger Band Width indicator chart
     */
    public XYChart addBollingerWidth(int height, double period, int deviations, int color)
        throws CloneNotSupportedException
    {
        String name = new StringBuffer("Bollinger Width (").append(period).append(", ").append(deviations).append( ")").toString();

        // Band width = Upper Band - Lower Band = StdDev * 2 * Deviations
        double[] data = new ArrayMath(closeData).movStdDev((int) period).mul(deviations * 2).result();

        return addLineIndicator(height, data, color, name);
    }

    /**
     * <p>Adds a Commodity Channel Index (CCI) indicator chart to the FinanceChart object.</p>
     *
     * <p>The CCI compares the typical price to its moving average over a specific period of
     * time, relative to the mean deviation. The CCI is series of values that fluctuate above and
     * below zero.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving average
     * @param color the color of the CCI line.
     * @param levels for each t, if CCI > t, it is in the overbought range, and if CCI < -t,
     * it is in the oversold range. (t = 100 is the normal choice)
     * @param upColor the color for the overbought zone (CCI > t)
     * @param downColor the color for the oversold zone (CCI < -t)
     *
     * @return the XYChart object representing the CCI indicator chart
     */
    public XYChart addCCI(int height, int period, int color, double levels, int upColor, int
        downColor) throws CloneNotSupportedException
    {
        // Calculate typical price
        double[] typicalPrice = new ArrayMath(highData).add(lowData).add(closeData).div(3).result();

        // The moving average of typical price
        double[] movAvg = new ArrayMath(typicalPrice).movAvg(period).result();

        // Calculate the mean deviation of typical price
        double[] meanDeviationData = new double[movAvg.length];

        for (int i = 0; i < movAvg.length; ++i)
        {
            meanDeviationData[i] = Chart.NoValue;
            // The mean deviation is only computed where the moving average exists.
            if (movAvg[i] == Chart.NoValue)
                continue;

            // The current point and the period - 1 points before it, the window of movAvg[i].
            double totalValues = Math.abs(movAvg[i] - typicalPrice[i]);
            int count = period - 1;
            int j = i;
            while ((count > 0) & (j >= count))
            {
                --j;
                if (typicalPrice[j] == Chart.NoValue)
                    continue;

                --count;
                totalValues += Math.abs(movAvg[i] - typicalPrice[j]);
            }

            if (count > 0)
                continue;

            meanDeviationData[i] = totalValues / period;
        }

        // CCI = (typicalPrice - movAvg) / (0.015 * meanDeviation)
        double[] cci = new ArrayMath(typicalPrice).sub(movAvg).financeDiv(meanDeviationData, 0).
            div(0.015).result();

        // Create the CCI indicator chart
        XYChart c = addIndicator(height);
        String name = new StringBuffer("CCI (").append(period).append(")").toString();
        // The threshold marks sit at plus and minus levels, for example 100 and -100.
        LineLayer lineLayer = addLineIndicator2(c, cci, color, name);

        // Put a threshold on the CCI line
        addThreshold(c, lineLayer, levels, upColor, -levels, downColor);
        return c;
    }

    /**
     * <p>Adds a Chaikin Money Flow (CMF) indicator chart to the FinanceChart object.</p>
     *
     * <p>Chaikin Money Flow (CMF) is an oscillator that measures the amount of money flow volume
     * over a specific period.</p>
     *
     * <p>The money flow multiplier is:
     * ((Close Price - Low Price) - (High Price - Close Price)) / (High Price - Low Price)<br>
     * The money flow volume is the volume * money flow multiplier.<br>
     * The CMF is the moving average of the money flow volume divided by the moving average of
     * the volume over the period.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving average
     * @param color the color to draw the CMF histogram.
     *
     * @return the XYChart object representing the CMF indicator chart
     */
    public XYChart addChaikinMoneyFlow(int height, int period, int color) throws
        CloneNotSupportedException
    {
        double[] hiLowRange = new ArrayMath(highData).sub(lowData).result();
        double[] movVolumn = new ArrayMath(volumeData).movAvg(period).result();
        // The average money flow volume is divided by the average volume over the same period,
        // which keeps the result between -1 and 1.
        double[] data = new ArrayMath(closeData).mul(2).sub(lowData).sub(highData).mul(volumeData).
            financeDiv(hiLowRange, 0).movAvg(period).financeDiv(movVolumn, 0).result();

        String name = new StringBuffer("Chaikin Money Flow (").append(period).append(")").toString();
        return addBarIndicator(height, data, color, name);
    }

    /**
     * <p>Adds a Chaikin Oscillator indicator chart to the FinanceChart object.</p>
     *
     * <p>The Chaikin Oscillator is the 3-Day Exponential Moving Average minus the 10-Day
     * Exponential Moving Average of the Accumulation / Distribution line.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param color the color to draw the Chaikin Oscillator line
     *
     * @return the XYChart object representing the Chaikin Oscillator indicator chart
     */
    public XYChart addChaikinOscillator(int height, int color) throws CloneNotSupportedException
    {
        //
        // Compute the Accumulation / Distribution line
        //
        double[] hiLowRange = new ArrayMath(highData).sub(lowData).result();
        double[] accDist = new ArrayMath(closeData).mul(2).sub(lowData).sub(highData).mul(volumeData).
            financeDiv(hiLowRange, 0).acc().result();

        //
        // Subtracting the 10-Day Exponential Moving Average of the Accumulation / Distribution
        // line from the 3-Day Exponential Moving Average of the Accumulation / Distribution
        // line to get the raw Chaikin Oscillator.
        //
        double[] emaLine = new ArrayMath(accDist).expAvg(2 / 11.0).result();
        // 2 / 11 is the EMA weight for 10 periods and 0.5 is the weight for 3 periods (2 / (3 +
        // 1)), so this is EMA3 minus EMA10.
        double[] data = new ArrayMath(accDist).expAvg(0.5).sub(emaLine).result();

        return addLineIndicator(height, data, color, "Chaikin Oscillator");
    }

    /**
     * <p>Adds a Chaikin Volatility indicator chart to the FinanceChart object.</p>
     *
     * <p>Chaikin Volatility compares the spread between a security's high and low prices,
     * quantifying volatility as a widening of the range between the high and the low price.</p>
     *
     * <p>The formula for this volatility measure is:</p>
     * <p>(The exponential moving average of High-Low for the period - the exponential moving
     * average of High-Low for the period x periods ago) / the exponential moving average of
     * High-Low for the period x periods ago * 100</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the exponential moving average
     * @param rocPeriod the ROC period of the Chaikin Volatility
     * @param color the color to draw the Chaikin Volatility line
     *
     * @return the XYChart object representing the Chaikin Volatility indicator chart
     */
    public XYChart addChaikinVolatility(int height, int period, int rocPeriod, int color)
        throws CloneNotSupportedException
    {
        // rate(rocPeriod) is the smoothed range now divided by the value rocPeriod points earlier.
        // Subtracting 1 and multiplying by 100 gives a percent, so a ratio of 1.2 plots as 20.
        double[] data = new ArrayMath(highData).sub(lowData).expAvg(2.0 / (period + 1)).rate(rocPeriod).
            sub(1).mul(100).result();

        String name = new StringBuffer("Chaikin Volatility (").append(period).append(", ").append(rocPeriod).append(")").toString();
        return addLineIndicator(height, data, color, name);
    }

    /**
     * <p>Add a Close Location Value (CLV) indicator chart to the FinanceChart object.</p>
     *
     * <p>Close Location Value (CLV) relates the session's close price to its high-low range.</p>
     *
     * <p>The Close Location Value is always between -1 and +1. If the market closes on the
     * session high, then the CLV is +1. If the market closes on the session low then the CLV is
     * -1.</p>
     *
     * <p>The formula for the Close Location Value is:</p>
     * <p>((Price - Session low price) - (Session high price - Price)) / (Session high price -
     * Session low price)</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param color the color to draw the Close Location Value line
     *
     * @return the XYChart object representing the Close Location Value indicator chart
     */
    public XYChart addCLV(int height, int color) throws CloneNotSupportedException
    {
        double[] hiLowRange = new ArrayMath(highData).sub(lowData).result();
        // For example, H 12, L 8 and C 11 give (22 - 8 - 12) / 4 = 0.5. A close at the high gives
        // 1 and a close at the low gives -1.
        double[] data = new ArrayMath(closeData).mul(2).sub(lowData).sub(highData).financeDiv(hiLowRange, 0).
            result();
        return addLineIndicator(height, data, color, "Close Location Value");
    }

    /**
     * <p>Adds a Detrended Price Oscillator (DPO) indicator chart to the FinanceChart object.</p>
     *
     * <p>The Detrended Price Oscillator removes the trend by comparing the price with a moving
     * average displaced to a point in the past, (n / 2 + 1) periods, where n is the number of DPO
     * periods. DPO = Price - Simple Moving Average (n) of (n / 2 + 1) periods ago.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the Detrended Price Oscillator
     * @param color the color to draw the Detrended Price Oscillator
     *
     * @return the XYChart object representing the Detrended Price Oscillator chart
     */
    public XYChart addDPO(int height, int period, int color) throws CloneNotSupportedException
    {
        // The average is moved period / 2 + 1 points later (11 for period 20), so each close is
        // compared with the average that ended that many points before it.
        double[] movAvg = new ArrayMath(closeData).movAvg(period).shift(period / 2 + 1).result();
        // mul(-1) turns average minus close into close minus average.
        double[] data = new ArrayMath(movAvg).sub(closeData).mul( - 1).result();

        String name = new StringBuffer("DPO (").append(period).append(")").toString();
        return addLineIndicator(height, data, color, name);
    }

    /**
     * <p>Adds a Donchian Channel Width indicator chart to the FinanceChart object.</p>
     *
     * <p>Donchian Channel Width is the difference between the upper band and the lower band of the
     * Donchian Channel. It gives an indication on the volatility of the prices.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the Donchian Channel Width
     * @param color the color to draw the Donchian Channel Width
     *
     * @return the XYChart object representing the Donchian Channel Width chart
     */
    public XYChart addDonchianWidth(int height, int period, int color) throws CloneNotSupportedException
    {
        // Compute the upper channel line (the n-days high) and lower channel line (the n-days
        // low)
        double[] upperLine = new ArrayMath(highData).movMax(period).result();
        double[] lowerLine = new ArrayMath(lowData).movMin(period).result();

        // Channel width is the difference between upper and lower lines
        double[] channelWidth = new ArrayMath(upperLine).sub(lowerLine).result();

        // Put the channel width in a line chart
        String name = new StringBuffer("Donchian Width (").append(period).append(")").toString();
        return addLineIndicator(height, channelWidth, color, name);
    }

    /**
     * <p>Adds an Ease of Movement (EOM) indicator chart to the FinanceChart object.</p>
     *
     * <p>Ease of Movement (EOM) is a technical analysis oscillator that relates price change to
     * volume.</p>
     *
     * <p>EMV = Distance Moved * (High - Low) / Volume<br>
     * Distance Moved = ((High + Low) / 2) - ((Prior High + Prior Low) / 2)</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the Ease of Movement
     * @param EMVColor the color to draw the EMV line
     * @param movAvgColor the color to draw the moving average line
     *
     * @return the XYChart object representing the Ease of Movement indicator chart
     */
    public XYChart addEaseOfMovement(int height, int period, int EMVColor, int movAvgColor) throws
        CloneNotSupportedException
    {
        // Volume here is the scaled series, so EMV values depend on the unit chosen in setData.
        double[] boxRatio = new ArrayMath(highData).sub(lowData).financeDiv(volumeData, 0).result();

        // The change in the (H + L) / 2 midpoint times (H - L) / volume. For example, H 12, L 10,
        // a prior midpoint of 10 and volume 2 give 1 * 2 / 2 = 1.
        double[] EMV = new ArrayMath(highData).add(lowData).div(2).delta().mul(boxRatio).result();

        XYChart c = addLineIndicator(height, EMV, EMVColor, "EMV");

        // Create the moving average layer
        String name = new StringBuffer("EMV EMA (").append(period).append(")").toString();
        // The smoothing line is a simple moving average of EMV.
        double[] movAvg = new ArrayMath(EMV).movAvg(period).result();
        addLineIndicator2(c, movAvg, movAvgColor, name);
        return c;
    }

    /**
     * <p>Adds a Fast Stochastic indicator chart to the FinanceChart object.</p>
     *
     * <p>The Stochastic Oscillator is a range bound oscillator that measures the level of the
     * closing price relative to the high-low range over a given period.</p>
     *
     * <p>The Fast Stochastic Oscillator is calculated by:<br>
     * Fast %K = (Close - Low) / (High - Low) * 100<br>
     * Fast %D = Moving Average of Fast %K for n periods<br>
     * Here High and Low is the highest and lowest price during the n periods period.</p>
     *
     * @param height the height of the indicator chart
     * @param period the period of Fast Stochastic (i.e. the N higher Highs and N lower Lows)
     * @param smoothingPeriod the smoothing period of fast Stochastic (i.e the moving average
     * period of Fast %K).
     * @param KColor the color to draw the %K line
     * @param DColor the color to draw the %D line
     *
     * @return the XYChart object representing the Fast Stochastic indicator chart
     */
    public XYChart addFastStochastic(int height, int period, int smoothingPeriod, int KColor, int
        DColor) throws CloneNotSupportedException
    {
        // %K
        double[] lowestLow = new ArrayMath(lowData).movMin(period).result();
        double[] highestHigh = new ArrayMath(highData).movMax(period).result();
        double[] range = new ArrayMath(highestHigh).sub(lowestLow).result();
        // For example, a close of 11 within an 8..12 range gives (11 - 8) / 4 * 100 = 75.
        double[] stochDataK = new ArrayMath(closeData).sub(lowestLow).financeDiv(range, 0.5).
            mul(100).result();

        // %K line
        String name1 = new StringBuffer("Fast Stochastic %K (").append(period).append(")").
            toString();
        XYChart c = addLineIndicator(height, stochDataK, KColor, name1);

        // %D
        double[] stochDataD = new ArrayMath(stochDataK).movAvg(smoothingPeriod).result();

        // %D line
        String name2 = new StringBuffer("%D (").append(smoothingPeriod).append(")").toString();
        addLineIndicator2(c, stochDataD, DColor, name2);
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds an MACD (Moving Average Convergence/Divergence ) indicator chart to the
     * FinanceChart object.</p>
     *
     * <p>MACD (Moving Average Convergence/Divergence ) indicator is a trend following
     * momentum indicator that shows the relationship between two moving averages of prices. The
     * MACD is the difference between the slow and the fast exponential moving average of the
     * closing prices. An exponential moving average of the MACD (called the "signal") is plotted
     * on top of the MACD line.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param fastPeriod the fast period (ie. the short period) of the MACD
     * @param slowPeriod the slow period (ie. the long period) of the MACD
     * @param signalPeriod the signal period of the MACD
     * @param MACDColor the color to draw the MACD line
     * @param signalColor the color to draw the signal line
     * @param divBarColor the color to draw the divergence bar chart
     *
     * @return the XYChart object representing the MACD indicator chart
     */
    public XYChart addMACD(int height, int fastPeriod, int slowPeriod, int signalPeriod, int
        MACDColor, int signalColor, int divBarColor) throws CloneNotSupportedException
    {
        // Create the primary indicator chart
        XYChart c = addIndicator(height);

        // Calculate the MACD
        double fastEMA = 2.0 / (fastPeriod + 1);
        double[] temp = new ArrayMath(closeData).expAvg(fastEMA).result();
        double slowEMA = 2.0 / (slowPeriod + 1);
        // MACD here is the slow EMA minus the fast EMA; periods 26 and 12 use weights 2 / 27 and 2
        // / 13.
        double[] macdData = new ArrayMath(closeData).expAvg(slowEMA).sub(temp).result();

        // Show the MACD line
        String macdName = new StringBuffer("MACD (").append(fastPeriod).append(", ").append(slowPeriod).append(")").toString();
        addLineIndicator2(c, macdData, MACDColor, macdName);

        // Calculate the MACD signal
        double signalEMA = 2.0 / (signalPeriod + 1);
        double[] signal = new ArrayMath(macdData).expAvg(signalEMA).result();

        // Show the MACD signal line
        String signalName = new StringBuffer("EXP (").append(signalPeriod).append(")").toString();
        addLineIndicator2(c, signal, signalColor, signalName);

        // Draw the divergence bars
        double[] divergence = new ArrayMath(macdData).sub(signal).result();
        // The divergence bars are MACD minus the signal line.
        addBarIndicator2(c, divergence, divBarColor, "Divergence");
        return c;
    }

    /**
     * <p>Adds a Mass Index indicator chart to the FinanceChart object.</p>
     *
     * <p>The Mass Index is a range and trend finding indicator. It uses
     * exponentialMovingAverage(highData - lowData, n) /
     * exponentialMovingAverage(exponentialMovingAverage(highData - lowData, n), n) to identify
     * range bulges that can foreshadow a reversal of the current trend.</p>
     *
     * <p>Tip: the color of the Mass Index line can be set to transparent if only the 26.5 and
     * 27.0 reference lines are needed.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param MIColor the color to plot the Mass Index line
     * @param upperLineColor the color to plot the upper threshold (27.0)
     * @param lowerLineColor the color to plot the lower threshold (26.5)
     *
     * @return the XYChart object representing the Mass Index indicator chart
     */
    public XYChart addMassIndex(int height, int MIColor, int upperLineColor, int lowerLineColor)
        throws CloneNotSupportedException
    {
        //
        // In this implementation, we use hardcoded parameters of n = 9 and s = 25
        //
        double expMovAve = 2 / (9.0 + 1);
        double[] singleEMA = new ArrayMath(highData).sub(lowData).expAvg(expMovAve).result();
        double[] doubleEMA = new ArrayMath(singleEMA).expAvg(expMovAve).result();

        // Each single-to-double EMA ratio is close to 1, and the 25-point average times 25 is
        // their sum, so the index stays near 25. The marks at 27 and 26.5 sit just above that. The
        // EMA weight is 2 / (9 + 1) = 0.2.
        double[] massIndex = new ArrayMath(singleEMA).financeDiv(doubleEMA, 1).movAvg(25).mul(25).result();

        XYChart c = addLineIndicator(height, massIndex, MIColor, "Mass Index");

        // 27.0 threshold
        c.yAxis().addMark(27.0, upperLineColor);

        // 26.5 threshold
        c.yAxis().addMark(26.5, lowerLineColor);
        return c;
    }

    /**
     * <p>Adds a Money Flow Index (MFI) indicator chart to the FinanceChart object.</p>
     *
     * <p>The Money Flow Index (MFI) is a momentum indicator that measures the inflow and
     * outflow of money into a security over a specific period of time. It uses price and volume
     * data to identify overbought or oversold conditions.</p>
     *
     * <p>MFI is calculated as follows: <br>
     * Raw Money Flow = (High + Low + Close)/3 * Volume<br>
     * Positive Money Flow = moving average of Raw Money Flow on days the typical price rises<br>
     * Negative Money Flow = moving average of Raw Money Flow on days the typical price falls<br>
     * Money Flow Index = 100 * Positive Money Flow / (Positive Money Flow + Negative Money Flow)</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the Money Flow Index (ie. n in typical description)
     * @param MFIColor the color to plot the Money Flow Index line
     * @param levels for each t, if MFI > 50 + t, it is in the overbought range, and if MFI < 50
     * - t, it is in the oversold range. (t = 30 is the normal choice)
     * @param upColor the color for the overbought zone (MFI > 50 + t)
     * @param downColor the color for the oversold zone (MFI < 50 - t)
     *
     * @return the XYChart object representing the Money Flow Index indicator chart
     */
    public XYChart addMFI(int height, int period, int MFIColor, double levels, int upColor, int
        downColor) throws CloneNotSupportedException
    {
        // Calculate typical price
        double[] typicalPrice = new ArrayMath(highData).add(lowData).add(closeData).div(3).result();

        // Raw money flow = typicalPrice * volume
        double[] rawMoneyFlow = new ArrayMath(typicalPrice).mul(volumeData).result();

        // Select the raw money flow on up days and down days based on whether the typical price
        // goes up or down
        double[] tpDiff = new ArrayMath(typicalPrice).delta().result();
        double[] positiveMF = new ArrayMath(rawMoneyFlow).selectGTZ(tpDiff).movAvg(period).result();
        // After add(positiveMF), negativeMF holds positive plus negative flow, so the next line
        // divides positive flow by the total. Days with an unchanged typical price count on
        // neither side.
        double[] negativeMF = new ArrayMath(rawMoneyFlow).selectLTZ(tpDiff).movAvg(period).add
            (positiveMF).result();

        // Money flow index = 100 * posPeriod / (posPeriod + negPeriod)
        double[] mfi = new ArrayMath(positiveMF).financeDiv(negativeMF, 0.5).mul(100).result();

        // Create the MFI indicator chart
        XYChart c = addIndicator(height);
        String name = new StringBuffer("Money Flow Index (").append(period).append(")").toString();
        // The threshold marks sit at 50 plus and minus levels, for example 80 and 20 for levels
        // 30.
        LineLayer lineLayer = addLineIndicator2(c, mfi, MFIColor, name);

        // Put a threshold on the MFI line
        addThreshold(c, lineLayer, levels + 50, upColor, 50 - levels, downColor);
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds a Momentum indicator chart to the FinanceChart object.</p>
     *
     * <p>Momentum is a speed of price movement indicator that measures the difference between
     * the close and the close n days ago.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of Momentum
     * @param color the color to draw the Momentum
     *
     * @return the XYChart object representing the Momentum indicator chart
     */
    public XYChart addMomentum(int height, int period, int color)
        throws CloneNotSupportedException
    {
        // delta(period) is the close minus the close period points earlier.
        double[] data = new ArrayMath(closeData).delta(period).result();
        String name = new StringBuffer("Momentum (").append(period).append(")").toString();
        return addLineIndicator(height, data, color, name);
    }

    /**
     * <p>Adds a Negative Volume Index (NVI) chart to the FinanceChart object.</p>
     *
     * <p>The Negative Volume Index (NVI) is a cumulative indicator that uses the change in price
     * on the days where volume decreased from the prior day.</p>
     *
     * <p>This indicator is calculated as follows:<br>
     * The first day of the index is set to 100<br>
     * If volume decreases from the prior period, then NVI = Prior NVI + (((Close - Prior
     * Close)/Prior Close) * Prior NVI)<br>
     * Otherwise, NVI = Prior NVI</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving average of the NVI
     * @param NVIColor the color to draw the NVI line
     * @param movAvgColor the color to draw the moving average of the NVI
     *
     * @return the XYChart object representing the Negative Volume Index chart
     */
    public XYChart addNVI(int height, int period, int NVIColor, int movAvgColor) throws
        CloneNotSupportedException
    {
        // Create an array for the NVI values
        double[] NVI = new double[volumeData.length];

        // The index starts at 100 at the first valid volume.
        double lastNVI = 100;
        double lastVolume = Chart.NoValue;
        double lastClose = Chart.NoValue;
        for (int i = 0; i < volumeData.length; ++i)
        {
            // Points without volume become NoValue and leave lastNVI, lastVolume and lastClose
            // unchanged, so the next point is compared with the last valid one.
            if (volumeData[i] == Chart.NoValue)
            {
                NVI[i] = Chart.NoValue;
                continue;
            }

            NVI[i] = lastNVI;
            // The index moves only when volume fell and both closes exist; otherwise it repeats
            // the previous value. For example, 100 with closes of 10 then 11 on lower volume gives
            // 100 + 100 * 1 / 10 = 110.
            if ((lastVolume != Chart.NoValue) & (volumeData[i] < lastVolume) & (lastClose !=
                Chart.NoValue) & (closeData[i] != Chart.NoValue))
                NVI[i] = lastNVI + lastNVI * (closeData[i] - lastClose) / lastClose;

            lastNVI = NVI[i];
            lastVolume = volumeData[i];
            lastClose = closeData[i];
        }

        // Draw the NVI line
        XYChart c = addLineIndicator(height, NVI, NVIColor, "NVI");

        // Compute and draw the moving average layer
        if (NVI.length > period)
        {
            // The average is drawn only when there are more points than the period.
            String name = new StringBuffer("NVI SMA (").append(period).append(")").toString();
            double[] movAvg = new ArrayMath(NVI).movAvg(period).result();
            addLineIndicator2(c, movAvg, movAvgColor, name);
        }
        return c;
    }

    /**
     * <p>Adds an On Balance Volume (OBV) indicator chart to the FinanceChart object.</p>
     *
     * <p>On Balance Volume (OBV) measures buying and selling pressure as a cumulative indicator,
     * adding volume on up days and subtracting it on down days.</p>
     *
     * <p>OBV rises when the close is higher than the previous close, the period's volume is added
     * to the prior OBV. OBV falls when the close is lower than the previous close, the period's
     * volume is subtracted from the prior OBV. OBV stays the same if the current close equals the
     * previous close.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param color the color to draw the OBV line
     *
     * @return the XYChart object representing the On Balance Volume indicator chart
     */
    public XYChart addOBV(int height, int color) throws CloneNotSupportedException
    {
        double[] delta = new ArrayMath(closeData).delta().result();
        double[] upVolume = new ArrayMath(volumeData).selectGTZ(delta).result();
        double[] downVolume = new ArrayMath(volumeData).selectLTZ(delta).result();
        double[] data = new ArrayMath(upVolume).sub(downVolume).acc().result();
        return addLineIndicator(height, data, color, "OBV");
    }

    /**
     * <p>Adds a Performance indicator chart to the FinanceChart object.</p>
     *
     * <p>Performance chart computes the percentage change in closing price from the first valid
     * non-zero closing price at or after the start index.</p>
     *
     * @param height the height of the indicator chart in pixels
     *
     * @param color the color to draw the Performance line
     *
     * @return XYChart object representing the newly added Performance indicator chart.
     */
    public XYChart addPerformance(int height, int color) throws CloneNotSupportedException
    {
        // Find the first valid non-zero value as the basis for performance calculation.
        int i = startIndex;
        // The search starts at startIndex, so the base is the first visible valid close. Zero is
        // skipped because the base is used as a divisor.
        while (i < closeData.length)
        {
            if ((closeData[i] != Chart.NoValue) & (closeData[i] != 0))
                break;
            ++i;
        }

        if (i < closeData.length)
        {
            // For example, a base of 50 and a close of 55 give (55 / 50 - 1) * 100 = 10.
            double[] data = new ArrayMath(closeData).div(closeData[i]).sub(1).mul(100).result();
            return addLineIndicator(height, data, color, "Performance");
        }
        else
        {
            // Without a usable base an empty indicator chart is still added, so the caller still
            // gets a chart and the stacking stays the same.
            return addIndicator(height);
        }
    }

    /**
     * <p>Adds a Percentage Price Oscillator (PPO) indicator chart to the FinanceChart object.</p>
     *
     * <p>Percent Price Oscillator (PPO) is an indicator that is closely related to MACD. PPO is
     * the difference between two moving averages, expressed as a percentage:
     * PPO = ((slow EMA - fast EMA) / slow EMA) * 100. The signal line is an EMA of the PPO, and
     * the divergence bars are the PPO minus the signal line.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param fastPeriod the fast period of the Percentage Price Oscillator (ie. the shorter
     * period in typical definition)
     * @param slowPeriod the slow period of the Percentage Price Oscillator (ie. the longer
     * period in typical definition)
     * @param signalPeriod the signal period of the Percentage Price Oscillator
     * @param PPOColor the color to draw the Percentage Price Oscillator line
     * @param signalColor the color to draw the signal line
     * @param divBarColor the color to draw the divergence bars.
     *
     * @return the XYChart object representing the Percentage Price Oscillator indicator chart
     */
    public XYChart addPPO(int height, int fastPeriod, int slowPeriod, int signalPeriod, int
        PPOColor, int signalColor, int divBarColor) throws CloneNotSupportedException
    {
        // Calculate fast and slow moving averages
        double[] fastEMA = new ArrayMath(closeData).expAvg(2.0 / (fastPeriod + 1)).result();
        double[] slowEMA = new ArrayMath(closeData).expAvg(2.0 / (slowPeriod + 1)).result();

        // PPO line
        ArrayMath ppo = new ArrayMath(slowEMA).sub(fastEMA).financeDiv(slowEMA, 0).mul(100);

        // Calculate the signal line
        double[] signal = new ArrayMath(ppo.result()).expAvg(2.0 / (signalPeriod + 1)).result();

        // Show the PPO line
        String PPOName = new StringBuffer("PPO (").append(fastPeriod).append(", ").append(
            slowPeriod).append(")").toString();
        String signalName = new StringBuffer("EMA (").append(signalPeriod).append(")").toString();
        // PPO is (slow - fast) / slow * 100. ppo.sub(signal) later turns this same ArrayMath into
        // the divergence, so it has to run after the signal and this line have used ppo.result().
        XYChart c = addLineIndicator(height, ppo.result(), PPOColor, PPOName);

        // Show the signal line
        addLineIndicator2(c, signal, signalColor, signalName);

        // Draw the divergence bars
        addBarIndicator2(c, ppo.sub(signal).result(), divBarColor, "Divergence");
        return c;
    }

    /**
     * <p>Adds a Positive Volume Index (PVI) chart to the FinanceChart object.</p>
     *
     * <p>The Positive Volume Index (PVI) is a cumulative indicator that uses the change in price
     * on the days where volume increased from the prior day.</p>
     *
     * <p>The Positive Volume Index is calculated by<br>
     * The first day of the index is set to 100<br>
     * If volume increases from the prior day, then PVI = Prior PVI + (((Close - Prior
     * Close)/Prior Close) * Prior PVI)<br>
     * Otherwise, PVI = Prior PVI</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the moving average of the PVI
     * @param PVIColor the color to draw the Positive Volume Index line
     * @param movAvgColor the color to draw the moving average of the PVI
     *
     * @return the XYChart object representing the Positive Volume Index chart
     */
    public XYChart addPVI(int height, int period, int PVIColor, int movAvgColor) throws
        CloneNotSupportedException
    {
        // Create an array to store the PVI values
        double[] PVI = new double[volumeData.length];

        // Calculate the PVI
        double lastPVI = 100;
        double lastVolume = Chart.NoValue;
        double lastClose = Chart.NoValue;
        for (int i = 0; i < volumeData.length; ++i)
        {
            if (volumeData[i] == Chart.NoValue)
            {
                PVI[i] = Chart.NoValue;
                continue;
            }

            PVI[i] = lastPVI;
            // Same rule as NVI, but the index moves only when volume rose.
            if ((lastVolume != Chart.NoValue) & (volumeData[i] > lastVolume) & (lastClose !=
                Chart.NoValue) & (closeData[i] != Chart.NoValue))
                PVI[i] = lastPVI + lastPVI * (closeData[i] - lastClose) / lastClose;

            lastPVI = PVI[i];
            lastVolume = volumeData[i];
            lastClose = closeData[i];
        }

        // Create an indicator chart and plot the PVI line
        XYChart c = addLineIndicator(height, PVI, PVIColor, "PVI");

        // Compute and plot the moving average line
        if (PVI.length > period)
        {
            String name = new StringBuffer("PVI SMA (").append(period).append(")").toString();
            double[] movAvg = new ArrayMath(PVI).movAvg(period).result();
            addLineIndicator2(c, movAvg, movAvgColor, name);
        }
        return c;
    }

    /**
     * <p>Adds a Percentage Volume Oscillator (PVO) indicator chart to the FinanceChart object.</p>
     *
     * <p>Percent Volume Oscillator (PVO) is a volume indicator that is closely related to MACD.
     * PVO = ((slow EMA of volume - fast EMA of volume) / slow EMA of volume) * 100. The signal
     * line is an EMA of the PVO, and the divergence bars are the PVO minus the signal line.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param fastPeriod the fast period of the Percentage Volume Oscillator (ie. the shorter
     * period in typical definition)
     * @param slowPeriod the slow period of the Percentage Volume Oscillator (ie. the longer
     * period in typical definition)
     * @param signalPeriod the signal period of the Percentage Volume Oscillator
     * @param PVOColor the color to draw the Percentage Volume Oscillator line
     * @param signalColor the color to draw the signal line
     * @param divBarColor the color to draw the divergence bars.
     *
     * @return the XYChart object representing the Percentage Volume Oscillator indicator chart
     */
    public XYChart addPVO(int height, int fastPeriod, int slowPeriod, int signalPeriod, int
        PVOColor, int signalColor, int divBarColor) throws CloneNotSupportedException
    {
        // Calculate fast and slow moving averages of volume
        double[] fastEMA = new ArrayMath(volumeData).expAvg(2.0 / (fastPeriod + 1)).result();
        double[] slowEMA = new ArrayMath(volumeData).expAvg(2.0 / (slowPeriod + 1)).result();

        // PVO line
        ArrayMath PVO = new ArrayMath(slowEMA).sub(fastEMA).financeDiv(slowEMA, 0).mul(100);

        // Calculate the signal line
        double[] signal = new ArrayMath(PVO.result()).expAvg(2.0 / (signalPeriod + 1)).result();

        // Show the PVO line
        String PVOName = new StringBuffer("PVO (").append(fastPeriod).append(", ").append(
            slowPeriod).append(")").toString();
        String signalName = new StringBuffer("EMA (").append(signalPeriod).append(")").toString();
        // PVO.sub(signal) later changes this same ArrayMath into the divergence, so it must come
        // after the signal and this line have used PVO.result().
        XYChart c = addLineIndicator(height, PVO.result(), PVOColor, PVOName);

        // Show the signal line
        addLineIndicator2(c, signal, signalColor, signalName);

        // Draw the divergence bars
        addBarIndicator2(c, PVO.sub(signal).result(), divBarColor, "Divergence");
        return c;
    }

    /**
     * <p>Adds a Price and Volume Trend (PVT) indicator chart to the FinanceChart object.</p>
     *
     * <p>The Price and Volume Trend (PVT) indicator is a cumulative volume indicator. PVT
     * multiplies volume by the 1-period relative price change, and adds it to the prior PVT.
     * PVT = (1-period Price change ratio * Volume) + prior PVT</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param color the color to draw the PVT line
     *
     * @return the XYChart object representing the Price and Volume Trend indicator chart
     */
    public XYChart addPVT(int height, int color) throws CloneNotSupportedException
    {
        // rate() - 1 is the relative change from the prior close. For example, 10 to 11 gives 0.1,
        // which times volume 1000 adds 100 to the running total.
        double[] data = new ArrayMath(closeData).rate().sub(1).mul(volumeData).acc().result();
        return addLineIndicator(height, data, color, "PVT");
    }

    /**
     * <p>Adds a Rate of Change (ROC) indicator chart to the FinanceChart object.</p>
     *
     * <p>The Rate of Change (ROC) indicator is an oscillator (fluctuates above and below a
     * centerline) that measures the percentage change between the current price and the price
     * "n" periods ago.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of the Rate of Change
     * @param color the color to draw the Rate of Change line
     *
     * @return the XYChart object representing the Rate of Change indicator chart
     */
    public XYChart addROC(int height, int period, int color) throws CloneNotSupportedException
    {
        // For example, 105 against 100 period points earlier gives 5.
        double[] data = new ArrayMath(closeData).rate(period).sub(1).mul(100).result();
        String name = new StringBuffer("ROC (").append(period).append(")").toString();
        return addLineIndicator(height, data, color, name);
    }

    // Calculate the Relative Strength Index
    private double[] computeRsi(int period) throws CloneNotSupportedException
    {
        // Changes of +2, -1, +1 with period 3 give an average absolute change of 4/3 and an
        // average gain of (2 + 0 + 1) / 3 = 1, so RSI = 75.
        double[] upDown = new ArrayMath(closeData).delta().abs().movAvg(period).result();
        double[] upOnly = new ArrayMath(closeData).delta().selectGTZ().movAvg(period).result();
        return new ArrayMath(upOnly).financeDiv(upDown, 0.5).mul(100).result();
    }

    /**
     * <p>Adds a Relative Strength Index (RSI) indicator chart to the FinanceChart object.</p>
     *
     * <p>The Relative Strength Index (RSI) indicator is a momentum oscillator that measures the
     * speed and change of price movements. The RSI is an oscillator that fluctuates between zero
     * and 100.</p>
     *
     * <p>Our implementation of RSI uses the formula:<br>
     * RSI = 100 * AvgGain / AvgAbsChange<br>
     * AvgGain = Moving average of the change on up days (0 on other days)<br>
     * AvgAbsChange = Moving average of the absolute change</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of RSI (i.e. the "n" in the description)
     * @param color the color to draw the RSI line
     * @param levels for each t, if RSI > 50 + t, it is in the overbought range, and if RSI < 50
     * - t, it is in the oversold range. (t = 30 is the normal choice)
     * @param upColor the color for the overbought zone (RSI > 50 + t)
     * @param downColor the color for the oversold zone (RSI < 50 - t)
     *
     * @return the XYChart object representing the RSI indicator chart
     */
    public XYChart addRSI(int height, int period, int color, double levels, int upColor, int
        downColor) throws CloneNotSupportedException
    {
        // Create the RSI indicator chart
        XYChart c = addIndicator(height);
        String name = new StringBuffer("RSI (").append(period).append(")").toString();

        // Calculate the RSI
        double[] data = computeRsi(period);

        // The threshold zones are drawn only for levels strictly between 0 and 50; for example, 30
        // gives marks at 80 and 20.
        LineLayer lineLayer = addLineIndicator2(c, data, color, name);

        // Put a threshold on the RSI line
        if ((levels > 0) & (levels < 50))
            addThreshold(c, lineLayer, 50 + levels, upColor, 50 - levels, downColor);

        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds a Slow Stochastic indicator chart to the FinanceChart object.</p>
     *
     * <p>The Stochastic Oscillator is a range bound oscillator that measures the level of the
     * closing price relative to the high-low range over a given period. The slow stochastic is
     * calculated by:</p>
     *
     * Fast %K = (Close - Low) / (High - Low) * 100<br>
     *
     * <p>Slow %K = 3 period Moving Average of Fast %K<br>
     * Slow %D = Moving Average of Slow %K<br>
     * High and Low is the highest and lowest price during the n periods period.</p>
     *
     * @param height the height of the indicator chart
     * @param period the period of Slow Stochastic (i.e. the N higher Highs and N lower Lows)
     * @param KSmoothPeriod the moving average period of Slow %K used for Slow %D
     * @param SKColor the color to draw the Slow %K line
     * @param SDColor the color to draw the Slow %D line
     *
     * @return the XYChart object representing the Slow Stochastic indicator chart
     */
    public XYChart addSlowStochastic(int height, int period, int KSmoothPeriod, int SKColor,
        int SDColor) throws CloneNotSupportedException
    {
        double[] lowestLow = new ArrayMath(lowData).movMin(period).result();
        double[] highestHigh = new ArrayMath(highData).movMax(period).result();
        double[] range = new ArrayMath(highestHigh).sub(lowestLow).result();
        // Slow %K is a fixed 3-point average of fast %K.
        ArrayMath sK = new ArrayMath(closeData).sub(lowestLow).financeDiv(range, 0.5).mul(100).
            movAvg(3);

        String SKName = new StringBuffer("Slow Stochastic %K (").append(period).append(")").toString();
        String SDName = new StringBuffer("%D (").append(KSmoothPeriod).append(")").toString();
        XYChart c = addLineIndicator(height, sK.result(), SKColor, SKName);
        // sK.movAvg changes sK in place, so its result() for the %K line has to be taken first, as
        // on the line above.
        addLineIndicator2(c, sK.movAvg(KSmoothPeriod).result(), SDColor, SDName);
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds a Standard Deviation chart to the FinanceChart object.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period for calculating the moving average standard deviation
     * @param color the color to draw the standard deviation line
     *
     * @return the XYChart object representing the Standard Deviation indicator chart
     */
    public XYChart addStdDev(int height, int period, int color) throws CloneNotSupportedException
    {
        String name = new StringBuffer("Moving StdDev (").append(period).append(")").toString();
        double[] data = new ArrayMath(closeData).movStdDev(period).result();
        return addLineIndicator(height, data, color, name);
    }

    /**
     * <p>Adds a Stochastic RSI indicator chart to the FinanceChart object.</p>
     *
     * <p>The Stochastic RSI indicator is used to identify overbought or oversold conditions in a
     * market. It quantifies RSI relative to RSI's high/low range over a period of time.</p>
     *
     * <p>The Stochastic RSI uses the formula:<br>
     * StochRSI = (RSI - Low) * 100 / (High - Low )</p>
     *
     * <p>RSI = The current RSI<br>
     * Low = The lowest RSI over the period of time<br>
     * High = The Highest RSI over the period of time</p>
     *
     * @param height the height of the indicator chart
     * @param period the period (i.e. time range) to compute the RSI's high/low range
     * @param color the color of the Stochastic RSI line
     * @param levels for each t, if the StochRSI > 50 + t, it is in the overbought range, and if
     * StochRSI < 50 - t, it is in the oversold range. (t = 30 is the normal choice)
     * @param upColor the color for the overbought zone (StochRSI > 50 + t)
     * @param downColor the color for the oversold zone (StochRSI < 50 - t)
     *
     * @return the XYChart object representing the Stochastic RSI indicator chart
     */
    public XYChart addStochRSI(int height, int period, int color, double levels, int upColor, int
        downColor) throws CloneNotSupportedException
    {
        // Calculate RSI
        double[] rsiData = computeRsi(period);

        // Position of the RSI within its high/low range over the period
        double[] low = new ArrayMath(rsiData).movMin(period).result();
        double[] range = new ArrayMath(rsiData).movMax(period).sub(low).result();
        // For example, an RSI of 60 within a 40..80 range over the period gives 50.
        double[] data = new ArrayMath(rsiData).sub(low).financeDiv(range, 0.5).mul(100).result();

        // Create the StochRSI indicator chart
        XYChart c = addIndicator(height);
        String name = new StringBuffer("StochRSI (").append(period).append(")").toString();
        LineLayer lineLayer = addLineIndicator2(c, data, color, name);

        // Put threshold on the StochRSI line
        if ((levels > 0) & (levels < 50))
            addThreshold(c, lineLayer, 50 + levels, upColor, 50 - levels, downColor);

        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds a TRIX (Triple Exponential Moving Average) indicator chart to the FinanceChart
     * object.</p>
     *
     * <p>The TRIX indicator is a momentum indicator based on the rate of change of a triple
     * exponentially smoothed moving average.</p>
     *
     * <p>In this implementation, the line plotted is the rate (current value / prior value) of
     * the closing price smoothed three times by an exponential moving average of period n.</p>
     *
     * @param height the height of the indicator chart
     * @param period the period of TRIX (i.e. the "n" in the description)
     * @param color the color of the TRIX line
     *
     * @return the XYChart object representing the TRIX (Triple Exponential Moving Average)
     * indicator chart.
     */
    public XYChart addTRIX(int height, int period, int color) throws CloneNotSupportedException
    {
        // Smoothing const is 2 / (period + 1)
        double smoothingConst = 2.0 / (period + 1);

        // Triple smoothed EMA
        double[] data = new ArrayMath(closeData).expAvg(smoothingConst).expAvg(smoothingConst).
            expAvg(smoothingConst).rate().result();
        String name = new StringBuffer("TRIX (").append(period).append(")").toString();
        // The plotted value is the ratio of each triple-smoothed value to the previous one, so it
        // sits near 1 rather than 0.
        return addLineIndicator(height, data, color, name);
    }

    //
    // Calculate the true low (the lower of the low and the previous close) for the Ultimate
    // Oscillator
    //
    private double[] computeTrueLow() throws CloneNotSupportedException
    {
        double[] prevClose = new ArrayMath(closeData).shift().result();

        double[] answer = new double[lowData.length];
        for (int i = 0; i < lowData.length; ++i)
        {
            // The lower of the low and the prior close, or NoValue when either is missing.
            if ((lowData[i] != Chart.NoValue) & (prevClose[i] != Chart.NoValue))
            {
                if (lowData[i] < prevClose[i])
                    answer[i] = lowData[i];
                else
                    answer[i] = prevClose[i];
            }
            else
            {
                answer[i] = Chart.NoValue;
            }
        }

        return answer;
    }

    /**
     * <p>Adds an Ultimate Oscillator indicator chart to the FinanceChart object.</p>
     *
     * <p>The Ultimate Oscillator is a momentum oscillator that combines the averages of three
     * different time periods. Typical periods are 7, 14, and 28 days.</p>
     *
     * <p>The Ultimate Oscillator is the summation of the average of price action over each time frame
     * period, multiplied by a weighting factor:<br>
     * Ultimate Oscillator = 100 * ((4 * average7) + (2 * average14) + average28) / (4 + 2 + 1)</p>
     *
     * <p>Each of the three averages is the moving average of the buying pressure divided by the
     * moving average of the true range for the same period.</p>
     *
     * <p>Buying pressure is calculated by taking the closing price for the current period and
     * subtracting either the low or prior close price, whichever is lower.<br>
     * Buying Pressure = Close - Lower Than (prior closing price or true low)</p>
     *
     * <p>The True Range is the greater value of either:<br>
     * Current High - Current Low<br>
     * Current High - Prior Close<br>
     * Current Low - Prior Close</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period1 the first period of Ultimate Oscillator (ie. the shortest period in the
     * description)
     * @param period2 the second period of Ultimate Oscillator (ie. the medium period in the
     * description)
     * @param period3 the third period of Ultimate Oscillator (ie. the longest period described)
     * @param color the color to draw the Ultimate Oscillator line
     * @param levels for each t, if Ultimate Oscillator > 50 + t, it is in the overbought range,
     * and if Ultimate Oscillator < 50 - t, it is in the oversold range. (t = 30 is the normal choice)
     * @param upColor the color for the overbought zone (Ultimate Oscillator > 50 + t)
     * @param downColor the color for the oversold zone (Ultimate Oscillator < 50 - t)
     *
     * @return the XYChart object representing the Ultimate Oscillator indicator chart
     */
    public XYChart addUltimateOscillator(int height, int period1, int period2, int period3, int
        color, double levels, int upColor, int downColor) throws CloneNotSupportedException
    {
        double[] trueLow = computeTrueLow();
        // Buying pressure is the close minus that lower value. For example, close 11, low 9 and
        // prior close 10 give 2.
        double[] sumBP = new ArrayMath(closeData).sub(trueLow).result();
        double[] sumTR = computeTrueRange();

        // The three ratios are weighted 4, 2 and 1.
        double[] avg1 = new ArrayMath(sumBP).movAvg(period1).financeDiv(new
            ArrayMath(sumTR).movAvg(period1).result(), 0.5).mul(4).result();
        double[] avg2 = new ArrayMath(sumBP).movAvg(period2).financeDiv(new
            ArrayMath(sumTR).movAvg(period2).result(), 0.5).mul(2).result();
        double[] avg3 = new ArrayMath(sumBP).movAvg(period3).financeDiv(new
            ArrayMath(sumTR).movAvg(period3).result(), 0.5).mul(1).result();

        XYChart c = addIndicator(height);
        String name = new StringBuffer("Ultimate Oscillator (").append(period1).append(", ").append(period2).append(", ").append(period3).append(")").toString();
        // Dividing by 7, the sum of the weights, keeps the result between 0 and 100. For example,
        // if all three ratios are 0.5: (2 + 1 + 0.5) * 100 / 7 = 50.
        LineLayer lineLayer = addLineIndicator2(c, new ArrayMath(avg1).add(avg2).add(avg3).mul(100.0 / 7).result(), color, name);
        addThreshold(c, lineLayer, 50 + levels, upColor, 50 - levels, downColor);
        c.yAxis().setLinearScale(0, 100);
        return c;
    }

    /**
     * <p>Adds a volume indicator that shows the volume data as a bar chart below the main
     * chart.</p>
     *
     * <p>Unlike addVolBars(), the bar chart representing the volume is plotted as a new
     * indicator chart.</p>
     *
     * @param height the height of the volume indicator chart
     * @param upColor the color to represent an up day (the day's closing price is higher than
     * the previous day's closing price)
     * @param downColor the color to represent a down day.
     * @param flatColor the color to represent a flat day (the day's closing price is the same
     * as the day's previous closing price).
     *
     * @return the XYChart object representing the volume bars.
     */
    public XYChart addVolIndicator(int height, int upColor, int downColor, int flatColor)
        throws CloneNotSupportedException
    {
        //
        // Create an indicator chart and add the volume bars to it.
        //
        XYChart c = addIndicator(height);
        addVolBarLayers(c, height, upColor, downColor, flatColor);
        return c;
    }

    /**
     * <p>Adds a William's %R indicator chart the FinanceChart object.</p>
     *
     * <p>William's %R is a momentum oscillator similar to the Stochastic Oscillator. The
     * indicator ranges from 0 to -100. William's %R is calculated as follows: (n day Max High -
     * Close) / (n day Max High - n day Min Low) * -100.</p>
     *
     * @param height the height of the indicator chart in pixels
     * @param period the period of William's %R (i.e. the "N" in the description)
     * @param color the color to draw the William's %R line
     * @param levels for each t, if W%R > -50 + t, it is in the overbought range, and if
     * W%R < -50 - t, it is in the oversold range. (t = 30 is the normal choice)
     * @param upColor the color for the overbought zone (%R > -50 + t)
     * @param downColor the color for the oversold zone (%R < -50 - t)
     *
     * @return the XYChart object representing the William's %R indicator chart
     */
    public XYChart addWilliamR(int height, int period, int color, double levels, int upColor, int
        downColor) throws CloneNotSupportedException
    {
        double[] lowestLow = new ArrayMath(lowData).movMin(period).result();
        double[] highestHigh = new ArrayMath(highData).movMax(period).result();
        double[] range = new ArrayMath(highestHigh).sub(lowestLow).result();
        // For example, a highest high of 12, lowest low of 8 and close of 11 give (12 - 11) / 4 *
        // -100 = -25.
        double[] data = new ArrayMath(highestHigh).sub(closeData).financeDiv(range, 0.5).mul( - 100).
            result();

        XYChart c = addIndicator(height);
        LineLayer lineLayer = addLineIndicator2(c, data, color, "William %R");
        // The threshold marks sit at -50 plus and minus levels, for example -20 and -80 for levels
        // 30.
        addThreshold(c, lineLayer, -50 + levels, upColor, -50 - levels, downColor);
        c.yAxis().setLinearScale( - 100, 0);
        return c;
    }
}
