package RalriTia;

final class DateUtils
{
    static String appendQuery(String str, String arg)
    {
        if (MathUtils.isNullOrEmpty(str))
            return "";

        if (str.indexOf("{queryParam}") != -1)
        {
            if (arg != null)
                arg = arg.replace('&', '\u001e'); // record separator char

            return replaceAll(str, "{queryParam}", arg);
        }

        if (MathUtils.isNullOrEmpty(arg) || arg.equals(" "))
            return str;

        StringBuffer r = new StringBuffer(str);
        char t = arg.charAt(0);
        if ((t != '?') && (t != '&'))
            r.append((str.indexOf('?') != -1) ? '&' : '?');
        r.append(arg);
        return r.toString();
    }


    //
    // Replaces the default (and only "standard") format parameter element.  The
    // default element is "{default}".  We allow for zero or more than one default
    // element.
    //
    static String replaceDefault(String fmt, String def)
    {
        return MathUtils.isNullOrEmpty(fmt) ? def : replaceAll(fmt, "{default}", def);
    }


    //
    // Internal string utility
    //
    static String replaceAll(String str, String pat, String val)
    {
        if (str == null) return str;
        if (val == null) val = "";
        for (int i = 0; (i < str.length()) && ((i = str.indexOf(pat, i)) != -1); i += val.length())
            str = new StringBuffer(str).replace(i, i + pat.length(), val).toString();
        return str;
    }


    //
    // Get the coordinates of an elliptical arc
    //
    static int[] arcPoints(double rx, double ry, double rx2, double ry2,
        double a1, double a2)
    {
        //
        // The radii are enlarged by 3.5% before the arc is approximated by a
        // polygon.
        //
        rx *= 1.035;
        ry *= 1.035;
        rx2 *= 1.035;
        ry2 *= 1.035;

        // note: pi / 6 is 30 degrees
        double deltaAng = Math.PI / 6;

        //
        // The calculation of angle span assumes a1 < a2.
        //
        if (a2 < a1) a2 += 2 * Math.PI;

        // zero angle span - no arc
        if (a1 == a2)
            return null;

        //
        // Quantize the angle span into multiples of pi / 6 (30 degrees).
        //
        int numPt = (int)Math.max(1, Math.ceil((a2 - a1) / deltaAng - 0.05));

        // get the coordinates of the arc ellipse
        int[] arc;
        if ((rx2 > 0) && (ry2 > 0))
            arc = new int[(numPt + 1) * 4];
        else
        {
            // pie slice: the centre point (0, 0) is the extra point at the end
            arc = new int[(numPt + 1) * 2 + 2];
            arc[arc.length - 2] = 0;
            arc[arc.length - 1] = 0;
        }

        double ang;
        for (int i = 0; i <= numPt; ++i)
        {
            ang = a1 + deltaAng * i;
            if (ang > a2) ang = a2;
            int j = i * 2;

            double sinAng = Math.sin(ang);
            double cosAng = Math.cos(ang);

            arc[j] = (int)Math.round(sinAng * rx);
            arc[j + 1] = - (int)Math.round(cosAng * ry);

            if ((rx2 > 0) && (ry2 > 0))
            {
                j = arc.length - 2 - j;
                arc[j] = (int)Math.round(sinAng * rx2);
                arc[j + 1] = - (int)Math.round(cosAng * ry2);
            }
        }

        return arc;
    }


    //
    // Check for valid coordinates
    //
    private static boolean isValidCoords(int[] coor)
    {
        if ((coor == null) || (3 > coor.length))
            return false;
        int i = 0;
        while ((i < coor.length) && (coor[i] == 0))
            ++i;
        return (i != coor.length);
    }


