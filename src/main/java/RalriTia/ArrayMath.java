package RalriTia;

import java.util.Arrays;
import java.util.Date;

//
// ArrayMath - This class contains advanced array math utilities.
//
public class ArrayMath
{
    //
    // The data array that the operations are to act upon.
    //
    private double[] values;


    //
    // Elementary Operators
    //
    // These are available as parameters for the operators involving two
    // arrays.
    //
    private static abstract class BinaryFunc
    {
        /**
         * x is the element of this array and y the other operand. Callers never pass the missing
         * value as either, so implementations need no check for it.
         */
        abstract double apply(double x, double y);
    }


    //
    // Moving Operators
    //
    // These are parameters for operators with a moving window.
    //
    private static abstract class MovingOperator
    {
        /**
         * Called once with each non-missing value before it is stored in the window, so running
         * totals include the newest value when compute runs.
         */
        abstract void accept(double v);
        /**
         * buffer holds the last n non-missing values in ring order, and index is the slot of the
         * oldest one, which the next value overwrites. Operators with running totals must remove
         * that value here.
         */
        abstract double compute(double[] buffer, int index) throws CloneNotSupportedException;
    }


    //
    // Maps a time stamp to the id of the period that contains it.
    //
    private static abstract class DateId
    {
        /**
         * Maps a rounded chart time to a period id. Only equality of ids is tested, and
         * selectPeriodStart uses -1 to mean that no period has been seen yet.
         */
        abstract long bucket(long v);
    }

/**
 * <p>The simplest constructor for the ArrayMath object simply provides it an
 * array of numbers to operate on. Missing data or values can be indicated using
 * the Chart.NoValue special value. The methods of the ArrayMath object will
 * take care of the missing values in most cases unless a specific algorithm
 * depends on adjacent values.</p>
 *
 * <p>After initialization, multiple methods can be chained together on the data
 * until the final result is ready. The final result can be retrieved using one
 * of the result methods such as [[ArrayMath.result]] or ArrayMath.avg.</p>
 *
 * @param v Data to operate on. A copy is made so that subsequent operations will
 *          not affect the original array.
 */
	public ArrayMath(double[] v)
	{
		// A null input gives an empty array, so every method works on zero elements.
		if (v == null) {
			values = new double[0];
			return;
		}
		// The copy keeps the caller's array out of reach of the in-place operations.
		values = new double[v.length];
		System.arraycopy(v, 0, values, 0, v.length);
	}

/**
 * <p>Initializes the data using dates instead of numbers.</p>
 *
 * <p>The dates are converted to chart time using Chart.CTime.</p>
 *
 * @param v an array of Date objects.
 */
	public ArrayMath(Date[] v) { this(Chart.CTime(v)); }

/**
 * <p>Add another array of data sets to this object.</p>
 *
 * <p>The additions are done element by element. Only the elements present in
 * both arrays are changed.</p>
 *
 * <p>If either input is missing data then the respective element in the result
 * array will be set to missing as well.</p>
 *
 * @param v Another array of data sets presumed to be of the same length.
 * @return This ArrayMath object.
 */
	public ArrayMath add(double[] v)
	{
		class opAdd extends BinaryFunc
		{
			final double apply(double x, double y) { return x + y; }
		}
		return applyBinary(v, new opAdd());
    }


/**
 * <p>Add a number to the entire data set.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * </p>
 *
 * @param v The number to add.
 * @return This ArrayMath object.
 */
	public ArrayMath add(double v)
	{
		class opAdd2 extends BinaryFunc
		{
			final double apply(double x, double y) { return x + y; }
		}
		return applyBinaryScalar(v, new opAdd2());
    }


/**
 * <p>Add a number to the entire data set.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * </p>
 *
 * <p>Same as ArrayMath.add.</p>
 *
 * @param v The number to add.
 * @return This ArrayMath object.
 */
	public ArrayMath add2(double v) { return add(v); }


/**
 * <p>Subtract another array of data from this data set.</p>
 *
 * <p>See notes for ArrayMath.add for more information.</p>
 *
 * @param v Another array of data presumed to be of the same length.
 * @return This ArrayMath object.
 */
	public ArrayMath sub(double[] v)
	{
		class opSub extends BinaryFunc
		{
			final double apply(double x, double y) { return x - y; }
		}
		return applyBinary(v, new opSub());
    }


/**
 * <p>Subtract a number from the entire data set.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * </p>
 *
 * @param v The number to subtract.
 * @return This ArrayMath object.
 */
	public ArrayMath sub(double v)
	{
		class opSub2 extends BinaryFunc
		{
			final double apply(double x, double y) { return x - y; }
		}
		return applyBinaryScalar(v, new opSub2());
    }


/**
 * <p>Subtract a number from the entire data set.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * </p>
 *
 * <p>Same as ArrayMath.sub.</p>
 *
 * @param v The number to subtract.
 * @return This ArrayMath object.
 */
	public ArrayMath sub2(double v) { return sub(v); }


/**
 * <p>Multiply the data set with another array of data.</p>
 *
 * <p>See notes for ArrayMath.add for more information.</p>
 *
 * @param v Another array of data presumed to be of the same length.
 * @return This ArrayMath object.
 */
	public ArrayMath mul(double[] v)
	{
		class opMul extends BinaryFunc
		{
			final double apply(double x, double y) { return x * y; }
		}
		return applyBinary(v, new opMul());
    }


/**
 * <p>Multiply the entire data set by a number.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * </p>
 *
 * @param v The number to multiply with.
 * @return This ArrayMath object.
 */
	public ArrayMath mul(double v)
	{
		class opMul2 extends BinaryFunc
		{
			final double apply(double x, double y) { return x * y; }
		}
		return applyBinaryScalar(v, new opMul2());
    }


/**
 * <p>Multiply the entire data set by a number.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * Same as ArrayMath.mul.</p>
 *
 * @param v The number to multiply with.
 * @return This ArrayMath object.
 */
	public ArrayMath mul2(double v) { return mul(v); }


/**
 * <p>Divide the data set with another array of data.</p>
 *
 * <p>See notes for ArrayMath.add for more information.</p>
 *
 * @param v Another array of data presumed to be of the same length.
 * @return This ArrayMath object.
 */
	public ArrayMath div(double[] v)
	{
		class opDiv extends BinaryFunc
		{
			final double apply(double x, double y) { return x / y; }
		}
		return applyBinary(v, new opDiv());
    }


/**
 * <p>Divide the entire data set by a number.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * </p>
 *
 * @param v The number to divide with.
 * @return This ArrayMath object.
 */
	public ArrayMath div(double v)
	{
		class opDiv2 extends BinaryFunc
		{
			final double apply(double x, double y) { return x / y; }
		}
		return applyBinaryScalar(v, new opDiv2());
    }


/**
 * <p>Divide the entire data set by a number.</p>
 *
 * <p>If a data point is missing, it will be left as missing in the the result.
 * Same as ArrayMath.div.</p>
 *
 * @param v The number to divide with.
 * @return This ArrayMath object.
 */
	public ArrayMath div2(double v) { return div(v); }


/**
 * <p>Divide with another array of data using financial conventions.</p>
 *
 * <p>The difference from a normal divide operator is the handling of zero
 * denominators. 0/0 gives the given zeroDivZeroValue, and a non-zero value
 * divided by 0 gives the missing value 1.7E308.</p>
 *
 * <p>If either data point is missing, it will be left as missing in the
 * result.</p>
 *
 * @param v Another array of data presumed to be of the same length.
 * @param zeroDivZeroValue The value to use when 0/0 occurs.
 * @return This ArrayMath object.
 */
	public ArrayMath financeDiv(double[] v, double zeroDivZeroValue)
	{
		class FinanceDiv extends BinaryFunc
		{
			FinanceDiv(double z) { zeroDivZeroValue = z; }
			final double apply(double x, double y)
			{
				// y is tested before dividing, so 0/0 gives zeroDivZeroValue and 5/0 gives the
				// missing value instead of NaN or infinity.
				if (y == 0) return (x == 0) ? zeroDivZeroValue : Chart.NoValue;
				return x / y;
			}

			private double zeroDivZeroValue;
		}
		return applyBinary(v, new FinanceDiv(zeroDivZeroValue));
    }


