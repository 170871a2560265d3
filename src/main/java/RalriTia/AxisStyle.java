package RalriTia;

import java.util.Vector;

final class AxisStyle
{
    // Constructor
    AxisStyle() {
        originX = 0;
        originY = 0;
        position = 5;
        angle = 0;
        visible = false;
        lineColor = Chart.LineColor;
        lineWidth = 1;
        // Integer.MAX_VALUE means no bound; the title alignment checks test for it.
        lowerBound = Integer.MAX_VALUE;
        upperBound = Integer.MAX_VALUE;

        labelGap = 1;
        // An alignment of -1 means unresolved; the label drawing code fills it in from the angle.
        tickLabelProto.alignment = -1;
        tickLengthOut = 4;
        tickLengthIn = 3;
        tickColorOut = Chart.LineColor;
        tickColorIn = 0xffffffff;
        tickWidthOut = 1;
        tickWidthIn = 0xffffffff;

        titleLabel.fontName = "bold";
        titleLabel.fontHeight = 8;
        titleLabel.alignment = -1;
        // 1.7E308 means no title angle has been set; the title drawing code then picks one.
        titleLabel.fontAngle = Chart.NoValue;
    }

    //
    // A colored range on the axis
    //
    private static final class Zone {
        Zone(double s, double e, int c)
            { start = s; end = e; color = c; }

        double start;
        double end;
        int color;
    }

    //
    // A pixel range
    //
    private static final class Span {
        Span(int s, int e)
            { start = s; end = e; }

        int start;
        int end;
    }

    //
    // Set whether the axis is visible
    //
    final void setVisible(boolean b) {
        visible = b;
    }

    //
    // Does the axis have anything to draw ?
    //
    final boolean hasContent() {
        // An invisible axis still draws when it has marks or a title.
        return visible || (marks.size() > 0) || !MathUtils.isNullOrEmpty(titleLabel.text);
    }

    //
    // Set the origin position of the axis
    //
    final void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    //
    // Shift the origin of the axis
    //
    final void shiftOrigin(int x, int y) {
        originX += x;
        originY += y;
    }

    //
    // Set the position of the axis
    //
    final void setPosition(int pos) {
        position = pos;
    }

    //
    // Get the position of the axis
    //
    final int getPosition() {
        return position;
    }

    //
    // Is this axis neither vertical nor centered ?
    //
    private boolean isHorizontal() {
        return !isVertical() && !isCentered();
    }

    //
    // Is this a vertical axis ?
    //
    private boolean isVertical() {
        return (position == 4) || (position == 6);
    }

    //
    // Is this axis placed at the center ?
    //
    private boolean isCentered() {
        return (position == 5);
    }

    //
    // Set the line bounds of the axis
    //
    final void setBounds(int lower, int upper) {
        lowerBound = lower;
        upperBound = upper;
    }

    //
    // Set the angle of a centered axis
    //
    final void setAngle(double a) {
        // The angle is reduced to one turn. getLabelAnchor, drawLabelAtAngle and rotatedSpanOf
        // compare it against the 0..360 range.
        angle = MathUtils.positiveMod(a, 360);
    }

    //
    // Set the line color for the axis
    //
    final void setLineStyle(int lineColor, int labelColor, int titleColor, int tickColor) {
        // A title color of -1 follows the label color, and a tick color of -1 follows the line
        // color.
        if (titleColor == -1) titleColor = labelColor;
        if (tickColor == -1) tickColor = lineColor;

        this.lineColor = lineColor;
        tickLabelProto.fontColor = labelColor;
        titleLabel.fontColor = titleColor;
        tickColorOut = tickColor;
    }

    //
    // Set the axis line width
    //
    final void setLineWidth(int width) {
        lineWidth = width;
    }

    //
    // Set the tick size
    //
    final void setTickLength(int outerTickLen) {
        tickLengthOut = outerTickLen;
        // The inner tick is half the outer one, rounded away from zero. 4 gives 2, 5 gives 3, -4
        // gives -2 and -5 gives -3, since Java int division truncates toward zero.
        tickLengthIn = ((outerTickLen >= 0) ? (outerTickLen + 1) : (outerTickLen - 1)) / 2;
    }

    //
    // Set the major tick size
    //
    final void setTickSize(int outerTickLen, int innerTickLen) {
        tickLengthOut = outerTickLen;
        tickLengthIn = innerTickLen;
    }

    //
    // Set the tick colors
    //
    final void setTickColors(int majorColor, int minorColor) {
        tickColorOut = majorColor;
        tickColorIn = minorColor;
    }

    //
    // Set the label gap
    //
    final void setLabelGap(int labelGap) {
        this.labelGap = labelGap;
    }

    //
    // Set the tick widths
    //
    final void setTickWidths(int majorWidth, int minorWidth) {
        tickWidthOut = majorWidth;
        tickWidthIn = minorWidth;
    }

    //
    // Set the tick label style
    //
    final TextBox setTickLabelStyle(String font, double fontSize, int fontColor,
        double fontAngle) {
        tickLabelProto.fontName = font;
        tickLabelProto.fontHeight = fontSize;
        tickLabelProto.fontColor = fontColor;
        tickLabelProto.fontAngle = fontAngle;
        return tickLabelProto;
    }

    //
    // Get the tick label
    //
    final TextBox getTickLabel() {
        return tickLabelProto;
    }

    //
    // Get the main axis label alignment
    //
    final int getLabelAnchor() {
        // Tick label angles fold into 0..180. On a vertical axis only nearly vertical text (75.1
        // to 104.9) returns 50; on other axes anything from 15 to 165 returns 20.
        double au = Math.abs(tickLabelProto.fontAngle) % 180;
        // A centered axis within 60 degrees of 0 or 180 is treated like a vertical axis.
        if (isVertical() || (isCentered() && ((angle >= 300) || (angle <= 60) ||
            ((angle >= 120) && (angle <= 240)))))
            return MathUtils.isBetweenDouble(75.1, au, 104.9) ? 50 : 20;
        else
            return MathUtils.isBetweenDouble(15, au, 165) ? 20 : 50;
    }

    //
    // Set the label style
    //
    final TextBox setTitleStyle(String label, String font, double fontSize, int fontColor) {
        titleLabel.text = label;
        // A null or empty font falls back to "bold", the constructor's default.
        titleLabel.fontName = MathUtils.isNullOrEmpty(font) ? "bold" : font;
        titleLabel.fontHeight = fontSize;
        titleLabel.fontColor = fontColor;
        return titleLabel;
    }

    //
    // Set the label position of the axis
    //
    final void setTitlePosition(int alignment, int gap) {
        titleLabel.alignment = alignment;
        titleGap = gap;
    }

    //
    // Add a new mark
    //
    final Mark addMark(double m, int color, String label, String font, double fontSize) {
        Mark mark;

        mark = new Mark();
        mark.value = m;
        mark.setMarkColor(color);
        mark.text = label;
        mark.fontName = font;
        mark.fontHeight = fontSize;
        marks.addElement(mark);
        return mark;
    }

    //
    // Add a new zone
    //
    final void addZone(double start, double end, int color) {
        zones.addElement(new Zone(start, end, color));
    }

    //
    // Update the marks after the axis has been finalised in size.
    //
    final void updateMarkOffsets(Axis a) {
        for (int i = 0; i < marks.size(); ++i) {
            Mark m = (Mark)(marks.elementAt(i));
            // A vertical axis measures from the far end, since it is drawn upward from originY.
            m.position = a.getPixel(m.value);
            if (isVertical())
                m.position = a.getLength() - m.position;
        }
    }

