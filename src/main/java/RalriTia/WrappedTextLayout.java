package RalriTia;

import java.util.Vector;

//
// An implementation of TTFText that supports multi-line text.
//
final class WrappedTextLayout extends TTFText
{
	/**
	 * A Glyph is either a character with a bitmap, or a padding glyph (character 0, bitmap null)
	 * that carries advance and advanceTo.
	 */
	private static final class Glyph
	{
		char character;           // The UNICODE character this glyph represents.
		PixelBuffer bitmap;     // The bitmap of the glyph.
		int ascent;               // The ascent of the font.
		int descent;              // The descent of the font.
		int leading;              // The extra line spacing of the font.
		int color;                // The color that the character should be drawn with.
		int backgroundColor;      // The background color that the character should be drawn with.
		int underlineThickness;   // The thickness of the underline.

		// positions relative to the start of the line
		double x;
		double y;
		double right;
		double bottom;

		// The padding advances for padding glyphs, or the x and y offsets for character glyphs.
		int paddingX;
		int paddingY;

		Glyph(char character, PixelBuffer bitmap, int ascent, int descent, int leading,
			 int color, int backgroundColor, int underlineThickness, int paddingX, int paddingY)
		{
			this.character = character;
			this.bitmap = bitmap;
			this.ascent = ascent;
			this.descent = descent;
			this.leading = leading;
			this.color = color;
			this.backgroundColor = backgroundColor;
			this.underlineThickness = underlineThickness;
			this.paddingX = paddingX;
			this.paddingY = paddingY;
		}

		final void layout(int startX, double pixelX, double pixelY)
		{
			// pixelX, pixelY is the position of the glyph relative to the start of the line
			if (bitmap != null)
			{
				// This glyph contains a bitmap
				x = pixelX;
				y = pixelY;
				right = pixelX + bitmap.scaleX;
				bottom = pixelY + bitmap.scaleY;
			}
			else
			{
				// For padding glyphs, paddingY is a position the right edge must reach, shifted
				// left by startX. paddingX is a plain advance.
				x = pixelX;
				y = pixelY;
				right = paddingX + pixelX;
				bottom = paddingX + pixelY;
				right = Math.max(right, paddingY - startX);
				bottom = Math.max(bottom, paddingY);;
			}
		}
	}

	/**
	 * This Vector is shared by every line built through getNextLine. Each line covers only
	 * startIndex to endIndex, exclusive, and rewrites those glyphs' positions when laid out.
	 */
	private Vector glyphs;          // The glyphs to layout.
	private int startIndex;         // The start letter for the layout text, inclusive.
	private int endIndex;           // The end letter for the layout text, exclusive (not included).
	private int width;              // The text width.
	private int height;             // The text height.
	private int ascender;
	private int descender;
	private int lineSpacing;

	private DrawArea area;          // The draw area that the text will be drawn on.
	private boolean vertical;       // The text is vertical rotated
	private boolean lastLine;       // whether it is the last line of the block or not

	//
	// Construct a TTFText object that supports multi-line text.
	//
	WrappedTextLayout(DrawArea d, TextParser parser, boolean vertical, boolean lastLine)
	{
		// area must be set before parseText, because fonts are looked up from it. endIndex stays 0
		// until startLayout runs, so drawing earlier draws nothing.
		this.area = d;
		parseText(parser);
		startIndex = 0;
		this.vertical = vertical;
		this.lastLine = lastLine;
	}

	//
	// Private constructor to construct line object.
	//
	private WrappedTextLayout(DrawArea d, Vector glyphs, int startIndex, boolean vertical)
	{
		this.area = d;
		this.glyphs = glyphs;
		this.startIndex = startIndex;
		this.vertical = vertical;
		lastLine = false;
	}

	//
	// Parse the text into a sequence of glyphs.
	//
	private void parseText(TextParser parser)
	{
		// Read the characters one by one
		glyphs = new Vector();
		while (true)
		{
			char ch = parser.nextChar();
			// A NUL character ends the text. Anything after it is ignored.
			if (ch == '\0')
				break;

			// Padding pending from the parser is emitted before the character it precedes. The
			// final flush catches trailing padding.
			flushWord(parser);
			addGlyph(parser, ch);
		}
		flushWord(parser);
	}

