package RalriTia;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A family of bitmap font sizes read from one built-in resource file and cached by lowercased
 * name. Per-size TTFFontTable objects share the char map and glyph data.
 */
final class FontFile
{
	private static Hashtable fontCache = new Hashtable();
	private Hashtable sizeFonts;
	private byte[] sizeTable;
	private char[] charMap;
	private byte[] glyphData;
	static Class anchorClass;

	private FontFile(InputStream inputStream) throws IOException
	{
		sizeFonts = new Hashtable();

		byte[] buffer = new byte[32];
		// The header is 32 bytes. A file ending before them is rejected as invalid.
		if (inputStream.readNBytes(buffer, 0, buffer.length) < buffer.length) fail("header too short");
		if (readInt(buffer, 0) != 0x666F6E74)
			fail("wrong magic number"); // "font"

		// The total at offset 4 counts the whole file. For example, 10000 total with 3 sizes and
		// 100 chars leaves 10000 - 32 - 48 - 200 = 9720 glyph bytes.
		int totalBytes = readInt(buffer, 4) - buffer.length;
		int nFonts = readInt(buffer, 16);
		int nChars = readInt(buffer, 20);
		totalBytes -= nFonts * (8 * 2);
		totalBytes -= (nChars * 2);
		// These bounds cap the array sizes allocated below.
		if ((totalBytes < 0) || (nFonts > 65535) || (nChars > 65535) || (totalBytes > 100000000))
			fail("inconsistent size (total bytes = " + totalBytes + ", no of fonts = " + nFonts +
				", no of chars = " + nChars + ")");

		sizeTable = new byte[nFonts * (8 * 2)];
		byte[] charMapTmp = new byte[nChars * 2];
		glyphData = new byte[totalBytes];

		if ((inputStream.readNBytes(sizeTable, 0, sizeTable.length) != sizeTable.length) ||
			(inputStream.readNBytes(charMapTmp, 0, charMapTmp.length) != charMapTmp.length) ||
			(inputStream.readNBytes(glyphData, 0, glyphData.length) != glyphData.length))
			fail("unexpected EOF");

		charMap = new char[nChars];
		for (int i = 0; i < charMap.length; i++)
			charMap[i] = (char)readUnsignedShort(charMapTmp, i * 2);
	}

	//
	// Convert a font size (int or float) to glyph size index
	//
	private int findSizeIndex(double size)
	{
		// The loop expects sizeTable in ascending size order. For example, with sizes 8 and 10,
		// asking for 9 ties and picks 8, while 9.4 picks 10, because the previous gap uses the
		// unrounded size.
		int s = (int)Math.round(size);
		int diff;
		for (int i = 0; i < (sizeTable.length / (8*2)); i++)
		{
			// Check to see if it is an exact match
			if ((diff = readUnsignedShort(sizeTable, i*(8*2)) - s) == 0)
				return i;
			
			if (diff > 0)
			{
				// We have passed the requested size - choose whichever of this size and the
				// previous size is nearer
				if ((i > 0) && (diff >= (size -
						readUnsignedShort(sizeTable, (i-1)*(8*2)))))
					return i - 1;
				else
					return i;
			}
		}
		
		// Reached when the request exceeds every size, or the table is empty.
		return -1;
	}

	//
	// Convert a font size (int or float) to glyph size index, using the largest size if no
	// suitable size is found
	//
	private int findNearestSizeIndex(double size)
	{
		int i = findSizeIndex(size);
		if (i < 0)
			return (sizeTable.length / (8*2)) - 1;
		return i;
	}

