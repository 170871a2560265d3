package RalriTia;

// A text label in the chart.
class TextLabel extends TextBox implements Cloneable
{
	// Text that is being displayed.
	String text;

	// The font name of the text.
	String fontName;

	// The font style of the text.
	int fontStyle = 0;

	// The horizontal size of the text.
	double fontWidth = 0;

	// The vertical size of the text.
	double fontHeight = 8;

	// The direction of the text, measured in degree.
	double fontAngle = 0;

	// The direction of the text.
	boolean fontVertical = false;

	// The color of the text.
	int fontColor = 0xffff0002;

	// The alignment of the text.
	int alignment = Chart.Center;

	// The maximum wdith of the text box.
	int maxWidth = 0;

	// Posotion of the LabelText.
	int posX = 0, posY = 0;

	// Sets the LabelText position.
	public void setPos(int x, int y)
	{
		// With width or height 0, layoutText shifts posX or posY by the alignment, so the position
		// acts as the anchor point.
		posX = x;
		posY = y;
	}

	// width and height of the LabelText.
	int width = 0, height = 0;

	// Sets the LabelText size.
	public void setSize(int labelWidth, int labelHeight)
	{
		width = labelWidth;
		height = labelHeight;
	}

	// The left margin of the text.
	int marginLeft = -1;

	// The right margin of the text.
	int marginRight = -1;

	// The top margin of the text.
	int marginTop = -1;

	// The bottom margin of the text.
	int marginBottom = -1;

	// The edge color of the text box.
	int edgeColor = 0xffffffff;

	// The background color of the text box.
	int bgColor = Chart.Transparent;

	// The width of the raised (positive) or sunken (negative) border of the text box.
	int raisedEffect = 0;

	// Sets the background of the LabelText.
	public void setBackground(int bgColor, int edgeColor, int raisedEffect)
	{
		this.bgColor = bgColor;
		this.edgeColor = edgeColor;
		this.raisedEffect = raisedEffect;
	}

	/// The resolved text
	private TTFText textShape = null;

	public Object clone()
	{
		try
		{
			TextLabel ret = (TextLabel)super.clone();
			// The clone lays out its text again instead of sharing this label's laid-out shape.
			ret.textShape = null;
			return ret;
		}
		catch (CloneNotSupportedException e)
		{
			return null;
		}
	}

	// Sets the text inside the label.
	public void setText(String text)
	{
		this.text = text;
	}

	// Sets the alignment of the text.
	public void setAlignment(int alignment)
	{
		this.alignment = alignment;
	}

	// Sets the font of the text.
	public void setFontStyle(String fontName, int fontStyle)
	{
		this.fontName = fontName;
		this.fontStyle = fontStyle;
	}

	// Sets the size of the text
	public void setFontSize(double fontHeight, double fontWidth)
	{
		this.fontHeight = fontHeight;
		this.fontWidth = fontWidth;
	}

	// Gets the height of the font
	final double getFontHeight()
	{
		// A font size of 0 or less on one axis falls back to the other axis.
		return (fontHeight <= 0) ? fontWidth : fontHeight;
	}

	// Gets the width of the font
	final double getFontWidth()
	{
		return (fontWidth <= 0) ? fontHeight : fontWidth;
	}

	// Sets the angle of the text (measured in degrees). Turns vertical text
	// if vertical is set to true.
	public void setFontAngle(double angle, boolean vertical)
	{
		fontAngle = angle;
		fontVertical = vertical;
	}

	// Sets the color of the text.
	public void setFontColor(int color)
	{
		fontColor = color;
	}

	// Sets the margins of the TextLabel.
	public void setMargin(int marginLeft, int marginRight, int marginTop,
		int marginBottom)
	{
		this.marginLeft = marginLeft;
		this.marginRight = marginRight;
		this.marginTop = marginTop;
		this.marginBottom = marginBottom;
	}

	// Sets the width of the box that the TextLabel is contained by.
	public void setWidth(int width)
	{
		// Setting the width also sets maxWidth, so text wraps within the box.
		this.width = width;
		setMaxWidth(width);
	}

	// Sets the height of the box that the TextLabel is contained by.
	public void setHeight(int height)
	{
		this.height = height;
	}

	// Sets the maximum width of the TextLabel.
	public void setMaxWidth(int maxWidth)
	{
		this.maxWidth = maxWidth;
	}

	// Gets the width of the box that the TextLabel is contained by.
	public int getWidth()
	{
		return width;
	}

	// Gets the height of the box that the TextLabel is contained by.
	public int getHeight()
	{
		return height;
	}

	// Gets the image coordinate of the bounding area of the TextLable.
	public String getImageCoor(int offsetX, int offsetY)
	{
		// Right and bottom edges are inclusive, hence the -1.
		return DateUtils.areaCoords(new int[] { posX, posY, posX + width - 1,
			posY + height - 1 }, offsetX, offsetY);
	}

