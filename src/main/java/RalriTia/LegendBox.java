package RalriTia;

import java.util.Collections;
import java.util.Vector;

/**
 * Represents a legend box.
 *
 */
public class LegendBox extends TextLabel {
    //
    // key entries and default key behaviours
    //

    private Vector keys = new Vector(); // LegendEntries
    int keyWidth = -1;                  // -1 means unset
    int keyHeight = -1;                 // -1 means unset
    int keyMargin = -1;                 // -1 means unset
    private int keySpacingX = -1;       // -1 means unset
    private int keySpacingY = -1;       // -1 means unset
    private int columns = 1;            // >0 is a fixed number of columns, -2 auto-fits the columns, other values use flow layout
    private boolean reverse = false;
    private boolean multiLine = false;
    int keyBorderColor = Chart.LineColor;
    int keyBorderWidth = 0;
    private boolean laidOut = false;

    // constructor
    public LegendBox() {
        fontHeight = 10;
        alignment = Chart.TopLeft;
        // This default of one column goes with grid layout.
        fontVertical = true;
    }

    public void setCols(int cols) {
        // Grid layout is used for a positive column count or -2 (auto-fit). Zero and other
        // negative values select flow layout.
        fontVertical = cols > 0 || cols == -2;
        columns = cols;
    }

    public void setReverse(boolean b) {
        reverse = b;
    }

    public void setReverse() {
        setReverse(true);
    }

    //
    // Add key/text entries
    //

    final void addEntry(int sortKey, BaseLabelFormatter formatter, int color, int lineWidth, Drawable drawable) {
        keys.addElement(new LegendEntry(this, sortKey, formatter, color, lineWidth, drawable));
    }

    final void addEntry(int sortKey, BaseLabelFormatter formatter, int color, int lineWidth, DrawArea drawArea) {
        // A null drawArea stays null instead of being wrapped.
        addEntry(sortKey, formatter, color, lineWidth, (null == drawArea ? null : new DrawAreaTarget(drawArea)));
    }

    final void addEntry(int sortKey, BaseLabelFormatter formatter, int color, int lineWidth) {
        addEntry(sortKey, formatter, color, lineWidth, (Drawable) null);
    }

    final void addEntry(int sortKey, BaseLabelFormatter formatter, int color) {
        addEntry(sortKey, formatter, color, 0, (Drawable) null);
    }

    public void addKey(String text, int color, int width, DrawArea drawArea) {
        // Each key gets a layer one past the current entry count, e.g. the third key added gets
        // layer 3, so later keys get larger layer numbers.
        addKey(keys.size() + 1, text, color, width, drawArea);
    }

    public void addKey(String text, int color, int width) {
        addKey(text, color, width, null);
    }

    public void addKey(String text, int color) {
        addKey(text, color, 0, null);
    }

    public void addKey(int layer, String text, int color, int width, DrawArea drawArea) {
        addEntry(layer, new LabelFormatter(text), color, width, drawArea);
    }

    public void addKey(int layer, String text, int color, int width) {
        addKey(layer, text, color, width, null);
    }

    public void addKey(int layer, String text, int color) {
        addKey(layer, text, color, 0, null);
    }

    public void addKey2(int layer, String text, int color, int width, DrawArea drawArea) {
        addKey(layer, text, color, width, drawArea);
    }

    public void addKey2(int layer, String text, int color, int width) {
        addKey(layer, text, color, width, null);
    }

    public void addKey2(int layer, String text, int color) {
        addKey(layer, text, color, 0, null);
    }

    //
    // Set various parameters to control legend behaviour and layout
    //

    public void setKeySize(int width, int height, int margin) {
        keyWidth = width;
        keyHeight = height;
        keyMargin = margin;
    }

    public void setKeySize(int width, int height) {
        setKeySize(width, height, -1);
    }

    public void setKeySize(int width) {
        setKeySize(width, -1, -1);
    }

    public void setKeySpacing(int horizontalSpacing, int verticalSpacing) {
        keySpacingX = horizontalSpacing;
        keySpacingY = verticalSpacing;
    }

    public void setKeySpacing(int spacing) {
        setKeySpacing(spacing, -1);
    }

    public void setKeyBorder(int color, int width) {
        keyBorderColor = color;
        keyBorderWidth = width;
    }

    public void setKeyBorder(int color) {
        setKeyBorder(color, 0);
    }

    //
    // Image map support
    //

