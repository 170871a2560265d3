package RalriTia;

import java.util.Vector;

//
// Markup text laid out as a list of blocks. Each block holds a TTFText (plain text, an image or a
// nested TTFBlocks) together with its line number and its x/y offset within the text.
//
class TTFBlocks extends TTFText {
    /// <summary>
    /// A TTFText together with its line no and its x, y offset.
    /// </summary>
    private static final class TTFBlock{
        TTFText text;               ///< Block text content.
        /// <summary>
        /// Create a TTFBlock.
        /// </summary>
        /// <param name="lineNo">Block line no.</param>
        /// <param name="text">Block text content.</param>
        TTFBlock(int lineNo, TTFText text)
        {
            this.lineNo = lineNo;
            this.text = text;
        }

        int x = 0;                  ///< Block x offset.
        int y = 0;                  ///< Block y offset.
        int lineNo = 0;             ///< Block line no, start with 1.

        @Override
        public final String toString()
        {
            return "(lineNo=" + lineNo + ", x=" + x + ", y=" + y + ", text=" + text.toString() + ")";
        }
    }

    /// <summary>
    /// Drawing area where the TTFBlocks instance will draw to.
    /// </summary>
    private DrawArea drawarea;
    /// <summary>
    /// Original width specified in the markup.
    /// </summary>
    private int givenWidth;
    /// <summary>
    /// Original height specified in the markup.
    /// </summary>
    private int givenHeight;
    /// <summary>
    /// Horizontal alignment.
    /// </summary>
    private int halign;
    /// <summary>
    /// Vertical alignment.
    /// </summary>
    private int valign;
    /// <summary>
    /// Angle associated with the TTFBlocks instance.
    /// </summary>
    private double angle;
    /// <summary>
    /// Background color, not drawn if it is 0xff000000.
    /// </summary>
    private int bgColor;

    private int width;                            ///< Width of the TTFBlocks instance.
    private int height;                           ///< Height of the TTFBlocks instance.
    private int ascender;                         ///< Ascender of the text.
    private int descender;                        ///< Descender of the text.
    private int lineHSpan;                        ///< Width of the text before rotation.
    private int lineVSpan;                        ///< Height of the text before rotation.
    private int lineDistance;                     ///< The vertical offset for the next line.

    public int getWidth () { return width; }
    public int getHeight () { return height; }
    public int getLineHeight () {
        return (blocks.size() > 0) ? ((TTFBlock)blocks.firstElement()).text.getLineHeight() : height;
    }
    public int getLineDistance () { return lineDistance; }
    public int getAscender () { return ascender; }
    public int getDescender () { return descender; }

    public void draw (int x, int y, int textColor, int alignment)
    {
        drawOn(drawarea, x, y, textColor, alignment);
    }

    public void drawOn (DrawArea d, int x, int y, int textColor, int alignment)
    {
        // (x, y) is the alignment point. We need to convert it to the upper left of the TTFText origin.
        x = x - DrawArea.alignedX(width, alignment);
        y = y - DrawArea.alignedY(height, alignment);

        // Any non-zero angle draws through a temporary area. It is sized to the unrotated span,
        // plus a 5 pixel left margin and one extra column.
        if (0.0 != angle) {

            // This is a rotated text. We will draw the text to a temp image and then rotate the temp
            // image to form the text.
            DrawArea tempImage = d.createSubArea(lineHSpan + 5 + 1, lineVSpan);

            // 5 is for the left margin of the temp image
            drawBlocks(tempImage, 5, 0, textColor, alignment);

            // Rotate the temp image.
            double angleRad = Math.toRadians(angle);
            // The 5 pixel margin is taken back only along the directions it points after rotation.
            // At 270 degrees, cos is about 0 and -sin is 1, so only y moves back by 5. At 90
            // degrees neither moves.
            tempImage.mergeRotated(x - (int)Math.round(5 * Math.max(0.0, Math.cos(angleRad))),
                        y - (int)Math.round(5 * Math.max(0.0, -Math.sin(angleRad))), angle);
        } else {

            // This is a horizontal text. Just draw to the top left of the text.
            drawBlocks(d, x, y, textColor, alignment);
        }
    }

