package RalriTia;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

final class PngDecoder {
	// File stream
	private InputStream input;
	// Input buffer
	private byte[] buffer;
	// CRC checksum
	private CRC32 crc;
	// Width of image
	private int width;
	// Height of image
	private int height;
	// Bit-depth of image
	private int bitDepth;
	// Colour type of image
	private int colorType;
	// Interlace flag
	private boolean interlaced;
	// Pixel data
	private int[] pixels;
	// Palette
	private int[] palette;
	// Transparent color
	private int transparentColor;
	private int transRed;
	private int transGreen;
	private int transBlue;

	// Constructor, create PngDecoder from stream
	PngDecoder(InputStream in) {
		this.buffer = new byte[32768];
		this.crc = new CRC32();
		this.transparentColor = -16777216;
		this.transRed = -1;
		this.transBlue = -1;
		this.transGreen = -1;
		this.input = in;
	}

	// Check PNG signature
	private void checkSignature() throws IOException {
		if (this.readSignedInt() != -1991225785 || this.readSignedInt() != 218765834) throw new IOException("Invalid PNG format - incorrect signature");
	}

	// Read PNG header chunk
	private int readHeader(int length) throws IOException {
		if (length < 13) throw new IOException("Invalid PNG format - header too short");

		// Read image dimensions
		this.width = this.readInt();
		this.height = this.readInt();
		if (this.width <= 0 || this.height <= 0 || (long)this.width * this.height > Integer.MAX_VALUE)
			throw new IOException("Invalid PNG format - bad image size");

		// Read bit depth, colour type
		this.bitDepth = this.readUnsignedByte();
		this.colorType = this.readUnsignedByte();

		// Read compression method
		this.readUnsignedByte();

		// Read filter method
		this.readUnsignedByte();

		// Read interlace flag
		this.interlaced = (this.readUnsignedByte() != 0);

		// Create pixel array
		this.pixels = new int[this.width * this.height];

		return 13;
	}

	// Read palette chunk
	private int readPalette(int length) throws IOException {
		if (this.colorType != 3) return 0;

		this.readBytes(length);

		int n = Math.min(256, length / 3);

		this.palette = new int[256];
		
		for (int i = 0; i < n; i++) {

			int base = i * 3;
			this.palette[i] = ((this.buffer[base] & 0xFF) << 16 | (this.buffer[base + 1] & 0xFF) << 8 | (this.buffer[base + 2] & 0xFF));
		}

		return length;
	}

	// Read transparency chunk
	private int readTransparency(int length) throws IOException {
		switch (this.colorType) {

			case 0:
				if (length == 2) { // Grayscale
					// Read in grayscale transparent colour
					this.transparentColor = this.readUnsignedShort();

					return 2;
				}
				break;

			case 2:
				if (length == 6) { // RGB colour
					// Read in RGB transparent colour
					if (this.bitDepth == 8) {
						this.transparentColor = (this.readUnsignedShort() << 16 & 0xFF0000 | this.readUnsignedShort() << 8 & 0xFF00 | this.readUnsignedShort() & 0xFF);
					} else {
						// Channels compared separately for other bit depths
						this.transRed = this.readUnsignedShort();
						this.transGreen = this.readUnsignedShort();
						this.transBlue = this.readUnsignedShort();
					}

					return 6;
				}
				break;

			case 3: {
				if (this.palette != null) {
					this.readBytes(length);

					for (int i = 0; i < Math.min(length, this.palette.length); i++) {

						int transparency = (this.buffer[i] ^ 0xFF) & 0xFF;

						this.palette[i] = (transparency == 255) ? Chart.Transparent : (this.palette[i] | (transparency << 24));
					}

					return length;
				}
				break;
			}
		}
		return 0;
	}

	// Decode the PNG image file
	final void decode() throws IOException {

		// Check signature
		this.checkSignature();

		// Read PNG chunks
		while (this.readChunk() != 1229278788)
			;
	}

	// Read a signed int
	private int readSignedInt() throws IOException {
		this.readFully(4);

		return this.buffer[0] << 24 | (this.buffer[1] & 0xFF) << 16 | (this.buffer[2] & 0xFF) << 8 | (this.buffer[3] & 0xFF);
	}

	// Read chunk length, reset the CRC
	private int readChunkLength() throws IOException {
		this.crc.reset();
		return this.readSignedInt();
	}

	// Fill the buffer with the specified number of bytes from the file, updating the CRC
	private void readBytes(int n) throws IOException {

		if (this.buffer.length < n) this.buffer = new byte[n];

		this.readFully(n);

		this.crc.update(this.buffer, 0, n);
	}

