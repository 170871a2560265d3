package RalriTia;

import java.util.Vector;

/**
 * Represents the plot area in the chart. It includes the axes, the grid lines
 * and the background. The data appears on the plot area as various types of
 * layers.
 */
public class PlotArea {

    //
    // The chart this plotarea belongs to.
    //
    private XYChart chart;
    private DrawArea drawArea;
    private PatternFormatter style;

    //
    // Axes (xAxis, x2Axis, yAxis, y2Axis, axis4, ... axisn)
    //
    private Vector axes = new Vector();

    //
    // XY axes configuration (except primary orientation) and parameters
    //
    private boolean swapped;          // selects which axes are placed at the top/right or bottom/left
    /**
     * Exchanges the x and x2 axes between their two sides, as swapped does for y and y2.
     */
    private boolean reversed;         // selects which axes are placed at the top/right or bottom/left
    private boolean transposed;       // whether the axes are transposed
    private int tickFlags;            // specify whether the axes align at zero
    private int autoScaleFlags;       // flags for symmetric axis ranges
    private int axisMode;             // selects the scale rounding mode of the axes

    //
    // The stacked of layers on the plot area.
    //
    private Vector layers = new Vector();

    //
    // The rectangular area of the plot area
    //
    private int plotLeft;
    private int plotTop;
    private int plotWidth;
    private int plotHeight;

    //
    // The depth of the plot area in a 3D chart or in a stacked chart. Both are 0 if it is a straight 2D chart.
    //
    private int depthX;
    private int depthY;

    //
    // The margin of the clipping rectangle.
    private int clipMargin;

    //
    // The plot area border color and background colors
    //
    private int edgeColor;
    private int bgColor;
    private int altBgColor;
    private boolean bandsAlongX = false;

    //
    // The plot area background image
    //
    private String bgImage;
    private int bgImageMode;

    //
    // The major horizontal and vertical grid line colors and line widths. By default, they are the same.
    //
    private int gridColor;
    private int xGridColor;
    private int yGridColor;
    private int zGridColor;
    private int gridWidth;
    private int xGridWidth;
    private int yGridWidth;
    private int zGridWidth;

    //
    // Constructor
    //
    PlotArea(XYChart c, DrawArea d, PatternFormatter s) {
        chart = c;
        drawArea = d;
        style = s;

        //
        // Add 4 default axes
        //
        addAxis();
        addAxis();
        addAxis();
        addAxis();

        //
        // Set default parameters
        //
        swapped = false;
        reversed = false;
        transposed = false;
        tickFlags = 0;
        autoScaleFlags = 0;
        axisMode = 0;

        plotLeft = 0;
        plotTop = 0;
        plotWidth = 0;
        plotHeight = 0;
        depthX = 0;
        depthY = 0;
        // Integer.MAX_VALUE means layers are drawn without a clip rectangle.
        clipMargin = Integer.MAX_VALUE;


        // A -1 border color leaves the choice to draw time. A -1 grid color or width falls back to
        // gridColor or gridWidth.
        edgeColor = -1;
        bgColor = Chart.Transparent;
        altBgColor = Chart.Transparent;
        // 5 is the default image alignment. Values 1 to 9 place the image once, and any other
        // value tiles it.
        bgImageMode = 5;
        gridColor = 0xe0e0e0;
        xGridColor = -1;
        yGridColor = -1;
        zGridColor = -1;
        gridWidth = 1;
        xGridWidth = -1;
        yGridWidth = -1;
        zGridWidth = -1;
    }

    //
    // Add an axis
    //
    final Axis addAxis() {
        Axis a = new Axis(chart, drawArea, style);
        axes.addElement(a);
        return a;
    }

    //
    // Gets an axis.
    //
    private Axis getAxis(int i) {
        // Indexes past the end return null instead of throwing. The four fixed slots always exist
        // after construction.
        if (i >= axes.size())
            return null;
        return (Axis)axes.elementAt(i);
    }

    //
    // Set the axis mode
    //
    final void setAxisMode(int axisMode) {
        this.axisMode = axisMode;
    }

    //
    // Get the top, right, bottom and left axes after swap and reversed operations
    //
    private Axis getLeftAxis() {
        // These four getters each return a different one of the four fixed axes. Without
        // transposition, left and right are y and y2 (exchanged by swapped), and top and bottom are
        // x2 and x (exchanged by reversed). With transposition, reversed chooses between x2 and
        // x for left and right, and swapped chooses between y and y2 for top and bottom.
        return transposed ?
            (reversed ? getX2Axis() : getXAxis()) :
            (swapped ? getY2Axis() : getYAxis());
    };

    private Axis getRightAxis() {
        return transposed ?
            (reversed ? getXAxis() : getX2Axis()) :
            (swapped ? getYAxis() : getY2Axis());
    };

    private Axis getTopAxis() {
        return transposed ?
            (swapped ? getYAxis() : getY2Axis()) :
            (reversed ? getXAxis() : getX2Axis());
    };

    private Axis getBottomAxis() {
        return transposed ?
            (swapped ? getY2Axis() : getYAxis()) :
            (reversed ? getX2Axis() : getXAxis());
    }

    //
    // Draw a horizontal line inside the plot area, taking 3D into consideration
    //
    private void drawHLine(int y, int lineColor, int penWidth) {
        if ((lineColor != Chart.Transparent) && (penWidth > 0)) {
            // The line is drawn on the back face, shifted right by depthX and up by depthY. In 3D
            // a second, diagonal segment joins it to the front edge at plotLeft.
            drawArea.line(plotLeft + depthX, y - depthY, plotLeft + depthX + plotWidth, y - depthY, lineColor,
                penWidth);
            if ((depthX > 0) || (depthY > 0))
                drawArea.line(plotLeft, y, plotLeft + depthX, y - depthY, lineColor, penWidth);
        }
    }

    //
    // Draw a vertical line inside the plot area, taking 3D into consideration
    //
    private void drawVLine(int x, int lineColor, int penWidth) {
        if ((lineColor != Chart.Transparent) && (penWidth > 0)) {
            // The line is drawn on the back face. In 3D a diagonal segment joins it to the front
            // bottom edge.
            drawArea.line(x + depthX, plotTop + plotHeight - depthY, x + depthX, plotTop - depthY, lineColor, penWidth);
            if ((depthX > 0) || (depthY > 0))
                drawArea.line(x, plotTop + plotHeight, x + depthX, plotTop + plotHeight - depthY, lineColor, penWidth);
        }
    }