    //
    // Draw the axis line, ticks, labels and title
    //
    private void drawAxis(Axis a, DrawArea d, boolean isHorizontal) {
        //
        // If this axis is invisible, there is nothing to draw
        //
        double[] ticks = a.getTicks();
        if (!hasContent() && (ticks == null || ticks.length == 0))
            return;

        drawAxisBody(d, a, isHorizontal);

        // Positions 4 and 8 put ticks and labels on the negative side.
        int negX = (position != 4) && (position != 8) ? 1 : -1;
        // For negX 1 this is labelGap >= 0; for negX -1 it is labelGap < 0. The added negX settles
        // labelGap 0 toward negX's own side: 0*2+1 > 0 is true, while 0*2-1 > 0 is false.
        boolean inverse = labelGap * negX * 2 + negX > 0;

        //
        // Determine the offset for the mark labels and the tick labels. If the label offset
        // differs from the tick offset, the tick labels do not include the tick length.
        //
        int tickOffset = labelGap;
        // The outer tick length is added only when the label gap and the tick point the same way.
        // Gap 1 with tick 4 gives 5 (or -5 once negX is -1); gap 1 with tick -4 stays 1.
        if (((labelGap >= 0) && (tickLengthOut >= 0)) || ((labelGap < 0) && (tickLengthOut < 0)))
            tickOffset += tickLengthOut;
        tickOffset *= negX;
        double labelShift = a.getLabelOffset();
        double tickShift = a.getTickOffset();
        // When labels are shifted differently from ticks, as when labels sit between ticks, they
        // use the bare label gap with no tick length.
        int minorOffset = (tickShift != labelShift) ? negX * labelGap : tickOffset;

        //
        // The region occupied by the ticks and labels, used to place the axis title.
        //
        extent = new Span(Math.min(negX * tickLengthOut, negX * tickLengthIn),
            Math.max(negX * tickLengthOut, negX * tickLengthIn));

        //
        // Draw the mark labels on the axis
        //
        for (int i3 = 0; i3 < marks.size(); ++i3) {
            Mark markPtr = (Mark)marks.elementAt(i3);
            // The hiding color is written onto the mark itself. Every later label test, here, in
            // drawRotatedAxis and in drawMarkLines, reads it.
            if (!MathUtils.isWithinMargin(a.getMinValue(), markPtr.value, a.getMaxValue(), 0.0001))
                markPtr.fontColor = Chart.Transparent;

            if (markPtr.centered && !MathUtils.isNullOrEmpty(markPtr.text) && (markPtr.fontColor != Chart.Transparent)) {
                drawLabelAt(d, a, markPtr, a.getPixel(markPtr.value), tickOffset, inverse,
                    isHorizontal);

                //
                // Extend the extent so that it covers this label
                //
                extendSpan(extent, markPtr, isHorizontal);
            }
        }

        //
        // Determine the value at the axis edge that gets an extra tick on indented axes
        //
        Span lastTick = new Span(0x80000001, 0x80000001);
        // 1.7E308 marks "no edge value" for the equality test below. The lastTick span starts at
        // the most negative range, so the first label never counts as overlapping it.
        double edgeValue = Chart.NoValue;
        // On an indented axis the ticks sit half a unit off the values. With min 0, max 4 and
        // tickShift 0.5, ticks fall at 0.5 to 4.5, and value 0 gets an extra tick at -0.5 so both
        // ends of the first slot are marked.
        if ((a.getIndent() == 1) && (tickShift == 0.5))
            edgeValue = Math.min(a.getMaxValue(), a.getMinValue());
        else if ((a.getIndent() == 1) && (tickShift == -0.5))
            edgeValue = Math.max(a.getMaxValue(), a.getMinValue());

        //
        // Draw the axis ticks and tick labels
        //
        if (tickLabelProto.fontColor != Chart.Transparent) {
            for (int i = 0; i < ticks.length; ++i) {
                Tick t = a.getTick(ticks[i]);

                //
                // Draw the tick
                //
                if (!t.hasFlag(2)) {
                    // The extra edge tick is always drawn as an outer tick and is not checked
                    // against the axis length.
                    if (ticks[i] == edgeValue)
                        drawTick(d, a.getPixel(edgeValue - tickShift), false);

                    int pixel = a.getPixel(ticks[i] + tickShift);
                    // A shifted tick can land past either end of the axis, so only pixels from 0
                    // to the length are drawn.
                    if ((pixel >= 0) && (pixel <= a.getLength()))
                        drawTick(d, pixel, t.hasFlag(1));
                }

                //
                // Draw the label
                //
                if (!t.hasFlag(4) && !MathUtils.isNullOrEmpty(t.getLabel())) {
                    int pixel = a.getPixel(ticks[i] + labelShift);
                    if ((pixel >= 0) && (pixel <= a.getLength())) {
                        int x = isHorizontal ? originX + pixel : originY - pixel;
                        // A tick label is dropped only when all of these hold: its x lands exactly
                        // on lowerBound or upperBound, the tick value is 0, the tick has flag 8,
                        // and the axis is not isHorizontal or the pixel is at 0 or at the axis length.
                        if (((x != lowerBound) && (x != upperBound)) || (ticks[i] != 0) ||
                            !t.hasFlag(8) ||
                            (isHorizontal && (pixel != 0) && (pixel != a.getLength()))) {
                            // drawLabelAt writes position and alignment into the box it receives,
                            // so it gets a clone and tickLabelProto stays unchanged.
                            TextLabel tb = (TextLabel)tickLabelProto.clone();
                            tb.text = t.getLabel();
                            drawLabelAt(d, a, tb, pixel, minorOffset, inverse, isHorizontal);
                            Span thisTick = spanOf(tb, isHorizontal);

                            //
                            // A label is omitted if it overlaps with the previous label or
                            // with any mark label.
                            //
                            boolean isOverlap = false;
                            // On isHorizontal axes, labels of ticks with flag 8 are compared with the
                            // last drawn label. All other labels are compared with the centered
                            // mark labels.
                            if (isHorizontal && t.hasFlag(8) &&
                                (lastTick.start < thisTick.end) && (lastTick.end > thisTick.start))
                                isOverlap = true;
                            else {
                                for (int i2 = 0; i2 < marks.size(); ++i2) {
                                    Mark markPtr = (Mark)marks.elementAt(i2);
                                    if (markPtr.centered && !MathUtils.isNullOrEmpty(markPtr.text) &&
                                        (markPtr.fontColor != Chart.Transparent)) {
                                        Span markSpan = spanOf(markPtr, isHorizontal);
                                        if ((markSpan.start < thisTick.end) && (markSpan.end >
                                            thisTick.start)) {
                                            isOverlap = true;
                                            break;
                                        }
                                    }
                                }
                            }

                            //
                            // If it is not omitted, draw the label
                            //
                            if (!isOverlap) {
                                tb.draw(d);
                                // Only drawn labels update lastTick, so the next label is compared
                                // with the last one actually shown, not the last one tried.
                                lastTick.start = thisTick.start;
                                lastTick.end = thisTick.end;

                                //
                                // Extend the extent so that it covers this label
                                //
                                extendSpan(extent, tb, isHorizontal);
                            }
                        }
                    }
                }
            }
        }

        //
        // Draw the axis mark lines
        //
        drawMarkLines(d, a);

        //
        // Draw the axis title
        //
        drawTitle(d, a, extent.start, extent.end, isHorizontal);
    }

    //
    // Draw the axis body
    //
    private void drawAxisBody(DrawArea d, Axis a, boolean isHorizontal) {
        if (isHorizontal)
            d.line(originX, originY, originX + a.getLength(), originY, lineColor,
                lineWidth);
        else
            d.line(originX, originY, originX, originY - a.getLength(), lineColor,
                lineWidth);
    }

