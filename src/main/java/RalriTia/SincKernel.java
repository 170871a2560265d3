package RalriTia;

/// <summary>
/// A kernel based on the sinc(x) function.
/// </summary>
class SincKernel extends Mapping
{
    /// <summary>
    /// The sinc(x) function.
    /// </summary>
    /// <param name="x">The value to calculate the scale on.</param>
    /// <returns>The function result.</returns>
    double scale(double x)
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
    double getOffset()
    {
        // Sinc is cut off beyond ±4.
        return 4;
    }
}
