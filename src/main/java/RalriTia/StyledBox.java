package RalriTia;

/**
 * A styled box that includes a text block, border, background and other
 * graphical attributes.
 */
class StyledBox extends TextBox implements Cloneable
{
	//
	// Default values for style parameters
	//
	private static StyledBox DEFAULT = new StyledBox(null);
	static {
		// Every field DEFAULT leaves at its sentinel makes the matching getter recurse without
		// end, because getDefault returns DEFAULT itself.
		DEFAULT.setFontSize(8, 8);
		DEFAULT.setFontStyle(null, 0);
		DEFAULT.setFontAngle(0, false);
		DEFAULT.setFontColor(-65534);
		DEFAULT.setAlignment(Chart.Center);
		// Keep this ahead of setMargin, so that DEFAULT has a max width set before its margins
		// are set.
		DEFAULT.setMaxWidth(Integer.MAX_VALUE);
		DEFAULT.setBackground(Chart.Transparent, -1, 0);
		DEFAULT.setMargin(-1);
		DEFAULT.setPos(0, 0);
		DEFAULT.setSize(0, 0);
	}

	//
	// Parameters of the styled block
	//
	private String text;
	/**
	 * -2147483647, 1.7E308 and -3 mark a field as not set, and each getter then defers to
	 * getDefault().
	 */
	private int posX = -2147483647;
	private int posY = -2147483647;
	private int width = -2147483647;
	private int height = -2147483647;
	private int marginLeft = -2147483647;
	private int marginRight = -2147483647;
	private int marginTop = -2147483647;
	private int marginBottom = -2147483647;
	private String fontName;
	private int fontStyle = -2147483647;
	private double fontWidth = Chart.NoValue;
	/**
	 * fontHeight has no sentinel. The fontWidth sentinel marks both sizes as unset together.
	 */
	private double fontHeight = 8;
	private double fontAngle = Chart.NoValue;
	private boolean angleFixed = false;
	private int fontColor = -3;
	private int alignment = -2147483647;
	private int maxWidth = -2147483647;
	private int borderColor = -3;
	private int backgroundColor = -3;
	private int borderWidth = -2147483647;

	//
	// The draw area used to create the text block
	//
	private DrawArea drawArea;

	// The actual text block
	private TTFText layout = null;

	StyledBox(DrawArea d)
	{
		drawArea = d;
	}

	/**
	 * Set the position.
	 * 
	 * @param x the x coordinate of the position of the styled block.
	 * @param y the y coordinate of the position of the styled block.
	 */
	public void setPos(int x, int y)
	{
		posX = x;
		posY = y;
	}

	/**
	 * Set the size.
	 * 
	 * @param width the width of the styled block
	 * @param height the height of the styled block
	 */
	public void setSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/**
	 * Set the background color, border color and border width .
	 * 
	 * @param bgColor the background color
	 * @param edgeColor the border color
	 * @param raisedEffect the border width
	 */
	public void setBackground(int bgColor, int edgeColor, int raisedEffect)
	{
		backgroundColor = bgColor;
		borderColor = edgeColor;
		borderWidth = raisedEffect;
	}

	/**
	 * Set the text inside the styled block.
	 * 
	 * @param s the text
	 */
	public void setText(String s)
	{
		text = s;
		clearLayout();
	}

	/**
	 * Set the alignment of the text inside the styled block
	 * 
	 * @param a the alignment value
	 */
	public void setAlignment(int a)
	{
		alignment = a;
	}

	/**
	 * Set the font name and style of the text block.
	 * 
	 * @param s the name of the font
	 * @param y the font style
	 */
	public void setFontStyle(String s, int y)
	{
		fontName = s;
		fontStyle = y;
		clearLayout();
	}

	/**
	 * Set the font size.
	 * 
	 * @param fontHeight the font height
	 * @param fontWidth the font width
	 */
	public void setFontSize(double fontHeight, double fontWidth)
	{
		this.fontHeight = fontHeight;
		this.fontWidth = fontWidth;
		clearLayout();
	}

