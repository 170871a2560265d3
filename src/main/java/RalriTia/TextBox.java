package RalriTia;

/// <summary>
/// The TextBox class implements a box containing a text.
/// </summary>
public abstract class TextBox extends Box
{
    /// <summary>
    /// Change the display text of the text box.
    /// </summary>
    /// <param name="text">The new display text of the text box.</param>
    public abstract void setText (String text);

    /// <summary>
    /// Set the text alignment.
    /// </summary>
    /// <param name="alignment">The new text alignment.</param>
    public abstract void setAlignment (int alignment);

    /// <summary>
    /// Set the font of the text box.
    /// </summary>
    /// <param name="fontName">The font name or file name of the font.</param>
    /// <param name="fontIndex">The font index.</param>
    public abstract void setFontStyle (String fontName, int fontIndex);

    /// <summary>
    /// Set the font of the text box, with font index 0.
    /// </summary>
    /// <param name="fontName">The font name or file name of the font.</param>

    public void setFontStyle (String fontName) { setFontStyle(fontName, 0); }

    /// <summary>
    /// Set the font size of the text box.
    /// </summary>
    /// <param name="fontHeight">The font height.</param>
    /// <param name="fontWidth">The font width.</param>
    public abstract void setFontSize (double fontHeight, double fontWidth);

    /// <summary>
    /// Set the font size of the text box, with font width 0.
    /// </summary>
    /// <param name="fontHeight">The font height.</param>

    public void setFontSize (double fontHeight) { setFontSize(fontHeight, 0); }

    /// <summary>
    /// Set the font angle of the text box.
    /// </summary>
    /// <param name="fontAngle">The font angle in degrees.</param>
    /// <param name="useSoftwareFont">Whether the software font should be used.</param>
    public abstract void setFontAngle (double fontAngle, boolean useSoftwareFont);

    /// <summary>
    /// Set the font angle of the text box.
    /// </summary>
    /// <param name="fontAngle">The font angle in degrees.</param>

    public void setFontAngle (double fontAngle) { setFontAngle(fontAngle, false); }

    /// <summary>
    /// Set the font color of the text box.
    /// </summary>
    /// <param name="color">The text color.</param>
    public abstract void setFontColor (int color);

    /// <summary>
    /// Sets the margin size of the text box.
    /// </summary>
    /// <param name="left">The left margin in pixels.</param>
    /// <param name="right">The right margin in pixels.</param>
    /// <param name="top">The top margin in pixels.</param>
    /// <param name="bottom">The bottom margin in pixels.</param>
    public abstract void setMargin (int left, int right, int top, int bottom);

    /// <summary>
    /// Sets the margin size of the text box (same as setMargin).
    /// </summary>
    /// <param name="left">The left margin in pixels.</param>
    /// <param name="right">The right margin in pixels.</param>
    /// <param name="top">The top margin in pixels.</param>
    /// <param name="bottom">The bottom margin in pixels.</param>

    public void setMargin2 (int left, int right, int top, int bottom) { setMargin(left, right, top, bottom); }

    /// <summary>
    /// Sets the margins size of the text box.
    /// </summary>
    /// <param name="m">The margin size for all four sizes in pixels.</param>

    public void setMargin (int m) { setMargin(m, m, m, m); }

    /// <summary>
    /// Sets the text box width in pixels.
    /// </summary>
    /// <param name="width">The new width in pixels.</param>
    public abstract void setWidth (int width);

    /// <summary>
    /// Sets the text box height in pixels.
    /// </summary>
    /// <param name="height">The new height in pixels.</param>
    public abstract void setHeight (int height);

    /// <summary>
    /// Set the maximum text box width in pixels.
    /// </summary>
    /// <param name="maxWidth">The maximum text width in pixels.</param>
    public abstract void setMaxWidth (int maxWidth);

    /// <summary>
    /// Draws the text box at the given (x, y) coordinate.
    /// </summary>
    /// <param name="d">The drawing canvas.</param>
    /// <param name="x">The x coordinate.</param>
    /// <param name="y">The y coordinate.</param>
    abstract void drawAt (DrawArea d, int x, int y);

    /**
     * Draws with a (0, 0) offset, so subclasses implement only drawAt.
     */
    void draw (DrawArea d) { drawAt(d, 0, 0); }
}
