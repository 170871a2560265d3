package RalriTia;

/**
 * <p>Represents a data point of a pie chart, drawn as a sector. The properties of each
 * sector can be customized individually.</p>
 *
 */
public class Sector
{
    //
    // Equals 1.7E308 when the data point has no value.
    //
    double value = 0;
    double fraction = 0;
    String name = null;
    //
    // Start and end angles of sector
    //
    double sectorStartAngle = 0;
    /**
     * Both angles are in radians, as stored by setGeometry. Angle 0 points toward smaller y, and
     * the angle grows toward larger x, because points are placed at x = origin + r*sin and
     * y = origin - r*cos.
     */
    double sectorEndAngle = 0;
    //
    // Origin of sector
    //
    int originX = 0;
    /**
     * setGeometry shifts this origin when the sector is exploded, so it may differ from the pie
     * center.
     */
    int originY = 0;
    //
    // Radius of sector
    //
    private int width = 0;
    /**
     * width and height are the horizontal and vertical radii; a height below width gives an
     * elliptical, tilted pie.
     */
    private int height = 0;
    private int innerWidth = 0;
    /**
     * Inner radii for a ring. The inner arc wall is only added when both are non-negative.
     */
    private int innerHeight = 0;
    //
    // Side of sector
    //
    private int offsetX = 0;
    /**
     * Offsets of the 3D side wall. When both are 0, collectShapes adds only the top surface.
     */
    private int offsetY = 0;
    //
    // Angle
    //
    private double tiltAngle = Math.PI;
    //
    // Other parameters
    //
    private boolean isSplit = false;
    /**
     * -1 means a quarter of the width radius. Any other value of 0 or below means no explosion.
     */
    private int explodeDistance = 0;
    //
    // Special attributes
    //
    int fillColor = 0xffff0008;
    int borderColor = -1;
    /**
     * The alpha bits of this color and of fillColor decide whether hidden walls are still emitted,
     * as computed in collectShapes.
     */
    int sideFillColor = - 1;
    int sideEdgeColor = -1;
    TextLabel label = new TextLabel();
    /**
     * A negative value centers the label on the sector, with no join line.
     */
    int labelPos = -1;
    /**
     * Values other than 0 and 1 are kept. drawLabel treats anything but 0 like 1, while
     * drawConnector treats anything but 1 like 0.
     */
    int labelLayoutMode = -1;
    int joinLineColor = -1;
    int joinLineWidth = -1;
    /**
     * joinX and joinY are only set by drawLabel, and only when labelPos >= 0. drawConnector reads
     * them, so drawLabel must run first.
     */
    int joinX = -1;
    int joinY = -1;
    /**
     * Set by setGeometry. It drives the explosion direction, the label position and the label
     * alignment.
     */
    double midAngle = 0;
    int labelShift = 0;

    /**
     * <p>This constructor is used internally. You should not need to use it in
     * application programs.</p>
     *
     * @param index    An integer. Used internally to give unique data point colors.
     */
    Sector(int index)
    {
        // Each index gives a different value, e.g. index 3 gives 0xffff000b.
        fillColor = 0xffff0008 + index;
        label.fontHeight = -1;
    }

    /**
     * <p>Set the explosion distance of the sector.</p>
     *
     * <p>By default, a sector is not exploded (that is, <i>explodeDistance</i> = 0).</p>
     *
     * <p>You may set <i>explodeDistance</i> to a positive value to move the sector
     * the specified number of pixels away from the original center.</p>
     *
     * <p>You may also set <i>explodeDistance</i> to -1 to explode the sector by 1/4 of the
     * radius of the pie chart.</p>
     *
     * @param explodeDistance   The explosion distance of the sector, measured
     *                          in pixels. A value of -1 sets the explosion distance
     *                          to 1/4 of the radius of of the pie chart.
     */
    public void setExplode(int explodeDistance)
    {
        // Stored as given and only applied in the next setGeometry call, so set it before the
        // geometry is laid out.
        this.explodeDistance = explodeDistance;
    }

    /**
     * <p>Set the sector to "explode" from the pie. The explosion distance is 1/4 of the
     * radius of of the pie chart.</p>
     *
     * <p>A convenient overloaded version of <i>setExplode</i> where no argument is
     * used. It is equivalent to <i>setExplode(-1)</i>.</p>
     *
     * @see #setExplode(int)
     */
    public void setExplode()
    {
        setExplode(-1);
    }