    //
    // Draw the alternate background color, background image and axis lines.
    //
    final void drawAltBackground() {
        //
        // Draw the alternate background color
        //
        if ((altBgColor != -1) && (altBgColor != bgColor)) {
            //
            // Odd/even band background has individual colors for odd and even bands
            //
            if ((bgColor != Chart.Transparent) || (altBgColor != Chart.Transparent)) {
                // m flips before each band is colored, so starting at 1 gives the first band
                // bgColor (the fill color) and the next band altBgColor.
                int m = 1;
                // With bandsAlongX the bands follow the x axis, falling back to x2. Otherwise
                // they follow the y axis, falling back to y2.
                Axis axis = bandsAlongX ? getXAxis() : getYAxis();
                int[] ticks = axis.getTickPixels(false);

                //
                // If the first axis has no ticks, we do the calculation using the other axis.
                //
                if ((ticks == null) || (ticks.length == 0)) {
                    axis = bandsAlongX ? getX2Axis() : getY2Axis();
                    ticks = axis.getTickPixels(false);
                }

                boolean decreasing = axis.isReversedRange();
                // Bands start at the origin end of the axis: 0 for an increasing range, the axis
                // length for a reversed one. This keeps the walk in tick order.
                int prevTick = decreasing ? axis.getLength() : 0;
                // The loop runs one step past the last tick so that the final band is also filled.
                // That band runs from the last tick to the axis end, or to 0 for a reversed range.
                // A null tick array, even after the fallback, draws no bands.
                for (int i = 0; (ticks != null) && (i <= ticks.length); ++i) {
                    int currTick;

                    //
                    // Compute the remaining ticks (whose values are 0 and the axis length)
                    //
                    if (i < ticks.length)
                        currTick = ticks[i];
                    else
                        currTick = decreasing ? 0 : axis.getLength();

                    //
                    // Fill the band between the previous tick and the current tick with the appropriate color (if
                    // non-transparent, and the previous tick and current tick are separated by at least 1 pixel)
                    //
                    if (currTick != prevTick) {
                        //
                        // Toggle m from 0 to 1 or 1 to 0
                        //
                        m = 1 - m;

                        // Only bands at least one pixel wide reach this point, so duplicate ticks
                        // do not break the alternation of colors.
                        int c = (m != 0) ? altBgColor : bgColor;
                        if (c != Chart.Transparent) {
                            // When exactly one of transposed and bandsAlongX is set, ticks are x
                            // offsets and the bands are vertical strips measured from plotLeft.
                            // Otherwise ticks are y offsets measured up from the plot bottom and
                            // the bands are horizontal.
                            if (transposed ^ bandsAlongX) {
                                drawArea.rect(plotLeft + depthX + currTick, plotTop + plotHeight - depthY,
                                    plotLeft + depthX + prevTick, plotTop - depthY, Chart.Transparent, c);

                                // In 3D the band is continued onto the bottom surface, skewed by
                                // the depth. The horizontal case does the same on the left
                                // surface.
                                if ((depthX != 0) || (depthY != 0))
                                    drawArea.surface(plotLeft + prevTick, plotTop + plotHeight, plotLeft + currTick,
                                        plotTop + plotHeight, depthX, depthY, Chart.Transparent, c);
                            } else {
                                drawArea.rect(plotLeft + depthX, plotTop + plotHeight - currTick - depthY,
                                    plotLeft + depthX + plotWidth, plotTop + plotHeight - depthY - prevTick,
                                    Chart.Transparent, c);
                                if ((depthX != 0) || (depthY != 0))
                                    drawArea.surface(plotLeft, plotTop + plotHeight - prevTick, plotLeft,
                                        plotTop + plotHeight - currTick, depthX, depthY, Chart.Transparent, c);
                            }
                        }
                        prevTick = currTick;
                    }
                }
            }

            //
            // Side surface of the 3D plot area
            //
            if ((bgColor != Chart.Transparent) && ((depthX != 0) || (depthY != 0))) {
                // The 3D side that the bands do not cover gets the fill color. That is the left
                // surface for vertical bands and the bottom surface for horizontal ones.
                if (transposed ^ bandsAlongX) {
                    drawArea.surface(plotLeft, plotTop + plotHeight, plotLeft, plotTop, depthX, depthY,
                        Chart.Transparent, bgColor);
                } else {
                    drawArea.surface(plotLeft, plotTop + plotHeight, plotLeft + plotWidth, plotTop + plotHeight,
                        depthX, depthY, Chart.Transparent, bgColor);
                }
            }
        } else {
            //
            // Single background color
            //
            if (bgColor != Chart.Transparent) {
                drawArea.rect(plotLeft + depthX, plotTop + plotHeight - depthY, plotLeft + depthX + plotWidth,
                    plotTop - depthY, Chart.Transparent, bgColor);
                drawArea.surface(plotLeft, plotTop + plotHeight, plotLeft, plotTop, depthX, depthY,
                    Chart.Transparent, bgColor);

                //
                // Bottom surface of the 3D plot area
                //
                drawArea.surface(plotLeft, plotTop + plotHeight, plotLeft + plotWidth, plotTop + plotHeight, depthX,
                    depthY, Chart.Transparent, bgColor);
            }

        }

        //
        // Draw the background image (if any).
        //
        if (!MathUtils.isNullOrEmpty(bgImage)) {
            // The image is loaded into a scratch sub area. A failed load silently skips the image
            // and leaves the rest of the background drawn.
            DrawArea tmpDrawArea = drawArea.createSubArea(1, 1);
            if (!tmpDrawArea.load(bgImage)) {
                // ignore err
            } else if (MathUtils.isBetweenInt(1, bgImageMode, 9)) {
                // Modes 1 to 9 place a single copy, aligned within a box of plotWidth + 1 by
                // plotHeight + 1 pixels on the back face.
                drawArea.merge(tmpDrawArea, plotLeft + depthX + DrawArea.alignedX(plotWidth + 1, bgImageMode),
                    plotTop - depthY + DrawArea.alignedY(plotHeight + 1, bgImageMode), bgImageMode, 0);
            } else {
                // Any other mode tiles the image from the top-left of the back face. The clip
                // keeps the last row and column of tiles inside the plot area. It is then reset to
                // an unbounded rectangle so later drawing is not clipped.
                drawArea.setClipRect(plotLeft + depthX, plotTop - depthY, plotLeft + plotWidth + depthX,
                    plotTop + plotHeight - depthY);
                for (int y = 0; y < plotHeight; y += tmpDrawArea.getHeight()) {
                    for (int x = 0; x < plotWidth; x += tmpDrawArea.getWidth()) {
                        drawArea.merge(tmpDrawArea, plotLeft + depthX + x, plotTop - depthY + y, Chart.TopLeft, 0);
                    }
                }
                drawArea.setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
            }
        }

        //
        // Draw the zones of the extra axes
        //
        for (int i = axes.size() - 1; i >= 4; --i)
            drawAxisZones(getAxis(i));

        //
        // Draw the zones of the right, left, top and bottom axes in that order.
        //
        drawAxisZones(getRightAxis());
        // Later calls draw over earlier ones, so the bottom axis zones end up on top. Extra axes
        // (index 4 and up) are drawn before these, in reverse index order.
        drawAxisZones(getLeftAxis());
        drawAxisZones(getTopAxis());
        drawAxisZones(getBottomAxis());
    }

