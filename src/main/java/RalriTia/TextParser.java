package RalriTia;

//
// Text style based on the parsed markup tags. Text style includes font, color, underline and
// offsets.
//
class TextParser implements Cloneable
{
    /**
     * Saved states form a stack. Each font tag clones the whole parser, including the current
     * parent, and each /font tag pops one state.
     */
    TextParser parent;

    private String text;                    // The raw text string to be parsed

    private int pos;                        // The current parse position
    private String fontName;                // The font name for the current state
    private int fontIndex;                  // The font index for the current state
    private double fontHeight;              // The font height for the current state
    private double fontWidth;               // The font width for the current state
    FontSource font;                // The font descriptor for the current state
    int color;                      // The color for the current state
    int bgColor;                    // The background color for the current state
    int underline;                  // Underline setting
    int mode;                       // Rendering mode
    int advance;                    // The default advance setting
    int advanceTo;                  // The advance to position
    int xOffset;                    // The x offset
    int yOffset;                    // The y offset

    TextParser(String fontName0, int fontIndex0, double fontHeight0, double fontWidth0, int mode0)
    {
        parent = null;

        fontIndex = fontIndex0;
        fontHeight = fontHeight0;
        fontWidth = fontWidth0;
        mode = mode0;
        color = 0xffffffff;
        // 0xff000000 is the background value that TTFBlocks leaves undrawn.
        bgColor = Chart.Transparent;
        underline = 0;
        advance = 0;
        advanceTo = 0;
        xOffset = 0;
        yOffset = 0;
        // The font is looked up lazily in getFont. Any change to its inputs resets it to null.
        font = null;
        fontName = fontName0;
        text = null;
        pos = 0;
    }

    /// <summary>
    /// Make a clone.
    /// </summary>
    /// <returns>A copy of the TextParser.</returns>
    public Object clone ()
    {
        try {
            // The copy is shallow, so text and font are shared with the clone.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            // TextParser implements Cloneable, so this branch is not reached.
            return null;
        }
    }

    private void pushState ()
    {
        // The snapshot includes text and pos, but popState never restores them, so parsing
        // continues from the current position.
        parent = (TextParser)clone();
    }

    private void popState ()
    {
        //
        // Pop the state - we will restore the fields from the parent object
        //
        if (parent == null) {
            // A /font with nothing pushed is ignored.
            return;
        } else {
            fontName = parent.fontName;
            fontIndex = parent.fontIndex;
            fontHeight = parent.fontHeight;
            fontWidth = parent.fontWidth;
            font = parent.font;
            color = parent.color;
            bgColor = parent.bgColor;
            underline = parent.underline;
            mode = parent.mode;
            advance = parent.advance;
            advanceTo = parent.advanceTo;

            xOffset = parent.xOffset;
            yOffset = parent.yOffset;

            parent = parent.parent;
        }
    }

    /**
     * The sub and super tags push no state. The reduced size stays until a size, height, width or
     * /font tag changes it, and repeating sub shrinks it again. Heights 12, 10 and 9 become 8, 6.5
     * and 6, with offsets 3, 3 and 2. A width of 0 stays 0.
     */
    private int superSubSize ()
    {
        // 2/3 of the font height. Round to the nearest 0.5 if <7. Round to the nearest
        // integer if >=7
        fontHeight *= 2.0 / 3.0;
        fontHeight = (fontHeight >= 7) ? Math.round(fontHeight) : (Math.round(fontHeight * 2) / 2.0);
        fontWidth *= 2.0 / 3.0;
        fontWidth = (fontWidth >= 7) ? Math.round(fontWidth) : (Math.round(fontWidth * 2) / 2.0);
        font = null;
        return (int)Math.round(0.4 * ((fontHeight > 0) ? fontHeight : fontWidth));
    }

    /// <summary>
    /// Set the text to be parsed for the current parsing state.
    /// </summary>
    /// <param name="txt">The next text string to be parsed.</param>
    final void setText (String txt)
    {
        text = txt;
        // Style is kept across setText, so tags carry over between tokens.
        pos = 0;
    }

