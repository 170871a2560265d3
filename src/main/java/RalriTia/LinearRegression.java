package RalriTia;

//
// Least-squares fit of y = slope * x + intercept over the points added so far.
//
final class LinearRegression
{
    private int count = 0;
    private double sumX = 0;
    private double sumY = 0;
    private double sumXX = 0;
    private double sumXY = 0;
    private double sumYY = 0;

    final void add(double x, double y)
    {
        ++count;
        sumX += x;
        sumY += y;
        sumXX += x * x;
        sumXY += x * y;
        sumYY += y * y;
    }

    final int getCount()
    {
        return count;
    }

    // Sums of squared deviations from the means
    private double sxx()
    {
        return sumXX - sumX * sumX / count;
    }

    private double sxy()
    {
        return sumXY - sumX * sumY / count;
    }

    private double syy()
    {
        return sumYY - sumY * sumY / count;
    }

    // When every x is the same the line is vertical: the slope is NoValue and the intercept is
    // that x.
    final double getSlope()
    {
        if (count == 0)
            return 0;
        double sxx = sxx();
        return (sxx == 0) ? Chart.NoValue : sxy() / sxx;
    }

    final double getIntercept()
    {
        if (count == 0)
            return 0;
        double slope = getSlope();
        return (slope == Chart.NoValue) ? sumX / count : (sumY - slope * sumX) / count;
    }

    final double getCorrelation()
    {
        double d = Math.sqrt(sxx() * syy());
        return (count == 0 || d == 0) ? 0 : sxy() / d;
    }

    // Standard error of the estimate, with count - 2 degrees of freedom.
    final double getStdError()
    {
        if ((count <= 2) || (sxx() == 0))
            return 0;
        double sse = syy() - sxy() * sxy() / sxx();
        return Math.sqrt(Math.max(0, sse) / (count - 2));
    }

    // Half-width factor at x of the confidence band for the mean; TrendLayer scales it by the
    // t-value.
    final double getConfidenceStdError(double x)
    {
        if ((count <= 2) || (sxx() == 0))
            return 0;
        double dx = x - sumX / count;
        return getStdError() * Math.sqrt(1.0 / count + dx * dx / sxx());
    }

    // Half-width factor at x of the prediction band for a single point.
    final double getPredictionStdError(double x)
    {
        if ((count <= 2) || (sxx() == 0))
            return 0;
        double dx = x - sumX / count;
        return getStdError() * Math.sqrt(1 + 1.0 / count + dx * dx / sxx());
    }
}
