/*
 * Draws one box-shaped item per x index from several data sets and labels each item. drawLayer
 * first sizes the boxes with computeBarOffsets. For each x position that has a value, it hands a
 * fresh ItemPainter to the subclass's drawItem. The painter swaps x and y when the chart is
 * inverted and records the bounding box of what was drawn. One label is then placed on that box
 * according to the label alignment. getCoordinates returns the item's rectangle from the lowest to
 * the highest data set value, clipped horizontally to the plot.
 */
package RalriTia;

public abstract class BaseBoxLayer extends Layer {
    /**
     * Fraction of each slot left empty; the value 1.7E308 is a marker, set by setDataWidth, that
     * selects fixed-width mode in computeBarOffsets.
     */
    private double dataGap;
    private int dataWidth;
    /**
     * Pixels a box reaches left and right of its x coordinate, refreshed by computeBarOffsets
     * before each use.
     */
    int leftExtent;
    int rightExtent;

    // Anchor position for an item's data label.
    private final class TextPos {
        int x;
        int y;

        TextPos(int i, int j)
        {
            x = i;
            y = j;
        }
    }

    // Draws item shapes (swapping x and y when the axes are swapped) and tracks their bounding box.
    static final class ItemPainter {
        private DrawArea drawArea;
        private boolean swapXY;
        private int minX;
        private int maxX;
        private int minY;
        private int maxY;

        private void updateBounds(int x, int y)
        {
            maxX = Math.max(maxX, x);
            minX = Math.min(minX, x);
            maxY = Math.max(maxY, y);
            minY = Math.min(minY, y);
        }

        ItemPainter(DrawArea drawarea, boolean flag)
        {
            // Minimums start very high and maximums very low, so the first updateBounds sets both;
            // if nothing is drawn, min stays above max.
            minX = 0x7fffffff;
            maxX = 0x80000001;
            minY = 0x7fffffff;
            maxY = 0x80000001;
            drawArea = drawarea;
            swapXY = flag;
        }

        final void line(int x1, int y1, int x2, int y2, int lineColor, int lineWidth)
        {
            if(swapXY)
            {
                int t = x1;
                x1 = y1;
                y1 = t;
                t = x2;
                x2 = y2;
                y2 = t;
            }
            // Bounds are recorded after the swap, so they are in drawing coordinates.
            drawArea.line(x1, y1, x2, y2, lineColor, lineWidth);
            updateBounds(x1, y1);
            updateBounds(x2, y2);
        }

        final void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor, 
                int effect)
        {
            if(swapXY)
            {
                int t = x1;
                x1 = y1;
                y1 = t;
                t = x2;
                x2 = y2;
                y2 = t;
            }
            drawArea.rect(x1, y1, x2, y2, edgeColor, fillColor, effect);
            updateBounds(x1, y1);
            updateBounds(x2, y2);
        }

