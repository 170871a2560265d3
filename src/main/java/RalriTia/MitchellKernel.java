package RalriTia;

/// <summary>
/// The MitchellKernel is the Mitchell-Netravali cubic with B = C = 1/3.
/// </summary>
final class MitchellKernel extends FilterKernel
{
    /// <summary>
    /// The Mitchell-Netravali kernel.
    /// </summary>
    /// <param name="x">The distance from the sample point.</param>
    /// <returns>The kernel function result.</returns>
    final double weight(double x)
    {
        if (x < 0)
            x = -x;

        // Zero for |x| >= 2, matching the radius. weight(0) = 8/9, and both pieces give 1/18 at x =
        // 1, so the kernel is continuous there.
        if (x < 1)
            return (1.1666666666666667 * x - 3.0 + 0.6666666666666666 + 0.3333333333333333) * x * x + 1.0
                - 0.1111111111111111;
        else if (x < 2)
            return ((-0.38888888888888884 * x + 1.9999999999999998) * x + -3.333333333333333) * x
                + 0.4444444444444444 + 1.3333333333333333;
        else
            return 0;
    }

    /// <summary>
    /// Get the radius of the non-zero part of the kernel.
    /// </summary>
    /// <returns>The radius.</returns>
    final double getRadius()
    {
        return 2;
    }
}
