package RalriTia;

/**
 * Holds axis flags and offsets; fields start as false and 0.
 */
final class AxisOptions
{
	boolean enabled;

	boolean visible;

	int offsetX;

	int offsetY;
}
