package RalriTia;

/**
 * Represents a table of text cells.
 */
public class CDMLTable extends ZOrderedLayer
{
    //
    // Layout and size
    //

    // layout
    private DrawArea area;
    private int offsetX = 0;
    private int offsetY = 0;
    private int alignment = Chart.TopLeft;

    // size
    private int noOfRows;
    private int noOfCols;
    /**
     * Row-major grid: position (x, y) is at index y * noOfCols + x. A merged cell is one Cell
     * object stored at every position it covers, and its own col/row hold its top-left corner.
     */
    private Cell[] cells;

    //
    // Style
    //

    // default style
    private int styleCounter;
    /**
     * Order Integer.MAX_VALUE marks this as the end of every style chain. It always loses order
     * comparisons, and Cell.getDefault hands it to the base class default.
     */
    private Cell defaultStyle;

    // styles at specific rows and columns
    private Cell[] colStyles = null;
    /**
     * Both arrays are allocated on first getColStyle/getRowStyle call and stay null until then, so
     * every reader checks for null first.
     */
    private Cell[] rowStyles = null;

    // empty boxes
    private Cell blankCell = null;

    //
    // Layout/cache
    //

    // layout status
    private boolean layoutDirty = true;

    // layout computation
    private int[] colWidths = null; // computed column widths
    /**
     * Filled by computeLayout and valid only while layoutDirty is false; reallocated when the row
     * or column count no longer matches.
     */
    private int[] rowHeights = null; // computed row heights

    // cache coordinate for style
    private int styleCol;
    /**
     * Cursor for the style chain walked by nextStyle; -1 means that style is used up or absent.
     * Being shared fields, only one chain can be walked at a time.
     */
    private int styleRow;

    //
    // Public interface
    //

    // Create a CDMLTable within a DrawArea
    CDMLTable(DrawArea d, int c, int r)
    {
        area = d;
        noOfCols = c;
        noOfRows = r;
        cells = new Cell[r * c];
        styleCounter = 0;
        defaultStyle = new Cell(null, this, -1, -1, Integer.MAX_VALUE);
        defaultStyle.setBackground(Chart.Transparent, 0);
    }

    // Get/set the cell at the given coordinates
    private Cell cellAt(int x, int y)
    {
        // No bounds check here; callers validate x and y first.
        return cells[y * noOfCols + x];
    }

    private void setCellAt(int x, int y, Cell c)
    {
        cells[y * noOfCols + x] = c;
    }

    /**
     * <p>Sets the position of the table.</p>
     *
     * @param x is the x-coordinate of the reference point of the table.</p>
     * @param y is the y-coordinate of the reference point of the table.</p>
     * @param a is the alignment of the table relative to the reference point.</p>
     */
    public void setPos(int x, int y, int a)
    {
        offsetX = x;
        offsetY = y;
        alignment = a;
    }

    /**
     * <p>Sets the position of the table, using the default alignment.</p>
     *
     * @param x is the x-coordinate of the reference point of the table.</p>
     * @param y is the y-coordinate of the reference point of the table.</p>
     */
    public void setPos(int x, int y) { setPos(x, y, 7); }

    /**
     * <p>Sets the content of a table cell.</p>
     *
     * @param x is the x-coordinate of the cell.</p>
     * @param y is the y-coordinate of the cell.</p>
     * @param text is the text to display.</p>
     */
    public void setCell(int x, int y, String text) { setCell(x, y, 1, 1, text); }