    //
    // Draw the axis title outside the given extent
    //
    private void drawTitle(DrawArea d, Axis a, int lower, int upper,
        boolean isHorizontal) {
        if (isHorizontal) {
            drawHorizontalAxisTitle(d, a, lower + originY, upper + originY);
        } else {
            drawVerticalAxisTitle(d, a, lower + originX, upper + originX);
        }
    }

    //
    // Draw a label at the given pixel position on the axis
    //
    private void drawLabelAt(DrawArea d, Axis a, TextLabel tb, int pos, int offset, boolean inverse,
        boolean isHorizontal) {
        if (isHorizontal)
            drawAxisLabel(d, a, tb, originX + pos, originY + offset, inverse);
        else
            drawLabel(d, a, tb, originX + offset, originY - pos, inverse);
    }

    //
    // Draw a tick at the axis
    //
    private void drawTick(DrawArea d, int x, boolean isIn) {
        drawTickSegment(d, x, isIn ? tickLengthIn : tickLengthOut,
            isIn ? tickColorIn : tickColorOut, isIn ? tickWidthIn : tickWidthOut);
    }

    //
    // Draw a tick for a vertical or horizontal axis
    //
    private void drawTickSegment(DrawArea d, int x, int len, int color, int width) {
        // A color of 0xff000000, a zero length or a zero width draws nothing.
        if ((color == Chart.Transparent) || (len == 0) || (width == 0))
            return;

        int negX = (position != 4) && (position != 8) ? 1 : -1;
        if (isVertical()) {
            // The tick starts one pixel off the line, on the side it points to. With originX 100
            // and negX 1, length 4 spans 101..104 and length -3 spans 97..99.
            int x1 = originX + ((len > 0) ? negX : -negX);
            int x2 = originX + len * negX;
            d.line(Math.min(x1, x2), originY - x, Math.max(x1, x2), originY - x, color, width);
        } else {
            int y1 = originY + ((len > 0) ? negX : -negX);
            int y2 = originY + len * negX;
            d.line(originX + x, Math.max(y1, y2), originX + x, Math.min(y1, y2), color, width);
        }
    }

    //
    // Draw a tick on a centered axis at an angle
    //
    private void drawRotatedTick(DrawArea d, double i, double sinT, double cosT, boolean isIn) {
        drawRotatedSegment(d, i, sinT, cosT, isIn ? tickLengthIn : tickLengthOut,
            isIn ? tickColorIn : tickColorOut, isIn ? tickWidthIn : tickWidthOut);
    }

    //
    // Draw a tick segment on a centered axis at an angle
    //
    private void drawRotatedSegment(DrawArea d, double i, double sinT, double cosT,
        int len, int color, int width) {
        if ((color == Chart.Transparent) || (len == 0) || (width == 0))
            return;

        // The point lies distance i along the axis direction (sinT, -cosT). The tick runs
        // perpendicular to it along (cosT, sinT); at angle 0 the axis goes up and the tick goes
        // right.
        double x = originX + i * sinT;
        double y = originY - i * cosT;
        d.line(x, y, x + len * cosT, y + len * sinT, color, width);
    }

    //
    // Draw the label for a centered axis at an angle.
    //
    private void drawLabelAtAngle(DrawArea d, Axis a, TextLabel tb, int x, int y,
        int offset) {
        // With no offset the label is centered on the point, and its own posX/posY are kept as
        // extra offsets.
        if (offset == 0) {
            //
            // Without offset, the label is centered at the position
            //
            if (tb.alignment == -1)
                tb.alignment = 5;

            int orgX = tb.posX;
            int orgY = tb.posY;
            tb.layoutText(d);
            positionLabel(tb, x + orgX, y + orgY, 5);
        } else {
            //
            // Depending on the angle, place the label like a vertical or a horizontal axis
            // label
            //
            boolean isHorizontal = (angle >= 315.0) || (angle <= 45.0);
            boolean isBottom = (angle >= 135.0) && (angle <= 225.0);

            if (isHorizontal || isBottom)
                drawLabel(d, a, tb, x, y, (offset > 0) ^ isBottom);
            else {
                boolean isLeft = (angle > 225.0) && (angle < 315.0);
                drawAxisLabel(d, a, tb, x, y, (offset > 0) ^ isLeft);
            }
        }
    }

    //
    // Draw a label beside a vertical axis
    //
    private void drawLabel(DrawArea d, Axis a, TextLabel tb, int x, int y, boolean inverse) {
        //
        // First, resolve the alignment.
        //
        int align = chooseAlignmentByAngle(tb.fontAngle, inverse ? 4 : 6,
            inverse ? 1 : 9, inverse ? 7 : 3);
        // Only an unset alignment (-1) is filled in. positionLabel still anchors at the
        // angle-derived align even when tb.alignment was preset.
        if (tb.alignment == -1)
            tb.alignment = align;

        // posX and posY read before layout act as user offsets added to the anchor point.
        int orgX = tb.posX;
        int orgY = tb.posY;

        //
        // Adjustment due to the font size
        //
        int adjustment = ((int)(tb.getFontWidth()) + 1) / 2;
        switch (align) {
        case 1:
        case 3:
            orgY += adjustment;
            break;
        case 7:
        case 9:
            orgY -= adjustment;
            break;
        default:
            break;
        }

        //
        // Layout the label text
        //
        tb.layoutText(d);

        //
        // A label at a bound of the axis is shifted by half its height
        //
        if (((y == lowerBound) || (y == upperBound)) && (tb.alignment == 4 || tb.alignment ==
            6))
            orgY += ((y == originY - a.getLength()) ? tb.getHeight() : -tb.getHeight()) / 2;

        //
        // As the label position is alignment position, offset by the label bounding box position
        //
        positionLabel(tb, x + orgX, y + orgY, align);
    }

    //
    // Draw a label above or below a horizontal axis
    //
    private void drawAxisLabel(DrawArea d, Axis a, TextLabel tb, int x, int y, boolean inverse) {
        //
        // First, resolve the alignment.
        //
        int align = chooseAlignmentByAngle(tb.fontAngle, inverse ? 8 : 2,
            inverse ? 9 : 1, inverse ? 7 : 3);
        if (tb.alignment == -1)
            tb.alignment = align;

        int orgX = tb.posX;
        int orgY = tb.posY;

        //
        // Adjustment due to the font size
        //
        int adjX = ((int)(tb.getFontWidth()) + 1) / 2;
        switch (align) {
        case 1:
        case 7:
            orgX -= adjX;
            break;

        case 3:
        case 9:
            orgX += adjX;
            break;

        default:
            break;
        }

        //
        // Layout the label text
        //
        tb.layoutText(d);

        //
        // A label at a bound of the axis is shifted by half its width
        //
        if (((x == lowerBound) || (x == upperBound)) && (tb.alignment == 8 || tb.alignment ==
            2))
            orgX += (x == originX + a.getLength() ? -tb.getWidth() : tb.getWidth()) / 2;

        //
        // As the label position is alignment position, offset by the label bounding box position
        //
        positionLabel(tb, x + orgX, y + orgY, align);
    }

    //
    // Choose an alignment based on the label angle and the default alignment
    //
    private static int chooseAlignmentByAngle(double angle, int defaultAlignment, int topAlignment,
        int bottomAlignment) {
        // The angle is taken modulo 180. From 15 to 75 degrees, both exclusive, the top alignment
        // is used; from 105 to 165 the bottom one; anything else, such as exactly 15 or 90, uses
        // the default.
        double realAngle = MathUtils.positiveMod(angle, 180);
        if ((realAngle > 15) && (realAngle < 75))
            return topAlignment;
        else if ((realAngle > 105) && (realAngle < 165))
            return bottomAlignment;
        else
            return defaultAlignment;
    }

