package RalriTia;

/**
 * A meter whose scale runs along a straight line. The side field picks the edge that carries the
 * scale line and ticks: 8 and 2 make it horizontal, and every other value makes it vertical.
 */
public class LinearMeter extends BaseMeter {

    private int originX;
    private int originY;
    private int width;
    private int height;
    private int side;
    private boolean inverted;
    /**
     * These are the defaults until setRail is called. The rail is drawn railOffset pixels
     * beyond the edge opposite the scale line.
     */
    private int railOffset = 6, railColor = Chart.LineColor, railLineWidth = 2;

    /**
     * Constructor.
     *
     * @param width width of the chart in pixels
     * @param height height of the chart in pixels
     * @param bgColor background color
     * @param edgeColor edge color
     * @param raisedEffect raised effect
     */
    public LinearMeter(int width, int height, int bgColor, int edgeColor, int raisedEffect) {
        // Constructor of the base class - establish canvas size and background
        super(width, height, bgColor, edgeColor, raisedEffect);

        // Set the default label style, tick lengths, line widths and meter colors
        setLabelStyle("bold", 8.0).setAlignment(-1);
        // These three values are sentinels, not pixel lengths. resolveTickLength scales them from
        // the meter size at draw time, so they follow later setMeter calls.
        setTickLength(32767, 32766, 32765);
        setLabelPos(false, 0);
        setLineWidth(2, 2, 1, 1);
        setMeterColors(Chart.Transparent, 0xffff0002, Chart.LineColor);
    }

    /**
     * Constructor.
     *
     * @param width width of the chart in pixels
     * @param height height of the chart in pixels
     * @param bgColor background color
     * @param edgeColor edge color
     *
     * The raised effect defaults to 0.
     */
    public LinearMeter(int width, int height, int bgColor, int edgeColor) {
        this(width, height, bgColor, edgeColor, 0);
    }

    /**
     * Constructor.
     *
     * @param width width of the chart in pixels
     * @param height height of the chart in pixels
     * @param bgColor background color
     *
     * The edge color defaults to 0xff000000 and the raised effect to 0.
     */
    public LinearMeter(int width, int height, int bgColor) {
        this(width, height, bgColor, Chart.Transparent, 0);
    }

    /**
     * Constructor.
     *
     * @param width width of the chart in pixels
     * @param height height of the chart in pixels
     *
     * The background color defaults to 0xffff0000, the edge color to
     * 0xff000000 and the raised effect to 0.
     */
    public LinearMeter(int width, int height) {
        this(width, height, 0xffff0000, Chart.Transparent, 0);
    }

    /**
     * Sets the position, dimension and orientation of the meter scale.
     *
     * @param x the x coord of the top-left corner of meter
     * @param y the y coord of the top-left corner of meter
     * @param width the width of the meter
     * @param height the height of the meter
     * @param side the side of the meter. 8 and 2 give a horizontal meter, any
     * other value a vertical meter.
     * @param isInvert set to true to reverse the direction of the scale
     */
    public void setMeter(int x, int y, int width, int height, int side, boolean isInvert) {
        // Nothing is checked here. On a horizontal meter the scale runs across width, and on a
        // vertical one it runs down height, as valueToPos shows.
        originX = x;
        originY = y;
        this.width = width;
        this.height = height;
        this.side = side;
        inverted = isInvert;
    }

    /**
     * Sets the position, dimension and orientation of the meter scale.
     *
     * @param x the x coord of the top-left corner of meter
     * @param y the y coord of the top-left corner of meter
     * @param width the width of the meter
     * @param height the height of the meter
     * @param side the side of the meter. 8 and 2 give a horizontal meter, any
     * other value a vertical meter.
     */
    public void setMeter(int x, int y, int width, int height, int side) {
        setMeter(x, y, width, height, side, false);
    }

