package RalriTia;

public class AngularMeter extends BaseMeter
{
    /**
     * With 0 pointing up, the defaults span a half circle from the left side over the top to the
     * right side.
     */
    private double startAngle = -90;
    private double endAngle = 90;
    private int centerX; // The x coordinate of the center of the meter scale.
    private int centerY; // The y coordinate of the center of the meter scale.
    private int radius; // The radius of the meter scale.
    private int capRadius = 3; // The radius of the cap at the center of the meter.
    private int capColor = 0xdddddd; // The fill color of the cap at the center of the meter.
    private int capBorderColor = 0x000000; // The border color of the cap at the center of the meter.

    /**
     * <p>Constructs an Angular Meter.</p>
     *
     * @param width/height The initial size of the meter.
     * @param bgColor The background color of the meter.
     * @param edgeColor The border color of the meter.
     * @param raisedEffect The raised edge effect of the meter.
     */
    public AngularMeter(int width, int height, int bgColor, int edgeColor, int raisedEffect)
    {
        super(width, height, bgColor, edgeColor, raisedEffect);

        // Default style of the scale labels
        TextBox label = setLabelStyle("bold", 10);
        // Zero margin and centered alignment keep the label text centered on the point computed in
        // drawLabel.
        label.setMargin(0);
        label.setAlignment(Chart.Center);
    }

    /**
     * <p>This constructor is identical to the other constructor except that
     * the raised edge effect is 0.</p>
     *
     * @param width/height The initial size of the meter.
     * @param bgColor The background color of the meter.
     * @param edgeColor The border color of the meter.
     *
     * @see #AngularMeter(int, int, int, int, int)
     */
    public AngularMeter(int width, int height, int bgColor, int edgeColor)
    {
        this(width, height, bgColor, edgeColor, 0);
    }

    /**
     * <p>This constructor is identical to the other constructor except that
     * the border is transparent and the raised edge effect is 0.</p>
     *
     * @param width/height The initial size of the meter.
     * @param bgColor The background color of the meter.
     *
     * @see #AngularMeter(int, int, int, int, int)
     */
    public AngularMeter(int width, int height, int bgColor)
    {
        this(width, height, bgColor, Chart.Transparent, 0);
    }

    /**
     * <p>This constructor is identical to the other constructor except that
     * the background color is 0xffff0000, the border is transparent and the
     * raised edge effect is 0.</p>
     *
     * @param width/height The initial size of the meter.
     *
     * @see #AngularMeter(int, int, int, int, int)
     */
    public AngularMeter(int width, int height)
    {
        this(width, height, 0xffff0000, Chart.Transparent, 0);
    }

    /**
     * Check if the angle range of the meter is 360 degrees (within rounding errors).
     *
     * @return True if so, false otherwise.
     */
    final boolean isFullCircle()
    {
        // Tolerates 0.1 degree of rounding and ignores direction, so -180..180.05 or 90..-270 both
        // count as a full turn.
        return Math.abs(Math.abs(endAngle - startAngle) - 360) < 0.1;
    }

    /**
     * <p>Adds a ring into the meter.</p>
     *
     * <p>The ring is filled with fillColor. The border of the ring is drawn
     * using outerColor.</p>
     *
     * @param innerRadius The radius of the inner circle of the ring.
     * @param outerRadius The radius of the outer circle of the ring.
     * @param fillColor The fill color for the ring.
     * @param outerColor The color used to draw the outer border of the
     * ring. If -1, same as the fill color.
     *
     * @see #addRingSector(int, int, double, double, int, int)
     */
    public void addRing(int innerRadius, int outerRadius, int fillColor
        , int outerColor)
    {
        // -1 is a sentinel meaning "use the fill color", so the literal color value -1 cannot be
        // chosen as an outline.
        if (outerColor == -1)
            outerColor = fillColor;

        // Rings, ring sectors and zones all use the same z order, 4095.
        addLayer(new MeterRing(this, innerRadius, outerRadius
            , fillColor, outerColor)).setZOrder(4095);
    }

    /**
     * <p>This method is identical to the same name method with the outerColor
     * set to the same as the fillColor.</p>
     *
     * @param innerRadius The radius of the inner circle of the ring.
     * @param outerRadius The radius of the outer circle of the ring.
     * @param fillColor The fill color for the ring.
     *
     * @see #addRing(int, int, int, int)
     */
    public void addRing(int innerRadius, int outerRadius, int fillColor)
    {
        addRing(innerRadius, outerRadius, fillColor, -1);
    }

