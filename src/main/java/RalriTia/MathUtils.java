/*
 * Stateless static helpers for numeric snapping, sign-safe modulus, clamping and range tests, an
 * inverse Student t built on a private inverse normal approximation, and lenient parsing that
 * returns 0 on bad input. Range helpers accept their bounds in either order.
 */
package RalriTia;

final class MathUtils
{
    /**
     * Round a small number within EPSILON to an integer.
     *
     * @param val       a floating point value
     * @param EPSILON   a small number
     *
     * @return if val is within EPSILON to floor(val), return floor(val).
     * if val is within EPSILON to ceil(val), return ceil(val).
     * otherwise, return val itself.
     */
    static double snapToInteger(double val, double EPSILON)
    {
        // Floor is tested first, so it wins when both ends are within EPSILON; e.g. 2.9999 with
        // EPSILON 0.001 fails the floor test (0.9999) and returns 3.
        if ((val - Math.floor(val)) <= EPSILON)
            return Math.floor(val);
        if ((Math.ceil(val) - val) <= EPSILON)
            return Math.ceil(val);
        return val;
    }

    static boolean isNearMultiple(double number, double interval, double epsilon)
    {
        // epsilon is measured in units of interval, not absolutely; a zero interval gives an
        // infinite or NaN quotient, so the test is false.
        double quotientValue = number / interval;
        return (Math.abs(quotientValue - Math.round(quotientValue)) <= epsilon);
    }

    static double positiveMod(double numerator, double denominator)
    {
        // Java % keeps the numerator's sign, e.g. -1 % 3 is -1; adding 3 gives 2, so a positive
        // denominator yields a result in [0, denominator).
        double ret = numerator % denominator;
        if (0 > ret)
            ret += denominator;
        return ret;
    }

    static int positiveMod(int numerator, int denominator)
    {
        // A zero denominator throws ArithmeticException here, unlike the double overload.
        int ret = numerator % denominator;
        if (ret < 0)
            ret += denominator;
        return ret;
    }

    static double safeSqrt(double val)
    {
        // Zero or negative input, such as a tiny negative from rounding, returns 0 instead of NaN.
        return (val <= 0) ? 0 : Math.sqrt(val);
    }

    static int sign(double val)
    {
        // NaN fails both comparisons and returns 0.
        if (val > 0)
            return 1;
        else if (val < 0)
            return -1;
        else
            return 0;
    }

    //
    // Approximation of the inverse standard normal CDF using rational approximations.
    //
    private static double inverseNormalCdf(double x)
    {
        if ((0 > x) || (x > 1))
            return 0;

        // Symmetry about 0.5 means only the upper half is computed; x = 0.5 gives q = 0 and
        // returns 0.
        if (x < 0.5)
            return -inverseNormalCdf(1 - x);

        double q = x - 0.5;

        // q up to 0.42 (x up to 0.92) uses the central formula; larger x uses the tail formula in
        // w = sqrt(-ln(1 - x)).
        if (q <= 0.42)
        {
            //
            // Rational approximation for the central region
            //

            double u = q * q;

            return q*(((((((-25.44106049637 * u) + 41.39119773534) * u) -
                18.61500062529) * u) + 2.50662823884) / (((((((3.13082909833 * u) - 21.06224101826) *
                u) + 23.08336743743) * u) - 8.47351093090) * u + 1));
        }

        //
        // Rational approximation for the tail
        //

        double w = Math.sqrt(-Math.log(1 - x));
        return (((2.32121276858 * w + 4.85014127135) * w - 2.29796479134) * w - 2.78718931138) /
             ((1.63706781897 * w + 3.54388924762) * w + 1);
    }

    //
    // Inverse of Student's t distribution
    //
    static double inverseStudentT(double probability, int degrees)
    {
        // check inputs
        if ((probability <= 0) || (probability >= 1) || (degrees < 1))
            return -1;

        // if probability < 0.5, use symmetry. We also multiply probability by 2 to adjust for two-tail probabilities
        if (probability < 0.5)
            return -inverseStudentT(1 - probability, degrees);
        // After the symmetry step probability is in [0.5, 1), so doubling puts it in [1, 2).
        probability *= 2;

        // special values of degrees
        if (degrees == 1)
            return -1.0 / Math.tan(probability * Math.PI / 2); // same as Cauchy distribution
        // Example: probability 0.75 doubles to 1.5, giving sqrt(2 / (1.5 * 0.5) - 2) = sqrt(0.667)
        // = 0.816; with degrees 1 the branch above gives -1 / tan(0.75 * pi) = 1.
        if (degrees == 2)
            return Math.sqrt(2.0 / (probability * (2 - probability)) - 2);

        //
        // Otherwise, use an approximation
        //
        double ret;
        double a = 1.0 / (degrees - 0.5);
        double b = 48.0 / (a * a);
        double c = ((20700.0 * a / b - 98.0) * a - 16.0) * a + 96.36;
        double d = ((94.5 / (b + c) - 3.0) / b + 1.0) * Math.sqrt(a * Math.PI / 2) * degrees;
        double y = Math.pow(d * probability, 2.0 / degrees);
        // Either branch leaves ret so that the final result is sqrt(degrees * ret).
        if (y > 0.05 + a)
        {
            // Expansion based on the normal distribution
            double x = inverseNormalCdf(0.5 * probability);
            double xx = x * x;
            if (degrees < 5)
                c += 0.3 * (degrees - 4.5) * (x + 0.6);
            double z = (((((0.4 * xx + 6.3) * xx + 36.0) * xx + 94.5) /
                ((((0.05 * d * x - 5.0) * x - 7.0) * x - 2.0) * x + b + c) - xx - 3.0) / b + 1.0) * x;
            double t = a * z * z;
            // For small t, (0.5t + 1)t is the first two terms of exp(t) - 1, avoiding cancellation
            // when exp(t) is close to 1.
            if (t > 0.002)
                ret = Math.exp(t) - 1;
            else
                ret = (0.5 * t + 1) * t;
        }
        else
            ret = ((1.0 / (((degrees + 6) / (degrees * y) - 0.089 * d - 0.822) * (degrees + 2) * 3.0) +
                0.5 / (degrees + 4)) * y - 1.0) * (degrees + 1) / (degrees + 2) + 1.0 / y;
        return Math.sqrt(degrees * ret);
    }

