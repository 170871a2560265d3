/*
 * Holds one axis tick: its value, an optional label, and a bit set of flags. parseFormat derives
 * these flags from prefix characters of the label format, and other code reads them back through
 * hasFlag and getFlags or adds to them with addFlags.
 */
package RalriTia;

//
// A Tick on an axis
//
final class Tick
{
    Tick(double value, int fl)
    {
        // The negated no-value marker is stored as the marker itself, with flag 1 set.
        if (value == -Chart.NoValue)
        {
            value = Chart.NoValue;
            fl = fl | 1;
        }

        this.value = value;
        label = null;

        flags = fl;
    }

    final boolean hasFlag(int f)
    {
        return (flags & f) != 0;
    }

    final String getLabel()
    {
        return label;
    }

    //
    // Parse the label format and compute the flags.
    //
    final void parseFormat(String labelFormat)
    {
        int formatPos = 0;

        // A null or empty format sets flag 2 and leaves no label.
        if (MathUtils.isNullOrEmpty(labelFormat))
            flags |= 2;
        else
        {
            //
            // A leading '-' sets flag 1, a leading '~' sets flag 2
            //
            char ch = labelFormat.charAt(0);
            if ((ch == '-') || (ch == '~'))
            {
                flags |= (ch == '-') ? 1 : 2;

                if (labelFormat.length() <= 1)
                    labelFormat = null;
                else
                {
                    //
                    // A following '~' sets flag 4; "\~" stands for a literal '~'
                    //
                    ch = labelFormat.charAt(1);
                    if (ch == '~')
                    {
                        flags |= 4;
                        // formatPos 2 drops both prefix characters. For example, "-~abc" sets
                        // flags 1 and 4 and leaves the label "abc", while "~\~x" sets flag 2 and
                        // leaves "~x".
                        formatPos = 2;
                    }
                    else if ((ch == '\\') && (labelFormat.length() > 2) &&
                        (labelFormat.charAt(2) == '~'))
                        formatPos = 2;
                    else
                        formatPos = 1;

                    labelFormat = labelFormat.substring(formatPos);
                }
            }
            else if ((ch == '\\') && (labelFormat.length() > 1))
            {
                //
                // '\-' and '\~' represent literal '-' and '~' in labels
                //
                ch = labelFormat.charAt(1);
                if ((ch == '-') || (ch == '~'))
                {
                    formatPos = 1;
                    // Only the backslash is dropped, so "\-x" gives the label "-x" without setting
                    // any prefix flag.
                    labelFormat = labelFormat.substring(formatPos);
                }
            }
        }

        //
        // tick labels
        //
        flags |= 0x10;
        // Flag 0x10 is set on every call; a format that is empty after stripping, such as "-",
        // leaves the label null.
        label = MathUtils.isNullOrEmpty(labelFormat) ? null : labelFormat;
    }

    final double getValue()
    {
        return value;
    }

    final int getFlags()
    {
        return flags;
    }

    final void addFlags(int f)
    {
        flags |= f;
    }

    private double value;
    private String label;
    private int flags;
}
