/*
 * Checks ArrayMath, which wraps a double array, chains element-wise operations and moving-window
 * transforms on it, and gives back the array through result() or a single statistic. Every case
 * builds a fresh ArrayMath, so no state is shared between tests. Chart.NoValue marks a missing
 * entry, and most assertions check whether it is kept, skipped or produced. Times are chart times
 * built by t(), which Chart.CTime converts from a calendar date.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.util.Date;
import java.util.GregorianCalendar;
import org.junit.Test;

public class ArrayMathTest
{
    private static final double NV = Chart.NoValue;

    /**
     * Month m is 1-based here and lowered by one for GregorianCalendar, which counts January as 0.
     */
    private static double t(int y, int m, int d, int h, int n)
    {
        return Chart.CTime(new GregorianCalendar(y, m - 1, d, h, n).getTime());
    }

    @Test
    public void arithmeticKeepsMissingValues()
    {
        // Element 2 stays missing through every step. Element 0 traces as 1+1-1 = 1, times 2 = 2,
        // halved = 1, plus 0.5 = 1.5.
        double[] r = new ArrayMath(new double[] {1, 2, NV, 4}).add(new double[] {1, 1, 1, 1}).sub(1)
            .mul(new double[] {2, 2, 2, 2}).div(2).add(0.5).result();
        assertArrayEquals(new double[] {1.5, 2.5, NV, 4.5}, r, 0);
        // 0/0 gives the given value, x/0 the missing value
        assertArrayEquals(new double[] {7, NV, 0.5}, new ArrayMath(new double[] {0, 5, 1})
            .financeDiv(new double[] {0, 0, 2}, 7).result(), 0);
    }

    @Test
    public void movingWindowsSkipMissingValues() throws Exception
    {
        assertArrayEquals(new double[] {NV, NV, 2, 3, 4},
            new ArrayMath(new double[] {1, 2, 3, 4, 5}).movAvg(3).result(), 1e-12);
        // The window takes the last n values that are not missing. At index 2 it averages 1 and 3
        // to 2, and at index 3 it averages 3 and 5 to 4. The missing input at index 1 stays
        // missing.
        assertArrayEquals(new double[] {NV, NV, 2, 4},
            new ArrayMath(new double[] {1, NV, 3, 5}).movAvg(2).result(), 1e-12);
        double[] v = {3, 1, 4, 1, 5};
        assertArrayEquals(new double[] {NV, 3, 4, 4, 5}, new ArrayMath(v).movMax(2).result(), 0);
        assertArrayEquals(new double[] {NV, 1, 1, 1, 1}, new ArrayMath(v).movMin(2).result(), 0);
        // Medians of {3,1,4}, {1,4,1} and {4,1,5} are 3, 1 and 4.
        assertArrayEquals(new double[] {NV, NV, 3, 1, 4}, new ArrayMath(v).movMed(3).result(), 0);
        // Population deviation of 1, 2, 3 around their mean of 2 is sqrt((1+0+1)/3).
        assertArrayEquals(new double[] {NV, NV, Math.sqrt(2 / 3.0)},
            new ArrayMath(new double[] {1, 2, 3}).movStdDev(3).result(), 1e-12);
        assertArrayEquals(new double[] {NV, 3, 5}, new ArrayMath(new double[] {1, 4, 9}).delta().result(), 0);
        // Each ratio is to the previous value: 4/1 = 4 and 9/4 = 2.25.
        assertArrayEquals(new double[] {NV, 4, 2.25}, new ArrayMath(new double[] {1, 4, 9}).rate().result(), 0);
        // Shifting by one place fills the vacated first place with the given 0.
        assertArrayEquals(new double[] {0, 1, 4}, new ArrayMath(new double[] {1, 4, 9}).shift(1, 0).result(), 0);
        // The running sum steps over the missing value, so the last place is 1+2 = 3.
        assertArrayEquals(new double[] {1, NV, 3}, new ArrayMath(new double[] {1, NV, 2}).acc().result(), 0);
        // movCorr, with and without x, leaves the places before the first full window missing
        assertArrayEquals(new double[] {NV, NV, 1, 18 / Math.sqrt(24 * 14)},
            new ArrayMath(new double[] {2, 4, 6, 8}).movCorr(3, new double[] {1, 2, 3, 5}).result(), 1e-12);
        // Without x the values are set against their positions, and 9, 5, 1 fall steadily, giving
        // -1.
        assertArrayEquals(new double[] {NV, -1, -1}, new ArrayMath(new double[] {9, 5, 1}).movCorr(2).result(), 1e-12);
    }

    @Test
    public void expAvgAndLowess()
    {
        // With weight 0.5 each result is half the new value plus half the previous result: 0.5*20
        // + 0.5*10 = 15, then 0.5*40 + 0.5*15 = 27.5. The missing value is skipped, not treated as
        // 0.
        assertArrayEquals(new double[] {10, NV, 15, 27.5},
            new ArrayMath(new double[] {10, NV, 20, 40}).expAvg(0.5).result(), 1e-12);
        // a local linear fit gives a straight line back, on even and uneven x
        double[] line = new double[10];
        for (int i = 0; i < line.length; ++i)
            line[i] = 3 * i + 2;
        assertArrayEquals(line, new ArrayMath(line).lowess().result(), 1e-9);
        double[] x = {0, 1, 3, 4, 7, 8, 10, 13};
        assertArrayEquals(new ArrayMath(x).mul(2).sub(1).result(),
            new ArrayMath(x).mul(2).sub(1).lowess(x, 0.5).result(), 1e-9);
        // tricube weights: at x=2 the neighbours at distance 1 weigh (7/8)^3, those at 2 weigh 0
        assertEquals(1372 / 599.0, new ArrayMath(new double[] {0, 4, 0, 4, 0}).lowess(1, 0).result()[2], 1e-12);
    }

    @Test
    public void selectStartOfMonthAndDayOnChartTimes()
    {
        // chart time counts seconds from 0001-01-01 on the local clock
        assertEquals(62135596800.0, new ArrayMath(new Date[] {
            new GregorianCalendar(1970, 0, 1).getTime()}).result()[0], 0);

        double[] days = {t(2021, 1, 30, 0, 0), t(2021, 1, 31, 0, 0), t(2021, 2, 1, 0, 0),
            t(2021, 2, 2, 0, 0), t(2021, 3, 1, 0, 0)};
        // Jan 30 is more than 5 days into its month, so it is no month start
        assertArrayEquals(new double[] {NV, NV, days[2], NV, days[4]},
            new ArrayMath(days).selectStartOfMonth().result(), 0);
        // With an argument of 2 only Feb 1 is kept out of the two month starts found above.
        assertArrayEquals(new double[] {NV, NV, days[2], NV, -NV},
            new ArrayMath(days).selectStartOfMonth(2).result(), 0);

        double[] hours = {t(2021, 1, 1, 1, 0), t(2021, 1, 1, 5, 0), t(2021, 1, 2, 0, 0), t(2021, 1, 2, 2, 0)};
        // The first point counts as a day start even at 1:00, and so does the first point of Jan
        // 2. Later points of the same day are cleared.
        assertArrayEquals(new double[] {hours[0], NV, hours[2], NV},
            new ArrayMath(hours).selectStartOfDay().result(), 0);

        // the axis filters: every second month start, and day starts with half a day of margin
        double[] months = {t(2021, 1, 1, 0, 0), t(2021, 2, 1, 0, 0), t(2021, 3, 1, 0, 0), t(2021, 4, 1, 0, 0)};
        assertArrayEquals(new double[] {months[0], NV, months[2], NV},
            Chart.getDataSetValues(Chart.StartOfMonthFilter(2), months), 0);
        double[] bars = {t(2021, 1, 4, 9, 30), t(2021, 1, 4, 15, 0), t(2021, 1, 5, 9, 30)};
        // The 9:30 bars open each day and are kept, while the 15:00 bar of the same day is
        // cleared.
        assertArrayEquals(new double[] {bars[0], NV, bars[2]},
            Chart.getDataSetValues(Chart.StartOfDayFilter(1, 0.5), bars), 0);
    }

    @Test
    public void resultsIgnoreMissingValues()
    {
        // Statistics skip the missing value, so they work on 3, 1, 4, 1, 5.
        ArrayMath m = new ArrayMath(new double[] {3, NV, 1, 4, 1, 5});
        assertEquals(5, m.max(), 0);
        assertEquals(1, m.min(), 0);
        assertEquals(14, m.sum(), 0);
        assertEquals(2.8, m.avg(), 1e-12);
        assertEquals(3, m.med(), 0);
        // Sorted 1, 1, 3, 4, 5: the 30th percentile lies at position 0.3*4 = 1.2, so it is 1 +
        // 0.2*(3-1) = 1.4.
        assertEquals(1.4, m.percentile(30), 1e-12);
        // Indexes count the missing place. The maximum 5 is at index 5, and the first of the two
        // 1s is at index 2.
        assertEquals(5, m.maxIndex());
        assertEquals(2, m.minIndex());
        // An even count averages the two middle values, 2 and 3.
        assertEquals(2.5, new ArrayMath(new double[] {4, 1, 3, 2}).med(), 0);
        // With no value present the maximum is -NV, and the average of an empty array is 0, not a
        // NaN.
        assertEquals(-NV, new ArrayMath(new double[] {NV}).max(), 0);
        assertEquals(0, new ArrayMath(new double[0]).avg(), 0);
    }
}
