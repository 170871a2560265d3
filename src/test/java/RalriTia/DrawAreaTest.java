/*
 * Exercises DrawArea directly: drawing primitives, colours that are resolved per pixel, combining
 * areas, and reading and writing image files. area() gives each test a white canvas whose palette
 * lets colours of the form 0xffff000N stand for palette entry N. rgb() reads pixels back through
 * outImage() and shows full transparency as -1, so background, fill and see-through pixels can be
 * told apart. File tests use a temporary folder, which the TemporaryFolder rule removes after each
 * test.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DrawAreaTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // A white area with palette 0 = white, 1 = black, 2 = red
    private static DrawArea area(int w, int h)
    {
        DrawArea d = new DrawArea();
        d.setColorTable(new int[] {0xffffff, 0x000000, 0xff0000}, 0xffff0000);
        // The background is given as palette entry 0, so the area starts white.
        d.setSize(w, h, 0xffff0000);
        return d;
    }

    // The RGB of a pixel, or -1 where it is fully transparent
    private static int rgb(DrawArea d, int x, int y)
    {
        int c = ((BufferedImage)d.outImage()).getRGB(x, y);
        // Only a transparency byte of 0 counts as transparent here; partly covered pixels still
        // give their RGB.
        return ((c >>> 24) == 0) ? -1 : c & 0xffffff;
    }

    private static BufferedImage decode(byte[] b) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(b));
    }

    @Test
    public void shapesUsePaletteAndTransparentColours()
    {
        DrawArea d = area(100, 100);
        // The corners are given in reverse order. The border (black) lies on the edges from 10 to
        // 30, and the red fill lies inside them.
        d.rect(30, 30, 10, 10, 0xffff0001, 0xffff0002);
        assertEquals(0x000000, rgb(d, 10, 10));
        assertEquals(0x000000, rgb(d, 30, 20));
        assertEquals(0xff0000, rgb(d, 20, 20));
        assertEquals(0xffffff, rgb(d, 31, 31));
        // A transparent fill leaves the background; a half transparent one blends into it
        d.rect(40, 10, 50, 20, 0xffff0001, Chart.Transparent);
        assertEquals(0xffffff, rgb(d, 45, 15));
        d.rect(60, 10, 70, 20, 0x80000000, 0x800000ff);
        // Half of a blue fill over white gives about 0x7f7fff.
        assertEquals(0x7f7fff, rgb(d, 65, 15), 0x010100);
        // Angles run clockwise from 12 o'clock: 0 to 90 is the upper right quarter
        d.sector(50, 70, 20, 20, 0, 90, 0xff0000, 0xff0000);
        // With a radius of 20 around (50, 70), the point 8 right and 8 up is inside the upper
        // right quarter. Its mirror images to the left and below are not.
        assertEquals(0xff0000, rgb(d, 58, 62));
        assertEquals(0xffffff, rgb(d, 42, 62));
        assertEquals(0xffffff, rgb(d, 58, 78));
        // Ring: filled between the radii only, in the arc from 270 to 90 (the top half)
        d = area(100, 100);
        // The arc from 270 to 90 passes through 0, so it covers the top half. The centre lies
        // inside the inner radius and stays white.
        d.fillRing(50, 50, 40, 40, 20, 20, 270, 90, 0x0000ff, 0x0000ff);
        assertEquals(0x0000ff, rgb(d, 50, 20));
        assertEquals(0xffffff, rgb(d, 50, 50));
        assertEquals(0xffffff, rgb(d, 50, 80));
        // Transformed polygon: model y points up, the angle turns it clockwise
        d = area(100, 100);
        d.drawTransformedPolygon(new int[] {0, 0, 10, 0, 10, 40, 0, 40}, 50, 50, 90, 1, 1, 0x00ff00, 0x00ff00);
        // A 10 by 40 model shape turned 90 degrees clockwise lies to the right of (50, 50),
        // covering (70, 55). Points above the centre stay white.
        assertEquals(0x00ff00, rgb(d, 70, 55));
        assertEquals(0xffffff, rgb(d, 52, 30));
        // Surface: the edge pushed back by (dx, dy)
        d.surface(10, 90, 30, 90, 10, 10, 0x000000, 0x0000ff);
        // The edge from (10, 90) to (30, 90), moved by (10, 10), sweeps the band that (25, 85) is
        // in.
        assertEquals(0x0000ff, rgb(d, 25, 85));
        assertEquals(0xffffff, rgb(d, 12, 82));
        // Circle with its own radii, and an arc from 12 to 3 o'clock
        d = area(100, 100);
        d.circle(30, 30, 20, 10, 0x0000ff, 0x0000ff);
        // Radii 20 and 10 make an ellipse: x = 48 is inside the wider radius, and y = 17 is
        // outside the 10 pixel one.
        assertEquals(0x0000ff, rgb(d, 48, 30));
        assertEquals(0xffffff, rgb(d, 30, 17));
        d.arc(50, 50, 40, 40, 0, 90, 0xff0000);
        // The arc from 0 to 90 passes 12 o'clock at (50, 10) but not 9 o'clock at (10, 50).
        assertEquals(0xff0000, rgb(d, 50, 10));
        assertEquals(0xffffff, rgb(d, 10, 50));
    }

    @Test
    public void dynamicColoursResolvePerPixel()
    {
        DrawArea d = area(256, 20);
        // 2 x 1 pattern of red and blue from x = 0
        int pattern = d.patternColor(new int[] {0xff0000, 0x0000ff}, 1, 0, 0);
        d.rect(0, 0, 9, 9, pattern, pattern);
        // Even x is red and odd x blue, as x = 4 and x = 5 show.
        assertEquals(0xff0000, rgb(d, 4, 4));
        assertEquals(0x0000ff, rgb(d, 5, 4));
        // Brightness of a pattern stays per pixel
        d.rect(10, 0, 19, 9, d.halfColor(pattern), d.halfColor(pattern));
        // Halving keeps the pattern phase: x = 10 is dark red and x = 11 dark blue.
        assertEquals(0x7f0000, rgb(d, 10, 4));
        assertEquals(0x00007f, rgb(d, 11, 4));
        assertEquals(0x7f7f7f, d.brightnessColor(0xfefefe, 0.5));
        // Palette reference inside a gradient; the default direction runs left to right
        int gradient = d.gradientColor(new int[] {0, 0xffff0001, 256, 0xffffff}, 90, 1, 0, 0);
        d.rect(0, 10, 255, 19, gradient, gradient);
        // The palette reference resolves to black at the start. At 128 of 256 the colour is
        // halfway to white.
        assertEquals(0x000000, rgb(d, 0, 15));
        assertEquals(0x808080, rgb(d, 128, 15));
        assertEquals(0xfefefe, rgb(d, 255, 15));
        // Shading across a bar, from the bar's layer colour kept in palette entry 7
        d.setPaletteEntry(0x808080, 0xffff0007);
        int shade = d.shadingColor(new int[] {0, 512, 256, 2048}, 0xffff0007, 90, 1, 100, 0);
        d.rect(100, 0, 200, 9, shade, shade);
        // The shade is computed from the colour that is in entry 7 when the fill is drawn, and it
        // differs between the bar's two ends.
        assertEquals(0x404040, rgb(d, 100, 5));
        assertEquals(0x727272, rgb(d, 200, 5));
    }

    @Test
    public void dashColourDrawsGaps()
    {
        DrawArea d = area(40, 10);
        int dash = d.dashLineColor(0x000000, 0x0505);
        // Anti-aliasing is off so each pixel of the line is exactly black or white and can be
        // counted.
        d.setAntiAlias(false, 0);
        d.line(0, 5, 39, 5, dash, 1);
        int on = 0;
        for (int x = 0; x < 40; ++x)
            if (rgb(d, x, 5) == 0)
                ++on;
        // Between 15 and 25 of the 40 pixels are on, so the line has both dashes and gaps.
        assertTrue("dashes " + on, on >= 15 && on <= 25);
        assertEquals(0, rgb(d, 2, 5));
        assertEquals(0xffffff, rgb(d, 7, 5));
    }

    @Test
    public void mergeTileCloneAndRotate()
    {
        // The parent is 4 by 2, but the sub-area has its own 2 by 2 size.
        DrawArea src = area(4, 2).createSubArea(2, 2);
        // A sub-area starts transparent and shares the palette
        assertEquals(-1, rgb(src, 0, 0));
        // Only the top row of src becomes red.
        src.rect(0, 0, 1, 0, 0xffff0002, 0xffff0002);
        DrawArea d = area(10, 10);
        d.tile(src, 0);
        // Tiling repeats src every 2 pixels, so even rows such as 8 are red and odd rows such as 9
        // are white.
        assertEquals(0xff0000, rgb(d, 8, 8));
        assertEquals(0xffffff, rgb(d, 8, 9));
        // Centre alignment puts the middle of src on (5, 5)
        d = area(10, 10);
        // The 2 by 2 src centred on (5, 5) covers pixels 4 to 5, so its red top row lands on row
        // 4.
        d.merge(src, 5, 5, 5, 0);
        assertEquals(0xff0000, rgb(d, 4, 4));
        assertEquals(0xffffff, rgb(d, 4, 5));
        // Scaled clone of a solid area stays solid
        DrawArea solid = area(3, 3);
        solid.rect(0, 0, 2, 2, 0x0000ff, 0x0000ff);
        d = area(10, 10);
        solid.clone(d, 0, 0, 7, 8, 8);
        // The scaled copy reaches (7, 7) but not (8, 8).
        assertEquals(0x0000ff, rgb(d, 7, 7));
        assertEquals(0xffffff, rgb(d, 8, 8));
        solid.resize(6, 5);
        assertEquals(6, solid.getWidth());
        // Growing to 6 by 5 keeps the solid colour out to the new corner (5, 4).
        assertEquals(0x0000ff, rgb(solid, 5, 4));
        // A sub-area turned 90 degrees counter-clockwise onto its parent: the row becomes a column
        d = area(20, 20);
        DrawArea row = d.createSubArea(10, 1);
        row.hline(0, 9, 0, 0xff0000);
        row.mergeRotated(5, 5, 90);
        // The ten pixel row turned onto the parent runs from (5, 5) down to (5, 14), one column
        // wide.
        assertEquals(0xff0000, rgb(d, 5, 5));
        assertEquals(0xff0000, rgb(d, 5, 14));
        assertEquals(0xffffff, rgb(d, 6, 5));
    }

    @Test
    public void loadsPngGifAndWbmpThroughSearchPath() throws Exception
    {
        BufferedImage img = new BufferedImage(3, 2, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 0xffff0000);
        img.setRGB(1, 0, 0xff00ff00);
        img.setRGB(2, 1, 0xff0000ff);
        ImageIO.write(img, "png", tmp.newFile("a.png"));
        // A one-bit image makes GIF and WBMP files with black and white pixels only.
        BufferedImage bin = new BufferedImage(3, 2, BufferedImage.TYPE_BYTE_BINARY);
        bin.setRGB(1, 0, 0xffffffff);
        ImageIO.write(bin, "gif", tmp.newFile("a.gif"));
        ImageIO.write(bin, "wbmp", tmp.newFile("a.wbmp"));

        DrawArea d = new DrawArea();
        // Files are then loaded by name alone, through the search path.
        d.setSearchPath(tmp.getRoot().getPath());
        assertTrue(d.load("a.png"));
        assertEquals(3, d.getWidth());
        assertEquals(0x00ff00, rgb(d, 1, 0));
        assertEquals(0x0000ff, rgb(d, 2, 1));
        // The pixel left unset in the ARGB source loads as transparent.
        assertEquals(-1, rgb(d, 0, 1));
        assertTrue(d.load("a.gif"));
        assertEquals(0xffffff, rgb(d, 1, 0));
        assertEquals(0x000000, rgb(d, 0, 0));
        // an interlaced GIF of three rows fills the rows of every pass
        bin = new BufferedImage(3, 3, BufferedImage.TYPE_BYTE_BINARY);
        bin.setRGB(1, 1, 0xffffffff);
        bin.setRGB(2, 2, 0xffffffff);
        ImageIO.write(bin, "gif", tmp.newFile("b.gif"));
        assertTrue(d.load("b.gif"));
        assertEquals(0xffffff, rgb(d, 1, 1));
        assertEquals(0xffffff, rgb(d, 2, 2));
        assertTrue(d.load("a.wbmp"));
        assertEquals(0xffffff, rgb(d, 1, 0));
        assertEquals(0x000000, rgb(d, 2, 1));
        // A pattern from a file tiles it
        int p = d.patternColor("a.png", 0, 0);
        DrawArea e = d.createSubArea(6, 2);
        e.rect(0, 0, 5, 1, p, p);
        // The 3 pixel wide file repeats across the sub-area, so x = 4 shows file column 1, which
        // is green.
        assertEquals(0x00ff00, rgb(e, 4, 0));
    }

    @Test
    public void writesEveryFormatThatDecodesBack() throws Exception
    {
        DrawArea d = area(300, 20);
        d.rect(0, 0, 9, 9, 0xff0000, 0xff0000);
        d.rect(10, 0, 19, 9, 0x000000, 0x000000);
        // A gradient of more than 256 colours makes GIF reduce its palette
        for (int y = 10; y < 20; ++y)
            d.hline(0, 299, y, d.gradientColor(new int[] {0, 0x00ff00 | (y * 20), 256, 0xff0000}, 90, 300 / 256.0, 0, 0));
        for (String ext : new String[] {"png", "gif", "jpg", "bmp"})
        {
            File f = new File(tmp.getRoot(), "c." + ext);
            // Each format is checked twice: once as written to a file by out, and once as bytes
            // from its out method.
            assertTrue(d.out(f.getPath()));
            BufferedImage a = ImageIO.read(f);
            byte[] bytes = ext.equals("png") ? d.outPNG() : ext.equals("gif") ? d.outGIF() :
                ext.equals("jpg") ? d.outJPG() : d.outBMP();
            BufferedImage b = decode(bytes);
            assertEquals(300, b.getWidth());
            for (int[] xy : new int[][] {{5, 5}, {15, 5}, {150, 15}, {290, 12}})
            {
                int want = rgb(d, xy[0], xy[1]);
                for (BufferedImage i : new BufferedImage[] {a, b})
                {
                    int got = i.getRGB(xy[0], xy[1]);
                    for (int s = 0; s < 24; s += 8)
                        assertEquals(ext + " " + xy[0], (want >> s) & 255, (got >> s) & 255, ext.equals("jpg") ? 24 : 12);
                }
            }
        }
        File wbmpFile = new File(tmp.getRoot(), "c.wbmp");
        assertTrue(d.out(wbmpFile.getPath()));
        // The WBMP file holds the same bytes as outWMP returns.
        assertArrayEquals(Files.readAllBytes(wbmpFile.toPath()), d.outWMP());
        WbmpDecoder w = new WbmpDecoder();
        int[] px = w.decode(new ByteArrayInputStream(d.outWMP()));
        // WBMP keeps one bit per pixel: background (25, 1) decodes as white and black (15, 0) as
        // 0.
        assertEquals(0xffffff, px[300 + 25]);
        assertEquals(0, px[15]);
    }

    @Test
    public void transparencyReachesPngAndGif() throws Exception
    {
        DrawArea d = new DrawArea();
        d.setSize(4, 4, Chart.Transparent);
        d.rect(0, 0, 1, 3, 0x00ff00, 0x00ff00);
        BufferedImage png = decode(d.outPNG());
        // The transparent background stays see-through in both PNG and GIF, while drawn pixels are
        // opaque.
        assertEquals(0, png.getRGB(3, 0) >>> 24);
        assertEquals(0xff00ff00, png.getRGB(0, 0));
        BufferedImage gif = decode(d.outGIF());
        assertEquals(0, gif.getRGB(3, 0) >>> 24);
        assertEquals(0xff00ff00, gif.getRGB(1, 2));
    }

    @Test
    public void missingFilesAndFoldersFail()
    {
        DrawArea d = area(5, 5);
        assertFalse(d.load(new File(tmp.getRoot(), "none.png").getPath()));
        assertFalse(d.out(new File(tmp.getRoot(), "no/such/dir/x.png").getPath()));
        // The failed load and write leave the area at its size of 5.
        assertEquals(5, d.getWidth());
    }
}