    /**
     * Sets the position and dimension of the meter scale. The side defaults
     * to 4.
     *
     * @param x the x coord of the top-left corner of meter
     * @param y the y coord of the top-left corner of meter
     * @param width the width of the meter
     * @param height the height of the meter
     */
    public void setMeter(int x, int y, int width, int height) {
        // Side 4 is neither 8 nor 2, so this overload always gives a vertical meter with its scale
        // line on the left edge.
        setMeter(x, y, width, height, 4, false);
    }

    /**
     * Sets the rail drawing parameters.
     *
     * @param color the color of the rail line
     * @param lineWidth the width of the rail line
     * @param railOffset the distance of the rail from the meter
     */
    public void setRail(int color, int lineWidth, int railOffset) {
        railColor = color;
        railLineWidth = lineWidth;
        this.railOffset = railOffset;
    }

    /**
     * Sets the rail drawing parameters. The rail distance defaults to 6.
     *
     * @param color the color of the rail line
     * @param lineWidth the width of the rail line
     */
    public void setRail(int color, int lineWidth) {
        setRail(color, lineWidth, 6);
    }

    /**
     * Sets the color of the rail. The line width defaults to 2 and the rail
     * distance to 10.
     *
     * @param color the color of the rail line
     */
    public void setRail(int color) {
        // Unlike the two-argument overload, this one sets the rail distance to 10, not 6.
        setRail(color, 2, 10);
    }

    /**
     * Add a colored zone with a text label to mark a section of the meter.
     *
     * @param fromValue the starting meter value of the zone.
     * @param toValue the ending meter value of the zone.
     * @param color the color of the zone
     * @param text the text label of the zone
     *
     * @return a TextBox object that can be used to configure the zone.
     */
    public TextBox addZone(double fromValue, double toValue, int color, String text) {
        // The zone stores values, not pixels, and is placed at draw time, so it follows later
        // setMeter calls.
        TextLabel z = new MeterZone(this, fromValue, toValue, color, text);
        // Meter zones use z-order 4095
        addLayer(z).setZOrder(4095);
        return z;
    }

    /**
     * Add a colored zone to mark a section of the meter.
     *
     * @param startValue the starting meter value of the zone.
     * @param endValue the ending meter value of the zone.
     * @param color the color of the zone
     *
     * @return a TextBox object that can be used to configure the background of
     * the zone.
     */
    public TextBox addZone(double startValue, double endValue, int color) {
        return addZone(startValue, endValue, color, null);
    }

    // 
    // Internal function to decide the meter orientation (true if horizontal)
    //
    private boolean isHorizontal() {
        // Only sides 8 and 2 count as horizontal. Any other value, including one with no case of
        // its own, uses the default branches below.
        return ((side == 8) || (side == 2));
    }

    //
    // Create a linear pointer
    //
    final MeterPointer createPointer(double value, int fillColor, int edgeColor) {
        return new LinearPointer(this, value, fillColor, edgeColor);
    }

    //
    // Map a meter value to position
    //
    final double valueToPos(double value) {
        // This is the fraction of the way from minValue to maxValue, e.g. min 0, max 100 and value
        // 25 give 0.25. Equal min and max divide by zero and give infinity or NaN, not an
        // exception.
        double posRatio = (value - minValue) / (maxValue - minValue);
        // Screen y grows downward, so a vertical scale is flipped to put minValue at the bottom,
        // and inverted flips it back. On a horizontal meter, inverted alone flips it to run right
        // to left.
        if (inverted ^ (!isHorizontal())) {
            posRatio = 1 - posRatio;
        }

        if (isHorizontal()) {
            // Example: originX 20, width 200 and ratio 0.25 give 70.
            return originX + posRatio * width;
        } else {
            return originY + posRatio * height;
        }
    }