	/**
	 * Set the font angle.
	 * 
	 * @param angle the angle
	 * @param fixSize whether the font is scale invariant
	 */
	public void setFontAngle(double angle, boolean fixSize)
	{
		fontAngle = MathUtils.positiveMod(angle, 360);
		angleFixed = fixSize;
		clearLayout();
	}

	/**
	 * Set the font color.
	 * 
	 * @param pixelColor the font color
	 */
	public void setFontColor(int pixelColor)
	{
		// The font color is passed at draw time and not baked into the layout, so the layout is
		// not cleared.
		fontColor = pixelColor;
	}

	/**
	 * Set the margin values defined for the styled block.
	 * 
	 * @param left the pad between the text inside the styled block and the left
	 *        edge.
	 * @param right the pad between the text inside the styled block and the
	 *        right edge.
	 * @param top the pad between the text inside the styled block and the top
	 *        edge.
	 * @param bottom the pad between the text inside the styled block and the
	 *        bottom edge.
	 */
	public void setMargin(int left, int right, int top, int bottom)
	{
		marginLeft = left;
		marginRight = right;
		marginTop = top;
		marginBottom = bottom;
		// The margins change the wrap width, so the layout is rebuilt with the new margins.
		clearLayout();
	}

	/**
	 * Set the width, which is also the max width for line wrap.
	 * 
	 * @param w the width
	 */
	public void setWidth(int w)
	{
		width = w;
		setMaxWidth(w);
	}

	/**
	 * Set the height.
	 * 
	 * @param h the height
	 */
	public void setHeight(int h)
	{
		height = h;
	}

	/**
	 * Set the max width for line wrap.
	 * 
	 * @param w the width
	 */
	public void setMaxWidth(int w)
	{
		// updateWidth must run before maxWidth changes, because it reads the old value through
		// getMaxWidth.
		updateWidth(w);
		maxWidth = w;
	}

	//
	// Other functions
	//
	StyledBox getDefault()
	{
		return DEFAULT;
	}

	//
	// Getter functions
	//
	final String getFontName()
	{
		// The font name is unset together with the style. Both are keyed on fontStyle.
		if (fontStyle == -2147483647)
			return getDefault().getFontName();
		else
			return fontName;
	}

	final int getFontStyle()
	{
		if (fontStyle == -2147483647)
			return getDefault().getFontStyle();
		else
			return fontStyle;
	}

	final double getFontHeight()
	{
		// A size of zero or less borrows the other size. Example: setFontSize(0, 10) gives width
		// 10 and height 10.
		if (fontWidth == Chart.NoValue)
			return getDefault().getFontHeight();
		else if (fontHeight <= 0)
			return fontWidth;
		else
			return fontHeight;
	}

	final double getFontWidth()
	{
		if (fontWidth == Chart.NoValue)
			return getDefault().getFontWidth();
		else if (fontWidth <= 0)
			return fontHeight;
		else
			return fontWidth;
	}

	final double getFontAngle()
	{
		if (fontAngle == Chart.NoValue)
			return getDefault().getFontAngle();
		else
			return fontAngle;
	}

	final boolean isAngleFixed()
	{
		// The fixed-size flag follows the angle's sentinel.
		if (fontAngle == Chart.NoValue)
			return getDefault().isAngleFixed();
		else
			return angleFixed;
	}

	final int getFontColor()
	{
		if (fontColor == -3)
			return getDefault().getFontColor();
		else
			return fontColor;
	}

	final int getAlignment()
	{
		if (alignment == -2147483647)
			return getDefault().getAlignment();
		else
			return alignment;
	}

	final int getMaxWidth()
	{
		if (maxWidth == -2147483647)
			return getDefault().getMaxWidth();
		else
			return maxWidth;
	}

