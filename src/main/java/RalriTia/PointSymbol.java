package RalriTia;

//
// A PointSymbol object defines a polygon symbol with a border.
//
final class PointSymbol extends Drawable
{
    //
    // Constructs a new PointSymbol.
    //
    PointSymbol(int[] polygon, int width, int height, int fillColor, int edgeColor)
    {
        // The polygon array is kept by reference, not copied.
        this.points = polygon;
        this.width = width;
        this.height = height;
        this.fillColor = fillColor;
        this.edgeColor = edgeColor;
    }

    //
    // Get the preferred width of the symbol
    //
    // @return the preferred width
    //
    final int getPreferredWidth()
    {
        return width;
    }

    //
    // Get the preferred height of the symbol
    //
    // @return the preferred height
    //
    final int getPreferredHeight()
    {
        return height;
    }

    //
    // Draw the item
    //
    // @param d - the DrawArea object to draw on
    // @param x - the x coordinate of the left border
    // @param y - the y coordinate of the top border
    //
    final void draw(DrawArea d, int x, int y)
    {
        // Fewer than 6 values is fewer than 3 (x, y) points. Width 11 gives a circle centered at x
        // + 5 with radius 5. Otherwise, polygon units 0 to 1000 span width - 1 pixels, with the
        // origin at bottom center.
        if ((points == null) || (points.length < 6)) {
            // If the polygon does not have at least 3 points, draw a circle instead.
            d.circle(x + (width - 1) / 2, y + (height - 1) / 2, (width - 1) / 2, (height - 1) / 2,
                edgeColor, fillColor);
            return;
        }

        // The polygon is drawn using (x, y) as origin.
        d.drawTransformedPolygon(points, x + (width - 1) * 0.5, y + height - 1,
            0, (width - 1) / 1000.0, (height - 1) / 1000.0, edgeColor, fillColor);
    }

    //
    // The symbol defined as a set of polygon points.
    //
    private int[] points;

    //
    // The width and the height of the PointSymbol
    //
    private int width;
    private int height;

    //
    // The fill and edge colors of the symbol
    //
    private int fillColor;
    private int edgeColor;
};