    private void drawBlocks (DrawArea d, int x, int y, int textColor, int alignment)
    {
        // Draw the background color, if it is not 0xff000000.
        if (bgColor != Chart.Transparent) {
            d.rect(x, y, x + lineHSpan - 1, y + lineVSpan - 1, bgColor, bgColor);
        }

        // Horizontal shift of the current line for the requested alignment. It stays 0 for
        // alignment 7 (top left).
        int leftAlignedX = 0;

        // Draw all the blocks one by one
        int lastLineNo = 0;
        for (int i = 0; i < blocks.size(); ++i) {
            // The current block being drawn
            TTFBlock b = (TTFBlock)blocks.elementAt(i);

            // Alignment 7 keeps every line at its laid-out x. Otherwise the shift is worked out
            // once per line, which relies on the blocks of a line being adjacent in the vector.
            if ((alignment != Chart.TopLeft) && (b.lineNo != lastLineNo)) {
                // Once we encounter a new line, figure out the alignment required.
                lastLineNo = b.lineNo;

                // Compute the total width of the blocks on this line.
                int logicalWidth = 0;
                for (int j = i; (j < blocks.size()) && (((TTFBlock)blocks.elementAt(j)).lineNo == b.lineNo); ++j) {
                    logicalWidth += ((TTFBlock)blocks.elementAt(j)).text.getWidth();
                }

                // The free space on the line is the unrotated width minus the line's block widths,
                // plus one. The offset alignedX gives for it is added to every block of that line.
                // The blocks are then drawn with 7 because their positions are already top-left.
                leftAlignedX = DrawArea.alignedX(lineHSpan - logicalWidth + 1, alignment);
            }

            // Draw the block
            b.text.drawOn(d, x + b.x + leftAlignedX, y + b.y, textColor, Chart.TopLeft);
        }
    }