	/**
	 * The unset default is resolved first, so a -1 taken from DEFAULT also maps to the background
	 * color.
	 */
	final int getBorderColor()
	{
		// Border color = -3 means not set, so the default is used
		int c = (borderColor == -3) ? getDefault().getBorderColor() : borderColor;

		// Border color = -1 means same as background color
		if (c == -1)
			return getBackgroundColor();
		else
			return c;
	}

	final int getBackgroundColor()
	{
		// Background color = -3 means not set, so the default is used
		return (backgroundColor == -3) ? getDefault().getBackgroundColor() : backgroundColor;
	}

	final int getBorderWidth()
	{
		return (borderWidth == -2147483647) ? getDefault().getBorderWidth() : borderWidth;
	}

	final int getMarginLeft()
	{
		return (marginLeft == -2147483647) ? getDefault().getMarginLeft() : marginLeft;
	}

	final int getMarginRight()
	{
		return (marginRight == -2147483647) ? getDefault().getMarginRight() : marginRight;
	}

	final int getMarginTop()
	{
		return (marginTop == -2147483647) ? getDefault().getMarginTop() : marginTop;
	}

	final int getMarginBottom()
	{
		return (marginBottom == -2147483647) ? getDefault().getMarginBottom() : marginBottom;
	}

	final int getX()
	{
		return (posX == -2147483647) ? getDefault().getX() : posX;
	}

	final int getY()
	{
		return (posY == -2147483647) ? getDefault().getY() : posY;
	}

	final int getSpecifiedWidth()
	{
		return (width == -2147483647) ? getDefault().getSpecifiedWidth() : width;
	}

	final int getSpecifiedHeight()
	{
		return (height == -2147483647) ? getDefault().getSpecifiedHeight() : height;
	}

	/**
	 * Calculate the real x position of the left edge of the styled block.
	 * 
	 * @return the real x position
	 */
	private int getDrawX()
	{
		// If the the width is not specified, and the text is not empty,
		// calculate the left edge according to the horizontal alignment
		if (!isEmpty() && (drawArea != null) && (getSpecifiedWidth() <= 0))
		{
			// Only an unspecified width lets alignment move the box. 2, 5 and 8 center it, 3, 6
			// and 9 right-align it, and anything else uses x as the left edge.
			switch (getAlignment())
			{
			case Chart.BottomCenter:
			case Chart.Center:
			case Chart.TopCenter:
				// Aligned to the center
				return getX() - getLayout().getWidth() / 2 - getLeftSpace();

			case Chart.BottomRight:
			case Chart.Right:
			case Chart.TopRight:
				// Aligned to the right edge.
				return getX() - getWidth() + 1;

			}
		}

		// Otherwise the left edge is simply the styled block's x position.
		return getX();
	}

	/**
	 * Calculate the real y position of the top edge of the styled block.
	 * 
	 * @return the real y position
	 */
	private int getDrawY()
	{
		// If the the height is not specified, and the text is not empty,
		// calculate the top edge according to the vertical alignment
		if (!isEmpty() && getSpecifiedHeight() <= 0)
		{
			// 1, 2 and 3 align to the bottom, 4, 5 and 6 to the middle, and anything else uses y
			// as the top edge.
			switch (getAlignment())
			{
			case Chart.BottomLeft:
			case Chart.BottomCenter:
			case Chart.BottomRight:
				// Aligned to the bottom edge.
				return getY() - getHeight() + 1;

			case Chart.Left:
			case Chart.Center:
			case Chart.Right:
				// Aligned at the middle.
				return getY() - getLayout().getHeight() / 2 - getTopSpace();

			}
		}

		// Otherwise the top edge is simply the styled block's y position.
		return getY();
	}

	/**
	 * Get the full width of the styled block.
	 * 
	 * @return the full width
	 */
	public int getWidth()
	{
		int w = getSpecifiedWidth();
		// A positive specified width always wins, even over text that is wider.
		if (w > 0)
		{
			// Use the specified width if available
			return w;
		}
		else if (isEmpty())
		{
			// If the text is empty, it is a separator line - so the width is 0.
			return 0;
		}
		else
		{
			// The width is the text width + padding + border widths
			return getLayout().getWidth() + getLeftSpace() + getRightSpace();
		}
	}