    //
    // Draw the meter background
    //
    final void drawBackground(DrawArea d, int color, int lineWidth) {
        // Each case draws the scale line on one edge and the rail beyond the opposite edge,
        // reaching 3 pixels past both ends.
        switch (side) {
            case 8:
                d.line(originX, originY, originX + width, originY, color, lineWidth);
                d.line(originX - 3, originY + height + railOffset, originX + width + 3, originY + height + railOffset,
                        railColor, railLineWidth);
                break;

            case 2:
                d.line(originX, originY + height, originX + width, originY + height, color, lineWidth);
                d.line(originX - 3, originY - railOffset, originX + width + 3, originY - railOffset,
                        railColor, railLineWidth);
                break;

            case 6:
                d.line(originX + width, originY, originX + width, originY + height, color, lineWidth);
                d.line(originX - railOffset, originY - 3, originX - railOffset, originY + height + 3,
                        railColor, railLineWidth);
                break;

            default:
                d.line(originX, originY, originX, originY + height, color, lineWidth);
                d.line(originX + width + railOffset, originY - 3, originX + width + railOffset, originY + height + 3,
                        railColor, railLineWidth);
                break;
        }
    }

    //
    // Resolve actual tick size
    //
    final int resolveTickLength(int tickLength) {
        // 32767 means the full meter depth across the scale, negated so the tick points into the
        // meter. 32766 and 32765 give 60% and 30% of that, truncated toward zero: height 45
        // gives -45, -27 and -13. Any other value is used as a pixel length, with positive
        // pointing outward.
        if (tickLength == 32767) {
            return -(isHorizontal() ? height : width);
        } else if (tickLength == 32766) {
            return resolveTickLength(32767) * 6 / 10;
        } else if (tickLength == 32765) {
            return resolveTickLength(32767) * 3 / 10;
        } else {
            return tickLength;
        }
    }

    //
    // Draw a tick on the meter background
    //
    final void drawTick(DrawArea d, double value, int tickLength, int tickWidth, int tickColor) {
        int len = resolveTickLength(tickLength);
        // Zero length, non-positive width or a tick colour of 0xff000000 draws nothing. The test
        // uses the resolved length, because a sentinel resolves to zero when the meter depth is
        // zero.
        if ((len == 0) || (tickWidth <= 0) || (tickColor == Chart.Transparent)) {
            return;
        }

        double pos = valueToPos(value);

        // Sides 8 and default subtract len while sides 2 and 6 add it, so a positive length always
        // points away from the meter and a negative one into it.
        switch (side) {
            case 8:
                d.line(pos, originY, pos, originY - len, tickColor, tickWidth);
                break;

            case 2:
                d.line(pos, originY + height, pos, originY + height + len, tickColor, tickWidth);
                break;

            case 6:
                d.line(originX + width, pos, originX + width + len, pos, tickColor, tickWidth);
                break;

            default:
                d.line(originX, pos, originX - len, pos, tickColor, tickWidth);
                break;
        }
    }

    //
    // Draw a tick label on the meter background
    //
    final void drawLabel(DrawArea d, TextLabel label, double value) {
        // Draw a label at the given value
        int tickLength = resolveTickLength(majorTickLength);

        // When labelInside is true the label moves inward, past the end of an inward tick.
        // Otherwise it moves outward, past the end of an outward tick. Example: major tick -50,
        // labelOffset 5 and labelInside true give -55, so on side 8 the label sits 55 pixels
        // below originY.
        int offset = labelOffset;
        if (labelInside) {
            if (tickLength < 0) {
                offset = tickLength - offset;
            } else {
                offset = -offset;
            }
        } else {
            if (tickLength > 0) {
                offset = tickLength + offset;
            }
        }

        // A positive offset moves the label away from the meter on every side, which is the same
        // sign rule drawTick uses.
        switch (side) {
            case 8:
                label.setPos((int)Math.round(valueToPos(value)) + label.posX, originY - offset + label.posY);
                // -1 leaves the alignment automatic. It is then chosen from the side and from
                // labelInside.
                if (label.alignment == -1) {
                    label.alignment = labelInside ? Chart.TopCenter : Chart.BottomCenter;
                }
                break;

            case 2:
                label.setPos((int)Math.round(valueToPos(value)) + label.posX, originY + height + offset + label.posY);
                if (label.alignment == -1) {
                    label.alignment = labelInside ? Chart.BottomCenter : Chart.TopCenter;
                }
                break;

            case 6:
                label.setPos(originX + width + offset + label.posX, (int)Math.round(valueToPos(value)) + label.posY);
                if (label.alignment == -1) {
                    label.alignment = labelInside ? Chart.Right : Chart.Left;
                }
                break;

            default:
                label.setPos(originX - offset + label.posX, (int)Math.round(valueToPos(value)) + label.posY);
                if (label.alignment == -1) {
                    label.alignment = labelInside ? Chart.Left : Chart.Right;
                }
                break;
        }

        label.draw2(d);
    }