    static int clampInt(int a, int x, int b)
    {
        // Bounds may come in either order: clampInt(10, 15, 0) returns 10, and clampInt(0, -3, 10)
        // returns 0.
        return (a <= b) ? Math.max(a, Math.min(x, b)) : Math.max(b, Math.min(x, a));
    }

    static double clampDouble(double a, double x, double b)
    {
        return (a <= b) ? Math.max(a, Math.min(x, b)) : Math.max(b, Math.min(x, a));
    }


    static boolean isBetweenInt(int start, int val, int end)
    {
        // Both ends are inclusive whichever is larger.
        if (start <= end)
            return (val >= start) && (val <= end);
        else
            return (val >= end) && (val <= start);
    }

    static boolean isBetweenDouble(double start, double val, double end)
    {
        if (start <= end)
            return (val >= start) && (val <= end);
        else
            return (val >= end) && (val <= start);
    }

    static boolean isWithinMargin(double start, double val, double end, double marginRatio)
    {
        // The margin scales with the span: start 0, end 10, ratio 0.1 tests [-1, 11]. A reversed
        // span gives a negative margin, and start - margin = 11 with end + margin = -1 still
        // widens once isBetweenDouble reorders them.
        double margin = marginRatio * (end - start);
        return isBetweenDouble(start - margin, val, end + margin);
    }

    static double parseDoubleOrZero(String value)
    {
        // Only NumberFormatException is caught, so a null string throws NullPointerException.
        try { return Double.parseDouble(value); } catch (NumberFormatException e) { return 0; }
    }

    static String formatLongPadded(long val, int digits)
    {
        String s = Long.toString(val);
        // Example: val -5, digits 3: s is "-5", extraDigits is 3 + 1 - 2 = 2, the buffer becomes
        // "00-5", then the edits below turn it into "-005".
        int extraDigits = digits + ((val < 0) ? 1 : 0) - s.length();
        if (extraDigits <= 0)
            return s;

        StringBuffer ret = new StringBuffer();
        while ((--extraDigits) >= 0)
            ret.append('0');

        // If val < 0, we need to set the sign position to '-' and the first zero position to 0.
        if (val < 0)
        {
            int buffLength = ret.length();
            ret.append(s);
            ret.setCharAt(0, '-');
            ret.setCharAt(buffLength, '0');
        }
        else
            ret.append(s);

        return ret.toString();
    }

    static String longToString(long v) { return Long.toString(v); }

    static int parseIntRadix(String s, int radix)
    {
        try
        {
            // Radix 0 reads C-style prefixes: "0x1F" gives 31, "017" is octal 15, "17" and "0" are
            // decimal. The long result is cast to int, keeping only its low 32 bits; an empty
            // string fails parsing and returns 0.
            if (radix != 0)
                return (int)Long.parseLong(s, radix);
            else if ((s.length() <= 1) || (s.charAt(0) != '0'))
                return (int)Long.parseLong(s);
            else if ((s.charAt(1) == 'x') || (s.charAt(1) == 'X'))
                return (int)Long.parseLong(s.substring(2), 16);
            else
                return (int)Long.parseLong(s, 8);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    static double parseDouble(String s) { return parseDoubleOrZero(s); }

    static int indexOfAnyFrom(String str, int stIndex, String chars)
    {
        // str.length() acts as a no-match sentinel, since any found index is smaller; the earliest
        // match among all the chars wins, and an empty chars string returns -1.
        int ret = str.length();
        for(int i = 0; i < chars.length(); ++i)
        {
            int d = str.indexOf(chars.charAt(i), stIndex);
            if ((d >= 0) && (d < ret))
                ret = d;
        }
        return (ret == str.length()) ? -1 : ret;
    }

    static int indexOfNonBlank(String str, int stIndex)
    {
        for(int i = stIndex; i < str.length(); ++i)
        {
            char ch = str.charAt(i);
            // Only space and tab count as blank; -1 means the rest of the string is blank.
            if ((ch != ' ') && (ch != '\t'))
                return i;
        }
        return -1;
    }

    static boolean isNullOrEmpty(String str)
    {
        return ((str == null) || (str.length() == 0));
    }
}