	/**
	 * Get the full height of the styled block.
	 * 
	 * @return the full height
	 */
	public int getHeight()
	{
		int h = getSpecifiedHeight();
		if (h > 0)
		{
			// Use the specified height if available
			return h;
		}
		else if (isEmpty())
		{
			// If the text is empty, it is a separator line - so the height is 0
			return 0;
		}
		else
		{
			// The height is the text height + padding + border widths.
			return getLayout().getHeight() + getTopSpace() + getBottomSpace();
		}
	}

	/**
	 * Get the area coordinates of the styled block.
	 * 
	 * @param xOffset the horizontal offset
	 * @param yOffset the vertical offset
	 * @return the area coordinates, null if the rectangular area is empty
	 */
	public String getImageCoor(int xOffset, int yOffset)
	{
		int w = getWidth();
		int h = getHeight();
		if ((w > 0) && (h > 0))
		{
			int x = getDrawX();
			int y = getDrawY();
			// Right and bottom edges are inclusive. Null is returned when either side is 0.
			return DateUtils.areaCoords(new int[] { x, y, x + w - 1, y + h - 1 },
					xOffset, yOffset);
		}
		else
			return null;
	}

	/**
	 * Render the styled block on the drawArea.
	 * 
	 * @param d the draw area to render into.
	 * @param x the x offset
	 * @param y the y offset
	 */
	final void drawAt(DrawArea d, int x, int y)
	{
		// An empty box draws only a background at getX and getY, ignoring alignment, and only when
		// both specified sizes are positive.
		if (isEmpty())
		{
			// If the text is empty, it is a separator line with the size (width,
			// height).
			int owidth = getSpecifiedWidth();
			int oheight = getSpecifiedHeight();
			if ((owidth > 0) && (oheight > 0))
				drawBackground(d, x + getX(), y + getY(), owidth, oheight);
			return;
		}

		// Calculate the real x, y, width, height of the box.
		int x0 = getDrawX();
		int y0 = getDrawY();
		int w = getWidth();
		int h = getHeight();

		// Calculate the real x, y position of the block of text inside the box
		// according to the alignment.
		int sx = getLeftSpace();
		int sy = getTopSpace();
		// The inner box excludes the spaces. draw gets the same alignment and subtracts the text's
		// own offset, so tx and ty act as the alignment anchor.
		int tx = x0 + sx + DrawArea.alignedX(w - sx - getRightSpace(), getAlignment());
		int ty = y0 + sy + DrawArea.alignedY(h - sy - getBottomSpace(), getAlignment());

		// Draw the background and then the text via its draw method.
		drawBackground(d, x + x0, y + y0, w, h);
		getLayout().draw(x + tx, y + ty, getFontColor(), getAlignment());
	}

	/**
	 * Calculate the pad according to the margin and the angle.
	 * 
	 * @param margin the margin parameter
	 * @param direction 0 for top, 1 for right, 2 for bottom, 3 for left
	 * @return the necessary pad
	 */
	private int computePadding(int margin, int direction)
	{
		// Margins of zero or more are used as given. Negative margins are derived from the font.
		if (margin >= 0)
			return margin;

		// If the text angle is not within 15 degrees of 0, 90, 180 or 270,
		// we use a circular pad based on the font size.
		int angle90Portion = ((int)getFontAngle() + 45) / 90;
		if (Math.abs(angle90Portion * 90 - getFontAngle()) > 15)
			return (int)(getFontHeight() + getFontWidth() + 3) / 6;

		// Get the pad for the side after rotation
		switch ((direction + angle90Portion) % 4)
		{
		case 0: // top side
			return (int)getFontHeight() / 12;

		case 1: // right side
			return ((int)getFontWidth() + 2) / 4;

		case 2: // bottom side
			return (int)getFontHeight() / 12;

		default: // left side
			return ((int)getFontWidth() + 2) / 4 + 1;
		}
	}

