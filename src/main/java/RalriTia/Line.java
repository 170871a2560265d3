package RalriTia;

/// <summary>
/// A straight line drawn on the chart.
/// </summary>
public class Line extends ZOrderedLayer
{
    private int x1, y1, x2, y2;
    private int color = Chart.LineColor;
    private int width = 1;

    /// <summary>
    /// Set the end points of the line.
    /// </summary>
    public void setPos(int x1, int y1, int x2, int y2)
    {
        this.x1 = x1;
        this.y1 = y1;
        this.x2 = x2;
        this.y2 = y2;
    }

    /// <summary>
    /// Set the color of the line.
    /// </summary>
    public void setColor(int color)
    {
        this.color = color;
    }

    /// <summary>
    /// Set the width of the line in pixels.
    /// </summary>
    public void setWidth(int width)
    {
        this.width = width;
    }

    final void draw2(DrawArea d)
    {
        d.line(x1, y1, x2, y2, color, width);
    }
}