    /**
     * <p>Sets the content of a table cell or a group of merged cells.</p>
     *
     * @param x is the x-coordinate of the cell.</p>
     * @param y is the y-coordinate of the cell.</p>
     * @param spanX is the number of columns in the merged cells.</p>
     * @param spanY is the number of rows in the merged cells.</p>
     * @param text is the text to display.</p>
     */
    public void setCell(int x, int y, int spanX, int spanY, String text)
    {
        if (!MathUtils.isBetweenInt(0, x, noOfCols - 1)
                || !MathUtils.isBetweenInt(0, y, noOfRows - 1))
            return;
        // Spans are clamped so a merge never runs past the last column or row. With 5 columns, x =
        // 3 and spanX = 4 gives a span of 2.
        spanX = MathUtils.clampInt(1, spanX, noOfCols - x);
        spanY = MathUtils.clampInt(1, spanY, noOfRows - y);

        // keep the same cell to be updated
        Cell c;
        // An existing cell is reused only when (x, y) is its top-left corner, so styles set on it
        // survive a text change.
        if ((c = getOriginCell(x, y)) == null)
            c = new Cell(area, this, x, y, 0);
        // The kept cell goes into a local before the clear loop, because clearing (x, y) also
        // removes it from the grid. Each clearSpan removes the whole rectangle of any cell it
        // touches, so parts of an old merge outside the new span become empty positions.
        c.setText(text);

        // clear up existing cells
        for (int i = 0; i < spanX; ++i)
            for (int j = 0; j < spanY; ++j)
                clearSpan(x + i, y + j);

        // map cells to the span
        for (int i = 0; i < spanX; ++i)
            for (int j = 0; j < spanY; ++j)
                setCellAt(x + i, y + j, c);
    }

    // Clears all grid positions occupied by the (possibly merged) cell at the given position.
    private void clearSpan(int x, int y)
    {
        if (!MathUtils.isBetweenInt(0, x, noOfCols - 1)
                || !MathUtils.isBetweenInt(0, y, noOfRows - 1))
            return;
        Cell c;
        if ((c = cellAt(x, y)) == null)
            return;

        // find top-left coordinate
        while (x > 0 && c == cellAt(x - 1, y))
            --x;
        // Walking left along row y, then up column x, finds the top-left corner; this relies on
        // every merged cell being a full rectangle.
        while (y > 0 && c == cellAt(x, y - 1))
            --y;
        // find bottom-right coordinate
        int xe = x + 1;
        // The end bounds are exclusive and found from the top-left corner, along its row and its
        // column.
        while (xe < noOfCols && c == cellAt(xe, y))
            ++xe;
        int ye = y + 1;
        while (ye < noOfRows && c == cellAt(x, ye))
            ++ye;
        // clear cells
        for (int xx = x; xx < xe; ++xx)
            for (int yy = y; yy < ye; ++yy)
                setCellAt(xx, yy, null);
    }

    /**
     * <p>Insert a row into the table so that the new row will be at the given row position.</p>
     * <p>Existing rows at or below the given row position will be moved down.</p>
     * <p>The method call will return the number of rows in the table after the insertion is
     * completed.</p>
     *
     * @param y specifies the row position of the row to be inserted, between 0 and the current
     *          number of rows.</p>
     */
    public int insertRow(int y)
    {
        // Clamped to 0..noOfRows, so appendRow's Integer.MAX_VALUE becomes noOfRows.
        y = MathUtils.clampInt(0, y, noOfRows);

        // shift cell array
        Cell[] ca = new Cell[(noOfRows + 1) * noOfCols];
        System.arraycopy(cells, 0, ca, 0, y * noOfCols);
        // Rows from y onward are copied one row further down, leaving row y as a row of nulls.
        System.arraycopy(cells, y * noOfCols, ca, (y + 1) * noOfCols,
                cells.length - y * noOfCols);
        cells = ca;

        // shift row styles
        if (rowStyles != null)
        {
            Cell[] sa = new Cell[noOfRows + 1];
            // Leaves index y as a null style for the new row; later row styles move down with
            // their rows.
            copyCells(rowStyles, 0, sa, 0, noOfRows, y);
            rowStyles = sa;
        }

        // fix-up row positions
        ++noOfRows;
        // Starts below the new row. The array and noOfRows already include it, so the left and
        // above neighbours checked here are valid indices.
        for (int y0 = (y + 1); y0 < noOfRows; ++y0)
        {
            int idx0 = y0 * noOfCols;
            for (int x = 0; x < noOfCols; ++x)
            {
                Cell c;
                if ((c = cells[x + idx0]) == null)
                    continue;
                // A cell whose origin is at or below y has moved down. Its row is bumped only at
                // its first position met in this scan, so a merged cell is bumped once, not once
                // per covered position.
                if (Cell.getRow(c) >= y)
                {
                    // shift rows below y down 1 row, once per cell
                    if (x == 0 || c != cells[x + idx0 - 1]) // not already seen to the left
                    if (c != cells[x + idx0 - noOfCols]) // not already seen above
                        Cell.setRow(c, Cell.getRow(c) + 1);
                }
                else
                {
                    // extend cells spanning across y into the new row
                    if (y0 == (y + 1))
                        ca[x + idx0 - noOfCols] = c;
                }
            }
        }
        // The row count changed, so cached sizes are stale; the next size query recomputes them.
        layout();
        return noOfRows;
    }

