package RalriTia;

// Tick generator that advances ticks using DateUtil.addSeconds.
final class DateTickGenerator extends TickGenerator
{
	/**
	 * The interval is a number of seconds passed to DateUtil.addSeconds.
	 */
	final double nextTick(double cur, double interval)
	{
		return DateUtil.addSeconds(cur, interval);
	}

	/**
	 * The start is returned unchanged; ticks are not snapped to interval boundaries.
	 */
	final double alignStart(double cur, double first, double interval)
	{
		return cur;
	}
}