    //
    // Append area coordinates to a StringBuffer
    //
    static boolean appendAreaCoords(StringBuffer str, int[] coor, int xOffset, int yOffset)
    {
        if (!isValidCoords(coor)) return false;

        if (3 == coor.length)
        {
            // circle
            str.append("shape=\"circle\" coords=\"");
            str.append(coor[0] + xOffset);
            str.append(',');
            str.append(coor[1] + yOffset);
            str.append(',');
            str.append(coor[2]);
            str.append('\"');
        }
        else if (4 == coor.length)
        {
            // rect
            str.append("shape=\"rect\" coords=\"");
            str.append(Math.min(coor[0], coor[2]) + xOffset);
            str.append(',');
            str.append(Math.min(coor[1], coor[3]) + yOffset);
            str.append(',');
            str.append(Math.max(coor[0], coor[2]) + xOffset);
            str.append(',');
            str.append(Math.max(coor[1], coor[3]) + yOffset);
            str.append('\"');
        }
        else
        {
            // poly
            str.append("shape=\"poly\" coords=\"");
            for(int i = 0; i < coor.length; i += 2)
            {
                str.append(coor[i] + xOffset);
                str.append(',');
                str.append(coor[i + 1] + yOffset);
                str.append(',');
            }
            str.deleteCharAt(str.length() - 1);
            str.append('\"');
        }

        return true;
    }


    //
    // Create an area coors from a set of coordinates.
    //
    static String areaCoords(int[] coor, int xOffset, int yOffset)
    {
        if (!isValidCoords(coor))
            return null;

        StringBuffer result = new StringBuffer();
        appendAreaCoords(result, coor, xOffset, yOffset);
        return result.toString();
    }


    //
    // Append area attributes to a StringBuffer
    //
    private static void appendAreaAttrs(StringBuffer buffer, String url, String attr)
    {
        if ((attr != null) && (attr.length() > 0))
            buffer.append(' ').append(attr);
        if ((url != null) && (url.length() > 0))
            buffer.append(" href=\"").append(url).append('\"');
        buffer.append(">\n");
    }


    //
    // Append area tag to a StringBuffer, in which coordinates has already
    // been appended in areaCoords.
    //
    static void appendAreaTag(StringBuffer buffer, String areaCoords, String url, String attr)
    {
        buffer.append("<area ").append(areaCoords);
        appendAreaAttrs(buffer, url, attr);
    }


    //
    // Append area tag to a StringBuffer
    //
    static void appendAreaElement(StringBuffer buffer, int[] coor, int xOffset, int yOffset,
        String url, String attr)
    {
        if (!isValidCoords(coor))
            return;

        buffer.append("<area ");
        appendAreaCoords(buffer, coor, xOffset, yOffset);
        appendAreaAttrs(buffer, url, attr);
    }


    //
    // Parse a string for a prefix and a trailing number at the end. If the prefix exists,
    // return the integer after the prefix.
    // If the string does not begin with the specified prefix, return -2
    // If the string ends after the prefix or there is non-digit after the prefix, return -1
    //
    static int parseTrailingNumber(String str, String prefix)
    {
        if (str.startsWith(prefix))
        {
            if (str.length() <= prefix.length())
                return -1;

            int result = 0;
            for(int i = prefix.length(); i < str.length(); ++i)
            {
                char ch = str.charAt(i);
                if ((ch < '0') || (ch > '9'))
                    return -1;
                result = result * 10 + ch - '0';
            }
            return result;
        }
        else
            return -2;
    }


    //
    // Normalize angle to 0 - 2pi
    //
    static double normalizeAngle(double ang)
    {
        return MathUtils.positiveMod(ang, 2 * Math.PI);
    }


    //
    // Return angle of mid-point of two angles.
    //
    static double midAngle(double a1, double a2)
    {
        if (a2 > a1)
            return (a1 + a2) / 2;
        else
            return normalizeAngle((a1 + a2) / 2 + Math.PI);
    }


    //
    // Checks if a1 is closer to the target, than a2
    //
    static boolean isAngleCloser(double target, double a1, double a2)
    {
        return normalizeAngle(a1 - target) < normalizeAngle(a2 - target);
    }


    //
    // Get the minimum and maximum allowed dates
    //
    final private static double minDate = new DateTime(1800, 1, 1).toEpochSeconds();
    final private static double maxDate = new DateTime(2200, 1, 1).toEpochSeconds();
    static boolean isWithinDateRange(double date)
    {
        return MathUtils.isBetweenDouble(minDate, date, maxDate);
    }

}