    /**
     * <p>Set the text label format for the sector on the pie chart.</p>
     *
     * @param formatString    The format string for the text sector label if any.
     *
     * @see #setLabelPos(int)
     */
    public void setLabelFormat(String formatString)
    {
        label.text = formatString;
    }

    /**
     * <p>Set the font style of the sector label.</p>
     *
     * @param fontName        The font to use.
     * @param fontSize        The font size to use. The shorter overloads use 8.
     * @param fontColor       The font color.
     *
     * @see #setLabelPos(int)
     *
     * @return return a <i>TextBox</i> object representing the text label of the sector so that further customization
     * (such as adding border, background, etc) can be added
     */
    public TextBox setLabelStyle(String fontName, double fontSize, int fontColor)
    {
        label.fontName = fontName;
        label.fontHeight = fontSize;
        label.fontColor = fontColor;
        return label;
    }

    public TextBox setLabelStyle(String fontName, double fontSize)
    {
        return setLabelStyle(fontName, fontSize, -65534);
    }

    public TextBox setLabelStyle(String fontName)
    {
        return setLabelStyle(fontName, 8.0, -65534);
    }

    public TextBox setLabelStyle()
    {
        return setLabelStyle(null, 8.0, -65534);
    }

    /**
     * <p>Set the text sector position for the sector on the pie chart.</p>
     *
     * <p>A negative <i>labelPos</i> centers the label. A non-negative <i>labelPos</i> is the
     * distance of the label from the edge of the pie, and a join line may be drawn to it.
     * Values above 32767 use their lower 15 bits and select label layout mode 0.</p>
     *
     * @param labelPos      The position of the text sector, measured in pixels.
     * @param joinColor     The color of the line joining the text sector to the pie. A value
     *                      of -1 leaves the current color unchanged.
     */
    public void setLabelPos(int labelPos, int joinColor)
    {
        this.labelPos = labelPos;
        // The bits above the lower 15 act as a flag. For example, 32768 + 20 gives a position of
        // 20 with layout mode 0. Negative values are kept as they are.
        if ( this.labelPos > 32767 )
        {
            this.labelPos &= 0x7fff;
            labelLayoutMode = 0;
        }
        // -1 is the "keep current" value, so it can never be set as a join color here.
        if ( joinColor != -1)
            joinLineColor = joinColor;
    }

    /**
     * <p>Set the text sector position for the sector on the pie chart.</p>
     *
     * <p>A convenient overloaded version of <i>setLabelPos</i> method. It is equivalent to <i>setLabelPos(labelPos, -1)</i>.</p>
     *
     * @param labelPos      The position of the text sector, measured in pixels.
     * @see #setLabelPos(int, int)
     */
    public void setLabelPos(int labelPos)
    {
        setLabelPos(labelPos, -1);
    }

    /**
     * <p>Set the text sector layout style for the sector on the pie chart.</p>
     *
     * @param labelLayoutMode   The mode of labeling, which can be 0 or 1.
     * @param labelPos          The position of the label.
     *
     * @see #setJoinLine(int, int)
     */
    public void setLabelLayout(int labelLayoutMode, int labelPos)
    {
        // Unlike setLabelPos, this method does no masking of values above 32767.
        this.labelLayoutMode = labelLayoutMode;
        this.labelPos = labelPos;
    }

    /**
     * <p>Set the text sector layout style for the sector on the pie chart.</p>
     *
     * <p>A convenient overloaded version of <i>setLabelLayout</i> method. It is equivalent to <i>setLabelLayout(labelLayoutMode, -1)</i>.</p>
     *
     * @param labelLayoutMode   The mode of labeling, which can be 0 or 1.
     *
     * @see #setLabelLayout(int, int)
    */
    public void setLabelLayout(int labelLayoutMode)
    {
        // A label position of -1 centers the label.
        setLabelLayout(labelLayoutMode, -1);
    }

