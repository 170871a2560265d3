package RalriTia;

//
// Parse a font string
//
final class FontStyle
{
    //
    // Store font face without the font style part
    //
    String name;

    //
    // Stores the font style. Bit 1 is bold and bit 2 is italic.
    //
    int style;

    FontStyle(String fontName, int fontIndex, int fontStyle)
    {
        //
        // Initialize with the style passed
        //
        style = fontStyle;

        // Trailing " Bold" and " Italic" are stripped in any order and any case. For example,
        // "Sans Bold Italic" gives "Sans" with style 3. regionMatches returns false for names
        // shorter than the suffix.
        while (true)
        {
            int p;
            if (fontName.regionMatches(true, fontName.length() - 5, " Bold", 0, 5))
            {
                //
                // Remove "Bold" from the end of the name
                //
                fontName = fontName.substring(0, fontName.length() - 5).trim();

                //
                // Set bold style flag
                //
                style |= 1;
            }
            else if (fontName.regionMatches(true, fontName.length() - 7, " Italic", 0, 7))
            {
                //
                // Remove "Italic" from the end of the name
                //
                fontName = fontName.substring(0, fontName.length() - 7).trim();

                //
                // Set italic style flag
                //
                style |= 2;
            }
            else
            {
                //
                // Remove the "|index" part, then stop parsing
                //
                if ((p = fontName.indexOf('|')) != -1)
                {
                    // The |index suffix is only checked after the styles are stripped. So "Sans
                    // Bold|2" gives the name "Sans Bold" with no bold flag, and the parsed number
                    // is discarded.
                    MathUtils.parseIntRadix(
                        fontName.substring(p + 1), 0);
                    fontName = fontName.substring(0, p).trim();
                }
                break;
            }
        }

        //
        // Record the font name without style
        //
        name = fontName;
    }

    final void setNameStyle(String fontName, int fontStyle)
    {
        name = fontName;
        // Flags are ORed, so styles already parsed from the name stay set.
        style |= fontStyle;
    }

    public final String toString()
    {
        // This rebuilds the suffixes from the flags, so parsing the result gives the same name and
        // style.
        String ret = name;
        if ((style & 1) != 0)
            ret += " Bold";
        if ((style & 2) != 0)
            ret += " Italic";
        return ret;
    }
}