    //
    // Position a label text box at the given position
    //
    private static void positionLabel(TextLabel t, int x, int y, int align) {
        t.posX = x - DrawArea.alignedX(t.width, align);
        t.posY = y - DrawArea.alignedY(t.height, align);
    }

    //
    // Swap the left and right alignments
    //
    private static int mirrorAlignment(int align) {
        switch (align) {
        case 1:
            return 3;
        case 3:
            return 1;
        case 4:
            return 6;
        case 6:
            return 4;
        case 7:
            return 9;
        case 9:
            return 7;
        default:
            return align;
        }
    }

    //
    // Swap the top and bottom alignments
    //
    private static int flipVertical(int align) {
        switch (align) {
        case 1:
            return 7;
        case 2:
            return 8;
        case 3:
            return 9;
        case 7:
            return 1;
        case 8:
            return 2;
        case 9:
            return 3;
        default:
            return align;
        }
    }

    //
    // Draw the title of a vertical axis
    //
    private void drawVerticalAxisTitle(DrawArea d, Axis a, int startX, int endX) {
        // The resolved alignment and angle are written back into titleLabel, and posX/posY are
        // added to rather than set. Values set beforehand act as offsets, and each call moves the
        // title again.
        if (MathUtils.isNullOrEmpty(titleLabel.text))
            return;

        //
        // Choose an appropriate alignment.
        //
        if (titleLabel.alignment == -1) {
            // A bound set strictly inside the axis sends the title to an end of the axis. A range
            // crossing zero, or one with |min| < |max|, picks 8 (2 when reversed); otherwise the
            // choice flips. With no such bound, the title follows position.
            if (((lowerBound != Integer.MAX_VALUE) && (lowerBound - originY != 0) && (originY -
                lowerBound != a.getLength())) || ((upperBound != Integer.MAX_VALUE) && (upperBound -
                originY != 0) && (originY - upperBound != a.getLength()))) {
                if ((a.getMinValue() * a.getMaxValue() < 0) || (Math.abs(a.getMinValue()) <
                    Math.abs(a.getMaxValue())))
                    titleLabel.alignment = a.isReversedRange() ? 2 : 8;
                else
                    titleLabel.alignment = a.isReversedRange() ? 8 : 2;
            } else
                titleLabel.alignment = position;
        }

        //
        // Choose an appropriate font angle
        //
        if (titleLabel.fontAngle == Chart.NoValue) {
            // A vertical axis title defaults to 90 degrees, except at the top and bottom
            // alignments (2, 8, 10 to 13), which stay level.
            titleLabel.fontAngle = 90;
            switch (titleLabel.alignment) {
            case 2:
            case 8:
            case 10:
            case 11:
            case 12:
            case 13:
                titleLabel.fontAngle = 0;
                break;

            default:
                break;
            }
        }

        //
        // Determines the y position of the title according to the alignment
        //
        switch (titleLabel.alignment) {
        case 1:
        case 3:
            titleLabel.posY += originY;
            break;

        case 2:
        case 12:
        case 13:
            // The gap below is titleGap plus 0.75 of the tick label font width. titleGap 3 with
            // width 8 gives 3 + 6 = 9.
            titleLabel.posY += originY + titleGap + (int)(0.75 * tickLabelProto.getFontWidth());
            break;

        case 4:
        case 5:
        case 6:
            //
            // Center vertically at the mid point of the axis
            //
            titleLabel.posY += originY - a.getLength() / 2;
            break;

        case 7:
        case 9:
            titleLabel.posY += originY - a.getLength();
            break;

        case 8:
        case 10:
        case 11:
            titleLabel.posY += originY - a.getLength() - titleGap -
                (int)(0.75 * tickLabelProto.getFontWidth());
            break;

        default:
            break;
        }

        //
        // Determines the x position of the title according to the alignment
        //
        switch (titleLabel.alignment) {
        case 1:
        case 4:
        case 7:
            // startX and endX come from the label extent, so a side title clears the tick labels,
            // not just the line.
            titleLabel.posX += startX - titleGap;
            break;

        case 2:
        case 5:
        case 8:
        case 10:
        case 11:
        case 12:
        case 13:
            titleLabel.posX += originX;
            break;

        case 3:
        case 6:
        case 9:
            titleLabel.posX += endX + titleGap;
            break;

        default:
            break;
        }

        //
        // Update the alignment for the new layout
        //
        switch (titleLabel.alignment) {
        // The anchor is flipped so the box grows away from the axis. A title placed left (1, 4, 7)
        // is anchored by its right side (3, 6, 9).
        case 1:
        case 10:
            titleLabel.alignment = 3;
            break;

        case 2:
            titleLabel.alignment = 8;
            break;

        case 3:
        case 11:
            titleLabel.alignment = 1;
            break;

        case 4:
            titleLabel.alignment = 6;
            break;

        case 5:
            titleLabel.alignment = 5;
            break;

        case 6:
            titleLabel.alignment = 4;
            break;

        case 7:
        case 12:
            titleLabel.alignment = 9;
            break;

        case 8:
            titleLabel.alignment = 2;
            break;

        case 9:
        case 13:
            titleLabel.alignment = 7;
            break;

        default:
            break;
        }

        //
        // Draw the axis title
        //
        titleLabel.draw(d);
    }

    //
    // Draw the title of a horizontal axis
    //
    private void drawHorizontalAxisTitle(DrawArea d, Axis a, int startY, int endY) {
        if (MathUtils.isNullOrEmpty(titleLabel.text))
            return;

        //
        // Choose an appropriate alignment.
        //
        if (titleLabel.alignment == -1) {
            // Same rule as for vertical axes, choosing between 3 and 1 instead of 8 and 2.
            if (((lowerBound != Integer.MAX_VALUE) && (lowerBound - originX != 0) && (lowerBound -
                originX != a.getLength())) || ((upperBound != Integer.MAX_VALUE) && (upperBound -
                originX != 0) && (upperBound - originX != a.getLength()))) {
                if ((a.getMinValue() * a.getMaxValue() < 0) || (Math.abs(a.getMinValue()) <
                    Math.abs(a.getMaxValue())))
                    titleLabel.alignment = a.isReversedRange() ? 1 : 3;
                else
                    titleLabel.alignment = a.isReversedRange() ? 3 : 1;
            } else
                titleLabel.alignment = position;
        }

        //
        // Choose an appropriate font angle
        //
        if (titleLabel.fontAngle == Chart.NoValue)
            titleLabel.fontAngle = 0;

        //
        // Determines the y position of the title according to the alignment
        //
        switch (titleLabel.alignment) {
        case 1:
        case 2:
        case 3:
            titleLabel.posY += endY + titleGap;
            break;

        case 4:
        case 5:
        case 6:
        case 10:
        case 11:
        case 12:
        case 13:
            titleLabel.posY += originY;
            break;

        case 7:
        case 8:
        case 9:
            titleLabel.posY += startY - titleGap;
            break;

        default:
            break;
        }

        //
        // Determines the x position of the title according to the alignment
        //
        switch (titleLabel.alignment) {
        case 1:
        case 7:
            //
            // Align at the left of the axis
            //
            titleLabel.posX += originX;
            break;

        case 2:
        case 5:
        case 8:
            //
            // Place centered at the mid point of the axis
            //
            titleLabel.posX += originX + a.getLength() / 2;
            break;

        case 3:
        case 9:
            //
            // Align at the right of the axis
            //
            titleLabel.posX += originX + a.getLength();
            break;

        case 4:
        case 10:
        case 12:
            titleLabel.posX += originX - titleGap;
            break;

        case 6:
        case 11:
        case 13:
            titleLabel.posX += originX + a.getLength() + titleGap;
            break;

        default:
            break;
        }

        //
        // Update the alignment for the new layout
        //
        switch (titleLabel.alignment) {
        // The anchor is flipped so the title grows away from the axis. The side cases 10 to 13 map
        // to corner anchors.
        case 1:
        case 13:
            titleLabel.alignment = 7;
            break;

        case 2:
            titleLabel.alignment = 8;
            break;

        case 3:
        case 12:
            titleLabel.alignment = 9;
            break;

        case 4:
            titleLabel.alignment = 6;
            break;

        case 5:
            titleLabel.alignment = 5;
            break;

        case 6:
            titleLabel.alignment = 4;
            break;

        case 7:
        case 11:
            titleLabel.alignment = 1;
            break;

        case 8:
            titleLabel.alignment = 2;
            break;

        case 9:
        case 10:
            titleLabel.alignment = 3;
            break;

        default:
            break;
        }

        //
        // Draw the axis title
        //
        titleLabel.draw(d);

    }