    /**
     * <p>Adds a ring sector into the meter.</p>
     *
     * <p>The ring sector is filled with fillColor. The border of the ring
     * sector is drawn using outerColor.</p>
     *
     * @param innerRadius, outerRadius The inner and outer radius of the ring
     * sector.
     * @param startAngle, endAngle The start and end angles of the ring
     * sector.
     * @param fillColor The fill color for the ring sector.
     * @param outerColor The color used to draw the outer border of the
     * ring sector. If -1, same as the fill color.
     *
     * @see #addRing(int, int, int, int)
     */
    public void addRingSector(int innerRadius, int outerRadius
        , double startAngle, double endAngle, int fillColor, int outerColor)
    {
        if (outerColor == -1)
            outerColor = fillColor;

        addLayer(new MeterRingSector(this, innerRadius, outerRadius
            , startAngle, endAngle, fillColor, outerColor)).setZOrder(4095);
    }

    /**
     * <p>This method is identical to the same name method with the outerColor
     * set to the same as the fillColor.</p>
     *
     * @param innerRadius, outerRadius The inner and outer radius of the ring
     * sector.
     * @param startAngle, endAngle The start and end angles of the ring
     * sector.
     * @param fillColor The fill color for the ring sector.
     *
     * @see #addRingSector(int, int, double, double, int, int)
     */
    public void addRingSector(int innerRadius, int outerRadius
        , double startAngle, double endAngle, int fillColor)
    {
        addRingSector(innerRadius, outerRadius, startAngle, endAngle, fillColor, -1);
    }

    /**
     * <p>Sets the cap at the center of the meter.</p>
     *
     * @param radius The radius of the cap at the center of the meter.
     * @param fillColor The fill color for the cap.
     * @param outerColor The border color of the cap.
     */
    public void setCap(int radius, int fillColor, int outerColor)
    {
        // Only stores the values. The cap layer is created later in drawContent from whatever
        // values are set at that time.
        this.capRadius = radius;
        this.capColor = fillColor;
        this.capBorderColor = outerColor;
    }

    /**
     * <p>This method is identical to the same name method with the border
     * color set to 0xffff0001.</p>
     *
     * @param radius The radius of the cap at the center of the meter.
     * @param fillColor The fill color for the cap.
     *
     * @see #setCap(int, int, int)
     */
    public void setCap(int radius, int fillColor)
    {
        setCap(radius, fillColor, Chart.LineColor);
    }

    // Sets the position and size of the meter scale, as well as the start and
    // end angles.
    public void setMeter(int centreX, int centreY, int radius
        , double startAngle, double endAngle)
    {
        // Angles use the same convention as drawTick: 0 is up and positive is clockwise. All
        // layers of this meter read centerX/centerY when drawn, so moving the meter moves them.
        this.centerX = centreX;
        this.centerY = centreY;
        this.radius = radius;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
    }

    /**
     * <p>Adds a colored zone between two values as a ring sector with the
     * given start and end radius.</p>
     *
     * @param startValue, endValue The start and end value of the zone. Can be
     * in any order.
     * @param startRadius, endRadius The start and end radius of the ring
     *  sector zone.
     * @param fillColor The fill color for the ring sector zone.
     * @param edgeColor The edge color for the ring sector zone. If -1, same
     * as the fill color.
     */
    public void addZone(double startValue, double endValue, int startRadius
        , int endRadius, int fillColor, int edgeColor)
    {
        if (edgeColor == -1)
            edgeColor = fillColor;

        addLayer(new MeterZone(this, startValue, endValue
            , startRadius, endRadius, fillColor, edgeColor)).setZOrder(4095);
    }

    public void addZone(double startValue, double endValue, int startRadius
        , int endRadius, int fillColor)
    {
        addZone(startValue, endValue, startRadius, endRadius, fillColor, -1);
    }

    /**
     * <p>This method is similar to the other version except that the zone
     * spans from the scale radius over the length of the major tick marks.</p>
     *
     * @param startValue, endValue The start and end value of the zone. Can be
     * in any order.
     * @param fillColor The fill color for the ring sector zone.
     * @param edgeColor The edge color for the ring sector zone. If -1, same
     * as the fill color.
     */
    public void addZone(double startValue, double endValue, int fillColor
        , int edgeColor)
    {
        // Reads radius and majorTickLength when called, so setMeter and the tick length must be
        // set first. Later changes do not move a zone already added.
        addZone(startValue, endValue, radius, radius + majorTickLength
            , fillColor, edgeColor);
    }

