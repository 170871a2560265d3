package RalriTia;

/**
 * Hann window on i*PI: i = 0 gives 1, i = 1 gives 0.
 */
final class HannCurve extends Mapping
{
	final double scale(double i)
	{
		return 0.5 + 0.5 * Math.cos(i * Math.PI);
	}

	final double getOffset()
	{
		return 1;
	}
}