    /**
     * <p>Set parameters such as colors to join the label to the sector.</p>
     *
     * <p>When label is placed at normal location (labelPos >= 0), you can call this method to
     * configure a join line between the data point and the label.</p>
     *
     * @param    joinLineColor    The color of the join line.
     * @param joinLineWidth       The width of the join line.
     *
     * @see #setLabelPos(int)
     * @see #setLabelLayout(int)
    */
    public void setJoinLine(int joinLineColor, int joinLineWidth)
    {
        // Unlike setColor, -1 is stored as given here, not treated as "unchanged".
        this.joinLineColor = joinLineColor;
        this.joinLineWidth = joinLineWidth;
    }

    /**
     * <p>Set parameters such as colors to join the label to the sector.</p>
     *
     * <p>A convenient overloaded version of <i>setJoinLine</i> method. It is equivalent to <i>setJoinLine(joinLineColor, 1)</i>.</p>
     *
     * @param joinLineColor     The color of the join line.
     *
     * @see #setJoinLine(int, int)
    */
    public void setJoinLine(int joinLineColor)
    {
        setJoinLine(joinLineColor, 1);
    }

    /**
     * <p>Set colors of various parts of the sector.</p>
     *
     * @param fillColor   The color to fill the sector surface. A value of -1 leaves the
     *                    current color unchanged.
     * @param borderColor The color to draw the border of the sector. A value of -1 leaves
     *                    the current color unchanged.
     * @param joinColor   The color to draw the join line. A value of -1 leaves the current
     *                    color unchanged.
     */
    public void setColor(int fillColor, int borderColor, int joinColor)
    {
        // -1 means "unchanged", so -1 itself can never be set as a color through this method.
        if (fillColor != -1)
            this.fillColor = fillColor;
        if (borderColor != -1)
            this.borderColor = borderColor;
        if (joinColor != -1)
            joinLineColor = joinColor;
    }

    /**
     * <p>Set colors of various parts of the sector.</p>
     *
     * <p>A convenient overloaded version of <i>setColor</i> where only two arguments are used.
     * It is equivalent to <i>setColor(fillColor, boundaryColor, -1)</i>.</p>
     *
     * @param fillColor   The color to fill the sector surface. A value of -1 leaves the
     *                    current color unchanged.
     * @param boundaryColor The color to draw the boundary of the sector. A value of -1 leaves
     *                    the current color unchanged.
     *
     * @see #setColor(int, int, int)
     */
    public void setColor(int fillColor, int boundaryColor)
    {
        setColor(fillColor, boundaryColor, -1);
    }

    /**
     * <p>Set colors of various parts of the sector.</p>
     *
     * <p>A convenient overloaded version of <i>setColor</i> where only one argument is used.
     * It is equivalent to <i>setColor(fillColor, -1, -1)</i>.</p>
     *
     * @param fillColor   The color to fill the sector surface. A value of -1 leaves the
     *                    current color unchanged.
     *
     * @see #setColor(int, int)
     */
    public void setColor(int fillColor)
    {
        setColor(fillColor, -1, -1);
    }

    /**
     * Get the image map coordinates of the sector.
     *
     * @param xOffset       the x offset of the image
     * @param yOffset       the y offset of the image
     *
     * @return the image map coordinates of the sector, or null if the data point has no value.
     */
    public String getImageCoor(int xOffset, int yOffset)
    {
        // An exact comparison works because the value holds exactly this literal when the point
        // has no value.
        if (value == Chart.NoValue)
            return null;

        //
        // Get the image coor for the pie sector
        //
        return DateUtils.areaCoords(DateUtils.arcPoints(width, height, 0, 0, sectorStartAngle,
            sectorEndAngle), originX + xOffset, originY + yOffset);
    }

    /**
     * Get the image map coordinates of the sector.
     *
     * @return the image map coordinates of the sector.
     */
    public String getImageCoor()
    {
        return getImageCoor(0, 0);
    }

    /**
     * Get the image map coordinates of the label of the sector.
     *
     * @param xOffset       the x offset of the image
     * @param yOffset       the y offset of the image
     *
     * @return the image map coordinates of the label of the sector.
     */
    public String getLabelCoor(int xOffset, int yOffset)
    {
        if (value == Chart.NoValue)
            return null;

        //
        // Only when there is string to be drawn will the label area be clickable.
        //
        if ((label.text.length() == 0) || (label.fontColor == Chart.Transparent) || (label.text.equals(" ")))
            return null;

        //
        // Get the image coor for the label
        //
        return label.getImageCoor(xOffset, yOffset);
    }

