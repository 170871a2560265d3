/*
 * Covers MultiChart on its own: background, border and edge, images found through three kinds of
 * search path, and titles, text, lines, legends and CDML tables. It also covers merged sub-charts,
 * joined image maps, palette and special colours, transparency, anti-aliasing, formatting, output
 * formats and temporary files. Most tests render through png(), which decodes
 * makeChart(Chart.PNG), and then inspect pixels with rgb() and find(). find() returns a bounding
 * box and a hit count, and is() or near() choose exact or tolerant colour matching. tile() writes
 * a 2 x 2 PNG into the rule's folder, which tests reach through setSearchPath.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.GregorianCalendar;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiChartTest
{
    /**
     * JUnit makes a fresh folder for each test and deletes it afterwards; it holds tile.png and
     * the written outputs.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static BufferedImage png(BaseChart c) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
    }

    static int rgb(BufferedImage img, int x, int y)
    {
        // Alpha is dropped, so colours compare as plain 0xRRGGBB.
        return img.getRGB(x, y) & 0xffffff;
    }

    // Bounding box {x0, y0, x1, y1, count} of the pixels that match, inside the given region
    static int[] find(BufferedImage img, int x0, int y0, int x1, int y1, IntPredicate p)
    {
        // With no match the box stays {MAX_VALUE, MAX_VALUE, -1, -1, 0}, so only the count means
        // anything then.
        int[] r = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0 };
        for (int y = y0; y <= y1; ++y)
            for (int x = x0; x <= x1; ++x)
                if (p.test(rgb(img, x, y)))
                {
                    r[0] = Math.min(r[0], x); r[1] = Math.min(r[1], y);
                    r[2] = Math.max(r[2], x); r[3] = Math.max(r[3], y); ++r[4];
                }
        return r;
    }

    static IntPredicate is(int c) { return p -> p == c; }

    static IntPredicate near(int c)
    {
        // p >> 16 is the red channel alone because rgb() has already cleared the alpha byte.
        return p -> Math.abs((p >> 16) - (c >> 16)) < 80 && Math.abs((p >> 8 & 255) - (c >> 8 & 255)) < 80
            && Math.abs((p & 255) - (c & 255)) < 80;
    }

    // A 2 x 2 image: red, green / blue, white
    File tile() throws Exception
    {
        BufferedImage t = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        t.setRGB(0, 0, 0xff0000); t.setRGB(1, 0, 0x00ff00); t.setRGB(0, 1, 0x0000ff); t.setRGB(1, 1, 0xffffff);
        File f = new File(tmp.getRoot(), "tile.png");
        ImageIO.write(t, "png", f);
        return f;
    }

    @Test
    public void backgroundBorderAndRaisedEdge() throws Exception
    {
        BufferedImage img = png(new MultiChart(100, 60, 0xffcc00, 0x0000ff));
        assertEquals(0xffcc00, rgb(img, 50, 30));
        assertEquals(0x0000ff, rgb(img, 0, 0));
        assertEquals(0x0000ff, rgb(img, 99, 59));

        img = png(new MultiChart(100, 60, 0xffcc00, 0x0000ff, 3));
        assertEquals(0xffcc00, rgb(img, 50, 30));
        // The raised edge is lit on the top-left and shaded on the bottom-right
        assertNotEquals(rgb(img, 2, 30), rgb(img, 97, 30));
        assertNotEquals(0xffcc00, rgb(img, 2, 30));
    }

    @Test
    public void wallpaperAndBackgroundImageFromSearchPath() throws Exception
    {
        File dir = tile().getParentFile();
        MultiChart c = new MultiChart(10, 10, 0x808080);
        // First path form, a directory string; the tile repeats every 2 pixels, so (4, 2) repeats
        // the red (0, 0) and (7, 9) the white (1, 1).
        c.setSearchPath(dir.getPath());
        c.setWallpaper("tile.png");
        BufferedImage img = png(c);
        assertEquals(0xff0000, rgb(img, 4, 2));
        assertEquals(0xffffff, rgb(img, 7, 9));

        c = new MultiChart(10, 10, 0x808080);
        // Second form, a class loader with no parent that reaches the folder only by its URL;
        // BottomRight puts the tile's (1, 1) at (9, 9) and its (0, 0) at (8, 8), and the rest
        // stays grey.
        c.setSearchPath(new URLClassLoader(new URL[] { dir.toURI().toURL() }, null));
        c.setBgImage("tile.png", Chart.BottomRight);
        img = png(c);
        assertEquals(0xffffff, rgb(img, 9, 9));
        assertEquals(0xff0000, rgb(img, 8, 8));
        assertEquals(0x808080, rgb(img, 0, 0));

        c = new MultiChart(10, 10, 0x808080);
        // Third form, a folder URL; TopLeft puts the tile's blue (0, 1) at (0, 1).
        c.setSearchPath(dir.toURI().toURL());
        c.setBgImage("tile.png", Chart.TopLeft);
        img = png(c);
        assertEquals(0x0000ff, rgb(img, 0, 1));
        assertEquals(0x808080, rgb(img, 5, 5));
    }

    @Test
    public void titlesSpanTheirEdge() throws Exception
    {
        MultiChart c = new MultiChart(200, 120, 0xffffff);
        c.addTitle("Title", "bold", 12, 0xff0000, 0xffff00, 0x000000);
        c.addTitle2(Chart.BottomCenter, "Foot", null, 10, 0x0000ff);
        c.addTitle(Chart.Left, "Side", "normal", 10, 0x00aa00, 0xff000000, 0xff000000);
        BufferedImage img = png(c);
        // The title background must span x 1 to 198, one pixel in from each side of the 200-wide
        // chart.
        int[] bg = find(img, 0, 0, 199, 119, is(0xffff00));
        assertEquals(1, bg[0]);
        assertEquals(198, bg[2]);
        // Red text is searched only down to the background's bottom row and must lie centred,
        // between x 70 and 130.
        int[] red = find(img, 0, 0, 199, bg[3], near(0xff0000));
        assertTrue(red[4] > 10 && red[0] > 70 && red[2] < 130);
        int[] blue = find(img, 0, 0, 199, 119, near(0x0000ff));
        // The footer text must lie below y 95.
        assertTrue(blue[4] > 10 && blue[1] > 95);
        int[] green = find(img, 0, 0, 199, 119, near(0x00aa00));
        // The side title must stay within 25 pixels of the left and be taller than wide.
        assertTrue(green[2] < 25 && green[3] - green[1] > green[2] - green[0]);
    }

    @Test
    public void rotatedAndCdmlText() throws Exception
    {
        MultiChart c = new MultiChart(200, 120, 0xffffff);
        c.addText(10, 10, "<*color=FF0000*>Red <*color=0000FF*>Blue", "normal", 12);
        c.addText(150, 10, "Turned", "normal", 12, 0x00aa00, Chart.TopLeft, 90);
        BufferedImage img = png(c);
        int[] red = find(img, 0, 0, 199, 119, near(0xff0000));
        int[] blue = find(img, 0, 0, 199, 119, near(0x0000ff));
        // The colour tags switch colour mid-string: the red text must end left of where the blue
        // begins.
        assertTrue(red[4] > 10 && blue[4] > 10 && red[2] < blue[0] && red[1] < 40);
        int[] green = find(img, 0, 0, 199, 119, near(0x00aa00));
        // Text at angle 90 must start at x 150 or beyond and be more than twice as tall as wide.
        assertTrue(green[0] >= 150 && green[3] - green[1] > 2 * (green[2] - green[0]));
    }

    @Test
    public void lines() throws Exception
    {
        MultiChart c = new MultiChart(200, 60, 0xffffff);
        c.addLine(10, 30, 190, 30, 0x00ff00, 3);
        c.addLine(10, 50, 190, 50);
        BufferedImage img = png(c);
        int[] g = find(img, 0, 0, 199, 59, is(0x00ff00));
        // Width 3 at y 30 covers rows 29 to 31, and the line runs exactly from x 10 to 190.
        assertArrayEquals(new int[] { 10, 29, 190, 31 }, java.util.Arrays.copyOf(g, 4));
        // The call without colour and width must draw black.
        assertEquals(0x000000, rgb(img, 100, 50));
    }

    @Test
    public void legendKeysColumnsAndKeySize() throws Exception
    {
        MultiChart c = new MultiChart(300, 200, 0xffffff);
        LegendBox l = c.addLegend(10, 10);
        l.addKey("Apple", 0xff0000);
        l.addKey("Banana", 0x0000ff);
        l.setKeySize(20, 16);
        BufferedImage img = png(c);
        int[] r = find(img, 0, 0, 299, 199, is(0xff0000)), b = find(img, 0, 0, 299, 199, is(0x0000ff));
        // The key border takes the line colour, so the fill is 2 pixels smaller
        assertEquals(18, r[2] - r[0] + 1);
        assertEquals(14, r[3] - r[1] + 1);
        // Keys stack: the same left edge, and Banana below Apple.
        assertTrue(r[0] == b[0] && b[1] > r[3]);
        // Black text must follow to the right of the red key, on its rows.
        assertTrue(find(img, r[2] + 1, r[1], 299, r[3], near(0x000000))[4] > 10);

        c = new MultiChart(300, 200, 0xffffff);
        l = c.addLegend2(10, 10, 2, "normal", 10);
        l.addKey("Apple", 0xff0000);
        l.addKey("Banana", 0x0000ff);
        img = png(c);
        r = find(img, 0, 0, 299, 199, is(0xff0000));
        b = find(img, 0, 0, 299, 199, is(0x0000ff));
        // With 2 columns the keys share one row, more than 20 pixels apart.
        assertTrue(r[1] == b[1] && b[0] > r[2] + 20);
    }

    @Test
    public void cdmlTable() throws Exception
    {
        MultiChart c = new MultiChart(200, 100, 0xffffff);
        CDMLTable t = c.addTable(2, 2);
        t.setPos(10, 10);
        t.setCell(0, 0, "A");
        t.setCell(1, 0, "B");
        t.setCell(0, 1, "C");
        t.setCell(1, 1, "<*color=FF0000*>DD");
        t.getColStyle(0).setBackground(0xffff00);
        t.getRowStyle(1).setBackground(0x00ffff);
        BufferedImage img = png(c);
        // Cell edges come from the measured sizes, and the checks stay one pixel inside them.
        int x1 = 10 + t.getColWidth(0), y1 = 10 + t.getRowHeight(0);
        int x2 = x1 + t.getColWidth(1), y2 = y1 + t.getRowHeight(1);
        assertTrue(find(img, 11, 11, x1 - 1, y1 - 1, is(0xffff00))[4] > 0);
        // Cell (1, 0) has no style, so it may hold only white and near-black pixels.
        assertEquals(0, find(img, x1 + 1, 11, x2 - 1, y1 - 1, p -> p != 0xffffff && !near(0).test(p))[4]);
        // The column style was made first, so it wins over the row style
        assertTrue(find(img, 11, y1 + 1, x1 - 1, y2 - 1, is(0xffff00))[4] > 0);
        // Cell (1, 1) gets row 1's cyan and its red text.
        assertTrue(find(img, x1 + 1, y1 + 1, x2 - 1, y2 - 1, is(0x00ffff))[4] > 0);
        assertTrue(find(img, x1 + 1, y1 + 1, x2 - 1, y2 - 1, near(0xff0000))[4] > 5);

        // A cell spanning both columns is measured at their joint width, so its text fits one line.
        t = new MultiChart(300, 100).addTable(2, 2);
        t.getStyle().setFontSize(11);
        t.setCell(0, 0, "Apples");
        t.setCell(1, 0, "Oranges");
        t.setCell(0, 1, 2, 1, "Total fruit");
        assertEquals(t.getRowHeight(0), t.getRowHeight(1));

        // A cell spanning both rows is measured at the width of its own column, the last one too.
        t = new MultiChart(300, 200).addTable(2, 2);
        t.getStyle().setFontSize(11);
        t.getColStyle(0).setWidth(50);
        t.setCell(0, 0, 1, 2, "Red and green apples");
        t.setCell(1, 0, 1, 2, "Both");
        // With column 0 fixed at 50, the long text must wrap, so the two rows together reach at
        // least 90.
        assertTrue(t.getRowHeight(0) + t.getRowHeight(1) >= 90);
    }

    @Test
    public void subChartsMergedAtTheirPositions() throws Exception
    {
        MultiChart c = new MultiChart(200, 100, 0xffffff);
        c.addChart(100, 50, new MultiChart(40, 30, 0x00ff00));
        BufferedImage img = png(c);
        // The 40 x 30 sub-chart must fill x 100 to 139 and y 50 to 79: 40 * 30 = 1200 green
        // pixels.
        assertArrayEquals(new int[] { 100, 50, 139, 79, 1200 }, find(img, 0, 0, 199, 99, is(0x00ff00)));
    }

    static int[] coords(String map)
    {
        // Every number of every coords attribute, flattened in document order.
        return java.util.regex.Pattern.compile("coords=\"([-0-9,]*)\"").matcher(map).results()
            .flatMap(m -> java.util.Arrays.stream(m.group(1).split(","))).mapToInt(Integer::parseInt).toArray();
    }

    @Test
    public void imageMapJoinsSubChartsAtTheirOffsets() throws Exception
    {
        PieChart p = new PieChart(100, 100);
        p.setPieSize(50, 50, 40);
        p.setData(new double[] { 1, 2 });
        MultiChart m = new MultiChart(300, 200);
        m.addChart(0, 0, new MultiChart(50, 50));
        m.addChart(200, 100, p);
        m.makeChart();
        // The offsets 5 and 7 add to the pie's position 200, 100, so x shifts by 205 and y by 107.
        int[] own = coords(p.getHTMLImageMap("x")), joined = coords(m.getHTMLImageMap("x", null, null, 5, 7));
        assertTrue(own.length > 8);
        assertEquals(own.length, joined.length);
        for (int i = 0; i < own.length; ++i)
            assertEquals(own[i] + (i % 2 == 0 ? 205 : 107), joined[i]);
    }

    @Test
    public void paletteColours() throws Exception
    {
        MultiChart c = new MultiChart(10, 10);
        // The two colours go into the palette from entry 0xffff0010, so 0xffff0011 draws 0x654321.
        c.setColors(0xffff0010, new int[] { 0x123456, 0x654321 });
        c.setColor(0xffff0012, 0xabcdef);
        // Entry 0xffff0000 changes the background, which the check reads at (5, 5).
        c.setColor(0xffff0000, 0x00ff00);
        c.addLine(0, 2, 9, 2, 0xffff0011, 1);
        c.addLine(0, 7, 9, 7, 0xffff0012, 1);
        BufferedImage img = png(c);
        assertEquals(0x654321, rgb(img, 5, 2));
        assertEquals(0xabcdef, rgb(img, 5, 7));
        assertEquals(0x00ff00, rgb(img, 5, 5));
        // automatic colors past the end of the palette repeat its data colors
        assertEquals(c.getColor(0xffff0008 + 7), c.getColor(0xffff0008 + 7 + 24));
    }

    @Test
    public void dashPatternAndGradientColours() throws Exception
    {
        tile();
        MultiChart c = new MultiChart(200, 20, 0xffffff);
        c.setSearchPath(tmp.getRoot().getPath());
        // A dashed line must cover more than 60 but fewer than 140 of the 200 pixels.
        c.addLine(0, 10, 199, 10, c.dashLineColor(0xff0000), 1);
        // Black to white along x: blue under 30 at the left, over 225 at the right, grey in the
        // middle.
        c.addLine(0, 0, 199, 0, c.gradientColor(0, 0, 199, 0, 0x000000, 0xffffff), 1);
        // Width 1 alternates red and blue on each pixel along x.
        c.addLine(0, 15, 199, 15, c.patternColor(new int[] { 0xff0000, 0x0000ff }, 1), 1);
        // The tile repeats from the image origin: even x gives red on row 18 and blue on row 19,
        // odd x gives white on row 19.
        c.addLine(0, 18, 199, 18, c.patternColor("tile.png"), 2);
        BufferedImage img = png(c);
        int n = find(img, 0, 10, 199, 10, is(0xff0000))[4];
        assertTrue(n > 60 && n < 140);
        assertTrue((rgb(img, 5, 0) & 255) < 30 && (rgb(img, 194, 0) & 255) > 225);
        assertTrue(rgb(img, 100, 0) > 0x606060 && rgb(img, 100, 0) < 0xa0a0a0);
        assertEquals(0xff0000, rgb(img, 10, 15));
        assertEquals(0x0000ff, rgb(img, 11, 15));
        assertEquals(0x0000ff, rgb(img, 10, 19));
        assertEquals(0xffffff, rgb(img, 11, 19));
        assertEquals(0xff0000, rgb(img, 10, 18));

        c = new MultiChart(100, 10);
        // Stops at 0 (black) and 256 (white), with angle 90 and scale 100 / 256; brightness must
        // rise from left to right.
        c.setBackground(c.gradientColor(new int[] { 0, 0x000000, 256, 0xffffff }, 90, 100.0 / 256));
        img = png(c);
        assertTrue(rgb(img, 95, 5) > rgb(img, 50, 5) && rgb(img, 50, 5) > rgb(img, 5, 5));
    }

    @Test
    public void transparentColourAndAntiAlias() throws Exception
    {
        MultiChart c = new MultiChart(50, 50, 0xffffff);
        // The background colour becomes alpha 0 in both PNG and GIF.
        c.setTransparentColor(0xffffff);
        c.addLine(5, 5, 45, 30, 0xff0000, 1);
        assertEquals(0, png(c).getRGB(1, 1) >>> 24);
        assertEquals(0, ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.GIF))).getRGB(1, 1) >>> 24);

        for (boolean aa : new boolean[] { false, true })
        {
            c = new MultiChart(50, 50, 0xffffff);
            c.setAntiAlias(aa);
            c.addLine(5, 5, 45, 30, 0xff0000, 1);
            // Blends are pixels that are neither background nor line colour; they must appear only
            // with anti-aliasing on.
            int blends = find(png(c), 0, 0, 49, 49, p -> p != 0xffffff && p != 0xff0000)[4];
            assertEquals(aa, blends > 0);
        }
    }

    @Test
    public void formatting() throws Exception
    {
        MultiChart c = new MultiChart(10, 10);
        // "2" rounds to two decimals, and -0.001 comes out as 0.00 with no sign.
        assertEquals("1234.57", c.formatValue(1234.567, "2"));
        assertEquals("6.0 kg", c.formatValue(0, "{=2*3|1} kg"));
        assertEquals("1.000e+3", c.formatValue(1000, "e"));
        assertEquals("0.00", c.formatValue(-0.001, "2"));
        c.setNumberFormat(',', '.', '-');
        // After the call, -1234567.891 prints as -1.234.567,89: dots group thousands, a comma
        // marks decimals.
        assertEquals("Sum: -1.234.567,89 EUR", c.formatValue(-1234567.891, "Sum: {value|2} EUR"));
        // GregorianCalendar months count from 0, so 8 is September.
        java.util.Date d = new GregorianCalendar(2024, 8, 3, 14, 5).getTime();
        assertEquals("Sep 3, 2024 2:05 pm Tue", c.formatValue(d, "mmm d, yyyy h:nn a w"));
        // Nine month names are enough for this September date.
        c.setMonthNames(new String[] { "Jan", "Feb", "Mar", "Apr", "Mai", "Jun", "Jul", "Aug", "Sept" });
        c.setWeekDayNames(new String[] { "So", "Mo", "Di", "Mi", "Do", "Fr", "Sa" });
        c.setAMPM("vorm.", "nachm.");
        assertEquals("Am Di, 03 Sept 2024 2:05 nachm.", c.formatValue(d, "Am {value|w, dd mmm yyyy h:nn a}"));
    }

    @Test
    public void outputFormats() throws Exception
    {
        MultiChart c = new MultiChart(40, 30, 0xffffff);
        c.addLine(0, 15, 39, 15, 0x000000, 3);
        String[] ext = { "png", "gif", "jpg", "bmp", "wbmp" };
        // Each extension is paired by index with a constant; the written file must equal
        // makeChart2's bytes for it.
        int[] fmt = { Chart.PNG, Chart.GIF, Chart.JPG, Chart.BMP, Chart.WMP };
        for (int i = 0; i < ext.length; ++i)
        {
            File f = new File(tmp.getRoot(), "c." + ext[i]);
            assertTrue(c.makeChart(f.getPath()));
            byte[] bytes = Files.readAllBytes(f.toPath());
            assertArrayEquals(ext[i], bytes, c.makeChart2(fmt[i]));
            BufferedImage img = ImageIO.read(f);
            assertEquals(ext[i], 40, img.getWidth());
            // At x 20, row 5 must be light and row 15, on the line, dark, judged on the blue
            // channel only.
            assertTrue(ext[i], (rgb(img, 20, 5) & 255) > 200 && (rgb(img, 20, 15) & 255) < 60);
        }
        assertEquals(40, c.makeChart3().getWidth());
        // makeChart3 must return the very object that makeChart returns.
        assertSame(c.makeChart(), c.makeChart3());
        assertEquals(30, c.makeImage().getHeight(null));
    }

    @Test
    public void temporaryFiles() throws Exception
    {
        File dir = tmp.newFolder();
        File old = new File(dir, "chartold.png"), other = new File(dir, "other.png");
        old.createNewFile();
        other.createNewFile();
        // Both files are an hour old; only the one named chart* must go under the 60-second
        // expiry.
        old.setLastModified(System.currentTimeMillis() - 3600000);
        other.setLastModified(System.currentTimeMillis() - 3600000);
        MultiChart c = new MultiChart(20, 20, 0xffffff);
        String name = c.makeTmpFile(dir.getPath(), Chart.GIF, 60);
        assertTrue(name, name.startsWith("chart") && name.endsWith(".gif"));
        // A GIF file begins with 'G'.
        assertEquals('G', Files.readAllBytes(new File(dir, name).toPath())[0]);
        assertFalse(old.exists());
        assertTrue(other.exists());
        assertTrue(c.makeTmpFile(dir.getPath()).endsWith(".png"));
        // A directory that does not exist gives an empty name.
        assertEquals("", c.makeTmpFile(new File(dir, "missing/deeper").getPath()));
        // an expiry of 30 days keeps a file of an hour ago
        other = new File(dir, "chartrecent.png");
        other.createNewFile();
        other.setLastModified(System.currentTimeMillis() - 3600000);
        c.makeTmpFile(dir.getPath(), Chart.PNG, 30 * 86400);
        assertTrue(other.exists());
    }
}
