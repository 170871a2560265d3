package RalriTia;

/**
 * This class represents the layer in a chart that displays High-Low-Open-Close type of financial
 * data.
 */
public class HLOCLayer extends BaseBoxLayer
{
    private int colorMethod = 0;
    /**
     * This is close to -Double.MAX_VALUE, so under method 2 an item with no earlier close is
     * almost always up.
     */
    private double threshold = -1.7E308;
    private int upColor;
    private int downColor;

    /**
     * Set how to color each item in the HLOC chart. By default, the colors are determined by the
     * colors of the data sets that belong to this layer.
     *
     * @param[in] colorMethod1
     * The method to use to determine the color of an item.
     *
     * \code
     * colorMethod1 value  Description
     * ------------------  -----------
     * 0 (default)         The colors are determined by the colors of the data sets
     *                     that belong to this layer.
     *
     * 1                   If the open value is higher than the close value, the color
     *                     is \p downColor; otherwise the color is \p upColor.
     *
     * 2                   If the close value of the previous item (or \p threshold if
     *                     there is none) is higher than the close value, the color is
     *                     \p downColor; otherwise the color is \p upColor.
     * \endcode
     * @param[in] upColor1
     * The color to use for an item that is considered up.
     * @param[in] downColor1
     * The color to use for an item that is considered down.
     * @param[in] threshold1
     * The close value to compare with when there is no previous close value.
     */
    public void setColorMethod(int colorMethod1, int upColor1, int downColor1, double threshold1)
    {
        colorMethod = colorMethod1;
        upColor = upColor1;
        downColor = downColor1;
        threshold = threshold1;
    }

    /**
     * Set how to color each item in the HLOC chart. By default, the colors are determined by the
     * colors of the data sets that belong to this layer.
     *
     * @param[in] colorMethod1
     * The method to use to determine the color of an item. See the four-argument version.
     * @param[in] upColor1
     * The color to use for an item that is considered up.
     * @param[in] downColor1
     * The color to use for an item that is considered down.
     */
    public void setColorMethod(int colorMethod1, int upColor1, int downColor1)
    {
        // The default threshold matches the field's initial value.
        setColorMethod(colorMethod1, upColor1, downColor1, -1.7E308);
    }

    final void prepareDataSets()
    {
        // The main uses the color of the High dataset by default.
        if (dataSets.size() > 0)
        {
            // A color of -1 means no color was assigned, so the chart supplies an automatic color.
            int color = getDataSet(0).color;
            if (color == -1)
                color = chart.autoColor();
            setDefaultDataColor(color);
        }
        super.prepareDataSets();
    }

    final void drawItem(ItemPainter p, int dataIndex, int xCoor)
    {
        // get the data
        DataSet d0 = getDataSet(0);
        getDataSet(1);
        DataSet d2 = getDataSet(2);
        DataSet d3 = getDataSet(3);
        // Data set order is fixed: 0 high, 1 low, 2 open, 3 close.
        double highV = getDataValue(0, dataIndex);
        double lowV = getDataValue(1, dataIndex);
        double openV = getDataValue(2, dataIndex);
        double closeV = getDataValue(3, dataIndex);

        int color;
        switch (colorMethod)
        {
            case 1: {
                // Down if the open value is higher than the close value
                if ((openV == Chart.NoValue) || (closeV == Chart.NoValue))
                    color = upColor;
                else
                    color = (openV > closeV) ? downColor : upColor;
                break;
            }

            case 2: {
                if (closeV == Chart.NoValue)
                    color = upColor;
                else
                {
                    //
                    // Find the close value of the previous data item.
                    //
                    double preClose = threshold;
                    // This scans back past NoValue items to the nearest defined close, so the cost
                    // per item can be linear in dataIndex.
                    for (int i = dataIndex - 1; i >= 0; --i)
                    {
                        double v = getDataValue(3, i);
                        if (v != Chart.NoValue)
                        {
                            preClose = v;
                            break;
                        }
                    }

                    //
                    // The color is Down if the previous close value is higher, otherwise Up.
                    //
                    color = (preClose > closeV) ? downColor : upColor;
                }
                break;
            }

            default: {
                // Method 0 takes the color of the high data set.
                color = d0.color;
                break;
            }
        }

        // The lines below draw with this same palette entry, so they pick up the item color chosen
        // above.
        drawArea.setPaletteEntry(color, -65529);

        // Draw the main gap line if High and Low values are defined
        if ((highV != Chart.NoValue) && (lowV != Chart.NoValue))
        {
            int highY = getYCoor(highV, d0.yAxis);
            int lowY = getYCoor(lowV, d0.yAxis);
            // < binds tighter than ^, so this is (highY < lowY) XOR inverted. The endpoint order
            // therefore flips with inversion.
            if (highY < lowY ^ inverted)
            {
                // Exchange highY and lowY to ensure highY is always below lowY
                int temp = highY;
                highY = lowY;
                lowY = temp;
            }

            // Draw the main gap line
            p.line(xCoor, highY, xCoor, lowY, -65529, lineWidth);
        }

        // Draw the open tick if open value is defined
        if (openV != Chart.NoValue)
        {
            int openY = getYCoor(openV, d0.yAxis);
            // The open tick extends to one side of the bar and the close tick to the other. Both
            // switch sides when exactly one of inverted and x-axis reversal is set.
            int tickLeft = xCoor + ((inverted ^ chart.xAxis().isReversedRange()) ? rightExtent : -leftExtent);
            int tickRight = xCoor;
            if (tickLeft > tickRight ^ inverted)
            {
                int temp = tickLeft;
                tickLeft = tickRight;
                tickRight = temp;
            }
            // Under method 0 the open tick uses the open data set's color, not the item color.
            p.line(tickLeft, openY, tickRight, openY, (colorMethod == 0) ? d2.color :
                -65529, lineWidth);
        }

        // Draw the close tick if close value is defined
        if (closeV != Chart.NoValue)
        {
            int closeY = getYCoor(closeV, d0.yAxis);
            int tickLeft = xCoor;
            int tickRight = xCoor + ((inverted ^ chart.xAxis().isReversedRange()) ? -leftExtent : rightExtent);
            if (tickLeft > tickRight ^ inverted)
            {
                int temp = tickLeft;
                tickLeft = tickRight;
                tickRight = temp;
            }
            p.line(tickLeft, closeY, tickRight, closeY, (colorMethod == 0) ? d3.color :
                -65529, lineWidth);
        }
    }

    final String getImageMapItemFormat()
    {
        // Keys match itemNames and are resolved in replaceToken.
        return "x={x}&xLabel={xLabel}&high={high}&low={low}&open={open}&close={close}";
    }

    final String getValueFormat()
    {
        return "{open}\n{high}\n{low}\n{close}";
    }

    //
    // Image map handling for HLOC layer
    //
    private static final String[] itemNames = { "high", "low", "open", "close" };

    final void replaceToken(AttributeSink ts, String token, int dataSet, int dataItem, double value)
    {
        // The high, low, open and close tokens are handled here. All other tokens fall through to
        // the base layer.
        if (!appendMatchingLabel(ts, itemNames, token, dataItem))
            super.replaceToken(ts, token, dataSet, dataItem, value);
    }
}
