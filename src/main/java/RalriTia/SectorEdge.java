package RalriTia;

//
// The top surface of a pie sector, or of a donut sector, drawn onto a DrawArea.
//
final class SectorEdge extends DrawLayer
{
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int innerWidth;
    private int innerHeight;
    private double startAngle;
    private double endAngle;
    private int fillColor;
    private int borderColor;
    //
    // 0 for a whole sector. A split sector has two parts: 2 ends at the split angle and 1 starts
    // there. The border is not drawn on the split line.
    //
    private int part;

    /**
     * Angles are in radians, clockwise from 12 o'clock, and converted to degrees only when drawing.
     */
    SectorEdge(int originX, int originY, int width, int height, int innerWidth, int innerHeight,
        double startAngle, double endAngle, int fillColor, int borderColor, double d, int part)
    {
        // At equal distances the surface is drawn after the walls below it.
        super(2, d);
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.fillColor = fillColor;
        this.borderColor = borderColor;
        this.part = part;
    }

    final void draw(DrawArea d)
    {
        // The sector color is the current data color, which a border of 0xffff0007 refers to.
        d.setColorTable(new int [] {fillColor}, -65529);

        double a0 = Math.toDegrees(startAngle);
        double a1 = Math.toDegrees(endAngle);
        // The parts of a split sector are outlined in their fill color, so no seam shows between them.
        int edge = (part == 0) ? borderColor : fillColor;
        if (innerWidth > 0)
            d.fillRing(originX, originY, width, height, innerWidth, innerHeight, a0, a1, edge, fillColor);
        else
            d.sector(originX, originY, width, height, a0, a1, edge, fillColor);
        if (part == 0)
            return;

        //
        // A part of a split sector: the arcs and the radial border that is not the split line.
        //
        d.arc(originX, originY, width, height, a0, a1, borderColor);
        if (innerWidth > 0)
            d.arc(originX, originY, innerWidth, innerHeight, a0, a1, borderColor);
        double a = (part == 2) ? startAngle : endAngle;
        d.line(originX + innerWidth * Math.sin(a), originY - innerHeight * Math.cos(a),
            originX + width * Math.sin(a), originY - height * Math.cos(a), borderColor);
    }
}
