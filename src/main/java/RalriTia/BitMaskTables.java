package RalriTia;

/**
 * Each table maps an index to a bit value of 8, 4, 2 or 1. The references are final, but the array
 * contents remain writable.
 */
final class BitMaskTables
{
	//0, 4, 0, 2, 0, 1, 0
	static final int[] oddBitMask = { 0, 0, 0, 0, 0, 0, 0 };

	//0, 0, 4, 0, 2, 0, 1
	static final int[] evenBitMask = { 0, 0, 0, 0, 0, 0, 0 };

	//8, 8, 4, 4, 2, 2, 1, 1
	static final int[] pairBitMask = { 0, 0, 0, 0, 0, 0, 0, 0 };

	//8, 8, 8, 4, 4, 2, 2, 1
	static final int[] tripleBitMask = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * The zero-filled arrays get the values listed in the comment above each one.
	 */
	static
	{
		oddBitMask[1] = 4;
		oddBitMask[3] = 2;
		oddBitMask[5] = 1;
		evenBitMask[2] = 4;
		evenBitMask[4] = 2;
		evenBitMask[6] = 1;
		pairBitMask[0] = pairBitMask[1] = 8;
		pairBitMask[2] = pairBitMask[3] = 4;
		pairBitMask[4] = pairBitMask[5] = 2;
		pairBitMask[6] = pairBitMask[7] = 1;
		tripleBitMask[0] = tripleBitMask[1] = tripleBitMask[2] = 8;
		tripleBitMask[3] = tripleBitMask[4] = 4;
		tripleBitMask[5] = tripleBitMask[6] = 2;
		tripleBitMask[7] = 1;
	}
}
