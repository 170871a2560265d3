package RalriTia;

//
// The value range of an axis, and the mapping between a value and its fraction of the range.
//
final class ScaleRange
{
    private double min = 0;
    private double max = 0;
    private boolean log = false;

    final void setLinearRange(double min, double max)
    {
        this.min = min;
        this.max = max;
        log = false;
    }

    // Both ends must be on the same side of zero; Axis checks this before calling.
    final void setLogRange(double min, double max)
    {
        this.min = min;
        this.max = max;
        log = true;
    }

    final double getMin()
    {
        return min;
    }

    final double getMax()
    {
        return max;
    }

    // 0 at the minimum, 1 at the maximum. An empty range maps every value to 0. On a log scale,
    // zero and negative values lie below the minimum, with a finite fraction.
    final double toFraction(double value)
    {
        if (min == max)
            return 0;
        if (log)
            return Math.log(Math.max(value / min, Double.MIN_VALUE)) / Math.log(max / min);
        return (value - min) / (max - min);
    }

    final double fromFraction(double fraction)
    {
        if (log)
            return min * Math.exp(fraction * Math.log(max / min));
        return min + fraction * (max - min);
    }
}