    //
    // Get the affected vertical span of the tick label
    //
    private static Span ySpanOf(TextLabel tb) {
        // For alignments 1 and 3 only the last font-width rows of the box count, and for 7 and 9
        // the first. Slanted labels are thus tested by their anchored end rather than their whole
        // box.
        int y1;
        int y2;
        switch (tb.alignment) {
        case 1:
        case 3:
            y2 = tb.posY + tb.height - 1;
            y1 = y2 - (int)(tb.getFontWidth());
            break;

        case 7:
        case 9:
            y1 = tb.posY;
            y2 = y1 + (int)(tb.getFontWidth());
            break;

        default:
            y1 = tb.posY;
            y2 = tb.posY + tb.height - 1;
            break;
        }

        // Clamp so a zero-height box still gives a valid span.
        if (y2 < y1)
            y2 = y1;

        return new Span(y1, y2);
    }

    //
    // Get the affected horizontal span of the tick label
    //
    private static Span xSpanOf(TextLabel tb) {
        int x1;
        int x2;
        switch (tb.alignment) {
        case 1:
        case 7:
            x1 = tb.posX;
            x2 = x1 + (int)(tb.getFontHeight());
            break;

        case 3:
        case 9:
            x2 = tb.posX + tb.width - 1;
            x1 = x2 - (int)(tb.getFontHeight());
            break;

        default:
            x1 = tb.posX;
            x2 = tb.posX + tb.width - 1;
            break;
        }

        if (x2 < x1)
            x2 = x1;

        return new Span(x1, x2);
    }

    //
    // Get the span of a label on a centered axis
    //
    private Span rotatedSpanOf(TextLabel tb) {
        boolean isHorizontal = (angle >= 315.0) || (angle <= 45.0);
        boolean isBottom = (angle >= 135.0) && (angle <= 225.0);

        if (isHorizontal || isBottom)
            return ySpanOf(tb);
        else
            return xSpanOf(tb);
    }

    //
    // Extend a span, relative to the origin, so that it covers the label
    //
    private void extendSpan(Span r, TextLabel tb, boolean isHorizontal) {
        if (isHorizontal) {
            // Spans are relative to the origin. isHorizontal axes grow the span vertically, others
            // horizontally.
            r.start = Math.min(r.start, tb.posY - originY);
            r.end = Math.max(r.end, tb.posY + tb.height - originY);
        } else {
            r.start = Math.min(r.start, tb.posX - originX);
            r.end = Math.max(r.end, tb.posX + tb.width - originX);
        }
    }

    //
    // Get the span of a label
    //
    private Span spanOf(TextLabel tb, boolean isHorizontal) {
        // Labels on an isHorizontal axis collide along x, others along y.
        return isHorizontal ? xSpanOf(tb) : ySpanOf(tb);
    }

    //
    // Draw the marks of a vertical axis as horizontal lines
    //
    final void drawVerticalAxisMarks(DrawArea d, Axis a, int originX, int originY, int xTickLen, int
        xOffset, int yOffset, boolean drawOnTop, boolean depthAtEnd) {
        //
        // Draw the marks
        //
        for (int i = 0; i < marks.size(); ++i) {
            Mark mPtr = (Mark)marks.elementAt(i);
            if (mPtr.drawOnTop == drawOnTop) {
                //
                // Draw the mark line if within the area
                //
                if (MathUtils.isWithinMargin(a.getMinValue(), mPtr.value, a.getMaxValue(), 0.0001)) {
                    // originX and originY in this method are the parameters, which hide the fields
                    // of the same name.
                    int y = originY - a.getPixel(mPtr.value);

                    if ((mPtr.lineColor != Chart.Transparent) && (mPtr.lineWidth > 0)) {
                        // Behind-the-plot marks are drawn at the 3D depth, with a short connector
                        // back to the axis when there is any offset.
                        if (!drawOnTop) {
                            d.line(originX + xOffset, y - yOffset, originX + xOffset + xTickLen, y -
                                yOffset, mPtr.lineColor, mPtr.lineWidth);
                            if ((xOffset > 0) || (yOffset > 0))
                                d.line(originX, y, originX + xOffset, y - yOffset, mPtr.lineColor,
                                    mPtr.lineWidth);
                        } else if (!depthAtEnd) {
                            // Without depthAtEnd, a front mark is one straight line covering both the
                            // tick length and the depth.
                            d.line(originX, y, originX + xTickLen + xOffset, y, mPtr.lineColor,
                                mPtr.lineWidth);
                        } else {
                            d.line(originX, y, originX + xTickLen, y, mPtr.lineColor, mPtr.lineWidth);
                            if ((xOffset > 0) || (yOffset > 0))
                                d.line(originX + xTickLen, y, originX + xTickLen + xOffset, y - yOffset,
                                    mPtr.lineColor, mPtr.lineWidth);
                        }
                    }

                    //
                    // Draw the mark label.
                    //
                    if (!mPtr.centered) {
                        // posX and posY are added to and the alignment is swapped in place. Each
                        // call therefore moves and flips a non-centered mark label again, and
                        // values set beforehand act as offsets.
                        mPtr.posX += originX + 1 + DrawArea.alignedX(xTickLen - 1, mPtr.alignment);
                        mPtr.posY += (y - mPtr.lineWidth / 2) + DrawArea.alignedY(mPtr.lineWidth,
                            mPtr.alignment);
                        mPtr.alignment = flipVertical(mPtr.alignment);

                        if (!drawOnTop) {
                            mPtr.posX += xOffset;
                            mPtr.posY -= yOffset;
                        }

                        mPtr.draw(d);
                    }
                }
            }
        }
    }

