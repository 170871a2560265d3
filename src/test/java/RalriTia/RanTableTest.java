/*
 * Builds a seeded random table and checks each kind of column: column 0 stays within its bounds,
 * column 1 walks in bounded steps, columns 2 to 5 hold consistent high, low, open and close
 * values, and column 6 holds weekday dates. It then checks that a seed repeats its table and that
 * date steps follow calendar fields.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.util.GregorianCalendar;
import org.junit.Test;

public class RanTableTest
{
    private static double day(int y, int m, int d)
    {
        // GregorianCalendar months are zero-based, so m - 1 maps a 1-based month to the field
        // value before Chart.CTime converts the date for comparison with table cells.
        return Chart.CTime(new GregorianCalendar(y, m - 1, d).getTime());
    }

    private static RanTable table(int seed)
    {
        RanTable r = new RanTable(seed, 7, 30);
        r.setCol(0, 50, 10);
        r.setCol(1, 100, -5, 5);
        // Fills four columns, 2 through 5, read back below as high, low, open and close.
        r.setHLOCCols(2, 100, -5, 5);
        // With a one-day step and true, the dates asserted below skip Saturdays and Sundays.
        r.setDateCol(6, new GregorianCalendar(2021, 0, 1).getTime(), 86400, true);
        return r;
    }

    @Test
    public void seededTableWithRandomDateAndHlocColumns()
    {
        RanTable r = table(9);
        double[] c0 = r.getCol(0);
        assertEquals(30, c0.length);
        for (double v : c0)
            assertTrue(v >= 10 && v <= 50);
        // a random walk from 100 with steps of -5..5
        double[] walk = r.getCol(1);
        assertEquals(100, walk[0], 0);
        for (int i = 1; i < walk.length; ++i)
            assertTrue(Math.abs(walk[i] - walk[i - 1]) <= 5);

        double[] high = r.getCol(2), low = r.getCol(3), open = r.getCol(4), close = r.getCol(5);
        assertEquals(100, open[0], 0);
        for (int i = 0; i < high.length; ++i)
        {
            assertTrue(high[i] >= Math.max(open[i], close[i]) && low[i] <= Math.min(open[i], close[i]));
            assertTrue(low[i] >= 0 && Math.abs(close[i] - open[i]) <= 5);
        }

        // 2021-01-01 is a Friday; weekends are stepped over
        double[] dates = r.getCol(6);
        double[] expected = {day(2021, 1, 1), day(2021, 1, 4), day(2021, 1, 5), day(2021, 1, 6),
            day(2021, 1, 7), day(2021, 1, 8), day(2021, 1, 11)};
        for (int i = 0; i < expected.length; ++i)
            assertEquals(expected[i], dates[i], 0);

        // the same seed gives the same table, another seed another one
        RanTable same = table(9), other = table(10);
        for (int c = 0; c < 6; ++c)
            assertArrayEquals(r.getCol(c), same.getCol(c), 0);
        assertFalse(java.util.Arrays.equals(c0, other.getCol(0)));
        // Column 7 lies past the seven columns created, and reading it yields an empty array.
        assertEquals(0, r.getCol(7).length);
    }

    @Test
    public void dateStepsAreCalendarFields()
    {
        // 30 days count as a month: Jan 31 + 1 month is Feb 31, which rolls over to Mar 3
        RanTable r = new RanTable(1, 1, 3);
        r.setDateCol(0, day(2021, 1, 31), 30 * 86400);
        assertArrayEquals(new double[] {day(2021, 1, 31), day(2021, 3, 3), day(2021, 4, 3)}, r.getCol(0), 0);
        r.setDateCol(0, day(2021, 3, 3), -30 * 86400);
        assertArrayEquals(new double[] {day(2021, 3, 3), day(2021, 2, 3), day(2021, 1, 3)}, r.getCol(0), 0);
    }
}