    /**
     * <p>Append a row to the table at the bottom of the table. This is equivalent to <c>insertRow</c>
     * (getNoOfRows()).</p>
     */
    public int appendRow() { return insertRow(Integer.MAX_VALUE); }

    /**
     * <p>Get the number of rows in the table.</p>
     */
    public int getNoOfRows()
    { return noOfRows; }

    /**
     * <p>Insert a column into the table so that the new column will be at the given column position.</p>
     * <p>Existing columns at or to the right of the given column position will be moved right.</p>
     * <p>The method call will return the number of columns in the table after the insertion is
     * completed.</p>
     *
     * @param x specifies the column position of the column to be inserted, between 0 and the
     *          current number of columns.</p>
     */
    public int insertCol(int x)
    {
        // Clamped to 0..noOfCols, so appendCol's Integer.MAX_VALUE becomes noOfCols.
        x = MathUtils.clampInt(0, x, noOfCols);

        // shift cell array
        Cell[] ca = new Cell[(noOfCols + 1) * noOfRows];
        // Each row is copied into the wider row with a null gap at column x.
        for (int y = 0; y < noOfRows; ++y)
            copyCells(cells, y * noOfCols, ca, y * (noOfCols + 1), noOfCols, x);
        cells = ca;

        // shift col styles
        if (colStyles != null)
        {
            Cell[] sa = new Cell[noOfCols + 1];
            copyCells(colStyles, 0, sa, 0, noOfCols, x);
            colStyles = sa;
        }

        // fix-up column positions
        ++noOfCols;
        // The left neighbour of x0 always exists since x0 >= 1; the above neighbour is checked
        // only from row 1 on.
        for (int y = 0; y < noOfRows; ++y)
        {
            int idx0 = y * noOfCols;
            for (int x0 = x + 1; x0 < noOfCols; ++x0)
            {
                Cell c;
                if ((c = cells[x0 + idx0]) == null)
                    continue;
                // A cell that started left of x but still covers x + 1 spans the insertion point.
                // The new column's slot in that row is filled with it so the merge stays one
                // rectangle.
                if (Cell.getCol(c) >= x)
                {
                    // shift cols at or to the right of x right 1 column, once per cell
                    if (c != cells[x0 + idx0 - 1]) // not already seen to the left
                    if (y == 0 || c != cells[x0 + idx0 - noOfCols]) // not already seen above
                        Cell.setCol(c, Cell.getCol(c) + 1);
                }
                else
                {
                    // extend cells spanning across x into the new column
                    if (x0 == (x + 1))
                        ca[x + idx0] = c;
                }
            }
        }
        // The column count changed, so cached sizes are stale.
        layout();
        return noOfCols;
    }

    /**
     * <p>Append a column to the table at the right of the table. This is equivalent to <c>insertCol</c>
     * (getNoOfCols()).</p>
     */
    public int appendCol() { return insertCol(Integer.MAX_VALUE); }

    /**
     * <p>Get the number of columns in the table.</p>
     */
    public int getNoOfCols()
    { return noOfCols; }