    //
    // Draw the plot area and gridlines
    //
    final void drawPlotArea() {
        //
        // Grid line colors
        //
        int majorHGridColor = gridColor;
        // gridColor drives the major lines of the y/y2 grid. A -1 in yGridColor or xGridColor falls
        // back to gridColor, while a -1 in zGridColor falls back to the resolved x/x2 color.
        // Example: setGridColor(0xc0c0c0) stores Transparent in xGridColor, so both x/x2 colors
        // become Transparent and that grid is skipped.
        int majorVGridColor1 = (yGridColor == -1) ? gridColor : yGridColor;
        int majorVGridColor2 = (xGridColor == -1) ? gridColor : xGridColor;
        int majorVGridColor3 = (zGridColor == -1) ? majorVGridColor2
            : zGridColor;

        //
        // Grid line widths
        //
        int majorHGridWidth = gridWidth;
        // Widths follow the same fallback rules as the colors.
        int majorVGridWidth1 = (yGridWidth == -1) ? gridWidth : yGridWidth;
        int majorVGridWidth2 = (xGridWidth == -1) ? gridWidth : xGridWidth;
        int majorVGridWidth3 = (zGridWidth == -1) ? majorVGridWidth2
            : zGridWidth;

        //
        // Draw the grid lines on the top of the background and alternate background colors
        //
        drawGridLines(!transposed, getYAxis(), getY2Axis(), majorHGridColor, majorVGridColor1, majorHGridWidth,
            majorVGridWidth1);
        // The first call draws the y/y2 grid, using the resolved yGridColor for its minor lines.
        // This call draws the x/x2 grid, with the x color for major lines and the z color for
        // minor lines. Its orientation flag is the opposite of the first call's, so the two grids
        // run in crossing directions.
        drawGridLines(transposed, getXAxis(), getX2Axis(), majorVGridColor2, majorVGridColor3, majorVGridWidth2,
            majorVGridWidth3);

        //
        // The plot area border uses the configured color. If none is set, it is transparent when the axes
        // align at zero, and a default edge color otherwise.
        //
        int borderColor = (edgeColor == -1) ? ((tickFlags != 0) ? Chart.Transparent : Chart.LineColor) :
            edgeColor;

        // The border is drawn on the back face after the grid lines, so the grid does not cover
        // it. Its fill is transparent so the background stays visible.
        drawArea.rect(plotLeft + depthX, plotTop + plotHeight - depthY, plotLeft + depthX + plotWidth,
            plotTop - depthY, borderColor, Chart.Transparent);

        if ((depthX != 0) || (depthY != 0)) {
            // The left surface of the 3D plot area
            drawArea.surface(plotLeft, plotTop + plotHeight, plotLeft, plotTop, depthX, depthY,
                borderColor, Chart.Transparent);

            // The bottom surface of the 3D plot area
            drawArea.surface(plotLeft, plotTop + plotHeight, plotLeft + plotWidth, plotTop + plotHeight, depthX,
                depthY, borderColor, Chart.Transparent);
        }

        //
        // Draw the axis marks that are not drawn on top
        //
        drawAxisMarks(false);
    }

    //
    // Draw horizontal grid lines. (Vertical grid lines are the same as horizontal grid lines, but parameters
    // are set accordingly.)
    //
    final void drawGridLines(boolean horizontal, Axis axis, Axis axis2, int majorColor, int minorColor, int majorWidth,
        int minorWidth) {
        // Return early when neither major nor minor lines would show. A zero or negative width
        // counts as not visible.
        if (((majorColor != Chart.Transparent) && (majorWidth > 0)) ||
            ((minorColor != Chart.Transparent) && (minorWidth > 0))) {
            // The first axis's ticks are preferred. The second axis is used only when the first
            // has none, and if neither has ticks there is nothing to draw.
            int[] ticks = axis.getTickPixels(true);
            if ((ticks == null) || (ticks.length == 0)) {
                ticks = axis2.getTickPixels(true);
                if ((ticks == null) || (ticks.length == 0))
                    return;
            }

            for (int i = 0; i < ticks.length; ++i) {
                // The sign bit of a tick pixel value marks a minor grid line, and the low 31 bits
                // hold the pixel offset. For example, 0x80000005 draws a minor line 5 pixels from
                // the axis origin.
                int tickPos = ticks[i] & 0x7fffffff;
                boolean isMinorLine = ((ticks[i] & 0x80000000) != 0);
                int lineColor = isMinorLine ? minorColor : majorColor;
                int lineWidth = isMinorLine ? minorWidth : majorWidth;

                // For horizontal lines the tick offset is measured up from the plot bottom; for
                // vertical lines it is measured right from plotLeft.
                if (horizontal)
                    drawHLine(plotTop + plotHeight - tickPos, lineColor, lineWidth);
                else
                    drawVLine(plotLeft + tickPos, lineColor, lineWidth);
            }
        }
    }