	private static class opShift extends MovingOperator
	{
		final void accept(double v) { }
		final double compute(double[] values, int index) { return values[index]; }
	}
/**
 * <p>Shifts the data by the number of elements given.</p>
 *
 * <p>Missing data points are left as missing and are not counted when
 * shifting.</p>
 *
 * @param n The number of points to shift the array.
 * @param fillValue The value to fill the vacancies at the left (beginning)
 *                  of the data array.
 * @return This ArrayMath object.
 */
	public ArrayMath shift(int n, double fillValue) throws CloneNotSupportedException
	{
		// A window of n + 1 values leaves the value n non-missing points earlier in the oldest
		// slot, which opShift returns.
		applyMoving(n + 1, new opShift());
		// Overwrites the first n array positions, counted by index rather than by non-missing
		// values. A negative n gives a range ending before its start, which Arrays.fill rejects
		// with an exception.
		Arrays.fill(values, 0, Math.min(n, values.length), fillValue);
		return this;
    }


/**
 * <p>Shifts the data by the number of elements given.</p>
 *
 * <p>The vacancies will filled with missing values (1.7E308).</p>
 *
 * @param n The number of points to shift the array.
 * @return This ArrayMath object.
 */
	public ArrayMath shift(int n) throws CloneNotSupportedException { return shift(n, Chart.NoValue); }


/**
 * <p>Shifts the data by 1 element.</p>
 *
 * <p>The vacancies will filled with missing values (1.7E308).</p>
 *
 * @return This ArrayMath object.
 */
	public ArrayMath shift() throws CloneNotSupportedException { return shift(1, Chart.NoValue); }


	private static class opDelta extends MovingOperator
	{
		final void accept(double v) { }
		final double compute(double[] values, int i)
		{
			// i is the oldest slot, so the slot before it, wrapping from 0 to the end, holds the
			// newest value. With n = 1 and data 5, 8, the result at 8 is 8 - 5 = 3.
			return values[(i == 0 ? values.length : i) - 1] - values[i];
		}
	}
/**
 * <p>Computes the differences between each value and the value n points
 * earlier.</p>
 *
 * <p>The vacancies will filled with missing values (1.7E308).</p>
 *
 * @param n The size of the delta window.
 * @return This ArrayMath object.
 */
	public ArrayMath delta(int n) throws CloneNotSupportedException
	{
		return applyMoving(n + 1, new opDelta());
    }

/**
 * <p>Computes the differences between consecutive values in the data.</p>
 *
 * <p>The vacancies will filled with missing values (1.7E308).</p>
 *
 * @return This ArrayMath object.
 */
	public ArrayMath delta() throws CloneNotSupportedException { return delta(1); }


	private static class opRate extends MovingOperator
	{
		final void accept(double v) { }
		final double compute(double[] values, int i)
		{
			// Divides the newest value by the value n points earlier, using the same ring indexing
			// as opDelta. A zero earlier value gives 1 if the newest is also 0 and the missing
			// value otherwise.
			if (values[i] == 0)
				return (values[(i == 0 ? values.length : i) - 1] == 0) ? 1 : Chart.NoValue;
			else
				return values[(i == 0 ? values.length : i) - 1] / values[i];
		}
	}
/**
 * <p>Computes the ratio between each value and the value n points
 * earlier.</p>
 *
 * <p>0/0 is handled as 1, and a non-zero value divided by 0 gives the missing
 * value 1.7E308.</p>
 *
 * <p>The vacancies will filled with missing values (1.7E308).</p>
 *
 * @param n The size of the rate window.
 * @return This ArrayMath object.
 */
	public ArrayMath rate(int n) throws CloneNotSupportedException
	{
		return applyMoving(n + 1, new opRate());
    }

/**
 * <p>Computes the ratio between consecutive values in the data.</p>
 *
 * <p>0/0 is handled as 1, and a non-zero value divided by 0 gives the missing
 * value 1.7E308.</p>
 *
 * <p>The vacancies will filled with missing values (1.7E308).</p>
 *
 * @return This ArrayMath object.
 */
	public ArrayMath rate() throws CloneNotSupportedException { return rate(1); }


/**
 * <p>Applies the absolute operation on the data.</p>
 *
 * @return This ArrayMath object.
 */
	public ArrayMath abs()
	{
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				values[i] = Math.abs(values[i]);
		return this;
    }


/**
 * <p>Accumulates the data.</p>
 *
 * @return This ArrayMath object.
 */
	public ArrayMath acc()
    {
		// Running total over non-missing values only. Missing elements add nothing, so 1, missing,
		// 2 becomes 1, missing, 3.
		double offset = 0;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				values[i] = offset += values[i];
		return this;
    }

    private abstract static class SelectFunc extends BinaryFunc
    {
		SelectFunc(double v) { replacedValue = v; }
		final double apply(double x, double y)
		{
			// Tests the condition element y and returns x or the replacement. Elements with either
			// side missing never reach here and stay missing.
			if (matches(y)) return x;
			return replacedValue;
        }
		abstract boolean matches(double y);
		private double replacedValue;
    }

	private static class opMovAvg extends  MovingOperator
	{
		final void accept(double v) { sum += v; }
		final double compute(double[] values, int i)
		{
			// values.length is the window size n, and the oldest value leaves the sum after the
			// average is taken. With n = 3 and data 1, 2, 3, 4: sum 6 gives 2 and drops to 5, then
			// 4 brings it to 9 and gives 3.
			double ret = sum / values.length;
			sum -= values[i];
			return ret;
		}
		private double sum = 0;
	}
/**
 * <p>Perform moving average on this object using the window size given.</p>
 *
 * @param n The window size for the moving average.
 * @return This ArrayMath object.
 */
	 public ArrayMath movAvg(int n) throws CloneNotSupportedException
	 {
		 return applyMoving(n, new opMovAvg());
	 }

/**
 * <p>Smoothes the data using an exponential moving average. Each output value
 * is alpha times the data value plus (1 - alpha) times the previous output
 * value.</p>
 *
 * @param alpha is the smoothing weight given to each element.
 * @return This ArrayMath object.
 */
	 public ArrayMath expAvg(double alpha)
	 {
		 double prev = Chart.NoValue;
		 for (int i = 0; i < values.length; ++i) {
			 if (values[i] != Chart.NoValue) {
				 // The first non-missing value seeds the average unchanged. Missing values stay
				 // missing and do not reset prev. With alpha 0.5, data 10, 20 becomes 10, 15.
				 prev = (prev == Chart.NoValue) ? values[i] : (alpha * values[i] + (1 - alpha) * prev);
				 values[i] = prev;
			 }
		 }
		 return this;
	 }

	private static class opPercentile extends MovingOperator
	{
		opPercentile(double p) { percentile = p; }
		final void accept(double v) { }
		final double compute(double[] values, int i) throws CloneNotSupportedException
		{
			// percentileOf reorders its array, so it works on a copy. The ring buffer must keep
			// its slot order for applyMoving.
			return computePercentile(values.clone(), values.length, percentile);
		}
		private double percentile;
	}
	/**
	 * <p>Perform a moving median on this array.</p>
	 *
	 * @param n The size of the moving median window.
	 * @return This ArrayMath object.
	 */
	public ArrayMath movMed(int n) throws CloneNotSupportedException
	{
		 return movPercentile(n, 50);
	}

	/**
	 * <p>Perform an interpolated moving percentile on this array.</p>
	 *
	 * @param n The size of the moving percentile window.
	 * @param percentile The percentile (0 - 100) to compute.
	 * @return This ArrayMath object.
	 */
	public ArrayMath movPercentile(int n, double percentile) throws CloneNotSupportedException
	{
		return applyMoving(n, new opPercentile(percentile));
	}

	private static class opMovMax extends MovingOperator
	{
		final void accept(double v) { }
		final double compute(double[] values, int i)
		{
			double ret = values[0];
			for (int j = 1; j < values.length; ++j)
				if (ret < values[j]) ret = values[j];
			return ret;
		}
	}
	/**
	 * <p>Perform a moving maximum on this array.</p>
	 *
	 * @param n The size of the moving maximum window.
	 * @return This ArrayMath object.
	 */
	public ArrayMath movMax(int n) throws CloneNotSupportedException
	{
		return applyMoving(n, new opMovMax());
	}