    /**
     * <p>Copies a segment of a cell array, leaving a one element gap at the cut-off position.</p>
     */
    private static void copyCells(Cell[] arySrc, int posSrc, Cell[] aryDest,
                                  int posDest, int noOfCols, int cutOffPos)
    {
        // Copies noOfCols elements in total, with the ones from cutOffPos onward shifted by one.
        // Source [A, B, C] with cutOffPos 1 gives [A, null, B, C]; the destination needs room for
        // noOfCols + 1.
        System.arraycopy(arySrc, posSrc, aryDest, posDest, cutOffPos);
        System.arraycopy(arySrc, posSrc + cutOffPos, aryDest, posDest + cutOffPos + 1, noOfCols - cutOffPos);
    }

    /**
     * <p>Get the default style, which is the style that applies to the table by default, unless they
     * are overridden by a column, row or cell style.</p>
     *
     * @return a <c>TextBox</c> object that represents the style.</p>
     */
    public TextBox getStyle()
    { return defaultStyle; }

    /**
     * <p>Get the row style for the given row.</p>
     * <p>A row style will override the default style.</p>
     *
     * @param row is the row to style.</p>
     * @return a <c>TextBox</c> object that represents the style.</p>
     */
    public TextBox getRowStyle(int row)
    {
        // Out-of-range rows return null rather than throwing.
        if (!MathUtils.isBetweenInt(0, row, noOfRows - 1))
            return null;
        if (rowStyles == null)
            rowStyles = new Cell[noOfRows];
        if (rowStyles[row] == null)
            rowStyles[row] = new Cell(null, this, -1, row, ++styleCounter);
        return rowStyles[row];
    }

    /**
     * <p>Get the column style for the given column.</p>
     * <p>A column style will override the default style.</p>
     *
     * @param col is the column to style.</p>
     * @return a <c>TextBox</c> object that represents the style.</p>
     */
    public TextBox getColStyle(int col)
    {
        if (!MathUtils.isBetweenInt(0, col, noOfCols - 1))
            return null;
        if (colStyles == null)
            colStyles = new Cell[noOfCols];
        if (colStyles[col] == null)
            colStyles[col] = new Cell(null, this, col, -1, ++styleCounter);
        return colStyles[col];
    }

    /**
     * <p>Get the cell style for the given cell.</p>
     * <p>A cell style will override the default, column and row styles.</p>
     *
     * @param x is the x-coordinate of the cell to style.</p>
     * @param y is the y-coordinate of the cell to style.</p>
     * @return a <c>TextBox</c> object that represents the style.</p>
     */
    public TextBox getCellStyle(int x, int y)
    {
        if (!MathUtils.isBetweenInt(0, x, noOfCols - 1)
                || !MathUtils.isBetweenInt(0, y, noOfRows - 1))
            return null;
        Cell c;
        if ((c = cellAt(x, y)) == null)
        {
            // An empty position gets a real cell with null text so a style can be attached to it.
            // A position inside a merged cell returns that merged cell, whichever position was
            // asked for.
            setCell(x, y, null);
            c = cellAt(x, y);
        }
        return c;
    }

    /**
     * <p>Caches the style coordinates up-front.</p>
     */
    private void updateStyleIndices(int x, int y)
    {
        // Only indices with an existing style are kept, so nextStyle can treat -1 as "none".
        styleCol = colStyles != null && colStyles[x] != null ? x : -1;
        styleRow = rowStyles != null && rowStyles[y] != null ? y : -1;
    }

    /**
     * <p>Get the next style in the chain for the table cell being laid out. The column and row
     * styles are returned in the order they were created, followed by the default style.</p>
     *
     * @return a <c>StyledBox</c> object that represents the style.</p>
     */
    private StyledBox nextStyle()
    {
        Cell bc = styleCol >= 0 ? colStyles[styleCol] : null;
        Cell br = styleRow >= 0 ? rowStyles[styleRow] : null;
        if (bc != null && br != null)
        {
            // When both exist, the one created earlier comes first; clearing its cursor makes the
            // next call return the other one.
            if (Cell.getOrder(bc) < Cell.getOrder(br))
            {
                styleCol = -1;
                return bc;
            }
            styleRow = -1;
            return br;
        }
        styleCol = styleRow = -1;
        // After both are used, or when neither exists, the chain ends at the default style.
        return bc != null ? bc : br != null ? br : defaultStyle;
    }