	private void flushWord(TextParser parser)
	{
		// The counters are reset after use so the same padding is never emitted twice. Padding
		// glyphs are never spaces, so they are never break points.
		if ((parser.advance > 0) || (parser.advanceTo > 0))
		{
			FontSource font = parser.getFont(area);
			int ascender = (font == null) ? 0 : font.ascent;
			int descender = (font == null) ? 0 : font.descent;
			int leading = (font == null) ? 0 : font.lineGap - font.ascent;
			glyphs.add(new Glyph((char)0, null, ascender, descender, leading, parser.color,
				parser.bgColor, parser.underline, parser.advance, parser.advanceTo));
			parser.advance = 0;
			parser.advanceTo = 0;
		}
	}

	//
	// Add a glyph corresponding to a UNICODE character to the string.
	//
	private void addGlyph(TextParser parser, char ch)
	{
		FontSource font = parser.getFont(area);
		if (font == null)
			return;

		// Get the glyph.
		PixelBuffer glyph = font.getGlyph(ch, parser.mode);
		// A missing glyph falls back to the glyph for character 0. If that is missing too, or
		// there is no font, the character is dropped.
		if (glyph == null)
		{
			glyph = font.getGlyph((char)0, parser.mode);
		}
		if (glyph == null)
			return;

		// Add the glyph.
		glyphs.add(new Glyph(ch, glyph, font.ascent, font.descent, font.lineGap - font.ascent,
			 parser.color, parser.bgColor, parser.underline, parser.xOffset, parser.yOffset));
	}

	//
	// Find the index where a text line should break
	//
	private int findLineBreak(int startX, int maxWidth)
	{
		// If this is a vertical text, there is no need to put a line break
		if (vertical)
			return glyphs.size();

		// Lay out the glyphs until the text exceeds the available width, and break the line at the
		// last space seen before that point.
		double curX = 0;
		// spaceRunStart is the start of the latest run of spaces. nextSpace is the index just
		// after the latest space.
		int spaceRunStart = 0;
		int nextSpace = 0;
		for (int i = startIndex; i < glyphs.size(); ++i)
		{
			// Get the glyph.
			Glyph glyph = (Glyph)glyphs.elementAt(i);

			// Remember the start of the last run of spaces as the line breaking point candidate.
			if (isSpace(glyph.character))
			{
				// Only a space that does not continue the previous run starts a new break
				// candidate.
				if (nextSpace != i)
				{
					spaceRunStart = i;
				}
				nextSpace = i + 1;
			}

			// Move to the next position
			glyph.layout(startX, curX, 0);
			curX = glyph.right;

			// startX narrows the available width. Only the first line passes a nonzero value,
			// because getNextLine uses 0.
			if (curX > maxWidth - startX)
			{
				// Every line takes at least one glyph, so getNextLine always makes progress even
				// when one glyph is wider than maxWidth.
				if ((spaceRunStart <= startIndex) && (startX <= 0))
				{
					// no space to break the line - break after the leading spaces or in the middle of the word
					if (nextSpace > startIndex)
						return nextSpace;
					else
						return Math.max(i, startIndex + 1);
				}
				else
				{
					// break at the last space
					return spaceRunStart;
				}
			}
		}

		// The string to draw is short enough to fit in the width. 
		return glyphs.size();
	}

	//
	// Find the first non-space glyph at or after startIndex
	//
	private int findNextNonSpace(int startIndex)
	{
		// Returns glyphs.size() when only spaces remain. Spaces at a break are skipped this way
		// rather than starting the next line.
		for (int i = startIndex; i < glyphs.size(); ++i)
		{
			if (!isSpace(((Glyph)glyphs.elementAt(i)).character))
				return i;
		}
		return glyphs.size();
	}