	private static class opMovMin extends MovingOperator
	{
		final void accept(double v) { }
		final double compute(double[] values, int i)
		{
			double ret = values[0];
			for (int j = 1; j < values.length; ++j)
				if (ret > values[j]) ret = values[j];
			return ret;
		}
	}
	/**
	 * <p>Perform a moving minimum on this array.</p>
	 *
	 * @param n The size of the moving minimum window.
	 * @return This ArrayMath object.
	 */
	public ArrayMath movMin(int n) throws CloneNotSupportedException
	{
		return applyMoving(n, new opMovMin());
	}

	private static class opMovStdDev extends MovingOperator
	{
		final void accept(double v) { sum += v; sumSqr += v * v; }
		final double compute(double[] values, int i)
		{
			// Population standard deviation, sqrt(n * sumSqr - sum^2) / n. For 1, 2, 3 this is
			// sqrt(42 - 36) / 3, about 0.816. The oldest value then leaves both totals.
			double ret = MathUtils.safeSqrt(values.length * sumSqr - sum * sum) / values.length;
			sum -= values[i];
			sumSqr -= values[i] * values[i];
			return ret;
		}
		private double sum = 0;
		private double sumSqr = 0;
	}
	/**
	 * <p>Performs a moving standard deviation on this array.</p>
	 *
	 * @param n The size of the moving standard deviation window
	 * @return This ArrayMath object.
	 */
	public ArrayMath movStdDev(int n) throws CloneNotSupportedException
	{
		return applyMoving(n, new opMovStdDev());
	}

	/**
	 * <p>Performs a moving correlation on this array.</p>
	 *
	 * @param n The size of the moving correlation window.
	 * @param x Another array presumed to be of the same length. If null or
	 * empty, the sequence 0, 1, 2, 3, ... is used.
	 * @return This ArrayMath object.
	 */
	 public ArrayMath movCorr(int n, double[] x)
	 {
		 // Without x, the positions 0, 1, 2, ... are used, sized to this array.
		 if ((x == null) || (x.length <= 0)) {
			 x = new double[values.length];
			 for (int l = 0; l < x.length; ++l)
				 x[l] = l;
		 }
		 int size = Math.min(values.length, x.length);
		 // Elements past the end of x have no partner and become missing.
		 Arrays.fill(values, size, values.length, Chart.NoValue);
		 // A window of 1 or less fills the paired range with 1 without looking at the data.
		 if (n <= 1) {
			 Arrays.fill(values, 0, size, 1);
			 return this;
		 }
		 int dataCount = 0;
		 double[] xb = new double[n];
		 double[] yb = new double[n];
		 // sx, sxx and xb follow this array, while sy, syy and yb follow x. xy sums the products
		 // of the pairs.
		 double sx = 0.0;
		 double sy = 0.0;
		 double sxx = 0.0;
		 double syy = 0.0;
		 double xy = 0.0;
		 for (int i = 0; i < size ; ++i) {
			// Only pairs with both sides present enter the window. A pair with either side missing
			// gives a missing result.
			if ((values[i] != Chart.NoValue) && (x[i] != Chart.NoValue)) {
				sx += values[i];
				sy += x[i];
				sxx += values[i] * values[i];
				syy += x[i] * x[i];
				xy += x[i] * values[i];
				xb[dataCount % n] = values[i];
				yb[dataCount % n] = x[i];
				if (++dataCount >= n) {
					// Pearson correlation over the last n pairs. For this array 1, 2, 3 against x
					// 0, 1, 2 with n = 3: (24 - 18) / sqrt((42 - 36) * (15 - 9)) = 6 / 6 = 1.
					values[i] = (n * xy - sx * sy) / MathUtils.safeSqrt((n * sxx - sx * sx) * (n *syy - sy * sy));
					// After the increment, dataCount % n is the slot of the oldest pair, which the
					// next pair overwrites, so it leaves the sums now.
					int k = dataCount % n;
					sx -= xb[k];
					sy -= yb[k];
					sxx -= xb[k] * xb[k];
					syy -= yb[k] * yb[k];
					xy -= yb[k] * xb[k];
				} else
					// The first n - 1 pairs have no full window and become missing.
					values[i] = Chart.NoValue;
			} else
				values[i] = Chart.NoValue;
		 }
		 return this;
	 }

	/**
	 * <p>Performs a moving correlation on this array using a sequence of
	 * 0, 1, 2, 3, ... as the other series.</p>
	 *
	 * @param n The size of the moving correlation window.
	 * @return This ArrayMath object.
	 */
	public ArrayMath movCorr(int n)
	{
		return movCorr(n, null);
	}


	/**
	 * <p>Performs the LOWESS (LOcally Weighted Scatter-plot Smoother) filter
	 * on this array. This filter fits a regression line using weighted least
	 * squares error method to the local neighborhood of each data point. The
	 * local neighborhood is controlled by the fraction parameter (less the
	 * size of the neighborhood, more the smoothing effect). A tricube weight
	 * curve is used to reduce the influence of more distant points. It is often
	 * used to add a smooth curve to a scatter plot.</p>
	 *
	 * <p>For the regression line, the x-coordinates are presumed to be 0, 1, 2,
	 * 3, ... if they are not provided (see ArrayMath.lowess for details).</p>
	 *
	 * @param f the fraction parameter (range: 0 to 1.0) controlling
	 * the size of the local neighborhood (flatter the data, the larger the
	 * fraction). Defaults to 0.25.
	 * @param it the number of iterations in the robustifying iterations. Defaults
	 * to 0. Clamped to the range 0 to 50.
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess(double f, int it)
	{
		// Fewer than 2 points are returned unchanged. The generated x is ascending, as lowessFit
		// expects.
		if (values.length < 2) return this;
		double[] x = new double[values.length];
		for (int i = 0; i < values.length; ++i)
			x[i] = i;
		return lowess(x, f, it);
	}

	/**
	 * <p>Performs the LOWESS filter on this array.</p>
	 *
	 * @param f the fraction parameter. See ArrayMath.lowess(f, it) for a description
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess(double f)
	{
		return lowess(f, 0);
	}

	/**
	 * <p>Performs the LOWESS filter on this array.</p>
	 *
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess()
	{
		return lowess(0.25, 0);
	}

	/**
	 * <p>Performs the LOWESS filtering on this array.</p>
	 *
	 * <p>Points where either this array or x is missing are skipped and left
	 * as missing in the result.</p>
	 *
	 * @param x an array presumed to be of the same length.
	 * @param f the fraction paramter. See ArrayMath.lowess(f, it) for a description
	 * @param it the number of iterations in the robustifying iterations.
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess(double[] x, double f, int it)
	{
		// Only the first m elements pair up with x. A null or empty x makes every element missing.
		int m = (x == null) ? 0 : Math.min(x.length, values.length);
		if (m <= 0) {
			Arrays.fill(values, Chart.NoValue);
			return this;
		}

		// Collect the non-missing points
		double[] xx = new double[m];
		double[] yy = new double[m];
		int count = 0;
        // Points with either coordinate missing are left out, and the rest are packed to the front
        // in their original order.
        for (int i = 0; i < m; ++i) {
			if ((values[i] != Chart.NoValue) && (x[i] != Chart.NoValue)) {
				xx[count] = x[i];
				yy[count] = values[i];
				++count;
			}
		}

		// All points are missing
		if (count == 0) {
			Arrays.fill(values, Chart.NoValue);
			return this;
		}
		// out gets one fitted value per packed point. The copy below repeats the same missing test
		// to send each value back to its own index.
		double[] out = new double[count];
		double[] error = new double[count];
		double[] robustWeights = new double[count];
		// f is clamped to 0..1 and the robust pass count to 0..50. With a delta of 0, only points
		// that share an x value skip fitting.
		lowessFit(xx, yy, count, MathUtils.clampDouble(0, f, 1),
			MathUtils.clampInt(0, it, 50), 0, out, error, robustWeights);

		// Copy out the output curve
		for (int i = count = 0; i < m; ++i)
			values[i] = ((values[i] != Chart.NoValue) && (x[i] != Chart.NoValue)) ?
				out[count++] : Chart.NoValue;

		// Clear trailing elements in the output curve
		Arrays.fill(values, m, values.length, Chart.NoValue);
		return this;
	}

	/**
	 * <p>Performs the LOWESS filtering on this array.</p>
	 *
	 * @param x an array presumed to be of the same length.
	 * @param f the fraction paramter. See ArrayMath.lowess(f, it) for a description
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess(double[] x, double f)
	{
		return lowess(x, f, 0);
	}

	/**
	 * <p>Performs the LOWESS filtering on this array.</p>
	 *
	 * @param x an array presumed to be of the same length.
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess(double[] x)
	{
		return lowess(x, 0.25, 0);
	}

	/**
	 * <p>Performs the LOWESS filtering on this array.</p>
	 *
	 * @param x an array presumed to be of the same length.
	 * @param f the fraction paramter. See ArrayMath.lowess(f, it) for a description
	 * @param it the number of iterations in the robustifying iterations.
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess2(double[] x, double f, int it)
	{
		return lowess(x, f, it);
	}

	/**
	 * <p>Performs the LOWESS filtering on this array.</p>
	 *
	 * @param x an array presumed to be of the same length.
	 * @param f the fraction paramter. See ArrayMath.lowess(f, it) for a description
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess2(double[] x, double f)
	{
		return lowess(x, f);
	}

	/**
	 * <p>Performs the LOWESS filtering on this array.</p>
	 *
	 * @param x an array presumed to be of the same length.
	 * @return This ArrayMath object.
	 */
	public ArrayMath lowess2(double[] x)
	{
		return lowess(x);
	}