    /**
     * Get the image map coordinates of the label of the sector.
     *
     * @return the image map coordinates of the label of the sector.
     */
    public String getLabelCoor()
    {
        return getLabelCoor(0, 0);
    }

    //
    // Used internally to set up geometry of the sector
    //
    final void setGeometry(int originX, int originY, int width, int height,
        int innerWidth, int innerHeight, double sectorStart, double sectorEnd,
        int sideX, int sideY, double tiltAngle, boolean isSplit)
    {
        // The origin is reassigned from the arguments before the explosion offset is added, so
        // repeated calls do not accumulate the shift.
        this.originX = originX;
        this.originY = originY;
        this.width = width;
        this.height = height;
        this.innerWidth = innerWidth;
        this.innerHeight = innerHeight;
        this.offsetX = sideX;
        this.offsetY = sideY;
        this.tiltAngle = tiltAngle;

        //
        // The start and end angles of the sector.
        //
        this.sectorStartAngle = sectorStart;
        this.sectorEndAngle = sectorEnd;
        // The explosion, the label and the join line all use this midpoint of the start and end
        // angles.
        midAngle = DateUtils.midAngle(sectorStart, sectorEnd);

        //
        // Other parameters
        //
        this.isSplit = isSplit;

        //
        // Adjust for explode
        //
        int explodeDist = (explodeDistance == -1) ? (width / 4) : explodeDistance;
        // Example: width 100 with explodeDistance -1 gives 25 px. At midAngle PI/2, originX grows
        // by 25 and originY is unchanged because cos is 0.
        if (explodeDist > 0)
        {
            this.originX += (int)Math.round(explodeDist * Math.sin(midAngle));
            // The y shift is scaled by height/width to follow the ellipse. Example: distance 20,
            // width 100, height 50, midAngle 0 moves originY up by 10.
            this.originY -= (int)Math.round(explodeDist * Math.cos(midAngle) *
                this.height / this.width);
        }
    }

    //
    // Used internally to collect shapes
    //
    final void collectShapes(DrawArea d, java.util.Vector v)
    {
        // A point without a value adds no shapes.
        if (value == Chart.NoValue)
            return;

        //
        // True if both the fill color and the side fill color are fully transparent.
        //
        boolean isTransparent =
            (0 == (d.getARGBColor(fillColor) & 0xff000000)) &&
            (0 == (d.getARGBColor(sideFillColor) & 0xff000000));

        //
        // The surface of the sector
        //
        addSectorEdge(v);

        //
        // if the depth is zero, there is no 3D wall
        //
        if ((0 == offsetX) && (0 == offsetY))
            return;

        //
        // Create the radial lines
        //
        addRadialLine(v, tiltAngle, sectorStartAngle, isTransparent);
        // The end edge is tested against the half-turn opposite the one used for the start edge,
        // because lowAngle is tiltAngle + PI.
        addRadialLine(v, tiltAngle + Math.PI, sectorEndAngle, isTransparent);

        //
        // The surfaces of the arcs
        //
        addArcEdge(v, tiltAngle, width, height, isTransparent);
        // The inner arc faces the opposite half from the outer arc, so it is tested against
        // tiltAngle + PI.
        if ((innerWidth >= 0) && (innerHeight >= 0))
            addArcEdge(v, DateUtils.normalizeAngle(tiltAngle + Math.PI), innerWidth,
                innerHeight, isTransparent);
    }