	//
	// Layout the text using the given maximum width.
	//
	final void startLayout(int startX, int maxWidth)
	{
		int i;

		// Reset the metrics at beginning of layout
		width = 0;
		height = 0;
		lineSpacing = 0;
		ascender = 0;
		descender = 0;

		// Find the line break based on the width constraints of the text.
		endIndex = findLineBreak(startX, maxWidth);

		// Layout the glyphs
		double curX = 0;
		double curY = 0;
		// The bounds start at ±32000 so that the first glyph replaces them.
		int maxY = -32000;
		int maxX = -32000;
		int minX = 32000;
		int minY = 32000;
		int maxLeading = 0;
		for (i = startIndex; i < endIndex; ++i)
		{
			Glyph glyph = (Glyph)glyphs.elementAt(i);
			glyph.layout(startX, curX, curY);

			if (!vertical)
				curX = glyph.right;
			else
				curY = glyph.bottom;

			ascender = Math.max(glyph.ascent, ascender);
			descender = Math.max(glyph.descent, descender);
			// leading is lineGap - ascent. Example: ascent 12 and lineGap 15 give 3, so
			// lineSpacing becomes 15.
			maxLeading = Math.max(glyph.leading, maxLeading);

			// Track the bounds of the glyph bitmaps, or of the end positions for glyphs without bitmaps.
			if (glyph.bitmap != null)
			{
				maxX = Math.max(maxX, (int)glyph.x + glyph.bitmap.height + glyph.bitmap.originX);
				minX = Math.min(minX, (int)glyph.x + glyph.bitmap.height);
				maxY = Math.max(maxY, (int)glyph.y + glyph.bitmap.width);
				minY = Math.min(minY, (int)glyph.y + glyph.bitmap.width - glyph.bitmap.originY);
			}
			else
			{
				maxX = Math.max(maxX, (int)Math.floor(glyph.right));
				minX = Math.min(minX, (int)Math.ceil(glyph.right));
				maxY = Math.max(maxY, (int)Math.floor(glyph.bottom));
				minY = Math.min(minY, (int)Math.ceil(glyph.bottom));
			}
		}

		// If this is the last line and no more glyphs follow, we use
		// the tight bounds as the width and height.
		if (lastLine && (findNextNonSpace(endIndex) >= glyphs.size()))
		{
			// This is the tight-bounds case: ascender and lineSpacing equal the height and
			// descender is 0. Only the constructed object can get here, because lines from
			// getNextLine have lastLine false.
			width = (endIndex > startIndex) ? maxX - minX : 0;
			height = (endIndex > startIndex) ? maxY - minY : 0;

			lineSpacing = height;
			ascender = height;
			descender = 0;
		}
		else
		{
			// Shift the glyphs by the ascender
			maxY = ascender;

			if (!vertical)
			{
				// For horizontal text, the width is the x coord of the end of the string, and the height is the ascend+descend
				width = (int)Math.round(curX);
				height = ascender + descender;
				lineSpacing = ascender + maxLeading;
			}
			else
			{
				// For vertical text, the width is the bounds of the string, and the height is the -y coord of the end of the string
				width = (endIndex > startIndex) ? maxX - minX : 0;
				// Vertical text grows toward negative y, so the height is the negated end
				// position.
				height = -(int)Math.round(curY);
				ascender = height - descender;
				lineSpacing = ascender + maxLeading;
			}
		}

		// Update the y positions of all the glyphs by the computed offset.
		for (i = startIndex; i < endIndex; ++i)
		{
			Glyph glyph = (Glyph)glyphs.elementAt(i);
			// y positions become relative to the line top, which draw relies on.
			glyph.y -= maxY;
		}
	}

	//
	// Get the next text block layout (ie. the next line of the multi-line string).
	//
	final TTFText getNextLine(int maxWidth)
	{
		int newStartIndex = findNextNonSpace(endIndex);
		if (newStartIndex >= glyphs.size())
			return null;

		// The new line shares the glyph Vector and starts after the skipped spaces. It returns
		// null when nothing but spaces is left.
		WrappedTextLayout line = new WrappedTextLayout(area, glyphs, newStartIndex, vertical);
		line.startLayout(0, maxWidth);
		return line;
	}

	//
	// Get whether the given UNICODE character is a space that can be used for wrapping lines.
	//
	private static boolean isSpace(char ch)
	{
		return (ch == ' ') || (ch == '\t');
	}

	//
	// Get the pixel width (horizontal for horizontal text, vertical for vertical text) of the text block.
	//
	public final int getWidth()
	{
		return width;
	}

	//
	// Get the pixel height (vertical for horizontal text, horizontal for vertical text) of the text block.
	//
	public final int getHeight()
	{
		return height;
	}

