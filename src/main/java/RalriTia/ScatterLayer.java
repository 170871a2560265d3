package RalriTia;

// / <summary>
// / A line layer that XYChart.addScatterLayer sets up with a line width of 0, so only the
// / symbols at the data points show unless setLineWidth gives the line a width.
// / </summary>
public class ScatterLayer extends LineLayer
{
    ScatterLayer()
    {
    }
}