    //A meter zone
    private static final class MeterZone extends TextLabel {

        // The LinearMeter object that owns this zone
        private LinearMeter m;
        // The start and end values of the zone
        private double startValue;
        private double endValue;

        /**
         * Position and size are not set here. draw2 rebuilds them from the meter each time it
         * draws.
         */
        MeterZone(LinearMeter m, double startValue, double endValue, int dataColor, String label) {
            this.m = m;
            this.startValue = startValue;
            this.endValue = endValue;
            // The zone is a text box filled with the zone color
            setBackground(dataColor, edgeColor);

            setText(label);
            setFontStyle("bold", 1);
        }

        // Implementation of draw2()
        final void draw2(DrawArea d) {
            int start = (int)Math.round(m.valueToPos(startValue));
            int end = (int)Math.round(m.valueToPos(endValue));

            // start can exceed end, for example when the zone values are given high to low.
            // Swapping keeps both sizes non-negative.
            if (start > end) {
                int t = start;
                start = end;
                end = t;
            }

            if (LinearMeter.isMeterHorizontal(m)) {
                setPos(start, LinearMeter.getOriginY(m));
                // The +1 covers both end pixels, e.g. start 10 and end 20 give 11. Across the
                // scale, the zone fills the full meter depth.
                setSize(end - start + 1, LinearMeter.getMeterHeight(m) + 1);
            } else {
                setPos(LinearMeter.getOriginX(m), start);
                setSize(LinearMeter.getMeterWidth(m) + 1, end - start + 1);
            }

            // Draw the textbox object as usual to complete the drawing
            super.draw2(d);
        }
    }

    // The pointer of a LinearMeter
    private static final class LinearPointer extends MeterPointer {

        // Standard shapes
        private static final int[] arrowShape = {0, -150, -50, 0, 0, 1000, 50, 0};
        /**
         * All shape tables are flat x,y pairs. y runs from 0 at the rail to 1000 at the tip, and
         * negative y reaches behind the rail. x is a sideways offset along the scale.
         */
        private static final int[] triangleShape = {-60, 0, 60, 0, 0, 1000};
        private static final int[] wideShape = {-20, 0, 20, 0, 20, 650, 50, 650, 0, 1000,
            -50, 650, -20, 650};
        private static final int[] narrowShape = {-20, 0, 20, 0, 20, 650, 50, 500, 0,
            1000, -50, 500, -20, 650};
        private static final int[] rectShape = {-5, -50, 5, -50, 5, 1000, -5, 1000};
        private static final int[] pennantShape = {-30, 0, 30, 0, 30, 768, 0, 1000, -30,
            768};

        // The LinearMeter object that owns this pointer
        LinearMeter m;

        LinearPointer(LinearMeter m, double value, int fillColor, int edgeColor) {
            this.m = m;
            setPos(value);
            setColor(fillColor, edgeColor);
            // Shape 5 selects pennantShape in draw2. 0.75 sets lengthScale and leaves widthScale
            // at 1.
            setShape(5, 0.75);
        }

