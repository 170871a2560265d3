package RalriTia;

/// <summary>
/// The TTFText class represents a text that can be laid out and drawn with alignment.
/// </summary>
public abstract class TTFText
{
    /// <summary>
    /// Get the width of the TTFText. Only valid after startLayout().
    /// </summary>
    /// <returns>The width of the text.</returns>
    public abstract int getWidth ();

    /// <summary>
    /// Get the height of the TTFText. Only valid after startLayout().
    /// </summary>
    /// <returns>The height of the text.</returns>
    public abstract int getHeight ();

    /// <summary>
    /// Get the height of a line of this TTFText.
    /// </summary>
    /// <returns>The height of a line of this TTFText.</returns>
    public abstract int getLineHeight ();

    /// <summary>
    /// Get the vertical drawing offset of the line after the current line.
    /// </summary>
    /// <returns>The vertical drawing offset of the next line.</returns>
    public abstract int getLineDistance ();

    /// <summary>
    /// Get the ascender. Only valid after startLayout().
    /// </summary>
    /// <returns>The ascender.</returns>
    public abstract int getAscender ();

    /// <summary>
    /// Get the descender. Only valid after startLayout().
    /// </summary>
    /// <returns>The descender.</returns>
    public abstract int getDescender ();

    /// <summary>
    /// Draw the text at the given position using a given default text color and with the given
    /// alignment to the reference position.
    /// </summary>
    /// <param name="x">The x position to draw to.</param>
    /// <param name="y">The y position to draw to.</param>
    /// <param name="textColor">The default text color.</param>
    /// <param name="alignment">The alignment to the specified position.</param>
    public abstract void draw (int x, int y, int textColor, int alignment);

    /// <summary>
    /// Draw the text at the given position using a given default text color, with alignment 7
    /// (top left).
    /// </summary>
    /// <param name="x">The x position to draw to.</param>
    /// <param name="y">The y position to draw to.</param>
    /// <param name="textColor">The default text color.</param>
    public void draw (int x, int y, int textColor)
    {
        // 7 is the top-left alignment.
        draw(x, y, textColor, Chart.TopLeft);
    }

    /// <summary>
    /// Draw the text at the given position to a DrawArea using a given default text color and
    /// with the given alignment to the reference position.
    /// </summary>
    /// <param name="d">The DrawArea to draw to.</param>
    /// <param name="x">The x position to draw to.</param>
    /// <param name="y">The y position to draw to.</param>
    /// <param name="textColor">The default text color.</param>
    /// <param name="alignment">The alignment to the specified position.</param>
    public abstract void drawOn (DrawArea d, int x, int y, int textColor,
        int alignment);

    /// <summary>
    /// Layout the text.
    /// </summary>
    /// <param name="startX">X offset to start the layout at.</param>
    /// <param name="maxWidth">Maximum width of the text.</param>
    abstract void startLayout (int startX, int maxWidth);

    /// <summary>
    /// Get the next logical line when wrapping.
    /// </summary>
    /// <param name="maxWidth">Maximum width allowed for this text.</param>
    /// <returns>The next logical line.</returns>
    abstract TTFText getNextLine (int maxWidth);

    /// <summary>
    /// Factory method to create a TTFText using various parameters.
    /// </summary>
    /// <param name="t">The drawing surface to draw the text on.</param>
    /// <param name="text">The markup text to display.</param>
    /// <param name="fontName">The font name (or file name) of the font.</param>
    /// <param name="fontIndex">The font index.</param>
    /// <param name="fontHeight">The font height.</param>
    /// <param name="fontWidth">The font width.</param>
    /// <param name="angle">The rotation angle in degree.</param>
    /// <param name="vertical">Passed on to the text blocks.</param>
    /// <param name="mode">The mode.</param>
    /// <param name="maxWidth">The maximum width for wrapping the text.</param>
    static TTFText create (DrawArea t, String text, String fontName, int fontIndex, double fontHeight,
        double fontWidth, double angle, boolean vertical, int mode, int maxWidth)
    {
        // No maximum width if it is not positive
        if (maxWidth <= 0)
            maxWidth = Integer.MAX_VALUE;

        // Create and layout the TextBlocks object
        TTFBlocks blocks = new TTFBlocks(t, text, fontName, fontIndex, fontHeight, fontWidth, angle, vertical, mode);
        // The text is laid out before it is returned, so the size getters are valid for callers.
        // With no maximum width, TTFBlocks uses the no-wrap layout unless the markup gives a
        // width.
        blocks.startLayout(0, maxWidth);
        return blocks;
    }

    /**
     * This returns only FontLookup's description for the same font arguments. No text is created
     * or laid out.
     */
    static String test (String fontName, int fontIndex, double fontHeight, double fontWidth, double angle)
    {
        return FontLookup.describeFontLookup(fontName, fontIndex, fontHeight, fontWidth, angle);
    }
}
