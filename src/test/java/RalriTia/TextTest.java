package RalriTia;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class TextTest
{
    // Bounding box {minX, minY, maxX, maxY, count} of the pixels with exactly this RGB colour
    private static int[] find(BufferedImage img, int rgb)
    {
        int[] b = { Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1, 0 };
        for (int y = 0; y < img.getHeight(); ++y)
            for (int x = 0; x < img.getWidth(); ++x)
                if ((img.getRGB(x, y) & 0xffffff) == rgb)
                {
                    b[0] = Math.min(b[0], x); b[1] = Math.min(b[1], y);
                    b[2] = Math.max(b[2], x); b[3] = Math.max(b[3], y); ++b[4];
                }
        return b;
    }

    private static BufferedImage draw(DrawArea d, TTFText t, int x, int y) throws Exception
    {
        t.draw(x, y, 0x000000, 7);
        return ImageIO.read(new ByteArrayInputStream(d.outPNG()));
    }

    // Plain text: glyph pixels in the text colour, all inside the laid-out box
    @Test
    public void plainText() throws Exception
    {
        DrawArea d = new DrawArea();
        d.setSize(120, 40, 0xffffff);
        TTFText t = d.createTTFText("Hello", "", 0, 12, 0, 0, false, 0);
        int[] b = find(draw(d, t, 10, 10), 0x000000);
        assertTrue(t.getWidth() > 20 && t.getHeight() > 10);
        assertTrue(b[4] > 30);
        assertTrue(b[0] >= 10 && b[1] >= 10 && b[2] < 10 + t.getWidth() && b[3] < 10 + t.getHeight());
        assertTrue(b[2] - b[0] > t.getWidth() / 2);
    }

    // Markup: font/size/colour tags, a line break, a block with a background, and an escaped tag
    @Test
    public void markup() throws Exception
    {
        DrawArea d = new DrawArea();
        d.setSize(200, 80, 0xffffff);
        TTFText t = d.createTTFText("<*font=DejaVu Sans Bold,size=14,color=FF0000*>Red<*/font*><*br*>" +
            "<*color=0000FF*>Blue <*block,bgcolor=00FF00*>G<*/*> <<*x*>", "", 0, 10, 0, 0, false, 0);
        BufferedImage img = draw(d, t, 5, 5);
        int[] red = find(img, 0xff0000), blue = find(img, 0x0000ff), green = find(img, 0x00ff00);
        assertTrue(red[4] > 20 && blue[4] > 20 && green[4] > 20);
        assertTrue(red[3] < blue[1]);                      // two lines
        assertTrue(red[3] - red[1] > blue[3] - blue[1] + 2);
        assertTrue(green[0] > blue[0] && green[1] > red[3]); // the block sits after "Blue"
        assertTrue(blue[2] > green[2] + 10);               // "<*x*>" is drawn as text after it
        assertTrue(t.getHeight() > red[3] - red[1] + blue[3] - blue[1]);
    }

    // Rotated text: the box turns, and the glyphs run down it
    @Test
    public void rotated() throws Exception
    {
        DrawArea d = new DrawArea();
        d.setSize(60, 120, 0xffffff);
        TTFText t = d.createTTFText("Hello world", "", 0, 12, 0, 90, false, 0);
        int[] b = find(draw(d, t, 10, 10), 0x000000);
        assertTrue(t.getHeight() > 2 * t.getWidth());
        assertTrue(b[4] > 30);
        assertTrue(b[3] - b[1] > 2 * (b[2] - b[0]));
        assertTrue(b[0] >= 8 && b[1] >= 8 && b[2] < 12 + t.getWidth() && b[3] < 12 + t.getHeight());
        // a rotated block's background covers all of its text
        d.setSize(60, 120, 0xffffff);
        t = d.createTTFText("<*block,angle=90,bgcolor=FFFF00*>UPWARD<*/*>", "", 0, 12, 0, 0, false, 0);
        b = find(draw(d, t, 10, 10), 0xffff00);
        assertTrue(b[3] - b[1] > 2 * (b[2] - b[0]));
        // a trailing tag that draws nothing leaves the size of the text before it
        t = d.createTTFText("<*block*>Hello<*/*><*color=FF0000*>", "", 0, 12, 0, 45, false, 0);
        assertTrue(t.getWidth() > 30 && t.getHeight() > 30);
    }
}
