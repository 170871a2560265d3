/*
 * Each test builds a chart with chart(), adds layers and axis settings, renders it to PNG with
 * render(), and only then reads coordinates, ticks, labels or image maps. Pixel checks use count
 * for exact colours and near for anti-aliased ones, over boxes in image coordinates. coords
 * reduces an image map area's coords attribute to a bounding box, so areas of any shape can be
 * compared.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Axes, line layers, labels, legend keys and image maps of an XYChart, checked on the decoded PNG.
public class XYChartTest
{
    /**
     * In A, NV sits at index 3, which later tests expect to break the line and get no data label
     * or map area.
     */
    static final double NV = Chart.NoValue;
    static final double[] A = {30, 45, 38, NV, 60, 52, 70};
    static final double[] B = {20, 25, 28, 32, 30, 35, 40};
    static final String[] DAYS = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    static final int RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00a000, WHITE = 0xffffff;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // A white 400 x 260 chart, plot area (50, 20) to (350, 220) without grid lines.
    static XYChart chart()
    {
        XYChart c = new XYChart(400, 260, WHITE);
        // The plot area is 300 by 200 from (50, 20), so its bottom edge is y 220 and its right
        // edge x 350, numbers reused throughout.
        c.setPlotArea(50, 20, 300, 200, WHITE, -1, Chart.Transparent, Chart.Transparent,
            Chart.Transparent);
        return c;
    }

    static BufferedImage render(BaseChart c) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
    }

    static int rgb(BufferedImage img, int x, int y)
    {
        // Masking off alpha lets colours compare as plain 0xRRGGBB values.
        return img.getRGB(x, y) & 0xffffff;
    }

    // Number of pixels of the color in the box (inclusive corners, any order).
    static int count(BufferedImage img, int color, int x1, int y1, int x2, int y2)
    {
        int n = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); ++x)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); ++y)
                if (rgb(img, x, y) == color)
                    ++n;
        return n;
    }

    // Number of pixels in the box close to the color, as anti-aliased lines and text have.
    static int near(BufferedImage img, int color, int x1, int y1, int x2, int y2)
    {
        int n = 0;
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); ++x)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); ++y)
            {
                int c = rgb(img, x, y), d = 0;
                // Sums the absolute difference of the blue, green and red bytes. For RED, a pixel
                // 0xf03030 differs by 15 + 48 + 48 = 111 and is counted. A pixel 0xe04040 differs
                // by 31 + 64 + 64 = 159 and is not.
                for (int s = 0; s < 24; s += 8)
                    d += Math.abs(((c >> s) & 0xff) - ((color >> s) & 0xff));
                if (d < 150)
                    ++n;
            }
        return n;
    }

    static double t(int y, int m, int d)
    {
        return Chart.CTime(new GregorianCalendar(y, m - 1, d).getTime());
    }

    @Test
    public void autoLinearScaleCoversTheData() throws Exception
    {
        XYChart c = chart();
        c.addLineLayer(A, RED);
        c.addLineLayer(B, BLUE);
        BufferedImage img = render(c);
        Axis y = c.yAxis();
        assertTrue(y.getMinValue() <= 20 && y.getMinValue() >= 0);
        assertTrue(y.getMaxValue() >= 70 && y.getMaxValue() <= 100);
        // the labels are numbers on the ticks, drawn left of the plot area
        assertEquals(String.valueOf((int)y.getMaxValue()), y.getLabel(y.getMaxValue()));
        assertTrue(near(img, 0, 0, 10, 48, 230) > 0);
        // the points lie on the scale: the highest at y(70), the lowest at y(20)
        assertEquals(220 - 200 * (70 - y.getMinValue()) / (y.getMaxValue() - y.getMinValue()),
            c.getYCoor(70), 1);
        // Point 6 of A, value 70, is the last one, at the right edge x 350. Point 0 of B, value
        // 20, is at the left edge x 50.
        assertTrue(near(img, RED, 348, c.getYCoor(70) - 2, 350, c.getYCoor(70) + 2) > 0);
        assertTrue(near(img, BLUE, 50, c.getYCoor(20) - 2, 52, c.getYCoor(20) + 2) > 0);
    }

    @Test
    public void fixedLinearScaleTicksAndGrid() throws Exception
    {
        XYChart c = chart();
        c.setPlotArea(50, 20, 300, 200, WHITE, -1, Chart.Transparent, 0xc0c0c0, Chart.Transparent);
        c.yAxis().setLinearScale(0, 100, 25);
        c.yAxis().setTickColor(BLUE);
        c.yAxis().setTickWidth(3);
        c.addLineLayer(A, RED);
        BufferedImage img = render(c);
        assertArrayEquals(new double[] {0, 25, 50, 75, 100}, c.yAxis().getTicks(), 0);
        // the ticks left of the axis in their color and width
        assertEquals(3, count(img, BLUE, 46, 160, 46, 180));
        // 220 - 200 * 25 / 100 = 170.
        assertEquals(170, c.getYCoor(25));
        // a horizontal grid line at each major tick, none between
        assertEquals(0xc0c0c0, rgb(img, 100, 170));
        assertEquals(0xc0c0c0, rgb(img, 100, 120));
        assertEquals(WHITE, rgb(img, 100, 145));
    }

    @Test
    public void logScaleSpacesDecadesEvenly() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLogScale(1, 1000);
        c.addLineLayer(new double[] {1, 10, 100, 1000, 3, 30}, RED);
        render(c);
        assertEquals(220, c.getYCoor(1));
        assertEquals(20, c.getYCoor(1000));
        // Each decade takes 200 / 3 ≈ 66.7 pixels, so 10 sits near y 153.3 and 100 near y 86.7.
        assertEquals(220 - 200 / 3.0, c.getYCoor(10), 1);
        assertEquals(220 - 400 / 3.0, c.getYCoor(100), 1);

        // Zero and negative values lie below the minimum: nothing of them is drawn above the plot,
        // and the line's other points are drawn.
        c = chart();
        c.yAxis().setLogScale(1, 1000);
        c.addBarLayer(new double[] {100, 0, 30, -5}, BLUE);
        // The data symbol puts red on each point's centre pixel, which the check of point 2 below
        // relies on.
        c.addLineLayer(new double[] {10, 0, 300, -5}, RED).getDataSet(0).setDataSymbol(1, 9, RED);
        BufferedImage img = render(c);
        // Both values map below the bottom edge at y 220.
        assertTrue(c.getYCoor(0) > 220 && c.getYCoor(-5) > 220);
        // Rows 0 to 19 lie above the plot area's top edge at y 20.
        assertEquals(0, count(img, BLUE, 0, 0, 399, 19) + count(img, RED, 0, 0, 399, 19));
        assertEquals(RED, rgb(img, c.getXCoor(2), c.getYCoor(300)));

        // all-negative data: the ticks are negative too, within the axis range
        c = chart();
        // With no arguments, the range and ticks come from the data.
        c.yAxis().setLogScale();
        c.addLineLayer(new double[] {-2, -30, -400}, RED);
        render(c);
        double[] ticks = c.yAxis().getTicks();
        double min = c.yAxis().getMinValue(), max = c.yAxis().getMaxValue();
        assertTrue(min + " " + max, min <= -400 && max >= -2 && max < 0);
        assertTrue(ticks.length > 2);
        for (double v : ticks)
            assertTrue(v + "", v >= min && v <= max);
    }

    @Test
    public void dateScaleWithMultiFormat() throws Exception
    {
        XYChart c = chart();
        double[] x = new double[8];
        for (int i = 0; i < x.length; ++i)
            x[i] = t(2023, 11 + i, 1);
        LineLayer l = c.addLineLayer(new double[] {5, 7, 6, NV, 8, 9, 7, 6}, RED);
        l.setXData(x);
        c.xAxis().setDateScale(x[0], x[7], 86400 * 30.5);
        // Ticks at a year start show the year and other month starts show the month, so Jan 2024
        // is labelled 2024 while Dec and Feb keep month names.
        c.xAxis().setMultiFormat(Chart.StartOfYearFilter(), "{value|yyyy}", Chart.StartOfMonthFilter(),
            "{value|mmm}");
        render(c);
        String map = c.xAxis().getHTMLImageMap("", "", "title='{label}'");
        assertTrue(map, map.contains("title='2024'"));
        assertTrue(map, map.contains("title='Feb'"));
        assertTrue(map, map.contains("title='Dec'"));
    }

    @Test
    public void labelsFromStringsAndDates() throws Exception
    {
        XYChart c = chart();
        c.addLineLayer(A, RED);
        c.xAxis().setLabels(DAYS);
        Date[] d = new Date[7];
        for (int i = 0; i < d.length; ++i)
            d[i] = new GregorianCalendar(2024, 0, 1 + i).getTime();
        // xAxis2 is drawn above the plot area, which the pixel check of rows 0 to 14 below relies
        // on.
        c.xAxis2().setLabels(d, "{value|mmm dd}");
        BufferedImage img = render(c);
        assertEquals("Wed", c.xAxis().getLabel(2));
        assertEquals("Jan 03", c.xAxis2().getLabel(2));
        // text below the plot area and above it
        assertTrue(near(img, 0, 40, 226, 360, 250) > 50);
        assertTrue(near(img, 0, 40, 0, 360, 14) > 50);
    }

    @Test
    public void labelFormatIsUsedForTheTicks() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 50);
        // {value} is replaced by each tick's value, so the 50 tick reads 50%.
        c.yAxis().setLabelFormat("{value}%");
        c.addLineLayer(A, RED);
        render(c);
        String map = c.yAxis().getHTMLImageMap("", "", "title='{label}'");
        assertTrue(map, map.contains("title='50%'"));
    }

    @Test
    public void axisTitlesAreDrawnBesideTheirAxes() throws Exception
    {
        XYChart c = chart();
        c.addLineLayer(A, RED);
        c.yAxis().setTitle("Revenue", "arial.ttf", 12, GREEN);
        c.xAxis().setTitle("Day", "arial.ttf", 12, BLUE);
        BufferedImage img = render(c);
        // The y title must appear left of x 30 and nowhere right of the axis at x 50.
        assertTrue(near(img, GREEN, 0, 60, 30, 180) > 0);
        assertFalse(near(img, GREEN, 50, 0, 399, 259) > 0);
        assertTrue(near(img, BLUE, 150, 225, 250, 259) > 0);
    }

    @Test
    public void secondAndAddedAxesScaleTheirOwnData() throws Exception
    {
        XYChart c = chart();
        LineLayer l = c.addLineLayer(A, RED);
        // Only this data set moves to yAxis2, so its values up to 4000 leave yAxis scaled to A
        // alone.
        l.addDataSet(new double[] {1000, 3000, 2000, 4000, 2500, 3500}, BLUE).setUseYAxis2();
        // The extra axis sits 40 pixels left of the plot area, at x 50 - 40 = 10, where the axis
        // line is counted below.
        Axis extra = c.addAxis(Chart.Left, 40);
        c.addLineLayer(new double[] {-5, -1, -3, -2, -4, -1}, GREEN).setUseYAxis(extra);
        BufferedImage img = render(c);
        assertTrue(c.yAxis2().getMaxValue() >= 4000);
        assertTrue(c.yAxis().getMaxValue() < 100);
        assertTrue(extra.getMinValue() <= -5 && extra.getMaxValue() <= 0);
        // each blue point is placed by the second axis
        assertTrue(near(img, BLUE, c.getXCoor(3) - 1, c.getYCoor(4000, c.yAxis2()) - 1,
            c.getXCoor(3) + 1, c.getYCoor(4000, c.yAxis2()) + 1) > 0);
        // the added axis line sits 40 pixels left of the plot area, the second y axis on the right
        assertTrue(count(img, 0, 10, 30, 10, 210) > 150);
        assertTrue(count(img, 0, 350, 30, 350, 210) > 150);
    }

    @Test
    public void syncedAxisFollowsItsSource() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLineLayer(A, RED);
        // The synced axis maps a value v of yAxis to 2 * v + 10: 0 gives 10, 100 gives 210, and 50
        // gives 110, so both share a pixel row.
        c.yAxis2().syncAxis(c.yAxis(), 2, 10);
        render(c);
        assertEquals(10, c.yAxis2().getMinValue(), 0);
        assertEquals(210, c.yAxis2().getMaxValue(), 0);
        assertEquals(c.getYCoor(50), c.getYCoor(110, c.yAxis2()));
    }

    @Test
    public void swapXYPutsTheXAxisOnTheLeft() throws Exception
    {
        XYChart c = chart();
        c.swapXY(true);
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLineLayer(A, RED);
        c.xAxis().setLabels(DAYS);
        BufferedImage img = render(c);
        // the x axis runs up from the bottom of the plot area, the y axis to the right
        assertEquals(220, c.getXCoor(0));
        assertEquals(140, c.getYCoor(30));
        // Point 0, value 30, is drawn at (140, 220).
        assertTrue(near(img, RED, 138, 216, 142, 220) > 0);
        // Every later value in A is above 30, so no line runs left of point 0.
        assertEquals(0, near(img, RED, 50, 200, 130, 219));
        // day labels to the left
        assertTrue(near(img, 0, 0, 15, 48, 30) > 0);
    }

    @Test
    public void plotAreaBackgroundsAndGridLines() throws Exception
    {
        XYChart c = new XYChart(400, 260, WHITE);
        // The two backgrounds alternate, 0x808080 is the edge, 0xc0c0c0 the horizontal grid and
        // 0xa0a0a0 the vertical grid.
        c.setPlotArea(50, 20, 300, 200, 0xffffc0, 0xc0ffff, 0x808080, 0xc0c0c0, 0xa0a0a0);
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLineLayer(A, RED);
        c.xAxis().setLabels(DAYS);
        BufferedImage img = render(c);
        // stripes alternate between the two colors from one grid line to the next
        assertEquals(0xffffc0, rgb(img, 75, 200));
        assertEquals(0xc0ffff, rgb(img, 75, 160));
        assertEquals(0xffffc0, rgb(img, 75, 120));
        assertEquals(0xc0c0c0, rgb(img, 75, 180));
        assertEquals(0xa0a0a0, rgb(img, c.getXCoor(1), 100));
        assertEquals(WHITE, rgb(img, 20, 5));
    }

    @Test
    public void quadrantColoursAndAnAxisAtTheEndNearestZero() throws Exception
    {
        XYChart c = chart();
        // With both axes from -10 to 10, the plot centre is (200, 120). (100, 60) is upper left
        // and (300, 60) upper right.
        c.setPlotArea(50, 20, 300, 200).set4QBgColor(RED, GREEN, BLUE, 0xffff00);
        c.xAxis().setLinearScale(-10, 10, 5);
        c.yAxis().setLinearScale(-10, 10, 5);
        BufferedImage img = render(c);
        assertEquals(RED, rgb(img, 100, 60));
        assertEquals(GREEN, rgb(img, 300, 60));
        c = chart();
        c.yAxis().setLinearScale(-10, -2, 2);
        c.xAxis().setLabels(new String[] {"A", "B", "C"});
        // The y range holds no zero, so the x axis goes to -2, the end nearest zero, which is the
        // top edge.
        c.setAxisAtOrigin();
        c.addLineLayer(new double[] {-3, -5, -4}, RED);
        img = render(c);
        // More than 200 dark pixels along that row show the axis line across the plot area.
        assertTrue(near(img, 0, 60, c.getYCoor(-2), 340, c.getYCoor(-2)) > 200);
    }

    @Test
    public void lineWithSymbolsGapsAndWidth() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        LineLayer l = c.addLineLayer(A, RED, "Alpha");
        l.getDataSet(0).setDataSymbol(1, 9, GREEN);
        l.setLineWidth(3);
        BufferedImage img = render(c);
        // a square symbol at every point with a value
        assertEquals(GREEN, rgb(img, c.getXCoor(1) + 3, c.getYCoor(45) + 3));
        assertEquals(GREEN, rgb(img, c.getXCoor(4) - 3, c.getYCoor(60) - 3));
        // three pixel line between points 0 and 1
        int x = (c.getXCoor(0) + c.getXCoor(1)) / 2;
        // A column midway between points 0 and 1 crosses the 3 pixel line at least three times.
        assertTrue(near(img, RED, x, 20, x, 220) >= 3);
        // no line across the missing point 3
        for (int i = c.getXCoor(2) + 6; i < c.getXCoor(4) - 6; ++i)
            assertEquals(0, near(img, RED, i, 20, i, 220));
    }

    @Test
    public void dashedLineLeavesGaps() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLineLayer(new double[] {50, 50, 50, 50, 50, 50}, c.dashLineColor(RED, 0x0505));
        BufferedImage img = render(c);
        // x 60 to 340 is 281 pixels on the row of value 50. A dashed line colours more than 80 but
        // fewer than 200 of them.
        int on = count(img, RED, 60, 120, 340, 120);
        assertTrue(on > 80 && on < 200);
    }

    @Test
    public void splinePassesThroughThePointsAndCurves() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addSplineLayer(new double[] {20, 80, 20, 80, 20, 80, 20}, RED);
        BufferedImage img = render(c);
        assertTrue(near(img, RED, c.getXCoor(1) - 1, c.getYCoor(80) - 1, c.getXCoor(1) + 1,
            c.getYCoor(80) + 1) > 0);
        // the curve leaves the peak level, 12 pixels down where a straight line is 24 down
        int x = c.getXCoor(1) + 10;
        assertTrue(near(img, RED, x, c.getYCoor(80) + 9, x, c.getYCoor(80) + 15) > 0);
        assertEquals(0, near(img, RED, x, c.getYCoor(80) + 19, x, c.getYCoor(80) + 30));
        // and arrives level from the first point, 2 pixels down 5 pixels before the peak
        x = c.getXCoor(1) - 5;
        assertTrue(near(img, RED, x, c.getYCoor(80), x, c.getYCoor(80) + 4) > 0);
        assertEquals(0, near(img, RED, x, c.getYCoor(80) + 6, x, c.getYCoor(80) + 12));
    }

    @Test
    public void stepLineHoldsTheValueUntilTheNextPoint() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addStepLineLayer(new double[] {20, 80, 40, 60, 30, 50}, RED);
        BufferedImage img = render(c);
        // Halfway between points 0 and 1, the step line still holds value 20, so nothing lies
        // between y(70) and y(30).
        int x = (c.getXCoor(0) + c.getXCoor(1)) / 2;
        assertTrue(near(img, RED, x, c.getYCoor(20) - 1, x, c.getYCoor(20) + 1) > 0);
        assertEquals(0, near(img, RED, x, c.getYCoor(70), x, c.getYCoor(30)));
        // the vertical riser is at point 1
        assertTrue(near(img, RED, c.getXCoor(1), c.getYCoor(70), c.getXCoor(1), c.getYCoor(30)) > 50);
    }

    @Test
    public void dataLabelsAndLegendKeys() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLegend(60, 0, false);
        LineLayer l = c.addLineLayer(A, RED, "Alpha");
        l.addDataSet(B, BLUE, "Beta");
        l.getDataSet(0).setDataLabelFormat("{value}");
        l.getDataSet(0).setDataLabelStyle("arial.ttf", 10, GREEN);
        BufferedImage img = render(c);
        // a label above the highest point, none for the missing point
        int x = c.getXCoor(6), y = c.getYCoor(70);
        assertTrue(near(img, GREEN, x - 30, y - 20, x + 5, y) > 0);
        // Point 3 is missing, so nothing green appears where a value of 45 would stand.
        assertFalse(near(img, GREEN, c.getXCoor(3) - 5, 20, c.getXCoor(3) + 5, c.getYCoor(45)) > 0);
        // a key in each data set's color in the legend
        assertTrue(near(img, RED, 60, 0, 399, 19) > 0);
        assertTrue(near(img, BLUE, 60, 0, 399, 19) > 0);
        String legend = c.getLegend().getHTMLImageMap("", "", "title='{dataSetName}'");
        assertTrue(legend, legend.contains("title='Alpha'") && legend.contains("title='Beta'"));

        // margins in setMargin's order, left, right, top and bottom; a taller entry that wraps
        // starts right below the row before it
        c = chart();
        LegendBox box = c.addLegend(60, 0, false);
        box.setMargin(2, 20, 4, 30);
        // The large first spacing makes Beta wrap to a second row, as the beta[1] check shows.
        box.setKeySpacing(400, 0);
        box.setBackground(GREEN);
        c.addLineLayer(A, RED, "Alpha").addDataSet(B, BLUE, "<*size=24*>Beta");
        img = render(c);
        int[] alpha = coords(box.getImageCoor(0)), beta = coords(box.getImageCoor(1));
        // The legend at x 60 plus the left margin 2 gives 62. y 0 plus the top margin 4 gives 4.
        assertEquals(62, alpha[0]);
        assertEquals(4, alpha[1]);
        assertEquals(alpha[3] + 1, beta[1]);
        int right = Math.max(alpha[2], beta[2]) + 20;
        // The green background ends exactly 20 pixels right of the widest entry and 30 below the
        // last. The white pixel one step beyond confirms the corner.
        assertEquals(GREEN, rgb(img, right, beta[3] + 30));
        assertEquals(WHITE, rgb(img, right + 1, beta[3] + 31));
    }

    @Test
    public void imageMapHasOneAreaPerPoint() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.xAxis().setLabels(DAYS);
        LineLayer l = c.addLineLayer(A, RED, "Alpha");
        l.addDataSet(B, BLUE, "Beta");
        File f = tmp.newFile("line.png");
        assertTrue(c.makeChart(f.getPath()));
        assertEquals(400, ImageIO.read(f).getWidth());
        String map = c.getHTMLImageMap("p.html", "", "title='{dataSetName} {x}: {value}'");
        // Alpha has 6 points with values and Beta 7, so 13 areas. Splitting with limit -1 keeps a
        // trailing piece, so pieces minus one counts every "<area ".
        assertEquals(13, map.split("<area ", -1).length - 1);
        assertTrue(map, map.contains("title='Alpha 1: 45'"));
        assertTrue(map, map.contains("title='Beta 3: 32'"));
        assertFalse(map, map.contains("Alpha 3:"));
        // The default href carries x, xLabel, dataSet, dataSetName and value as query parameters.
        assertTrue(map, map.contains("href=\"p.html?x=6&xLabel=Sun&dataSet=1&dataSetName=Beta&value=40\""));
        c.xAxis().setLabels(new String[] {"a<b", "c&d"});
        map = c.getHTMLImageMap("", "", "title='{xLabel}'");
        // Label text is escaped as numeric character references inside the map.
        assertTrue(map, map.contains("title='a&#60;b'") && map.contains("title='c&#38;d'"));
        // the area of a point is around it
        int[] p = coords(l.getImageCoor(0, 1));
        assertTrue(p[0] <= c.getXCoor(1) && p[2] >= c.getXCoor(1));
    }

    static int[] coords(String area)
    {
        // Keeps only the coords attribute's value, then splits it into numbers.
        String[] v = area.replaceAll(".*coords=\"([^\"]*)\".*", "$1").split(",");
        int[] r = new int[v.length];
        for (int i = 0; i < v.length; ++i)
            r[i] = Integer.parseInt(v[i]);
        // the box around a polygon
        int[] b = {r[0], r[1], r[0], r[1]};
        for (int i = 0; i + 1 < r.length; i += 2)
        {
            b[0] = Math.min(b[0], r[i]);
            b[1] = Math.min(b[1], r[i + 1]);
            b[2] = Math.max(b[2], r[i]);
            b[3] = Math.max(b[3], r[i + 1]);
        }
        return b;
    }
}