    //
    // Creates a sector edge.
    //
    private void addSectorEdge(java.util.Vector v)
    {
        //
        // For a split pie, a sector containing both the start angle and its opposite
        // angle is divided into two parts.
        //
        double swappedAngle = DateUtils.normalizeAngle(Math.PI + tiltAngle);
        // A split only happens when the sector spans both tiltAngle and its opposite angle.
        if (isSplit && DateUtils.isAngleCloser(sectorStartAngle, swappedAngle, sectorEndAngle) &&
            DateUtils.isAngleCloser(sectorStartAngle, tiltAngle, sectorEndAngle))
        {
            double positionAngle = tiltAngle;
            double swappedAngle2 = swappedAngle;
            // Orders the two angles so that positionAngle is met first going from the start angle.
            if (!DateUtils.isAngleCloser(sectorStartAngle, positionAngle, swappedAngle2))
            {
                double b = positionAngle;
                positionAngle = swappedAngle2;
                swappedAngle2 = b;
            }

            //
            // Let splitAngle be Math.PI / 2 or 3 * Math.PI / 2.
            //
            double splitAngle;
            // The two angles are half a turn apart, so exactly one of PI/2 and 3*PI/2 lies between
            // them. The sector is cut at that one.
            if (DateUtils.isAngleCloser(positionAngle, Math.PI / 2, swappedAngle2))
                splitAngle = Math.PI / 2;
            else
                splitAngle = 3 * Math.PI / 2;

            //
            // Two sides separated by splitAngle
            //
            v.addElement(new SectorEdge(originX, originY, width, height, innerWidth, innerHeight,
                sectorStartAngle, splitAngle, fillColor, borderColor,
                edgeAngleDistance(sectorStartAngle, splitAngle), 2));
            // The final argument tells the parts apart: 2 for the part before splitAngle, 1 for
            // the part after, and 0 for an undivided sector.
            v.addElement(new SectorEdge(originX, originY, width, height, innerWidth, innerHeight, splitAngle,
                sectorEndAngle, fillColor, borderColor, edgeAngleDistance(splitAngle, sectorEndAngle), 1));
        }
        else
        {
            //
            // Just one sector surface
            //
            v.addElement(new SectorEdge(originX, originY, width, height, innerWidth, innerHeight,
                sectorStartAngle, sectorEndAngle, fillColor, borderColor,
                edgeAngleDistance(sectorStartAngle, sectorEndAngle), 0));
        }
    }

    //
    // Creates a radial line
    //
    private void addRadialLine(java.util.Vector v, double lowAngle, double hiAngle, boolean isTransparent)
    {
        // The edge is added with its own distance only when hiAngle lies within the half-turn
        // after lowAngle. For example, with tiltAngle 0, an edge at PI/2 qualifies and one at
        // 3*PI/2 does not.
        if (DateUtils.normalizeAngle(hiAngle - lowAngle) < Math.PI)
        {
            double sinVal = Math.sin(hiAngle);
            double cosVal = Math.cos(hiAngle);
            // The edge runs from the inner radius to the outer radius. With inner radii of 0 it
            // starts at the origin.
            v.addElement(new RadialEdge(originX + innerWidth * sinVal, originY - innerHeight * cosVal,
                originX + width * sinVal, originY - height * cosVal,
                offsetX, offsetY, sideFillColor, sideEdgeColor, angularDistance(hiAngle)));
        }
        else if (!isTransparent)
        {
            //
            // Otherwise the line is only added when the sector is not transparent.
            //
            double sinVal = Math.sin(hiAngle);
            double cosVal = Math.cos(hiAngle);
            v.addElement(new RadialEdge(originX + innerWidth * sinVal, originY - innerHeight * cosVal,
                originX + width * sinVal, originY - height * cosVal,
                offsetX, offsetY, sideFillColor, sideEdgeColor, oppositeDistance()));
        }
    }

