/*
 * Gives a color for any pixel by repeating a copied tile from an origin; a width or height outside
 * 1 to 65535 stores no tile, so every pixel is transparent.
 */
package RalriTia;

final class TilePattern extends PixelFunction
{
    private int originX;
    private int originY;
    private int width;
    private int height;
    private int pixels[];

    TilePattern(int pixels[], int width, int height, int originX, int originY)
    {
        this.originX = originX;
        this.originY = originY;
        if ((width <= 0) || (width >= 65536) || (height <= 0) || (height >= 65536))
        {
            this.width = 0;
            this.height = 0;
            this.pixels = null;
        }
        else
        {
            this.width = width;
            this.height = height;
            this.pixels = pixels.clone();
        }
    }

    final int valueAt(int x, int y)
    {
        if (pixels == null)
            return Chart.Transparent;
        else
        {
            // Java's % keeps the sign of x - originX, so the next steps bring negative remainders
            // into range; e.g. width 4 and x - originX = -1 gives -1, then 3.
            int tile_x = (x - originX) % width;
            int tile_y = (y - originY) % height;
            if (tile_x < 0)
                tile_x += width;
            if (tile_y < 0)
                tile_y += height;
            // Rows are stored one after another, width pixels each.
            int addr = tile_x + tile_y * width;

            // Negative addresses are wrapped back into the pixel array
            if (addr < 0)
                return pixels[addr + width * height];
            else
                return pixels[addr];
        }
    }
}
