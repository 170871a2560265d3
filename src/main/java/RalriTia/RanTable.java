package RalriTia;

import java.util.Date;

//
// Utility classes
//

//
// The RanTable class is a table of double values where each cell is filled with a random number.
public class RanTable
{
    // Constructs a RanTable with the specified number of columns and rows.
    public RanTable(int seed, int noOfCols, int noOfRows)
    {
        // Treat negative number of rows and columns as zero
        int m = Math.max(0, noOfCols);
        // Columns hold zeros until a setCol, setDateCol or setHLOCCols call fills them.
        int n = Math.max(0, noOfRows);

        // Create a IsaacRandom with the specified seed
        generator = new IsaacRandom(seed);

        // Create and initialize the data columns
        columns = new double[m][];
        for(int i = 0; i < m; ++i)
            columns[i] = new double[n];
    }

    // Set a column to random numbers within the specified range.
    public void setCol(int noOfCol, double minValue, double maxValue)
    {
        // An out-of-range column index is ignored without notice. The same applies in the other
        // setters.
        if (!((noOfCol < 0) || (noOfCol >= columns.length))) {
            // minValue must be less or equal to maxValue
            if (minValue > maxValue) {
                double tmp = minValue;
                minValue = maxValue;
                maxValue = tmp;
            }

            double[] col = columns[noOfCol];
            // Each value is minValue plus a random value scaled by the span. The bounds are
            // swapped above, so the span is never negative.
            for(int n = 0; n < col.length; ++n)
                col[n] = generator.nextScaled(maxValue - minValue) + minValue;
        }
    }

    // Set a column to a random walk starting at startValue, with each step within the specified
    // range and each value clipped to minValue and maxValue.
    public void setCol(int noOfCol, double startValue, double fromValue, double toValue,
        double minValue, double maxValue)
    {
        if (!((noOfCol < 0) || (noOfCol >= columns.length))) {
            // fromValue must be less or equal to toValue
            if (fromValue > toValue) {
                double tmp = toValue;
                toValue = fromValue;
                fromValue = tmp;
            }

            double[] col = columns[noOfCol];
            for(int n = 0; n < col.length; ++n) {
                // The first entry is startValue itself, even if it lies outside the clipping
                // limits. Each later entry is a random step from the one before.
                col[n] = startValue;
                startValue = randomInRange(startValue, fromValue, toValue, minValue, maxValue);
            }
        }
    }

    // Same as setCol with no upper clipping limit
    public void setCol(int noOfCol, double startValue, double fromValue, double toValue,
        double minValue)
    {
        // 1E308 acts as an effectively unbounded limit.
        setCol(noOfCol, startValue, fromValue, toValue, minValue, 1E308);
    }

    // Same as setCol with no clipping limits
    public void setCol(int noOfCol, double startValue, double fromValue, double toValue)
    {
        setCol(noOfCol, startValue, fromValue, toValue, -1E308, 1E308);
    }

    // Same as setCol
    public void setCol2(int noOfCol, double startValue, double fromValue, double toValue,
        double minValue, double maxValue)
    {
        setCol(noOfCol, startValue, fromValue, toValue, minValue, maxValue);
    }

    // Same as setCol
    public void setCol2(int noOfCol, double startValue, double fromValue, double toValue,
        double minValue)
    {
        setCol(noOfCol, startValue, fromValue, toValue, minValue);
    }

    // Same as setCol
    public void setCol2(int noOfCol, double startValue, double fromValue, double toValue)
    {
        setCol(noOfCol, startValue, fromValue, toValue);
    }

    // Set a column to random dates.
    public void setDateCol(int noOfCol, double startDate, double stepValue, boolean weekDayOnly)
    {
        if (!((noOfCol < 0) || (noOfCol >= columns.length))) {
            // Interpret the stepValue as (y, m, d, h, n, s)
            long stepValueI = Math.round(stepValue);
            boolean stepValueIsPositive = stepValueI >= 0;
            // The sign is kept apart so every field is non-negative. The direction comes from
            // choosing add or subtract.
            stepValueI = stepValueI >= 0 ? stepValueI : -stepValueI;
            // The step is in seconds, with 30-day months and 12-month years. Example: 90061 gives
            // 0 years, 0 months, 1 day, 1 hour, 1 minute and 1 second.
            int y = (int)((stepValueI / 60) / 60 / 24 / 30 / 12);
            int m = (int)((stepValueI / 60) / 60 / 24 / 30 % 12);
            int d = (int)((stepValueI / 60) / 60 / 24 % 30);
            int h = (int)((stepValueI / 60) / 60 % 24);
            int n = (int)((stepValueI / 60) % 60);
            int s = (int)(stepValueI % 60);

            // Calculate the dates values
            double[] col = columns[noOfCol];
            DateTime dateCursor = new DateTime(Math.round(startDate));
            // i advances only once a usable date is reached. The first entry is always startDate,
            // even on a skipped weekday.
            for(int i = 0; i < col.length;) {
                col[i] = dateCursor.toEpochSeconds();
                // Advance the date by the step until a usable (weekday only) date is reached
                while (true) {
                    if (stepValueIsPositive)
                        dateCursor.addFields(y, m, d, h, n, s);
                    else
                        dateCursor.subtractFields(y, m, d, h, n, s);
                    // With weekDayOnly set, dates whose getWeekday is 0 or 6 are stepped over.
                    if (!weekDayOnly || ((dateCursor.getWeekday() != 0) && (dateCursor.getWeekday() != 6))) {
                        ++i;
                        break;
                    }
                }
            }
        }
    }

