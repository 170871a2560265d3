/*
 * Builds finance charts from one shared set of date, high, low, open, close and volume arrays. The
 * charts are rendered through the helpers of XYChartTest, and the tests check pixels, image-map
 * values and positions. chart() gives each test the same 640-wide chart, with anti-aliasing off
 * and START leading points. Each test then adds a main chart and its layers before rendering or
 * calling makeChart. mapValues and assertValues read per-point values out of the HTML image map
 * and compare them with averages and indicators computed here from the same arrays through mean
 * and max.
 */
package RalriTia;

import static RalriTia.XYChartTest.count;
import static RalriTia.XYChartTest.render;
import static RalriTia.XYChartTest.rgb;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.Test;

// Finance charts on 130 random trading days, of which the first 30 only warm up the averages.
// Checked on the decoded PNG (anti-alias off, so lines keep their colours), on the values that
// the image maps carry, and against averages and indicators worked out here by hand.
public class FinanceChartTest
{
    /**
     * N is the row count of every array; START is passed to setData, so N - START = 100 positions
     * are shown and visible index k stands for array index START + k.
     */
    static final int N = 130, START = 30;
    static final double[] T, H, L, O, C, V;
    static
    {
        // Six columns are read back from the table: column 0 as T, columns 1 to 4 as H, L, O, C in
        // that order, column 5 as V.
        RanTable r = new RanTable(9, 6, N);
        r.setDateCol(0, new GregorianCalendar(2021, 0, 4).getTime(), 86400, true);
        r.setHLOCCols(1, 100, -5, 5);
        r.setCol(5, 5E7, 2.5E8);
        T = r.getCol(0); H = r.getCol(1); L = r.getCol(2); O = r.getCol(3); C = r.getCol(4); V = r.getCol(5);
    }
    /**
     * Colours the tests compare exactly against rgb(), which chart() allows by switching
     * anti-aliasing off.
     */
    static final int UP = 0x00cc00, DOWN = 0xcc0000, FLAT = 0x808080, BLUE = 0x0000ff, PURPLE = 0x800080;

    /**
     * Only close is a parameter, so a test can pass a changed copy of C while every other array
     * stays shared.
     */
    static FinanceChart chart(double[] close)
    {
        FinanceChart c = new FinanceChart(640);
        c.enableAntiAlias(false);
        c.setData(T, H, L, O, close, V, START);
        return c;
    }

    // The values an image map gives for the points of the data set whose name starts with name,
    // indexed by the visible position x.
    static double[] mapValues(String map, String name)
    {
        // One slot per visible point; slots that no map entry fills stay Chart.NoValue.
        double[] v = new double[N - START];
        java.util.Arrays.fill(v, Chart.NoValue);
        // Group 1 is the visible x index, group 2 the URL-encoded data set name, group 3 the
        // value; value= must follow the name directly, and x= must come before it in the same
        // query string.
        Matcher m = Pattern.compile("x=(\\d+)&[^\"]*dataSetName=([^&]*)&value=([-0-9.E]+)").matcher(map);
        // A literal + is turned into %2B before decoding, so URLDecoder keeps it as a plus instead
        // of a space; names such as "Envelop (SMA 20 +/- 5%)" then match. A later matching entry
        // for the same x overwrites an earlier one.
        while (m.find())
            if (URLDecoder.decode(m.group(2).replace("+", "%2B"), StandardCharsets.UTF_8).startsWith(name))
                v[Integer.parseInt(m.group(1))] = Double.parseDouble(m.group(3));
        return v;
    }

    /**
     * Mean of a[from..to], both ends inclusive, so to - from + 1 values; from 21 to 30 averages
     * ten.
     */
    static double mean(double[] a, int from, int to)
    {
        double s = 0;
        for (int j = from; j <= to; ++j)
            s += a[j];
        return s / (to - from + 1);
    }

    /**
     * Largest value when sign is 1, smallest when sign is -1, because the factor turns the
     * comparison around; on {3, 1, 2} sign -1 gives 1, and ties keep the earlier value.
     */
    static double max(double[] a, int from, int to, double sign)
    {
        double r = a[from];
        for (int j = from; j <= to; ++j)
            r = (sign * a[j] > sign * r) ? a[j] : r;
        return r;
    }