	// Fill the buffer with exactly n bytes from the file
	private void readFully(int n) throws IOException {
		if (this.input.readNBytes(this.buffer, 0, n) != n) throw new IOException("Unexpected EOF");
	}

	// Read an unsigned byte
	private int readUnsignedByte() throws IOException {
		this.readBytes(1);

		return this.buffer[0] & 0xFF;
	}

	// Read an unsigned short
	private int readUnsignedShort() throws IOException {
		this.readBytes(2);

		return (this.buffer[0] & 0xFF) << 8 | (this.buffer[1] & 0xFF);
	}

	// Read a signed int
	private int readInt() throws IOException {
		this.readBytes(4);

		return this.buffer[0] << 24 | (this.buffer[1] & 0xFF) << 16 | (this.buffer[2] & 0xFF) << 8 | (this.buffer[3] & 0xFF);
	}

	// Skip the given number of bytes, updating the CRC
	private void skipBytes(int n) throws IOException {
		while (n > 0) {

			this.readBytes(Math.min(n, this.buffer.length));
			n -= this.buffer.length;
		}
	}

	// Skip over excess bytes and verify CRC
	private void verifyCrc(int skipBytes) throws IOException {

		this.skipBytes(skipBytes);

		int crcValue = (int)this.crc.getValue();

		if (crcValue != this.readSignedInt()) throw new IOException("Invalid PNG format - CRC error");
	}

	// Read chunks, return chunk id
	private int readChunk() throws IOException {

		// Read chunk length
		int length = this.readChunkLength();

		// Read chunk id
		int id = this.readInt();

		// Makeing sure pixels not null after IHDR
		if ((this.pixels == null) && (id != 1229472850)) throw new IOException("Invalid PNG format - no header");

		// Branch on chunk id
		switch (id) {

			case 1229209940: // IDAT chunk, decode image
				// Indexed colour images need a palette before the image data
				if ((this.colorType == 3) && (this.palette == null)) throw new IOException("Invalid PNG format - no palatte");

				length -= this.decodeImage(length);
				break;

			case 1951551059: // tRNS chunk (transparency chunk)
				length -= this.readTransparency(length);
				break;

			case 1229472850: // IHDR chunk (header chunk)
				length -= this.readHeader(length);
				break;

			case 1347179589: // PLTE chunk (palette chunk)
				length -= this.readPalette(length);
				break;
		}

		// Verify crc
		this.verifyCrc(length);

		return id;
	}

	// Takes the raw input array and converts to unfiltered data for the
	// sub filter choice
	private static void unfilterSub(byte[] scan, int offset) {
		for (int i = offset; i < scan.length; ++i) scan[i] += scan[i - offset];
	}

	// Takes the raw input array and converts to unfiltered data for the
	// up filter choice
	private static void unfilterUp(byte[] scan, byte[] prev) {
		for (int i = 0; i < scan.length; ++i) scan[i] += prev[i];
	}

	// Takes the raw input array and converts to unfiltered data for the
	// average filter choice
	private static void unfilterAverage(byte[] scan, byte[] prev, int offset) {

		for (int i = 0; i < offset; ++i) scan[i] += (prev[i] & 0xFF) / 2;

		for (int i = offset; i < scan.length; ++i) scan[i] += ((prev[i] & 0xFF) + (scan[i - offset] & 0xFF)) / 2;
	}

	private static final int abs(int x) {
		return (x < 0) ? (-x) : x;
	}

	// Predicts the current pixel value and returns the nearest of the three neighbours
	private static final int paeth(int a, int b, int c) {
		int p = a + b - c;
		int a2 = abs(p - a);
		int b2 = abs(p - b);
		int c2 = abs(p - c);

		return ((a2 <= b2) && (a2 <= c2)) ? a : ((b2 <= c2) ? b : c);
	}

	// Takes the raw input and converts to unfiltered data for the
	// paeth filter choice
	private static void unfilterPaeth(byte[] scan, byte[] prev, int offset) {
		int i;

		for (i = 0; i < offset; ++i)
			scan[i] += prev[i];

		for (i = offset; i < scan.length; ++i)
			scan[i] += paeth(scan[i - offset] & 0xFF, prev[i] & 0xFF, prev[i - offset] & 0xFF);
	}

	// Decodes IDAT image data
	private int decodeImage(int length) throws IOException {
		IDATReader idat = new IDATReader(this, length);

		try {
			// Decode interlaced image
			if (this.interlaced) {
				// Decode interlaced pass
				for (int pass = 0; pass < 7; pass++) {
					this.readPass(idat, BitMaskTables.passFirstCol[pass], BitMaskTables.passFirstRow[pass], BitMaskTables.passColStep[pass], BitMaskTables.passRowStep[pass]);
				}
			} else this.readPass(idat, 0, 0, 1, 1);
		} finally {
			idat.inflater.end();
		}

		return length - idat.getRemaining();
	}

