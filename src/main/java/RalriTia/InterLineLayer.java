package RalriTia;

/**
 * This class represents a layer that fills the area between two line objects.
 */
public class InterLineLayer extends Layer
{
    private LineObj topLine;
    private LineObj bottomLine;
    private int fillColor;
    private int altFillColor;
    private int gapColor;
    private int gapAltColor;

    //
    // Constructor
    //
    InterLineLayer(LineObj topLine, LineObj bottomLine, int fillColor, int altFillColor)
    {
        this.topLine = topLine;
        this.bottomLine = bottomLine;
        this.fillColor = fillColor;
        // -1 means reuse the main fill color.
        this.altFillColor = (altFillColor == -1) ? fillColor : altFillColor;
        this.gapColor = fillColor;
        // Gap fill starts with the fill colors until setGapColor is called.
        this.gapAltColor = this.altFillColor;
    }

    /**
     * Sets the fill and alternative fill color of the gaps between the lines.
     *
     * @param gapColor1 the fill color of the gaps.
     * @param gapAltColor1
     * the alternative fill color of the gaps. If -1, \a gapColor1 is used.
     */
    public void setGapColor(int gapColor1, int gapAltColor1)
    {
        gapColor = gapColor1;
        // -1 means use the main gap color for alternate gaps too.
        gapAltColor = (gapAltColor1 == -1) ? gapColor1 : gapAltColor1;
    }

    /**
     * Sets the fill color of the gaps between the lines.
     *
     * @param gapColor1 the fill color to use between the two lines.
     */
    public void setGapColor(int gapColor1)
    {
        setGapColor(gapColor1, -1);
    }

    final void drawLayer()
    {
        // Nothing is drawn unless both lines are set.
        if ((topLine != null) && (bottomLine != null))
            LineObj.drawBand(createPainter(), topLine, bottomLine, fillColor, altFillColor, gapColor,
                gapAltColor, plotLeft, plotTop, plotWidth, plotHeight);
    }

    final int[] getCoordinates(int x, int y)
    {
        // This layer has no coordinates for image maps.
        return null;
    }
}
