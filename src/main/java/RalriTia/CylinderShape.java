/*
 * Holds one cylinder's geometry and colors, fixed at construction, and renders them on request.
 * draw first loads the fill color into a one-entry color table on the DrawArea, then hands all
 * fields to its cylinder call.
 */
package RalriTia;

//
// This class represents a cylinder drawn onto a DrawArea.
//
final class CylinderShape extends DrawLayer
{
    private int centerX;
    private int centerY;
    private int radiusX;
    private int radiusY;
    private double startAngle;
    private double endAngle;
    private int depthX;
    private int depthY;
    private int fillColor;
    private int edgeColor;

    CylinderShape(int centerX1, int centerY1, int radiusX1, int radiusY1, double startAngle1,
        double endAngle1, int depthX1, int depthY1, int fillColor1, int edgeColor1, double d)
    {
        super(1, d);
        centerX = centerX1;
        centerY = centerY1;
        radiusX = radiusX1;
        radiusY = radiusY1;
        startAngle = startAngle1;
        endAngle = endAngle1;
        depthX = depthX1;
        depthY = depthY1;
        fillColor = fillColor1;
        edgeColor = edgeColor1;
    }

    /**
     * The angle fields are treated as radians and converted with Math.toDegrees, so the
     * constructor must receive its angles in radians.
     */
    final void draw(DrawArea d)
    {
        d.setColorTable(new int [] {fillColor}, -65529);

        // depthY is passed with its sign flipped.
        d.cylinder(centerX, centerY, radiusX, radiusY, Math.toDegrees(startAngle),
            Math.toDegrees(endAngle), depthX, -depthY, edgeColor, fillColor);
    }
}