    /// <summary>
    /// Get the next character from the text. Tags met on the way are parsed and change the text
    /// style of the remaining text.
    /// </summary>
    /// <returns>The next character to be displayed, or '\0' if there are no more characters.</returns>
    final char nextChar ()
    {
        if ((text == null) || (pos >= text.length()))
            return (char)0;

        // Parse all <*...*> tags at the current position.
        while ((pos + 1 < text.length()) && ('<' == text.charAt(pos)) && ('*' == text.charAt(pos + 1)))
            parseTag();
        if (pos >= text.length())
            return (char)0;

        char ret = text.charAt(pos);

        // This level will consolidate the two <<* to <*. This allows << to be treated as an single < to
        // escape tags.
        if ((('<' == ret) && (pos + 2 < text.length()) && ('<' == text.charAt(pos + 1)) && ('*' == text.charAt(pos + 2)))) {
            // The "<<*" sequence yields '<' and leaves pos on '*', so the text "<<*b*>" shows
            // "<*b*>" without parsing a tag.
            ret = text.charAt(++pos);
        }
        ++pos;
        return ret;
    }

    /// <summary>
    /// Get the font for the current text style.
    /// </summary>
    /// <returns>The font, or null if the font height is not positive.</returns>
    final FontSource getFont (DrawArea d)
    {
        if (font == null) {
            // When the height is not positive, no font is looked up and the result is null.
            font = (fontHeight <= 0) ? null : FontLookup.findFace(d.resolveFontName(fontName), fontIndex, fontHeight, fontWidth, 0);
        }
        return font;
    }

    /// <summary>
    /// Parse the <*...*> tag at the current position. The tag changes the current text style.
    /// </summary>
    private void parseTag ()
    {
        // Find the tag content
        int tagStart = pos + 2;
        int tagEnd = text.indexOf("*>", pos + 2);
        // An unclosed tag takes the rest of the text.
        pos = (-1 == tagEnd) ? (tagEnd = text.length()) : (tagEnd + 2);
        KeyValueParser command = new KeyValueParser(text.substring(tagStart, tagEnd));
        while (command.next()) {
            String key = command.getKey().trim();
            String paramValue = command.getValue().trim();

            if (key.equalsIgnoreCase("color")) {
                // color=xxx
                color = MathUtils.parseIntRadix(paramValue, 16);
            } else if (key.equalsIgnoreCase("bgcolor")) {
                // bgcolor=xxx
                bgColor = MathUtils.parseIntRadix(paramValue, 16);
            } else if (key.equalsIgnoreCase("size")) {
                // size=xxx
                fontHeight = MathUtils.parseDouble(paramValue);
                // Setting the size also clears any width set earlier.
                fontWidth = 0;
                font = null;
            } else if (key.equalsIgnoreCase("height")) {
                // height=xxx
                fontHeight = MathUtils.parseDouble(paramValue);
                font = null;
            } else if (key.equalsIgnoreCase("width")) {
                // width = xxx
                fontWidth = MathUtils.parseDouble(paramValue);
                font = null;
            } else if (key.equalsIgnoreCase("font")) {
                // font=xxx
                pushState();
                if (paramValue.length() > 0) {
                    fontName = paramValue;
                    font = null;
                }
            } else if (key.equalsIgnoreCase("/font")) {
                // /font
                popState();
            } else if (key.equalsIgnoreCase("underline")) {
                // underline=xxx
                underline = MathUtils.parseIntRadix(paramValue, 0);
            } else if (key.equalsIgnoreCase("advance")) {
                // advance=nnn
                advance = MathUtils.parseIntRadix(paramValue, 0);
            } else if (key.equalsIgnoreCase("advanceto")) {
                // advanceTo=nnn
                advanceTo = MathUtils.parseIntRadix(paramValue, 0);
            } else if (key.equalsIgnoreCase("xoffset")) {
                // xOffset = xxx
                xOffset = MathUtils.parseIntRadix(paramValue, 0);
            } else if (key.equalsIgnoreCase("yoffset")) {
                // yOffset = xxx
                yOffset = MathUtils.parseIntRadix(paramValue, 0);
            } else if (key.equalsIgnoreCase("sub")) {
                // <*sub*>
                yOffset = -superSubSize();
            } else if (key.equalsIgnoreCase("super")) {
                // <*super*>
                yOffset = superSubSize();
            }
        }
    }
}