    //
    // Create an arc edge
    //
    private void addArcEdge(java.util.Vector v, double centerAngle, int edgeWidth, int edgeHeight,
        boolean isTransparent)
    {
        // True when the sector midpoint lies within PI/2 of centerAngle, on either side.
        if (DateUtils.normalizeAngle(DateUtils.midAngle(sectorStartAngle, sectorEndAngle) -
            DateUtils.normalizeAngle(centerAngle - Math.PI / 2)) < Math.PI)
        {
            double edgeStartAngle = sectorStartAngle;
            double edgeEndAngle = sectorEndAngle;

            // True when the start angle lies in the opposite half. Example: centerAngle 0 and
            // start 5*PI/4 give a difference of 5*PI/4 > PI, so the arc is cut at 3*PI/2.
            if (DateUtils.normalizeAngle(DateUtils.normalizeAngle(centerAngle + Math.PI / 2) -
                sectorStartAngle) > Math.PI)
            {
                //
                // Cut off the part from the start angle to centerAngle - Math.PI / 2.
                //
                edgeStartAngle = DateUtils.normalizeAngle(centerAngle - Math.PI / 2);
                if (!isTransparent)
                    v.addElement(new CylinderShape(originX, originY, edgeWidth, edgeHeight,
                        sectorStartAngle, edgeStartAngle, offsetX, offsetY, sideFillColor, sideEdgeColor,
                        oppositeDistance()));
            }

            // The same test for the end angle, cut at centerAngle + PI/2.
            if (DateUtils.normalizeAngle(sectorEndAngle - DateUtils.normalizeAngle(centerAngle -
                Math.PI / 2)) > Math.PI)
            {
                //
                // Cut off the part from centerAngle + Math.PI / 2 to the end angle.
                //
                edgeEndAngle = DateUtils.normalizeAngle(centerAngle + Math.PI / 2);
                if (!isTransparent)
                    v.addElement(new CylinderShape(originX, originY, edgeWidth, edgeHeight,
                        edgeEndAngle, sectorEndAngle, offsetX, offsetY, sideFillColor, sideEdgeColor,
                        oppositeDistance()));
            }

            // The part inside the half gets its distance from its own range.
            v.addElement(new CylinderShape(originX, originY, edgeWidth, edgeHeight, edgeStartAngle,
                edgeEndAngle, offsetX, offsetY, sideFillColor, sideEdgeColor,
                edgeAngleDistance(edgeStartAngle, edgeEndAngle)));
        }
        else
        {
            double edgeStartAngle = sectorStartAngle;
            double edgeEndAngle = sectorEndAngle;

            // In this branch the midpoint lies outside the half, and only the pieces that reach
            // into it get their own distance.
            if (DateUtils.normalizeAngle(DateUtils.normalizeAngle(centerAngle + Math.PI / 2) -
                sectorStartAngle) < Math.PI)
            {
                //
                // Surface from the start angle to centerAngle + Math.PI / 2.
                //
                edgeStartAngle = centerAngle + Math.PI / 2;
                v.addElement(new CylinderShape(originX, originY, edgeWidth, edgeHeight, sectorStartAngle,
                    edgeStartAngle, offsetX, offsetY, sideFillColor, sideEdgeColor,
                    edgeAngleDistance(sectorStartAngle, edgeStartAngle)));
            }

            if (DateUtils.normalizeAngle(sectorEndAngle - DateUtils.normalizeAngle(centerAngle -
                Math.PI / 2)) < Math.PI)
            {
                //
                // Surface from centerAngle - Math.PI / 2 to the end angle.
                //
                edgeEndAngle = centerAngle - Math.PI / 2;
                v.addElement(new CylinderShape(originX, originY, edgeWidth, edgeHeight, edgeEndAngle,
                    sectorEndAngle, offsetX, offsetY, sideFillColor, sideEdgeColor,
                    edgeAngleDistance(edgeEndAngle, sectorEndAngle)));
            }

            // For a fully transparent sector, the remaining part outside the half is left out.
            if (isTransparent)
                return;

            // The middle piece between the cut angles, which lies outside the half.
            v.addElement(new CylinderShape(originX, originY, edgeWidth, edgeHeight, edgeStartAngle,
                edgeEndAngle, offsetX, offsetY, sideFillColor, sideEdgeColor, oppositeDistance()));
        }
    }