    // Same as setDateCol with weekDayOnly = false
    public void setDateCol(int noOfCol, double startDate, double stepValue)
    {
        setDateCol(noOfCol, startDate, stepValue, false);
    }

    // Same as setDateCol
    public void setDateCol(int noOfCol, Date startDate, double stepValue, boolean weekDayOnly)
    {
        setDateCol(noOfCol, Chart.CTime(startDate), stepValue, weekDayOnly);
    }

    // Same as setDateCol
    public void setDateCol(int noOfCol, Date startDate, double stepValue)
    {
        setDateCol(noOfCol, startDate, stepValue, false);
    }

    // Set four columns to random High-Low-Open-Close values.
    public void setHLOCCols(int hlocCol, double lastClose, double fromValue, double toValue,
        double minValue, double maxValue)
    {
        // Four consecutive columns are needed: hlocCol holds high, +1 low, +2 open and +3 close.
        if (!((hlocCol < 0) || (hlocCol > columns.length - 4))) {
            // fromValue must be less or equal to toValue
            if (fromValue > toValue) {
                double tmp = toValue;
                toValue = fromValue;
                fromValue = tmp;
            }

            for(int n = 0; n < columns[hlocCol].length; ++n) {
                // Open and close are dependent on the previous close, and clipped to the
                // specified data range using Y-clipping
                columns[hlocCol + 2][n] = lastClose;
                // Close is a step from open. The next open is another step from this close, so
                // open usually differs from the previous close.
                double close = randomInRange(lastClose, fromValue, toValue, minValue, maxValue);
                columns[hlocCol + 3][n] = close;
                lastClose = randomInRange(close, fromValue, toValue, minValue, maxValue);

                // High and Low values are dependent on open and close, and clipped to
                // the specified data range using Y-clipping
                columns[hlocCol][n] = randomInRange(Math.max(columns[hlocCol + 2][n],
                    columns[hlocCol + 3][n]), 0, toValue, minValue, maxValue);
                // With fromValue <= 0 <= toValue, high steps up from the larger of open and close,
                // and low steps down from the smaller, before clipping.
                columns[hlocCol + 1][n] = randomInRange(Math.min(columns[hlocCol + 2][n],
                    columns[hlocCol + 3][n]), fromValue, 0, minValue, maxValue);
            }
        }
    }

    // Same as setHLOCCols with no upper clipping limit
    public void setHLOCCols(int hlocCol, double lastClose, double fromValue, double toValue,
        double minValue)
    {
        setHLOCCols(hlocCol, lastClose, fromValue, toValue, minValue, 1E308);
    }

    // Same as setHLOCCols with values clipped to be non-negative
    public void setHLOCCols(int hlocCol, double lastClose, double fromValue, double toValue)
    {
        // A lower clipping limit of 0 keeps all four prices non-negative.
        setHLOCCols(hlocCol, lastClose, fromValue, toValue, 0, 1E308);
    }

    // Get a column from the table
    public double[] getCol(int noOfCol)
    {
        // The table's own array is returned, so changes to it alter the table. An invalid index
        // gives a fresh empty array.
        return ((noOfCol < 0) || (noOfCol >= columns.length)) ? new double[0] : columns[noOfCol];
    }

    //
    // Data
    //
    private IsaacRandom generator;
    private double[][] columns;

    //
    // Generate a random number in the given range and within other clipping range. Will try up to
    // 10 times to generate a number that satisfy the clipping range, and will use the clipping
    // range limit if it cannot do so.
    private double randomInRange(double expectedVal, double fromRange, double toRange,
        double minVal, double maxVal)
    {
        double newVal = 0;
        // Try up to 10 times
        for(int i = 0; i < 10; ++i) {
            // Generate a random value within the range
            newVal = expectedVal + generator.nextScaled(toRange - fromRange) + fromRange;
            // If meets the clipping range, then return this value.
            if ((newVal >= minVal) && (newVal <= maxVal))
                return newVal;
        }
        // If cannot generate a value meets the clipping range, return the clipping range limit
        if (newVal < minVal)
            return minVal;
        else if (newVal > maxVal)
            return maxVal;
        else
            return newVal;
    }
}
