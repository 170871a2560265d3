package RalriTia;

import static RalriTia.XYChartTest.*;
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.GregorianCalendar;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Scatter, trend, box-whisker, HLOC, candlestick, vector and inter-line layers, marks, zones and
// extra fields of an XYChart, checked on the decoded PNG and the image map. The chart, render and
// pixel helpers are XYChartTest's: plot area (50, 20) to (350, 220) on a white 400 x 260 chart.
public class XYLayersTest
{
    static final int ORANGE = 0xff8000, MAGENTA = 0xff00ff;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static int areas(String map)
    {
        return map.split("<area ", -1).length - 1;
    }

    @Test
    public void scatterSymbolsOfSeveralShapesAndSizes() throws Exception
    {
        XYChart c = chart();
        c.xAxis().setLinearScale(0, 10, 1);
        c.yAxis().setLinearScale(0, 100, 20);
        c.addScatterLayer(new double[] {2, 6}, new double[] {30, 70}, "Sq", 1, 9, RED);
        c.addScatterLayer(new double[] {4, 8}, new double[] {50, 50}, "Tri", 3, 21, BLUE);
        c.addScatterLayer(new double[] {5}, new double[] {20}, "Dia", 2, 15, GREEN);
        BufferedImage img = render(c);
        // a 9 x 9 square: filled to its corners, nothing beyond
        int x = c.getXCoor(2), y = c.getYCoor(30);
        assertEquals(RED, rgb(img, x - 3, y - 3));
        assertEquals(RED, rgb(img, x + 3, y + 3));
        assertEquals(WHITE, rgb(img, x + 7, y));
        // a 21 pixel triangle: wide at the base, narrow at the top
        x = c.getXCoor(4);
        y = c.getYCoor(50);
        assertEquals(BLUE, rgb(img, x - 7, y + 7));
        assertEquals(WHITE, rgb(img, x - 7, y - 7));
        assertEquals(BLUE, rgb(img, x, y - 6));
        // a diamond: wide in the middle, empty corners
        x = c.getXCoor(5);
        y = c.getYCoor(20);
        assertEquals(GREEN, rgb(img, x - 5, y));
        assertEquals(WHITE, rgb(img, x - 6, y - 6));
        // nothing between two symbols of a layer
        assertEquals(0, near(img, RED, c.getXCoor(2) + 6, 20, c.getXCoor(6) - 6, 220));
        String map = c.getHTMLImageMap("", "", "title='{dataSetName} {x} {value}'");
        assertEquals(5, areas(map));
        assertTrue(map, map.contains("title='Tri 8 50'") && map.contains("title='Dia 5 20'"));
    }

    @Test
    public void scatterWithImagePolygonAndDrawAreaSymbols() throws Exception
    {
        BufferedImage dot = new BufferedImage(7, 7, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 49; ++i)
            dot.setRGB(i % 7, i / 7, MAGENTA);
        File f = tmp.newFile("dot.png");
        ImageIO.write(dot, "png", f);
        DrawArea box = new DrawArea();
        box.setSize(13, 5, ORANGE);

        XYChart c = chart();
        c.xAxis().setLinearScale(0, 10, 1);
        c.yAxis().setLinearScale(0, 100, 20);
        c.addScatterLayer(new double[] {2}, new double[] {50}, "Image").getDataSet(0)
            .setDataSymbol(f.getPath());
        // a flat bar, 1000 units wide and 300 high, at the bottom of a 21 pixel square
        c.addScatterLayer(new double[] {5}, new double[] {50}, "Poly").getDataSet(0)
            .setDataSymbol(new int[] {-500, 0, 500, 0, 500, 300, -500, 300}, 21, GREEN, GREEN);
        ScatterLayer s = c.addScatterLayer(new double[] {8}, new double[] {50}, "Area");
        s.getDataSet(0).setDataSymbol(box);
        BufferedImage img = render(c);
        int y = c.getYCoor(50);
        int x = c.getXCoor(2);
        assertEquals(49, count(img, MAGENTA, x - 5, y - 5, x + 5, y + 5));
        x = c.getXCoor(5);
        assertEquals(GREEN, rgb(img, x - 9, y + 8));
        assertEquals(WHITE, rgb(img, x, y));
        x = c.getXCoor(8);
        assertEquals(65, count(img, ORANGE, x - 9, y - 9, x + 9, y + 9));
        String map = c.getHTMLImageMap("", "", "title='{dataSetName}'");
        assertEquals(3, areas(map));
        int[] p = coords(s.getImageCoor(0, 0));
        assertTrue(p[0] <= x - 6 && p[2] >= x + 6);
    }

