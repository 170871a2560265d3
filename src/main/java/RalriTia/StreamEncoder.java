package RalriTia;

//
// A static class for encoding the bits of bit array into a stream.
//
final class StreamEncoder
{
	// Write a 32-bit signed integer in variable length format
	private static void writeVarInt(java.io.OutputStream os, int n)
		 throws java.io.IOException
	{
		// this is a simplified Base 128 format using shifts instead of modulus and division operators
		int numBytes;
		// The masks test bit groups 28-31, 21-27, 14-20 and 7-13 in turn. Any negative n has bit
		// 31 set and always takes 5 bytes.
		if ((n & 0xf0000000) != 0)
			numBytes = 5;
		else if ((n & 0xfe00000) != 0)
			numBytes = 4;
		else if ((n & 0x01fc000) != 0)
			numBytes = 3;
		else if ((n & 0x0003f80) != 0)
			numBytes = 2;
		else
			numBytes = 1;

		// The cases fall through on purpose. The most significant group goes first, and every byte
		// but the last carries 0x80. Example: 300 gives 0x82 0x2C.
		switch (numBytes)
		{
			case 5:	os.write((n >>> 28) | 0x80); 
			case 4:	os.write(((n >>> 21) & 0x7f) | 0x80); 
			case 3:	os.write(((n >>> 14) & 0x7f) | 0x80); 
			case 2:	os.write(((n >>> 7) & 0x7f) | 0x80); 
		}
		os.write(n & 0x7f);
	}

	// Write the lowest bit of each byte in a bit array into a stream
	static void writeBits(java.io.OutputStream os, byte[] bitmap, int columns)
		 throws java.io.IOException
	{
		// The header is two zero bytes, then columns, then rows, each as a varint.
		os.write(0x00);
		os.write(0x00);
		writeVarInt(os, columns); // columns

		// avoid division by zero when there are no columns
		int rows = 0;
		if (columns != 0)
		{
			// A trailing partial row is dropped. Example: 10 bytes with 3 columns gives 3 rows.
			rows = bitmap.length / columns;
		}
		writeVarInt(os, rows); // rows

		// Pack pixels into bytes and write to stream
		for (int row = 0; row < rows; ++row)
		{
			int currentByte = 0;
			int bitCount = 0;
			int rowStartPtr = row * columns;
			int rowEndPtr = rowStartPtr + columns;
			for (int col = rowStartPtr; col < rowEndPtr; ++col)
			{
				// Bits are packed MSB first. The byte cast can make the value negative, but only
				// its low 8 bits reach the stream.
				currentByte = (byte)((currentByte << 1) | (bitmap[col] & 1));
				if (++bitCount >= 8)
				{
					// Write the byte to the stream
					os.write(currentByte);
					currentByte = 0;
					bitCount = 0;
				}
			}

			// Each row is padded to a whole byte. Left-over bits are shifted to the high end.
			if (bitCount > 0)
			{
				// Write any left-over pixels to the stream
				os.write((byte)(currentByte << (8 - bitCount)));
			}
		}
	}
}