    //
    // Draw the sector label
    //
    final void drawLabel(DrawArea d)
    {
        // Empty text, a single space, or font color 0xff000000 suppresses the label. drawConnector
        // and getLabelCoor use the same checks.
        if (value == Chart.NoValue)
            return;

        //
        // Only when there is string to be drawn will the label be drawn.
        //
        if ((label.text.length() == 0) || (label.fontColor == Chart.Transparent) ||
            (label.text.equals(" ")))
                return;

        //
        // The position of the label depends on whether the sector is in front or back
        // of the pie
        //
        double sinVal = Math.sin(midAngle);
        double cosVal = Math.cos(midAngle);
        int labelOriginX = originX;
        int labelOriginY = originY;

        // When the midpoint lies within PI/2 of tiltAngle, the label is anchored to the face
        // shifted by the 3D offset. drawConnector repeats this test and must stay in step with it.
        if (DateUtils.normalizeAngle(midAngle - DateUtils.normalizeAngle(tiltAngle - Math.PI / 2)) <
            Math.PI)
        {
            labelOriginX += offsetX;
            labelOriginY -= offsetY;
        }

        //
        // Calculate the label position
        //
        int distance = (labelLayoutMode == 0) ? labelPos / 10 : labelPos;
        // Mode 0 uses a tenth of labelPos, e.g. 200 gives 20 px.
        label.posX = labelOriginX + (int)Math.round((width + distance) * sinVal);
        // The vertical distance uses integer arithmetic: distance 20, height 50 and width 100 give
        // 10, so width must be non-zero here.
        label.posY = labelOriginY - (int)Math.round((height + distance * height / width) * cosVal);

        //
        // The alignment of the label depends on the label position and the sector
        // midpoint angle.
        //
        if (labelPos < 0)
        {
            // A centered label gets alignment 5 and no join point.
            label.alignment = Chart.Center;
        }
        else
        {
            //
            // Start point of the join line on the edge of the sector
            //
            joinX = labelOriginX + (int)Math.round(width * sinVal);
            // The join point lies on the outer edge of the face at midAngle.
            joinY = labelOriginY - (int)Math.round(height * cosVal);

            // Mode 0 only distinguishes the two sides, which give 6 or 4. Otherwise the alignment
            // comes from octants bounded at multiples of PI/4, e.g. PI/2 gives 4 and 3*PI/2 gives
            // 6.
            if (labelLayoutMode == 0)
                label.alignment = (midAngle > Math.PI) ? Chart.Right : Chart.Left;
            else if (midAngle <= Math.PI / 4)
                label.alignment = Chart.BottomLeft;
            else if ((midAngle > Math.PI / 4) && (midAngle <= Math.PI * 3 / 4))
                label.alignment = Chart.Left;
            else if ((midAngle > Math.PI * 3 / 4) && (midAngle <= Math.PI))
                label.alignment = Chart.TopLeft;
            else if ((midAngle > Math.PI) && (midAngle <= Math.PI * 5 / 4))
                label.alignment = Chart.TopRight;
            else if ((midAngle > Math.PI * 5 / 4) && (midAngle <= Math.PI * 7 / 4))
                label.alignment = Chart.Right;
            else
                label.alignment = Chart.BottomRight;
        }

        // posX, posY and alignment set here are read later by drawConnector.
        label.layoutText(d);
    }

