package RalriTia;

//
// The cut face of a 3D pie sector along one of its radii: the radius from (x1, y1) to (x2, y2)
// pushed along the depth (offsetX, offsetY).
//
final class RadialEdge extends DrawLayer
{
    private double x1;
    private double y1;
    private double x2;
    private double y2;
    private int offsetX;
    private int offsetY;
    private int fillColor;
    private int edgeColor;

    RadialEdge(double x1, double y1, double x2, double y2, int offsetX, int offsetY,
        int fillColor, int edgeColor, double d)
    {
        super(0, d);
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.fillColor = fillColor;
        this.edgeColor = edgeColor;
    }

    final void draw(DrawArea d)
    {
        // Drawn in the colors of the curved walls (CylinderShape), with the side fill color as
        // the current data color.
        d.setColorTable(new int [] {fillColor}, -65529);
        d.surface((int)Math.round(x1), (int)Math.round(y1), (int)Math.round(x2),
            (int)Math.round(y2), offsetX, offsetY, edgeColor, fillColor);
    }
}
