package RalriTia;

//
//   Represents a legend key and the associated text
//
final class LegendEntry implements Comparable
{

    LegendBox legend; // the LegendBox control

    //
    // The basic properties of the legend entry - position, sort key, label
    // formatter, associated text object, color, line width and symbol
    //
    private int x;
    private int y;
    private int sortKey;
    private BaseLabelFormatter formatter;
    private TTFText text;
    private int color;
    private int lineWidth;
    private Drawable symbol;

    /**
     * The position starts at 0,0 and the text at null. layoutText must run before draw, width or
     * height, all of which use the text.
     */
    LegendEntry(LegendBox legend, int sk, BaseLabelFormatter fmt, int c, int w, Drawable m)
    {
        this.legend = legend;
        sortKey = sk;
        formatter = fmt;
        color = c;
        lineWidth = w;
        symbol = m;
        x = 0;
        y = 0;
        text = null;
    }

    /**
     * Entries are ordered by sortKey only, and equal keys compare as equal.
     */
    public final int compareTo(Object obj)
    {
        LegendEntry o = (LegendEntry)obj;
        if (sortKey < o.sortKey)
            return -1;
        else if (sortKey > o.sortKey)
            return 1;
        else
            return 0;
    }

    final void layoutText(DrawArea d, int maxLabelWidth)
    {
        //
        // The legend entry dimensions will depend on the text layout, which
        // will depend on the formatted label.
        //
        String defaultLabel = formatter.formatLabel(legend.text, 0);
        // The label is formatted with format type 0, as plain display text. Its wrap width leaves
        // room for the key and margin, and is never less than 1.
        text = d.createTTFText(defaultLabel, legend.fontName, legend.fontStyle, legend.fontHeight,
            legend.fontWidth, 0, false,
            Math.max(1, maxLabelWidth - legend.keyWidth - legend.keyMargin));
    }

    final KeyExtent describe(DrawArea d)
    {
        KeyExtent options = new KeyExtent();
        if (symbol != null)
        {
            options.symbolWidth = symbol.getPreferredWidth();
            options.symbolHeight = symbol.getPreferredHeight();
        }
        else
        {
            options.symbolWidth = 0;
            options.symbolHeight = 0;
        }

        options.hasLine = lineWidth > 0;
        // An entry's line is dashed when the top 16 bits of its ARGB colour equal 0xfffe, the
        // range of the dash line colours.
        options.dashed = options.hasLine && (d.getARGBColor(color) & 0xffff0000) == 0xfffe0000;
        return options;
    }

    //
    // Draws the legend entry
    //
    final void draw(DrawArea d, int l, int t, int textColor, boolean useSymbol)
    {
        int rightBound;

        d.setPaletteEntry(color, 0xffff0007);
        // The stored position is relative to the legend box, so it is added to the box origin
        // given here.
        l += x;
        t += y;
        if (legend.keyHeight <= text.getLineHeight())
        {
            //
            // In this scenario, the key area is not taller than the text area,
            // so we center the key vertically in relation to the text area.
            //
            int markY;
            // A plain colour rectangle is drawn only when there is no symbol and either the line
            // width is not positive or symbols are turned off.
            if (((lineWidth <= 0) || !useSymbol) && (symbol == null))
            {
                //
                // No line and no symbol - so just render a rectangle in the key color.
                //
                markY = t + (text.getLineHeight() - legend.keyHeight) / 2;
                d.rect(l, markY, l + legend.keyWidth - 1, markY + legend.keyHeight - 1,
                    legend.keyBorderColor, color, legend.keyBorderWidth);
            }
            else
            {
                //
                // Render the line cutting through the middle of the key area.
                //
                markY = t + text.getLineHeight() / 2;
                d.line(l, markY, l + legend.keyWidth - 1, markY, color, lineWidth);
            }

            //
            // If the legend key also needs an icon, we render it centered in the
            // key area.
            //
            if (symbol != null)
                symbol.draw(d, l + (legend.keyWidth - symbol.getPreferredWidth()) / 2,
                    markY - symbol.getPreferredHeight() / 2);

            //
            // Calculate the right boundary for the text.
            //
            rightBound = l + legend.keyWidth + legend.keyMargin;

            //
            // Render the text from the top of the text area.
            //
            text.draw(rightBound, t, textColor, Chart.TopLeft);
        }
         else
        {
            //
            // In this scenario, the text area is shorter than the key area. So
            // we center the text vertically in relation to the key area.
            //
            if (((lineWidth <= 0) || !useSymbol) && (symbol == null))
            {
                //
                // No line and no symbol - so just render a rectangle in the key color.
                //
                d.rect(l, t, l + legend.keyWidth - 1, t + legend.keyHeight - 1,
                    legend.keyBorderColor, color, legend.keyBorderWidth);
            }
            else
            {
                //
                // Render the line cutting through the middle of the key area.
                //
                int markY = t + legend.keyHeight / 2;
                d.line(l, markY, l + legend.keyWidth - 1, markY, color, lineWidth);
                if (symbol != null)
                    symbol.draw(d, l + (legend.keyWidth - symbol.getPreferredWidth()) / 2,
                        markY - symbol.getPreferredHeight() / 2);
            }

            //
            // Calculate the right boundary for the text.
            //
            rightBound = l + legend.keyWidth + legend.keyMargin;

            //
            // Render the text centered vertically in the key area.
            //
            text.draw(rightBound, t + (legend.keyHeight - text.getLineHeight()) / 2,
                textColor, Chart.TopLeft);
        }
    }

    //
    // Returns the width of the legend entry in pixels
    //
    final int width()
    {
        return text.getWidth() + legend.keyWidth + legend.keyMargin;
    }

    //
    // Returns the height of the legend entry in pixels
    //
    final int height()
    {
        // The key takes keyHeight + 1 rows. For example, key height 10 with a line distance of 9
        // gives 11.
        return Math.max(text.getLineDistance(), legend.keyHeight + 1);
    }

    //
    // Sets the position of the legend entry relative to the entire legend box
    //
    final void setPosition(int x, int y)
    {
        this.x = x;
        this.y = y;
    }

    //
    // Moves the legend entry by the given offset relative to the entire
    // legend box.
    //
    final void translate(int dx, int dy)
    {
        x += dx;
        y += dy;
    }

    //
    // Returns the current x position of the legend entry relative to the entire
    // legend box
    //
    final int getX()
    {
        return x;
    }

    //
    // Returns the current y position of the legend entry relative to the entire
    // legend box
    //
    final int getY()
    {
        return y;
    }

    //
    // Formats values used for the legend
    //
    final String formatValue(String label, int formatType)
    {
        // Unlike layoutText, this formats with the given format type.
        return formatter.formatLabel(label, formatType);
    }
   
}