    /// <summary>
    /// Internal method to layout the TTFBlocks and compute its size.
    /// </summary>
    /// <param name="startX">The x offset to start the layout at.</param>
    /// <param name="maxWidth">The maximum allowed width.</param>
    void startLayout (int startX, int maxWidth)
    {
        // Select the word wrap or non-word wrap layout algorithm
        if ((givenWidth > 0) || MathUtils.isBetweenInt(1, maxWidth, 268435456)) {
            // A given width always wraps and overrides maxWidth. TTFText.create turns a
            // non-positive maxWidth into Integer.MAX_VALUE, which is above 268435456.
            wrapLayout((givenWidth > 0) ? givenWidth : maxWidth);
        } else {
            noWrapLayout();
        }

        // Calculate the maximum x-coordinate and minimium x-coordinate of each line. We use this to work out
        // how much x-offset is required for the case of center or right justification.
        lineDistance = 0;
        // A positive given width or height is kept as the final size. Otherwise the size is
        // measured from the lines below.
        width = (givenWidth <= 0) ? 0 : givenWidth;
        height = (givenHeight <= 0) ? 0 : givenHeight;
        ascender = 0;
        descender = 0;
        lineHSpan = 0;
        lineVSpan = 0;

        // Both start at 0, so the measured width always includes x = 0.
        int maxLineX = 0;
        int minLineX = 0;
        int i = 0;
        while (i < blocks.size()) {
            // Compute the total width of the blocks on this line.
            int lineTextWidth = 0;
            for (int j = i, logicalNo = ((TTFBlock)blocks.elementAt(i)).lineNo;
                (j < blocks.size()) && (((TTFBlock)blocks.elementAt(j)).lineNo == logicalNo); ++j) {
                lineTextWidth += ((TTFBlock)blocks.elementAt(j)).text.getWidth();
            }
            int leftX = 0;
            // halign 6 ends the line at 0, 3 centres it on 0, and anything else starts it at 0.
            // Centred lines of 40 and 100 start at -20 and -50, giving a width of 100 and an
            // xOffset of 50.
            switch (halign) {
                case 6:
                    leftX = -lineTextWidth;
                    break;
                case 3:
                    leftX = -lineTextWidth / 2;
                    break;
            }
            minLineX = Math.min(minLineX, leftX);
            maxLineX = Math.max(maxLineX, leftX + lineTextWidth);

            // Iterate over all blocks with the current line no to find the y-range
            int ymin = 0;
            int ymax = 0;
            int spanY = 0;
            int lastLineNo = ((TTFBlock)blocks.elementAt(i)).lineNo;
            while ((i < blocks.size()) && (((TTFBlock)blocks.elementAt(i)).lineNo == lastLineNo)) {
                // Get the block
                TTFBlock b = (TTFBlock)blocks.elementAt(i);
                TTFText t = b.text;
                b.x = leftX;
                leftX += t.getWidth();

                // Each block's y is taken from a shared reference of the line. 1 puts the block
                // top on it, 2 the bottom, 4 the middle, 3 half the ascender above, and others the
                // full ascender above.
                switch (valign) {
                    case 1:
                        b.y = 0;
                        break;
                    case 2:
                        b.y = -t.getHeight();
                        break;
                    case 3:
                        b.y = -t.getAscender() / 2;
                        break;
                    case 4:
                        b.y = -t.getHeight() / 2;
                        break;
                    default:
                        b.y = -t.getAscender();
                        break;
                }
                ymin = Math.min(ymin, b.y);
                // ymin and ymax start at 0, so the reference line is always inside the line's
                // range.
                ymax = Math.max(ymax, b.y + t.getHeight());
                spanY = Math.max(spanY, b.y + t.getLineDistance());
                ++i;
            }

            // Adjust the y coord to make ymin start at 0. We also adjust the y coord by lineDistance,
            // so the line starts below the previous lines.
            for (int j = i - 1; j >= 0; --j) {
                TTFBlock b = (TTFBlock)blocks.elementAt(j);
                if ((b.lineNo != lastLineNo)) {
                    break;
                } else {
                    // Moves the line so its top sits at the running lineDistance. With ymin -12
                    // and lineDistance 30, a block at y -12 moves to 30.
                    b.y = b.y + lineDistance - ymin;
                }
            }

            if (givenHeight <= 0) {
                // Each line overwrites this, so the last line's bottom sets the height.
                height = lineDistance + ymax - ymin;
            }

            // The next line starts this line's largest block line distance below this line's top.
            lineDistance += spanY - ymin;
            // Only valign 0 records a descender, and only the last line's value is kept.
            descender = (valign == 0) ? ymax : 0;

        }

        // Once we know how much x offset is required for each line, we update the x offsets of each block to
        // include the line displacement due to the alignment.
        int xOffset = 0;
        // Without a given width, the leftmost line is shifted to x = 0. With one, right and
        // centred lines are moved to the right edge or the middle.
        if (givenWidth <= 0) {
            xOffset = -minLineX;
            width = maxLineX - minLineX;
        } else {
            // Align position shift
            switch (halign) {
                case 6:
                    xOffset = width;
                    break;
                case 3:
                    xOffset = width / 2;
                    break;
            }
        }

        for (int j = 0; j < blocks.size(); ++j) {
            ((TTFBlock)blocks.elementAt(j)).x += xOffset;
        }

        ascender = height - descender;
        // The unrotated size is kept here before width and height become the rotated bounding box.
        // drawOn and drawBlocks use these spans.
        lineHSpan = width;
        lineVSpan = height;

        // For rotated text, the size is the bounding box of the rotated text.
        if (0.0 != angle) {
            double sin = Math.sin(Math.toRadians(angle));
            double cos = Math.cos(Math.toRadians(angle));
            // Subtracting 0.1 stops floating error from adding a pixel. At 90 degrees, 100 x 20
            // becomes 20 x 100 and not 21 x 101.
            int newWidth = (int)Math.ceil(Math.abs(height * sin) + Math.abs(cos * width) - 0.1);
            height = (int)Math.ceil(Math.abs(height * cos) + Math.abs(sin * width) - 0.1);
            width = newWidth;
            // Rotated text is treated as a single line with no descender.
            ascender = height;
            lineDistance = height;
            descender = 0;
        }
    }