    @Test
    public void bandWidthFactorIsPositiveForFewPoints()
    {
        // the t values the bands of a trend over 3 and 4 points are scaled by
        assertEquals(12.706, MathUtils.inverseStudentT(0.975, 1), 0.001);
        assertEquals(4.303, MathUtils.inverseStudentT(0.975, 2), 0.001);
    }

    @Test
    public void trendLineWithXDataAndBands() throws Exception
    {
        XYChart c = chart();
        c.xAxis().setLinearScale(0, 10, 1);
        c.yAxis().setLinearScale(0, 20, 5);
        TrendLayer t = c.addTrendLayer2(new double[] {0, 2, 4, 6, 8}, new double[] {1, 5, 4, 9, 11},
            RED, "Fit");
        t.addConfidenceBand(0.95, BLUE, 0xc0c0ff);
        t.addPredictionBand(0.95, GREEN, 0xc0ffc0);
        BufferedImage img = render(c);
        // by hand: Sxx = 40, Sxy = 48, Syy = 64, so the slope is 1.2, the intercept 6 - 4 * 1.2,
        // r = 48 / sqrt(40 * 64) and the standard error sqrt((64 - 48 * 48 / 40) / 3)
        String map = t.getHTMLImageMap("", "", "title='{slope} {intercept} {corr|4} {stderr|4}'");
        assertEquals(1, areas(map));
        assertTrue(map, map.contains("title='1.2 1.2 0.9487 1.4606'"));
        // at the mean x = 4 the line is at 6 (pixel 160); with t(0.975, 3) = 3.182 and 10 pixels a
        // unit, the confidence band is 20.8 pixels to either side and the prediction band 50.9
        int x = c.getXCoor(4);
        assertEquals(160, c.getYCoor(6));
        assertTrue(near(img, RED, x, 159, x, 161) > 0);
        assertEquals(0xc0c0ff, rgb(img, x, 150));
        assertEquals(0xc0c0ff, rgb(img, x, 170));
        assertTrue(near(img, BLUE, x, 137, x, 141) > 0);
        assertEquals(0xc0ffc0, rgb(img, x, 125));
        assertEquals(0xc0ffc0, rgb(img, x, 200));
        assertTrue(near(img, GREEN, x, 107, x, 111) > 0);
        assertTrue(near(img, GREEN, x, 209, x, 213) > 0);
        assertEquals(WHITE, rgb(img, x, 100));
    }

