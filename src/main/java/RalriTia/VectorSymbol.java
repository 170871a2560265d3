package RalriTia;

// Encapsulates a vector symbol.
final class VectorSymbol
{
	/**
	 * Shapes and lines are flat arrays of x, y pairs in tenths of the drawing scale.
	 */
	private int[] customShape = null;

	private int[] customLine = null;

	private int baseSize = 8;

	private int sizeRatio = 8;

	private int fixedLength = 0;

	private int fixedScale = 0;

	// The default head shape of a vector symbol.
	private static final int[] defaultShape = { -5, -5, 0, 0, 5, -5, 0, 5 };

	// The default line of a vector symbol.
	private static final int[] defaultLine = { -5, 0, -5, 100, 5, 100, 5, 0 };

	// Initializes a default vector symbol.
	VectorSymbol()
	{
		computeShapeBounds();
		computeLineBounds();
	}

	// Sets the custom shape of the vector symbol. If the given shape is
	// valid, the symbol is rendered using this shape. Otherwise the a
	// default arrow shape is used.
	final void setCustomShape(int[] shape)
		throws CloneNotSupportedException
	{
		// Fewer than 5 values restores the default head at size 8. A 5-value shape is stored, but
		// getShapePoints needs 6 and still draws the default.
		if ((shape == null) || (shape.length) < 5)
		{
			customShape = null;
			setSize(8, 0);
		}
		else
		{
			// Copied, so later changes to the caller's array have no effect.
			customShape = shape.clone();
			setSize(1, 0);
		}
	}

	// Sets the size of the vector symbol.
	final void setSize(int scale, int length)
	{
		baseSize = scale;
		// A length of 0 or less makes sizeRatio equal the scale, giving uniform scaling.
		sizeRatio = (length <= 0) ? baseSize : length;
		computeShapeBounds();
	}

	// Sets the line of the vector symbol. If the given line is valid, the
	// the line is rendered instead of the default line.
	final void setCustomLine(int[] line)
		throws CloneNotSupportedException
	{
		// Fewer than 5 values reverts to the default line.
		customLine = (line == null || line.length < 5) ? null : line.clone();
		computeLineBounds();
	}

	private int[] getShapePoints()
	{
		return ((customShape == null) || (customShape.length < 6)) ?
			defaultShape : customShape;
	}

	//The internal method for computing the shape bounds.
	private int minXCoord, maxXCoord, minYCoord, maxYCoord;

	private void computeShapeBounds()
	{
		int[] s = getShapePoints();
		minXCoord = maxXCoord = s[0];
		minYCoord = maxYCoord = s[1];
		// An odd trailing value has no partner and is ignored.
		for (int i = 2; i < s.length - 1; i += 2)
		{
			minXCoord = Math.min(minXCoord, s[i]);
			maxXCoord = Math.max(maxXCoord, s[i]);
			minYCoord = Math.min(minYCoord, s[i + 1]);
			maxYCoord = Math.max(maxYCoord, s[i + 1]);
		}
	}

	//The internal method for computing the line bounds.
	private int lineMinX, lineMaxX, lineMinY, lineMaxY;

	private void computeLineBounds()
	{
		if (customLine == null)
		{
			// For the default line only its 0..100 length counts; the x bounds stay 0.
			lineMinX = lineMaxX = lineMinY = 0;
			lineMaxY = 100;
		}
		else
		{
			lineMinX = lineMaxX = customLine[0];
			lineMinY = lineMaxY = customLine[1];
			for (int i = 2; i < customLine.length - 1; i += 2)
			{
				lineMinX = Math.min(lineMinX, customLine[i]);
				lineMaxX = Math.max(lineMaxX, customLine[i]);
				lineMinY = Math.min(lineMinY, customLine[i + 1]);
				lineMaxY = Math.max(lineMaxY, customLine[i + 1]);
			}
		}
	}