    // Checks every visible point of the data set against the hand computation f(i).
    interface Hand { double at(int i); }
    /**
     * Tolerance is 1E-4 times the larger of 1 and |map value|: a value of 250 may be off by 0.025,
     * a value of 0.3 by 0.0001. The hand function is called with array indexes, START + k.
     */
    static void assertValues(String map, String name, Hand f)
    {
        double[] v = mapValues(map, name);
        for (int k = 0; k < v.length; ++k)
            assertEquals(name + " at " + k, f.at(START + k), v[k], 1E-4 * Math.max(1, Math.abs(v[k])));
    }

    @Test
    public void candleSticksStartAfterTheWarmUpDaysInUpAndDownColours() throws Exception
    {
        FinanceChart c = chart(C);
        XYChart m = c.addMainChart(200);
        c.addCandleStick(UP, DOWN);
        BufferedImage img = render(c);
        String map = c.getHTMLImageMap("clickable");
        // Every "Op:" in the map is counted, and there must be one per visible day; the limit -1
        // keeps a trailing empty piece, so a match at the very end still counts.
        assertEquals(N - START, map.split("Op:", -1).length - 1);
        // Visible position 0 must carry the open of index START, so the warm-up points are not
        // drawn.
        Matcher first = Pattern.compile("x=0&[^\"]*open=([0-9.]+)").matcher(map);
        assertTrue(first.find());
        assertEquals(O[START], Double.parseDouble(first.group(1)), 1E-5);
        int checked = 0;
        for (int k = 0; k < N - START; ++k)
        {
            int i = START + k;
            // Only days whose body spans more than 2 in value are sampled, so the midpoint lies
            // well inside the body; checked > 20 makes sure enough days qualified.
            if (Math.abs(C[i] - O[i]) > 2)
            {
                ++checked;
                int y = m.getYCoor((O[i] + C[i]) / 2);
                assertEquals("day " + k, C[i] > O[i] ? UP : DOWN, rgb(img, m.getXCoor(k), y));
            }
        }
        assertTrue(checked > 20);
    }

    @Test
    public void volumeBarsTakeTheUpDownAndFlatColours() throws Exception
    {
        double[] close = C.clone();
        // Equal closes on index START + 9 and START + 10 force a flat bar at visible position 10.
        close[START + 10] = close[START + 9];
        FinanceChart c = chart(close);
        XYChart m = c.addMainChart(200);
        c.addVolBars(60, UP, DOWN, FLAT);
        BufferedImage img = render(c);
        for (int k = 1; k < N - START; ++k)
        {
            int i = START + k;
            // Expected rule: up when the close rose from the previous day, down when it fell, flat
            // when it is equal.
            int expected = (close[i] > close[i - 1]) ? UP : (close[i] < close[i - 1]) ? DOWN : FLAT;
            // The test takes the main plot to start at y 30 and be 200 high, so y 227 is 3 pixels
            // above its bottom, where each bar must show.
            assertEquals("day " + k, expected, rgb(img, m.getXCoor(k), 30 + 200 - 3));
        }
        // The volume legend entry is named "Vol:" followed by more text; the space appears encoded
        // as %20.
        assertTrue(m.getLegend().getHTMLImageMap("clickable").contains("dataSetName=Vol:%20"));

        // Without any valid volume the flat layer is named just "Vol".
        double[] none = new double[N];
        java.util.Arrays.fill(none, Chart.NoValue);
        // Built directly, not through chart(), so enableAntiAlias(false) is not applied to this
        // chart.
        c = new FinanceChart(640);
        c.setData(T, H, L, O, C, none, START);
        m = c.addMainChart(200);
        c.addCandleStick(UP, DOWN);
        c.addVolBars(60, UP, DOWN, FLAT);
        img = render(c);
        // The closing quote right after "Vol" shows that the name has nothing after it.
        assertTrue(m.getLegend().getHTMLImageMap("clickable").contains("dataSetName=Vol\">"));
        // The flat colour must still appear inside the rectangle (300, 30)-(328, 43).
        assertTrue(count(img, FLAT, 300, 30, 328, 43) > 0);
    }

