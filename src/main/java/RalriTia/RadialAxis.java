package RalriTia;

//
// PolarChart.
//

// The RadialAxis represents the radial axis in a polar coordinate system. It extends Axis to reuse
// its scale configuration functions and line and label styles.

public class RadialAxis extends Axis
{
    //
    // Constructor
    RadialAxis(BaseChart parent, DrawArea d, PatternFormatter formatter)
    {
        super(parent, d, formatter);

        // Radial labels are placed with no gap from their tick position.
        setLabelGap(0);

        //
        // Default label style of the radial axis
        TextBox defaultLabelStyle = setLabelStyle();
        defaultLabelStyle.setAlignment(Chart.Center);
        // addMark uses the same background pair, so marks look like the axis labels.
        defaultLabelStyle.setBackground(0xffff0000, Chart.LineColor);

        //
        // Default auto scale settings
        setAutoScale(0, 0, 1);
    }

    //
    // Adds a mark, using the same default background as the axis labels
    //
    public Mark addMark(double value, int color, String label, String fontFamily, double fontSize)
    {
        Mark m = super.addMark(value, color, label, fontFamily, fontSize);
        // The mark's background is set to the pair used by the default axis label style.
        m.setBackground(0xffff0000, Chart.LineColor);
        return m;
    }

    //
    // Draw a line that is parallel to the radial axis. This is used for the radial tick and axis
    // line.
    static void drawRadialLine(DrawArea d, int cx, int cy, int radius, double[] angles, int color, int width)
    {
        if (!((color == Chart.Transparent) || (width <= 0))) {
            if (angles == null) {
                // Only draw circle when width is one. When the width is larger than 1, a ring of
                // the given width is drawn instead.
                if (width == 1)
                    d.circle(cx, cy, radius, radius, color, Chart.Transparent);
                else {
                    // The ring is centered on the radius. Example: radius 50 and width 4 give an
                    // inner radius of 48 and an outer radius of 51.
                    int tmp1 = radius - width / 2;
                    d.drawEllipseRing(cx, cy, tmp1, tmp1, tmp1 + width - 1, tmp1 + width - 1,
                        color, color);
                }
            } else {
                // Connect the points at the given angles around the center (cx, cy)
                double angle0 = Math.toRadians(angles[angles.length - 1]);
                // Angles run clockwise from 12 o'clock: 0 maps to (cx, cy - radius) and 90 to (cx
                // + radius, cy). Starting from the last angle makes the loop close the outline. A
                // non-null angles array needs at least one entry.
                double x0 = cx + radius * Math.sin(angle0);
                double y0 = cy - radius * Math.cos(angle0);
                for(int i = 0; i < angles.length; ++i) {
                    double angle1 = Math.toRadians(angles[i]);
                    double x1 = cx + radius * Math.sin(angle1);
                    double y1 = cy - radius * Math.cos(angle1);
                    d.line(x0, y0, x1, y1, color, width);
                    x0 = x1;
                    y0 = y1;
                }
            }
        }
    }

    //
    // Draw a polygon that is parallel to the radial axis. This is used for the radial grid.
    static void drawRadialPolygon(DrawArea d, int cx, int cy, int radius0, int radius1,
        double[] angles, int color)
    {
        // A transparent color draws nothing, both for the disk and for the band.
        if (color == Chart.Transparent)
            return;

        // If angles is not defined, draw the disk like a regular ellipse
        if (angles == null) {
            d.drawEllipseRing(cx, cy, radius0, radius0, radius1, radius1, color, color);
            return;
        }

        // Fill the band between the two radii at the given angles around the center (cx, cy)
        double angle = Math.toRadians(angles[angles.length - 1]);
        double angleFac = Math.sin(angle);
        double angleFac2 = Math.cos(angle);
        // Each segment is a quad. Entries 0 and 1 hold the previous inner and outer points, and
        // entries 3 and 2 the current ones, which keeps the vertices in order around the quad.
        double[] x = new double[4];
        double[] y = new double[4];
        x[0] = cx + radius0 * angleFac;
        y[0] = cy - radius0 * angleFac2;
        x[1] = cx + radius1 * angleFac;
        y[1] = cy - radius1 * angleFac2;
        for(int i = 0; i < angles.length; ++i) {
            angle = Math.toRadians(angles[i]);
            angleFac = Math.sin(angle);
            angleFac2 = Math.cos(angle);
            x[3] = cx + radius0 * angleFac;
            y[3] = cy - radius0 * angleFac2;
            x[2] = cx + radius1 * angleFac;
            y[2] = cy - radius1 * angleFac2;
            d.polygon(x, y, color, color);
            // The current edge becomes the previous edge of the next segment.
            x[0] = x[3];
            y[0] = y[3];
            x[1] = x[2];
            y[1] = y[2];
        }
    }
}
