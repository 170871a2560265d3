package RalriTia;

/// <summary>
/// A PatternFormatter formats a number or date into a string using a format specifier.
/// </summary>
final class PatternFormatter
{
    private static final String[] amPmNames = {"am", "pm"};
    private static final String[] weekdayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep",
        "Oct", "Nov", "Dec"};


    //
    // Utility function to copy a string array into a new array of the given size, replacing nulls and
    // missing entries with empty strings.
    //
    private static String[] padArray(String[] arr, int size)
    {
        // Every slot starts as "" so the result always has exactly size entries; formatDate
        // indexes month, weekday and am/pm names with no bounds or null checks.
        String[] ret = new String[size];
        for (int i = 0; i < ret.length; ++i)
            ret[i] = "";

        if (null != arr)
        {
            // Entries beyond size are dropped and null entries become "", so a short or null input
            // still gives a full-length array.
            for (int i = 0; i < Math.min(ret.length, arr.length); ++i)
                ret[i] = (null == arr[i]) ? "" : arr[i];
        }

        return ret;
    }

    // Helper to scan if the date pattern contains an unquoted am/pm marker
    private static boolean hasAmPmMarker(String pattern)
    {
        // Uses the same escape and quote rules as formatDate, so an 'a' after a backslash or
        // inside quotes does not switch the hour to 12-hour form.
        char stringQuote = 0;
        for (int i = 0; i < pattern.length(); )
        {
            char ch = pattern.charAt(i++);
            if (ch == '\\') // escape char \
                i++;
            else if (0 != stringQuote)
            {
                if (ch == stringQuote)
                    stringQuote = 0;
            }
            else if (ch == '\'' || ch == '\"')
                stringQuote = ch; // start quote
            else if (ch == 'a')
                return true;
        }

        return false;
    }

    // Skip over a run of consecutive ch characters, up to limit characters. Return pos after skip
    private static int skipRun(String pattern, char ch, int pos, int limit)
    {
        // The limit is exclusive and clamped to the pattern length, so callers may pass pos + 2 or
        // pos + 3 past the end.
        if (limit > pattern.length())
            limit = pattern.length();
        int i = pos;
        // Returns pos unchanged if the char at pos differs; callers subtract pos to get how many
        // extra repeats follow the first char.
        for (; (i < limit) && (pattern.charAt(i) == ch); ++i) ;
        return i;
    }

    // Append a field value to output, padded to 2 digits if the pattern char is doubled. Return pos after
    // the consumed pattern chars.
    private static int appendPadded(StringBuffer output, int fieldValue, String pattern, int pos, char ch)
    {
        // Only one extra char is consumed. For day 5, "d" gives "5", "dd" gives "05", and "ddd"
        // gives "055" because the third 'd' starts a new field.
        if ((pos < pattern.length()) && (pattern.charAt(pos) == ch))
        {
            output.append(MathUtils.formatLongPadded(fieldValue, 2));
            return pos + 1;
        }
        else
        {
            output.append(MathUtils.longToString(fieldValue));
            return pos;
        }
    }


    /// <summary>
    /// Format a date given a date-time value and a date format.
    /// </summary>
    private String formatDate(String pattern, double timeStamp)
    {
        // 1.7E308 is the no-value marker
        if (MathUtils.isNullOrEmpty(pattern) || timeStamp == Chart.NoValue)
            return null;

        StringBuffer output = new StringBuffer();
        // The timestamp is truncated toward zero to a long before building the DateTime.
        DateTime dt = new DateTime((long)timeStamp);
        int pos = 0;
        char stringQuote = 0;
        // With an unquoted 'a' anywhere in the pattern, hours become 12-hour: 0 -> 12, 12 -> 12,
        // 13 -> 1. Otherwise 'h' prints the 24-hour value.
        int h12 = hasAmPmMarker(pattern) ? (((dt.getHour() + 11) % 12) + 1) : dt.getHour();

        while (pos < pattern.length())
        {
            char ch = pattern.charAt(pos++);
            if (ch == '\\') // escape char
            {
                // A trailing backslash with nothing after it is dropped.
                if (pos >= pattern.length())
                    continue;
                output.append(pattern.charAt(pos++));
            }
            else if (0 != stringQuote)
            {
                // Only the same quote char closes the quote. An unterminated quote copies the rest
                // of the pattern literally.
                if (ch == stringQuote)
                    stringQuote = 0;
                else
                    output.append(ch);
            }
            else switch (ch)
            {
                case '\'':
                case '\"':
                    stringQuote = ch; //start quote
                    break;
                // 'M' runs of up to three print that many letters of the upper-cased month name,
                // for example "MMM" -> "SEP". A fourth 'M' starts a new field.
                case 'M':
                {
                    // short month names in upper cases
                    int runLength = skipRun(pattern, 'M', pos, pos + 2) - pos;
                    // The month is used as a 1-based index into a 12-entry table.
                    String name = getMonthNames()[dt.getMonth() - 1].toUpperCase();
                    output.append(name.substring(0, Math.min(name.length(), runLength + 1)));
                    pos += runLength;
                }
                    break;
                case 'a': // am/pm marker
                    // Uses the raw 24-hour value, so hours 0 to 11 give the first name and 12 to
                    // 23 the second.
                    output.append(getAmPmNames()[(dt.getHour() < 12) ? 0 : 1]);
                    break;
                case 'm':
                {
                    int runLength = skipRun(pattern, 'm', pos, pos + 2) - pos;
                    // "m" is the month number, "mm" the two-digit month, "mmm" the month name
                    // unchanged in case. Minutes use 'n' because 'm' means month.
                    if (runLength == 0)
                        output.append(MathUtils.longToString(dt.getMonth()));
                    else if (runLength == 1)
                        output.append(MathUtils.formatLongPadded(dt.getMonth(), 2));
                    else if (runLength == 2)
                        output.append(getMonthNames()[dt.getMonth() - 1]);
                    pos += runLength;
                }
                    break;
                case 'd':
                    pos = appendPadded(output, dt.getDay(), pattern, pos, 'd');
                    break;
                case 'y':
                {
                    // "y" gives the full year. Longer runs keep the last runLength + 1 digits,
                    // zero padded: 2024 with "yy" is 2024 % 100 = 24 -> "24", and with "yyy" it is
                    // "024".
                    int runLength = skipRun(pattern, 'y', pos, pos + 3) - pos;
                    output.append((runLength == 0) ? MathUtils.longToString(dt.getYear()) :
                        MathUtils.formatLongPadded(dt.getYear() %
                            (int)Math.round(Math.pow(10, runLength + 1)), runLength + 1));
                    pos += runLength;
                }
                    break;
                case 'h':
                    pos = appendPadded(output, h12, pattern, pos, 'h');
                    break;
                case 'n':
                    pos = appendPadded(output, dt.getMinute(), pattern, pos, 'n');
                    break;
                case 's':
                    pos = appendPadded(output, dt.getSecond(), pattern, pos, 's');
                    break;
                case 'w':
                    // The weekday is an index into a 7-entry table; index 0 is "Sun" in the
                    // default table.
                    output.append(getWeekdayNames()[dt.getWeekday()]);
                    break;
                // Any other char, including capital letters other than M, is copied as is.
                default: //literal char
                    output.append(ch);
                    break;
            }
        }

        return output.toString();
    }


    /// <summary>
    /// Formats a number to a string with the given format.
    /// </summary>
    private String formatNumber(String oformat, double value)
    {
        // 1.7E308 is the no-value marker
        if (value == Chart.NoValue)
            return null;

        // ------------------------------------------------------------------------------------------------
        // Parse format string
        // ------------------------------------------------------------------------------------------------

        String format = oformat;
        int pos = 0;
        // -1 means no digit count was given; trailing zeros are then suppressed and at most 6
        // decimals are shown.
        int decimals = -1;
        int expChar = 0;
        int exponent = 0;
        char thouSep = getThousandsSep();
        char decimalPoint = getDecimalPoint();
        char negativeSign = getNegativeSign();

        // Format grammar: an optional e/E/g/G, then a decimal digit count, then up to three chars
        // for the thousands separator, decimal point and negative sign. '~' means none. For
        // example "2,." gives 2 decimals, ',' grouping and '.' as the decimal point.
        if (!MathUtils.isNullOrEmpty(format))
        {
            char ch = format.charAt(0);
            if ((0 <= "eEgG".indexOf(ch)))
            {
                expChar = ch;
                // A format of just "e" is cleared, so no separator chars are read from it.
                if (++pos >= format.length())
                    format = "";
                else
                    ch = format.charAt(pos);
            }

            // Parse the digit count
            if ((ch >= '0') && (ch <= '9'))
            {
                decimals = 0;
                while ((ch >= '0') && (ch <= '9'))
                {
                    // The count may have several digits: "12" means 12.
                    decimals = decimals * 10 + ch - '0';
                    if (++pos >= format.length())
                        break;
                    ch = format.charAt(pos);
                }
            }

            // Parse the thousands separator, decimal point and negative sign
            if (pos < format.length())
            {
                thouSep = format.charAt(pos++);
                if ('~' == thouSep)
                    thouSep = 0;
                if (pos < format.length())
                {
                    decimalPoint = format.charAt(pos++);
                    if ('~' == decimalPoint)
                        decimalPoint = 0;
                    if (pos < format.length())
                    {
                        // Any chars after the negative sign are ignored.
                        negativeSign = format.charAt(pos);
                        if ('~' == negativeSign)
                            negativeSign = 0;
                    }
                }
            }
        }

        // ------------------------------------------------------------------------------------------------
        // Adjust for negative values
        // ------------------------------------------------------------------------------------------------

        boolean negative = (value < 0.0);
        // Rounding below works on the magnitude; the sign is added back at the end.
        if (negative)
            value = -value;

        // ------------------------------------------------------------------------------------------------
        // Perform exponential format if specified
        // ------------------------------------------------------------------------------------------------

        boolean suppressZeroExp = false;
        if (0 != expChar)
        {
            if (value > 0.0)
                exponent = (int)Math.floor(Math.log10(value));

            if ((expChar == 'g') || (expChar == 'G'))
            {
                // Automatically decide whether to use e or f based on exponent
                suppressZeroExp = true;
                // g uses 4 significant digits by default. Fixed notation is used when -3 <=
                // exponent < precision: 12.5 with precision 4 has exponent 1, so it gets 4 - 1 - 1
                // = 2 decimals.
                int precision = (decimals < 0) ? 4 : decimals;
                if ((exponent < precision) && (exponent >= -3))
                {
                    // Scientific notation is not needed
                    decimals = (exponent >= 0) ? (precision - 1 - exponent) : Math.max(4, decimals);
                }
                else
                {
                    // Scientific notation is needed
                    expChar = (expChar == 'g') ? 'e' : 'E';
                    // Turns the significant-digit count into decimals after the leading digit. An
                    // unset -1 becomes -2, which is still treated as unset.
                    --decimals;
                }
            }

            // When using scientific notation, divide the value by the power of 10
            if ((expChar == 'e') || (expChar == 'E'))
            {
                // This scales the value to a mantissa near [1, 10). e/E shows 3 decimals when no
                // count is given.
                value = value / Math.pow(10, exponent);
                if (decimals < 0)
                    decimals = 3;
            }
        }

        final double maxPrec = 1E-12;
        double integer = Math.floor(value);
        double fraction = value - integer;

        // Fractions within 1E-12 of 1 or of 0 are snapped so floating-point noise such as
        // 0.999999999999 is not printed.
        if (fraction > 0.999999999999)
        {
            fraction = 0;
            ++integer;
        }
        else if (fraction < maxPrec)
            fraction = 0;
        else
        {
            // Truncate unpresentable fractional part
            if ((decimals < 0) && (integer >= 1E08 * fraction))
                decimals = 0;

            // Rounding up the fractional part
            double newValue = value + ((decimals >= 0) ? (Math.pow(10, -decimals) * 0.5) : 5e-07);
            if (integer != Math.floor(newValue))
            {
                integer = Math.floor(newValue);
                fraction = 0;
            }
        }

        // Prevents "-0" for values that round to zero.
        int shownDigits = (decimals >= 0) ? decimals : 6;
        if ((0.0 == integer) && (0 == Math.round(fraction * Math.pow(10, shownDigits))))
            negative = false;

        // ------------------------------------------------------------------------------------------------
        // Build the integer part
        // ------------------------------------------------------------------------------------------------

        StringBuffer output = new StringBuffer();
        output.append(MathUtils.longToString((long)integer));
        int len = output.length();

        // Insert thousands separators
        if (thouSep != 0)
        {
            // Groups of three are counted from the right, so "1234567" becomes "1,234,567". The
            // separators are inserted before the sign so the sign is not counted.
            for (int i = len - 3; i > 0; i -= 3)
            {
                output.insert(i, thouSep);
            }
        }

        // Insert the negative sign
        if (negative && (negativeSign != 0))
            output.insert(0, negativeSign);

        // ------------------------------------------------------------------------------------------------
        // Build the fractional part if any
        // ------------------------------------------------------------------------------------------------

        if (((decimals > 0) && ((!suppressZeroExp) || (fraction > 0))) || ((decimals < 0) && (fraction > 0)))
        {
            // Need to create fraction string
            int numDigits = (decimals > 0) ? decimals : 6;
            // The digits are the fraction times 10^numDigits, zero padded: 0.25 with 3 digits
            // gives 250 -> "250". The modulo keeps the result within numDigits digits.
            long maxInt = Math.round(Math.pow(10, numDigits));
            String frac = MathUtils.formatLongPadded(Math.round(fraction * maxInt) % maxInt, numDigits);

            if ((decimals < 0) || suppressZeroExp)
            {
                // Need to suppress trailing 0s.
                int trailing = frac.length() - 1;
                // "250" becomes "25". An all-zero fraction becomes empty, and then no decimal
                // point is written.
                while ((trailing >= 0) && (frac.charAt(trailing) == '0'))
                    --trailing;
                frac = frac.substring(0, trailing + 1);
            }

            // Append to the formatted string
            if (frac.length() > 0)
            {
                // Even if the decimal point was set to '~', '.' is written whenever fraction
                // digits appear.
                if (decimalPoint == 0) decimalPoint = '.';
                output.append(decimalPoint);
                output.append(frac);
            }
        }

        // ------------------------------------------------------------------------------------------------
        // Build the exponential part if any
        // ------------------------------------------------------------------------------------------------

        if ((expChar == 'e') || (expChar == 'E'))
        {
            // Format exponential part
            output.append((char)expChar);
            // A '+' is shown only in e/E mode. Negative exponents get their '-' from the integer
            // itself, so g mode gives forms like "1.5e5".
            if ((exponent >= 0) && !suppressZeroExp)
                output.append('+');
            output.append(exponent);
        }

        return output.toString();
    }


    /// <summary>
    /// Format a value as a date if the format starts with a letter other than e, E, g or G, and as a
    /// number otherwise.
    /// </summary>
    final String format(String format, double value)
    {
        char firstChr;
        if (MathUtils.isNullOrEmpty(format))
            firstChr = '\0';
        else
            firstChr = format.charAt(0);

        // A null or empty format gives '\0' and is formatted as a number. Digits and punctuation
        // also mean a number, as do e, E, g and G; any other letter means a date. "2" is a number
        // format; "yyyy-mm-dd" is a date format.
        if ((-1 != "eEgG".indexOf(firstChr)) || ((firstChr < 'A') || (firstChr > 'Z')) &&
            ((firstChr < 'a') || (firstChr > 'z')))
            return formatNumber(format, value);
        else
            return formatDate(format, value);
    }


    // The overrides
    private char thousandsSepChar = (char)255;
    private char decimalPointChar = (char)255;
    private char negativeSignChar = (char)255;
    private String[] amPmOverride = null;
    private String[] weekdayOverride = null;
    private String[] monthOverride = null;

    // Parent formatter
    private PatternFormatter parentFormatter = null;

    /// <summary>
    /// Set the thousands separator, decimal point, and negative sign for the number format.
    /// A value of (char)255 means the setting is taken from the parent formatter or the default.
    /// </summary>
    final void setSeparators(char thousandSeparator, char decimalPoint, char negativeSign)
    {
        thousandsSepChar = thousandSeparator;
        decimalPointChar = decimalPoint;
        negativeSignChar = negativeSign;
    }

    /// <summary>
    /// Set the month names to use.
    /// </summary>
    final void setMonthNames(String[] names)
    {
        // Always 12 entries, so month indexes 0 to 11 are valid.
        monthOverride = padArray(names, 12);
    }

    /// <summary>
    /// Set the weekday names to use (needs to have 7 weekdays).
    /// </summary>
    final void setWeekdayNames(String[] names)
    {
        weekdayOverride = padArray(names, 7);
    }

    /// <summary>
    /// Set the am and pm strings to use
    /// </summary>
    final void setAmPmNames(String am, String pm)
    {
        amPmOverride = padArray(new String[]{am, pm}, 2);
    }


    // Effective settings, falling back to the parent formatter and then to the defaults
    private char getThousandsSep()
    {
        // The default of 0 means no thousands separator.
        if (thousandsSepChar != 255)
            return thousandsSepChar;
        else if (null != parentFormatter)
            return parentFormatter.getThousandsSep();
        else
            return 0;
    }
    private char getDecimalPoint()
    {
        if (decimalPointChar != 255)
            return decimalPointChar;
        else if (null != parentFormatter)
            return parentFormatter.getDecimalPoint();
        else
            return '.';
    }
    private char getNegativeSign()
    {
        if (negativeSignChar != 255)
            return negativeSignChar;
        else if (null != parentFormatter)
            return parentFormatter.getNegativeSign();
        else 
            return '-';
    }
    private String[] getMonthNames()
    {
        if (null != monthOverride)
            return monthOverride;
        else if (null != parentFormatter)
            return parentFormatter.getMonthNames();
        else
            return monthNames;
    }
    private String[] getWeekdayNames()
    {
        if (null != weekdayOverride)
            return weekdayOverride;
        else if (null != parentFormatter)
            return parentFormatter.getWeekdayNames();
        else
            return weekdayNames;
    }
    private String[] getAmPmNames()
    {
        if (null != amPmOverride)
            return amPmOverride;
        else if (null != parentFormatter)
            return parentFormatter.getAmPmNames();
        else
            return amPmNames;
    }
}