    /// <summary>
    /// Get the next logical line when wrapping.
    /// </summary>
    /// <param name="maxWidth">Maximum width allowed for this text.</param>
    /// <returns>Always null.</returns>
    TTFText getNextLine (int maxWidth)
    {
        // A nested TTFBlocks never continues onto further lines, so the wrap loop stops right
        // after it.
        return null;
    }

    // The blocks as parsed, and the blocks after layout.
    private Vector rawBlocks = new Vector();
    /**
     * Null until startLayout. noWrapLayout makes it the same Vector as rawBlocks.
     */
    private Vector blocks;

    /// <summary>
    /// Create a TTFBlocks from a markup text.
    /// </summary>
    /// <param name="t">The drawing surface to draw the text on.</param>
    /// <param name="text">The markup text to display.</param>
    /// <param name="fontName">The font name (or file name) of the font.</param>
    /// <param name="fontIndex">The font index.</param>
    /// <param name="fontHeight">The font height.</param>
    /// <param name="fontWidth">The font width.</param>
    /// <param name="angle">The rotation angle in degree.</param>
    /// <param name="vertical">Passed on to the text blocks.</param>
    /// <param name="mode">The mode.</param>
    TTFBlocks (DrawArea t, String text, String fontName, int fontIndex,
        double fontHeight, double fontWidth, double angle, boolean vertical, int mode)
    {
        // Create the parser
        BlockParser b = new BlockParser(text);
        b.angle = angle;
        // Mode 2 is reduced to mode 1 unless the angle is a multiple of 90 degrees.
        if ((mode == 2) && ((angle % 90.0) != 0)) {
            // Java % keeps the dividend's sign, so -180 stays mode 2 and 45.5 becomes mode 1. This
            // test is exact, unlike the 0.1 tolerance below.
            mode = 1;
        }
        // init enables anti-aliasing only when the angle is more than 0.1 degree from a multiple
        // of 90. For example 45 qualifies, but 90.05 does not.
        TextParser s = new TextParser(fontName, fontIndex, fontHeight, fontWidth, mode);

        // Delegate to child constructor
        init(t, b, s, vertical, (Math.abs(MathUtils.positiveMod(angle, 90.0)) > 0.1));
    }

    /// <summary>
    /// Create a nested TTFBlocks continuing from the given parsers.
    /// </summary>
    /// <param name="b">The block parser.</param>
    /// <param name="s">The text parser.</param>
    /// <param name="vertical">Passed on to the text blocks.</param>
    private TTFBlocks (DrawArea t, BlockParser b, TextParser s, boolean vertical)
    {
        // Delegate to child constructor
        init(t, b, s, vertical, false);
    }

