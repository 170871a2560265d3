package RalriTia;

import java.io.IOException;
import java.io.OutputStream;

final class BmpEncoder
{	private OutputStream out; // the output stream
	private void writeFileHeader(int w, int h, int colorCount) throws IOException
	{	int rgbSize = colorCount * 4;
		// Each row is padded to a multiple of 4 bytes. For example, a 5-pixel row at 24 bits is 15
		// bytes, rounded up to 16.
		int lineWidth = (((colorCount == 0) ? (w * 3) : w) + 3) / 4 * 4;
		int bitmapSize = rgbSize + lineWidth * h;
		String s = "BM";
		writeShort(s.charAt(0) + (s.charAt(1) << 8)); // 0 Signature
		writeInt(14 + 40 + bitmapSize); // 2 FileSize
		writeInt(0);	// 6 Reserved
		// Pixel data starts after the 14-byte file header, the 40-byte info header and 4 bytes per
		// palette entry.
		writeInt(14 + 40 + rgbSize); // 10 Data Offset
	}
	private void writeInfoHeader(int w, int h, int colorCount) throws IOException
	{	int bpp = ((colorCount == 0) ? 24 : 8);
		int lineWidth = (((colorCount == 0) ? (w * 3) : w) + 3) / 4 * 4;
		writeInt(40); // 14 Header Size
		writeInt(w); // 18 width
		writeInt(h); // 22 height
		writeShort(1); // 26 Number of planes
		writeShort(bpp); // 28 Bits Per Pixel
		writeInt(0); // 30 compression type
		writeInt(lineWidth * h); // 34 Bitmap Data Size
		writeInt(0); // 38 Hres
		writeInt(0); // 42 Vres
		writeInt(colorCount); // 46 Used Colors
		writeInt(colorCount); // 50 Important Colors
	}
	private void writeBytes(byte[] b, int start, int len) throws IOException 
	{	out.write(b, start, len);
	}
	/**
	 * BMP fields are little-endian. OutputStream.write keeps only the low 8 bits of each shifted
	 * value.
	 */
	private void writeInt(int i) throws IOException
	{	out.write(i);
		out.write(i >> 8);
		out.write(i >> 16);
		out.write(i >> 24);
	}
	private void writeShort(int s) throws IOException
	{	out.write(s);
		out.write(s >> 8);
	}

	BmpEncoder(OutputStream o) { out = o; }

	final void writeRows(int[] palette, int colorCount, byte[] pixels, int width) throws IOException
	{	int height = (width == 0) ? 0 : pixels.length / width;
		writeFileHeader(width, height, colorCount);
		writeInfoHeader(width, height, colorCount);
		// write the palette entries
		for (int i = 0; i < colorCount; ++i)
			writeInt(palette[i]);
		int lineWidth = (width + 3) / 4 * 4;
		byte[] padding = new byte[4];
		for (int i = height - 1; i >= 0; --i) // BMP rows are stored bottom-up
		{
			writeBytes(pixels, i * width, width); // Writes one scan line
			if (lineWidth > width)
				writeBytes(padding, 0, lineWidth - width);
		}
	}

	final void writePixels(int[] pixels, int width) throws IOException
	{	if ((pixels == null) || (width == 0))
			return;
		int height = pixels.length / width;
		writeFileHeader(width, height, 0);
		writeInfoHeader(width, height, 0);
		int triplesPerLine = (width * 3 + 3) / 4 * 4;
		// a single line with room for padding at end
		byte[] lineBuf = new byte[triplesPerLine];
		// Clear the padding bytes
		for (int i = width * 3; i < triplesPerLine; ++i) lineBuf[i] = 0;

		for (int y = height - 1; y >= 0; --y) // BMP rows are stored bottom-up
		{
			int bPos = 0;
			for (int x = y * width; x < y * width + width; ++x) // Fill the current scan line
			{
				int rgb = pixels[x];
				// Samples go out blue, green, red, which is the byte order of a 24-bit BMP.
				lineBuf[bPos++] = (byte)(rgb);
				lineBuf[bPos++] = (byte)(rgb >> 8);
				lineBuf[bPos++] = (byte)(rgb >> 16);
			}
			writeBytes(lineBuf, 0, triplesPerLine); // Writes one scan line
		}
	}
}