    @Test
    public void boxColorsPerBoxAndWhiskerBrightness() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLegend(60, 0, false);
        double[] q1 = {30, 40, NV}, med = {45, 55, 50};
        BoxWhiskerLayer b = c.addBoxWhiskerLayer2(q1, new double[] {60, 70, 65}, med,
            new double[] {10, 20, 15},
            new double[] {90, 95, 85}, new int[] {RED, GREEN}, 0.5, new String[] {"Odd", "Even"});
        BufferedImage img = render(c);
        // the colors go round the boxes, the whiskers and medians at half their brightness; no box
        // without q1
        int[] fill = {RED, GREEN, WHITE};
        int[] dark = {0x7f0000, 0x005000, 0x7f0000};
        for (int i = 0; i < 3; ++i)
        {
            int x = c.getXCoor(i);
            assertEquals(fill[i], rgb(img, x + 5, c.getYCoor(med[i] + 5)));
            assertEquals(dark[i], rgb(img, x + 5, c.getYCoor(med[i])));
            assertEquals(dark[i], rgb(img, x, c.getYCoor(25)));
            assertEquals(dark[i], rgb(img, x, c.getYCoor(80)));
        }
        String map = b.getHTMLImageMap("", "", "title='{x} {min} {q1} {med} {q3} {max}'");
        assertTrue(map, map.contains("title='1 20 40 55 70 95'"));
        // the item without q1 spans its other values
        assertEquals(c.getYCoor(85), coords(b.getImageCoor(0, 2))[1]);
        // a legend key for each named box color
        assertTrue(near(img, RED, 60, 0, 399, 19) > 0 && near(img, GREEN, 60, 0, 399, 19) > 0);
        String legend = c.getLegend().getHTMLImageMap("l", "", "title='{label}'");
        assertTrue(legend, legend.contains("title='Odd'") && legend.contains("title='Even'"));
    }

    static final double[] HIGH = {60, 70, 65, 80}, LOW = {20, 30, 25, 40}, OPEN = {30, 60, 40, 70},
        CLOSE = {50, 40, 55, 45};

    @Test
    public void hlocColorsUpAndDownDaysAndDrawsOpenCloseTicks() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        HLOCLayer h = c.addHLOCLayer(HIGH, LOW, OPEN, CLOSE);
        h.setColorMethod(1, GREEN, RED);
        BufferedImage img = render(c);
        for (int i = 0; i < 4; ++i)
        {
            int x = c.getXCoor(i), color = (OPEN[i] > CLOSE[i]) ? RED : GREEN;
            // the high-low line, the open tick on the left and the close tick on the right
            assertEquals(color, rgb(img, x, c.getYCoor((HIGH[i] + LOW[i]) / 2)));
            assertEquals(WHITE, rgb(img, x, c.getYCoor(HIGH[i]) - 3));
            assertEquals(color, rgb(img, x - 10, c.getYCoor(OPEN[i])));
            assertEquals(WHITE, rgb(img, x + 10, c.getYCoor(OPEN[i])));
            assertEquals(color, rgb(img, x + 10, c.getYCoor(CLOSE[i])));
            assertEquals(WHITE, rgb(img, x - 10, c.getYCoor(CLOSE[i])));
        }
        String map = h.getHTMLImageMap("", "", "title='{x}: {open} {high} {low} {close}'");
        assertEquals(4, areas(map));
        assertTrue(map, map.contains("title='1: 60 70 30 40'"));
    }

    @Test
    public void candlesticksFillRisingAndFallingBodies() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        CandleStickLayer k = c.addCandleStickLayer(HIGH, LOW, OPEN, CLOSE, GREEN, RED, BLUE);
        BufferedImage img = render(c);
        for (int i = 0; i < 4; ++i)
        {
            int x = c.getXCoor(i), color = (OPEN[i] > CLOSE[i]) ? RED : GREEN;
            int y = c.getYCoor((OPEN[i] + CLOSE[i]) / 2);
            // the body between open and close, the stem in the edge color beyond it
            assertEquals(color, rgb(img, x + 8, y));
            assertEquals(BLUE, rgb(img, x, c.getYCoor(HIGH[i]) + 2));
            assertEquals(BLUE, rgb(img, x, c.getYCoor(LOW[i]) - 2));
            assertEquals(WHITE, rgb(img, x + 8, c.getYCoor(HIGH[i]) + 2));
            assertEquals(BLUE, rgb(img, x + 8, c.getYCoor(OPEN[i])));
        }
        String map = k.getHTMLImageMap("", "", "title='{open} {close}'");
        assertTrue(map, map.contains("title='70 45'"));
        int[] p = coords(k.getImageCoor(0, 3));
        assertEquals(c.getYCoor(80), p[1]);
        assertEquals(c.getYCoor(40), p[3]);
    }

    @Test
    public void vectorWithoutAHeadHasALegendKey() throws Exception
    {
        XYChart c = chart();
        c.xAxis().setLinearScale(0, 10, 1);
        c.yAxis().setLinearScale(0, 100, 20);
        c.addLegend(50, 225, false);
        c.addVectorLayer(new double[] {2}, new double[] {50}, new double[] {60}, new double[] {90}, 0,
            RED, "Flat").setArrowHead(0);
        BufferedImage img = render(c);
        assertEquals(RED, rgb(img, c.getXCoor(2) + 30, c.getYCoor(50)));

        // setIconSize takes the key's length first, then the head's scale
        c = chart();
        c.addLegend(50, 0, false);
        c.addVectorLayer(new double[] {2}, new double[] {50}, new double[] {60}, new double[] {90}, 0,
            RED, "Long").setIconSize(60, 10);
        img = render(c);
        int[] key = coords(c.getLegend().getImageCoor(0));
        assertTrue(near(img, RED, key[0] + 45, key[1], key[0] + 50, key[3]) > 0);
        assertTrue(key[3] - key[1] < 20);
    }

    @Test
    public void vectorsWithHeadsStemsAndAlignment() throws Exception
    {
        XYChart c = chart();
        c.xAxis().setLinearScale(0, 10, 1);
        c.yAxis().setLinearScale(0, 100, 20);
        // 60 pixels up, ending at the point: the 20 x 20 head's notch 10 pixels below it
        VectorLayer up = c.addVectorLayer(new double[] {2}, new double[] {50}, new double[] {60},
            new double[] {0}, 0, RED, "Up");
        up.setArrowHead(20, 20);
        up.setArrowAlignment(Chart.TopCenter);
        // 80 pixels right from the point: a 6 pixel stem and a 16 pixel triangle head in tenths
        VectorLayer right = c.addVectorLayer(new double[] {6}, new double[] {50},
            new double[] {80}, new double[] {90}, 0, BLUE, "Right");
        right.setArrowHead2(new int[] {-80, 0, 80, 0, 0, 160});
        right.setArrowStem(new int[] {-30, 0, -30, 100, 30, 100, 30, 0});
        BufferedImage img = render(c);
        int x = c.getXCoor(2), y = c.getYCoor(50);
        assertTrue(near(img, RED, x, y + 30, x, y + 30) > 0);
        assertEquals(RED, rgb(img, x - 7, y + 16));
        assertEquals(WHITE, rgb(img, x, y - 4));
        assertEquals(WHITE, rgb(img, x, y + 64));
        x = c.getXCoor(6);
        assertEquals(BLUE, rgb(img, x + 30, y + 2));
        assertEquals(WHITE, rgb(img, x + 30, y + 5));
        assertEquals(BLUE, rgb(img, x + 66, y - 6));
        assertEquals(BLUE, rgb(img, x + 77, y));
        assertEquals(WHITE, rgb(img, x + 84, y));
        String map = c.getHTMLImageMap("", "", "title='{dataSetName} {len} {dir}'");
        assertEquals(2, areas(map));
        assertTrue(map, map.contains("title='Up 60 0'") && map.contains("title='Right 80 90'"));
        int[] p = coords(right.getImageCoor(0, 0));
        assertTrue(p[0] <= x && p[2] >= x + 79 && p[1] <= y - 7 && p[3] >= y + 7);
    }

    @Test
    public void interLineFillsInTwoColorsAndGapColor() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        LineLayer a = c.addLineLayer(new double[] {30, 50, 70, NV, 70, 50, 30}, RED, "A");
        LineLayer b = c.addLineLayer(new double[] {50, 50, 50, 50, 50, 50, 50}, BLUE, "B");
        InterLineLayer il = c.addInterLineLayer(a.getLine(), b.getLine(), ORANGE, MAGENTA);
        il.setGapColor(GREEN);
        BufferedImage img = render(c);
        // x(i) = 50 + 50 i: A is below B before item 1 and after item 5, above between them, and
        // joined across its missing item 3 from item 2 to item 4
        assertEquals(MAGENTA, rgb(img, 75, c.getYCoor(45)));
        assertEquals(ORANGE, rgb(img, 125, c.getYCoor(55)));
        assertEquals(GREEN, rgb(img, 200, c.getYCoor(60)));
        assertEquals(ORANGE, rgb(img, 275, c.getYCoor(55)));
        assertEquals(MAGENTA, rgb(img, 325, c.getYCoor(45)));
        assertEquals(WHITE, rgb(img, 75, c.getYCoor(60)));
        assertEquals(WHITE, rgb(img, 200, c.getYCoor(80)));
        // the fill has no areas of its own, only the 13 points of the lines
        assertEquals(13, areas(c.getHTMLImageMap("", "", "")));
    }

    @Test
    public void interLineWithOneColorFillsGapsOnBothSides() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        LineLayer a = c.addLineLayer(new double[] {30, 50, 70, NV, 70, 50, 30}, RED);
        LineLayer b = c.addLineLayer(new double[] {80, 80, 80, 80, 80, 80, 80}, BLUE);
        c.addInterLineLayer(a.getLine(), b.getLine(), ORANGE);
        BufferedImage img = render(c);
        assertEquals(ORANGE, rgb(img, 125, c.getYCoor(70)));
        assertEquals(ORANGE, rgb(img, 200, c.getYCoor(75)));
    }

    @Test
    public void marksZonesAndZoneColors() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.xAxis().setLinearScale(0, 6, 1);
        c.yAxis().addZone(20, 40, 0xc0ffff);
        c.xAxis().addZone(4, 5, 0xffffc0);
        c.yAxis().addMark(80, MAGENTA, "Target").setMarkColor(MAGENTA, -1, ORANGE);
        // an area that changes color at x = 3 and a line that changes color at y = 50
        AreaLayer area = c.addAreaLayer();
        area.addDataSet(new double[] {15, 15, 15, 15, 15, 15, 15}, area.xZoneColor(3, GREEN, ORANGE));
        LineLayer line = c.addLineLayer();
        line.addDataSet(new double[] {40, 60, 40, 60, 40, 60, 40}, line.yZoneColor(50, RED, BLUE));
        line.setLineWidth(3);
        BufferedImage img = render(c);
        // x(v) = 50 + 50 v, y(v) = 220 - 2 v
        assertEquals(0xc0ffff, rgb(img, 100, 160));
        assertEquals(0xffffc0, rgb(img, 275, 90));
        assertEquals(WHITE, rgb(img, 75, 80));
        assertEquals(GREEN, rgb(img, 150, 205));
        assertEquals(ORANGE, rgb(img, 250, 205));
        assertTrue(near(img, RED, 60, 130, 60, 134) > 0);
        assertEquals(0, near(img, BLUE, 60, 125, 60, 139));
        assertTrue(near(img, BLUE, 90, 106, 90, 110) > 0);
        assertEquals(0, near(img, RED, 90, 101, 90, 115));
        // the mark line across the plot area in its line color, and its label by the axis
        assertTrue(count(img, ORANGE, 51, 60, 349, 60) > 280);
        assertTrue(near(img, MAGENTA, 0, 50, 48, 70) > 10);
        String map = line.getHTMLImageMap("", "", "title='{x} {value}'");
        assertEquals(7, areas(map));
        assertTrue(map, map.contains("title='3 60'"));
    }

    @Test
    public void extraFieldsAndXDataFromChartTimesAndDates() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 100, 20);
        c.addExtraField(new String[] {"north", "south", "east"});
        LineLayer a = c.addLineLayer(new double[] {20, 50, 80}, RED, "A");
        a.setXData(new double[] {t(2024, 1, 1), t(2024, 1, 3), t(2024, 1, 5)});
        LineLayer b = c.addLineLayer(new double[] {30, 60, 40}, BLUE, "B");
        Date[] d = new Date[3];
        for (int i = 0; i < 3; ++i)
            d[i] = new GregorianCalendar(2024, 0, 2 + 2 * i).getTime();
        b.setXData(d);
        // the layer's own field0 comes before the chart's
        b.addExtraField(new double[] {1.5, 2.5, 3.5});
        b.setDataLabelFormat("{field0}");
        b.setDataLabelStyle("arial.ttf", 10, GREEN);
        BufferedImage img = render(c);
        int x1 = c.getXCoor(t(2024, 1, 1)), x2 = c.getXCoor(t(2024, 1, 2)), x3 = c.getXCoor(t(2024, 1, 3));
        assertTrue(x1 < x2 && x2 < x3);
        assertEquals((x1 + x3) / 2.0, x2, 1);
        assertTrue(near(img, RED, x3 - 1, c.getYCoor(50) - 1, x3 + 1, c.getYCoor(50) + 1) > 0);
        int x4 = c.getXCoor(t(2024, 1, 4)), y = c.getYCoor(60);
        assertTrue(near(img, BLUE, x4 - 1, y - 1, x4 + 1, y + 1) > 0);
        // a label over each of B's points, none over A's
        assertTrue(near(img, GREEN, x4 - 15, y - 20, x4 + 15, y - 2) > 0);
        assertEquals(0, near(img, GREEN, x1 - 15, c.getYCoor(20) - 20, x1 + 15, c.getYCoor(20) - 2));
        String map = c.getHTMLImageMap("", "", "title='{dataSetName} {x|mmm dd} {field0}'");
        assertTrue(map, map.contains("title='A Jan 03 south'"));
        assertTrue(map, map.contains("title='B Jan 04 2.5'"));
    }

    @Test
    public void trendLayerWithDepthIsARibbon() throws Exception
    {
        XYChart c = chart();
        c.yAxis().setLinearScale(0, 10, 2);
        TrendLayer t = c.addTrendLayer(new double[] {2, 1, 4, 3, 6, 5, NV}, GREEN, "T", 8);
        BufferedImage img = render(c);
        assertEquals(14.5 / 17.5, t.getSlope(), 1e-9);
        int x = c.getXCoor(3), y = c.getYCoor(t.getIntercept() + 3 * t.getSlope());
        // the line pushed back 8 pixels up and right, filled between
        assertEquals(GREEN, rgb(img, x + 4, y - 4));
        assertEquals(WHITE, rgb(img, x, y - 20));
        assertEquals(WHITE, rgb(img, x, y + 12));
    }
}