    @Test
    public void hlocBarsAndTheCloseLineOnALogScale() throws Exception
    {
        FinanceChart c = chart(C);
        XYChart m = c.addMainChart(200);
        c.addHLOC(UP, DOWN);
        c.addCloseLine(BLUE);
        c.setLogScale(true);
        BufferedImage img = render(c);
        // On a log scale equal ratios get equal distances: 100 to 150 and 150 to 225 are both a
        // factor of 1.5, so the two pixel spans must agree within 1.
        assertEquals(m.getYCoor(100) - m.getYCoor(150), m.getYCoor(150) - m.getYCoor(225), 1);
        for (int k = 1; k < N - START; k += 7)
        {
            int i = START + k, x = m.getXCoor(k);
            // One pixel below the high lies on the bar stroke; an unchanged close counts as up
            // here, unlike the volume bars.
            assertEquals("day " + k, C[i] >= C[i - 1] ? UP : DOWN, rgb(img, x, m.getYCoor(H[i]) + 1));
            int y = m.getYCoor(C[i]);
            // A 3 x 3 box around the close point allows the line to be one pixel off.
            assertTrue("close " + k, count(img, BLUE, x - 1, y - 1, x + 1, y + 1) > 0);
        }
    }

    @Test
    public void marginsColoursAxesLegendAndDateLabelsFollowTheStyleSettings() throws Exception
    {
        FinanceChart c = chart(C);
        // The plot edges checked below, x 50 and 580, come from a left margin of 50 and 640 - 60 =
        // 580.
        c.setMargins(50, 40, 60, 30);
        // The fill 0xeeeeff and the line colour 0x999999 are what the pixel checks below look for.
        c.setPlotAreaStyle(0xeeeeff, 0x999999, 0x999999, -1, -1);
        c.setXAxisStyle("normal", 8, 0x0000cc, 0);
        c.setYAxisStyle("normal", 8, 0xcc00cc, 5);
        c.setAxisOnRight(false);
        c.setLegendStyle("normal", 8, 0x008800, 0xffffcc);
        // The labels read back from the map must show "2021 Feb" and "[04]" from the second and
        // third formats.
        c.setDateLabelFormat(null, "{value|yyyy mmm}", "[{value|mm}]", null, null, null, null);
        c.addMainChart(200);
        c.addCloseLine(BLUE);
        XYChart rsi = c.addRSI(80, 14, PURPLE, 20, UP, DOWN);
        BufferedImage img = render(c);
        // Plot area from (50, 40) to (580, 240), then the RSI plot from y 241 to 321
        assertEquals(0xeeeeff, rgb(img, 575, 236));
        // Pixels just right of the plot (x 584) and just left of it (x 47) must not carry the plot
        // fill.
        assertNotEquals(0xeeeeff, rgb(img, 584, 236));
        assertNotEquals(0xeeeeff, rgb(img, 47, 236));
        assertTrue(count(img, 0x999999, 100, 60, 110, 238) > 0);
        // The legend background must show near the plot's top right, at (575, 42).
        assertEquals(0xffffcc, rgb(img, 575, 42));
        assertTrue(count(img, 0x008800, 50, 40, 300, 55) > 10);
        // With setAxisOnRight(false), y-axis labels must appear left of x 50 over both plots (y 40
        // to 321) and never right of x 580.
        assertTrue(count(img, 0xcc00cc, 0, 40, 49, 321) > 20);
        assertEquals(0, count(img, 0xcc00cc, 581, 40, 639, 321));
        // x-axis labels must appear below the RSI plot, in y 322 to 351.
        assertTrue(count(img, 0x0000cc, 50, 322, 580, 351) > 20);
        // The template writes each label as title='...', so the formatted label text can be read
        // back.
        String labels = rsi.xAxis().getHTMLImageMap("", null, "title='{label}'");
        assertTrue(labels, labels.contains("title='2021 Feb'") && labels.contains("title='[04]'"));
    }

