/*
 * Renders angular and linear meters to PNG, decodes them with ImageIO and checks colours at pixels
 * computed from the meter geometry. Pixels are matched within 60 per channel, and assertColorIn
 * searches a rectangle so that anti-aliased text is still found. px and py turn a radius and an
 * angle, measured clockwise from straight up, into image coordinates for samples on an angular
 * meter. checkLinear works out sample positions along a linear scale for each side and direction.
 */
package RalriTia;

import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.Test;

public class MeterTest
{
    private static BufferedImage render(BaseChart c) throws Exception
    {
        return ImageIO.read(new ByteArrayInputStream(c.makeChart(Chart.PNG)));
    }

    // The pixel at (x, y) is within 60 per channel of the expected colour.
    private static void assertColor(BufferedImage img, int x, int y, int rgb, String what)
    {
        int p = img.getRGB(x, y);
        boolean near = true;
        // Blue, green and red are compared at shifts 0, 8 and 16; the alpha byte is ignored.
        for (int shift = 0; shift <= 16; shift += 8)
            near &= Math.abs(((p >> shift) & 0xff) - ((rgb >> shift) & 0xff)) <= 60;
        assertTrue(what + " at " + x + "," + y + ": " + Integer.toHexString(p & 0xffffff), near);
    }

    // Some pixel in the rectangle is within 60 per channel of the colour (text is anti-aliased).
    private static void assertColorIn(BufferedImage img, int x0, int y0, int x1, int y1, int rgb, String what)
    {
        for (int x = x0; x <= x1; ++x)
            for (int y = y0; y <= y1; ++y)
            {
                int p = img.getRGB(x, y);
                // The red channel is compared with rgb >> 16 unmasked, which matches only when rgb
                // carries no alpha bits.
                if ((Math.abs(((p >> 16) & 0xff) - (rgb >> 16)) <= 60) && (Math.abs(((p >> 8) & 0xff) -
                    ((rgb >> 8) & 0xff)) <= 60) && (Math.abs((p & 0xff) - (rgb & 0xff)) <= 60))
                    return;
            }
        // Reached only when no pixel in the rectangle matched, so it always fails.
        assertTrue(what + " not found in " + x0 + "," + y0 + "-" + x1 + "," + y1, false);
    }

    /**
     * x of the point at radius r and angle degrees clockwise from straight up: angle 90 gives cx +
     * r.
     */
    private static int px(int cx, double r, double angle)
    {
        return (int)Math.round(cx + r * Math.sin(Math.toRadians(angle)));
    }

    /**
     * Image y grows downward, so the cosine is subtracted: angle 0 gives cy - r, angle 180 gives
     * cy + r.
     */
    private static int py(int cy, double r, double angle)
    {
        return (int)Math.round(cy - r * Math.cos(Math.toRadians(angle)));
    }

    @Test
    public void angularMeter() throws Exception
    {
        AngularMeter m = new AngularMeter(300, 210, 0xffffff);
        // Centre (150, 170), radius 120, and a scale from -90 to 90 degrees, so value v sits at
        // -90 + 1.8 v: 80 at 54, 10 at -72, 5 at -81.
        m.setMeter(150, 170, 120, -90, 90);
        m.setScale(0, 100, 10, 5, 0);
        m.addRing(135, 140, 0x999999);
        m.addRingSector(20, 30, 90, 270, 0x00ffff);
        m.addZone(0, 30, 75, 90, 0x00cc00);
        m.addZone2(80, 100, 0xcc00cc);
        m.setCap(10, 0xffcc00);
        m.addPointer(50, 0xff0000, -1);
        m.addPointer(80, 0x0000ff, -1).setShape(new int[] {-40, 0, 40, 0, 40, 900, -40, 900});
        BufferedImage img = render(m);

        // The pointer at 50 points straight up, so (150, 110) is 60 above the centre.
        assertColor(img, 150, 110, 0xff0000, "default pointer at 50");
        assertColor(img, px(150, 60, 54), py(170, 60, 54), 0x0000ff, "custom pointer at 80");
        // (225, 120) is about 90 out at 56 degrees, beside the 54-degree axis, which tests the
        // width; (239, 105) is about 110 out, past 9/10 of 120, so it must be background.
        assertColor(img, 225, 120, 0x0000ff, "custom pointer keeps its width");
        assertColor(img, 239, 105, 0xffffff, "custom pointer ends at 9/10");
        assertColor(img, 150, 170, 0xffcc00, "cap over the pointers");
        // (150, 33) is 137 above the centre, between the ring radii 135 and 140.
        assertColor(img, 150, 33, 0x999999, "ring");
        // (150, 195) is 25 below the centre at 180 degrees, inside the sector's 90 to 270 range;
        // the sample at -45 degrees lies outside that range.
        assertColor(img, 150, 195, 0x00ffff, "ring sector");
        assertColor(img, px(150, 25, -45), py(170, 25, -45), 0xffffff, "ring sector only below");
        // -59.4 degrees is value 17, inside zone 0-30, at radius 82 between 75 and 90; 73.8
        // degrees is value 91, inside zone 80-100.
        assertColor(img, px(150, 82, -59.4), py(170, 82, -59.4), 0x00cc00, "zone 0-30");
        assertColor(img, px(150, 126, 73.8), py(170, 126, 73.8), 0xcc00cc, "zone2 80-100");
        assertColor(img, px(150, 125, -72), py(170, 125, -72), 0x000000, "major tick at 10");
        assertColor(img, px(150, 122, -81), py(170, 122, -81), 0x000000, "minor tick at 5");
        // The label for 0 is searched near the left end of the scale.
        assertColorIn(img, 33, 165, 47, 175, 0x000000, "label 0");
    }