	// Sets the vector symbol scale and length to a fixed value.
	final void setFixedLengthAndScale(int fixedLength, int fixedScale)
	{
		this.fixedScale = fixedScale;
		this.fixedLength = fixedLength;
	}

	// Creates a Drawable object for a given vector shape.
	final Drawable createShape(int lineWidth, int symbolColor, int edgeColor, int lineColor,
		int lineEdgeColor)
	{
		VectorSymbol symbol = this;
		// Multiplication comes before division to keep integer precision: base 8, ratio 16, fixed
		// scale 4 give r = 4*16/8 = 8.
		int sc = (fixedScale <= 0) ? symbol.baseSize : fixedScale;
		int r = (symbol.baseSize == 0) ? 0 : sc * symbol.sizeRatio / symbol.baseSize;
		// The default head spans y -5..5, so with r = 8 the length is 8*10/4 = 20.
		int len = (fixedLength <= 0) ? r * (symbol.maxYCoord - symbol.minYCoord) / 4 : fixedLength;
		// Shaft length below the head: 20 - 8*5/10 = 16; never negative.
		int lenDiff = Math.max(0, len - r * symbol.maxYCoord / 10);
		int x1 = Math.min(sc * symbol.minXCoord, symbol.lineMinX) / 10;
		int x2 = Math.max(sc * symbol.maxXCoord, symbol.lineMaxX) / 10;
		int yb = Math.min(symbol.lineMinY * lenDiff / 100, r * symbol.minYCoord / 10 +
			lenDiff);
		int yt = Math.max(symbol.lineMaxY * lenDiff / 100, r * symbol.maxYCoord / 10 +
			lenDiff);
		// spanX is the x span and spanY the length; the drawable is drawn at 90 degrees, so the
		// length becomes its width.
		return new VectorShape(symbol, -yb, -x1, x2 - x1, len, sc, r,
			lineWidth, symbolColor, edgeColor, lineColor, lineEdgeColor);
	}

	private void drawSymbolAt(DrawArea d, int x, int y, double angle,
		double len, int scale, int r, int lineWidth, int symbolColor, int edgeColor,
		int lineColor, int lineEdgeColor)
	{
		// The shaft stops where the head begins; the head's tip extends maxYCoord tenths of r
		// beyond it.
		double len2 = Math.max(0, len - r * maxYCoord / 10.0);
		double radians = Math.toRadians(angle);
		double sina = Math.sin(radians);
		double cosa = Math.cos(radians);
		// Angle 0 points up: screen y grows downward, hence y minus cos.
		double x1 = (int)Math.round(x + len2 * sina);
		double y1 = (int)Math.round(y - len2 * cosa);

		// Draw the vector line.
		if (len2 > 0)
			if (customLine == null)
			{
				// A width of 1 uses a plain line. Otherwise the 10-unit-wide, 100-unit-long
				// default polygon is scaled to lineWidth by len2 pixels.
				if (lineWidth == 1)
					d.line(x, y, x1, y1, lineColor);
				else
					d.drawTransformedPolygon(defaultLine, x, y, angle,
						0.1 * lineWidth, 0.01 * len2, lineEdgeColor, lineColor);
			}
			else
			{
				// Draw using the custom line.
				d.drawTransformedPolygon(customLine, x, y, angle,
					0.1, 0.01 * len2, lineEdgeColor, lineColor);
			}

		// Draw the vector head.
		if ((scale > 0) && (r > 0))
			d.drawTransformedPolygon(getShapePoints(), x1, y1, angle,
				0.1 * scale, 0.1 * r, edgeColor, symbolColor);
	}

	// A helper method to draw the vector line and the vector arrow.
	final void draw(DrawArea d, int x, int y, double angle, double len0,
		int lineWidth, int symbolColor, int edgeColor, int lineColor, int lineEdgeColor)
	{
		// Uses baseSize and sizeRatio directly; fixedScale and fixedLength apply only in
		// createShape.
		drawSymbolAt(d, x, y, angle, len0, baseSize, sizeRatio, lineWidth,
			symbolColor, edgeColor, lineColor, lineEdgeColor);
	}