	//
	// Get a sized font from the font family
	//
	private synchronized TTFFontTable getSizeFont(int sizeIndex)
	{
		// Synchronized so each size index gets a single cached TTFFontTable per FontFile.
		Integer key = new Integer(sizeIndex);
		TTFFontTable sizeFont = (TTFFontTable)(sizeFonts.get(key));

		if (sizeFont == null)
		{
			// Cache the font if it has not been cached
			int opt = sizeIndex * (8*2);
			// Each 16-byte entry: unsigned short at 0 (the size matched above), signed shorts at
			// 2, 4 and 6, unsigned short at 8, int at 12.
			sizeFont = new TTFFontTable(readShort(sizeTable, 2+opt), readShort
				(sizeTable, 4+opt), readShort(sizeTable, 6+opt), readUnsignedShort
				(sizeTable, 8+opt), charMap, glyphData, readInt(sizeTable, 12+opt));
			sizeFonts.put(key, sizeFont);
		}

		return sizeFont;
	}

	//
	// Load the font file
	//
	private static synchronized FontFile load(String fileName) throws IOException
	{
		// Names differing only in case share one cache entry, though the resource lookup uses
		// fileName as given.
		String key = fileName.toLowerCase();
		
		FontFile font = (FontFile) fontCache.get(key);
		if (font != null)
		{
			//
			// The font is already in cache
			//
			return font;
		}

		//
		// The font file is loaded as a resource through the class loader of DrawArea.
		//
        Class anchorClass = FontFile.anchorClass;
		// Resolved once and kept in the static field for later loads.
		if (anchorClass == null)
		{
		    try
            {
                FontFile.anchorClass = anchorClass = Class.forName("RalriTia.DrawArea");
		    }
		    catch (ClassNotFoundException e)
            {
		        // This should never happen
		        throw new NoClassDefFoundError(e.getMessage());
		    }		    
		}
        InputStream inputStream = anchorClass.getClassLoader().getResourceAsStream("RalriTia/" + fileName);
		if (inputStream == null) throw new IOException("Class loader cannot locate " + fileName + ".");

		InputStream bufferedStream = new BufferedInputStream(inputStream);
		font = new FontFile(bufferedStream);
		bufferedStream.close();
		inputStream.close();

		// Only files that parsed are cached. A failed load throws, and the next call tries again.
		fontCache.put(key, font);
		return font;
	}

	//
	// Get the total memory used by the cached fonts in memory.
	//
	static synchronized int totalSize()
	{
		int result = 0;
		Enumeration e = fontCache.elements();
		while (e.hasMoreElements())
		{
			FontFile n = (FontFile)(e.nextElement());
			result += n.sizeTable.length + n.charMap.length + n.glyphData.length;
			Enumeration e2 = n.sizeFonts.elements();
			while (e2.hasMoreElements())
			{
				TTFFontTable n2 = (TTFFontTable)(e2.nextElement());
				result += n2.cachedSize();
			}
		}

		return result;
	}

