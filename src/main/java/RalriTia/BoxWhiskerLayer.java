package RalriTia;

/**
 * <p>Represents a box-whisker layer. Its data sets are, in order, the first quartile, the third
 * quartile, the median, the minimum and the maximum.</p>
 */
public class BoxWhiskerLayer extends BaseBoxLayer
{
    private int[] boxColors = null;
    private String[] boxNames = null;
    /**
     * Stays -1 until setWhiskerBrightness is called. While it is -1, whiskers and medians use the
     * color of data set 1.
     */
    private double whiskerBrightness = -1;

    /**
     * Sets the fill colors of the boxes, used in turn by the items, and the legend names of those
     * colors. Either may be null.
     */
    public void setBoxColors(int[] colors, String[] names)
    {
        boxColors = colors;
        boxNames = names;
    }

    /**
     * Draws the whiskers and medians in the box color at this brightness (1 keeps the color).
     */
    public void setWhiskerBrightness(double brightness)
    {
        whiskerBrightness = brightness;
    }

    //
    // All data sets take the color of the first quartile data set by default.
    //
    final void prepareDataSets()
    {
        if (dataSets.size() > 0)
        {
            int color = getDataSet(0).color;
            if (color == -1)
                color = chart.autoColor();
            setDefaultDataColor(color);
        }
        super.prepareDataSets();
    }

    //
    // One legend entry for each named box color, in addition to the named data sets.
    //
    void addLegendEntries()
    {
        super.addLegendEntries();
        if ((boxColors != null) && (boxNames != null))
            for (int i = 0; i < Math.min(boxColors.length, boxNames.length); ++i)
                if (!MathUtils.isNullOrEmpty(boxNames[i]))
                    chart.getLegend().addKey(boxNames[i], boxColors[i]);
    }

    //
    // Draws one box with its whiskers and median
    //
    final void drawItem(ItemPainter painter, int i, int x)
    {
        DataSet ds0 = getDataSet(0);
        double q1 = getDataValue(0, i);
        double q3 = getDataValue(1, i);
        double med = getDataValue(2, i);
        double min = getDataValue(3, i);
        double max = getDataValue(4, i);

        int boxColor = ((boxColors != null) && (boxColors.length > 0)) ?
            boxColors[i % boxColors.length] : ds0.color;
        drawArea.setPaletteEntry(boxColor, 0xffff0007);
        int whiskerColor = (whiskerBrightness < 0) ? getDataSet(1).color :
            drawArea.brightnessColor(boxColor, whiskerBrightness);

        // The whiskers run from the box to the minimum and the maximum, with a cap half the box
        // width at each end.
        int capLeft = x - leftExtent / 2;
        int capRight = x + rightExtent / 2;
        if (min != Chart.NoValue)
        {
            int y = getYCoor(min, ds0.yAxis);
            double end = (q1 != Chart.NoValue) ? q1 : ((q3 != Chart.NoValue) ? q3 : max);
            if (end != Chart.NoValue)
                painter.line(x, y, x, getYCoor(end, ds0.yAxis), whiskerColor, lineWidth);
            painter.line(capLeft, y, capRight, y, whiskerColor, lineWidth);
        }
        if (max != Chart.NoValue)
        {
            int y = getYCoor(max, ds0.yAxis);
            double end = (q3 != Chart.NoValue) ? q3 : ((q1 != Chart.NoValue) ? q1 : min);
            if (end != Chart.NoValue)
                painter.line(x, y, x, getYCoor(end, ds0.yAxis), whiskerColor, lineWidth);
            painter.line(capLeft, y, capRight, y, whiskerColor, lineWidth);
        }

        // The box spans the two quartiles.
        if ((q1 != Chart.NoValue) && (q3 != Chart.NoValue))
            painter.rect(x - leftExtent, getYCoor(q1, ds0.yAxis), x + rightExtent,
                getYCoor(q3, ds0.yAxis), ds0.edgeColor, 0xffff0007, raisedEffect);

        if (med != Chart.NoValue)
        {
            int y = getYCoor(med, ds0.yAxis);
            painter.line(x - leftExtent, y, x + rightExtent, y, whiskerColor, lineWidth);
        }
    }

    //
    // Get the URL of a box in the box-whisker chart
    //
    final String getImageMapItemFormat()
    { return "x={x}&xLabel={xLabel}&min={min}&q1={q1}&med={med}&q3={q3}&max={max}"; }

    //
    // Get the default value format
    //
    final String getValueFormat()
    { return "{max}\n{q3}\n{med}\n{q1}\n{min}"; }

    /**
     * Order matches the data sets; tokens not listed fall through to the base class.
     */
    private static final String[] fieldNames = { "q1", "q3", "med", "min", "max" };

    //
    // Replace the field substitution pattern with values for the box-whisker chart
    //
    final void replaceToken(AttributeSink sink, String token, int m, int i, double v)
    {
        if (!appendMatchingLabel(sink, fieldNames, token, i))
            super.replaceToken(sink, token, m, i, v);
    }
}