	/**
	 * Get the top space above the text inside the styled block.
	 * 
	 * @return the top space
	 */
	private int getTopSpace()
	{
		// The border width's sign is ignored, and any border adds one more pixel. Example: margin
		// 2 with border -3 gives 6.
		int raisedEffectSize = java.lang.Math.abs(getBorderWidth());
		return computePadding(getMarginTop(), 0) + raisedEffectSize
				+ ((raisedEffectSize == 0) ? 0 : 1);
	}

	/**
	 * Get the right the space beyond the text inside the styled block.
	 * 
	 * @return the right space
	 */
	private int getRightSpace()
	{
		int raisedEffectSize = java.lang.Math.abs(getBorderWidth());
		return computePadding(getMarginRight(), 1) + raisedEffectSize
				+ ((raisedEffectSize == 0) ? 0 : 1);
	}

	/**
	 * Get the bottom space below the text inside the styled block.
	 * 
	 * @return the bottom space
	 */
	private int getBottomSpace()
	{
		int raisedEffectSize = java.lang.Math.abs(getBorderWidth());
		return computePadding(getMarginBottom(), 2) + raisedEffectSize
				+ ((raisedEffectSize == 0) ? 0 : 1);
	}

	/**
	 * Get the left space before the text inside the styled block.
	 * 
	 * @return the left space
	 */
	private int getLeftSpace()
	{
		int raisedEffectSize = java.lang.Math.abs(getBorderWidth());
		return computePadding(getMarginLeft(), 3) + raisedEffectSize
				+ ((raisedEffectSize == 0) ? 0 : 1);
	}

	/**
	 * Render the background and border of the styled block.
	 * 
	 * @param d the draw area to render on
	 * @param x the left edge
	 * @param y the top edge
	 * @param w the width
	 * @param h the height
	 */
	private void drawBackground(DrawArea d, int x, int y, int w, int h)
	{
		d.rect(x, y, x + w - 1, y + h - 1, getBorderColor(), getBackgroundColor(),
				getBorderWidth());
	}

	/**
	 * Check if the text is empty or there is no draw area.
	 */
	private boolean isEmpty()
	{
		return MathUtils.isNullOrEmpty(text) || (drawArea == null);
	}

	/**
	 * Get the TTFText block that makes up of the styled block.
	 * 
	 * @return the TTFText block
	 */
	private TTFText getLayout()
	{
		// The layout is built on demand. The wrap width is the max width minus left and right
		// space, and it stays null without a draw area.
		if (layout == null && (drawArea != null))
		{
			layout = drawArea.createTTFText(text, getFontName(), getFontStyle(),
					getFontHeight(), getFontWidth(), getFontAngle(), isAngleFixed(),
					getMaxWidth() - getLeftSpace() - getRightSpace());
		}
		return layout;
	}

	/**
	 * Clear the text block if the change of the maximum width may affect its layout.
	 * 
	 * @param newWidth the new width
	 */
	private void updateWidth(int newWidth)
	{
		// Without a cached layout there is nothing to invalidate.
		if (layout == null)
			return;

		// Allow for borders and margins
		int bordersAndMargins = getLeftSpace() + getRightSpace();
		int newC = newWidth - bordersAndMargins;
		int oldC = getMaxWidth() - bordersAndMargins;

		if (oldC == newC)
			return;

		// The layout is rebuilt only if the old wrap width passes isBetweenInt(1, ..., 268435456),
		// or the new one passes and is narrower than the current text.
		if (MathUtils.isBetweenInt(1, oldC, 268435456) ||
		    (MathUtils.isBetweenInt(1, newC, 268435456) && newC < layout.getWidth()))
			clearLayout();
	}

	/**
	 * Clear the TTFText block.
	 */
	final void clearLayout()
	{
		// The next getLayout call rebuilds the layout with the current settings.
		layout = null;
	}
}
