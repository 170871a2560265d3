package RalriTia;

/**
 * The size of a legend key's symbol, and whether the key has a line and whether it is dashed;
 * fields start as false and 0.
 */
final class KeyExtent
{
	boolean hasLine;

	boolean dashed;

	int symbolWidth;

	int symbolHeight;
}
