/*
 * Raised-cosine kernel of radius 1: weight 1 at offset 0, 0 at offset 1.
 */
package RalriTia;

final class HannCurve extends FilterKernel
{
	final double weight(double i)
	{
		return 0.5 + 0.5 * Math.cos(i * Math.PI);
	}

	final double getRadius()
	{
		return 1;
	}
}
