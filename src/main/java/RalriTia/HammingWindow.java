package RalriTia;

// Hamming window as a function for interpolation.
final class HammingWindow extends FilterKernel
{

	final double weight(double x)
	{
		// Gives 1.0 at x = 0 and 0.54 - 0.46 = 0.08 at x = ±1.
		return 0.54 + 0.46 * Math.cos(x * Math.PI);
	}

	final double getRadius()
	{
		return 1.0;
	}
}
