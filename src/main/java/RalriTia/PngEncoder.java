package RalriTia;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class PngEncoder
{	private OutputStream out; // the output stream
	private CRC32 crc = new CRC32();
	private int width;
	private int height;
	private int bitDepth;
	private int colorType;
	private boolean interlace;

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Writes the 8 bytes signature and 25 bytes header of the PNG file. After that,
	// you can call the various write methods to actually save the image.
	// </summary>
	// <param name="w">Width of the image.</param>
	// <param name="h">Height of the image.</param>
	// <param name="bitDepth">Number of bits per pixel.</param>
	// <param name="colorType">PNG color type. See PNG documentation.</param>
	// <param name="interlace">Specifies if interlaced encoding is used.</param>
	///////////////////////////////////////////////////////////////////////////////
	final void writeHeader(int w, int h, int bitDepth, int colorType, boolean interlace) throws IOException
	{	writeRawInt(0x89504E47);	// Signature
		writeRawInt(0x0D0A1A0A);
		// The row writers read these fields, so writeHeader must run before any image data is
		// written.
		width = w;
		height = h;
		this.bitDepth = bitDepth;
		this.colorType = colorType;
		this.interlace = interlace;
		writeIhdr(w, h, bitDepth, colorType, interlace ? 1 : 0, 0, 0); // Write IHDR Chunk
	}

	private void writeIhdr(int width, int height, int bitDepth, int colorType, int interlaceMethod, int compressionMethod,
			int filterMethod) throws IOException
	{	beginChunk(0x49484452, 13); // 'IHDR', 13
		writeIntBE(width);
		writeIntBE(height);
		writeCrcByte(bitDepth);
		writeCrcByte(colorType);
		writeCrcByte(compressionMethod);
		writeCrcByte(filterMethod);
		writeCrcByte(interlaceMethod);
		endChunk();
	}

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Saves a color palette in the PNG file.
	// </summary>
	// <param name="pal">Palett array, each entry is a 0xRRGGBB color code.</param>
	// <param name="n">Number if colors in the palette.</param>
	///////////////////////////////////////////////////////////////////////////////
	final void writePalette(int[] pal, int n) throws IOException
	{	// encode the palette
		// Palette entries are written red, green, blue, 3 bytes each. PLTE must precede the image
		// data.
		byte[] buf = new byte[n * 3];
		int pos = 0;
		for (int i = 0; i < n; ++i)
		{	int c = pal[i];
			buf[pos++] = (byte)((c >> 16) & 255);
			buf[pos++] = (byte)((c >> 8) & 255);
			buf[pos++] = (byte)(c & 255);
		}
		writeChunk(0x504c5445, buf); // 'PLTE'
	}

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Saves a true color image in the PNG file.
	// </summary>
	// <param name="pixels">Pixel array (each entry in the array is a 0xRRGGBB color code).</param>
	///////////////////////////////////////////////////////////////////////////////
	final void writeRgbImage(int[] pixels) throws IOException
	{	IDATWriter idat = new IDATWriter(this, 32768); // 32k internal data buffer
		// Interlaced images are written as the seven PNG passes. Each table entry gives the pass's
		// first column, first row, column step and row step.
		if (interlace)
			for (int i = 0; i < 7; ++i)
				writeIntPass(idat, pixels, BitMaskTables.passFirstCol[i], BitMaskTables.passFirstRow[i], BitMaskTables.passColStep[i],
						BitMaskTables.passRowStep[i]);
		else
			writeIntPass(idat, pixels, 0, 0, 1, 1);
		idat.finish();
	}

	/**
	 * A pass whose first column or row lies outside the image contributes no scan lines at all, as
	 * PNG expects for small interlaced images.
	 */
	private void writeIntPass(IDATWriter idat, int[] pixels, int colMin, int rowMin, int colInc, int rowInc) throws IOException
	{	if ((colMin >= width) || (rowMin >= height))
			return;
		// This is the number of pixels per row in this pass, rounded up. For example, width 10,
		// first column 4 and step 8 give 1.
		int cols = (width - colMin + colInc - 1) / colInc;
		int rowLen;
		if (bitDepth < 8)
		{	int perByte = 8 / bitDepth;
			// Sub-byte depths pack several pixels per byte, so 5 pixels at 2 bits take 2 bytes.
			rowLen = (cols + perByte - 1) / perByte;
		}
		else
		{	rowLen = cols * (bitDepth / 8);
			// Bytes per pixel scale with the channel count: 3 for RGB, 2 for gray plus alpha, 4
			// for RGBA. Palette and gray keep 1.
			switch (colorType)
			{	case 2:
					rowLen *= 3;
					break;
				case 4:
					rowLen *= 2;
					break;
				case 6:
					rowLen *= 4;
					break;
			}
		}
		// Each row is saved in its own scan line
		byte[] scanLine = new byte[rowLen + 1];
		scanLine[0] = 0; // the filter algorithm is always 0 as no filter is used
		for (int row = rowMin; row < height; row += rowInc)
		{	int start = row * width + colMin; // start position in the source image row
			int end = row * width + width; // end position in the source image row
			int sPos = 1; // position in scanLine to be written
			switch (colorType)
			{	case 3: // palette
				case 0: // grayscale
					switch (bitDepth)
					{	case 16:
							for (int col = start; col < end; col += colInc)
							{	int g = pixels[col];
								// PNG stores 16-bit samples high byte first.
								scanLine[sPos++] = (byte)(g >> 8); // high byte
								scanLine[sPos++] = (byte)g; // low byte
							}
							break;
						case 8:
							for (int col = start; col < end; col += colInc)
								scanLine[sPos++] = (byte)(pixels[col]);
							break;
						default:
						{	int shift = 0;
							int mask = ((1 << bitDepth) - 1);
							int thisVal = 0;
							int v;
							for (int i = start; i < end; i += colInc)
							{	v = pixels[i] & mask;				
								// Earlier pixels land in the higher bits. Only the low 8 bits
								// matter when the byte is stored.
								thisVal = (byte)((thisVal << bitDepth) | v);
								shift += bitDepth;

								if (shift >= 8)
								{	scanLine[sPos++] = (byte)thisVal;
									thisVal = 0;
									shift = 0;
								}
							}
							// A partly filled last byte is shifted so its pixels sit in the high
							// bits with zeros below. For example, one leftover 2-bit pixel is
							// shifted left by 6.
							if (shift > 0)
								scanLine[sPos] = (byte)(thisVal << (8 - shift));
						}
						break;
					}
					break;
				case 2: // RGB color
					for (int col = start; col < end; col += colInc) // Walk a single scan line
					{	int p = pixels[col];
						scanLine[sPos++] = (byte)(p >> 16); // red
						scanLine[sPos++] = (byte)(p >> 8); // g
						scanLine[sPos++] = (byte)p; // b
					}
					break;
				case 4: // grayscale with alpha
					if (bitDepth == 8)
					{	for (int col = start; col < end; col += colInc) // Walk a single scan line
						{	int p = pixels[col];
							scanLine[sPos++] = (byte)p; // gray
							// The source byte holds transparency, with 0 meaning opaque. XOR with
							// 0xff turns it into PNG opacity, so 0x00 becomes 0xff.
							scanLine[sPos++] = (byte)((p >> 8) ^ 0xff); // alpha
						}
					}
					else
						for (int col = start; col < end; col += colInc) // Walk a single scan line
						{	int p = pixels[col];
							scanLine[sPos++] = (byte)(p >> 8); // gray
							scanLine[sPos++] = (byte)(p); //
							// This is the same inversion at 16 bits: a top half of 0 becomes alpha
							// 0xffff.
							int a = 0xffff - (p >>> 16);
							scanLine[sPos++] = (byte)(a >>> 8); // alpha
							scanLine[sPos++] = (byte)(a); //
						}
					break;
				case 6: // true color with alpha
					for (int col = start; col < end; col += colInc) // Walk a single scan line
					{	int p = pixels[col];
						scanLine[sPos++] = (byte)(p >> 16); // red
						scanLine[sPos++] = (byte)(p >> 8); // g
						scanLine[sPos++] = (byte)p; // b
						// The top byte is inverted the same way, so 0x00 gives fully opaque 0xff.
						scanLine[sPos++] = (byte)((p >>> 24) ^ 0xff); // alpha
					}
					break;
			}
			idat.writeData(scanLine); // write the scan line to the IDAT chunks
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Saves an indexed image in the PNG file. You need to also call write the color
	// palette by calling the writePalette method.
	// </summary>
	// <param name="pixels">Pixel array (each entry in the array is a palette index).</param>
	///////////////////////////////////////////////////////////////////////////////
	final void writeIndexedImage(byte[] pixels) throws IOException
	{	IDATWriter idat = new IDATWriter(this, 32768); // 32k internal data buffer
		if (interlace)
			for (int i = 0; i < 7; ++i)
				writeBytePass(idat, pixels, BitMaskTables.passFirstCol[i], BitMaskTables.passFirstRow[i], BitMaskTables.passColStep[i],
						BitMaskTables.passRowStep[i]);
		else
			writeBytePass(idat, pixels, 0, 0, 1, 1);
		idat.finish();
	}

	private void writeBytePass(IDATWriter idat, byte[] pixels, int colMin, int rowMin, int colInc, int rowInc) throws IOException
	{	if ((colMin >= width) || (rowMin >= height))
			return;
		int cols = (width - colMin + colInc - 1) / colInc;
		int perByte = 8 / bitDepth;
		int rowLen = (cols + perByte - 1) / perByte;

		// Each row is saved in its own scan line
		byte[] scanLine = new byte[rowLen + 1];
		scanLine[0] = 0; // the filter algorithm is always 0 as no filter is used
		for (int row = rowMin; row < height; row += rowInc)
		{	int start = row * width + colMin; // start position in the source image row
			int end = row * width + width; // end position in the source image row
			int sPos = 1; // position in scanLine to be written
			if (bitDepth == 8)
				for (int col = start; col < end; col += colInc)
					scanLine[sPos++] = pixels[col];
			else // bitDepth == 4 or 2 or 1
			{	int mask = (1 << bitDepth) - 1;
				int thisV = 0;
				int shift = 0;
				int v;
				for (int col = start; col < end; col += colInc)
				{	v = pixels[col] & mask;
					// Earlier pixels land in the higher bits. Only the low 8 bits matter when the
					// byte is stored.
					thisV = (byte)((thisV << bitDepth) | v);
					shift += bitDepth;
					if (shift >= 8)
					{	scanLine[sPos++] = (byte)(thisV);
						thisV = 0;
						shift = 0;
					}
				}
				// A partly filled last byte is left-aligned, with the unused low bits zero.
				if (shift > 0)
					scanLine[sPos] = (byte)(thisV << (8 - shift));
			}
			idat.writeData(scanLine); // write the scan line to the IDAT chunks
		}
	}

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Completes writing the PNG file by adding the IEND image.
	// </summary>
	///////////////////////////////////////////////////////////////////////////////
	final void writeEnd() throws IOException
	{	writeChunk(0x49454E44, null); // 'IEND',  no data
	}

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Writes the palette alpha table to the PNG file. Only use if the palette has
	// alpha colors.
	// </summary>
	// <param name="alphaTable">The palette alpha table.</param>
	///////////////////////////////////////////////////////////////////////////////
	final void writeAlphaTable(byte alphaTable[]) throws IOException
	{	beginChunk(0x74524e53, alphaTable.length); // 'tRNS',  data.length
		writeCrcArray(alphaTable); // data
		endChunk();
	}

	///////////////////////////////////////////////////////////////////////////////
	// <summary>
	// Writes the transparent color to the PNG file. For a non-palette image, set
	// the color that as transparent. For a palette image, consider using 
	// writeAlphaTable instead.
	// </summary>
	// <param name="color">The transparent color (0xRRGGBB color code).</param>
	///////////////////////////////////////////////////////////////////////////////
	final void writeTransparentColor(int color) throws IOException
	{	beginChunk(0x74524e53, 6); // 'tRNS',  data.length
		// cast colors to short to match PNG spec
		writeShortBE((color >> 16) & 255); // red
		// Each 8-bit channel is written as a 16-bit big-endian value with a zero high byte, giving
		// the 6-byte truecolor tRNS layout.
		writeShortBE((color >> 8) & 255); // g
		writeShortBE(color & 255); // b
		endChunk();
	}

	// crc & byte arrays
	private void writeChunk(int chunkType, byte[] data, int start, int length) throws IOException
	{	beginChunk(chunkType, length);
		writeCrcBytes(data, start, length);
		endChunk();
	}

	private void writeChunk(int chunkType, byte[] data) throws IOException { 
		// A null array becomes an empty chunk, such as IEND. writeCrcBytes returns before touching
		// it.
		writeChunk(chunkType, data, 0, (null == data) ? 0 : data.length); }

	private final void beginChunk(int chunkType, int length) throws IOException
	{	writeRawInt(length); // Write the chunk data length
		crc.reset(); // re-init the CRC feed
		writeIntBE(chunkType);
	}

	/**
	 * The bytes written between beginChunk and endChunk must match the announced length exactly.
	 */
	private final void endChunk() throws IOException { writeRawInt((int)crc.getValue()); }

	private final void writeIntBE(int i) throws IOException
	{	writeCrcByte(i >> 24);
		writeCrcByte(i >> 16);
		writeCrcByte(i >> 8);
		writeCrcByte(i);
	}

	private final void writeShortBE(int v) throws IOException
	{	writeCrcByte(v >> 8);
		writeCrcByte(v);
	}

	private final void writeCrcByte(int i) throws IOException
	{	crc.update(i);
		writeRawByte(i);
	}

	private final void writeRawInt(int i) throws IOException
	{	writeRawByte(i >> 24);
		writeRawByte(i >> 16);
		writeRawByte(i >> 8);
		writeRawByte(i);
	}

	private final void writeRawByte(int i) throws IOException
	{	out.write(i);
	}

	private final void writeCrcBytes(byte[] data, int start, int length) throws IOException
	{	if (0 == length)
			return;
		crc.update(data, start, length);
		writeRawBytes(data, start, length);
	}

	private final void writeCrcArray(byte[] data) throws IOException {
		if (null == data) return;
		writeCrcBytes(data, 0, data.length); }

	private final void writeRawBytes(byte[] data, int start, int length) throws IOException
	{	out.write(data, start, length);
	}




	PngEncoder(OutputStream o) { out = o; }


























	private static final class IDATWriter
	{	PngEncoder owner;
		private Deflater deflater;
		private byte[] buffer;
		private int length;

		IDATWriter(PngEncoder owner, int bufferSize)
		{	this.owner = owner;
			deflater = new Deflater();
			buffer = new byte[bufferSize];
			length = 0;
		}

		final void writeData(byte[] data) throws IOException
		{	if (data == null)
				return;
			// Once needsInput() turns true, the whole array has been consumed, so the caller can
			// refill the same scan line buffer for the next row.
			deflater.setInput(data);
			while (!deflater.needsInput())
				flushBuffer();
		}

		/**
		 * This drains the deflater's remaining output. The last, partly filled buffer becomes the
		 * final IDAT chunk.
		 */
		final void finish() throws IOException
		{	deflater.finish();
			while (!deflater.finished())
				flushBuffer();
			if (length > 0)
				owner.writeChunk(0x49444154, buffer, 0, length);
			deflater.end();
		}

		/**
		 * Every full buffer is sent as its own IDAT chunk, so the compressed stream may span
		 * several consecutive IDAT chunks.
		 */
		private void flushBuffer() throws IOException
		{	length += deflater.deflate(buffer, length, buffer.length - length);
			// If enough bytes in the buffer, write and reset the buffer
			if (length >= buffer.length)
			{	owner.writeChunk(0x49444154, buffer);
				length = 0;
			}
		}
	}
}
