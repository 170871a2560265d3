/*
 * Cubic B-spline weight for distance x: even in x, 2/3 at zero, 1/6 at 1 from both pieces, and
 * zero from 2 on, which is what getRadius reports.
 */
package RalriTia;

//
// Cubic B-spline kernel for interpolation
//
final class BSplineKernel extends FilterKernel
{
    final double weight(double x)
    {
        if (x < 0)
            x = -x;

        if (x < 1)
            return (x * (0.5 * x - 1)) * x + (2 / 3.0);
        else if (x < 2)
        {
            x = 2 - x;
            return x * x * x / 6;
        }
        else
            return 0;
    }

    final double getRadius()
    {
        return 2;
    }
}