    //
    // Draw the layers
    //
    final void drawLayers() {
        // Integer.MAX_VALUE means no clipping. Otherwise the clip box is the plot area, including
        // the 3D depth, grown by the margin on every side. Example: margin 0, plotLeft 50,
        // plotWidth 200 and depthX 10 clip x to 50..260.
        if (clipMargin < Integer.MAX_VALUE)
            drawArea.setClipRect(plotLeft - clipMargin, plotTop - depthY - clipMargin,
                plotLeft + plotWidth + depthX + clipMargin, plotTop + plotHeight + clipMargin);

        //
        // Draw the layers in reverse order
        //
        for (int i = layers.size() - 1; i >= 0; --i) {
            // Layers are drawn from the last added to the first, so the first added layer is
            // painted last and appears on top.
            Layer layer = (Layer)layers.elementAt(i);
            layer.drawLayer();
        }

        // Restore an unbounded clip so drawing after the layers is not clipped.
        if (clipMargin < Integer.MAX_VALUE)
            drawArea.setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    //
    // Draw the border of the plot area.
    //
    final void drawBorder() {
        //
        // The plot area border uses the configured color. If none is set, it is transparent when the axes
        // align at zero, and a default edge color otherwise.
        //
        int nonXYBorderColor = (edgeColor == -1) ? ((tickFlags != 0) ? Chart.Transparent : Chart.LineColor) :
            edgeColor;

        //
        // Draw the border
        //
        if ((depthX == 0) && (depthY == 0))
            drawArea.rect(plotLeft + depthX, plotTop + plotHeight - depthY, plotLeft + depthX + plotWidth,
                plotTop - depthY, nonXYBorderColor, Chart.Transparent);
        else {
            // In 3D only four edges are drawn: the right edge of the back face, the left and
            // bottom edges of the front face, and the diagonal joining their bottom-right corners.
            drawArea.line(plotLeft + depthX + plotWidth, plotTop + plotHeight - depthY, plotLeft + depthX + plotWidth,
                plotTop - depthY, nonXYBorderColor);
            drawArea.line(plotLeft, plotTop + plotHeight, plotLeft, plotTop, nonXYBorderColor);
            drawArea.line(plotLeft, plotTop + plotHeight, plotLeft + plotWidth, plotTop + plotHeight,
                nonXYBorderColor);
            drawArea.line(plotLeft + plotWidth, plotTop + plotHeight, plotLeft + depthX + plotWidth,
                plotTop + plotHeight - depthY, nonXYBorderColor);
        }

        //
        // Draw the axes
        //
        for (int i = axes.size() - 1; i >= 0; --i) {
            // All axes, extra ones included, are drawn from the highest index down, before their
            // ticks and labels.
            getAxis(i).drawAxis();
        }

        //
        // Draw the axis marks that are drawn on top.
        //
        drawAxisMarks(true);
    }

    //
    // Draw the axis marks.
    //
    private void drawAxisMarks(boolean drawOnTop) {
        // drawPlotArea calls this with false and drawBorder calls it with true. The flag is passed
        // through to each axis's mark drawing.
        for (int i = axes.size() - 1; i >= 4; --i)
            drawAxisMarks(getAxis(i), drawOnTop);

        drawAxisMarks(getRightAxis(), drawOnTop);
        drawAxisMarks(getLeftAxis(), drawOnTop);
        drawAxisMarks(getTopAxis(), drawOnTop);
        drawAxisMarks(getBottomAxis(), drawOnTop);
    }

    //
    // Draw the marks of an axis.
    //
    private void drawAxisMarks(Axis a, boolean drawOnTop) {
        // The sides are assigned in layoutAxes: 2 bottom, 8 top, 4 left, 6 right, and 0 draws
        // nothing. Top and bottom go through drawHorizontalAxisMarks with the plot height; right
        // and left go through drawVerticalAxisMarks with the plot width. Top and right pass the
        // flag as both last arguments, while bottom and left pass false as the last one. Any other
        // side draws nothing.
        switch (a.getSide()) {
            case 0:
                // do nothing
                break;
            case 8:
                a.drawHorizontalAxisMarks(plotLeft, plotTop + plotHeight, plotHeight, depthX, depthY,
                    drawOnTop, drawOnTop);
                break;
            case 2:
                a.drawHorizontalAxisMarks(plotLeft, plotTop + plotHeight, plotHeight, depthX, depthY,
                    drawOnTop, false);
                break;
            case 6:
                a.drawVerticalAxisMarks(plotLeft, plotTop + plotHeight, plotWidth, depthX, depthY,
                    drawOnTop, drawOnTop);
                break;
            case 4:
                a.drawVerticalAxisMarks(plotLeft, plotTop + plotHeight, plotWidth, depthX, depthY, drawOnTop,
                    false);
                break;
        }
    }

    //
    // Draw the zones of an axis.
    //
    private void drawAxisZones(Axis a) {
        // Vertical axes get drawVerticalAxisZones with the plot width; all other axes get
        // drawHorizontalAxisZones with the plot height.
        if (a.isVertical())
            a.drawVerticalAxisZones(plotLeft, plotTop + plotHeight, plotWidth, depthX, depthY);
        else
            a.drawHorizontalAxisZones(plotLeft, plotTop + plotHeight, plotHeight, depthX, depthY);
    }

    //
    // Get the y-axis object
    //
    final Axis getYAxis() {
        return getAxis(2);
    }

    //
    // Get the y2-axis object
    //
    final Axis getY2Axis() {
        return getAxis(3);
    }

    //
    // Get the x-axis object
    //
    final Axis getXAxis() {
        return getAxis(0);
    }

    //
    // Get the x2-axis object
    //
    final Axis getX2Axis() {
        return getAxis(1);
    }

    //
    // Set whether the y and y2 axes are swapped or not.
    //
    final void setSwapped(boolean swapped) {
        this.swapped = swapped;
    }

    //
    // Set whether the x and x2 axes are reversed or not.
    //
    final void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    //
    // Set whether the x-y-z axes are transposed or not.
    //
    final void setTransposed(boolean transposed) {
        this.transposed = transposed;
    }

    //
    // Set the tick alignment and auto-scale flags
    //
    final void setFlags(int tickFlags, int autoScaleFlags) {
        this.tickFlags = tickFlags;
        this.autoScaleFlags = autoScaleFlags;
    }

    //
    // Set the plot area boundaries.
    //
    final void setBounds(int left, int top, int width, int height) {
        this.plotLeft = left;
        this.plotTop = top;
        this.plotWidth = width;
        this.plotHeight = height;
    }

    //
    // Converts a value on the x-axis to its coordinate on the plot area (taking transposition into
    // consideration).
    //
    final double valueToPixel(double value) {
        // Without transposition the x axis runs right from plotLeft. Transposed, it runs up from
        // the plot bottom, so the position is subtracted. Example: plotTop 20, plotHeight 300 and
        // position 100 give 220.
        if (!transposed)
            return plotLeft + getXAxis().getPosition(value);
        else
            return plotTop + plotHeight - getXAxis().getPosition(value);
    }

    //
    // Converts a value on an axis to the coordinate on the plot area. If the axis is null, the
    // y-axis is assumed.
    //
    final double axisValueToPixel(double value, Axis a) {
        if (a == null)
            a = getYAxis();

        // This uses the opposite orientation to valueToPixel: untransposed axes run up from the
        // bottom, transposed ones run right from plotLeft.
        if (!transposed)
            return plotTop + plotHeight - a.getPosition(value);
        else
            return plotLeft + a.getPosition(value);
    }

    /**
     * <p>Sets the alternating background colors of the plot area. The bands between the axis ticks
     * are filled alternately with fillColor and altBgColor.</p>
     *
     * @param bandsAlongY     if false, the bands follow the x/x2 axes instead of the y/y2 axes.
     * @param fillColor       the color of the first band, also used as the plot area fill color.
     * @param altBgColor      the color of the alternate bands.
     * @param edgeColor       the plot area border color, or -1 for the default.
     */
    public void setAltBgColor(boolean bandsAlongY, int fillColor, int altBgColor, int edgeColor) {
        // bandsAlongY false makes the bands follow the x/x2 axes. An alternate color of -1, or one
        // equal to the fill, gives a single-color background.
        bandsAlongX = !bandsAlongY;
        this.bgColor = fillColor;
        this.altBgColor = altBgColor;
        this.edgeColor = edgeColor;
    }

    /**
     * <p>Equivalent to setAltBgColor(bandsAlongY, fillColor, altBgColor, -1).</p>
     */
    public void setAltBgColor(boolean bandsAlongY, int fillColor, int altBgColor) {
        setAltBgColor(bandsAlongY, fillColor, altBgColor, -1);
    }

    /**
     * <p>Equivalent to setAltBgColor(true, fillColor, altBgColor, edgeColor).</p>
     */
    public void setBackground(int fillColor, int altBgColor, int edgeColor) {
        setAltBgColor(true, fillColor, altBgColor, edgeColor);
    }

    /**
     * <p>Equivalent to setAltBgColor(true, fillColor, altBgColor, -1).</p>
     */
    public void setBackground(int fillColor, int altBgColor) {
        setBackground(fillColor, altBgColor, -1);
    }

    /**
     * <p>Equivalent to setAltBgColor(true, fillColor, -1, -1).</p>
     */
    public void setBackground(int fillColor) {
        // With no alternate color the background is a single fill with no bands.
        setBackground(fillColor, -1, -1);
    }

    /**
     * <p>Sets the background of the plot area to four zone colors, split at zero on both axes.</p>
     *
     * @param topLeftColor     the first zone color.
     * @param topRightColor    the second zone color.
     * @param bottomLeftColor  the third zone color.
     * @param bottomRightColor the fourth zone color.
     * @param edgeColor        the plot area border color.
     */
    public void set4QBgColor(int topLeftColor, int topRightColor, int bottomLeftColor,
        int bottomRightColor, int edgeColor) {

        // The composed zone color becomes the single fill, with no alternate bands, and edgeColor
        // becomes the border.
        setBackground(chart.xZoneColor(0, chart.yZoneColor(0, bottomLeftColor, topLeftColor),
            chart.yZoneColor(0, bottomRightColor, topRightColor)), -1, edgeColor);
    }

    /**
     * <p>Equivalent to set4QBgColor(topLeftColor, topRightColor, bottomLeftColor, bottomRightColor,
     * -1).</p>
     */
    public void set4QBgColor(int topLeftColor, int topRightColor, int bottomLeftColor,
        int bottomRightColor) {
        set4QBgColor(topLeftColor, topRightColor, bottomLeftColor, bottomRightColor, -1);
    }

    /**
     * <p>Sets the background image of the plot area.</p>
     *
     * @param image    the image to load.
     * @param align    the alignment of the image in the plot area (1 to 9). Other values tile the image
     *                 over the entire plot area.
     */
    public void setBackground(String image, int align) {
        // The image is only stored here. It is loaded at draw time, and a failed load is ignored.
        bgImage = image;
        bgImageMode = align;
    }

    /**
     * <p>Equivalent to setBackground(image, 5).</p>
     */
    public void setBackground(String image) {
        setBackground(image, Chart.Center);
    }

    /**
     * <p>Same as setBackground(image, align).</p>
     */
    public void setBackground2(String image, int align) {
        setBackground(image, align);
    }

    /**
     * <p>Same as setBackground(image).</p>
     */
    public void setBackground2(String image) {
        setBackground(image);
    }

    /**
     * <p>Sets the colors of the grid lines. A value of -1 uses the default.</p>
     *
     * @param gridColor  the default grid line color.
     * @param xGridColor the color of the grid lines of the x/x2 axes.
     * @param yGridColor the color of the major grid lines of the y/y2 axes.
     * @param zGridColor the color of the minor grid lines of the x/x2 axes.
     */
    public void setGridColor(int gridColor, int xGridColor, int yGridColor, int zGridColor) {
        this.gridColor = gridColor;
        this.xGridColor = xGridColor;
        this.yGridColor = yGridColor;
        this.zGridColor = zGridColor;
    }

    /**
     * <p>Equivalent to setGridColor(gridColor, xGridColor, yGridColor, -1).</p>
     */
    public void setGridColor(int gridColor, int xGridColor, int yGridColor) {
        setGridColor(gridColor, xGridColor, yGridColor, -1);
    }

    /**
     * <p>Equivalent to setGridColor(gridColor, xGridColor, -1, -1).</p>
     */
    public void setGridColor(int gridColor, int xGridColor) {
        setGridColor(gridColor, xGridColor, -1, -1);
    }

    /**
     * <p>Equivalent to setGridColor(gridColor, Transparent, -1, -1).</p>
     */
    public void setGridColor(int gridColor) {
        setGridColor(gridColor, Chart.Transparent, -1, -1);
    }

    /**
     * <p>Set the width of the grid lines. A value of -1 uses the default.</p>
     *
     * @param gridWidth  the default grid line width.
     * @param xGridWidth the width of the grid lines of the x/x2 axes.
     * @param yGridWidth the width of the minor grid lines of the y/y2 axes.
     * @param zGridWidth the width of the minor grid lines of the x/x2 axes.
     */
    public void setGridWidth(int gridWidth, int xGridWidth, int yGridWidth, int zGridWidth) {
        this.gridWidth = gridWidth;
        this.xGridWidth = xGridWidth;
        this.yGridWidth = yGridWidth;
        this.zGridWidth = zGridWidth;
    }

    /**
     * <p>Equivalent to setGridWidth(gridWidth, xGridWidth, yGridWidth, -1).</p>
     */
    public void setGridWidth(int gridWidth, int xGridWidth, int yGridWidth) {
        setGridWidth(gridWidth, xGridWidth, yGridWidth, -1);
    }

    /**
     * <p>Equivalent to setGridWidth(gridWidth, xGridWidth, -1, -1).</p>
     */
    public void setGridWidth(int gridWidth, int xGridWidth) {
        setGridWidth(gridWidth, xGridWidth, -1, -1);
    }

    /**
     * <p>Equivalent to setGridWidth(gridWidth, -1, -1, -1).</p>
     */
    public void setGridWidth(int gridWidth) {
        setGridWidth(gridWidth, -1, -1, -1);
    }

    //
    // Set the clipping margin.
    //
    final void setClipMargin(int margin) {
        clipMargin = margin;
    }

    //
    // Add a layer.
    //
    final Layer addLayer(Layer layer) {
        layers.addElement(layer);
        // The layer's index is its position in the list, which is known only after appending.
        layer.init(layers.size() - 1, chart, drawArea, style);
        return layer;
    }

    //
    // 1st pass - Loop through the layers and prepare their data sets.
    //
    final void prepareLayers() {
        // Layers are prepared in the order they were added.
        for (int i = 0; i < layers.size(); ++i) {
            Layer layer = (Layer)layers.elementAt(i);
            layer.prepareDataSets();
        }
    }

    //
    // 2nd pass - Loop through the layers and compute the axis scale. The axis scale needs to be computed
    // before we can paint them.
    //
    final void layoutAxes() {
        //
        // Compute the data ranges of the layers.
        //
        double axisTopLimit = 1.69e308;
        // Each range starts empty, with min above max. With no layers, or none contributing, it
        // stays empty and the symmetric steps below skip it. axisTopLimit collects the smallest
        // layer minimum and axisBottomLimit the largest maximum.
        double axisBottomLimit = -1.69e308;
        boolean noValidXValue = true;
        double yAxisMin = 1.69e308;
        double yAxisMax = -1.69e308;
        double y2AxisMin = 1.69e308;
        double y2AxisMax = -1.69e308;
        boolean hasYAxisPercentStacking = false;
        boolean hasY2AxisPercentStacking = false;

        for (int i = 0; i < layers.size(); ++i) {
            Layer layer = (Layer)layers.elementAt(i);
            axisTopLimit = Math.min(axisTopLimit, layer.getMinValue());
            axisBottomLimit = Math.max(axisBottomLimit, layer.getMaxValue());

            if (!layer.hasNoXData())
                noValidXValue = false;

            // The first layer for which usesAxis holds replaces the collected range with its own
            // and ends collection. Ranges from earlier layers are discarded, and later layers no
            // longer affect it.
            if (!hasYAxisPercentStacking) {
                if (layer.usesAxis(getYAxis())) {
                    hasYAxisPercentStacking = true;
                    yAxisMin = layer.getAxisMin(getYAxis());
                    yAxisMax = layer.getAxisMax(getYAxis());
                } else {
                    yAxisMin = Math.min(yAxisMin, layer.getAxisMin(getYAxis()));
                    yAxisMax = Math.max(yAxisMax, layer.getAxisMax(getYAxis()));
                }
            }

            if (!hasY2AxisPercentStacking) {
                if (layer.usesAxis(getY2Axis())) {
                    hasY2AxisPercentStacking = true;
                    y2AxisMin = layer.getAxisMin(getY2Axis());
                    y2AxisMax = layer.getAxisMax(getY2Axis());
                } else {
                    y2AxisMin = Math.min(y2AxisMin, layer.getAxisMin(getY2Axis()));
                    y2AxisMax = Math.max(y2AxisMax, layer.getAxisMax(getY2Axis()));
                }
            }

            //
            // Calculate the layout for the layer
            //
            layer.setPlotArea(plotLeft + depthX, plotTop - depthY, plotWidth, plotHeight, transposed);

            //
            // Update the depth of the plot area.
            //
            depthX += layer.getDepthX();
            // Each layer's setPlotArea runs before its own depth is added, so a layer is offset by
            // the depths of the layers before it. Example: for two layers 10 deep, the first sits
            // at plotLeft and the second at plotLeft + 10, and depthX ends at 20.
            depthY += layer.getDepthY();
        }

        // Bit 0x10 always makes both ranges symmetric about zero; bit 0x20 does so only for a
        // range that already spans zero. One half-width, taken from both ranges together, is used
        // for both. Example: y range -3..5 and layer range -1..2 give absRange 5, and both become
        // -5..5.
        if ((autoScaleFlags & 0x10) != 0 || (autoScaleFlags & 0x20) != 0) {
            double absRange = Math.max(Math.abs(Math.min(axisTopLimit, yAxisMin)), Math.abs(Math.max(axisBottomLimit,
                yAxisMax)));

            // An empty range (min above max) is left unchanged.
            if (yAxisMin <= yAxisMax)
                if (((autoScaleFlags & 0x10) != 0) || (yAxisMin * yAxisMax < 0)) {
                    yAxisMin = -absRange;
                    yAxisMax = absRange;
                }

            if (axisTopLimit <= axisBottomLimit)
                if (((autoScaleFlags & 0x10) != 0) || (axisTopLimit * axisBottomLimit < 0)) {
                    axisTopLimit = -absRange;
                    axisBottomLimit = absRange;
                }
        }

        // Bits 1 and 2 do the same for the layer range alone: bit 1 always, bit 2 only when the
        // range spans zero. Example: -2..8 becomes -8..8.
        if (((autoScaleFlags & 1) != 0 || (autoScaleFlags & 2) != 0) &&
            axisTopLimit <= axisBottomLimit && ((autoScaleFlags & 1) != 0 ||
            axisTopLimit * axisBottomLimit < 0)) {
            double absRange = Math.max(Math.abs(axisTopLimit), Math.abs(axisBottomLimit));
            axisTopLimit = -absRange;
            axisBottomLimit = absRange;
        }

        // Bits 4 and 8 do the same for the y range.
        if (((autoScaleFlags & 4) != 0 || (autoScaleFlags & 8) != 0) &&
            yAxisMin <= yAxisMax && ((autoScaleFlags & 4) != 0 || yAxisMin * yAxisMax < 0)) {
            double absRange = Math.max(Math.abs(yAxisMin), Math.abs(yAxisMax));
            yAxisMin = -absRange;
            yAxisMax = absRange;
        }

        //
        // Configure the primary axes based on swapped and reversed parameters
        //
        getBottomAxis().setSide(2);
        getTopAxis().setSide(8);
        getLeftAxis().setSide(4);
        getRightAxis().setSide(6);

        //
        // Choose the scale rounding mode for each axis direction
        //
        int yAxisPercentStacking = (axisMode == 1) ? 0 : axisMode;
        int xAxisPercentStacking = (axisMode == 3) ? 0 : axisMode;

        // Bit 1 of tickFlags forces mode 2 on the y direction unless that direction is in mode 3.
        // Bit 2 forces mode 2 on the x direction.
        if ((yAxisPercentStacking != 3) && (tickFlags & 1) != 0)
            yAxisPercentStacking = 2;

        if ((tickFlags & 2) != 0)
            xAxisPercentStacking = 2;

        //
        // Set the axis origin, length and default auto-scaling
        //
        for (int i = 0; i < axes.size(); ++i) {
            Axis axis = getAxis(i);

            //
            // Set the axis origin according to the axis position.
            //
            switch (axis.getSide()) {
                // Right and top axes sit on the back face, so their origin includes the depth.
                // Bottom and left axes use the front bottom-left corner.
                case 2:
                    axis.shiftOrigin(plotLeft, plotTop + plotHeight);
                    break;
                case 6:
                    axis.shiftOrigin(plotLeft + plotWidth + depthX, plotTop + plotHeight - depthY);
                    break;
                case 4:
                    axis.shiftOrigin(plotLeft, plotTop + plotHeight);
                    break;
                case 8:
                    axis.shiftOrigin(plotLeft + depthX, plotTop - depthY);
                    break;
            }

            //
            // Set the axis length
            //
            axis.setLength((axis.isVertical()) ? plotHeight :
                plotWidth);

            //
            // Set the axis default auto-scaling
            //
            switch ((axis.isVertical() ^ transposed) ? yAxisPercentStacking : xAxisPercentStacking) {
                // Axes where isVertical differs from transposed take the y mode. An unlisted mode
                // gives those axes the defaults (0.1, 0.1, 0.8) and all other axes (0, 0, 0).
                default:
                    if (axis.isVertical() ^ transposed)
                        axis.setDefaultAutoScale(0.1, 0.1, 0.8);
                    else
                        axis.setDefaultAutoScale(0, 0, 0);
                    break;
                case 1:
                    axis.setDefaultAutoScale(0.05, 0.05, 0.25);
                    break;
                case 2:
                    axis.setDefaultAutoScale(0.05, 0.05, 0.25);
                    break;
                case 3:
                    axis.setDefaultAutoScale(0.1, 0.1, 0);
                    break;
            }
        }

        //
        // If the xAxis indent is not set, but the x2Axis indent is, use the x2Axis indent.
        //
        if ((getXAxis().getIndent() == -1) && (getX2Axis().getIndent() != -1))
            getXAxis().setIndent(getX2Axis().getIndent() == 1);

        //
        // If the x2Axis indent is not set, but the xAxis indent is, use the xAxis indent.
        //
        if ((getX2Axis().getIndent() == -1) && (getXAxis().getIndent() != -1))
            getX2Axis().setIndent(getXAxis().getIndent() == 1);

        //
        // Labels are visible only on axes that have a scale type.
        //
        int xAxisScaleType = getXAxis().getScaleType();
        int x2AxisScaleType = getX2Axis().getScaleType();
        // Scale type 0 hides the labels of x or x2.
        getXAxis().setLabelVisible(xAxisScaleType != 0);
        getX2Axis().setLabelVisible(x2AxisScaleType != 0);

        //
        // Include the ranges of axes with an assigned linear range.
        //
        if (xAxisScaleType == 2) {
            // Each type-2 axis widens the shared limits with its own range, and every type-2 axis
            // then gets the widened range. Example: data -1..4 with x set to 0..10 gives -1..10.
            axisTopLimit = Math.min(axisTopLimit,
                Math.min(getXAxis().getMinValue(), getXAxis().getMaxValue()));
            axisBottomLimit = Math.max(axisBottomLimit,
                Math.max(getXAxis().getMinValue(), getXAxis().getMaxValue()));
        }
        if (x2AxisScaleType == 2) {
            axisTopLimit = Math.min(axisTopLimit,
                Math.min(getX2Axis().getMinValue(), getX2Axis().getMaxValue()));
            axisBottomLimit = Math.max(axisBottomLimit,
                Math.max(getX2Axis().getMinValue(), getX2Axis().getMaxValue()));
        }

        //
        // Update linear axis range
        //
        if (xAxisScaleType == 2)
            getXAxis().setLinearRange(axisTopLimit, axisBottomLimit);
        if (x2AxisScaleType == 2)
            getX2Axis().setLinearRange(axisTopLimit, axisBottomLimit);

        // An x or x2 axis with scale type 0 copies the other axis's final range, so the other
        // axis's ticks must be updated first. If no layer has x data and x has no type, x takes
        // the data limits.
        if (x2AxisScaleType == 0) {
            if ((xAxisScaleType == 0) && noValidXValue)
                getXAxis().setLinearRange(axisTopLimit, axisBottomLimit);
            getXAxis().updateTicks(axisTopLimit, axisBottomLimit);
            getX2Axis().setLinearScale(getXAxis().getMinValue(), getXAxis().getMaxValue(),
                Chart.NoValue);
            getX2Axis().updateTicks(axisTopLimit, axisBottomLimit);
        } else if (xAxisScaleType == 0) {
            getX2Axis().updateTicks(axisTopLimit, axisBottomLimit);
            getXAxis().setLinearScale(getX2Axis().getMinValue(), getX2Axis().getMaxValue(),
                Chart.NoValue);
            getXAxis().updateTicks(axisTopLimit, axisBottomLimit);
        } else {
            getXAxis().updateTicks(axisTopLimit, axisBottomLimit);
            getX2Axis().updateTicks(axisTopLimit, axisBottomLimit);
        }

        //
        // Percentage charts need linear axis scaling and custom label format
        //
        if (hasYAxisPercentStacking) {
            // Percent-stacked axes get auto scaling only when no scale was set, and the "{value}%"
            // format only when no format was set.
            if (getYAxis().getScaleType() == 0)
                getYAxis().setAutoScale(0, 0, 0);
            if (MathUtils.isNullOrEmpty(getYAxis().getFormat()))
                getYAxis().setLabelFormat("{value}%");
        }

        if (hasY2AxisPercentStacking) {
            if (getY2Axis().getScaleType() == 0)
                getY2Axis().setAutoScale(0, 0, 0);
            if (MathUtils.isNullOrEmpty(getY2Axis().getFormat()))
                getY2Axis().setLabelFormat("{value}%");
        }

        // An empty collected range hides the labels.
        getYAxis().setLabelVisible(yAxisMin <= yAxisMax);
        getYAxis().updateTicks(yAxisMin, yAxisMax);
        getY2Axis().setLabelVisible(y2AxisMin <= y2AxisMax);
        getY2Axis().updateTicks(y2AxisMin, y2AxisMax);

        //
        // Extra axes will be auto-scaled if necessary. Orthogonal axes use the ranges of their layers,
        // parallel axes follow the x-axis.
        //
        for (int i = 4; i < axes.size(); ++i) {
            Axis axis = getAxis(i);

            double axisMin, axisMax;

            // For an extra axis where isVertical differs from transposed, the first layer that
            // uses the axis sets its range and ends the search. Layers checked before that one
            // have their ranges merged, but the result is then replaced.
            if (transposed ^ axis.isVertical()) {
                //
                // Orthogonal axis
                //

                axisMin = 1.7e308;
                axisMax = -1.7e308;
                for (int j = 0; j < layers.size(); ++j) {
                    Layer l = (Layer)layers.elementAt(j);
                    if (l.usesAxis(axis)) {
                        if (axis.getScaleType() == 0)
                            axis.setAutoScale(0, 0, 0);
                        if (MathUtils.isNullOrEmpty(axis.getFormat()))
                            axis.setLabelFormat("{value}%");

                        axisMin = l.getAxisMin(axis);
                        axisMax = l.getAxisMax(axis);
                        break;
                    }

                    axisMin = Math.min(axisMin, l.getAxisMin(axis));
                    axisMax = Math.max(axisMax, l.getAxisMax(axis));
                }
                axis.updateTicks(axisMin, axisMax);
            } else {
                //
                // Parallel axis
                //
                if (axis.getScaleType() == 0)
                    axis.setLinearScale(getXAxis().getMinValue(), getXAxis().getMaxValue(),
                        Chart.NoValue);
                // A parallel extra axis with no scale follows the x range. It inherits the x
                // indent if the x indent is set and its own is not, and it takes its ticks from
                // the shared limits.
                if ((getXAxis().getIndent() != -1) && (axis.getIndent() == -1))
                    axis.setIndent(getXAxis().getIndent() == 1);

                axis.updateTicks(axisTopLimit, axisBottomLimit);
            }
        }

        //
        // Synchronize the scaling of the axes
        //
        for (int i = 0; i < axes.size(); ++i) {
            // This runs only after every axis has a range.
            getAxis(i).syncFromParent();
        }

        //
        // Align axes at zero
        //
        if (tickFlags != 0) {
            // The primary and secondary axes swap roles under transposition.
            Axis primaryAxis = transposed ? getYAxis() : getXAxis();
            Axis secondaryAxis = transposed ? getXAxis() : getYAxis();

            // An axis is placed at zero when the other axis's range spans zero. Otherwise it goes
            // at that range's endpoint nearest zero. Example: -5..5 gives 0, and
            // 2..10 gives 2.
            double primaryAxisAt = (secondaryAxis.getMinValue() * secondaryAxis.getMaxValue() < 0) ?
                0 : ((Math.abs(secondaryAxis.getMinValue()) < Math.abs(secondaryAxis.getMaxValue())) ?
                secondaryAxis.getMinValue() : secondaryAxis.getMaxValue());
            double secondaryAxisAt = (primaryAxis.getMinValue() * primaryAxis.getMaxValue() < 0) ?
                0 : ((Math.abs(primaryAxis.getMinValue()) < Math.abs(primaryAxis.getMaxValue())) ?
                primaryAxis.getMinValue() : primaryAxis.getMaxValue());

            int primaryAxisPlotPos = (int)Math.round(transposed ? valueToPixel(primaryAxisAt) :
                axisValueToPixel(primaryAxisAt, getYAxis()));
            int secondaryAxisPlotPos = (int)Math.round(transposed ? axisValueToPixel(secondaryAxisAt, getYAxis()) :
                valueToPixel(secondaryAxisAt));

            // Without transposition, bit 1 of tickFlags moves the primary axis and bit 2 moves the
            // secondary. Under transposition the bits swap.
            boolean primaryAxisReversed = ((tickFlags & (transposed ? 2 :
                1)) != 0);
            boolean secondaryAxisReversed = ((tickFlags & (transposed ? 1 :
                2)) != 0);

            if (primaryAxisReversed) {
                //
                // Set the axis to align at the zero position
                //
                primaryAxis.setPos(plotLeft, primaryAxisPlotPos,
                    (primaryAxisPlotPos == plotTop) ? Chart.TopCenter :
                    Chart.BottomCenter);

                //
                // If primary axis is not at the border of the plot area, we need to adjust the ticks to ensure
                // they will not draw outside the plot area. To do this, we specify the tick alignment by calling
                // setTickAlign.
                //
                if ((primaryAxisPlotPos != plotTop) && (primaryAxisPlotPos != plotTop + plotHeight)) {
                    // Integer.MAX_VALUE leaves that end of the ticks unaligned.
                    int topAlign = Integer.MAX_VALUE;
                    int bottomAlign = Integer.MAX_VALUE;

                    if (secondaryAxis.hasLabels()) {
                        //
                        // Align at the other axis if it is moved, otherwise at the plot area border
                        //
                        topAlign = secondaryAxisReversed ? secondaryAxisPlotPos : ((secondaryAxis ==
                            getLeftAxis()) ? plotLeft : plotLeft + plotWidth);
                    }

                    if (secondaryAxis == getLeftAxis()) {
                        //
                        // Align the tick to the right side of the plot area if right axis has labels
                        //
                        if (getRightAxis().hasLabels())
                            bottomAlign = plotLeft + plotWidth;
                    } else {
                        //
                        // Align the tick to the left side of the plot area if left axis has labels
                        //
                        if (getLeftAxis().hasLabels())
                            bottomAlign = plotLeft;
                    }

                    //
                    // Setting the tick alignment
                    //
                    primaryAxis.setTickAlign(topAlign, bottomAlign);
                }
            }

            if (secondaryAxisReversed) {
                //
                // Set the axis to align at the zero position
                //
                secondaryAxis.setPos(secondaryAxisPlotPos, plotTop + plotHeight, (secondaryAxisPlotPos
                    == plotLeft + plotWidth) ? Chart.Right : Chart.Left);

                //
                // If secondary axis is not at the border of the plot area, we need to adjust the ticks to ensure
                // they will not draw outside the plot area. To do this, we specify the tick alignment by calling
                // setTickAlign.
                //
                if ((secondaryAxisPlotPos != plotLeft) && (secondaryAxisPlotPos != plotLeft + plotWidth)) {
                    int leftAlign = Integer.MAX_VALUE;
                    int rightAlign = Integer.MAX_VALUE;
                    if (primaryAxis.hasLabels()) {
                        //
                        // Align at the other axis if it is moved, otherwise at the plot area border
                        //
                        leftAlign = primaryAxisReversed ? primaryAxisPlotPos : ((primaryAxis ==
                            getBottomAxis()) ? plotTop +
                            plotHeight : plotTop);
                    }

                    if (primaryAxis == getBottomAxis()) {
                        //
                        // Align the tick to the top side of the plot area if top axis has labels
                        //
                        if (getTopAxis().hasLabels())
                            rightAlign = plotTop;
                    } else {
                        //
                        // Align the tick to the bottom side of the plot area if bottom axis has labels
                        //
                        if (getBottomAxis().hasLabels())
                            rightAlign = plotTop + plotHeight;
                    }

                    //
                    // Setting the tick alignment
                    //
                    secondaryAxis.setTickAlign(leftAlign, rightAlign);
                }
            }
        }

        //
        // 3rd pass - Loop through the layers and paint them. The axis scaling needs to be computed before we
        // can paint them.
        //
        for (int i = 0; i < layers.size(); ++i) {
            Layer layer = (Layer)layers.elementAt(i);
            layer.paintDataSets();
        }
    }

    //
    // Get the image map for the plot area, composed of the image maps of the layers
    //
    final String getImageMap(String url, String queryFormat, String extraAttr, int offsetX, int offsetY) {
        // No layers give null. A single layer's map is returned as is, possibly null. Several maps
        // are joined in the order the layers were added, nulls are skipped, and the result is an
        // empty string if all are null.
        if (layers.size() == 0)
            return null;

        if (layers.size() == 1)
            return ((Layer)layers.firstElement()).getHTMLImageMap(url, queryFormat, extraAttr, offsetX,
                offsetY);

        StringBuffer mapText = new StringBuffer();
        for (int i = 0; i < layers.size(); ++i) {
            String map = ((Layer)layers.elementAt(i)).getHTMLImageMap(url, queryFormat, extraAttr,
                offsetX, offsetY);
            if (map != null)
                mapText.append(map);
        }
        return mapText.toString();
    }

}