    //
    // Draw the marks of a horizontal axis as vertical lines
    //
    final void drawHorizontalAxisMarks(DrawArea d, Axis a, int originX, int originY, int
        yTickLen, int xOffset, int yOffset, boolean drawOnTop, boolean depthAtEnd) {
        //
        // Draw the marks
        //
        for (int i = 0; i < marks.size(); ++i) {
            Mark mPtr = (Mark)marks.elementAt(i);
            if (mPtr.drawOnTop == drawOnTop) {
                //
                // Draw the mark line if within the area
                //
                if (MathUtils.isWithinMargin(a.getMinValue(), mPtr.value, a.getMaxValue(), 0.0001)) {
                    int x = originX + a.getPixel(mPtr.value);

                    if ((mPtr.lineColor != Chart.Transparent) && (mPtr.lineWidth > 0)) {
                        if (!drawOnTop) {
                            d.line(x + xOffset, originY - yOffset, x + xOffset, originY - yOffset -
                                yTickLen, mPtr.lineColor, mPtr.lineWidth);
                            if ((xOffset > 0) || (yOffset > 0))
                                d.line(x, originY, x + xOffset, originY - yOffset, mPtr.lineColor,
                                    mPtr.lineWidth);
                        } else if (!depthAtEnd) {
                            d.line(x, originY, x, originY - yOffset - yTickLen, mPtr.lineColor,
                                mPtr.lineWidth);
                        } else {
                            d.line(x, originY, x, originY - yTickLen, mPtr.lineColor, mPtr.lineWidth);
                            if ((xOffset > 0) || (yOffset > 0))
                                d.line(x, originY - yTickLen, x + xOffset, originY - yTickLen -
                                    yOffset, mPtr.lineColor, mPtr.lineWidth);
                        }
                    }

                    //
                    // Draw the mark label.
                    //
                    if (!mPtr.centered) {
                        // Same in-place update as for vertical axes, here with left and right
                        // mirrored.
                        mPtr.posX += x - mPtr.lineWidth / 2 + DrawArea.alignedX(mPtr.lineWidth,
                            mPtr.alignment);
                        mPtr.posY += originY - yTickLen + 1 + DrawArea.alignedY(yTickLen - 1,
                            mPtr.alignment);
                        mPtr.alignment = mirrorAlignment(mPtr.alignment);

                        if (!drawOnTop) {
                            mPtr.posX += xOffset;
                            mPtr.posY -= yOffset;
                        }

                        mPtr.draw(d);
                    }
                }
            }
        }
    }

    //
    // Draw the zones of a vertical axis
    //
    final void drawVerticalAxisZones(DrawArea d, Axis a, int originX, int originY, int xTickLen, int
        xOffset, int yOffset) {
        for (int i = 0; i < zones.size(); ++i) {
            Zone zPtr = (Zone)zones.elementAt(i);

            // Zones are clamped to the axis, so a zone wholly beyond one end collapses to zero
            // width at that end.
            int start = MathUtils.clampInt(0, a.getPixel(zPtr.start), a.getLength());
            int end = MathUtils.clampInt(0, a.getPixel(zPtr.end), a.getLength());

            //
            // The zone area
            //
            d.rect(originX + xOffset, originY - end - yOffset, originX + xOffset + xTickLen,
                originY - yOffset - start, zPtr.color, zPtr.color);

            //
            // The side surface when there is a 3D offset
            //
            if ((xOffset > 0) || (yOffset > 0))
                d.surface(originX, originY - start, originX, originY - end, xOffset, yOffset,
                    zPtr.color, zPtr.color);
        }
    }

    //
    // Draw the zones of a horizontal axis
    //
    final void drawHorizontalAxisZones(DrawArea d, Axis a, int originX, int originY, int yTickLen, int
        xOffset, int yOffset) {
        for (int i = 0; i < zones.size(); ++i) {
            Zone zPtr = (Zone)zones.elementAt(i);

            int start = MathUtils.clampInt(0, a.getPixel(zPtr.start), a.getLength());
            int end = MathUtils.clampInt(0, a.getPixel(zPtr.end), a.getLength());

            //
            // The zone area
            //
            d.rect(originX + xOffset + start, originY - yOffset, originX + xOffset + end,
                originY - yOffset - yTickLen, zPtr.color, zPtr.color);

            //
            // The side surface when there is a 3D offset
            //
            if ((xOffset > 0) || (yOffset > 0))
                d.surface(originX + start, originY, originX + end, originY, xOffset, yOffset,
                    zPtr.color, zPtr.color);
        }
    }

    //
    // Draw the marks of a radial axis
    //
    final void drawRadialMarks(DrawArea d, Axis a, int originX, int originY, double angle[], boolean
        drawOnTop) {
        for (int i = 0; i < marks.size(); ++i) {
            Mark mPtr = (Mark)marks.elementAt(i);
            if ((mPtr.drawOnTop == drawOnTop) &&
                MathUtils.isWithinMargin(a.getMinValue(), mPtr.value, a.getMaxValue(), 0.0001))
                RadialAxis.drawRadialLine(d, originX, originY, a.getPixel(mPtr.value), angle,
                    mPtr.lineColor, mPtr.lineWidth);
        }
    }

    //
    // Draw the zones of a radial axis
    //
    final void drawRadialZones(DrawArea d, Axis a, int originX, int originY, double angle[]) {
        for (int i = 0; i < zones.size(); ++i) {
            Zone zPtr = (Zone)zones.elementAt(i);
            int start = MathUtils.clampInt(0, a.getPixel(zPtr.start), a.getLength());
            int end = MathUtils.clampInt(0, a.getPixel(zPtr.end), a.getLength());
            RadialAxis.drawRadialPolygon(d, originX, originY, start, end, angle,
                zPtr.color);
        }
    }