	// Reads a pass through the image
	private void readPass(IDATReader in, int firstCol, int firstRow, int colStep, int rowStep) throws IOException {
		if (((firstCol >= this.width) || (firstRow >= this.height))) return;

		// Calculate the row width and byte size
		int w = (this.width - firstCol + colStep - 1) / colStep;
		int size = w;

		if (this.bitDepth < 8) size = (size + 8 / this.bitDepth - 1) / (8 / this.bitDepth);
		else {
			size *= this.bitDepth / 8;
			switch (this.colorType) {
				case 4: // Gray alpha (2 bytes)
					size *= 2;
					break;

				case 6: // Truecolour + alpha (4 bytes)
					size *= 4;
					break;

				case 2: // Truecolour (3 bytes)
					size *= 3;
					break;

					// Paletted, grayscale (1 byte)
			}
		}

		// Create a buffer for current & previous unfiltered row
		byte[] prev = new byte[size];
		byte[] scan = new byte[size];
		for (int i = 0; i < scan.length; i++)
			scan[i] = (byte)0;

		// Bytes per pixel, minimum of 1 for filters
		int bytesPerPixel = Math.max(1, size / w);

		// Decode rows
		for (int y = firstRow; y < this.height; y += rowStep) {
			// Swap previous and current scanlines
			byte[] temp = scan;
			scan = prev;
			prev = temp;

			// Read unfiltered data
			in.readPixels(scan, 0, 1);
			int filter = scan[0];
			in.readPixels(scan, 0, scan.length);

			// Unfilter the data
			switch (filter) {

				case 0: // no filtering
					break;

				case 1: // sub filter
					unfilterSub(scan, bytesPerPixel);
					break;

				case 2: // up filter
					unfilterUp(scan, prev);
					break;

				case 3: // average filter
					unfilterAverage(scan, prev, bytesPerPixel);
					break;

				case 4: // paeth filter
					unfilterPaeth(scan, prev, bytesPerPixel);
					break;
			}

			// Set up for decoding pixels
			int pos = y * this.width + firstCol;
			int pixel = 0;

			int maxpos = y * this.width + this.width;
			int val;
			int green;

			switch (this.colorType) {

				case 0: // Grayscale
					switch (this.bitDepth) {

						case 16:
							// 16 bit Grayscale, only the high byte is kept
							for (; pos < maxpos; pos += colStep) {

								val = (scan[pixel++] & 0xFF) << 8 | scan[pixel++] & 0xFF;

								this.pixels[pos] = (val == this.transparentColor) ? Chart.Transparent : val << 8 & 0xFF0000 | val & 0xFF00 | val >> 8 & 0xFF;
							}
							break;

						case 8: // 8 bit Grayscale
							for (; pos < maxpos; pos += colStep) {
								val = scan[pixel++] & 0xFF;
								this.pixels[pos] = (val == this.transparentColor) ? Chart.Transparent : val << 16 | val << 8 | val;
							}
							break;

						default: // sub-byte pixel depth
							int mask = (1 << this.bitDepth) - 1;

							int bit = 0;
							int bitPixel = 0;
							while (pos < maxpos) {
								if (bit <= 0) {
									bit = 8;
									bitPixel = scan[pixel++];
								}
								bit -= this.bitDepth;
								val = (bitPixel >> bit) & mask;
								if (val == this.transparentColor) this.pixels[pos] = Chart.Transparent;
								else {
									// Replicate the bits to scale the value up to 8 bits
									for (int depth = this.bitDepth; depth < 8; depth += this.bitDepth) val |= val << this.bitDepth;
									this.pixels[pos] = val << 16 | val << 8 | val;
								}
								pos += colStep;
							}
					}
					break;

				case 4: // Gray + Alpha (a lot more work)
					if (this.bitDepth != 8) {

						// 16 bit per channel
						for (; pos < maxpos; pos += colStep) {
							if (scan[pixel + 2] == 0) {
								pixel += 4;
								this.pixels[pos] = Chart.Transparent;
							} else {
								val = scan[pixel++] & 0xFF;
								pixel++;
								this.pixels[pos] = (val | val << 16 | val << 8) | (((scan[pixel++] ^ 0xFF) & 0xFF) << 24);
								pixel++;
							}
						}
					} else {
						// 8 bit per channel
						for (; pos < maxpos; pos += colStep) {
							if (scan[pixel + 1] == 0) {
								pixel += 2;
								this.pixels[pos] = Chart.Transparent;
							} else {
								val = scan[pixel++] & 0xFF;
								this.pixels[pos] = (val | val << 16 | val << 8) | (((scan[pixel++] ^ 0xFF) & 0xFF) << 24);
							}
						}
					}
					break;

				case 2: // RGB
					if (this.bitDepth != 8) {

						// 16 bit per channel
						for (; pos < maxpos; pos += colStep) {
							val = (scan[pixel++] & 0xFF) << 8 | scan[pixel++] & 0xFF;
							green = (scan[pixel++] & 0xFF) << 8 | scan[pixel++] & 0xFF;
							int blue = (scan[pixel++] & 0xFF) << 8 | scan[pixel++] & 0xFF;
							this.pixels[pos] = (val == this.transRed && green == this.transGreen && blue == this.transBlue) ? Chart.Transparent : val << 8 & 0xFF0000 | green & 0xFF00 | blue >> 8;
						}
					} else {
						// 8 bit per channel
						for (; pos < maxpos; pos += colStep) {
							if ((this.pixels[pos] = (scan[pixel++] & 0xFF) << 16 | (scan[pixel++] & 0xFF) << 8 | scan[pixel++] & 0xFF) == this.transparentColor) this.pixels[pos] = Chart.Transparent;
						}
					}
					break;

				case 6: // RGBA
					if (this.bitDepth != 8) {

						// 16 bit per channel, only the high bytes are kept
						for (; pos < maxpos; pos += colStep) {
							if (scan[pixel + 6] == 0) {
								pixel += 8;
								this.pixels[pos] = Chart.Transparent;
							} else {
								val = scan[pixel++] & 0xFF;
								pixel++;
								green = scan[pixel++] & 0xFF;
								pixel++;
								int blue = scan[pixel++] & 0xFF;
								pixel++;
								this.pixels[pos] = ((val << 16 | green << 8 | blue) | (((scan[pixel++] ^ 0xFF) & 0xFF) << 24));
								pixel++;
							}
						}
					} else {
						// 8 bit per channel
						for (; pos < maxpos; pos += colStep) {
							if (scan[pixel + 3] == 0) {
								pixel += 4;
								this.pixels[pos] = Chart.Transparent;
							} else {
								val = scan[pixel++] & 0xFF;
								green = scan[pixel++] & 0xFF;
								int blue = scan[pixel++] & 0xFF;
								this.pixels[pos] = (val << 16 | green << 8 | blue) | ((scan[pixel++] ^ 0xFF) & 0xFF) << 24;
							}
						}
					}
					break;

				case 3: // Indexed Palette
					if (this.bitDepth == 8) {
						// 8 bit depth, 1 byte per pixel
						for (; pos < maxpos; pos += colStep)
							this.pixels[pos] = this.palette[scan[pixel++] & 0xFF];
					} else {
						// 1, 2 or 4 bit depth, multiple pixels
						// per byte
						int mask = (1 << this.bitDepth) - 1;
						int bit = 0;
						int bitPixel = 0;

						while (pos < maxpos) {
							if (bit <= 0) {
								bit = 8;
								bitPixel = scan[pixel++];
							}
							bit -= this.bitDepth;
							this.pixels[pos] = this.palette[(bitPixel >> bit) & mask];
							pos += colStep;
						}
					}
					break;
			}
		}
	}