    public void addZone(double startValue, double endValue, int fillColor)
    {
        addZone(startValue, endValue, radius, radius + majorTickLength
            , fillColor, -1);
    }

    /**
     * <p>Adds a colored zone between two values spanning from the scale
     * radius over the length of the major tick marks.</p>
     *
     * @param startValue, endValue The start and end value of the zone. Can be
     * in any order.
     * @param fillColor The fill color for the ring sector zone.
     * @param edgeColor The edge color for the ring sector zone. If -1, same
     * as the fill color.
     */
    public void addZone2(double startValue, double endValue, int fillColor
        , int edgeColor)
    {
        addZone(startValue, endValue, radius, radius + majorTickLength
            , fillColor, edgeColor);
    }

    public void addZone2(double startValue, double endValue, int fillColor)
    {
        addZone(startValue, endValue, radius, radius + majorTickLength
            , fillColor, -1);
    }

    final MeterPointer createPointer(double value, int bgColor
        , int edgeColor)
    {
        return new AngularPointer(this, value, bgColor, edgeColor);
    }

    /**
     * Convert a value on the scale to an angle in degrees.
     */
    final double valueToPos(double value)
    {
        // Linear map of the value range onto the angle range. Example: min 0, max 100, angles
        // -90..90, value 25 gives -90 + 180 * 0.25 = -45. Values outside the range give angles
        // beyond the scale ends. A start angle above the end angle reverses the scale.
        return startAngle + (endAngle - startAngle) * ((value - minValue)
            / (maxValue - minValue));
    }

    /**
     * Draw the outline of the meter scale.
     */
    final void drawBackground(DrawArea d, int ringColor, int ringWidth)
    {
        if ((ringColor == Chart.Transparent) || (ringWidth <= 0))
            return;

        // Any span above 359.9 degrees, including spans larger than 360, draws a complete ring
        // instead of an arc.
        if (Math.abs(endAngle - startAngle) > 359.9)
        {
            if (ringWidth == 1)
            {
                d.circle(centerX, centerY, radius, radius, ringColor,
                    Chart.Transparent);
            }
            else
            {
                // The inner radius is radius - ringWidth + 1, so the ring covers exactly ringWidth
                // pixels. Example: radius 100, width 3 covers radii 98 to 100.
                d.drawEllipseRing(centerX, centerY, radius, radius, radius -
                    ringWidth + 1, radius - ringWidth + 1, ringColor,
                    ringColor);
            }
        }
        else
        {
            // Not a full circle, so we draw an arc instead of a circle.
            double a1 = Math.min(startAngle, endAngle);
            // The arc is drawn between the smaller and the larger angle, because setMeter allows
            // the start angle to exceed the end angle.
            double a2 = Math.max(startAngle, endAngle);

            if (ringWidth == 1)
                d.arc(centerX, centerY, radius, radius, a1, a2, ringColor);
            else
            {
                d.fillRing(centerX, centerY, radius, radius, radius -
                    ringWidth + 1, radius - ringWidth + 1, a1, a2, ringColor
                    , ringColor);
            }
        }
    }

    final void drawTick(DrawArea d, double value, int tickLen, int tickWidth,
        int tickColor)
    {
        // Only a zero length is skipped. A negative tickLen is drawn and points inward from the
        // scale.
        if ((tickLen == 0) || (tickWidth <= 0) || (tickColor == Chart.Transparent))
            return;

        // Angle 0 points straight up, using x = sin and y = -cos with screen y growing downward.
        // Example: 90 degrees gives (centerX + radius, centerY), the right side, so positive
        // angles turn clockwise.
        double angle = valueToPos(value);
        double sinA = Math.sin(Math.toRadians(angle));
        double cosA = Math.cos(Math.toRadians(angle));
        double innerX = centerX + sinA * radius;
        double innerY = centerY - cosA * radius;

        if (tickWidth == 1)
        {
            // draw a line
            d.line(innerX, innerY, centerX + sinA * (radius + tickLen),
                centerY - cosA * (radius + tickLen), tickColor, tickWidth);
        }
        else
        {
            // draw a polygon
            tickWidth--;
            // Coordinates are doubled and then drawn at a 0.5 scale. Example: tickWidth 3 becomes
            // 2 above, so x spans -2..2 and is drawn 2 pixels wide, while y spans 0..2*tickLen and
            // is drawn tickLen long outward from the scale.
            int[] polygon = {-tickWidth, 0, tickWidth, 0, tickWidth, tickLen * 
                2, -tickWidth, tickLen * 2};
            d.drawTransformedPolygon(polygon, innerX, innerY,
                angle, 0.5, 0.5, tickColor, tickColor);
        }
    }