	// A helper method to compute the corners of the vector.
	final int[] computeCorners(int x, int y, double len, double angle)
	{
		// Compute the bounding box that encloses the whole vector symbol.
		double len2 = Math.max(0, len - maxYCoord * sizeRatio / 10.0);
		// As in drawSymbolAt, len2 is clamped at zero for a vector shorter than its head.
		double x1 = Math.min(minXCoord * baseSize, lineMinX) / 10.0;
		double x2 = Math.max(maxXCoord * baseSize, lineMaxX) / 10.0;
		double yb = Math.min(lineMinY * len2 / 100.0, minYCoord * sizeRatio / 10.0 +
			len2);
		double yt = Math.max(lineMaxY * len2 / 100.0, maxYCoord * sizeRatio / 10.0 +
			len2);

		// In RalriTia, the angle is relative to the vertical axis.
		angle = Math.toRadians(angle);
		double sina = Math.sin(angle);
		double cosa = Math.cos(angle);

		// Corners in order (x1,yb), (x1,yt), (x2,yt), (x2,yb): x runs across the vector, y along
		// it, rotated by the angle.
		return new int[]
		{
			(int)Math.round(x + cosa * x1 + sina * yb),
			(int)Math.round(y + sina * x1 - cosa * yb),
			(int)Math.round(x + cosa * x1 + sina * yt),
			(int)Math.round(y + sina * x1 - cosa * yt),
			(int)Math.round(x + cosa * x2 + sina * yt),
			(int)Math.round(y + sina * x2 - cosa * yt),
			(int)Math.round(x + cosa * x2 + sina * yb),
			(int)Math.round(y + sina * x2 - cosa * yb)
		};
	}

	//A derived drawable class that draws the vector symbol
	private static final class VectorShape extends Drawable
	{
		VectorSymbol owner;
		int leftOffset, topOffset, spanX, spanY;
		int scale, unitSize;
		int lineWidth, symbolColor;
		int edgeColor, lineColor;
		int lineEdgeColor;

		VectorShape(VectorSymbol owner, int leftOffset, int topOffset, int spanX, int spanY, int scale,
			int unitSize, int lineWidth, int symbolColor, int edgeColor, int lineColor,
			int lineEdgeColor)
		{
			this.owner = owner;
			this.leftOffset = leftOffset;
			this.topOffset = topOffset;
			this.spanX = spanX;
			this.spanY = spanY;
			this.scale = scale;
			this.unitSize = unitSize;
			this.lineWidth = lineWidth;
			this.symbolColor = symbolColor;
			this.edgeColor = edgeColor;
			this.lineColor = lineColor;
			this.lineEdgeColor = lineEdgeColor;
		}

		final int getPreferredWidth()
		{
			// Width and height are swapped because the symbol is drawn lying horizontally.
			return spanY + 1;
		}

		final int getPreferredHeight()
		{
			return spanX + 1;
		}

		final void draw(DrawArea d, int x, int y)
		{
			// Drawn at 90 degrees, so the shaft runs along +x over the preferred width.
			drawVectorSymbol(owner, d, x + leftOffset, y + topOffset, 90, spanY, scale,
				unitSize, lineWidth, symbolColor, edgeColor, lineColor, lineEdgeColor);
		}
	}

	static void drawVectorSymbol(VectorSymbol symbol, DrawArea d, int x, int y, double angle, double len,
		int scale, int r, int lineWidth, int symbolColor, int edgeColor, int lineColor,
		int lineEdgeColor)
	{
		symbol.drawSymbolAt(d, x, y, angle, len, scale, r, lineWidth,
			symbolColor, edgeColor, lineColor, lineEdgeColor);
	}
}