    /**
     * <p>Helper to find the top-left cell of a merged cell.
     *
     * @return the cell if the given position is its top-left corner, otherwise null
     */
    private Cell getOriginCell(int x, int y)
    {
        Cell c;
        // Only the top-left position of a merged cell matches, so loops using this visit each cell
        // once.
        return (c = cellAt(x, y)) != null && x == Cell.getCol(c)
                && y == Cell.getRow(c) ? c : null;
    }

    /**
     * <p>Mark as needing layout.</p>
     */
    public void layout()
    { layoutDirty = true; }

    //
    // Layout computation
    //

    /**
     * <p>Get the x-offset of a column.</p>
     */
    private int getColOffset(int col)
    {
        int ofs = 0;
        // Linear in col and triggers layout if dirty; called once per drawn cell.
        for (int x = 0; x < col; ++x)
            ofs += getColWidth(x);
        return ofs;
    }

    /**
     * <p>Get the y-offset of a row.</p>
     */
    private int getRowOffset(int row)
    {
        int ofs = 0;
        for (int y = 0; y < row; ++y)
            ofs += getRowHeight(y);
        return ofs;
    }

    /**
     * <p>Get the width specified by the column style, or -1 if there is no column style.</p>
     */
    private int getColStyleWidth(int col)
    { return colStyles != null && colStyles[col] != null ? colStyles[col].getSpecifiedWidth() : -1; }

    /**
     * <p>Get the height specified by the row style, or -1 if there is no row style.</p>
     */
    private int getRowStyleHeight(int row)
    { return rowStyles != null && rowStyles[row] != null ? rowStyles[row].getSpecifiedHeight() : -1; }

    /**
     * <p>Get the width of a column, computing the layout if needed.</p>
     */
    public int getColWidth(int col)
    {
        // Every public size query lazily recomputes after layout() marked the table dirty.
        if (layoutDirty)
            computeLayout();
        return colWidths[col];
    }

    /**
     * <p>Get the height of a row, computing the layout if needed.</p>
     */
    public int getRowHeight(int row)
    {
        if (layoutDirty)
            computeLayout();
        return rowHeights[row];
    }

    /**
     * <p>Get the total width of the table.</p>
     */
    public int getWidth()
    {
        int width = 0;
        for (int x = 0; x < noOfCols; ++x)
            width += getColWidth(x);
        return width;
    }

    /**
     * <p>Get the total height of the table.</p>
     */
    public int getHeight()
    {
        int height = 0;
        for (int y = 0; y < noOfRows; ++y)
            height += getRowHeight(y);
        return height;
    }

    /**
     * <p>Compute the width of each column and the height of each row.</p>
     */
    private void computeLayout()
    {
        // ensure dimensions are current
        for (int y = 0; y < noOfRows; ++y)
            for (int x = 0; x < noOfCols; ++x)
            {
                StyledBox c;
                // Cached layout of each cell is dropped before measuring. Widths must come before
                // heights, because row heights are measured at the computed column widths.
                if ((c = getOriginCell(x, y)) != null)
                    c.clearLayout();
            }
        computeColWidths();
        computeRowHeights();
        layoutDirty = false;
    }