    //
    // Create the image map areas for the axis labels
    //
    final String formatLabels(Axis a, String oriFmt, String defaultFmt, String oriToolTip,
        int xOrigin, int yOrigin) {
        xOrigin += originX;
        yOrigin += originY;

        //
        // If the formatting is "{disable}", no image map is created
        //
        if ((oriFmt != null) && oriFmt.equals("{disable}"))
            return null;

        //
        // Resolve default formatting
        //
        String fmt = DateUtils.appendQuery(oriFmt, DateUtils.replaceDefault(defaultFmt,
            defaultFormat()));
        double minValue = a.getMinValue();
        double maxValue = a.getMaxValue();
        int axisLen = a.getLength();
        // This holds the whole tick label font width, rounded to the nearest pixel.
        int halfFontWidth = (int)Math.round(tickLabelProto.getFontWidth());

        //
        // Determines the range across the axis covered by the areas.
        //
        int start;
        int end;
        // This local lowerBound holds the label offset (0 on a centered axis) and hides the int
        // field of the same name for the rest of the method.
        double lowerBound;
        // A centered axis uses a band of the font width on each side, at least 2. Width 7 gives
        // -7..7.
        if (position == 5) {
            end = Math.max(2, halfFontWidth);
            start = -end;
            lowerBound = 0;
        } else {
            // extent is whatever the latest drawAxis left: (0,0) before any draw, and it is never
            // updated for a centered axis. Non-centered axes therefore need drawAxisMain to run
            // before this.
            start = extent.start;
            end = extent.end;
            // The band is stretched to reach the axis line. An extent of 5..30 becomes 0..30, and
            // -30..-5 becomes -30..0.
            if ((start < 0) && (end < 0))
                end = 0;
            if ((start > 0) && (end > 0))
                start = 0;
            lowerBound = a.getLabelOffset();
        }

        //
        // Slant the areas for labels drawn at an angle.
        //
        double gradient = 0.0;
        // Labels slanted 30 to 60 degrees get slanted areas. At 45 degrees the gradient is -1, so
        // an end of 30 gives xEnd -30 before the font width adjustment.
        if (MathUtils.isBetweenDouble(30.0, MathUtils.positiveMod(tickLabelProto.fontAngle, 180), 60.0))
            gradient = -1 / Math.tan(Math.toRadians(tickLabelProto.fontAngle));
        int xStart = (int)Math.round(start * gradient);
        xStart -= MathUtils.sign(xStart) * halfFontWidth;
        int xEnd = (int)Math.round(end * gradient);
        xEnd -= MathUtils.sign(xEnd) * halfFontWidth;

        StringBuffer formatting = new StringBuffer();

        //
        // A categorical axis gets one area per label step
        //
        if (a.getScaleType() == 2) {
            // If there are more categories than pixels, areas cover a step of several categories.
            // Range 0..999 on 500 pixels gives step 2 and height 1; range 0..9 on 500 pixels gives
            // step 1 and height 50.
            int labelStep = Math.max(1, (int)((maxValue - minValue + 1) / axisLen));
            int hotSpotHeight = Math.max(1, (int)Math.ceil(axisLen / (maxValue - minValue + 1)));

            for (int i1 =(int)(minValue); i1 <= (int)(maxValue); i1 += labelStep) {
                int tickPos = i1;
                if (labelStep > 1) {
                    //
                    // Select the first tick in the step with a text label
                    //
                    for (int i3 = tickPos; i3 < i1 + labelStep; ++i3) {
                        Tick t = a.getTick(i3);
                        if (t != null) {
                            if (!MathUtils.isNullOrEmpty(t.getLabel())) {
                                tickPos = i3;
                                break;
                            } else if (t.getValue() != Chart.NoValue)
                                tickPos = i3;
                        }
                    }
                }

                int tickPixel = a.getPixel(tickPos + lowerBound);
                if (MathUtils.isBetweenInt(0, tickPixel, axisLen)) {
                    // The area spans height pixels centered on the tick: height 50 gives tickPixel
                    // - 25 to tickPixel + 25. The templates get the step start i1, not tickPos.
                    DateUtils.appendAreaTag(formatting, DateUtils.areaCoords(tickPolygon(tickPixel -
                        hotSpotHeight / 2, tickPixel - hotSpotHeight / 2 + hotSpotHeight, start, end,
                        xStart, xEnd), xOrigin, yOrigin), a.formatTemplate(fmt, i1, 2),
                        a.formatTemplate(oriToolTip, i1, 1));
                }
            }
        } else {
            //
            // Other axes get one area per tick, bounded by the mid points to the adjacent ticks.
            //
            int lastLastTickS = -1;
            int lastLastTickE = -1;
            double ticks[] = a.getTicks();
            for (int i5 = 0; i5 < ticks.length; i5++) {
                int tickPixel = a.getPixel(ticks[i5] + lowerBound);
                int currTick;
                // Each area reaches the midpoints to its neighbors. Ticks at pixels 0, 100 and 200
                // give the middle tick 50..150. The end areas run to the axis ends, padded by the
                // font width.
                if (i5 > 0)
                    currTick = (tickPixel + a.getPixel(ticks[i5 - 1] + lowerBound)) / 2;
                else
                    currTick = a.getPixel(Math.min(minValue, maxValue)) + (a.isReversedRange() ?
                        halfFontWidth : -halfFontWidth);

                int nextTick;
                if (i5 < ticks.length - 1)
                    nextTick = (tickPixel + a.getPixel(ticks[i5 + 1] + lowerBound)) / 2;
                else
                    nextTick = a.getPixel(Math.max(minValue, maxValue)) + (a.isReversedRange() ?
                        -halfFontWidth : halfFontWidth);

                //
                // Skip areas entirely outside the axis, and clamp the others.
                //
                if (!(((currTick < 0) && (nextTick < 0)) || ((currTick > axisLen) && (nextTick >
                    axisLen)))) {
                    currTick = MathUtils.clampInt(-halfFontWidth, currTick, axisLen + halfFontWidth);
                    nextTick = MathUtils.clampInt(-halfFontWidth, nextTick, axisLen + halfFontWidth);

                    //
                    // Skip an area identical to the previous one
                    //
                    if ((currTick != lastLastTickS) || (nextTick != lastLastTickE)) {
                        lastLastTickS = currTick;
                        lastLastTickE = nextTick;

                        DateUtils.appendAreaTag(formatting, DateUtils.areaCoords(tickPolygon(
                            currTick, nextTick, start, end, xStart, xEnd), xOrigin, yOrigin),
                            a.formatTemplate(fmt, ticks[i5], 2), a.formatTemplate(oriToolTip,
                            ticks[i5], 1));
                    }
                }
            }
        }

        return formatting.toString();
    }

    //
    // Create the image map areas for the sectors of an axis
    //
    final String formatBandLabels(Axis a, int nSector, int labelSize, String oriFmt, String
        defaultFmt, String oriToolTip, int xOrigin, int yOrigin) {
        // At least one sector, so the divisions below never divide by zero.
        nSector = Math.max(1, nSector);
        xOrigin += originX;
        yOrigin += originY;

        //
        // If the formatting is "{disable}", no image map is created
        //
        if ((oriFmt != null) && oriFmt.equals("{disable}"))
            return null;

        //
        // Resolve default formatting
        //
        String fmt = DateUtils.appendQuery(oriFmt, DateUtils.replaceDefault(defaultFmt,
            defaultFormat()));
        // The snapping tolerance is passed to MathUtils.snapToInteger. It is 0 for axes other than
        // scale type 2.
        double region = (a.getScaleType() == 2) ? Math.abs(a.getMaxValue() - a.getMinValue()) /
            (nSector * 100) : 0;

        double sectorWidth = a.getLength();
        StringBuffer formatting = new StringBuffer();
        for (int i = 0; i < nSector; ++i) {
            // Sectors split the length evenly. A length of 300 with 3 sectors gives sector 1 the
            // range 100..200, sampled at 150.
            double currentPos = sectorWidth * i / nSector;
            double nextPos = sectorWidth * (i + 1) / nSector;
            double tickPos = (currentPos + nextPos) / 2;
            double tickValue = a.getFraction(tickPos);
            tickValue = MathUtils.snapToInteger(tickValue, region);

            // The band is -labelSize/2 to labelSize - labelSize/2. For 9 that is -4..5, still 9
            // pixels wide in total.
            DateUtils.appendAreaTag(formatting, DateUtils.areaCoords(tickPolygon(
                (int)Math.round(currentPos), (int)Math.round(nextPos), -labelSize / 2,
                labelSize - labelSize / 2, 0, 0), xOrigin, yOrigin),
                a.formatTemplate(fmt, tickValue, 2), a.formatTemplate(oriToolTip, tickValue, 1));
        }

        return formatting.toString();
    }

    //
    // Compute the polygon coordinates of an image map area
    //
    private int[] tickPolygon(int pixelStart, int pixelEnd, int start, int end, int xStart, int
        xEnd) {
        //
        // The actual conversion depends on the axis type
        //
        if (isCentered()) {
            // On a centered axis, end is the half band width. The four right angles give
            // two-corner boxes; any other angle gives a rotated four-corner polygon.
            int halfFontWidth = Math.abs(end);
            double pAngle = MathUtils.positiveMod(angle, 360);
            if (pAngle == 0) {
                return new int[] { -halfFontWidth, -pixelStart, halfFontWidth, -pixelEnd, };
            } else if (pAngle == 180) {
                return new int[] { -halfFontWidth, pixelStart, halfFontWidth, pixelEnd, };
            } else if (pAngle == 90) {
                return new int[] { pixelStart, -halfFontWidth, pixelEnd, halfFontWidth };
            } else if (pAngle == 270) {
                return new int[] { -pixelStart, -halfFontWidth, -pixelEnd, halfFontWidth };
            } else {
                double r = Math.toRadians(pAngle);
                double cosT = Math.cos(r);
                double sinT = Math.sin(r);

                int x1 = (int)Math.round(pixelStart * sinT);
                int y1 = (int)Math.round(-pixelStart * cosT);
                int x2 = (int)Math.round(pixelEnd * sinT);
                int y2 = (int)Math.round(-pixelEnd * cosT);
                int x0 = (int)Math.round(halfFontWidth * cosT);
                int y0 = (int)Math.round(halfFontWidth * sinT);
                return new int[] { x1 - x0, y1 - y0, x1 + x0, y1 + y0, x2 + x0, y2 + y0, x2 - x0, y2 - y0, };
            }
        } else if (isVertical()) {
            //
            // A vertical axis
            //
            if ((xStart == 0) && (xEnd == 0)) {
                // Pixels are negated because a vertical axis grows upward from its origin.
                return new int[] { start, -pixelStart, end, -pixelEnd, };
            } else {
                return new int[] { start, -pixelStart + xStart, start, -pixelEnd + xStart,
                    end, -pixelEnd + xEnd, end, -pixelStart + xEnd, };
            }
        } else {
            //
            // A horizontal axis
            //
            if ((xStart == 0) && (xEnd == 0)) {
                return new int[] { pixelStart, start, pixelEnd, end, };
            } else {
                return new int[] { pixelStart + xStart, start, pixelEnd + xStart, start,
                    pixelEnd + xEnd, end, pixelStart + xEnd, end, };
            }
        }
    }