    // Obtain the image map coordinates for an entry
    public String getImageCoor(int index, int xOffset, int yOffset) {
        // Indexes refer to the order after layoutText has sorted, and possibly reversed, the
        // entries. An out-of-range index returns null, and getHTMLImageMap skips that entry.
        if (index >= 0 && index < keys.size()) {
            // convert the coor to absolute coordinates
            LegendEntry ent = (LegendEntry) keys.elementAt(index);
            // Entry positions are relative to the content origin. Adding the same posX+marginLeft
            // and posY+marginTop offsets that drawAt uses makes the hotspots match the drawn
            // entries.
            int x0 = ent.getX() + posX + marginLeft;
            int y0 = ent.getY() + posY + marginTop;

            // The far corner is inclusive, so an entry at x0=10 with width 50 covers 10..59.
            return DateUtils.areaCoords(new int[]{x0, y0, x0 + ent.width() - 1, y0 + ent.height() - 1}, xOffset, yOffset);
        } else
            return null;
    }

    public String getImageCoor(int index) {
        return getImageCoor(index, 0, 0);
    }

    public String getImageCoor2(int index, int xOffset, int yOffset) {
        return getImageCoor(index, xOffset, yOffset);
    }

    public String getImageCoor2(int index) {
        return getImageCoor(index);
    }

    // Get the HTML image map with a hotSpot for each legend entry.
    public String getHTMLImageMap(String url, String queryFormat, String toolTip, int xOffset, int yOffset) {
        // Without a query format, each hotspot's query identifies the data set.
        if (MathUtils.isNullOrEmpty(queryFormat))
            queryFormat = "dataSet={dataSet}&dataSetName={dataSetName}";

        // Get the url with the appended query
        String localUrl = DateUtils.appendQuery(url, queryFormat);

        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < keys.size(); ++i) {
            // Get the coordinate of the legend entry
            String coor = getImageCoor(i, xOffset, yOffset);
            if (null != coor) {
                LegendEntry ent = (LegendEntry) keys.elementAt(i);

                // Add a hotSpot for the legend entry
                DateUtils.appendAreaTag(ret, coor, ent.formatValue(localUrl, 2), ent.formatValue(toolTip, 1));
            }
        }

