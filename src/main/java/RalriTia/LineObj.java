/*
 * Defines a line that can be sampled at any x in local pixel coordinates, and draws such lines, or
 * the band between two of them, one pixel column at a time. Each valueAt call sets gap for the
 * segment it landed on, so the drawing methods read gap right after the call it belongs to and
 * before sampling again.
 */
package RalriTia;

// / <summary>
// / Represents a line whose y value can be evaluated at any x position.
// / </summary>
public abstract class LineObj
{

    /**
     * Set by each valueAt call; true when the sampled x lies on a segment marked as a gap.
     */
    boolean gap;

    /**
     * Returns the y at x, or Chart.NoValue where the line has no value.
     */
    abstract double valueAt(double x);

    /**
     * Same as drawLineSegments, with gap segments drawn in the normal colour.
     */
    static void drawLine(Layer.LayerPainter painter, LineObj line, int fgColor, int lineWidth, int startX,
            int startY, int width, int height)
    {
        drawLineSegments(painter, line, fgColor, fgColor, lineWidth, startX, startY, width, height);
    }

    /**
     * Draws one step per pixel column, from x i to i + 1 across the width, in gapColor when the
     * sample at i lies on a gap segment. Nothing is drawn for a negative width or when both
     * colours are transparent, and a step is drawn only when MathUtils.isBetweenDouble accepts y1
     * or y2 against 1 and height - 1.
     */
    static void drawLineSegments(Layer.LayerPainter painter, LineObj line, int fgColor, int gapColor,
            int lineWidth, int startX, int startY, int width, int height)
    {
        if (lineWidth < 0 || fgColor == Chart.Transparent && gapColor == Chart.Transparent)
        {
            return;
        }
        for (int i = 0; i < width - 1; i++)
        {
            double y1 = line.valueAt(i);
            // gap is read before the second valueAt call overwrites it.
            boolean myGap = line.gap;
            double y2 = line.valueAt(i + 1);
            int myColor = myGap ? gapColor : fgColor;
            if (myColor != Chart.Transparent && (MathUtils.isBetweenDouble(1.0, y1, height - 1)
                    || MathUtils.isBetweenDouble(1.0, y2, height - 1)))
            {
                painter.drawLine(i + startX, y1 + startY, i + startX + 1, y2 + startY,
                        myColor, lineWidth);
            }
        }

    }

    static void drawSimpleBand(Layer.LayerPainter painter, LineObj top, LineObj bottom, int topColor,
            int bottomColor, int startX, int startY, int width, int height)
    {
        drawBand(painter, top, bottom, topColor, bottomColor, topColor, bottomColor, startX, startY,
                width, height);
    }

    /**
     * Fills the band between two lines with one antialiased vertical stroke per column from 1 to
     * width - 1, keeping the previous, current and next samples of both lines in a sliding window.
     * The colour depends on which line has the larger value and on whether either line is on a gap
     * segment at that column, and the neighbouring samples set how far each stroke end extends.
     */
    static void drawBand(Layer.LayerPainter painter, LineObj top, LineObj bottom, int topColor,
            int bottomColor, int topGapColor, int bottomGapColor, int startX, int startY, int width,
            int height)
    {
        double topV1 = top.valueAt(0.0);
        double bottomV1 = bottom.valueAt(0.0);
        double topV2 = top.valueAt(1.0);
        double bottomV2 = bottom.valueAt(1.0);
        boolean nextGap = top.gap || bottom.gap;
        for (int i = 1; i < width; i++)
        {
            double topV0 = topV1;
            double bottomV0 = bottomV1;
            topV1 = topV2;
            bottomV1 = bottomV2;
            boolean prevGap = nextGap;
            // The last column has no next sample, so its next values are set to Chart.NoValue,
            // which the fill offsets treat as equal to the current value.
            if (i == width - 1)
            {
                topV2 = Chart.NoValue;
                bottomV2 = Chart.NoValue;
                nextGap = false;
            } else
            {
                topV2 = top.valueAt(i + 1);
                bottomV2 = bottom.valueAt(i + 1);
                nextGap = top.gap || bottom.gap;
            }
            if (topV1 != Chart.NoValue && bottomV1 != Chart.NoValue)
            {
                int myColor = bottomV1 >= topV1 ? prevGap ? topGapColor : topColor
                        : prevGap ? bottomGapColor : bottomColor;
                if (myColor != Chart.Transparent)
                {
                    double topExtrude;
                    double bottomExtrude;
                    if (topV1 <= bottomV1)
                    {
                        topExtrude = upperFillOffset(topV0, topV1, topV2);
                        bottomExtrude = lowerFillOffset(bottomV0, bottomV1, bottomV2);
                    } else
                    {
                        topExtrude = lowerFillOffset(topV0, topV1, topV2);
                        bottomExtrude = upperFillOffset(bottomV0, bottomV1, bottomV2);
                    }
                    // A sample outside the drawable height is clamped half a pixel inside it and
                    // loses its extension.
                    if (!MathUtils.isBetweenDouble(1.0, topV1, height - 1))
                    {
                        topV1 = MathUtils.clampDouble(0.5, topV1, height - 0.5);
                        topExtrude = 0.0;
                    }
                    if (!MathUtils.isBetweenDouble(1.0, bottomV1, height - 1))
                    {
                        bottomV1 = MathUtils.clampDouble(0.5, bottomV1, height - 0.5);
                        bottomExtrude = 0.0;
                    }
                    if (bottomV1 != topV1)
                    {
                        painter.drawAntialiasedLine(i + startX, topV1 + startY, bottomV1 + startY,
                                topExtrude, bottomExtrude, myColor);
                    }
                }
            }
        }
    }

    // / <summary>
    // / Offset by which the upper edge of a band is extended at a point, given
    // / the previous, current and next values. A missing neighbour (1.7E308)
    // / is treated as equal to the current value.
    // / </summary>
    private final static double upperFillOffset(double x1, double x2, double x3)
    {
        if (x1 == Chart.NoValue)
        {
            x1 = x2;
        }
        if (x3 == Chart.NoValue)
        {
            x3 = x2;
        }
        // Example: 10, 5, 8 returns 8 - 5 = 3, and a current value at or above both neighbours
        // returns 0.
        if (x2 >= x1 && x2 >= x3)
        {
            return 0;
        }
        if (x1 <= x3)
        {
            return x2 - x1;
        }
        return x3 - x2;
    }

    // / <summary>
    // / Offset by which the lower edge of a band is extended at a point, given
    // / the previous, current and next values. A missing neighbour (1.7E308)
    // / is treated as equal to the current value.
    // / </summary>
    private final static double lowerFillOffset(double x1, double x2, double x3)
    {
        // This is similar to the upperFillOffset.
        if (x1 == Chart.NoValue)
        {
            x1 = x2;
        }
        if (x3 == Chart.NoValue)
        {
            x3 = x2;
        }
        // Example: 2, 6, 4 returns 4 - 6 = -2, and a current value at or below both neighbours
        // returns 0.
        if (x2 <= x1 && x2 <= x3)
        {
            return 0;
        }
        if (x1 >= x3)
        {
            return x2 - x1;
        }
        return x3 - x2;
    }

}