    /**
     * The angle is reduced to [0, 360) first. The radius then starts at the scale. When
     * labelInside is true the label moves inward: by labelOffset if ticks point outward, or also
     * past the inward tick length if they point inward. Otherwise it moves outward past any
     * outward tick. Example: radius 100, majorTickLength 10, labelOffset 5, labelInside false
     * gives r = 115.
     */
    final void drawLabel(DrawArea d, TextLabel label,
        double value)
    {
        // Get the angle of the label position, taken modulo 360.
        double angle = MathUtils.positiveMod(valueToPos(value), 360);

        // The actual radius to use for drawing the labels.
        int r = radius;
        if (labelInside)
            r += (majorTickLength >= 0) ? -labelOffset : (majorTickLength - labelOffset);
        else
            r += (majorTickLength > 0) ? (majorTickLength + labelOffset) : labelOffset;

        // Move the label further by the larger font size.
        double wideVal = Math.max(labelStyle.fontWidth, labelStyle.fontHeight);
        // Shifts further by the larger font dimension, in the same direction as the offset above.
        // In the example above, a 10 point font moves r from 115 to 125.
        r = (int)(r + (labelInside ? -wideVal : wideVal));

        // Convert the angle to radian.
        double radian = Math.toRadians(angle);

        // Compute the position of the label, and draw the label.
        int labelX = (int)Math.round(centerX + r * Math.sin(radian));
        int labelY = (int)Math.round(centerY - r * Math.cos(radian));
        // posX/posY are added as an offset on top of the computed position.
        label.setPos(labelX + label.posX, labelY + label.posY);
        label.draw(d);
    }

    /**
     * Draw the meter content.
     */
    final void drawContent()
    {
        // Draw the cap part of the meter
        if ((capRadius >= 0) && ((capColor != Chart.Transparent) || (capBorderColor != Chart.Transparent)))
            addLayer(new MeterRing(this, 0, capRadius, capColor, capBorderColor));

        super.drawContent();
    }

    ////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////


    //
    // The MeterZone class represent a colored zone on the meter scale.
    //
    private static final class MeterZone extends ZOrderedLayer
    {
        // 1. The start and end value of the zone.
        private double startValue;
        private double endValue;

        // 2. The start and end radius of the ring sector zone.
        private int innerRadius;
        private int outerRadius;

        // 3. The fill color for the ring sector zone.
        private int fillColor;

        // 4. The edge color for the ring sector zone.
        private int borderColor;

        // 5. The AngularMeter the zone belongs to.
        private AngularMeter meter;

        //
        // Constructor.
        //
        MeterZone(AngularMeter meter, double startValue, double endValue,
            int startRadius, int endRadius, int fillColor, int edgeColor)
        {
            this.meter = meter;
            this.startValue = startValue;
            this.endValue = endValue;
            this.innerRadius = startRadius;
            this.outerRadius = endRadius;
            this.fillColor = fillColor;

            // Both Transparent and -1 fall back to the fill color here, so a zone never gets a
            // transparent edge of its own.
            if ((edgeColor == Chart.Transparent) || (edgeColor == -1))
                edgeColor = fillColor;
            borderColor = edgeColor;
        }