	private static final double square(double v) { return v * v; }
	private static final double cube(double v) { return v * v * v; }
	/**
	 * Returns the locally weighted linear fit at xi from the window startOfWindow..endOfWindow,
	 * with xx ascending. w receives the weights from startOfWindow on. err, when not null, holds
	 * the per-point robust weights. Returns 1.7E308 when every weight is 0.
	 */
	private static double localFitAt(double[] xx, double[] yy, double[] err, int n, int startOfWindow,
		int endOfWindow, double xi, double[] w)
	{
		// Compute the most distant points that are relevant in the fitting
		double windowDist = Math.max(xi - xx[startOfWindow], xx[endOfWindow] - xi);
		// Points beyond 99.9% of the window distance get weight 0 and points within 0.1% get
		// weight 1, so the far end of the window gets weight 0. When windowDist is 0, every point
		// at xi gets weight 1.
		double maxRange = 0.999 * windowDist;
		double smallRange = 0.001 * windowDist;

		// Compute weights using the tricube smoothing kernel
		double sumWeight = 0;
		int j;
		// The scan runs past endOfWindow, so points to its right that are still within range of xi
		// also count. It stops at the first out-of-range point to the right. Out-of-range points
		// on the left just get weight 0.
		for (j = startOfWindow; j < n; ++j) {
			w[j] = 0;
			double dist = Math.abs(xx[j] - xi);
			if (dist <= maxRange) {
				// Tricube kernel (1 - (d/D)^3)^3. A point at half the window distance gets
				// 0.875^3, about 0.67.
				w[j] = (dist <= smallRange) ? 1 : cube(1 - cube(dist / windowDist));
				// Robust weights are applied before normalizing, so a point with robust weight 0
				// drops out of the fit.
				if (err != null) w[j] *= err[j];
				sumWeight += w[j];
			} else if (xx[j] > xi)
				break;
		}

		// If the weights are all 0, signal the caller with the missing value.
		if (sumWeight <= 0) return Chart.NoValue;

		// After this the weights sum to 1, so the result below is a weighted mean whenever no
		// slope is fitted.
		for (int k = startOfWindow; k < j; ++k)
			w[k] /= sumWeight;

		// Fill in weighted least squares formula
		if (windowDist > 0) {
			double avgX = 0;
			for (int k = startOfWindow; k < j; ++k)
				avgX += w[k] * xx[k];
			double varX = 0;
			for (int k = startOfWindow; k < j; ++k)
				varX += w[k] * square(xx[k] - avgX);
			// A slope is fitted only if the window's x spread exceeds 0.1% of the full x range.
			// Otherwise the weighted mean stands, which avoids dividing by a near-zero variance.
			if (Math.sqrt(varX) > 0.001 * (xx[n - 1] - xx[0])) {
				// Folding the slope into the weights makes the sum below equal the weighted
				// regression line at xi. With weights 1/3 on x = 0, 1, 2 and xi = 0: avgX = 1,
				// varX = 2/3, b = -1.5, and the weights become 5/6, 1/3 and -1/6.
				double b = (xi - avgX) / varX;
				for (int k = startOfWindow; k < j; ++k)
					w[k] *= (b * (xx[k] - avgX) + 1);
			}
		}

		// Return the predicted value of the local fitting
		double ret = 0;
		for (int k = startOfWindow; k < j; ++k)
			ret += w[k] * yy[k];
		return ret;
	}

	/**
	 * Fits c[k] at every point of xx, which must be in ascending order. w is scratch space for the
	 * weights, and err carries the robust weights between passes. Both need room for n values.
	 * delta lets points within that x distance of the last fit be interpolated instead of fitted.
	 */
	private static void lowessFit(double[] xx, double[] yy, int n, double f, int robustit,
							   double
							   delta, double[] c, double[] err, double[] w)
	{
		// A single point is its own fit. With no points, c is left untouched.
		if (n < 2) {
			if (n > 0)
				c[0] = yy[0];
			return;
		}

		// The window holds f * n points, at least 2 and at most n. The 1e-7 keeps a product that
		// should be whole but rounds just below it from losing a point. With n = 10, f = 0.25
		// gives 2 and f = 0.3 gives 3.
		int windowSize = Math.max(2, Math.min(n, (int)(f * n + 1e-7)));

		int startOfWindow = 0;
		// it robust passes follow the plain pass, so it + 1 fits are done in all.
		for (int robustPass = 0; robustPass <= robustit; ++robustPass)
		{
			// Filter each point
			startOfWindow = 0;
			// i is the last point fitted and nextIndex the next one to fit. The update backs
			// nextIndex off to the last point within delta of x[i], but never before i + 1. The
			// loop ends only once i reaches n - 1, so the last point always gets a value.
			for (int i = 0, nextIndex = 0; i < n - 1; nextIndex = Math.max(i + 1,
				nextIndex - 1)) {

				// Move the window right while that centers it better on the next point
				for (; startOfWindow + windowSize - 1 < n - 1; ++startOfWindow) {
					// The window only moves right, so nextIndex must keep increasing. It advances
					// while the point just past its right end is closer than its left end. With
					// size 3, x = 0..9 and next point 5, it stops at 4..6.
					double leftError = xx[nextIndex] - xx[startOfWindow];
					double rightError = xx[startOfWindow + windowSize] - xx[nextIndex];
					if (!(leftError > rightError))
						break;
				}
				// The first pass fits without robust weights. Later passes use the weights
				// computed at the end of the previous pass.
				c[nextIndex] = localFitAt(xx, yy, (robustPass > 0) ? err : null, n, startOfWindow,
					startOfWindow + windowSize - 1, xx[nextIndex], w);
				// localFitAt signals that all weights are 0 with exactly this value.
				if (c[nextIndex] == Chart.NoValue)
					// This can only happen if all pt weights are 0. We just use the
					// input value.
					c[nextIndex] = yy[nextIndex];

				// Fill in between values by linear interpolation
				if (i < nextIndex - 1) {
					// Points skipped because they lay within delta of the last fit get values on
					// the line between the two fits.
					double range = xx[nextIndex] - xx[i];
					for (int k = i + 1; k < nextIndex; ++k) {
						double t = (xx[k] - xx[i]) / range;
						c[k] = t * c[nextIndex] + (1 - t) * c[i];
					}
				}

				i = nextIndex;
				double large = xx[i] + delta;
				for (nextIndex = i + 1; nextIndex < n && !(xx[nextIndex] > large); ++
					nextIndex) {

					// Skip the local fitting on points with the same x value, copying
					// the fitted value instead. The remaining points within delta of
					// x[i] are filled in by linear interpolation.
					if (xx[nextIndex] == xx[i]) {
						// A point with the same x gets the same fit, and i advances so
						// interpolation starts after it.
						c[nextIndex] = c[i];
						i = nextIndex;
					}
				}
			}

			// Exit if we have already done the last robustifying pass
			if (robustPass >= robustit)
				break;

			// This is the robustifying weights
			for (int i = 0; i < n; ++i)
				err[i] = w[i] = Math.abs(yy[i] - c[i]);
			// w keeps the residuals in point order, because the partial sort reorders err. The
			// sort puts the smallest n/2 + 1 residuals in ascending order at the front, which
			// covers both middle positions.
			partialHeapSort(err, 0, n / 2 + 1, n);
			// This is six times the median residual. For n = 5 both indices are 2. For n = 4 they
			// are 1 and 2, whose sum is twice the median.
			double r = 3 * (err[n / 2] + err[n - n / 2 - 1]);
			double maxRange = 0.999 * r;
			double smallRange = 0.001 * r;
			// Bisquare weight (1 - (res/r)^2)^2. Residuals within 0.1% of r weigh 1 and those
			// beyond 99.9% weigh 0. If the median residual is 0, exact fits weigh 1 and every
			// other point weighs 0.
			for (int i = 0; i < n; ++i) {
				if (w[i] <= smallRange) err[i] = 1; else if (w[i] <= maxRange) err[i] =
					square(1 - square(w[i] / r)); else err[i] = 0;
			}
		}
	}