        // Places the label anchor on the drawn bounding box according to the alignment; false if nothing was drawn.
        final boolean getLabelPos(TextPos pos, int alignment)
        {
            // Nothing was drawn, so there is no box to anchor to.
            if(minX > maxX || minY > maxY)
            {
                return false;
            } else
            {
                if(swapXY)
                {
                    // When swapped, the incoming x (the item position) becomes the vertical
                    // coordinate and x defaults to the box's horizontal centre; otherwise x is
                    // kept and y defaults to the vertical centre.
                    pos.y = pos.x;
                    pos.x = (maxX + minX) / 2;
                } else
                {
                    pos.y = (maxY + minY) / 2;
                }
                // Bottom alignments take minY and top alignments take maxY, as coded, overriding
                // the centre.
                if(alignment == Chart.BottomLeft || alignment == Chart.BottomCenter ||
                    alignment == Chart.BottomRight)
                {
                    pos.y = minY;
                } else
                if(alignment == Chart.TopLeft || alignment == Chart.TopCenter || alignment == Chart.TopRight)
                {
                    pos.y = maxY;
                }
                // Only plain Left and Right move x to a box edge.
                if(alignment == Chart.Left)
                {
                    pos.x = minX;
                } else
                if(alignment == Chart.Right)
                {
                    pos.x = maxX;
                }
                return true;
            }
        }
    }


    BaseBoxLayer()
    {
        dataGap = 0.0D;
        dataWidth = 1;
    }

    public void setDataGap(double gap)
    {
        dataGap = gap;
    }

    public void setDataWidth(int width)
    {
        dataWidth = width;
        // Storing the marker in dataGap switches to the fixed width; a later setDataGap switches
        // back.
        dataGap = 1.7000000000000001E+308D;
    }

    final void setDefaultDataColor(int color)
    {
        // Only data sets still holding -1 receive the default colour.
        for(int i = 0; i < dataSets.size(); i++)
            if(getDataSet(i).color == -1)
                getDataSet(i).color = color;

    }

    final void drawLayer()
    {
        // With no data, or fewer than two data sets, nothing is drawn.
        if(maxDataCount <= 0 || dataSets.size() < 2)
            return;
        computeBarOffsets();
        for(int i = 0; i < maxDataCount; i++)
        {
            double xValue = getXValue(i);
            if(xValue != Chart.NoValue)
            {
                int xCoor = getXCoor(xValue);
                // A new painter per item keeps its bounding box limited to that item.
                ItemPainter painter = new ItemPainter(drawArea, inverted);
                drawItem(painter, i, xCoor);
                // The label style of data set 0 applies to the whole item.
                TextLabel datalabel = getLabelStyle(0, i);
                if(datalabel != null)
                {
                    TextPos pos = new TextPos(xCoor, 0);
                    if(painter.getLabelPos(pos, datalabel.alignment))
                    {
                        xCoor = pos.x;
                        int yCoor = pos.y;
                        // The label shows the first data set that has a value at this index; later
                        // sets are skipped.
                        for(int dataSetIndex = 0; dataSetIndex < dataSets.size(); dataSetIndex++)
                        {
                            double value = getDataValue(dataSetIndex, i);
                            if(value != Chart.NoValue)
                            {
                                drawLabelAt(dataSetIndex, i, value, datalabel, xCoor, yCoor, datalabel.alignment);
                                break;
                            }
                        }

                    }
                }
            }
        }

    }

    abstract void drawItem(ItemPainter painter, int index, int xCoor);

    final boolean isGroupable()
    {
        return false;
    }

    final int[] getCoordinates(int dataSetIndex, int index)
    {
        double xValue = getXValue(index);
        if(xValue == Chart.NoValue)
            return null;
        // Starting at the extremes lets any real value replace them; if none exist, min > max and
        // null is returned.
        double maxValue = -1.7000000000000001E+308D;
        double minValue = 1.7000000000000001E+308D;
        for(int i = 0; i < dataSets.size(); i++)
        {
            double value = getDataValue(i, index);
            if(value != Chart.NoValue)
            {
                maxValue = Math.max(maxValue, value);
                minValue = Math.min(minValue, value);
            }
        }

        if(minValue > maxValue)
        {
            return null;
        } else
        {
            int xCoor = getXCoor(xValue);
            // Refreshes the extents so the result is right even before drawLayer has run.
            computeBarOffsets();
            int coords[] = new int[4];
            coords[0] = Math.max(plotLeft, xCoor - leftExtent);
            // Top comes from the largest value and bottom from the smallest, both on data set 0's
            // y axis.
            coords[1] = getYCoor(maxValue, getDataSet(0).yAxis);
            coords[2] = Math.min(plotLeft + plotWidth, xCoor + rightExtent);
            coords[3] = getYCoor(minValue, getDataSet(0).yAxis);
            int left = coords[0];
            int top = coords[1];
            int right = coords[2];
            int bottom = coords[3];
            // Pairs are swapped so the array still holds x1, y1, x2, y2 in drawing coordinates.
            if(inverted)
            {
                coords[0] = top;
                coords[1] = left;
                coords[2] = bottom;
                coords[3] = right;
            }
            return coords;
        }
    }

    final boolean appendMatchingLabel(AttributeSink sink, String names[], String name, int index)
    {
        // The position of a name in names picks the data set; the first match wins.
        for(int i = 0; i < names.length; i++)
            if(name.equals(names[i]))
            {
                sink.setTagValue(formatter.format(sink.getParam(), getDataValue(i, index)));
                return true;
            }

        return false;
    }

    // Computes how far each box extends left and right of its x coordinate, from either the data gap or a fixed width.
    private void computeBarOffsets()
    {
        if(1.7000000000000001E+308D != dataGap)
        {
            // The x span from min-0.5 to max+0.5, less the gap, is shared by maxDataCount slots: a
            // 400-pixel span, gap 0.2 and 4 items give 400*0.8/4 = 80.
            int slotWidth = (int)((Math.abs(getXCoor(getMaxValue() + 0.5D) - getXCoor(getMinValue() - 0.5D)) * (1.0D - dataGap)) / maxDataCount);
            // Keeps boxes at least one pixel wide.
            if(slotWidth <= 0)
                slotWidth = 1;
            // For 80, each side gets 39; because both slot and line width are even, left becomes
            // 40, giving 40+1+39 = 80 pixels.
            leftExtent = (slotWidth - 1) / 2;
            rightExtent = leftExtent;
            if((lineWidth & 1) == 0 && (slotWidth & 1) == 0)
                leftExtent++;
        } else
        {
            int width = dataWidth;
            // Width 5 gives 2 on each side plus the centre pixel; width 4 gives left 2 and right
            // 1.
            leftExtent = width / 2;
            rightExtent = width - leftExtent - 1;
        }
    }
}