    //
    // The default query string of the image map areas
    //
    private static String defaultFormat() {
        return "value={value}&label={label}";
    }

    //
    // Draw the axis
    //
    final void drawAxisMain(Axis a, DrawArea d, PatternFormatter cs) {
        // Inner tick color and width of -1 (the constructor's 0xffffffff) copy the outer values.
        // This happens on the first draw only; later changes to the outer values are not followed.
        if (tickColorIn == -1)
            tickColorIn = tickColorOut;
        if (tickWidthIn == -1)
            tickWidthIn = tickWidthOut;

        // Every axis that is neither vertical nor centered is drawn as a horizontal (isHorizontal)
        // axis.
        if (isCentered())
            drawRotatedAxis(a, d);
        else
            drawAxis(a, d, isHorizontal());
    }

    //
    // Draw a centered axis at an angle
    //
    private void drawRotatedAxis(Axis a, DrawArea d) {
        double r = Math.toRadians(angle);
        double cosT = Math.cos(r);
        double sinT = Math.sin(r);

        d.line(originX, originY, originX + a.getLength() * sinT, originY - a.getLength() * cosT,
            lineColor, lineWidth);

        //
        // Draw the ticks/labels
        //
        double ticks[] = a.getTicks();
        if (((ticks != null) && (ticks.length != 0)) || (marks.size() != 0)) {
            //
            // The labels are placed beyond the tick if the label gap and the tick point the same way
            //
            int tickOffset = (labelGap > 0) && (tickLengthOut >= 0) || (labelGap < 0) && (tickLengthOut <
                0) ? (labelGap + tickLengthOut) : labelGap;
            double xOffset = tickOffset * cosT;
            double yOffset = tickOffset * sinT;

            //
            // Draw the mark labels on the axis
            //
            for (int i3 = 0; i3 < marks.size(); ++i3) {
                Mark markPtr = (Mark)marks.elementAt(i3);
                if (!MathUtils.isWithinMargin(a.getMinValue(), markPtr.value, a.getMaxValue(), 0.0001))
                    markPtr.fontColor = Chart.Transparent;

                if (markPtr.centered && !MathUtils.isNullOrEmpty(markPtr.text) && (markPtr.fontColor != Chart.Transparent)) {
                    double pos = a.getPosition(markPtr.value);
                    // The raw label gap is passed, not tickOffset, so a gap of 0 centers the
                    // label on its point.
                    drawLabelAtAngle(d, a, markPtr, (int)(originX + pos * sinT + xOffset),
                        (int)(originY - pos * cosT + yOffset), labelGap);
                }
            }

            //
            // Draw the ticks
            //
            if (tickLabelProto.fontColor != Chart.Transparent) {
                double majorTicks[] = ticks;
                for (int i = 0; i < majorTicks.length; ++i) {
                    Tick t = a.getTick(majorTicks[i]);
                    double pos = a.getPosition(majorTicks[i]);

                    //
                    // Draw the tick
                    //
                    if (!t.hasFlag(2))
                        drawRotatedTick(d, pos, sinT, cosT, t.hasFlag(1));

                    //
                    // Draw the label
                    //
                    if (!t.hasFlag(4) && !MathUtils.isNullOrEmpty(t.getLabel())) {
                        TextLabel tb = (TextLabel)tickLabelProto.clone();
                        tb.text = t.getLabel();
                        drawLabelAtAngle(d, a, tb, (int)(originX + pos * sinT + xOffset),
                            (int)(originY - pos * cosT + yOffset), labelGap);

                        //
                        // Check if it overlaps with the mark labels
                        //
                        Span tickSpan = rotatedSpanOf(tb);
                        boolean overlap = false;
                        for (int i3 = 0; i3 < marks.size(); ++i3) {
                            Mark markPtr = (Mark)marks.elementAt(i3);
                            if (markPtr.centered && !MathUtils.isNullOrEmpty(markPtr.text) &&
                                (markPtr.fontColor != Chart.Transparent)) {
                                Span markSpan = rotatedSpanOf(markPtr);
                                if ((markSpan.start < tickSpan.end) && (markSpan.end > tickSpan.start)) {
                                    overlap = true;
                                    break;
                                }
                            }
                        }

                        //
                        // If it is not omitted, draw the label
                        //
                        if (!overlap)
                            tb.draw(d);
                    }
                }
            }

            //
            // Draw the axis mark lines
            //
            drawRotatedMarkLines(d, a, sinT, cosT);
        }
    }

    //
    // Draw the mark ticks and labels on the axis
    //
    private void drawMarkLines(DrawArea d, Axis a) {
        for (int i = 0; i < marks.size(); ++i) {
            Mark mPtr = (Mark)marks.elementAt(i);
            // Only centered marks get a tick here. It uses the outer tick length with the mark's
            // own color and width.
            if (mPtr.centered)
                drawTickSegment(d, a.getPixel(mPtr.value), tickLengthOut, mPtr.lineColor,
                    mPtr.lineWidth);

            if (mPtr.centered && (mPtr.text != null) && (mPtr.text.length() > 0) &&
                (mPtr.fontColor != Chart.Transparent))
                mPtr.draw(d);
        }
    }

    //
    // Draw the marks for a centered axis
    //
    private void drawRotatedMarkLines(DrawArea d, Axis a, double sinT, double cosT) {
        for (int i = 0; i < marks.size(); ++i) {
            Mark mPtr = (Mark)marks.elementAt(i);
            // All marks get a tick and a label here, not only centered ones.
            drawRotatedSegment(d, a.getPosition(mPtr.value), sinT, cosT,
                tickLengthOut, mPtr.lineColor, mPtr.lineWidth);

            //
            // Draw the mark label.
            //
            if ((mPtr.text != null) && (mPtr.text.length() > 0) && (mPtr.fontColor != Chart.Transparent))
                mPtr.draw(d);
        }
    }

    private int position;
    private int originX;
    private int originY;
    private int lowerBound;
    private int upperBound;
    private boolean visible;

    private TextLabel titleLabel = new TextLabel();
    private TextLabel tickLabelProto = new TextLabel();
    private int titleGap = 3;
    private int lineColor;
    private int lineWidth;
    private double angle;
    private int tickLengthOut;
    private int tickLengthIn;
    private int tickColorOut;
    private int tickColorIn;
    private int tickWidthOut;
    private int tickWidthIn;
    private int labelGap;

    /**
     * Marks and zones are drawn in the order they were added.
     */
    private Vector marks = new Vector<>();
    private Vector zones = new Vector<>();
    private Span extent = new Span(0, 0);
}
