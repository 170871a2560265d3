/*
 * Draws bar and area layers on a fixed XYChart, renders it to PNG, and then checks both the
 * decoded pixels and the rectangles that the layer reports for its image map. Every test calls
 * chart() first, adds layers, and renders before reading coordinates. A bar's rectangle from
 * rect() then picks the pixels to sample. y() maps a data value to its pixel row, so expected
 * positions can be written in data units. The constant data sets A, B and C are shared, and A has
 * a NoValue at item 2 so that missing data is tested in each layer type.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

// Bar and area layers of an XYChart, checked on the decoded PNG and on the image map.
public class BarAreaTest
{
    static final double NV = Chart.NoValue;
    /**
     * A[2] is missing. Items 0 to 5 of A, B and C total 60, 80, 40, 95, 90 and 90.
     */
    static final double[] A = {30, 50, NV, 80, 20, 60};
    static final double[] B = {20, 10, 30, 10, 40, 10};
    static final double[] C = {10, 20, 10, 5, 30, 20};
    /**
     * The colours have no transparency byte and so compare directly with rgb(), which drops the
     * top byte.
     */
    static final int RED = 0xff0000, GREEN = 0x00c000, BLUE = 0x0000ff, WHITE = 0xffffff;

    // A white 400 x 260 chart whose plot area is (50, 20) to (350, 220), y from 0 to 100, no grid,
    // so y(v) = 220 - 2v.
    static XYChart chart(double yMin)
    {
        XYChart c = new XYChart(400, 260, WHITE);
        // The -1 and the Transparent colours leave the plot area free of grid lines, so sampled
        // pixels show only bars, areas, labels and background.
        c.setPlotArea(50, 20, 300, 200, WHITE, -1, Chart.Transparent, Chart.Transparent,
            Chart.Transparent);
        c.yAxis().setLinearScale(yMin, yMin + 100, 20);
        return c;
    }

    static BufferedImage render(XYChart c) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
    }

    static int rgb(BufferedImage img, int x, int y)
    {
        // The alpha byte is masked off so a pixel compares equal to a 0xRRGGBB constant.
        return img.getRGB(x, y) & 0xffffff;
    }

    static int y(double v)
    {
        // For example, y(30) = 220 - 60 = 160 and y(100) = 20, the top of the plot area.
        return (int)Math.round(220 - 2 * v);
    }

    // The bar's rectangle (x1, y1, x2, y2) from the layer's image map coordinates, or null.
    static int[] rect(Layer layer, int dataSet, int item)
    {
        // Items with no drawn shape give null here, which rect() passes on.
        String s = layer.getImageCoor(dataSet, item);
        if (s == null)
            return null;
        assertTrue(s, s.startsWith("shape=\"rect\""));
        // The regex keeps only the quoted coords value, e.g. "55,160,90,220", which is split into
        // x1, y1, x2, y2.
        String[] v = s.replaceAll(".*coords=\"([^\"]*)\".*", "$1").split(",");
        int[] r = new int[4];
        for (int i = 0; i < 4; ++i)
            r[i] = Integer.parseInt(v[i]);
        return r;
    }

    static int midX(int[] r)
    {
        return (r[0] + r[2]) / 2;
    }

    // True if some pixel in the box is dark, as text drawn in the default text color is.
    static boolean hasDark(BufferedImage img, int x1, int y1, int x2, int y2)
    {
        for (int x = x1; x <= x2; ++x)
            for (int y = y1; y <= y2; ++y)
            {
                int c = rgb(img, x, y);
                // Each of the three channels must be below 100. The bar colours used here each
                // have at least one channel at 0xc0 or above, so they never count as dark.
                if (((c >> 16) < 100) && (((c >> 8) & 0xff) < 100) && ((c & 0xff) < 100))
                    return true;
            }
        return false;
    }

    static boolean has(BufferedImage img, int color, int x1, int y1, int x2, int y2)
    {
        for (int x = x1; x <= x2; ++x)
            for (int y = y1; y <= y2; ++y)
                if (rgb(img, x, y) == color)
                    return true;
        return false;
    }

    @Test
    public void simpleBarsRiseToTheirValuesAndSkipNoValue() throws Exception
    {
        XYChart c = chart(0);
        BarLayer layer = c.addBarLayer(A, RED);
        BufferedImage img = render(c);
        for (int i = 0; i < A.length; ++i)
        {
            int[] r = rect(layer, 0, i);
            if (A[i] == NV)
            {
                assertNull(r);
                continue;
            }
            // Tolerance 1 allows for rounding of the pixel rows. Every bar stands on the base line
            // at 220.
            assertEquals(y(A[i]), r[1], 1);
            assertEquals(220, r[3], 1);
            assertEquals(RED, rgb(img, midX(r), (r[1] + r[3]) / 2));
            // Three pixels above the top edge is background, so the bar stops at its value.
            assertEquals(WHITE, rgb(img, midX(r), r[1] - 3));
        }
        // A column halfway between bar 1's right edge and bar 3's left edge passes through item
        // 2's slot, which must hold no red.
        int gapX = (rect(layer, 0, 1)[2] + rect(layer, 0, 3)[0]) / 2;
        assertFalse(has(img, RED, gapX, 21, gapX, 219));
    }

    @Test
    public void multiBarsStandSideBySide() throws Exception
    {
        XYChart c = chart(0);
        // Style 3 puts the data sets of one item next to each other.
        BarLayer layer = c.addBarLayer2(3);
        layer.addDataSet(A, RED);
        layer.addDataSet(B, GREEN);
        layer.addDataSet(C, BLUE);
        BufferedImage img = render(c);
        int[] colors = {RED, GREEN, BLUE};
        double[][] data = {A, B, C};
        for (int i = 0; i < 6; ++i)
        {
            int[] prev = null;
            for (int d = 0; d < 3; ++d)
            {
                int[] r = rect(layer, d, i);
                // Missing values have no rectangle to check.
                if (data[d][i] == NV)
                    continue;
                assertEquals(y(data[d][i]), r[1], 1);
                assertEquals(colors[d], rgb(img, midX(r), (r[1] + r[3]) / 2));
                if (prev != null)
                    assertTrue(prev[2] <= r[0]);
                prev = r;
            }
        }
    }

    @Test
    public void stackedBarsPileUpWithATotalLabel() throws Exception
    {
        XYChart c = chart(0);
        // Style 1 stacks the data sets. Item 0 piles B's 20 on A's 30, so B runs from y(30) to
        // y(50).
        BarLayer layer = c.addBarLayer2(1);
        layer.addDataSet(A, RED);
        layer.addDataSet(B, GREEN);
        layer.setAggregateLabelFormat("{value}");
        BufferedImage img = render(c);
        int[] r0 = rect(layer, 0, 0), r1 = rect(layer, 1, 0);
        assertEquals(y(30), r0[1], 1);
        assertEquals(y(50), r1[1], 1);
        assertEquals(y(30), r1[3], 1);
        assertEquals(RED, rgb(img, midX(r0), y(15)));
        assertEquals(GREEN, rgb(img, midX(r1), y(40)));
        // the NoValue segment leaves B on the base line
        assertEquals(220, rect(layer, 1, 2)[3], 1);
        // the aggregate label sits above each stack
        for (int i = 0; i < 6; ++i)
        {
            int[] r = rect(layer, 1, i);
            // The total is drawn within the 2 to 14 pixels above the top segment of each stack.
            assertTrue("label " + i, hasDark(img, r[0], r[1] - 14, r[2], r[1] - 2));
        }

        // a segment label is drawn when its text fits the 20 pixel segment, margins aside
        c = chart(0);
        layer = c.addBarLayer2(1);
        layer.addDataSet(A, RED);
        layer.addDataSet(B, GREEN);
        layer.setDataLabelFormat("{value}");
        layer.setDataLabelStyle().setMargin(0, 0, 8, 8);
        img = render(c);
        // Item 1 of B is 10, which spans 20 pixels on this scale, as the label text needs.
        r1 = rect(layer, 1, 1);
        assertTrue(hasDark(img, r1[0] + 2, r1[1] + 2, r1[2] - 2, r1[3] - 2));
    }

    @Test
    public void percentageBarsFillThePlotHeight() throws Exception
    {
        XYChart c = chart(0);
        // Style 4 scales each stack to 100%, so the top data set always ends at the plot top, y =
        // 20.
        BarLayer layer = c.addBarLayer2(4);
        layer.addDataSet(A, RED);
        layer.addDataSet(B, GREEN);
        layer.addDataSet(C, BLUE);
        BufferedImage img = render(c);
        for (int i = 0; i < 6; ++i)
            assertEquals(20, rect(layer, 2, i)[1], 1);
        // item 0: 30, 20, 10 of 60 give 50%, 83% and 100%
        assertEquals(y(50), rect(layer, 0, 0)[1], 1);
        // B's segment of item 0 ends at (30+20)/60 = 83.3%, and C fills the rest up to 100%. y(92)
        // falls inside C's segment.
        assertEquals(y(100 * 50 / 60.0), rect(layer, 1, 0)[1], 1);
        assertEquals(BLUE, rgb(img, midX(rect(layer, 2, 0)), y(92)));
    }

    @Test
    public void threeDBarsShowTopAndSideFacesAndAnIconKey() throws Exception
    {
        XYChart c = chart(0);
        c.addLegend(50, 228, false);
        // The last argument of 10 gives the bars depth, and the name gives the layer a legend key.
        BarLayer layer = c.addBarLayer(A, RED, "Alpha", 10);
        BufferedImage img = render(c);
        int[] r = rect(layer, 0, 3);
        // Item 3 (80) is the tallest bar. The top face is sampled just above and right of its
        // front top edge, and the side face just right of its front.
        int top = rgb(img, midX(r) + 5, r[1] - 5), side = rgb(img, r[2] + 5, (r[1] + r[3]) / 2);
        assertEquals(RED, rgb(img, midX(r), (r[1] + r[3]) / 2));
        for (int shade : new int[] {top, side})
        {
            // Both faces are a shade of red: green and blue are zero, red is above 0x40, and the
            // colour differs from the front. The legend strip below the plot must contain the key
            // in the front colour.
            assertTrue(Integer.toHexString(shade), (shade >> 16) > 0x40 && (shade & 0xffff) == 0);
            assertNotEquals(RED, shade);
        }
        assertTrue(has(img, RED, 50, 226, 399, 259));
    }

    @Test
    public void diamondBarShapeLeavesTheFrontCornersEmpty() throws Exception
    {
        XYChart c = chart(0);
        BarLayer layer = c.addBarLayer(A, RED, null, 10);
        // The pixel just inside the left edge of the bar's map rectangle at mid height is
        // background, while one near the middle is filled.
        layer.setBarShape(2);
        BufferedImage img = render(c);
        int[] r = rect(layer, 0, 3);
        int mid = (r[1] + r[3]) / 2;
        assertEquals(WHITE, rgb(img, r[0] + 1, mid));
        assertNotEquals(WHITE, rgb(img, midX(r) + 2, mid));
    }

    @Test
    public void negativeBarsHangBelowTheZeroLine() throws Exception
    {
        // The axis now runs from -50 to 50, so value v sits at y(v + 50), and zero is at y(50) =
        // 120.
        XYChart c = chart(-50);
        BarLayer layer = c.addBarLayer(new double[] {30, -20, NV, 40, -40, 10}, RED);
        BufferedImage img = render(c);
        int zero = y(50);
        int[] up = rect(layer, 0, 0), down = rect(layer, 0, 4);
        assertEquals(zero, up[3], 1);
        assertEquals(y(80), up[1], 1);
        assertEquals(zero, down[1], 1);
        // The -40 bar hangs from zero down to -40, i.e. y(10). Inside it at -20 it is red, and
        // above zero at +10 it is white.
        assertEquals(y(10), down[3], 1);
        assertEquals(RED, rgb(img, midX(down), y(30)));
        assertEquals(WHITE, rgb(img, midX(down), y(60)));
    }

    @Test
    public void barGapSetsTheBarWidthAgainstThePitch() throws Exception
    {
        XYChart c = chart(0);
        BarLayer layer = c.addBarLayer(B, RED);
        layer.setBarGap(0.6);
        render(c);
        int[] r0 = rect(layer, 0, 0), r1 = rect(layer, 0, 1);
        double pitch = midX(r1) - midX(r0);
        // The bar width, counting both edge pixels, is compared with the distance between adjacent
        // bar centres. A gap of 0.6 leaves 40% of the pitch for the bar.
        assertEquals(0.4, (r0[2] - r0[0] + 1) / pitch, 0.05);
    }

    @Test
    public void dataLabelsAreDrawnAtTheBarTops() throws Exception
    {
        XYChart c = chart(0);
        // Light yellow bars let the dark label text be found inside them.
        BarLayer layer = c.addBarLayer(A, 0xffff80);
        layer.setDataLabelFormat("{value}");
        BufferedImage img = render(c);
        for (int i = 0; i < 6; ++i)
        {
            int[] r = rect(layer, 0, i);
            if (r != null)
                assertTrue("label " + i, hasDark(img, r[0] + 2, r[1] + 2, r[2] - 2, r[1] + 16));
        }
        int[] r = rect(layer, 0, 1);
        // Halfway between the centres of bars 1 and 3 is item 2's empty slot, and no label is
        // drawn there.
        int x = midX(r) + (midX(rect(layer, 0, 3)) - midX(r)) / 2;
        assertFalse(hasDark(img, x - 5, 22, x + 5, 218));
    }

    @Test
    public void imageMapHasOneAreaPerBarWithFields() throws Exception
    {
        XYChart c = chart(0);
        BarLayer layer = c.addBarLayer2(3);
        layer.addDataSet(A, RED, "Alpha");
        layer.addDataSet(B, GREEN, "Beta");
        render(c);
        String map = c.getHTMLImageMap("go.html", "x={x}&v={value}&n={dataSetName}");
        // 12 bars less Alpha's NoValue
        assertEquals(11, map.split("<area ", -1).length - 1);
        int[] r = rect(layer, 0, 3);
        assertTrue(map, map.contains("<area shape=\"rect\" coords=\"" + r[0] + "," + r[1] + ","
            + r[2] + "," + r[3] + "\" href=\"go.html?x=3&v=80&n=Alpha\">"));
        // Item 2 is 30 for Beta even though Alpha is missing there.
        assertTrue(map, map.contains("href=\"go.html?x=2&v=30&n=Beta\""));
    }

    @Test
    public void areaFillsDownToTheBaseAndBridgesNoValue() throws Exception
    {
        XYChart c = chart(0);
        AreaLayer layer = c.addAreaLayer(A, RED);
        BufferedImage img = render(c);
        for (int i = 0; i < 6; ++i)
            if (A[i] != NV)
            {
                // the first and last points sit on the area's closing edges
                int x = layer.getXCoor(i) + ((i == 0) ? 2 : (i == 5) ? -2 : 0);
                // Each point is filled from the base up to its value, as half the value shows, and
                // is background 4 pixels above.
                assertEquals(RED, rgb(img, x, y(A[i] / 2)));
                assertEquals(WHITE, rgb(img, x, y(A[i]) - 4));
            }
        int x2 = layer.getXCoor(2);
        // The missing point is bridged by the line from 50 to 80. At the midpoint x that line is
        // at 65, so 60 is below it and 70 above.
        assertEquals(RED, rgb(img, x2, y(60)));
        assertEquals(WHITE, rgb(img, x2, y(70)));
    }

    @Test
    public void stackedAreasPileUp() throws Exception
    {
        XYChart c = chart(0);
        AreaLayer layer = c.addAreaLayer();
        layer.addDataSet(A, RED);
        layer.addDataSet(B, GREEN);
        BufferedImage img = render(c);
        int x0 = layer.getXCoor(0) + 2, x2 = layer.getXCoor(2);
        // At item 0, A fills from 0 to 30 and B from 30 to 50, so 15 is red, 40 green and 55
        // background.
        assertEquals(RED, rgb(img, x0, y(15)));
        assertEquals(GREEN, rgb(img, x0, y(40)));
        assertEquals(WHITE, rgb(img, x0, y(55)));
        // A adds nothing at its missing item 2, so B's 30 starts at the base and covers 15.
        assertEquals(GREEN, rgb(img, x2, y(15)));
    }

    @Test
    public void nullDataSetsAddNothingToStacksAndTotals() throws Exception
    {
        XYChart c = chart(0);
        AreaLayer layer = c.addAreaLayer();
        layer.addDataSet(A, RED);
        // A null data set does not lift the next one, so B still sits directly on A at item 0.
        layer.addDataSet((double[])null, BLUE);
        layer.addDataSet(B, GREEN);
        BufferedImage img = render(c);
        assertEquals(GREEN, rgb(img, layer.getXCoor(0) + 2, y(40)));
        String map = layer.getHTMLImageMap("", "", "title='{gpercent|1}'");
        // The gpercent field of one area is given to one decimal place, as the |1 format asks.
        assertTrue(map, map.contains("title='8.3'"));
        // one argument asks for the whole item, as getImageCoor2 does
        assertEquals(layer.getImageCoor2(1, 0, 0), layer.getImageCoor(1));
    }

    @Test
    public void percentageAreasReachTheTop() throws Exception
    {
        XYChart c = chart(0);
        // Style 4 scales each item to 100%. At item 0, A is 30/50 = 60%, so 55 is red and 65
        // green. At item 4, A is 20/60 = 33% and B reaches the top, so 97 is green.
        AreaLayer layer = c.addAreaLayer(4);
        layer.addDataSet(A, RED);
        layer.addDataSet(B, GREEN);
        BufferedImage img = render(c);
        int x0 = layer.getXCoor(0) + 2;
        assertEquals(RED, rgb(img, x0, y(55)));
        assertEquals(GREEN, rgb(img, x0, y(65)));
        assertEquals(GREEN, rgb(img, layer.getXCoor(4), y(97)));
    }

    @Test
    public void threeDAreaHasADepthBand() throws Exception
    {
        XYChart c = chart(0);
        AreaLayer layer = c.addAreaLayer(B, RED, null, 10);
        BufferedImage img = render(c);
        // Halfway between items 0 and 1, where B falls from 20 to 10, the top edge is at 15.
        int x = (layer.getXCoor(0) + layer.getXCoor(1)) / 2;
        int top = layer.getYCoor(15);
        // The depth band shows up and to the right of the top edge and ends before 16 pixels above
        // it.
        assertNotEquals(WHITE, rgb(img, x + 5, top - 6));
        assertEquals(WHITE, rgb(img, x, top - 16));
    }

    @Test
    public void legendShowsAKeyPerLayerDataSet() throws Exception
    {
        XYChart c = chart(0);
        c.addLegend(50, 228, false);
        BarLayer bars = c.addBarLayer2(3);
        bars.addDataSet(A, RED, "Alpha");
        bars.addDataSet(B, GREEN, "Beta");
        c.addAreaLayer(C, BLUE, "Gamma");
        BufferedImage img = render(c);
        // Each data set of both layers has a key in the legend strip below the plot.
        for (int color : new int[] {RED, GREEN, BLUE})
            assertTrue(Integer.toHexString(color), has(img, color, 50, 226, 399, 259));
    }
}