	/**
	 * Partially sorts the array so that the smallest values end up in ascending
	 * order from startInclusive up to (but not including) sortedEnd.
	 */
	private static void partialHeapSort(double[] arr, int startInclusive, int sortedEnd,
		int endExclusive)
	{
		// Builds a max heap over [startInclusive, sortedEnd).
		heapify(arr, startInclusive, sortedEnd);
		for (int i = sortedEnd; i < endExclusive; ++i) {
			// A later value smaller than the heap maximum replaces it, so the heap ends up holding
			// the smallest values of the whole range.
			if (arr[i] < arr[startInclusive]) {
				// Swap the smaller value into the heap in place of its maximum.
				double tmp = arr[i];
				arr[i] = arr[startInclusive];
				arr[startInclusive] = tmp;
				siftDown(arr, startInclusive, startInclusive, sortedEnd);
			}
		}
		// Sorts the heap ascending. Values from sortedEnd on are left in no particular order.
		heapSort(arr, startInclusive, sortedEnd);
	}

	/**
	 * Restores the max heap rooted at startOfRange by moving the value at currentIndex down.
	 * endExclusive is an absolute end index, not a count.
	 */
	private static void siftDown(double[] arr, int startOfRange, int currentIndex, int endExclusive)
	{
		// Positions in the max heap are relative to startOfRange; the value at
		// currentIndex is moved down to its place.
		int root = currentIndex - startOfRange;
		double rootValue = arr[currentIndex];
		// Child positions are relative to startOfRange.
		int heapSize = endExclusive - startOfRange;
		int leftChild = 2 * root + 1;

		// Sift down from node to children
		for (; leftChild < heapSize - 1; leftChild = 2 * leftChild + 1) {
			// Both children exist here. The hole follows the larger child all the way down without
			// comparing against the saved value, which is then moved back up. On ties the right
			// child is taken.
			int rightChild = leftChild + 1;
			if (!(arr[startOfRange + rightChild] < arr[startOfRange + leftChild]))
				leftChild = rightChild;

			arr[startOfRange + root] = arr[startOfRange + leftChild];
			root = leftChild;
		}

		// The last node might have only a left child
		if (leftChild == heapSize - 1) {
			// This handles a last parent with only a left child, at position heapSize - 1.
			arr[startOfRange + root] = arr[startOfRange + leftChild];
			root = leftChild;
		}

		// Move the value back up past smaller parents
		int parent = (root - 1) / 2;
		// The value rises no higher than where it started, so only the subtree under currentIndex
		// changes.
		int minRoot = currentIndex - startOfRange;
		while ((root != minRoot) && (arr[startOfRange + parent] < rootValue)) {
			arr[startOfRange + root] = arr[startOfRange + parent];

			root = parent;
			parent = (parent - 1) / 2;
		}

		arr[startOfRange + root] = rootValue;
	}

	private static void heapify(double[] arr, int startInclusive, int endExclusive)
	{
		if (endExclusive - startInclusive < 2)
			return;
		// Starts at the last node that has a child. With 6 elements that is position 2, whose
		// child is 5. The loop runs down to 0 inclusive.
		for (int i = (endExclusive - startInclusive - 2) / 2; ; --i) {
			siftDown(arr, startInclusive, startInclusive + i, endExclusive);
			if (i == 0)
				break;
		}
	}