	//
	// Maps Arial, Times and Courier font names to the corresponding built-in font file names.
	// Other names are returned unchanged.
	//
	private static String mapBuiltInName(String filename)
	{
		boolean bold = false;
		boolean italic = false;

		// The lowercase copy is only for matching. An unmatched name returns the caller's own
		// reference, which getFont's identity check relies on.
		String fn = filename.toLowerCase();

		//
		// Strip the " bold" and " italic" suffixes and turn them into the bold and italic flags
		//
		while (true)
		{
			// Suffixes are stripped repeatedly in any order, so "Arial Bold Italic" becomes
			// "arial" with both flags set, giving helvbi.font.
			if (fn.endsWith(" bold"))
			{
				fn = fn.substring(0, fn.length() - 5).trim();
				bold = true;
			}
			else if (fn.endsWith(" italic"))
			{
				fn = fn.substring(0, fn.length() - 7).trim();
				italic = true;
			}
			else
				break;
		}

		//
		// Look for '|' and ignore them
		//
		int verticalBarPosition = fn.indexOf('|');
		// Any text from the first '|' on is dropped before matching.
		if (verticalBarPosition != -1)
			fn = fn.substring(0, verticalBarPosition).trim();

		//
		// Perform the mapping
		//
		if ((fn.equals("arial.ttf")) || (fn.equals("arial")))
		{
			if (bold && italic)
				return "helvbi.font";
			else if (bold)
				return "helvbd.font";
			else if (italic)
				return "helvi.font";
			else
				return "helv.font";
		}
		else if (fn.equals("arialbd.ttf"))
		{
			// The file name already means bold, so only an " italic" suffix changes the result.
			if (italic)
				return "helvbi.font";
			else
				return "helvbd.font";
		}
		else if (fn.equals("ariali.ttf"))
		{
			if (bold)
				return "helvbi.font";
			else
				return "helvi.font";
		}
		else if (fn.equals("arialbi.ttf"))
		{
			return "helvbi.font";
		}
		else if ((fn.equals("times.ttf")) || (fn.equals("times")) || (fn.equals("times new roman")))
		{
			if (bold && italic)
				return "timesbi.font";
			else if (bold)
				return "timesbd.font";
			else if (italic)
				return "timesi.font";
			else
				return "times.font";
		}
		else if (fn.equals("timesbd.ttf"))
		{
			if (italic)
				return "timesbi.font";
			else
				return "timesbd.font";
		}
		else if (fn.equals("timesi.ttf"))
		{
			if (bold)
				return "timesbi.font";
			else
				return "timesi.font";
		}
		else if (fn.equals("timesbi.ttf"))
		{
			return "timesbi.font";
		}
		else if ((fn.equals("cour.ttf")) || (fn.equals("courier")) || (fn.equals("courier new")))
		{
			if (bold && italic)
				return "courbi.font";
			else if (bold)
				return "courbd.font";
			else if (italic)
				return "couri.font";
			else
				return "cour.font";
		}
		else if (fn.equals("courbd.ttf"))
		{
			if (italic)
				return "courbi.font";
			else
				return "courbd.font";
		}
		else if (fn.equals("couri.ttf"))
		{
			if (bold)
				return "courbi.font";
			else
				return "couri.font";
		}
		else if (fn.equals("courbi.ttf"))
		{
			return "courbi.font";
		}
		else
			return filename;
	}


	//
	// Maps a font name to a built-in font file to be used as fallback. Impact maps to the bold
	// Helv fonts, Monotype Corsiva to the bold Times fonts, serif and Times names to the Times
	// fonts, monospaced and Courier names to the Courier fonts, and anything else to the Helv fonts.
	//
	private static String mapFallbackName(String filename)
	{
		// Every branch returns a ".font" name, so getFallbackFont always loads a built-in file.
		boolean bold = false;
		boolean italic = false;

		String fn = filename.toLowerCase();

		//
		// Strip the " bold" and " italic" suffixes and turn them into the bold and italic flags
		//
		while (true)
		{
			if (fn.endsWith(" bold"))
			{
				fn = fn.substring(0, fn.length() - 5).trim();
				bold = true;
			}
			else if (fn.endsWith(" italic"))
			{
				fn = fn.substring(0, fn.length() - 7).trim();
				italic = true;
			}
			else
				break;
		}

		//
		// Look for '|' and ignore them
		//
		int verticalBarPosition = fn.indexOf('|');
		if (verticalBarPosition != -1)
			fn = fn.substring(0, verticalBarPosition).trim();

		//
		// Perform the mapping
		//
		if ((fn.equals("impact.ttf")) || (fn.equals("impact")))
		{
			if (italic)
				return "helvbi.font";
			else
				return "helvbd.font";
		}
		else if ((fn.equals("mtcorsva.ttf")) || (fn.equals("monotype corsiva")))
		{
			if (bold)
				return "timesbi.font";
			else
				return "timesbd.font";
		}
		else if ((fn.startsWith("times")) || (fn.equals("serif")))
		{
			if (bold && italic)
				return "timesbi.font";
			else if (bold)
				return "timesbd.font";
			else if (italic)
				return "timesi.font";
			else
				return "times.font";
		}
		else if ((fn.startsWith("courier")) || (fn.equals("monospaced")))
		{
			if (bold && italic)
				return "courbi.font";
			else if (bold)
				return "courbd.font";
			else if (italic)
				return "couri.font";
			else
				return "cour.font";
		}
		else
		{
			if (bold && italic)
				return "helvbi.font";
			else if (bold)
				return "helvbd.font";
			else if (italic)
				return "helvi.font";
			else
				return "helv.font";
		}
	}

