package RalriTia;

/// <summary>
/// A kernel based on the sinc(x) function.
/// </summary>
class SincKernel extends FilterKernel
{
    /// <summary>
    /// The sinc(x) function.
    /// </summary>
    /// <param name="x">The distance from the sample point.</param>
    /// <returns>The function result.</returns>
    double weight(double x)
    {
        // At 0 the limit 1 is returned to avoid 0/0.
        if (0 == x)
            return 1;
        else
        {
            x *= Math.PI;
            return Math.sin(x) / x;
        }
    }


    /// <summary>
    /// Get the radius of the kernel.
    /// </summary>
    /// <returns>The radius</returns>
    double getRadius()
    {
        // Sinc is cut off beyond ±4.
        return 4;
    }
}