	// Return the width of the image
	final int getWidth() {
		return this.width;
	}

	// Return the height of the image
	final int getHeight() {
		return this.height;
	}

	// Return the pixel data
	final int[] getPixels() {
		return this.pixels;
	}

	private static final class IDATReader {
		// PNG Decoder
		PngDecoder owner;
		// Data remaining in chunk
		private int remaining;
		// Inflater for filters
		private Inflater inflater;

		IDATReader(PngDecoder png, int length) {
			this.owner = png;
			this.inflater = new Inflater();
			this.remaining = length;
		}

		// Unfilter a block of pixel data
		final void readPixels(byte[] buf, int offset, int length) throws IOException {
			try {
				readLoop: while (length > 0) {

					int n = this.inflater.inflate(buf, offset, length);

					if (n <= 0) {
						do {
							if (this.remaining != 0) {
								// Feed more data from the current IDAT chunk
								n = Math.min(this.remaining, this.owner.buffer.length);
								this.owner.readBytes(n);
								this.remaining -= n;
								this.inflater.setInput(this.owner.buffer, 0, n);
								continue readLoop;
							}

							// Chunk exhausted, verify CRC and read next chunk
							this.owner.verifyCrc(0);

							this.remaining = this.owner.readChunkLength();

						} while (this.owner.readInt() == 1229209940);
						throw new IOException("Invalid PNG format - pixel stream too short");
					}
					offset += n;
					length -= n;
				}
			} catch (DataFormatException e) {
				throw new IOException("Invalid PNG format - image compression error");
			}
		}

		final int getRemaining() {
			return this.remaining;
		}
	}
}
