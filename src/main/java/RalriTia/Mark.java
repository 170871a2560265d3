package RalriTia;

public class Mark extends TextLabel {

    //
    // Mark properties
    //
    double value = 0;
    int position;
    int markColor = Chart.LineColor;
    /**
     * This copies the initial markColor once. Later assignments to markColor change lineColor only
     * through setMarkColor.
     */
    int lineColor = markColor;
    int lineWidth = 1;
    boolean drawOnTop = true;
    boolean centered = true;

    Mark() {
        // -1 marks the alignment as automatic, which matches centered starting true.
        alignment = -1;
    }

    /**
     * Sets the value representing the position of the mark
     *
     * @param value value representing the position of the mark
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Sets the color parameters of the mark
     *
     * @param markColor the color of the mark text and line
     * @param textColor color of the mark text. If it is -1, it is set to the
     * markColor
     * @param lineColor color of the mark line. If it is -1, it is set to the
     * markColor
     */
    public void setMarkColor(int markColor, int textColor, int lineColor) {
        // Save the color parameters
        this.markColor = markColor;
        // -1 for either colour follows markColor, so a single colour can set text and line
        // together.
        this.fontColor = (textColor == -1) ? markColor : textColor;
        this.lineColor = (lineColor == -1) ? markColor : lineColor;
    }

    /**
     * Sets the color parameters of the mark
     *
     * @param markColor the color of the mark text and line
     * @param textColor color of the mark text. If it is -1, it is set to the
     * markColor
     */
    public void setMarkColor(int markColor, int textColor) {
        setMarkColor(markColor, textColor, -1);
    }

    /**
     * Sets the color parameters of the mark
     *
     * @param markColor the color of the mark text and line
     */
    public void setMarkColor(int markColor) {
        setMarkColor(markColor, -1, -1);
    }

    /**
     * Sets the width of the mark line
     *
     * @param lineWidth width of the mark line
     */
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    /**
     * Sets whether the mark should be drawn on top of the data or not
     *
     * @param drawOnTop set to true to draw on top of data, false to draw below
     */
    public void setDrawOnTop(boolean drawOnTop) {
        this.drawOnTop = drawOnTop;
    }

    /**
     * Sets the alignment of the text label of the mark. An alignment of -1
     * leaves the alignment to be decided automatically.
     *
     * @param alignment alignment of the text
     */
    public void setAlignment(int alignment) {
        this.alignment = alignment;
        // centered stays true only while the alignment is left automatic. Any explicit alignment
        // clears it.
        centered = (this.alignment == -1);
    }

    /**
     * Gets the line object representing the mark.
     *
     * @return a LineObj representing the mark
     */
    public LineObj getLine() {
        // Each call returns a new object that refers back to this mark, so later changes to the
        // mark are seen through it.
        return new MarkLineObj(this);
    }

    //
    // Resolve the mark's position
    //
    private double getPosition() {
        return position;
    }

    //
    // A line object whose position is given by the mark
    private final class MarkLineObj extends LineObj {

        private Mark mark;

        MarkLineObj(Mark m) {
            mark = m;
        }

        final double valueAt(double pos) {
            return Mark.getPositionOf(mark, pos);
        }
    }

    //
    // Accessor used by the nested line object class
    //
    static double getPositionOf(Mark m, double pos) {
        return m.getPosition();
    }
}
