package RalriTia;

//
// The ShadingFilter is used to shade the pixels of a DrawArea layer to add
// depth cues to it
//
class ShadingFilter extends PixelFunction
{
    DrawArea drawArea;
    int layer;

    ShadingFilter(DrawArea d, int[] shading, int l, double a, double s, int o1,
        int o2)
    {
        drawArea = d;
        layer = l;
        originX = o1;
        originY = o2;

        buildShadeTables(shading);

        if (s <= 0)
            s = 1;
        a = Math.toRadians(a);
        dirX = (int)Math.round(0x1000 * Math.sin(a) / s);
        dirY = (int)Math.round(0x1000 * Math.cos(a) / s);
    }

    //
    // Compute the pixel colour
    //
    int valueAt(int x, int y)
    {
        return shadePixel(x, y,
            ((((x - originX) * dirX + (y - originY) * dirY) >> 12) & 255));
    }

    //
    // Shade a single pixel with the given shading value
    //
    final int shadePixel(int x, int y, int shade)
    {
        int pixel = drawArea.getARGBColor(layer, x, y);

        // take the alpha as-is
        int retVal = pixel & 0xff000000;
        if (retVal == 0xff000000)
            return pixel; // transparent

        int r = (pixel >> 16) & 0xff;
        int g = (pixel >> 8) & 0xff;
        int b = pixel & 0xff;

        int mul = shadeMul[shade];
        int add = shadeAdd[shade];

        // the multiplier is in units of 1/1024
        retVal = retVal | (MathUtils.clampInt(0, ((r * mul) >> 10) + add, 255) << 16);
        retVal = retVal | (MathUtils.clampInt(0, ((g * mul) >> 10) + add, 255) << 8);
        retVal = retVal | MathUtils.clampInt(0, ((b * mul) >> 10) + add, 255);

        return retVal;
    }

    //
    // Build shading tables map[256] from shading coordinates.
    //
    // The shading tables map[256] provide the shading multiplier and add
    // parameters for each shading value.
    //
    // The map is specified with a [pos0, mul0, pos1, mul1, ...] vector. A
    // section is read while at least 4 elements remain. pos0 and pos1 are
    // colour indexes between 0 and 255, and specify the range of colour
    // indexes in the shading map covered by this section. mul0 and mul1 are
    // the shading multipliers at pos0 and pos1 colour indexes, in units of
    // 1/1024. A multiplier above 1024 is turned into an add offset and a
    // reduced multiplier.
    //
    // The multiplier and add values are linearly interpolated in each
    // section.
    //
    private void buildShadeTables(int[] shadeSpec)
    {
        int prevCol = 0;
        int nextCol = -1;
        int mulPos = 0;
        int linear = 0;
        int lienarDiff = 1;
        int add0 = 0;
        int add1 = 0;
        int mul0 = 0;
        int mul1 = 0;

        for (int i = 0; i < 256; ++i)
        {
            if ((i > nextCol) && ((mulPos + 4) <= shadeSpec.length))
            {
                prevCol = shadeSpec[mulPos];
                mul0 = shadeSpec[mulPos + 1];
                nextCol = shadeSpec[mulPos + 2];
                mul1 = shadeSpec[mulPos + 3];
                mulPos += 2;
                if (mul0 <= 1024)
                    add0 = 0;
                else
                {
                    add0 = 255 - 261120 / mul0;
                    mul0 = 1048576 / mul0;
                }
                if (mul1 <= 1024)
                    add1 = 0;
                else
                {
                    add1 = 255 - 261120 / mul1;
                    mul1 = 1048576 / mul1;
                }

                lienarDiff = Math.max(1, nextCol - prevCol);
            }

            // linear interpolation within the section
            linear = i - prevCol;
            shadeAdd[i] = interpolate(add0, add1, lienarDiff, linear);
            shadeMul[i] = interpolate(mul0, mul1, lienarDiff, linear);
        }
    }

    private final static int interpolate(int value0, int value1, int perRange, int atRange)
    {
        return (value0 * (perRange - atRange) + value1 * atRange + perRange / 2) / perRange;
    }

    int[] shadeAdd = new int[256];
    int[] shadeMul = new int[256];

    int dirX;
    int dirY;
    int originX;
    int originY;
}