	// For internal use only
	public final int getLineHeight()
	{
		return height;
	}

	public final int getLineDistance()
	{
		return lineSpacing;
	}

	public final int getAscender()
	{
		return ascender;
	}

	public final int getDescender()
	{
		return descender;
	}

	//
	// Draws the text on the draw area it was created with.
	//
	public final void draw(int x, int y, int color, int alignment)
	{
		drawOn(area, x, y, color, alignment);
	}

	//
	// Draws the text on a DrawArea object.
	//
	public final void drawOn(DrawArea d, int x, int y, int color, int textAlign)
	{
		int pixelColor = d.getARGBColor(color);

		// Map the anchor point to the position of the text line.
		x -= DrawArea.alignedX(width, textAlign);
		y -= DrawArea.alignedY(height, textAlign);

		// Draw the backgrounds

		for (int i = startIndex; i < endIndex; ++i)
		{
			Glyph glyph = (Glyph)glyphs.elementAt(i);
			// -0x1000000 as a background is skipped. A glyph color of -1 means the color passed to
			// draw is used.
			if (glyph.backgroundColor != -0x1000000)
			{
				d.rect(x + (int)Math.round(glyph.x), vertical ? y - (int)Math.round(glyph.y) + glyph.ascent : y,
					x + (int)Math.round(glyph.right) - 1, y - (int)Math.round(glyph.y) + descender - 1,
					glyph.backgroundColor, glyph.backgroundColor);
			}
		}

		// Draw the glyphs.
		for (int i = startIndex; i < endIndex; ++i)
		{
			Glyph glyph = (Glyph)glyphs.elementAt(i);
			int currColor = (glyph.color != -1) ? glyph.color : pixelColor;
			PixelBuffer glyphPattern = glyph.bitmap;
			if ((currColor != -0x1000000) && (glyphPattern != null))
			{
				int xBase = (int)Math.round(glyph.x + glyph.paddingX) + glyphPattern.height;
				int yBase = -(int)Math.round(glyph.y + glyph.paddingY) - glyphPattern.width;
				// Bitmap pixels are stored in rows of originX, with originY rows.
				for (int v = 0; v < glyphPattern.originY; ++v)
				{
					int voffset = v * glyphPattern.originX;
					for (int u = 0; u < glyphPattern.originX; ++u)
					{
						int xPos = x + u + xBase;
						int yPos = y + v + yBase;
						int pixelAlpha = glyphPattern.pixels[voffset + u] & 0xff;
						if (pixelAlpha == 0xff)
						{
							// fully covered pixel, just use the current ARGBColor
							d.pixel(xPos, yPos, currColor);
						}
						else
						{
							int dest = d.getARGBColor(currColor, xPos, yPos);
							int oldAlpha = (dest >> 24) & 0xff;
							int rgb = dest & 0xffffff;

							// Coverage is quantized to 8 levels. Example: 100 becomes 95, and
							// values below 31 become 0.
							pixelAlpha = (pixelAlpha + 1) / 32 * 32 - 1;
							if (pixelAlpha < 0) pixelAlpha = 0;

							// Scale the opacity of the color (255 - transparency) by the pixel coverage.
							int newAlpha = (65025 - (255 - oldAlpha) * pixelAlpha) / 255;

							// Do not draw completely transparent pixels
							if (newAlpha < 255)
								d.pixel(xPos, yPos, (newAlpha << 24) | rgb);
						}
					}
				}
			}

			// Draw the underline
			if (glyph.underlineThickness > 0)
			{
				int x1 = x + (int)Math.round(glyph.x);
				int x2 = x + (int)Math.round(glyph.right) - 1;
				// Example: height 16, descender 4 and thickness 2 put the underline at y + 14. It
				// is drawn even for padding glyphs.
				int y1 = y + height - descender + 1 + glyph.underlineThickness / 2;
				d.line(x1, y1, x2, y1, currColor, glyph.underlineThickness);
			}
		}
	}

	//
	// for internal use only
	//
	public final String toString()
	{
		String returnValue = "\"";
		for (int i = startIndex; i < endIndex; ++i)
			returnValue += ((Glyph)glyphs.elementAt(i)).character;
		returnValue += "\"";
		return returnValue;
	}
};