    private void init (DrawArea t, BlockParser b, TextParser s, boolean vertical,
        boolean enableAntiAlias)
    {
        // Set the drawarea
        drawarea = t;

        // These fields are read when init starts, so a nested block takes the parser state at its
        // '<'.
        givenWidth = b.width;
        givenHeight = b.height;
        angle = MathUtils.positiveMod(b.angle, 360.0);
        valign = b.valign;
        halign = b.halign;
        bgColor = b.bgColor;

        // Start with line No = 1
        int lineNo = 1;
        // prevRawSize is the block count at the start of the current line, used to spot empty
        // lines.
        for (int prevRawSize = rawBlocks.size(); ;) {
            String txt = b.nextToken();
            if (!MathUtils.isNullOrEmpty(txt)) {
                // Switch to the markup state of the text
                s.setText(txt);

                // Anti-aliasing applies only to the text that ends the block, and only when
                // enabled.
                rawBlocks.add(new TTFBlock(lineNo, new WrappedTextLayout(t, s, vertical,
                    enableAntiAlias && (b.blockType == '>'))));
            }

            // Self-nested block
            if (b.blockType == '<') {
                // The nested block parses with a copy, so its tags leave this level's style
                // unchanged.
                rawBlocks.add(new TTFBlock(lineNo, new TTFBlocks(t, b, (TextParser)s.clone(),
                    vertical)));

                // The nested constructor returns with blockType '>'. Resetting it stops that end
                // from also ending or breaking a line here.
                b.blockType = ' ';
            } else if (b.blockType == 'i') {
                // Image
                rawBlocks.add(new TTFBlock(lineNo, new ImageText(t, b.imagePath, b.width,
                    b.height)));
            } else if ((b.blockType == '\n') || (b.blockType == '>')) {
                // If there are no blocks generated in the new line, we generate a blank block. This
                // will result in a line of non-zero height.
                if (prevRawSize == rawBlocks.size()) {
                    s.setText(" ");
                    rawBlocks.add(new TTFBlock(lineNo, new WrappedTextLayout(t, s, vertical, false)));
                }

                // Advance the line no
                ++lineNo;
                prevRawSize = rawBlocks.size();
            }

            // Stop at the end of BlockParser
            if (b.blockType == '>') {
                // This is the only exit, so the parser must report '>' at the end of the text.
                break;
            }
        }
    }

    /// <summary>
    /// Perform a text wrap on this TTFBlocks.
    /// </summary>
    /// <param name="maxWidth">Maximum allowed width.</param>
    private void wrapLayout (int maxWidth)
    {
        if ((blocks == null) || (blocks == rawBlocks)) {
            blocks = new Vector();
        } else {
            blocks.clear();
        }

        // Output lines count from 1. The -1 makes the first block open a line.
        int lineNo = 0;
        int lastLineNo = -1;

        int x = 0;
        for (int i = 0; i < rawBlocks.size(); ++i) {
            // Get next logical block from list
            TTFBlock b = (TTFBlock)rawBlocks.elementAt(i);
            if (b.lineNo != lastLineNo) {
                lastLineNo = b.lineNo;
                ++lineNo;
                x = 0;
            }

            b.text.startLayout(x, maxWidth);

            int w = b.text.getWidth();
            // A block moves down only if it is not first on its line. A block wider than maxWidth
            // at x = 0 stays where it is. With maxWidth 100, x 70 and w 40, the block moves to the
            // next line.
            if ((x != 0) && (x + w > maxWidth)) {
                // Too long - move to the next line
                x = 0;
                ++lineNo;
            }

            // Insert the block into the list of laid out blocks.
            TTFBlock laidOut = new TTFBlock(lineNo, b.text);
            x += w;
            blocks.addElement(laidOut);

            // If the text wraps, we insert the additional blocks with a new lineNo.
            TTFText t = b.text;
            // Each continuation gets its own line. Later blocks continue after the last
            // continuation's width.
            while ((t = t.getNextLine(maxWidth)) != null) {
                ++lineNo;
                TTFBlock newBlock = new TTFBlock(lineNo, t);
                blocks.addElement(newBlock);
                x = newBlock.text.getWidth();
            }
        }
    }

    /// <summary>
    /// Perform a no-wrap layout.
    /// </summary>
    private void noWrapLayout ()
    {
        int x = 0;
        for (int i = 0; i < rawBlocks.size(); ++i) {
            // Get next logical block from list
            TTFBlock b = (TTFBlock)rawBlocks.elementAt(i);
            TTFText t = b.text;

            // Integer.MAX_VALUE means no block wraps.
            t.startLayout(x, Integer.MAX_VALUE);
            x += t.getWidth();
        }

        // Markup line numbers are kept as the laid-out lines.
        blocks = rawBlocks;
    }

    public String toString()
    {
        String ret = "[";
        for (int i = 0; i < blocks.size(); ++i) {
            ret = ret + blocks.elementAt(i).toString();
            if (i != blocks.size() - 1) {
                ret = ret + ", ";
            }
        }
        return ret + "]";
    }
}
