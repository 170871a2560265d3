package RalriTia;

//
// A ConicalGradient is a ColorGradient whose colors are scaled to the size of the DrawArea.
//
final class ConicalGradient extends ColorGradient {
    //
    // Constructor
    //
    // d - the DrawArea the gradient is used on
    // colors - an array of colors to morph into each other
    // radialAngle - the direction (in degrees) of the color gradient
    // radialRatio - the scale of the color gradient
    // slopeRatio - the offset into the color table, as a fraction of the table size
    //
    ConicalGradient(DrawArea d, int[] colors, double radialAngle, double radialRatio, 
        double slopeRatio) {
        // Adding 180 reverses the gradient direction.
        super(colors, radialAngle + 180, radialRatio, 0, 0);
        area = d;
        scaled = false;
        // This is an offset into the 256-entry table, so 0.25 gives 64.
        slopeScale = (int)Math.round(slopeRatio * 256);
    }

    //
    // At the given x and y position on the image, translate it to a full color value (ARGB
    // format).
    //
    // @param x - the x position
    // @param y - the y position
    //
    // @return the full color after transform
    //
    final int valueAt(int x, int y) {
        if (!scaled) {
            // Scale the gradient to the size of the DrawArea on first use
            scaled = true;
            // The rescale happens once, using integer division and the area size at first use.
            dx = dx * 256 / area.getWidth();
            dy = dy * 256 / area.getHeight();
        }

        // Masking with 255 wraps the index, so the colors repeat along the gradient direction.
        return lut[(((x * dx + y * dy) >> 12) + slopeScale) & 255];
    }

    private DrawArea area;
    private boolean scaled;
    private int slopeScale;
}