        final void draw2(DrawArea d)
        {
            // Convert the start and end values to angles.
            double p1 = meter.valueToPos(startValue);
            double p2 = meter.valueToPos(endValue);
            double startPos = p1;
            double endPos = p2;
            // The values may come in either order, and a reversed scale flips the angles even for
            // ascending values. The angles are sorted so that startPos <= endPos before drawing.
            if (startPos > endPos)
            {
                // Swap the angles, because the startValue can be larger than endValue.
                double tmp = startPos; startPos = endPos; endPos = tmp;
            }

            d.fillRing(meter.centerX, meter.centerY, innerRadius, innerRadius,
                outerRadius, outerRadius, startPos, endPos, borderColor, fillColor);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    //
    // The MeterRing class represents a ring around the center of the meter.
    //
    private static final class MeterRing extends ZOrderedLayer
    {
        // 1. The AngularMeter the ring belongs to.
        private AngularMeter meter;

        // 2. The inner and outer radius of the ring.
        private int innerRadius;
        private int outerRadius;

        // 3. The fill color for the ring.
        private int fillColor;

        // 4. The color of the outer border of the ring.
        private int borderColor;

        //
        // Constructor.
        //
        MeterRing(AngularMeter meter, int innerRadius, int outerRadius,
            int fillColor, int borderColor)
        {
            this.meter = meter;
            this.innerRadius = innerRadius;
            this.outerRadius = outerRadius;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
        }

        final void draw2(DrawArea d)
        {
            d.drawEllipseRing(meter.centerX, meter.centerY, innerRadius, 
                innerRadius, outerRadius, outerRadius, borderColor, fillColor);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    //
    // The MeterRingSector class represents a ring sector on the meter.
    //
    private static final class MeterRingSector extends ZOrderedLayer
    {
        // 1. The AngularMeter the ring sector belongs to.
        private AngularMeter meter;

        // 2. The start and end radius of the ring sector.
        private int innerRadius;
        private int outerRadius;

        // 3. The start and end angle of the ring sector.
        private double startAngle;
        private double endAngle;

        // 4. The fill color for the ring sector.
        private int fillColor;

        // 5. The color of the outer border of the ring sector.
        private int borderColor;

        //
        // Constructor.
        //
        MeterRingSector(AngularMeter meter, int startRadius, int endRadius,
            double startAngle, double endAngle, int fillColor, int borderColor)
        {
            this.meter = meter;
            this.innerRadius = startRadius;
            this.outerRadius = endRadius;
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.fillColor = fillColor;
            this.borderColor = borderColor;
        }

        final void draw2(DrawArea d)
        {
            // Unlike MeterZone, the angles are passed in the caller's order and are not sorted.
            d.fillRing(meter.centerX, meter.centerY, innerRadius, innerRadius,
                outerRadius, outerRadius, startAngle, endAngle, borderColor, fillColor);
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    //
    // The AngularPointer class represents a pointer of the AngularMeter. A
    // pointer points to a particular value on the meter scale using a shape
    // that has a fill color and a border color.
    //
    private static final class AngularPointer extends MeterPointer
    {
        /**
         * Pointer shapes are x,y pairs in units where 1000 is the scale radius. y = 1000 is the
         * tip, and negative y is the tail behind the center.
         */
        private static final int[] shapeOne = { // Shape 1
            -50, -50, 50, -50, 0, 1000
        };

        private static final int[] defaultShape = { // Default
            0, -100, -50, -50, 0, 1000, 50, -50
        };

        private static final int[] shapeTwo = { // Shape 2
            -20, -150, 20, -150, 20, 800, 64, 800,
            0, 1000, -64, 800, -20, 800
        };

        private static final int[] shapeThree = { // Shape 3
            -75, -250, 0, -100, 75, -250, 20, 750,
            75, 650, 0, 1000, -75, 650, -20, 750
        };

        private static final int[] shapeFour = { // Shape 4
            -5, -50, 5, -50, 5, 1000, -5, 1000
        };

        private static final int[] shapeFive = { // Shape 5
            0, -100, -35, -50, -20, 800, 0, 1000, 20, 800, 35, -50
        };

        /**
         * The AngularMeter the pointer belongs to.
         */
        AngularMeter meter;

        /**
         * Constructor.
         */
        AngularPointer(AngularMeter meter, double value, int fillColor, int outerColor)
        {
            this.meter = meter;
            setPos(value);
            setColor(fillColor, outerColor);
            // Shape 0 falls through to the default shape in draw2.
            setShape(0);
        }

        final void draw2(DrawArea d)
        {
            // Get the shape of the pointer in coordinates scaled so that 1000
            // is the length of the meter radius.
            int[] shape = customShape;
            // A custom shape, when set, always overrides shapeType.
            if (shape == null)
            {
                switch(shapeType)
                {
                    case 1:
                        shape = shapeOne;
                        break;
                    case 2:
                        shape = shapeTwo;
                        break;
                    case 3:
                        shape = shapeThree;
                        break;
                    case 4:
                        shape = shapeFour;
                        break;
                    case 5:
                        shape = shapeFive;
                        break;
                    //0, any other invalid value means default shape
                    default:
                        shape = defaultShape;
                        break;
                }
            }

            // Draw the pointer as a polygon using the shape
            d.drawTransformedPolygon(shape, meter.centerX,
                meter.centerY, meter.valueToPos(position), widthScale *
                    meter.radius / 1000.0, lengthScale * meter.radius / 1000.0, borderColor,
                color);
        }
    }
}