    @Test
    public void movingAveragesAndBandsAreTheHandComputedLines() throws Exception
    {
        FinanceChart c = chart(C);
        XYChart m = c.addMainChart(200);
        c.addSimpleMovingAvg(10, BLUE);
        c.addExpMovingAvg(10, 0x336600);
        c.addWeightedMovingAvg(5, 0x663300);
        c.addTriMovingAvg(9, 0x006633);
        c.addBollingerBand(20, 2, 0x9999ff, 0xccccff);
        c.addDonchianChannel(20, 0x999999, Chart.Transparent);
        c.addEnvelop(20, 0.05, 0x999999, Chart.Transparent);
        BufferedImage img = render(c);
        String map = c.getHTMLImageMap("clickable");
        // EMA(10) uses factor 2 / (10 + 1) and is seeded at C[0], so by index START it has already
        // run through every warm-up close.
        final double[] ema = new double[N];
        ema[0] = C[0];
        for (int i = 1; i < N; ++i)
            ema[i] = ema[i - 1] + 2.0 / 11 * (C[i] - ema[i - 1]);
        // TMA(9) is the 5-point mean of 5-point SMAs, 9 closes in all; entries below index 4 stay
        // 0 but are never read, since the earliest read is START - 4.
        final double[] sma5 = new double[N];
        for (int i = 4; i < N; ++i)
            sma5[i] = mean(C, i - 4, i);
        assertValues(map, "SMA (10)", i -> mean(C, i - 9, i));
        assertValues(map, "EMA (10)", i -> ema[i]);
        // Weights 5 down to 1 add up to 15, and the newest close weighs most.
        assertValues(map, "WMA (5)", i -> (5 * C[i] + 4 * C[i - 1] + 3 * C[i - 2] + 2 * C[i - 3] + C[i - 4]) / 15);
        assertValues(map, "TMA (9)", i -> mean(sma5, i - 4, i));
        // Mean plus 2 population standard deviations over 20 closes; the squares are divided by
        // 20, not 19.
        assertValues(map, "Bollinger (20, 2.0)", i -> {
            double a = mean(C, i - 19, i), s = 0;
            for (int j = i - 19; j <= i; ++j)
                s += (C[j] - a) * (C[j] - a);
            return a + 2 * Math.sqrt(s / 20);
        });
        // Values named Donchian (20) must equal the highest high of the last 20 days.
        assertValues(map, "Donchian (20)", i -> max(H, i - 19, i, 1));
        // 5% above the 20-day SMA.
        assertValues(map, "Envelop (SMA 20 +/- 5%)", i -> 1.05 * mean(C, i - 19, i));
        // Visible point 50 is index START + 50, so its 10-day SMA covers START + 41 to START + 50.
        int x = m.getXCoor(50), y = m.getYCoor(mean(C, START + 41, START + 50));
        assertTrue(count(img, BLUE, x - 1, y - 1, x + 1, y + 1) > 0);
        // The 20-day window START + 31 to START + 50 gives the highest high and lowest low; the
        // band fill must cover more than 5 pixels of column x between them.
        int top = m.getYCoor(max(H, START + 31, START + 50, 1));
        int bottom = m.getYCoor(max(L, START + 31, START + 50, -1));
        assertTrue(count(img, 0xccccff, x, top, x, bottom) > 5);
    }

