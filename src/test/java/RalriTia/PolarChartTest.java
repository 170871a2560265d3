package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Radar and polar charts, checked on the decoded PNG and on the image maps. Every chart is
// 300 x 300, centred at (150, 150) with radius 100 and a radial scale of 0..100, so a value v
// lies v pixels from the centre.
public class PolarChartTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    static final double[] A = {80, 60, 90, 70, 50, 60};
    static final double[] B = {40, 70, 30, 50, 80, 20};
    static final String[] LABELS = {"L0", "L1", "L2", "L3", "L4", "L5"};
    static final int WHITE = 0xffffff, RED = 0xff0000, BLUE = 0x0000ff, GREEN = 0x00cc00;

    // A radar chart: six labels at 0, 60, ... 300 degrees.
    static PolarChart chart(boolean radar)
    {
        PolarChart c = new PolarChart(300, 300, WHITE);
        c.setPlotArea(150, 150, 100, WHITE);
        c.radialAxis().setLinearScale(0, 100, 25);
        if (radar)
            c.angularAxis().setLabels(LABELS);
        return c;
    }

    static BufferedImage render(BaseChart c) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
    }

    // The colour at r pixels from the centre in the direction deg (clockwise from 12 o'clock).
    static int at(BufferedImage img, double r, double deg)
    {
        double a = Math.toRadians(deg);
        return rgb(img, (int)Math.round(150 + r * Math.sin(a)), (int)Math.round(150 - r * Math.cos(a)));
    }

    static int rgb(BufferedImage img, int x, int y)
    {
        return img.getRGB(x, y) & 0xffffff;
    }

    // Counts the pixels in the box (x1, y1) to (x2, y2) that are within 128 (summed over the
    // channels) of colour c, which lets anti-aliased edges count. c = -1 counts all but white.
    static int count(BufferedImage img, int x1, int y1, int x2, int y2, int c)
    {
        int n = 0;
        for (int x = x1; x <= x2; ++x)
            for (int y = y1; y <= y2; ++y)
            {
                int p = rgb(img, x, y), d = 0;
                for (int s = 0; s < 24; s += 8)
                    d += Math.abs(((p >> s) & 0xff) - (((c == -1) ? WHITE : c) >> s & 0xff));
                if ((c == -1) ? (d > 0) : (d <= 128))
                    ++n;
            }
        return n;
    }

    static int countAreas(String map)
    {
        return map.split("<area ", -1).length - 1;
    }

    @Test
    public void radarWithAreaAndLineLayers() throws Exception
    {
        PolarChart c = chart(true);
        c.setGridStyle(true, false);
        c.addAreaLayer(A, RED, "Area");
        // an area layer with no values left draws nothing
        c.addAreaLayer(new double[] {Chart.NoValue, Chart.NoValue}, GREEN);
        PolarLineLayer line = c.addLineLayer(B, BLUE, "Line");
        line.setDataSymbol(1, 9, GREEN);
        line.setLineWidth(3);
        BufferedImage img = render(c);
        // inside the area polygon, off the grid and off the line
        assertEquals(RED, at(img, 35, 30));
        // outside the area polygon between L2 (90) and L3 (70)
        assertEquals(WHITE, at(img, 80, 150));
        // the square symbol of B[2] at 120 degrees, radius 30
        assertEquals(GREEN, at(img, 30, 120));
        // the line from B[0] (150, 110) to B[1] (210.6, 115)
        assertTrue(count(img, 178, 110, 182, 115, BLUE) > 0);
        // the angular label L1 sits right of its 60 degree tick, outside the plot area
        assertTrue(count(img, 245, 88, 275, 102, -1) > 10);
        assertEquals(0, count(img, 270, 85, 299, 105, -1));
    }

    @Test
    public void numericAnglesAndLinearAngularScale() throws Exception
    {
        PolarChart c = chart(false);
        c.angularAxis().setLinearScale(0, 360, 30);
        PolarLineLayer line = c.addLineLayer(A, BLUE);
        line.setAngles(new double[] {15, 75, 135, 195, 255, 315});
        BufferedImage img = render(c);
        // A[1] = 60 at 75 degrees is (207.96, 134.47), its map square is 10 pixels wide
        String map = c.getHTMLImageMap("p.html");
        assertTrue(map, map.contains("coords=\"203,129,213,139\" href=\"p.html?x=75&"));
        // the segment from A[0] at 15 degrees to A[1] at 75 degrees crosses 45 degrees
        assertTrue(count(img, 183, 93, 187, 100, BLUE) > 0);
        // tick label "90" right of the plot area, none at 75 degrees
        assertTrue(count(img, 260, 143, 290, 157, -1) > 10);
        assertEquals(0, count(img, 262, 115, 290, 125, -1));
    }

    @Test
    public void splineLineAndSplineArea() throws Exception
    {
        PolarChart c = chart(true);
        c.addSplineAreaLayer(A, RED);
        c.addSplineLineLayer(B, BLUE);
        BufferedImage img = render(c);
        // The straight edge from A[1] (60 deg, 60) to A[2] (120 deg, 90) passes 90 degrees at
        // radius 62; the spline bulges past it to about radius 69.
        assertEquals(RED, at(img, 67, 90));
        assertEquals(WHITE, at(img, 73, 90));
        // The straight line from B[1] (210.6, 115) to B[2] (176, 165) has its middle at
        // (193.3, 140); the spline passes about 5 pixels further out, at (198.7, 138.1).
        assertTrue(count(img, 197, 137, 200, 139, BLUE) > 0);
        assertEquals(0, count(img, 191, 139, 194, 141, BLUE));
    }

    @Test
    public void vectorLayerDrawsArrows() throws Exception
    {
        // no angular labels: the grid falls back to circles
        PolarChart c = chart(false);
        c.addVectorLayer(B, new double[] {0, 60, 120, 180, 240, 300}, new double[] {30, 30, 30, 30, 30, 30},
            new double[] {0, 90, 90, 180, 270, 90}, 0, RED, "Wind");
        BufferedImage img = render(c);
        // B[2] = 30 at 120 degrees is (176, 165); its arrow points right (90 degrees)
        assertTrue(count(img, 184, 163, 196, 167, RED) > 5);
        assertEquals(0, count(img, 160, 163, 170, 167, RED));
        String map = c.getHTMLImageMap("v.html");
        assertEquals(6, countAreas(map));
        assertTrue(map, map.contains("x=120&label=&name=Wind&value=30&dir=90&len=30"));
    }

    @Test
    public void plotAreaBackgroundAndGrid() throws Exception
    {
        PolarChart c = chart(true);
        c.setPlotAreaBg(0xddddff, 0xffdddd);
        c.setGridColor(0x00aa00, 1, 0xaa00aa, 1);
        BufferedImage img = render(c);
        // concentric rings between the radial ticks 0, 25, 50, 75, 100
        assertEquals(0xddddff, at(img, 15, 30));
        assertEquals(0xffdddd, at(img, 35, 30));
        assertEquals(0xddddff, at(img, 55, 30));
        // the spoke at 0 degrees and the polygon ring at 50 (apothem 43.3 at 30 degrees)
        assertTrue(count(img, 200, 118, 203, 122, 0x00aa00) > 0);
        assertTrue(count(img, 192, 148, 194, 152, 0xaa00aa) > 0);
        // polygon grid: outside the hexagon but inside the circle is not plot area
        assertEquals(WHITE, at(img, 95, 30));

        c = chart(true);
        c.setPlotAreaBg(0xddddff, 0xffdddd, false);
        c.setGridStyle(false, false);
        img = render(c);
        // sectors alternate between the angular ticks, and the grid is circular
        assertEquals(0xddddff, at(img, 95, 30));
        assertEquals(0xffdddd, at(img, 95, 90));
    }

    @Test
    public void startAngleAndZones() throws Exception
    {
        PolarChart c = chart(true);
        c.setStartAngle(90, false);
        c.angularAxis().addZone(1, 2, 0xffff00);
        c.radialAxis().addZone(50, 75, 0x00ffff);
        c.addLineLayer(A, BLUE);
        BufferedImage img = render(c);
        // L0 is at 3 o'clock and the scale runs anti-clockwise: A[0] = 80 at (230, 150)
        String map = c.getHTMLImageMap("s.html");
        assertTrue(map, map.contains("coords=\"225,145,235,155\""));
        // the angular zone from L1 (30 degrees) to L2 (330 degrees) covers 12 o'clock
        assertEquals(0xffff00, at(img, 30, 0));
        assertEquals(WHITE, at(img, 30, 60));
        // the radial zone is the band from 50 to 75
        assertEquals(0x00ffff, at(img, 55, 180));
        assertEquals(WHITE, at(img, 30, 180));

        c = chart(true);
        c.setGridStyle(false);
        c.angularAxis().addZone(1, 2, 30, 1.7E308, 0xffff00, -1);
        img = render(c);
        // with a circular grid the zone is a ring sector, from radius 30 out
        assertEquals(0xffff00, at(img, 95, 90));
        assertEquals(WHITE, at(img, 20, 90));
    }

    @Test
    public void dataLabelsAndCustomLabels() throws Exception
    {
        PolarChart c = chart(true);
        PolarLineLayer line = c.addLineLayer(B, Chart.Transparent);
        line.setDataLabelFormat("{value}");
        line.setDataLabelStyle("normal", 9, 0x000080);
        line.addCustomDataLabel(3, "low", "bold", 10, RED);
        BufferedImage img = render(c);
        // the label of B[1] = 70 sits above (210.6, 115)
        assertTrue(count(img, 200, 100, 222, 114, 0x000080) > 5);
        // B[3] = 50 is at (150, 200); its custom label is red, the default one is not drawn there
        assertTrue(count(img, 135, 185, 165, 199, RED) > 5);
        assertEquals(0, count(img, 135, 185, 165, 199, 0x000080));
    }

    @Test
    public void dataSymbolVariants() throws Exception
    {
        DrawArea box = new DrawArea();
        box.setSize(9, 9, 0x00ffff);
        BufferedImage png = new BufferedImage(9, 9, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 9; ++x)
            for (int y = 0; y < 9; ++y)
                png.setRGB(x, y, 0xff00ff);
        File f = tmp.newFile("sym.png");
        ImageIO.write(png, "png", f);

        PolarChart c = chart(true);
        c.setGridStyle(true, false);
        c.addLineLayer(A, Chart.Transparent).setDataSymbol(2, 11, GREEN);
        c.addLineLayer(B, Chart.Transparent).setDataSymbol(new int[] {-500, 0, 500, 0, 0, 1000}, 13, RED);
        double[] d = {20, 20, 20, 20, 20, 20};
        c.addLineLayer(d, Chart.Transparent).setDataSymbol(box);
        double[] e = {Chart.NoValue, 10, Chart.NoValue, 10, Chart.NoValue, 10};
        c.addLineLayer(e, Chart.Transparent).setDataSymbol(f.getPath());
        BufferedImage img = render(c);
        // the diamond of A[2] = 90 at (228, 195) leaves its bounding box corners blank
        assertEquals(GREEN, at(img, 90, 120));
        assertEquals(WHITE, rgb(img, 223, 190));
        // the triangle of B[1] = 70 at 60 degrees
        assertEquals(RED, at(img, 70, 60));
        assertEquals(0x00ffff, at(img, 20, 60));
        assertEquals(0xff00ff, at(img, 10, 60));
    }

    @Test
    public void imageMaps() throws Exception
    {
        PolarChart c = chart(true);
        c.addAreaLayer(A, RED, "Area");
        c.addLineLayer(B, BLUE, "Line").setHTMLImageMap("line.html", "i={dataItem}", "title='{label}: {value}'");
        c.makeChart(Chart.PNG);
        String map = c.getHTMLImageMap("area.html");
        assertEquals(12, countAreas(map));
        // A[0] = 80 at 12 o'clock is (150, 70)
        assertTrue(map, map.contains("<area shape=\"rect\" coords=\"145,65,155,75\" href=\"area.html?x=0&label=L0&name=Area&value=80\">"));
        assertTrue(map, map.contains("title='L3: 50' href=\"line.html?i=3\""));

        // one hot spot per tick, from the plot edge outwards
        String axis = c.angularAxis().getHTMLImageMap("axis.html", null, null, 10, 0);
        assertEquals(6, countAreas(axis));
        assertTrue(axis, axis.contains("href=\"axis.html?value=3&label=L3\""));
        assertTrue(axis, axis.contains(",160,250,"));
        // four ring slices, each named by the axis value at its middle
        String ring = c.angularAxis().getAxisImageMap(4, 10, "ring.html");
        assertEquals(4, countAreas(ring));
        for (String v : new String[] {"0.75", "2.25", "3.75", "5.25"})
            assertTrue(ring, ring.contains("ring.html?value=" + v + "&"));
    }
}
