package RalriTia;

/**
 * <p>Represents a candlestick layer.</p>
 */
public class CandleStickLayer extends BaseBoxLayer
{

    //
    // Get the default value format
    //
    final String getValueFormat()
    { return "{open}\n{high}\n{low}\n{close}"; }

    //
    // Draws the candlesticks
    //
    final void drawItem(ItemPainter painter, int i,
                        int x)
    {
        // Data range for each stick
        DataSet ds0 = getDataSet(0);
        DataSet ds1 = getDataSet(1);
        // Data index 0 is high, 1 low, 2 open and 3 close, the same order as fieldNames.
        double high = getDataValue(0, i);
        double low = getDataValue(1, i);
        double open = getDataValue(2, i);
        double close = getDataValue(3, i);
        // With only one of open and close present, the body collapses to a flat line at that
        // value; with both missing no body is drawn.
        if (open == Chart.NoValue)
            open = close;
        if (close == Chart.NoValue)
            close = open;

        // The color for the candlestick
        drawArea.setPaletteEntry((open <= close ? ds0 : ds1).color, 0xffff0007);

        // Draw the stem, if there is one
        if (high != Chart.NoValue && low != Chart.NoValue)
        {
            int y1 = getYCoor(high, ds0.yAxis);
            int y2 = getYCoor(low, ds0.yAxis);
            // After this swap y1 >= y2 on a normal axis and y1 <= y2 on an inverted one.
            if ((y1 < y2) ^ inverted)
            {
                int t = y1;
                y1 = y2;
                y2 = t;
            }

            // Draw the stem
            painter.line(x, y1, x, y2, ds1.edgeColor, lineWidth);
        }

        // Draw the body, if there is one
        if (open != Chart.NoValue && close != Chart.NoValue)
        {
            // A body with a zero left or right extent has its edge drawn in the candle color
            // instead of the edge color.
            painter.rect(x - leftExtent, getYCoor(open, ds0.yAxis), x + rightExtent,
                    getYCoor(close, ds0.yAxis),
                    leftExtent != 0 && rightExtent != 0 ? ds0.edgeColor : 0xffff0007, 0xffff0007,
                    raisedEffect);
        }
    }

    //
    // Get the URL of a bar in the candle stick chart
    //
    final String getImageMapItemFormat()
    { return "x={x}&xLabel={xLabel}&high={high}&low={low}&open={open}&close={close}"; }

    /**
     * Order matches the data indices read in drawItem; tokens not listed fall through to the base
     * class.
     */
    private static final String[] fieldNames = { "high", "low", "open", "close" };

    //
    // Replace the field substitution pattern with values for the candle stick chart
    //
    final void replaceToken(AttributeSink sink, String token, int m, int i,
                            double v)
    {
        if (!appendMatchingLabel(sink, fieldNames, token, i))
            super.replaceToken(sink, token, m, i, v);
    }
}
