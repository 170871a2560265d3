package RalriTia;

/**
 * Holds exactly one source: an area, an image name, or a symbol type. Each setter clears the
 * others first, and symbol 0 means no symbol.
 */
final class SymbolDrawer
{
	private DrawArea area = null;
	private DrawArea buffer = null;
	private String imageName;
	private int symbol = 0;
	private int size;
	private int fillColor;
	private int borderColor;
	private int borderWidth;
	private int[] polygon = null;

	private void clear()
	{
		area = null;
		buffer = null;
		imageName = null;
		symbol = 0;
		polygon = null;
	}

	final void setImage(String n)
	{
		clear();
		imageName = n;
	}

	final void setArea(DrawArea a)
	{
		clear();
		area = a;
	}

	final void setSymbol(int type, int size, int fillColor, int borderColor, int borderWidth)
	{
		clear();
		symbol = type;
		this.size = size;
		this.fillColor = fillColor;
		this.borderColor = borderColor;
		this.borderWidth = Math.max(0, borderWidth);
	}

	/**
	 * The polygon is drawn with a border width of 1.
	 */
	final void setPolygon(int[] poly, int size, int fillColor, int borderColor)
	{
		// Symbol type 14 draws the given polygon
		setSymbol(14, size, fillColor, borderColor, 1);
		polygon = poly;
	}

	final void prepare(DrawArea parent)
	{
		if (area != null)
			return;

		if (symbol != 0)
		{
			// Symbol types 7 and 8 are rounded up to an odd size so they have a center pixel.
			int w = size;
			// For example, size 10 of types 7 or 8 gets an 11 x 11 buffer.
			if (((symbol == 7) || (symbol == 8)) && (w % 2 == 0))
				w++;
			buffer = parent.createSubArea(w, w);
		}
		else if ((imageName != null) && (imageName.length() > 0))
		{
			buffer = parent.createSubArea(1, 1);
			buffer.load(imageName);
		}
	}

	final void setColors(DrawArea parent, int fillArg, int borderArg)
	{
		// -1 means the color is resolved from the parent's arguments.
		if (fillColor == -1)
			fillColor = parent.getARGBColor(fillArg);

		if (borderColor == -1)
			borderColor = parent.getARGBColor(borderArg);

		// Needs the buffer made in prepare, so setColors must come after prepare.
		if ((area == null) && (symbol != 0))
			drawSymbol(buffer, 0, 0, size, size);
	}

	final DrawArea getResult()
	{
		return (area != null) ? area : buffer;
	}

	/**
	 * The prepared buffer is copied only when the requested size equals size and neither color has
	 * alpha byte 0xFF, except exactly 0xFF000000. Otherwise the symbol is redrawn at the requested
	 * size.
	 */
	final void draw(DrawArea output, int centerX, int centerY, int width, int height)
	{
		if ((width <= 0) || (height <= 0))
			return;

        //
        // Draw the symbol centered at (centerX, centerY). Alignment 5 is the center alignment.
        //
        if (area != null)
        {
            // The symbol is contained in an area
            area.clone(output, centerX, centerY, Chart.Center, width, height);
        }
        else if ((symbol == 0) && (buffer != null))
        {
            // The symbol is contained in an image
            buffer.clone(output, centerX, centerY, Chart.Center, width, height);
        }
		else if (symbol != 0)
        {
            // The symbol is to be drawn
            if ((width != size) || (height != size) || ((fillColor != Chart.Transparent) && ((fillColor & 0xFF000000) == 0xFF000000)) ||
                ((borderColor != Chart.Transparent) && ((borderColor & 0xFF000000) == 0xFF000000)))
            {
                // Draw the symbol directly at the requested size
                drawSymbol(output, centerX - width / 2, centerY - height / 2, width, height);
            }
            else
            {
                // Copy the prepared symbol
                buffer.clone(output, centerX, centerY, Chart.Center);
            }
        }
	}

	private void drawSymbol(DrawArea t, int x, int y, int width, int height)
	{
		// The cross spans w2 * 2, so width 11 gives w2 = 5 and a line from x to x + 10.
		if (symbol == 8)
		{
			// The Cross
			int w2 = width / 2;
			int h2 = height / 2;
			t.line(x + w2, y, x + w2, y + h2 * 2, fillColor, borderWidth);
			t.line(x, y + h2, x + w2 * 2, y + h2, fillColor, borderWidth);
		}
		else if (symbol == 9)
		{
			// The XCross
			t.line(x, y, x + width - 1, y + height - 1, fillColor, borderWidth);
			t.line(x, y + height - 1, x + width - 1, y, fillColor, borderWidth);
		}
		else
		{
			// The looked-up polygon is kept in the field for later draws.
			if (polygon == null)
				polygon = Chart.getSymbolPolygon(symbol);
			// At least three points (6 ints) are required, otherwise a circle is drawn.
			if ((polygon != null) && (polygon.length >= 6))
			{
				//
				// symbol is a polygon
				//
				double x2 = x + (width - 1) / 2.;
				double y2 = y + height - 1;
				t.drawTransformedPolygon(polygon, x2, y2, 0, (width - 1) / 1000.,
					(height - 1) / 1000., borderColor, fillColor);
			}
			else
			{
				//
				// Cannot find symbol, draw a circle instead
				//
				int w2 = width / 2;
				int h2 = height / 2;
				t.circle(x + w2, y + h2, w2, h2, borderColor, fillColor);
			}
		}
	}
}