    // Meter body at (20, 30); the scale runs 200 pixels along it and the body is 20 deep.
    private static void checkLinear(int side, boolean inverted) throws Exception
    {
        // For sides 8 and 2 the 200 extent is the width, for the others the height.
        boolean horizontal = (side == 8) || (side == 2);
        LinearMeter m = new LinearMeter(250, 250, 0xffffff);
        if (horizontal)
            m.setMeter(20, 30, 200, 20, side, inverted);
        else
            m.setMeter(20, 30, 20, 200, side, inverted);
        m.setScale(0, 100, 10, 5, 0);
        m.setMeterColors(Chart.Transparent, 0x0000ff, 0x000000);
        m.setRail(0x808080, 2, 6);
        m.addZone(0, 50, 0x00cc00, "Low").setFontColor(0xff00ff);
        m.addPointer(75, 0xff0000, -1);
        BufferedImage img = render(m);

        String s = "side " + side + (inverted ? " inverted: " : ": ");
        // along(v): pixel of value v along the scale; the middle of the body across it is 40.
        double[] r = {0.37, 0.75, 0.25, 0.5, 0.4};
        int[] along = new int[r.length];
        for (int i = 0; i < r.length; ++i)
            along[i] = horizontal ? (int)Math.round(20 + (inverted ? 1 - r[i] : r[i]) * 200)
                : (int)Math.round(30 + (inverted ? r[i] : 1 - r[i]) * 200);
        // The rail is sampled just outside the body (y 30 to 50, or x 20 to 40), on the side set
        // by the side value.
        int rail = (side == 8) ? 56 : (side == 2) ? 24 : (side == 6) ? 14 : 46;

        if (horizontal)
        {
            // The zone is sampled at y 46, off the pointer's middle line at 40.
            assertColor(img, along[0], 46, 0x00cc00, s + "zone");
            assertColor(img, along[1], 40, 0xff0000, s + "pointer");
            assertColor(img, along[4], rail, 0x808080, s + "rail");
            assertColorIn(img, along[2] - 10, 35, along[2] + 10, 45, 0xff00ff, s + "zone text");
            // The label band is y 15 to 29 for side 8 and y 51 to 65 for side 2.
            assertColorIn(img, along[3] - 10, (side == 8) ? 15 : 51, along[3] + 10, (side == 8) ? 29 : 65, 0x0000ff,
                s + "label 50");
        }
        else
        {
            assertColor(img, 36, along[0], 0x00cc00, s + "zone");
            assertColor(img, 30, along[1], 0xff0000, s + "pointer");
            assertColor(img, rail, along[4], 0x808080, s + "rail");
            assertColorIn(img, 22, along[2] - 4, 38, along[2] + 4, 0xff00ff, s + "zone text");
            assertColorIn(img, (side == 6) ? 41 : 1, along[3] - 6, (side == 6) ? 60 : 19, along[3] + 6, 0x0000ff,
                s + "label 50");
        }
    }

    @Test
    public void linearMeterEachSide() throws Exception
    {
        // Each side is run once, alternating plain and inverted scales.
        checkLinear(8, false);
        checkLinear(2, true);
        checkLinear(4, false);
        checkLinear(6, true);
    }

    @Test
    public void pointerOutsideScale() throws Exception
    {
        AngularMeter a = new AngularMeter(300, 300, 0xffffff);
        a.setMeter(150, 150, 100, -90, 90);
        a.setScale(0, 100, 10, 0, 0);
        a.addPointer(150, 0xff0000, -1);
        // 150 maps to 180 degrees, straight down, below the half circle scale.
        assertColor(render(a), 150, 200, 0xff0000, "angular pointer beyond the end");

        LinearMeter l = new LinearMeter(300, 80, 0xffffff);
        l.setMeter(20, 30, 200, 20, 8);
        l.setScale(0, 100, 10, 0, 0);
        l.addPointer(110, 0xff0000, -1);
        // 110 on a 0 to 100 scale that spans 200 pixels from x 20 maps to 20 + 1.1 * 200 = 240.
        assertColor(render(l), 240, 40, 0xff0000, "linear pointer beyond the end");
    }
}
