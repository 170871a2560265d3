package RalriTia;

/// <summary>
/// The Box class is the base of the boxes that are drawn on a chart.
/// </summary>
public abstract class Box extends ZOrderedLayer
{
    /// <summary>
    /// Set the position of the box.
    /// </summary>
    public abstract void setPos(int x, int y);

    /// <summary>
    /// Set the size of the box.
    /// </summary>
    public abstract void setSize(int width, int height);

    /// <summary>
    /// Set the background color, border color and raised effect of the box.
    /// </summary>
    public abstract void setBackground(int color, int edgeColor, int raisedEffect);

    /// <summary>
    /// Set the background color and border color of the box, with no raised effect.
    /// </summary>
    public void setBackground(int color, int edgeColor) { setBackground(color, edgeColor, 0); }

    /// <summary>
    /// Set the background color of the box. The border takes the same color (-1).
    /// </summary>
    public void setBackground(int color) { setBackground(color, -1, 0); }

    /// <summary>
    /// Get the width of the box in pixels.
    /// </summary>
    public abstract int getWidth();

    /// <summary>
    /// Get the height of the box in pixels.
    /// </summary>
    public abstract int getHeight();

    /// <summary>
    /// Get the image map coordinates of the box.
    /// </summary>
    public abstract String getImageCoor(int offsetX, int offsetY);

    abstract void draw(DrawArea d);

    // A box is drawn as a chart layer at its own position.
    void draw2(DrawArea d) { draw(d); }
}