	private static void heapSort(double[] arr, int startInclusive, int endExclusive)
	{
		int size = endExclusive - startInclusive;
		// Each round swaps the maximum to the end of the shrinking heap, leaving the range
		// ascending.
		while (size > 1) {
			--size;

			double tmp = arr[startInclusive + size];
			arr[startInclusive + size] = arr[startInclusive];
			arr[startInclusive] = tmp;

			siftDown(arr, startInclusive, startInclusive, startInclusive + size);
		}
	}


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values greater than 0 are kept, the rest will be replaced with
 * the given value.</p>
 *
 * @param v Another array presumed to be of the same length. If null or empty,
 * this array itself is used.
 * @param f The value to replace elements that do not satisfy the condition.
 * @return This ArrayMath object.
 */
    public ArrayMath selectGTZ(double[] v, double f)
    {
        // Without a condition array, the data is its own condition, and each element is tested
        // against its own old value.
        if ((v == null) || (v.length == 0)) v = values;
        class opSelectGTZ extends SelectFunc
        {
            opSelectGTZ(double f) { super(f); }
            final boolean matches(double y) { return (y > 0) ? true : false; }
        }
		return applyBinary(v, new opSelectGTZ(f));
    }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values greater than 0 are kept, the rest will be set to 0.</p>
 *
 * @param v Another array presumed to be of the same length.
 * @return This ArrayMath object.
 */
    public ArrayMath selectGTZ(double[] v) { return selectGTZ(v, 0); }


/**
 * <p>Perform arithmetic selection on this array. Only data elements greater
 * than 0 are kept, the rest will be set to 0.</p>
 *
 * <p>In this overloaded version of the method this array itself is used as
 * the condition array.</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectGTZ() { return selectGTZ(null, 0); }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values greater than or equals to 0 are kept, the rest will be
 * replaced with the given value.</p>
 *
 * @param v Another array presumed to be of the same length. If null or empty,
 * this array itself is used.
 * @param f The value to replace elements that do not satisfy the condition.
 * @return This ArrayMath object.
 */
    public ArrayMath selectGEZ(double[] v, double f)
    {
        if ((v == null) || (v.length == 0)) v = values;
        class opSelectGEZ extends SelectFunc
        {
            opSelectGEZ(double f) { super(f); }
            final boolean matches(double y) { return (y >= 0) ? true : false; }
        }
		return applyBinary(v, new opSelectGEZ(f));
    }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values greater than or equals to 0 are kept, the rest will be
 * set to 0.</p>
 *
 * @param v Another array presumed to be of the same length.
 * @return This ArrayMath object.
 */
    public ArrayMath selectGEZ(double[] v) { return selectGEZ(v, 0); }


/**
 * <p>Perform arithmetic selection on this array. Only data elements greater
 * than or equals to 0 are kept, the rest will be set to 0.</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectGEZ() { return selectGEZ(null, 0); }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values less than 0 are kept, the rest will be replaced with the
 * given value.</p>
 *
 * @param v Another array presumed to be of the same length. If null or empty,
 * this array itself is used.
 * @param f The value to replace elements that do not satisfy the condition.
 * @return This ArrayMath object.
 */
    public ArrayMath selectLTZ(double[] v, double f)
    {
        if ((v == null) || (v.length == 0)) v = values;
        class opSelectLTZ extends SelectFunc
        {
            opSelectLTZ(double f) { super(f); }
            final boolean matches(double y) { return (y < 0) ? true : false; }
        }
		return applyBinary(v, new opSelectLTZ(f));
    }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values less than 0 are kept, the rest will be set to 0.</p>
 *
 * @param v Another array presumed to be of the same length.
 * @return This ArrayMath object.
 */
    public ArrayMath selectLTZ(double[] v) { return selectLTZ(v, 0); }


/**
 * <p>Perform arithmetic selection on this array. Only data elements less
 * than 0 are kept, the rest will be set to 0.</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectLTZ() { return selectLTZ(null, 0); }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values less than or equals to 0 are kept, the rest will be
 * replaced with the given value.</p>
 *
 * @param v Another array presumed to be of the same length. If null or empty,
 * this array itself is used.
 * @param f The value to replace elements that do not satisfy the condition.
 * @return This ArrayMath object.
 */
    public ArrayMath selectLEZ(double[] v, double f)
    {
        if ((v == null) || (v.length == 0)) v = values;
        class opSelectLEZ extends SelectFunc
        {
            opSelectLEZ(double f) { super(f); }
            final boolean matches(double y) { return (y <= 0) ? true : false; }
        }
		return applyBinary(v, new opSelectLEZ(f));
    }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values less than or equals to 0 are kept, the rest will be
 * set to 0.</p>
 *
 * @param v Another array presumed to be of the same length.
 * @return This ArrayMath object.
 */
    public ArrayMath selectLEZ(double[] v) { return selectLEZ(v, 0); }


/**
 * <p>Perform arithmetic selection on this array. Only data elements less
 * than or equals to 0 are kept, the rest will be set to 0.</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectLEZ() { return selectLEZ(null, 0); }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values equals to 0 are kept, the rest will be replaced with the
 * given value.</p>
 *
 * @param v Another array presumed to be of the same length. If null or empty,
 * this array itself is used.
 * @param f The value to replace elements that do not satisfy the condition.
 * @return This ArrayMath object.
 */
    public ArrayMath selectEQZ(double[] v, double f)
    {
        if ((v == null) || (v.length == 0)) v = values;
        class opSelectEQZ extends SelectFunc
        {
            opSelectEQZ(double f) { super(f); }
            final boolean matches(double y) { return (y == 0) ? true : false; }
        }
		return applyBinary(v, new opSelectEQZ(f));
    }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values equals to 0 are kept, the rest will be set to 0.</p>
 *
 * @param v Another array presumed to be of the same length.
 * @return This ArrayMath object.
 */
    public ArrayMath selectEQZ(double[] v) { return selectEQZ(v, 0); }


/**
 * <p>Perform arithmetic selection on this array. Only data elements equals
 * to 0 are kept, the rest will be set to 0.</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectEQZ() { return selectEQZ(null, 0); }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values not equals to 0 are kept, the rest will be replaced with
 * the given value.</p>
 *
 * @param v Another array presumed to be of the same length. If null or empty,
 * this array itself is used.
 * @param f The value to replace elements that do not satisfy the condition.
 * @return This ArrayMath object.
 */
    public ArrayMath selectNEZ(double[] v, double f)
    {
        if ((v == null) || (v.length == 0)) v = values;
        class opSelectNEZ extends SelectFunc
        {
            opSelectNEZ(double f) { super(f); }
            final boolean matches(double y) { return (y != 0) ? true : false; }
        }
		return applyBinary(v, new opSelectNEZ(f));
    }


/**
 * <p>Perform arithmetic selection on this array. This selection operates in
 * conjunction with another array of values. Only data elements with another
 * array of values not equals to 0 are kept, the rest will be set to 0.</p>
 *
 * @param v Another array presumed to be of the same length.
 * @return This ArrayMath object.
 */
    public ArrayMath selectNEZ(double[] v) { return selectNEZ(v, 0); }


/**
 * <p>Perform arithmetic selection on this array. Only data elements not
 * equals to 0 are kept, the rest will be set to 0.</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectNEZ() { return selectNEZ(null, 0); }


/**
 * <p>Select only the first time stamp in each hour. The data should be an
 * array of chart times in ascending order.</p>
 *
 * <p>Time stamps in the same hour as the preceding time stamp are set to
 * missing (1.7E308). If step is greater than 1, only the start of every
 * step-th hour is kept and the other starts are set to -1.7E308.</p>
 *
 * @param step The number of hours between the kept start points.
 * @param offset The first time stamp counts as the start of an hour only if
 * the hour began within about this number of seconds before it.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfHour(int step, double offset)
    {
        class opSelectStartOfHour extends DateId
        {
            final long bucket(long t) { return t / 3600; }
        }

		return selectPeriodStart(step, offset, new opSelectStartOfHour());
    }

/**
 * <p>Same as selectStartOfHour(step, 300).</p>
 *
 * @param step The number of hours between the kept start points.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfHour(int step)
    {
        return selectStartOfHour(step, 300);
    }

/**
 * <p>Same as selectStartOfHour(1, 300).</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfHour()
    {
        return selectStartOfHour( 1, 300);
    }


/**
 * <p>Select only the first time stamp in each day. The data should be an
 * array of chart times in ascending order.</p>
 *
 * <p>Time stamps in the same day as the preceding time stamp are set to
 * missing (1.7E308). If step is greater than 1, only the start of every
 * step-th day is kept and the other starts are set to -1.7E308.</p>
 *
 * @param step The number of days between the kept start points.
 * @param offset The first time stamp counts as the start of a day only if
 * the day began within about this number of seconds before it.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfDay(int step, double offset)
    {
        class opSelectStartOfDay extends DateId
        {
            final long bucket(long t) { return t / 86400; }
        }

		return selectPeriodStart(step, offset, new opSelectStartOfDay());
    }

/**
 * <p>Same as selectStartOfDay(step, 10800).</p>
 *
 * @param step The number of days between the kept start points.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfDay(int step)
    {
        return selectStartOfDay(step, 10800);
    }

/**
 * <p>Same as selectStartOfDay(1, 10800).</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfDay()
    {
        return selectStartOfDay( 1, 10800);
    }


/**
 * <p>Select only the first time stamp in each week. The data should be an
 * array of chart times in ascending order.</p>
 *
 * <p>Time stamps in the same week as the preceding time stamp are set to
 * missing (1.7E308). If step is greater than 1, only the start of every
 * step-th week is kept and the other starts are set to -1.7E308.</p>
 *
 * @param step The number of weeks between the kept start points.
 * @param offset The first time stamp counts as the start of a week only if
 * the week began within about this number of seconds before it.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfWeek(int step, double offset)
    {
        class opSelectStartOfWeek extends DateId
        {
            /**
             * Shifting the day count by 1 before grouping into sevens moves the week boundary one
             * day away from multiples of 7 days.
             */
            final long bucket(long t) { return (t / 86400 + 1) / 7; }
        }

		return selectPeriodStart(step, offset, new opSelectStartOfWeek());
    }

/**
 * <p>Same as selectStartOfWeek(step, 172800).</p>
 *
 * @param step The number of weeks between the kept start points.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfWeek(int step)
    {
        return selectStartOfWeek(step, 172800);
    }

/**
 * <p>Same as selectStartOfWeek(1, 172800).</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfWeek()
    {
        return selectStartOfWeek(1, 172800);
    }


/**
 * <p>Select only the first time stamp in each month. The data should be an
 * array of chart times in ascending order.</p>
 *
 * <p>Time stamps in the same month as the preceding time stamp are set to
 * missing (1.7E308). If step is greater than 1, only the start of every
 * step-th month is kept and the other starts are set to -1.7E308.</p>
 *
 * @param step The number of months between the kept start points.
 * @param offset The first time stamp counts as the start of a month only if
 * the month began within about this number of seconds before it.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfMonth(int step, double offset)
    {
        class opSelectStartOfMonth extends DateId
        {
            final long bucket(long t)
            {
                DateTime d = new DateTime(t);
                return d.getYear() * 12 + d.getMonth();
            }
        }

		return selectPeriodStart(step, offset, new opSelectStartOfMonth());
    }

/**
 * <p>Same as selectStartOfMonth(step, 432000).</p>
 *
 * @param step The number of months between the kept start points.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfMonth(int step)
    {
        return selectStartOfMonth(step, 432000);
    }

/**
 * <p>Same as selectStartOfMonth(1, 432000).</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfMonth()
    {
        return selectStartOfMonth(1, 432000);
    }


/**
 * <p>Select only the first time stamp in each year. The data should be an
 * array of chart times in ascending order.</p>
 *
 * <p>Time stamps in the same year as the preceding time stamp are set to
 * missing (1.7E308). If step is greater than 1, only the start of every
 * step-th year is kept and the other starts are set to -1.7E308.</p>
 *
 * @param step The number of years between the kept start points.
 * @param offset The first time stamp counts as the start of a year only if
 * the year began within about this number of seconds before it.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfYear(int step, double offset)
    {
        class opSelectStartOfYear extends DateId
        {
            final long bucket(long t) { return new DateTime(t).getYear(); }
        }

		return selectPeriodStart(step, offset, new opSelectStartOfYear());
    }

/**
 * <p>Same as selectStartOfYear(step, 5184000).</p>
 *
 * @param step The number of years between the kept start points.
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfYear(int step)
    {
        return selectStartOfYear(step, 5184000);
    }

/**
 * <p>Same as selectStartOfYear(1, 5184000).</p>
 *
 * @return This ArrayMath object.
 */
    public ArrayMath selectStartOfYear()
    {
        return selectStartOfYear(1, 5184000);
    }


