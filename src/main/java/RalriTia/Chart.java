package RalriTia;

import java.util.Date;
import java.util.TimeZone;

//
// Chart - the constants and static functions shared by all chart classes.
//
public final class Chart
{
    private Chart() {}

    // The missing value.
    public static final double NoValue = 1.7E308;

    // The transparent color.
    public static final int Transparent = 0xff000000;

    // Alignments: 1-3 bottom, 4-6 middle and 7-9 top rows, each ordered left, centre, right.
    public static final int BottomLeft = 1;
    public static final int BottomCenter = 2;
    public static final int BottomRight = 3;
    public static final int Left = 4;
    public static final int Center = 5;
    public static final int Right = 6;
    public static final int TopLeft = 7;
    public static final int TopCenter = 8;
    public static final int TopRight = 9;

    // Palette entry 1, the default line color.
    public static final int LineColor = 0xffff0001;

    // Image formats. WMP is WBMP.
    public static final int PNG = 0;
    public static final int GIF = 1;
    public static final int JPG = 2;
    public static final int WMP = 3;
    public static final int BMP = 4;

    // Text anti-alias mode: 0 = off, 1 = on, 2 = automatic (on for text at multiples of 90 degrees).
    public static final int AutoAntiAlias = 2;

    // Entry 0 background, 1 line, 2 text, 3-6 spare, 7 the current data color, and from 8 on the
    // colors handed out by BaseChart.autoColor.
    public static final int[] defaultPalette = {
        0xffffff, 0x000000, 0x000000, 0x808080, 0xc0c0c0, 0xe0e0e0, 0x404040, 0x000000,
        0xff3333, 0x33cc33, 0x3366ff, 0xffcc00, 0xcc33cc, 0x33cccc, 0xff9933, 0x999999,
        0x993333, 0x336633, 0x333399, 0x999933, 0x663399, 0x339999, 0xcc6600, 0x666666,
        0xff9999, 0x99ff99, 0x9999ff, 0xffff66, 0xff99ff, 0x99ffff, 0xffcc99, 0xcccccc
    };

    // Second 0 of chart time is 0001-01-01 00:00:00; this is 1970-01-01.
    private static final long unixEpoch = new DateTime(1970, 1, 1).toEpochSeconds();

    // Convert a Date to chart time (local wall clock time in seconds from 0001-01-01).
    public static double CTime(Date d)
    {
        long t = d.getTime();
        return (t + TimeZone.getDefault().getOffset(t)) / 1000.0 + unixEpoch;
    }

    public static double[] CTime(Date[] d)
    {
        if (d == null)
            return null;
        double[] ret = new double[d.length];
        for (int i = 0; i < d.length; ++i)
            ret[i] = (d[i] == null) ? NoValue : CTime(d[i]);
        return ret;
    }

    //
    // Date filters for Axis.setMultiFormat. The id carries the period (bits 28-29), the margin in
    // thousandths of the period (bits 16-25) and the step (bits 0-15), under the marker bit 30.
    //
    private static int dateFilter(int period, int step, double margin)
    {
        return 0x40000000 | (period << 28) | (MathUtils.clampInt(0, (int)Math.round(margin * 1000),
            1000) << 16) | MathUtils.clampInt(1, step, 0xffff);
    }

    public static int StartOfYearFilter() { return dateFilter(0, 1, 1 / 6.0); }
    public static int StartOfMonthFilter() { return StartOfMonthFilter(1); }
    public static int StartOfMonthFilter(int labelStep) { return dateFilter(1, labelStep, 1 / 6.0); }
    public static int StartOfDayFilter(int labelStep, double initialMargin) { return dateFilter(2, labelStep, initialMargin); }
    public static int StartOfHourFilter(int labelStep, double initialMargin) { return dateFilter(3, labelStep, initialMargin); }

    // The positions that pass the filter keep their value, the others become NoValue. An id that
    // is no filter gives null, which means all positions.
    public static double[] getDataSetValues(int id, double[] pos)
    {
        if ((id & 0xc0000000) != 0x40000000)
            return null;
        int step = id & 0xffff;
        int period = (id >> 28) & 3;
        // Periods of 360, 30, 1 and 1/24 days, so a margin of 1/6 gives 60 days for years and 5
        // days for months.
        double offset = ((id >> 16) & 0x3ff) / 1000.0 * new int[] {31104000, 2592000, 86400, 3600}[period];
        ArrayMath m = new ArrayMath(pos);
        switch (period)
        {
            case 0: m.selectStartOfYear(step, offset); break;
            case 1: m.selectStartOfMonth(step, offset); break;
            case 2: m.selectStartOfDay(step, offset); break;
            default: m.selectStartOfHour(step, offset); break;
        }
        double[] ret = m.result();
        // starts skipped by the step are dropped too
        for (int i = 0; i < ret.length; ++i)
            if (ret[i] == -NoValue)
                ret[i] = NoValue;
        return ret;
    }

    // Symbol polygons in 0..1000 units, x from -500 to 500 and y up from the bottom center.
    // Symbol 7 is the circle, 8 the cross and 9 the diagonal cross; these are not polygons.
    private static final int[][] symbols = {
        null,
        {-500, 0, 500, 0, 500, 1000, -500, 1000},   // 1 square
        {0, 0, 500, 500, 0, 1000, -500, 500},       // 2 diamond
        {-500, 0, 500, 0, 0, 1000},                 // 3 triangle
        {-500, 0, 500, 500, -500, 1000},            // 4 right triangle
        {500, 0, -500, 500, 500, 1000},             // 5 left triangle
        {-500, 1000, 500, 1000, 0, 0}               // 6 inverted triangle
    };

    public static int[] getSymbolPolygon(int type)
    {
        return ((type < 0) || (type >= symbols.length)) ? null : symbols[type];
    }

    // Built-in bar shapes share the symbol ids. The circle is the shaded cylinder, any other id
    // without a polygon gives null, which leaves the plain bar.
    public static int[] getBarShape(int shape)
    {
        return (shape == 7) ? new int[] {0} : getSymbolPolygon(shape);
    }

    private static int uniqueId = 0;

    public static synchronized int getUniqueId()
    {
        return ++uniqueId;
    }

    // There is no licence key, so this is never licensed.
    public static boolean isLicensed()
    {
        return false;
    }
}
