package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

// Flat, donut and 3-D pies, checked on the decoded PNG and on the image map.
public class PieChartTest
{
    // Shares 30, 20, 20, 15, 15 %: clockwise from 12 o'clock the sectors span 0-108, 108-180,
    // 180-252, 252-306 and 306-360 degrees.
    static final double[] DATA = {30, 20, 20, 15, 15};
    static final String[] LABELS = {"A", "B", "C", "D", "E"};
    static final int WHITE = 0xffffff, RED = 0xff3333, GREEN = 0x33cc33, BLUE = 0x3366ff;

    // A white 300 x 300 pie centred at (150, 150) with radius 100.
    static PieChart pie(double[] data)
    {
        PieChart c = new PieChart(300, 300, WHITE);
        c.setPieSize(150, 150, 100);
        c.setData(data, LABELS);
        return c;
    }

    static BufferedImage render(PieChart c) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
    }

    // The colour at r pixels from (cx, cy) in the direction deg (clockwise from 12 o'clock),
    // with the vertical distance scaled by ry / r.
    static int at(BufferedImage img, int cx, int cy, double r, double ry, double deg)
    {
        double a = Math.toRadians(deg);
        return rgb(img, (int)Math.round(cx + r * Math.sin(a)), (int)Math.round(cy - ry * Math.cos(a)));
    }

    static int rgb(BufferedImage img, int x, int y)
    {
        return img.getRGB(x, y) & 0xffffff;
    }

    static int at(BufferedImage img, double r, double deg)
    {
        return at(img, 150, 150, r, r, deg);
    }

    static boolean darker(int c, int than)
    {
        for (int s = 0; s < 24; s += 8)
            if (((c >> s) & 0xff) > ((than >> s) & 0xff))
                return false;
        return c != than;
    }

    // Counts the pixels within 0x50 a channel of colour c (anti-aliased lines and text) in the box
    // (x1, y1) to (x2, y2).
    static int count(BufferedImage img, int x1, int y1, int x2, int y2, int c)
    {
        int n = 0;
        for (int x = x1; x <= x2; ++x)
            for (int y = y1; y <= y2; ++y)
            {
                int p = rgb(img, x, y), d = 0;
                for (int sh = 0; sh < 24; sh += 8)
                    d = Math.max(d, Math.abs(((p >> sh) & 0xff) - ((c >> sh) & 0xff)));
                if (d <= 0x50)
                    ++n;
            }
        return n;
    }

    @Test
    public void flatPieColoursAndDirection() throws Exception
    {
        PieChart c = pie(DATA);
        c.sector(1).setColor(0x123456);
        BufferedImage img = render(c);
        assertEquals(RED, at(img, 60, 54));
        assertEquals(0x123456, at(img, 60, 144));
        assertEquals(BLUE, at(img, 60, 216));
        assertEquals(WHITE, at(img, 104, 54));

        c = pie(DATA);
        c.setStartAngle(90, false);
        img = render(c);
        // Counter-clockwise from 3 o'clock: A spans 342-90 and B 270-342.
        assertEquals(RED, at(img, 60, 36));
        assertEquals(GREEN, at(img, 60, 306));
    }

    @Test
    public void donut() throws Exception
    {
        PieChart c = pie(DATA);
        c.setDonutSize(150, 150, 100, 50);
        BufferedImage img = render(c);
        assertEquals(WHITE, at(img, 30, 54));
        assertEquals(RED, at(img, 75, 54));
        assertEquals(BLUE, at(img, 75, 216));
    }

    @Test
    public void threeD() throws Exception
    {
        // C spans 72-288, so it is the front sector. At tilt 45 the vertical radius is 70.
        double[] data = {10, 10, 60, 10, 10};
        PieChart c = pie(data);
        c.set3D(20, 45);
        c.sector(0).setExplode(20);
        BufferedImage img = render(c);
        // Exploded, A shows the darker cut face along its end radius at 36 degrees.
        assertTrue(darker(rgb(img, 186, 111), RED));
        assertEquals(BLUE, at(img, 150, 150, 60, 60, 180));
        assertEquals(BLUE, at(img, 150, 150, 60, 42, 36 + 180));
        // The outer wall below the front edge is a darker blue.
        assertTrue(darker(at(img, 150, 150, 80, 80, 180), BLUE));
        assertEquals(WHITE, at(img, 150, 150, 93, 93, 180));

        // From 90 degrees C spans 162-18 through 270, so its top face is split at 270. Raising
        // it by 30 shows 50 pixels of its wall where its top face was.
        c = pie(data);
        c.set3D(20, 45);
        c.setStartAngle(90);
        c.set3D2(new double[] {0, 0, 30, 0, 0});
        img = render(c);
        assertTrue(darker(at(img, 150, 150, 60, 60, 180), BLUE));
        assertEquals(BLUE, at(img, 150, 150, 20, 20, 180));
        // Both parts of C, and no seam on the split line between them.
        assertEquals(BLUE, rgb(img, 100, 110));
        assertEquals(BLUE, rgb(img, 100, 120));
        assertEquals(BLUE, rgb(img, 100, 130));
        assertEquals(0xffcc00, at(img, 150, 150, 80, 56, 36));
    }

    @Test
    public void explode() throws Exception
    {
        PieChart c = pie(DATA);
        c.setExplode(0, 30);
        c.setExplodeGroup(2, 3, 30);
        c.setLabelFormat(" ");
        BufferedImage img = render(c);
        // A moves 30 along 54 degrees; C and D move together along 243 degrees.
        assertEquals(WHITE, at(img, 5, 54));
        assertEquals(RED, at(img, 120, 54));
        assertEquals(WHITE, at(img, 5, 243));
        assertEquals(BLUE, at(img, 120, 240));
        assertEquals(0xffcc00, at(img, 120, 256));
        assertEquals(GREEN, at(img, 95, 144));

        // Counter-clockwise from 12 o'clock, B and C span 90-270 and move down.
        c = pie(new double[] {25, 25, 25, 25});
        c.setStartAngle(0, false);
        c.setExplodeGroup(1, 2, 30);
        c.setLabelFormat(" ");
        img = render(c);
        assertEquals(WHITE, at(img, 5, 180));
        assertEquals(BLUE, at(img, 150, 180, 90, 90, 135));
        assertEquals(GREEN, at(img, 150, 180, 90, 90, 225));
    }

    @Test
    public void labelFieldsStyleInside() throws Exception
    {
        PieChart c = pie(DATA);
        c.setLabelFormat("{label} {value} {percent}%");
        c.setLabelStyle("", 10, 0x0000ff);
        c.setLabelPos(-40);
        BufferedImage img = render(c);
        assertEquals("A 30 30.00%", c.sector(0).label.text);
        // The label is centred 60 pixels out from the centre, on the sector.
        assertTrue(count(img, 170, 90, 230, 130, 0x0000ff) > 5);
        assertEquals(0, count(img, 0, 0, 299, 20, 0x0000ff));
    }

    @Test
    public void labelsOutsideWithJoinLines() throws Exception
    {
        PieChart c = pie(DATA);
        c.setLabelPos(30, 0x00ff00);
        BufferedImage img = render(c);
        // The join line of A runs from the rim at 54 degrees out to its label.
        assertTrue(count(img, 230, 75, 260, 100, 0x00ff00) > 3);
        // The label's map area is where its text is drawn
        String coor = c.sector(0).getLabelCoor();
        String[] r = coor.substring(coor.indexOf("coords=\"") + 8, coor.lastIndexOf('"')).split(",");
        int x = Integer.parseInt(r[0]), y1 = Integer.parseInt(r[1]), y2 = Integer.parseInt(r[3]);
        assertEquals(coor, 0, count(img, x - 3, y1, x - 1, y2, 0));
        assertTrue(coor, count(img, x, y1, x + 8, y2, 0) > 5);
    }

    @Test
    public void sideLayoutAndSectorLabels() throws Exception
    {
        PieChart c = pie(DATA);
        c.setLabelLayout(0, 20);
        c.sector(1).setLabelFormat("[{value}]");
        c.sector(1).setLabelStyle("", 12, 0xff00ff);
        BufferedImage img = render(c);
        assertEquals("[20]", c.sector(1).label.text);
        // Sectors right of the centre put their labels at x >= 150 + 100 + 20.
        assertTrue(c.sector(1).label.posX >= 270);
        assertTrue(c.sector(2).label.posX + c.sector(2).label.width <= 30);
        assertTrue(count(img, 270, 0, 299, 299, 0xff00ff) > 5);
    }

    @Test
    public void imageMap() throws Exception
    {
        PieChart c = pie(DATA);
        c.makeChart(Chart.PNG);
        String map = c.getHTMLImageMap("pie.php", "", "title='{label}: {value}'");
        assertEquals(10, map.split("<area ").length - 1);
        assertTrue(map, map.contains("<area " + c.sector(0).getImageCoor()
            + " title='A: 30' href=\"pie.php?sector=0&label=A&value=30&percent=30.00\">"));
        assertTrue(map, map.contains("<area " + c.sector(4).getLabelCoor() + " title='E: 15' href="));
        assertTrue(map, map.contains("coords=\"150,47,202,60,240,98,253,150,248,182,150,150\""));
    }

    @Test
    public void zeroSumAndNoValue() throws Exception
    {
        BufferedImage img = render(pie(new double[] {0, 0, 0, 0, 0}));
        // Five equal shares of 72 degrees.
        assertEquals(RED, at(img, 60, 36));
        assertEquals(BLUE, at(img, 60, 180));

        PieChart c = pie(new double[] {10, Chart.NoValue, 10, 10, 10});
        img = render(c);
        assertEquals(BLUE, at(img, 60, 135));
        assertNull(c.sector(1).getImageCoor());
        assertEquals(8, c.getHTMLImageMap("x").split("<area ").length - 1);
    }
}