/**
 * <p>Remove a number of elements from the beginning of the array.</p>
 *
 * <p>Another overloaded form also allows the user to set the final length of
 * the trimmed array.</p>
 *
 * @param start The number of elements to remove from the beginning of the
 * array.
 * @param len The desired length of the trimmed array. By specifying this
 * parameter, trailing elements will be removed so that the final length
 * of the array will equals to this value. A negative value keeps all
 * remaining elements.
 * @return This ArrayMath object.
 */
	public ArrayMath trim(int start, int len)
	{
		// A start of 0 or less counts as 0. A negative len then keeps the array as is; otherwise
		// len is clamped to the array length.
		if (start <= 0) {
			if (len < 0) return this;
			double[] result = new double[MathUtils.clampInt(0, len, values.length)];
			System.arraycopy(this.values, 0, result, 0, result.length);
			values = result;
		} else if (start >= values.length)
			values = new double[0];
		else {
			// A negative len keeps everything after start, and len is clamped to what remains.
			// With 10 elements, trim(3, 20) keeps elements 3 to 9.
			double[] result = new double[MathUtils.clampInt(0, (len < 0) ? (values.length - start)
					: len, values.length - start)];
			System.arraycopy(this.values, start, result, 0, result.length);
			values = result;
		}
		return this;
	}


/**
 * <p>Remove a number of elements from the beginning of the array.</p>
 *
 * <p>Another overloaded form also allows the user to set the final length of
 * the trimmed array.</p>
 *
 * @param start The number of elements to remove from the beginning of the
 * array.
 * @return This ArrayMath object.
 */
	public ArrayMath trim(int start) { return trim(start, -1); }


/**
 * <p>Same as trim(0, -1), which leaves the array unchanged.</p>
 *
 * @return This ArrayMath object.
 */
	public ArrayMath trim() { return trim(0, -1); }


/**
 * <p>Insert an array of values into the data as additional data elements.</p>
 *
 * <p>The values will be inserted so that it starts at the specified position in
 * the data array.</p>
 *
 * @param v An array of data to be inserted into the input data.
 * @param position The position of of the data array that the inserted values
 * should start at. If negative or beyond the end, it starts at the end of the
 * array.
 * @return This ArrayMath object.
 */
	public ArrayMath insert(double[] v, int position)
	{
		if ((v != null) && (v.length > 0)) {
			double[] result = new double[values.length + v.length];
			// Out-of-range positions append. With elements e0..e3 and v0, v1 inserted at position
			// 1, the result is e0, v0, v1, e1, e2, e3.
			if ((position < 0) || (position > values.length)) position = values.length;
			System.arraycopy(this.values, 0, result, 0, position);
			System.arraycopy(v, 0, result, position, v.length);
			System.arraycopy(this.values, position, result, position + v.length, this.values.length - position);
			this.values = result;
		}
		return this;
    }


/**
 * <p>Insert an array of values into the data as additional data elements.
 * The values will be inserted at the end of the data.</p>
 *
 * @param v An array of data to be inserted into the input data.
 * @return This ArrayMath object.
 */
	public ArrayMath insert(double[] v) { return insert(v, -1); }


/**
 * <p>Insert a value into the data as additional data elements.</p>
 *
 * @param v The value to be inserted.
 * @param len The number of times the value is inserted.
 * @param position The position of of the data array that the inserted values
 * should start at. If negative or beyond the end, it starts at the end of the
 * array.
 * @return This ArrayMath object.
 */
	public ArrayMath insert(double v, int len, int position)
	{
		if (len > 0) {
			double[] result = new double[values.length + len];
			if ((position < 0) || (position > values.length)) position = values.length;
			System.arraycopy(values, 0, result, 0, position);
			Arrays.fill(result, position, position + len, v);
			System.arraycopy(values, position, result, position + len, values.length - position);
			values = result;
		}
		return this;
    }


/**
 * <p>Insert a value at the end of the data as additional data elements.</p>
 *
 * @param v The value to be inserted.
 * @param len The number of times the value is inserted.
 * @return This ArrayMath object.
 */
	public ArrayMath insert(double v, int len) { return insert(v, len, -1); }


/**
 * <p>Alias for ArrayMath.insert(double, int, int).</p>
 *
 * @param v The value to be inserted.
 * @param len The number of times the value is inserted.
 * @param position The position of of the data array that the inserted values
 * should start at. If negative or beyond the end, it starts at the end of the
 * array.
 * @return This ArrayMath object.
 */
	public ArrayMath insert2(double v, int len, int position) { return insert(v, len, position); }


/**
 * <p>Alias for ArrayMath.insert(double, int).</p>
 *
 * @param v The value to be inserted.
 * @param len The number of times the value is inserted.
 * @return This ArrayMath object.
 */
	public ArrayMath insert2(double v, int len) { return insert(v, len); }


/**
 * <p>Replace a constant with another constant in the data array.</p>
 *
 * @param from The constant to be replaced.
 * @param to The replacement constant for the 'from' constant.
 * @return This ArrayMath object.
 */
	public ArrayMath replace(double from, double to)
	{
		for (int i = 0; i < values.length; ++i)
			if (values[i] == from)
				values[i] = to;
		return this;
    }


/**
 * <p>Apply a binary operation element by element with another array.</p>
 *
 * @param x Another array presumed to be of the same length.
 * @param f The binary function to be applied on the elements of the array.
 * @return This ArrayMath object.
 */
	 private ArrayMath applyBinary(double[] x, BinaryFunc f)
	 {
		 // A null x leaves the data unchanged.
		 if (x == null) return this;
		 // Only the common prefix changes. Elements past the end of x keep their values.
		 int size = Math.min(values.length, x.length);

		 for (int i = 0; i < size; ++i)
			values[i] = ((values[i] == Chart.NoValue) || (x[i] == Chart.NoValue)) ?
				Chart.NoValue : f.apply(values[i], x[i]);

		 return this;
	 }

/**
 * <p>Apply a binary operation with a scalar operand to each element of
 * this array.</p>
 *
 * @param a The scalar operand.
 * @param f The binary function to be applied on the elements of the array.
 * @return This ArrayMath object.
 */
	 private ArrayMath applyBinaryScalar(double a, BinaryFunc f)
	 {
		 // A missing scalar makes every element missing.
		 for (int i = 0; i < values.length; ++i)
			 values[i] = ((values[i] == Chart.NoValue) || (a == Chart.NoValue)) ? Chart.NoValue :
				 f.apply(values[i], a);
		 return this;
	 }

	// Applies the operator over a moving window of the last n non-missing values.
	private  ArrayMath applyMoving(int n , MovingOperator oper) throws CloneNotSupportedException
	{
		// A window of 1 or less changes nothing, so shift(0) and delta(0) leave the data as is.
		if (n <= 1) return this;
		double[] buffer = new double[n];
		int dataCount = 0;
		for (int i = 0; i < values.length; ++i) {
			if (values[i] != Chart.NoValue) {
				oper.accept(values[i]);
				// dataCount counts only non-missing values. Missing elements are skipped without
				// moving the window and stay missing.
				buffer[dataCount % n] = values[i];
				// The first n - 1 non-missing values have no full window and become the missing
				// value 1.7E308. After the increment, dataCount % n is the slot of the oldest
				// value.
				if (++dataCount >= n)
					values[i] = oper.compute(buffer, dataCount % n);
				else
					values[i] = Chart.NoValue;
			}
		}
		return this;
	}

	// Marks repeated periods as missing and skipped period starts as -1.7E308.
	private ArrayMath selectPeriodStart(int step, double offset, DateId id)
	{
		long id0 = -1;
		// Starting the counter at step lets the first period start through.
		int step2 = step;
		for (int i = 0; i < values.length; ++i) {
			// Values already missing or marked as skipped are passed over and do not update the
			// previous period.
			if ((values[i] != Chart.NoValue) && (values[i] != -Chart.NoValue)) {
				long id1 = id.bucket(Math.round(values[i]));
				// The first time stamp is compared with the period containing t - offset - 1. For
				// days with offset 10800, a stamp 1 hour into a day is kept as a start, while one
				// 5 hours in falls in the same day and becomes missing.
				if (id0 == -1)
					id0 = id.bucket(Math.round(values[i] - offset) - 1);

				if (id0 == id1)
					values[i] = Chart.NoValue;
				else if (++step2 >= step) {
					// Every step-th start is kept. With step 2 the starts alternate: kept,
					// -1.7E308, kept. A step of 1 or less keeps all starts.
					step2 = 0;
				} else
					values[i] = -Chart.NoValue;

				// The previous period advances even for starts marked as skipped.
				id0 = id1;
			}
		}
		return this;
	}

    //
    // Result getters
    //