	//
	// Select a font given the font name (or filename), and font size. If could not find the font, null
	// will be returned.
	//
	static TTFFontTable getFont(String fn, double fontSize, StringBuffer errorMsg) throws IOException
	{
		//
		// If the font name is a well known font, map it to the corresponding built-in font
		//
		String mappedName = mapBuiltInName(fn);

		//
		// If the font name is mapped to another font name, generate the appropriate error message.
		//
		if (errorMsg != null && mappedName != fn)
			errorMsg.append("\nFont " + fn + " is mapped to " + mappedName + ".");

		// Only names ending in ".font" (any case) with at least one character before it are
		// loaded. Anything else yields null.
		if ((mappedName.length() > 5) && (mappedName.regionMatches
			(true, mappedName.length() - 5, ".font", 0, 5)))
		{
			FontFile fontFile = load(mappedName);

			int sizeIndex = fontFile.findSizeIndex(fontSize);
			// A size above the largest available yields null here, unlike getFallbackFont.
			if (sizeIndex == -1)
			{
				//
				// This font does not support the requested font size. Generate the appropriate error
				// message.
				//
				if (errorMsg != null)
					errorMsg.append("\nFont " + mappedName + " does not support size = "
						+ fontSize + " pts.");
				return null;
			}

			//
			// Font successfully opened.
			//
			if (errorMsg != null)
				errorMsg.append("\nFont " + mappedName + " successfully opened");
			return fontFile.getSizeFont(sizeIndex);
		}
		else
		{
			//
			// This is not a ".font" file. Generate the appropriate error message.
			//
			if (errorMsg != null)
				errorMsg.append("\nFont " + fn + " is not available.");
			return null;
		}
	}

	//
	// Select a font that is suitable for fallback when the desired font style is not available.
	//
	static TTFFontTable getFallbackFont(String fn, double fontSize, StringBuffer errorMsg) throws IOException
	{
		//
		// Map the font name to the corresponding built-in fallback font
		//
		String mappedName = mapFallbackName(fn);

		//
		// If the font name is mapped to another font name, generate the appropriate error message.
		//
		if (errorMsg != null && mappedName != fn)
			errorMsg.append("\nFont " + fn + " is mapped to " + mappedName + ".");

		FontFile fontFile = load(mappedName);

		//
		// Fallback font successfully opened.
		//
		if (errorMsg != null)
			errorMsg.append("\nFont " + mappedName + " successfully opened");

		// The nearest-size lookup substitutes the largest size when the request exceeds all sizes.
		return fontFile.getSizeFont(fontFile.findNearestSizeIndex(fontSize));
	}

	//
	// Throw an IOException for invalid input file
	//

	private static final void fail(String errMsg) throws IOException
	{
		throw new IOException("Invalid font - " + errMsg);
	}

	//
	// Convert bytes to signed short
	//

	static final int readShort(byte[] data, int offset)
	{
		// Big-endian, with the high byte sign-extended: bytes FF FE give -2, and readUnsignedShort
		// gives 65534.
		return (data[offset] << 8) | (data[offset + 1] & 0xff);
	}

	//
	// Convert bytes to unsigned short
	//

	static final int readUnsignedShort(byte[] data, int offset)
	{
		return readShort(data, offset) & 0xffff;
	}

	//
	// Convert bytes to signed int
	//

	static final int readInt(byte[] data, int offset)
	{
		// Big-endian 32-bit value from four bytes.
		return (readUnsignedShort(data, offset) << 16) | readUnsignedShort(data, offset + 2);
	}
}
