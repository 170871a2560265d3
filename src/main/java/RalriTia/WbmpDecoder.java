package RalriTia;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes type 0 WBMP into one int per pixel, row by row: 0xFFFFFF for white, 0 for black.
 */
final class WbmpDecoder
{
	private int width;
	private int height;

	//
	// Read a variable size integer from a stream
	//
	private static int readVarInt(InputStream inputStream) throws IOException
	{
		int b;
		int result = 0;
		do
		{
			if ((b = inputStream.read()) < 0)
				throw new IOException("Invalid WBMP format - unexpected EOF");
			// Each byte adds 7 bits, most significant group first, and continues while bit 7 is
			// set. For example, 81 00 gives 128.
			result = (result << 7) | (b & 0x7f);
		} while ((b & 0x80) != 0);

		return result;
	}

	//
	// Decode the WBMP stream
	//
	final int[] decode(InputStream inputStream) throws IOException
	{
		// Only WBMP type 0 is supported
		int wbmpType = inputStream.read();
		if (wbmpType != 0)
			throw new IOException("Invalid WBMP format - WBMP type is " + wbmpType + "???");

		// Skip the "FixHeaderField" byte
		readVarInt(inputStream);

		// Read the width and height
		width = Math.max(0, readVarInt(inputStream));
		height = Math.max(0, readVarInt(inputStream));
		// The product is checked as a long so the array size below cannot overflow int.
		if ((long)width * height > Integer.MAX_VALUE)
			throw new IOException("Invalid WBMP format - image size " + width + " x " + height +
				" is too large");
		int[] bitmap = new int[width * height];
		// An empty image returns without reading any pixel data.
		if ((width == 0) || (height == 0))
			return bitmap;

		// Read the image data (this will be in black/white format)
		int bytesPerLine = (int)(((long)width + 7) / 8);
		byte[] bitmapData = new byte[bytesPerLine * height];
		if (inputStream.readNBytes(bitmapData, 0, bitmapData.length) != bitmapData.length)
			throw new IOException("Invalid WBMP format - unexpected EOF");

		// Convert the image data into a int array
		int p = 0;
		for (int i = 0; i < height; ++i)
		{
			int vOffset = i * bytesPerLine;
			for (int h = 0; h < bytesPerLine; ++h)
			{
				int b = bitmapData[vOffset + h];
				// The last byte of a row holds only the remaining pixels, and its padding bits are
				// skipped. With width 10 it holds 2.
				int hWidth = Math.min(8, width - h * 8);
				for (int j = 0; j < hWidth; ++j)
				{
					// Pixels are stored most significant bit first
					boolean isWhite = (((b >> (7 - j)) & 1) != 0);
					bitmap[p] = isWhite ? 0xffffff : 0;
					p++;
				}
			}
		}

		return bitmap;
	}

	final int getWidth()
	{
		return width;
	}

	final int getHeight()
	{
		return height;
	}
}