    //
    // Draw the joint line linking the label to the sector.
    //
    final void drawConnector(DrawArea d)
    {
        if (value == Chart.NoValue)
            return;

        //
        // Only when there is string to be drawn will the label be drawn.
        //
        if ((label.text.length() == 0) || (label.fontColor == Chart.Transparent) ||
            (label.text.equals(" ")))
                return;

        //
        // set rendering color for the sector
        //
        // The sector fill color goes into the color table before the join line and label are
        // drawn.
        d.setColorTable(new int[] {fillColor}, -65529);

        //
        // Draw the joint line
        //
        if ((labelPos >= 0) && (joinLineColor != Chart.Transparent))
        {
            // The line ends at the label position adjusted by the label's size and alignment.
            int lbX = label.posX + DrawArea.alignedX(label.width, label.alignment);
            int lbY = label.posY + DrawArea.alignedY(label.height, label.alignment);

            // Mode 1 draws a straight line to the join point computed by drawLabel.
            if (labelLayoutMode == 1)
            {
                //
                // A straight line from the label to the sector edge
                //
                d.line(lbX, lbY, joinX, joinY, joinLineColor, joinLineWidth);
            }
            else
            {
                double sinVal = Math.sin(midAngle);
                double cosVal = Math.cos(midAngle);
                int labelOriginX = originX;
                int labelOriginY = originY;

                if (DateUtils.normalizeAngle(midAngle - DateUtils.normalizeAngle(tiltAngle - Math.PI / 2)) <
                    Math.PI)
                {
                    labelOriginX += offsetX;
                    labelOriginY -= offsetY;
                }

                //
                // jointX and jointY is a point outside the edge of the sector
                //
                int distance = labelPos / 10;
                // The distance here is always labelPos / 10, which matches drawLabel only when
                // labelLayoutMode is 0.
                int jointX = labelOriginX + (int)Math.round((width + distance) * sinVal);
                int jointY = labelOriginY - (int)Math.round((height + distance * height / width) * cosVal);

                //
                // The bend point of the joining line
                //
                int bendX = lbX + ((midAngle > Math.PI) ? distance : - distance);
                int bendY = lbY;

                // Keeps the bend from passing the joint point. Example: left side, lbX 50,
                // distance 20 gives bendX 70. With jointX 60, bendX becomes max(50, 60) = 60.
                if (midAngle > Math.PI)
                {
                    if (bendX > jointX)
                        bendX = Math.max(lbX, jointX);
                }
                else
                {
                    if (bendX < jointX)
                        bendX = Math.min(lbX, jointX);
                }

                //
                // A nearly horizontal line is made horizontal.
                //
                int diagonalLength = Math.abs(bendY - jointY);
                // A vertical gap of at most a quarter of the label height is flattened, e.g. up to
                // 4 px for a 16 px label.
                if (diagonalLength <= label.height / 4)
                {
                    bendY = jointY;
                    diagonalLength = 0;
                    lbY = jointY;
                }

                //
                // The point where the diagonal part starts
                //
                int midX = jointX;
                // When there is room, the diagonal runs at 45 degrees, as wide as it is tall.
                // Example: jointX 100, bendX 40 and a gap of 20 give midX 60.
                int midY = jointY;
                if (midAngle > Math.PI)
                {
                    if ((jointX - bendX) > diagonalLength)
                        midX = bendX + diagonalLength;
                }
                else
                {
                    if ((bendX - jointX) > diagonalLength)
                        midX = bendX - diagonalLength;
                }

                // The pieces run edge to joint, joint to mid (horizontal), mid to bend (diagonal)
                // and bend to label (horizontal). Zero-length pieces are skipped.
                d.line(joinX, joinY, jointX, jointY, joinLineColor, joinLineWidth);
                if (midX != jointX)
                    d.line(jointX, jointY, midX, midY, joinLineColor, joinLineWidth);
                if (midX != bendX)
                    d.line(midX, midY, bendX, bendY, joinLineColor, joinLineWidth);
                if (bendX != lbX)
                    d.line(bendX, bendY, lbX, lbY, joinLineColor, joinLineWidth);
            }
        }

        //
        // draw the sector label
        //
        label.draw(d);
    }

    //
    // Utility function to return the angular distance (at most Math.PI) between tiltAngle and angle2
    //
    private double angularDistance(double angle2)
    {
        // Differences beyond PI are folded back, e.g. a raw difference of 3*PI/2 gives PI/2, so
        // the result stays within [0, PI].
        double result = DateUtils.normalizeAngle(tiltAngle - angle2);
        if (result > Math.PI)
            result = Math.PI * 2 - result;
        return result;
    }

    //
    // Utility function to return the angular distance from tiltAngle to the range
    // (centerAngle, endAngle).
    //
    private double edgeAngleDistance(double centerAngle, double endAngle)
    {
        double startMinusPi = DateUtils.normalizeAngle(tiltAngle + Math.PI);
        // An opposite angle within 0.0001 radians of either end does not count as inside the
        // range.
        if (isSplit && DateUtils.isAngleCloser(centerAngle, startMinusPi, endAngle) &&
            (Math.abs(centerAngle - startMinusPi) > 0.0001) &&
            (Math.abs(startMinusPi - endAngle) > 0.0001))
        {
            //
            // For split pie, the opposite of tiltAngle is between centerAngle and endAngle
            //
            return angularDistance(startMinusPi);
        }
        else if (DateUtils.isAngleCloser(centerAngle, tiltAngle, endAngle))
        {
            //
            // tiltAngle is between centerAngle and endAngle
            //
            return angularDistance(tiltAngle);
        }
        else
        {
            //
            // Otherwise take the smaller
            //
            return Math.min(angularDistance(centerAngle), angularDistance(endAngle));
        }
    }

    //
    // Utility function to return the angular distance of tiltAngle + Math.PI
    //
    private double oppositeDistance()
    {
        // The sum is left unnormalized; angularDistance normalizes the difference.
        return angularDistance(tiltAngle + Math.PI);
    }
}