        // Implementation of draw2()
        final void draw2(DrawArea d) {
            // Get the shape to use
            int[] shape = customShape;
            // A non-null custom shape takes priority. Unknown shape types fall back to the arrow.
            if (shape == null) {
                // No custom shape specified - use a standard shape
                switch (shapeType) {
                    case 0:
                        shape = arrowShape;
                        break;

                    case 1:
                        shape = triangleShape;
                        break;

                    case 2:
                        shape = wideShape;
                        break;

                    case 3:
                        shape = narrowShape;
                        break;

                    case 4:
                        shape = rectShape;
                        break;

                    case 5:
                        shape = pennantShape;
                        break;

                    default:
                        shape = arrowShape;
                        break;
                }
            }

            // The pointer position
            int pos = (int)Math.round(m.valueToPos(position));

            // Get the pointer coordinates
            int x[] = new int[shape.length / 2];
            // Points are read in pairs, so a table of odd length drops its last number.
            int y[] = new int[x.length];
            for (int i = 0; i < x.length; ++i) {
                // Along the scale, offsets are widthScale*0.1 pixels per unit, so 50 units at
                // widthScale 1 are 5 pixels. Across it, 1000 units cover the rail distance plus
                // lengthScale times the meter depth, measured from the rail toward the scale line.
                // With rail 6, height 40 and lengthScale 1, that is 46 pixels, so the tip lands
                // on the scale line.
                switch (LinearMeter.getSide(m)) {
                    case 8:
                        // pointing up
                        x[i] = (int) (pos + widthScale * 0.1 * shape[i * 2]);
                        y[i] = LinearMeter.getOriginY(m) + LinearMeter.getMeterHeight(m) + LinearMeter.getRailOffset(m) -
                                (int) ((LinearMeter.getRailOffset(m) + lengthScale * LinearMeter.getMeterHeight(m)) / 1000.0 * shape[i * 2 + 1]);
                        break;

                    case 2:
                        // pointing down
                        x[i] = (int) (pos - widthScale * 0.1 * shape[i * 2]);
                        y[i] = LinearMeter.getOriginY(m) - LinearMeter.getRailOffset(m) +
                                (int) ((LinearMeter.getRailOffset(m) + lengthScale * LinearMeter.getMeterHeight(m)) / 1000.0 * shape[i * 2 + 1]);
                        break;

                    case 6:
                        // pointing right
                        x[i] = LinearMeter.getOriginX(m) - LinearMeter.getRailOffset(m) +
                                (int) ((LinearMeter.getRailOffset(m) + lengthScale * LinearMeter.getMeterWidth(m)) / 1000.0 * shape[i * 2 + 1]);
                        y[i] = (int) (pos + widthScale * 0.1 * shape[i * 2]);
                        break;

                    default:
                        // pointing left
                        x[i] = LinearMeter.getOriginX(m) + LinearMeter.getMeterWidth(m) + LinearMeter.getRailOffset(m) -
                                (int) ((LinearMeter.getRailOffset(m) + lengthScale * LinearMeter.getMeterWidth(m)) / 1000.0 * shape[i * 2 + 1]);
                        y[i] = (int) (pos - widthScale * 0.1 * shape[i * 2]);
                        break;
                }
            }

            // Draw the pointer
            d.polygon(x, y, borderColor, color);
        }
    }

    //
    // Accessors used by the nested zone and pointer classes
    //

    static boolean isMeterHorizontal(LinearMeter m) {
        return m.isHorizontal();
    }

    static int getOriginY(LinearMeter m) {
        return m.originY;
    }

    static int getMeterHeight(LinearMeter m) {
        return m.height;
    }

    static int getOriginX(LinearMeter m) {
        return m.originX;
    }

    static int getMeterWidth(LinearMeter m) {
        return m.width;
    }

    static int getSide(LinearMeter m) {
        return m.side;
    }

    static int getRailOffset(LinearMeter m) {
        return m.railOffset;
    }
}
