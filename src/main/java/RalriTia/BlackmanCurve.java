/*
 * Blackman window: weight 1 at offset 0, falling to 0 at radius 1.
 */
package RalriTia;

final class BlackmanCurve extends FilterKernel
{
	final double weight(double i)
	{
		double f = i * Math.PI;
		return 0.42 + 0.5 * Math.cos(f) + 0.08 * Math.cos(2 * f);
	}

	final double getRadius()
	{
		return 1;
	}
}
