/*
 * Gaussian interpolation weight sqrt(2/pi)·exp(-2x²), about 0.80 at zero; getRadius gives 1.25.
 */
package RalriTia;

//
// Gaussian kernel for interpolation
//
final class GaussianKernel extends FilterKernel
{
    final double weight(double x)
    {
        return Math.sqrt(2 / Math.PI) * Math.exp(-2 * x * x);
    }

    final double getRadius()
    {
        return 1.25;
    }
}
