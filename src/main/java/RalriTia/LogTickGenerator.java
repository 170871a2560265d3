package RalriTia;

//
// <summary>
// The logarithmic axis uses a different tick generation logic - it uses 1, 2, 5 tick increments.
// </summary>
//
final class LogTickGenerator extends TickGenerator
{
	/**
	 * These are the fractional log10 positions of 2 and 5 within a decade, about 0.301 and 0.699.
	 */
	static final double LOG2_SCALE = Math.log(2.0) * DateUtil.INV_LOG10;
	static final double LOG5_SCALE = Math.log(5.0) * DateUtil.INV_LOG10;

	final double nextTick(double currentValue, double tickIncrement)
	{
		// A tickIncrement of exactly 1.6E308 selects 1, 2, 5 stepping. Any other value steps
		// linearly.
		if (tickIncrement == 1.6E308)
		{
			// For log scale, use 1, 2, 5 as the tick intervals
			double logValue = currentValue - Math.floor(currentValue);
			// The 10E-5 tolerance stops a value already sitting on 2 or 5 from returning that same
			// tick.
			if (logValue < LOG2_SCALE - 10E-5)
				return Math.floor(currentValue) + LOG2_SCALE;
			else if (logValue < LOG5_SCALE - 10E-5)
				return Math.floor(currentValue) + LOG5_SCALE;
			else
				return Math.ceil(currentValue);
		}
		else
		{
			return currentValue + tickIncrement;
		}
	}

	final double alignStart(double startValue, double anchor, double tickIncrement)
	{
		// Returns the largest grid point at or below startValue on the grid anchored at
		// anchor. Example: start 7, anchor 10, step 5 gives 5.
		if (tickIncrement != 1.6E308)
			return anchor - Math.ceil((anchor - startValue) / tickIncrement) * tickIncrement;
		else
			return Math.floor(startValue);
	}
}