/**
 * <p>Get the result of all the operations in an array of numbers.</p>
 *
 * @return An array. Elements with missing value are set to 1.7E308.
 */
	public double[] result()
	{
		// The internal array is returned without copying. In-place operations made afterwards
		// change it too, while trim and insert replace it with a new array.
		return values;
    }


/**
 * <p>Get the maximum value from this array.</p>
 *
 * <p>If the data array contains no data point or is all missing values, the
 * result will be -1.7E308. Elements with missing value 1.7E308 are
 * ignored.</p>
 *
 * @return The maximum value of the array.
 */
	public double max()
	{
		double ret = -1.7E308;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				ret = Math.max(ret, values[i]);
		return ret;
	}


/**
 * <p>Get the minimum value from this array.</p>
 *
 * <p>If the data array contains no data point or is all missing values, the
 * result will be 1.7E308. Elements with missing value 1.7E308 are
 * ignored.</p>
 *
 * @return The minimum value of the array.
 */
	public double min()
	{
		double ret = 1.7E308;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				ret = Math.min(ret, values[i]);
		return ret;
	}


/**
 * <p>Get the average value from this array.</p>
 *
 * <p>If the data array contains no data point or is all missing values, the
 * result will be 0. Elements with missing value 1.7E308 are ignored.</p>
 *
 * @return The average value of the array.
 */
	public double avg()
	{
		double ret = 0;
		int n = 0;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue) {
				ret += values[i];
				n = n + 1;
			}
		// With no non-missing values, the average is 0 rather than a division by zero.
		return (n == 0) ? 0 : (ret / n);
	}


/**
 * <p>Get the sum of all values in the array.</p>
 *
 * <p>If the data array contains no data point or is all missing values, the
 * result will be 0. Elements with missing value 1.7E308 are ignored.</p>
 *
 * @return The sum of all values in the array.
 */
	public double sum()
	{
		double ret = 0;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				ret += values[i];
		return ret;
	}


/**
 * <p>Get the median value from this array. The median is the value in the
 * middle if the array is sorted. If the array contains an even number of
 * elements, then this is the average of 2 values in the middle.</p>
 *
 * <p>See ArrayMath.percentile for the handling of empty arrays and missing
 * values.</p>
 *
 * @return The median value of the array.
 */
	public double med()
	{
		return percentile(50);
    }


/**
 * <p>Get an interpolated percentile value from this array.</p>
 *
 * <p>The non-missing values are sorted, and the value at position
 * (count - 1) * p / 100 is returned. If that position is not an integer, the
 * result is linearly interpolated between the two nearest values. p is
 * clamped to the range 0 to 100.</p>
 *
 * <p>Elements with missing value 1.7E308 are ignored. An empty array gives 0,
 * and an array of one element gives that element. If an array of more
 * elements has no non-missing data point, the result will be 0.</p>
 *
 * @param p A number between 0 to 100 indicating which percentile position to
 * return.
 * @return The percentile value of the array.
 */
	public double percentile(double p)
	{
		if (values.length == 0) return 0;
		// A single element is returned as is, even when it is missing.
		if (values.length == 1) return values[0];
		// Non-missing values are copied out because percentileOf reorders its array.
		double[] tmp = new double[values.length];
		int count = 0;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				tmp[count++] = values[i];
		return percentileOf(tmp, count, p);
	}

/**
 * <p>Get the position (ie. index) of the maximum value.</p>
 *
 * <p>If the data array contains no data point or is all missing values, the
 * result will be -1. Elements with missing value 1.7E308 are ignored.</p>
 *
 * @return The position of the maximum value.
 */
	public int maxIndex()
	{
		// On ties the first index wins, because the comparison is strict.
		int ret = -1;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				if ((ret < 0) || (values[ret] < values[i]))
					ret = i;
		return ret;
    }


/**
 * <p>Get the position (ie. index) of the minimum value.</p>
 *
 * <p>If the data array contains no data point or is all missing values, the
 * result will be -1. Elements with missing value 1.7E308 are ignored.</p>
 *
 * @return The position of the minimum value.
 */
	public int minIndex()
	{
		int ret = -1;
		for (int i = 0; i < values.length; ++i)
			if (values[i] != Chart.NoValue)
				if ((ret < 0) || (values[ret] > values[i]))
					ret = i;
		return ret;
    }

	private static final double percentileOf(double[] tmp, int length, double p)
	{
		if (length == 0) return 0;
		if (length == 1) return tmp[0];
		// The position is (length - 1) * p / 100. With 5 values and p = 30 it is 1.2, giving 0.8 *
		// s[1] + 0.2 * s[2] of the sorted values s.
		double fIndex = (length - 1) * MathUtils.clampDouble(0, p, 100) / 100.0;
		int iPart = (int)Math.floor(fIndex);
		// After quickSelect, position iPart holds the value it would have in a fully sorted array.
		quickSelect(tmp, 0, iPart, length);
		double interp = tmp[iPart];
		if (fIndex == iPart) return tmp[iPart];
		// The second selection may move the value at iPart, which is why it was saved in interp
		// first.
		quickSelect(tmp, 0, iPart + 1, length);
		return interp * (1 - fIndex + iPart) + tmp[iPart + 1] * (fIndex - iPart);
	}

	private static final void quickSelect(double[] values, int start, int mid, int end)
	{
		// Narrow the range around position mid, then sort what is left
		while (end - start > 3) {
			// Keeps position mid inside [start, end). Values before m are no larger than values
			// from m on.
			int m = partition(values, start, end);
			if (m <= mid)
				start = m;
			else
				end = m;
		}
		// At most 3 values remain around mid, and sorting them puts each at its sorted position.
		Arrays.sort(values, start, end);
	}

	// Partitions a[lo..hi) around the median of its first, middle and last
	// values and returns the split position
	private static final int partition(double[] a, int lo, int hi)
	{
		int splitPoint;
		int index;
		int i;
		{
			// Median of three pivot
			double a0 = a[lo];
			double a1 = a[hi - 1];
			double a2 = a[lo + (hi - lo) / 2];
			if (a2 < a0) {
				if (a0 < a1)
					splitPoint = ((lo < hi - 1) ? lo : (hi - 1));
				else if (a2 < a1)
					splitPoint = hi - 1;
				else
					splitPoint = (lo + (hi - lo) / 2);
			} else {
				if (a1 < a0)
					splitPoint = ((lo < hi - 1) ? lo : (hi - 1));
				else if (a1 < a2)
					splitPoint = hi - 1;
				else
					splitPoint = (lo + (hi - lo) / 2);
			}
		}
		double pivot = a[splitPoint];
		i = lo - 1;
		for (;;) {
			// Each scan stops at the pivot value or at a value swapped in an earlier round, so
			// neither needs a bound check.
			do ++i;
			while (a[i] < pivot);
			do --hi;
			while (pivot < a[hi]);
			if (i < hi) {
				double tmp = a[i];
				a[i] = a[hi];
				a[hi] = tmp;
			} else
				break;
		}
		// Values before i are no larger than the pivot, and values from i on are no smaller.
		index = i;
		return index;
	}

	static double computePercentile(double[] values, int length, double p)
	{
		return percentileOf(values, length, p);
	}

}