        return ret.toString();
    }

    public String getHTMLImageMap(String url, String queryFormat, String toolTip) {
        return getHTMLImageMap(url, queryFormat, toolTip, 0, 0);
    }

    public String getHTMLImageMap(String url, String queryFormat) {
        return getHTMLImageMap(url, queryFormat, null, 0, 0);
    }

    public String getHTMLImageMap(String url) {
        return getHTMLImageMap(url, null, null, 0, 0);
    }

    //
    // Get the overall dimension of the key colour box
    //

    final int getKeyWidth() {
        // Before layout, -1 falls back to a size derived from the font. After layoutText, the
        // computed key width is returned.
        if (keyWidth >= 0)
            return keyWidth;
        else
            return (int) Math.round(getFontWidth());
    }

    final int getKeyHeight() {
        if (keyHeight >= 0)
            return keyHeight;
        else
            return (int) Math.round(getFontWidth());
    }

    //
    // Layout the label text
    //

    final void layoutText(DrawArea d) {
        if (laidOut)
            return;
        // Layout runs only once. Later calls return at once, so settings and keys changed after
        // the first layout have no effect on positions, and the flag is set before any work is
        // done.
        laidOut = true;

        // Sort the entries in layer order
        Collections.sort(keys);

        // Reverse order if specified
        if (reverse)
            Collections.reverse(keys);

        // empty text means dataSetName is to be used
        if (MathUtils.isNullOrEmpty(text))
            text = "{dataSetName}";

        // default edge color
        if (edgeColor == -1)
            edgeColor = (fontVertical) ? Chart.LineColor : Chart.Transparent;

        // Remember whether any entry has a symbol or a line, and the entries' maximum symbol size
        boolean hasSymbol = false;
        boolean hasLine = false;
        // Starting from font-derived sizes means entries with smaller symbols never shrink the key
        // below them.
        int maxSymbolWidth = (int) getFontHeight();
        int maxSymbolHeight = (int) getFontWidth();

        // initializing the text of the entries
        for (int i = 0; i < keys.size(); ++i) {
            LegendEntry e = (LegendEntry) keys.elementAt(i);

            // Retrieve the symbol size and remember the maximum
            KeyExtent extent = e.describe(d);
            // An entry's symbol size is counted only when its width and height are both nonzero.
            if ((extent.symbolWidth != 0) && (extent.symbolHeight != 0)) {
                hasSymbol = true;
                maxSymbolWidth = Math.max(maxSymbolWidth, extent.symbolWidth);
                maxSymbolHeight = Math.max(maxSymbolHeight, extent.symbolHeight);
            }

            hasLine = (hasLine || extent.hasLine);
            // multiLine only ever turns on. Once any entry triggers it, every entry is drawn in
            // multi-line mode and the key width is doubled.
            multiLine = (multiLine || (hasSymbol && hasLine) || extent.dashed);
        }

        // Double the key width in multi-line mode
        if (multiLine)
            maxSymbolWidth *= 2;

        // establish the key area size - either user specified, or determined by text
        if (keyWidth == -1)
            keyWidth = maxSymbolWidth;
        if (keyHeight == -1)
            keyHeight = maxSymbolHeight;

        // establish sensible defaults
        if (keyMargin == -1)
            keyMargin = (int) (getFontHeight() / 2);
        // With font height 12 this gives 24 in grid layout and 36 in flow layout.
        if (keySpacingX == -1)
            keySpacingX = (int) (getFontHeight() * (fontVertical ? 2 : 3));
        if (keySpacingY == -1)
            keySpacingY = (int) (getFontWidth() * 0.2);

        if (marginLeft == -1)
            marginLeft = (int) getFontHeight();
        if (marginRight == -1)
            marginRight = marginLeft;

        if (marginTop == -1)
            marginTop = (int) getFontWidth();
        if (marginBottom == -1)
            marginBottom = marginTop;

        // Width available to the text of each entry
        int availableWidth;
        // For zero or one column without maxWidth, 0x3fffffff acts as unlimited width while
        // staying well below Integer.MAX_VALUE.
        if ((columns == 0) || (columns == 1))
            availableWidth = (maxWidth <= 0) ? 0x3fffffff : (maxWidth - marginLeft - marginRight);
        else {
            availableWidth = (availableWidth(d.getWidth()) - marginLeft - marginRight);
            // Each column gets an equal share after the gaps, e.g. 400 px, 3 columns and spacing
            // 20 give (400-40)/3 = 120.
            if (fontVertical && (columns > 1) && (columns != -2))
                availableWidth = (availableWidth - (columns - 1) * keySpacingX) / columns;
        }

        // finalize the text
        for (int i = 0; i < keys.size(); ++i)
            ((LegendEntry) keys.elementAt(i)).layoutText(d, availableWidth);

        // position the key entries
        if (fontVertical)
            layoutGrid(d.getWidth());
        else
            layoutFlow(d.getWidth());
    }

    //
    // Draw the label text in the specified drawArea at the given position
    //

    final void drawAt(DrawArea d, int x, int y) {
        drawBackground(d, x, y);

        // draw the entries
        for (int i = 0; i < keys.size(); ++i)
            ((LegendEntry) keys.elementAt(i)).draw(d, posX + marginLeft + x, posY + marginTop + y,
                    fontColor, multiLine);
    }

    //
    // Get the width available for the legend box
    //

    private int availableWidth(int drawAreaWidth) {
        if (maxWidth > 0)
            return maxWidth;
        else if (width > 0)
            return width;
        else
            switch (alignment) {
                case Chart.BottomCenter: // bottom
                case Chart.Center: // center
                case Chart.TopCenter: // top
                    // A centered box can extend equally to both sides, so twice the distance to
                    // the nearer edge is available, e.g. posX 300 in an 800-wide area gives 600.
                    return Math.min(posX, drawAreaWidth - posX) * 2;

                case Chart.BottomRight: // bottomRight
                case Chart.Right: // right
                case Chart.TopRight: // topRight
                    // A right-aligned box grows leftward, so it can use everything from 0 to posX.
                    return posX;

                default: // left and other values
                    return drawAreaWidth - posX;
            }
    }

    //
    // Layout the legend entries in flow layout
    //

    private void layoutFlow(int drawAreaWidth) {
        // calculate total available width
        int availableWidth = availableWidth(drawAreaWidth) - marginLeft - marginRight;

        // The offset is always set to the right position relative to the origin (0, 0)
        int currentX = 0;
        int currentY = 0;
        int stepHeight = 0;
        int maxWidth = 0;
        for (int i = 0; i < keys.size(); i++) {
            LegendEntry ent = (LegendEntry) keys.elementAt(i);
            // get the entry dimension
            int entryWidth = ent.width();
            int entryHeight = ent.height();

            // check if horizontal space is enough for entry
            if ((i != 0) && (currentX + keySpacingX + entryWidth >= availableWidth)) {
                currentX = 0;
                currentY += stepHeight + keySpacingY;
                stepHeight = entryHeight;
            } else if (i != 0) {
                currentX += keySpacingX;
            }
            stepHeight = Math.max(stepHeight, entryHeight);
            ent.setPosition(currentX, currentY);
            currentX += entryWidth;
            maxWidth = Math.max(maxWidth, currentX);
        }

        // place the box
        placeLegend(maxWidth, currentY + stepHeight);
    }

    //
    // Layout the legend for grid layout
    //

    private void layoutGrid(int drawAreaWidth) {
        // Calculate the column width - the maximum width of all entry
        int columnWidth = 0;
        // Every column is as wide as the widest entry. Auto-fit adds one spacing to the available
        // width because n columns need only n-1 gaps, e.g. (500-20+20)/(100+20) = 4 columns, and
        // it never drops below 1.
        int numEntry = keys.size();
        for (int i = 0; i < numEntry; i++) {
            LegendEntry ent = (LegendEntry) keys.elementAt(i);
            columnWidth = Math.max(columnWidth, ent.width());
        }

        // Calculate the number of columns if it is auto-fit
        int numCol = (columns <= 0) || (columns == -2) ? Math.max(1,
                (int) Math.floor(((availableWidth(drawAreaWidth) - marginLeft - marginRight + keySpacingX)) / (columnWidth + keySpacingX)))
                : columns;

        // Calculate the dimensions
        double boxW = (width <= 0) ? columnWidth : Math.max(1.0,
                (width - marginLeft - marginRight - ((numCol - 1) * keySpacingX)) / (double) numCol);

        // Position the entries
        int currentY = 0;
        int stepHeight = 0;
        for (int i = 0; i < numEntry; ++i) {
            // get the grid cell column
            int col = (i % numCol);

            // new row
            if ((col == 0) && (i != 0)) {
                // A new row starts below the tallest entry of the previous row plus the vertical
                // spacing.
                currentY += stepHeight + keySpacingY;
                stepHeight = 0;
            }

            // get the entry dimension
            LegendEntry ent = (LegendEntry) keys.elementAt(i);
            stepHeight = Math.max(stepHeight, ent.height());

            // Positions are rounded from the double cell width per column, so fractional widths
            // don't accumulate rounding error across the row.
            ent.setPosition((int) Math.round(col * (boxW + keySpacingX)),
                    currentY);
        }
        // The last column has no trailing gap, so one spacing is subtracted from the total.
        placeLegend((int) Math.round((numCol * (boxW + keySpacingX))) - keySpacingX, currentY + stepHeight);
    }

    //
    // place the legend in the drawArea according to the contents and alignment requirements
    //
    private void placeLegend(int contentWidth, int contentHeight) {
        int deltaX = 0;

        // horizontal alignment
        if (width <= 0) {
            // legend width is not set - use the content width
            width = contentWidth + marginLeft + marginRight;
            switch (alignment) {
                case Chart.BottomCenter: // bottom
                case Chart.Center: // center
                case Chart.TopCenter: // top
                    // posX is the horizontal center, so the box starts half the content width plus
                    // the left margin to its left.
                    posX -= contentWidth / 2 + marginLeft;
                    break;
                case Chart.BottomRight: // bottomRight
                case Chart.Right: // right
                case Chart.TopRight: // topRight
                    // Shifting by width-1 puts the box's right edge on the original posX.
                    posX -= width - 1;
                    break;
            }
        } else {
            // legend width is set - align the text within the legend box
            posX -= DrawArea.alignedX(width, alignment);
            // With a fixed width, the entries are shifted inside the box by the leftover space
            // according to the alignment. The shift is applied to every entry below.
            deltaX = DrawArea.alignedX(width - contentWidth - marginLeft - marginRight, alignment);
        }

        int deltaY = 0;

        // determine the amount of vertical shift for alignment
        if (height <= 0) {
            // height is set to contain the legend
            height = contentHeight + marginTop + marginBottom;

            // anchor at the bottom or the middle - offset upwards accordingly
            switch (alignment) {
                case Chart.BottomLeft: // bottomLeft
                case Chart.BottomCenter: // bottom
                case Chart.BottomRight: // bottomRight
                    // Shifting by height-1 puts the box's bottom edge on the original posY.
                    posY -= height - 1;
                    break;

                case Chart.Left: // left
                case Chart.Center: // center
                case Chart.Right: // right
                    posY -= contentHeight / 2 + marginTop;
                    break;
            }
        } else {
            // legend is given a height - align the box within it
            posY -= DrawArea.alignedY(height, alignment);

            // calculate the adjustment due to alignment
            deltaY = DrawArea.alignedY(height - contentHeight - marginTop - marginBottom,
                    alignment);
        }

        // align the individual boxes due to alignment
        for (int i = 0; i < keys.size(); i++) {
            LegendEntry ent = (LegendEntry) keys.elementAt(i);
            ent.translate(deltaX, deltaY);
        }
    }
}