    /**
     * <p>Compute the width of each column. The column width is based on the maximum cell width in
     * that column. Cells spanning one column are evaluated first, followed by cells spanning
     * multiple columns. If a cell spans multiple columns, its width will be distributed across the
     * relevant columns, if it is larger than the total width of the columns.</p>
     */
    private void computeColWidths()
    {
        // initialize column widths
        if (colWidths == null || colWidths.length != noOfCols)
            colWidths = new int[noOfCols];
        boolean hasSpan = false;

        // find maximum column width
        for (int x = 0; x < noOfCols; ++x)
        {
            // A positive column-style width fixes the column and its cells are not measured. A
            // value of 0 or -1 means auto width and becomes the starting value for the maximum.
            int width = getColStyleWidth(x);
            boolean calcWidth = width <= 0;
            for (int y = 0; y < noOfRows; ++y)
            {
                StyledBox c;
                if ((c = getOriginCell(x, y)) == null)
                    continue;
                // Cells spanning several columns are left for the second pass so they do not
                // inflate a single column.
                if (x < noOfCols - 1 && c == cellAt(x + 1, y))
                    // don't process multi-col cells
                    hasSpan = true;
                else if (calcWidth)
                {
                    // calc columns w/o a style width using cell width
                    c.setWidth(0);
                    width = Math.max(width, c.getWidth());
                }
            }
            // A column with no style and no single-column cells ends up 0 wide.
            colWidths[x] = Math.max(0, width);
        }

        // if none, we're done
        if (!hasSpan)
            return;

        // find maximum width of all multi-spanned cells
        int[] ncw = new int[noOfCols];
        // Spanned cells are sized against the first-pass widths in colWidths and merged into this
        // copy by max, so one spanned cell's growth does not affect another's calculation.
        System.arraycopy(colWidths, 0, ncw, 0, noOfCols);
        for (int x = 0; x < noOfCols - 1; ++x)
            for (int y = 0; y < noOfRows; ++y)
            {
                // only process top-left multi-spanned cells
                StyledBox c;
                if ((c = getOriginCell(x, y)) == null
                        || c != cellAt(x + 1, y))
                    continue;
                // find span
                int i = x + 2;
                while (i < noOfCols && c == cellAt(i, y))
                    ++i;
                // calculate available width
                int cw = 0, cp = 0, np = 0;
                // cw is the spanned columns' current total, cp the part from fixed-width columns,
                // np the number of auto columns.
                for (int xx = x; xx < i; ++xx)
                {
                    cw += colWidths[xx];
                    int cp0;
                    if ((cp0 = getColStyleWidth(xx)) > 0)
                        cp += cp0;
                    else
                        ++np;
                }
                // if any remaining, get its maximum width
                if (np != 0)
                {
                    // get cell width
                    c.setWidth(0);
                    int cnw = c.getWidth();
                    if (cw >= cnw)
                        continue;
                    // auto size the columns
                    if (cp == cw)
                    {
                        // Here the auto columns are all 0 wide, so the ratio below would divide by
                        // zero. The shortfall is split evenly, rounded up: a 100 wide cell over 40
                        // of fixed width with 3 auto columns gives (60 + 2) / 3 = 20 each.
                        cw = (cnw - cw + np - 1) / np;
                        for (int xx = x; xx < i; ++xx)
                            if (getColStyleWidth(xx) <= 0)
                                ncw[xx] = Math.max(ncw[xx], cw);
                    }
                    // otherwise scale the columns w/o a style width by the remaining width ratio
                    else
                    {
                        // The auto columns grow in proportion to fill what the fixed columns
                        // leave. For cnw 150, cp 50 and auto columns 30 and 20, f is 2, giving 60
                        // and 40; rounding up can overshoot by a pixel.
                        double f = (cnw - cp) / (double) (cw - cp);
                        for (int xx = x; xx < i; ++xx)
                            if (getColStyleWidth(xx) <= 0)
                                ncw[xx] = Math.max(ncw[xx], (int) Math.ceil(colWidths[xx] * f));
                    }
                }
            }
        colWidths = ncw;
    }