    @Test
    public void indicatorChartsDrawTheLinesArrayMathComputes() throws Exception
    {
        FinanceChart c = chart(C);
        c.addMainChart(100);
        // r (DOWN) is the first colour given to every indicator, and the loop below looks for it
        // in each chart's band.
        int h = 50, r = DOWN, b = BLUE, g = UP;
        XYChart[] charts = {
            c.addRSI(h, 14, r, 20, g, b), c.addFastStochastic(h, 14, 3, r, b), c.addCCI(h, 20, r, 100, g, b),
            c.addWilliamR(h, 14, r, 30, g, b), c.addMACD(h, 12, 26, 9, r, b, g), c.addStochRSI(h, 14, r, 30, g, b),
            c.addSlowStochastic(h, 14, 3, r, b), c.addADX(h, 14, r, g, b), c.addATR(h, 14, r, b),
            c.addMomentum(h, 10, r), c.addROC(h, 10, r), c.addOBV(h, r), c.addMFI(h, 14, r, 30, g, b),
            c.addAccDist(h, r), c.addAroon(h, 14, r, b), c.addAroonOsc(h, 14, r), c.addBollingerWidth(h, 20, 2, r),
            c.addChaikinOscillator(h, r), c.addChaikinVolatility(h, 10, 10, r), c.addCLV(h, r),
            c.addDPO(h, 20, r), c.addDonchianWidth(h, 20, r), c.addEaseOfMovement(h, 9, r, b),
            c.addMassIndex(h, r, g, b), c.addNVI(h, 25, r, b), c.addPerformance(h, r),
            c.addPPO(h, 12, 26, 9, r, b, g), c.addPVI(h, 25, r, b), c.addPVO(h, 12, 26, 9, r, b, g),
            c.addPVT(h, r), c.addStdDev(h, 20, r), c.addTRIX(h, 12, r),
            c.addUltimateOscillator(h, 7, 14, 28, r, 20, g, b), c.addChaikinMoneyFlow(h, 20, r),
            c.addVolIndicator(h, r, r, r)};
        BufferedImage img = render(c);
        // Expected height: 30 above, the main chart 100 + 1, each indicator h + 1 and 30 below;
        // with the 35 charts listed that is 30 + 101 + 35 * 51 + 30 = 1946.
        assertEquals(30 + 101 + charts.length * (h + 1) + 30, img.getHeight());
        for (int n = 0; n < charts.length; ++n)
        {
            // Band n starts after the top margin and the main chart; x 41 to 599 is searched
            // across it.
            int top = 30 + 101 + n * (h + 1);
            assertTrue("chart " + n, count(img, r, 41, top, 599, top + h - 1) > 30);
        }
        String map = c.getHTMLImageMap("clickable");
        // RSI here is 100 times the sum of gains over the sum of absolute moves across 14 days;
        // the window at i reaches back to C[i - 14].
        assertValues(map, "RSI (14)", i -> {
            double up = 0, all = 0;
            for (int j = i - 13; j <= i; ++j)
            {
                up += Math.max(0, C[j] - C[j - 1]);
                all += Math.abs(C[j] - C[j - 1]);
            }
            return 100 * up / all;
        });
        // %K: where the close sits between the 14-day lowest low and highest high, in percent.
        assertValues(map, "Fast Stochastic %K (14)", i ->
            100 * (C[i] - max(L, i - 13, i, -1)) / (max(H, i - 13, i, 1) - max(L, i - 13, i, -1)));
        // Typical price: the mean of high, low and close.
        final double[] tp = new double[N];
        for (int i = 0; i < N; ++i)
            tp[i] = (H[i] + L[i] + C[i]) / 3;
        // The distance from the 20-day mean typical price, divided by 0.015 times the mean
        // absolute deviation.
        assertValues(map, "CCI (20)", i -> {
            double a = mean(tp, i - 19, i), md = 0;
            for (int j = i - 19; j <= i; ++j)
                md += Math.abs(tp[j] - a) / 20;
            return (tp[i] - a) / (0.015 * md);
        });
    }

    @Test
    public void bollingerWidthUsesItsPeriod() throws Exception
    {
        FinanceChart c = chart(C);
        c.addMainChart(100);
        c.addBollingerWidth(50, 10, 2, DOWN);
        // The chart is made without decoding the image, because only map values are checked.
        c.makeChart();
        // The width between bands 2 deviations above and below the mean is 4 deviations, here over
        // a 10-day window.
        assertValues(c.getHTMLImageMap("clickable"), "Bollinger Width (10", i -> {
            double a = mean(C, i - 9, i), s = 0;
            for (int j = i - 9; j <= i; ++j)
                s += (C[j] - a) * (C[j] - a);
            return 4 * Math.sqrt(s / 10);
        });
    }

    @Test
    public void imageMapHoldsTheSubChartsAtTheirPositions() throws Exception
    {
        FinanceChart c = chart(C);
        XYChart m = c.addMainChart(200);
        c.addCandleStick(UP, DOWN);
        XYChart rsi = c.addRSI(80, 14, PURPLE, 20, UP, DOWN);
        c.makeChart();
        String map = c.getHTMLImageMap("clickable");
        // The whole map must be the main chart's map followed by the RSI map, shifted 201 in y
        // (200 of main height plus 1).
        assertEquals(m.getHTMLImageMap("clickable", null, null, 0, 0)
            + rsi.getHTMLImageMap("clickable", null, null, 0, 201), map);
        // Tooltips put the date in brackets before the open value.
        assertTrue(map.contains("title='[Feb 15, 2021] Op:"));
        // Finds the RSI entry at visible x = 5 and captures its first coordinate pair.
        Matcher a = Pattern.compile("coords=\"(\\d+),(\\d+),[^\"]*\" href=\"clickable\\?x=5&[^\"]*RSI")
            .matcher(map);
        assertTrue(a.find());
        // That y must be at most 6 above the RSI band's top, 201 + 30, and above its bottom, 201 +
        // 30 + 80.
        assertTrue(Integer.parseInt(a.group(2)) > 201 + 30 - 6);
        assertTrue(Integer.parseInt(a.group(2)) < 201 + 30 + 80);
    }
}
