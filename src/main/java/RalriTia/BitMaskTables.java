package RalriTia;

/**
 * Each table maps an Adam7 interlace pass (0 to 6) to its first column, first row, column step or
 * row step. The references are final, but the array contents remain writable.
 */
final class BitMaskTables
{
	//0, 4, 0, 2, 0, 1, 0
	static final int[] passFirstCol = { 0, 0, 0, 0, 0, 0, 0 };

	//0, 0, 4, 0, 2, 0, 1
	static final int[] passFirstRow = { 0, 0, 0, 0, 0, 0, 0 };

	//8, 8, 4, 4, 2, 2, 1, 1
	static final int[] passColStep = { 0, 0, 0, 0, 0, 0, 0, 0 };

	//8, 8, 8, 4, 4, 2, 2, 1
	static final int[] passRowStep = { 0, 0, 0, 0, 0, 0, 0, 0 };

	/**
	 * The zero-filled arrays get the values listed in the comment above each one.
	 */
	static
	{
		passFirstCol[1] = 4;
		passFirstCol[3] = 2;
		passFirstCol[5] = 1;
		passFirstRow[2] = 4;
		passFirstRow[4] = 2;
		passFirstRow[6] = 1;
		passColStep[0] = passColStep[1] = 8;
		passColStep[2] = passColStep[3] = 4;
		passColStep[4] = passColStep[5] = 2;
		passColStep[6] = passColStep[7] = 1;
		passRowStep[0] = passRowStep[1] = passRowStep[2] = 8;
		passRowStep[3] = passRowStep[4] = 4;
		passRowStep[5] = passRowStep[6] = 2;
		passRowStep[7] = 1;
	}
}
