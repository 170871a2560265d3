package RalriTia;

/**
 * Shared pointer state. Subclasses draw from position, the shape and the two scale factors.
 */
public abstract class MeterPointer extends ZOrderedLayer {

    //
    // Pointer properties
    //
    int shapeType;
    int[] customShape;
    int color;
    int borderColor;
    /**
     * Both scales start at 1, so shape tables are used at natural size until setShape changes
     * them.
     */
    double lengthScale = 1;
    double widthScale = 1;
    double position;

    /**
     * Sets the color of the pointer.
     *
     * @param fillColor the fill color of the pointer
     * @param edgeColor the color of the pointer edge line.
     *
     * If the edge color is -1, it will use the fill color as the edge color.
     */
    public void setColor(int fillColor, int edgeColor) {
        // -1 copies the fill colour, so the edge matches the fill.
        if (edgeColor == -1) {
            edgeColor = fillColor;
        }
        color = fillColor;
        borderColor = edgeColor;
    }

    /**
     * Sets the color of the pointer.
     *
     * @param fillColor the fill color of the pointer
     *
     * The edge color will the same as the fill color.
     */
    public void setColor(int fillColor) {
        setColor(fillColor, -1);
    }

    /**
     * Sets the position of the meter pointer.
     *
     * @param position position of the pointer.
     */
    public void setPos(double position) {
        this.position = position;
    }

    /**
     * Sets a standard pointer shape.
     *
     * @param shapeType the standard pointer shape
     * @param lengthScale the relative length of the pointer. For example,
     * specifying 0.8 will mean the length of the pointer is 0.8 times as long as
     * it normally is. The default is 1. A value of 1.7E308 will not change
     * the current value.
     * @param widthScale the relative width of the pointer. A value of
     * 1.7E308 will not change the current value.
     */
    public void setShape(int shapeType, double lengthScale, double widthScale) {
        this.shapeType = shapeType;
        // 1.7E308 is the "keep current" sentinel, which lets the overloads change one scale
        // without resetting the other. Any other value, including zero or a negative number, is
        // stored as given.
        if (lengthScale != Chart.NoValue) {
            this.lengthScale = lengthScale;
        }
        if (widthScale != Chart.NoValue) {
            this.widthScale = widthScale;
        }
        // A standard shape must clear the custom one, because a non-null customShape takes
        // priority when the pointer is drawn.
        customShape = null;
    }

    /**
     * Sets a standard pointer shape.
     *
     * @param shapeType the standard pointer shape
     * @param lengthScale the relative length of the pointer. For example,
     * specifying 0.8 will mean the length of the pointer is 0.8 times as long as
     * it normally is. The default is 1. A value of 1.7E308 will not change
     * the current value.
     *
     * The width scale is not changed.
     */
    public void setShape(int shapeType, double lengthScale) {
        setShape(shapeType, lengthScale, Chart.NoValue);
    }

    /**
     * Sets a standard pointer shape.
     *
     * @param shapeType the standard pointer shape
     *
     * The length and width scales are not changed.
     */
    public void setShape(int shapeType) {
        setShape(shapeType, Chart.NoValue, Chart.NoValue);
    }

    /**
     * Sets a custom pointer shape.
     *
     * @param customShape the custom pointer shape coordinates, such that a y
     * coordinate of 0 is at the rail and 1000 is at the apex of the pointer.
     * @param lengthScale the relative length of the pointer. For example,
     * specifying 0.8 will mean the length of the pointer is 0.8 times as long as
     * the custom coordinates. The default is 1. A value of 1.7E308 will not
     * change the current value.
     * @param widthScale the relative width of the pointer. For example,
     * specifying 0.5 will mean the width of the pointer is 0.5 times as wide
     * as the custom coordinates. The default is 1. A value of 1.7E308 will not
     * change the current value.
     */
    public void setShape(int[] customShape, double lengthScale, double widthScale) {
        // The array is kept by reference, so later changes to it change the drawn pointer.
        // shapeType is left as it was, so passing null later returns to that standard shape.
        this.customShape = customShape;
        if (lengthScale != Chart.NoValue) {
            this.lengthScale = lengthScale;
        }
        if (widthScale != Chart.NoValue) {
            this.widthScale = widthScale;
        }
    }

    /**
     * Sets a custom pointer shape.
     *
     * @param customShape the custom pointer shape coordinates, such that a y
     * coordinate of 0 is at the rail and 1000 is at the apex of the pointer.
     * @param lengthScale the relative length of the pointer. For example,
     * specifying 0.8 will mean the length of the pointer is 0.8 times as long as
     * the custom coordinates. The default is 1. A value of 1.7E308 will not
     * change the current value.
     *
     * The width scale is not changed.
     */
    public void setShape(int[] customShape, double lengthScale) {
        setShape(customShape, lengthScale, Chart.NoValue);
    }

    /**
     * Sets a custom pointer shape.
     *
     * @param customShape the custom pointer shape coordinates, such that a y
     * coordinate of 0 is at the rail and 1000 is at the apex of the pointer.
     *
     * The length and width scales are not changed.
     */
    public void setShape(int[] customShape) {
        setShape(customShape, Chart.NoValue, Chart.NoValue);
    }

    /**
     * Sets a custom pointer shape. Same as setShape().
     *
     * @param customShape the custom pointer shape coordinates, such that a y
     * coordinate of 0 is at the rail and 1000 is at the apex of the pointer.
     * @param lengthScale the relative length of the pointer. For example, specifying
     * 0.8 will mean the length of the pointer is 0.8 times as long as the custom
     * coordinates.
     * @param widthScale the relative width of the pointer. For example,
     * specifying 0.5 will mean the width of the pointer is 0.5 times as wide
     * as the custom coordinates.
     */
    public void setShape2(int[] customShape, double lengthScale, double widthScale) {
        // Both scales are passed on unchanged, and the same 1.7E308 rule applies to both.
        setShape(customShape, lengthScale, widthScale);
    }

    /**
     * Sets a custom pointer shape. Same as setShape().
     *
     * @param customShape the custom pointer shape coordinates, such that a y
     * coordinate of 0 is at the rail and 1000 is at the apex of the pointer.
     * @param lengthScale the relative length of the pointer. For example, specifying
     * 0.8 will mean the length of the pointer is 0.8 times as long as the custom
     * coordinates.
     *
     * The width scale is not changed.
     */
    public void setShape2(int[] customShape, double lengthScale) {
        setShape(customShape, lengthScale, Chart.NoValue);
    }

    /**
     * Sets a custom pointer shape. Same as setShape().
     *
     * @param customShape the custom pointer shape coordinates, such that a y
     * coordinate of 0 is at the rail and 1000 is at the apex of the pointer.
     *
     * The length and width scales are not changed.
     */
    public void setShape2(int[] customShape) {
        setShape(customShape, Chart.NoValue, Chart.NoValue);
    }
}