    /**
     * <p>Compute the height of each row. The row height is based on the maximum cell height in
     * that row. Cells spanning one row are evaluated first, followed by cells spanning multiple
     * rows. If a cell spans multiple rows, its height will be distributed across the relevant
     * rows, if it is larger than the total height of the rows.</p>
     */
    private void computeRowHeights()
    {
        // initialize row heights
        if (rowHeights == null || rowHeights.length != noOfRows)
            rowHeights = new int[noOfRows];
        boolean hasSpan = false;

        // find maximum row height
        for (int y = 0; y < noOfRows; ++y)
        {
            int height = getRowStyleHeight(y);
            boolean calcHeight = height <= 0;
            for (int x = 0; x < noOfCols; ++x)
            {
                StyledBox c;
                if ((c = getOriginCell(x, y)) == null)
                    continue;
                // Cells spanning several rows are left for the second pass.
                if (y < noOfRows - 1 && c == cellAt(x, y + 1))
                    // don't process multi-row cells
                    hasSpan = true;
                else if (calcHeight && colWidths[x] > 0)
                {
                    // set the width to the computed width of the columns the cell spans
                    int w = colWidths[x];
                    for (int xx = x + 1; xx < noOfCols && c == cellAt(xx, y); ++xx)
                        w += colWidths[xx];
                    c.setWidth(w + 1);
                    // calc row w/o a style height using cell height
                    c.setHeight(0);
                    height = Math.max(height, c.getHeight());
                }
            }
            // A row with no style and no measured cells ends up 0 high.
            rowHeights[y] = Math.max(0, height);
        }

        // if none, we're done
        if (!hasSpan)
            return;

        // find maximum height of all multi-spanned cells
        int[] nrh = new int[noOfRows];
        // Same scheme as the column pass: measure against first-pass heights, combine by max.
        System.arraycopy(rowHeights, 0, nrh, 0, noOfRows);
        for (int y = 0; y < noOfRows - 1; ++y)
            for (int x = 0; x < noOfCols; ++x)
            {
                // only process top-left multi-spanned cells
                StyledBox c;
                if ((c = getOriginCell(x, y)) == null
                        || c != cellAt(x, y + 1))
                    continue;
                // find span
                int i = y + 2;
                while (i < noOfRows && c == cellAt(x, i))
                    ++i;
                // calculate available height
                int rh = 0, rp = 0, np = 0;
                for (int yy = y; yy < i; ++yy)
                {
                    rh += rowHeights[yy];
                    int rp0;
                    if ((rp0 = getRowStyleHeight(yy)) > 0)
                        rp += rp0;
                    else
                        ++np;
                }
                if (np != 0)
                {
                    // get cell width
                    int colEnd = x + 1;
                    while (colEnd < noOfCols && c == cellAt(colEnd, y))
                        ++colEnd;
                    int w = 0;
                    for (int ii = x; ii < colEnd; ++ii)
                        w += colWidths[ii];
                    c.setWidth(w + 1);
                    // get cell height
                    c.setHeight(0);
                    int ch = c.getHeight();
                    // Rows already tall enough are left unchanged.
                    if (rh >= ch)
                        continue;
                    // auto size the rows
                    if (rp == rh)
                    {
                        // Auto rows are all 0 high here, so the shortfall is split evenly, rounded
                        // up.
                        rh = (ch - rh + np - 1) / np;
                        for (int yy = y; yy < i; ++yy)
                            if (getRowStyleHeight(yy) <= 0)
                                nrh[yy] = Math.max(nrh[yy], rh);
                    }
                    // otherwise scale the rows w/o a style height by the remaining height ratio
                    else
                    {
                        // The auto rows are scaled so together they fill what the fixed rows
                        // leave.
                        double f = (ch - rp) / (double) (rh - rp);
                        for (int yy = y; yy < i; ++yy)
                            if (getRowStyleHeight(yy) <= 0)
                                nrh[yy] = Math.max(nrh[yy], (int) Math.ceil(rowHeights[yy] * f));
                    }
                }
            }
        rowHeights = nrh;
    }

    //
    // Rendering
    //

    /**
     * <p>Draw method to render the table contents.</p>
     */
    final void draw2(DrawArea d)
    {
        // Total width and height are needed to align the table to its reference point, so this
        // forces layout if it is dirty.
        drawCells(d, offsetX + DrawArea.alignedX(getWidth(), alignment),
                offsetY + DrawArea.alignedY(getHeight(), alignment));
    }