	// Layout the text of the text label.
	void layoutText(DrawArea d)
	{
		// Create the shape for the text
		if (textShape != null)
			return;
		// Empty text leaves textShape null, so drawAt draws only the background.
		if (MathUtils.isNullOrEmpty(text))
			return;

		// Margins
		int defaultMarginTop = (int)getFontHeight() / 12;
		// For a 12-point font: top and bottom 12/12 = 1, left (12+2)/4+1 = 4, right 14/4 = 3.
		int defaultMarginBottom = (int)getFontHeight() / 12;
		int defaultMarginLeft = ((int)getFontWidth() + 2) / 4 + 1;
		int defaultMarginRight = ((int)getFontWidth() + 2) / 4;

		// Adjust the default margins according to the angle
		{
			int t = 0;
			// Runs at most once while textShape is set; the steps below overwrite fontAngle,
			// margins, size and position in place.
			fontAngle = MathUtils.positiveMod(fontAngle, 360);
			// Within 15 degrees of vertical the margins rotate with the text, so each side keeps
			// the margin it had when horizontal.
			if ((fontAngle >= 75) && (fontAngle <= 105))
			{
				// Rotate 90 degrees anti-colckwise
				t = defaultMarginLeft;
				defaultMarginLeft = defaultMarginTop;
				defaultMarginTop = defaultMarginRight;
				defaultMarginRight = defaultMarginBottom;
				defaultMarginBottom = t;
			}
			else if ((fontAngle >= 255) && (fontAngle <= 285))
			{
				// Rotate 90 degercs clockwise
				t = defaultMarginLeft;
				defaultMarginLeft = defaultMarginBottom;
				defaultMarginBottom = defaultMarginRight;
				defaultMarginRight = defaultMarginTop;
				defaultMarginTop = t;
			}
			else if (((fontAngle > 15) && (fontAngle < 165))
				|| ((fontAngle > 195) && (fontAngle < 345)))
			{
				// Neither near horizontal nor near vertical, then use a uniform
				// margin
				t = (defaultMarginLeft + defaultMarginRight +
					defaultMarginTop + defaultMarginBottom) / 4;
				// Slanted text gets the average margin, e.g. 1, 1, 4 and 3 give 9/4 = 2.
				defaultMarginLeft = defaultMarginRight = defaultMarginTop =
					defaultMarginBottom = t;
			}
		}
		// A margin of -1 means unset; explicitly set margins replace the defaults.
		if (marginLeft == -1)
			marginLeft = defaultMarginLeft;
		if (marginRight == -1)
			marginRight = defaultMarginRight;
		if (marginTop == -1)
			marginTop = defaultMarginTop;
		if (marginBottom == -1)
			marginBottom = defaultMarginBottom;

		// Include border width
		int bw = Math.abs(raisedEffect);
		marginLeft += bw;
		marginRight += bw;
		marginTop += bw;
		marginBottom += bw;

		// Compute max text width
		int textWidth = (maxWidth <= 0) ? ((width > 0) ? width - marginLeft -
			marginRight : 0x7fffffff) : (maxWidth - marginLeft - marginRight);

		// Without maxWidth or width the wrap width is 0x7fffffff; Math.max keeps it at least 1
		// when the margins exceed the box.
		textShape = d.createTTFText(text, fontName, fontStyle, fontHeight,
			fontWidth, fontAngle, fontVertical, Math.max(1, textWidth));

		// Alignment is a 3×3 grid: 1-3 bottom, 4-6 middle and 7-9 top rows, each ordered left,
		// centre, right.
		if (width <= 0)
		{
			width = textShape.getWidth() + marginLeft + marginRight;

			// Adjust x position according to the horizontal alignment
			switch (alignment)
			{
				case Chart.BottomCenter:
				case Chart.Center:
				case Chart.TopCenter:
					// Centred: the middle of the text lands on the original posX.
					posX -= textShape.getWidth() / 2 + marginLeft;
					break;
				case Chart.BottomRight:
				case Chart.Right:
				case Chart.TopRight:
					// Right-aligned: the original posX becomes the inclusive right edge.
					posX -= width - 1;
					break;
			}
		}

		// Same grid: 1-3 put the inclusive bottom edge at posY, and 4-6 centre the text on posY.
		if (height <= 0)
		{
			height = textShape.getHeight() + marginTop + marginBottom;

			// Adjust y position according to the vertical alignment
			switch (alignment)
			{
				case Chart.BottomLeft:
				case Chart.BottomCenter:
				case Chart.BottomRight:
					posY -= height - 1;
					break;
				case Chart.Left:
				case Chart.Center:
				case Chart.Right:
					posY -= textShape.getHeight() / 2 + marginTop;
					break;
			}
		}
	}

	// Internal method for drawing the background of the text box.
	final void drawBackground(DrawArea d, int offsetX, int offsetY)
	{
		// An edge color of -1 means the edge takes the background color.
		int edge = (edgeColor == -1) ? bgColor : edgeColor;
		d.rect(posX + offsetX, posY + offsetY, posX + offsetX + width - 1,
			posY + offsetY + height - 1, edge, bgColor, raisedEffect);
	}

	// Internal method for draw the text
	void drawAt(DrawArea d, int offsetX, int offsetY)
	{
		layoutText(d);
		if (textShape == null)
		{
			// Without text, a background is drawn only for a box with an explicit positive size.
			if ((width > 0) && (height > 0))
				drawBackground(d, offsetX, offsetY);
			return;
		}

		// Get the alignment position for the text
		int a = alignment;

		int x = posX + marginLeft +
			DrawArea.alignedX(width - marginLeft - marginRight, a);
		int y = posY + marginTop + DrawArea.alignedY(height - marginTop -
			marginBottom, a);
		// The background is drawn before the text so the text stays on top.
		drawBackground(d, offsetX, offsetY);

		// Put text inside
		textShape.draw(x + offsetX, y + offsetY, fontColor, a);
	}
}