    /**
     * <p>Actual draw method for rendering table content.</p>
     */
    private void drawCells(DrawArea d, int xx, int yy)
    {
        // draw cells anchored from the top-left cell down to the bottom-right cell
        for (int y = 0; y < noOfRows; ++y)
            for (int x = 0; x < noOfCols; ++x)
            {
                // only process top-left cells
                Cell c;
                // b is the box to draw and c the content cell; c stays null for a blank position,
                // so blanks are never treated as spans.
                StyledBox b = c = getOriginCell(x, y);
                // unless it is a blank cell
                if (b == null && cellAt(x, y) == null)
                {
                    // One shared cell serves every empty position. It is moved to each position so
                    // row and column styles still reach it.
                    if (blankCell == null)
                        blankCell = new Cell(area, this, -1, -1, 0);
                    blankCell.moveTo(x, y);
                    b = blankCell;
                }
                // Positions covered by a merged cell other than its top-left are skipped, so each
                // merge is drawn once.
                if (b != null)
                {
                    // compute initial extent
                    int w = getColWidth(x);
                    int h = getRowHeight(y);
                    // add up spanned rows and columns if multi-spanned
                    if (c != null)
                    {
                        for (int i = x + 1; i < noOfCols && c == cellAt(i, y); ++i)
                            w += getColWidth(i);
                        for (int i = y + 1; i < noOfRows && c == cellAt(x, i); ++i)
                            h += getRowHeight(i);
                    }
                    // Cells lying wholly in zero-size rows or columns are not drawn.
                    if (w > 0 && h > 0)
                    {
                        // draw the box
                        drawBox(d, b, xx + getColOffset(x), yy + getRowOffset(y), w, h);
                    }
                }
            }
    }

    /**
     * <p>Helper for drawing boxes quickly.</p>
     */
    private static void drawBox(DrawArea d, TextBox b, int x, int y,
                                int w, int h)
    {
        // Each box is one pixel wider and taller than its extent, reaching the first pixel of the
        // next cell.
        b.setWidth(w + 1);
        b.setHeight(h + 1);
        b.drawAt(d, x, y);
    }

    /**
     * <p>Helper to prepare the current style context.</p>
     */
    static void applyStyleIndices(CDMLTable table, int x, int y)
    { table.updateStyleIndices(x, y); }

    /**
     * <p>Helper to fetch the current style context.</p>
     */
    static StyledBox getNextStyle(CDMLTable table)
    { return table.nextStyle(); }

    //
    // Cell representation class
    //
    private static final class Cell extends StyledBox
    {
        // table
        private CDMLTable table;

        // box position
        private int col;
        private int row;

        // style order
        private int order;

        // create a new cell
        Cell(DrawArea a, CDMLTable t, int x, int y, int o)
        {
            // Order 0 is a content or blank cell, 1 and up a row or column style, and
            // Integer.MAX_VALUE the default style.
            super(a);
            table = t;
            col = x;
            row = y;
            order = o;
        }

        // move the cell to the given position
        final void moveTo(int x, int y)
        {
            // Only the shared blank cell is repositioned this way, once per empty position.
            col = x;
            row = y;
        }

        // Get the active style at the current position
        final StyledBox getDefault()
        {
            if (order == Integer.MAX_VALUE)
                return super.getDefault();
            // A content cell restarts the chain at its own position; a style cell continues it.
            // Each getDefault call therefore moves one step along cell, older style, newer style,
            // default.
            if (order == 0)
                CDMLTable.applyStyleIndices(table, col, row);
            return CDMLTable.getNextStyle(table);
        }

        // a column style only takes the width, a row style only takes the height
        public final void setSize(int w, int h)
        {
            // A column style (col set, row -1) keeps only the width and a row style (col -1, row
            // set) only the height. Content cells and the default style take both.
            if (col == -1 || row != -1)
                setHeight(h);
            if (row == -1 || col != -1)
                setWidth(w);
        }

        static int getRow(Cell c)
        { return c.row; }

        static void setRow(Cell c, int v)
        { c.row = v; }

        static int getCol(Cell c)
        { return c.col; }

        static void setCol(Cell c, int v)
        { c.col = v; }

        static int getOrder(Cell c)
        { return c.order; }
    }
}
