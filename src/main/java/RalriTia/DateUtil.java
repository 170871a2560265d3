package RalriTia;

final class DateUtil
{
	//
	// Offsets of less than 30 days are simply added. Larger offsets are split into years of 12
	// months, months of 30 days, days, hours, minutes and seconds, which are then added to (or
	// subtracted from) the calendar fields of the date/time.
	//

	static final double INV_LOG10 = 1 / Math.log(10);

	static double addSeconds(double d, double seconds)
	{
		// If the seconds to add is less than 30 days, we can simply add it.
		if ((seconds < 86400 * 30) && (seconds > -86400 * 30))
			return d + seconds;

		// The sign is kept apart so every field count is non-negative. For example, 40 days =
		// 3456000 s gives 1 month of 30 days plus 10 days.
		long total = Math.round(seconds);
		boolean isPositive = total >= 0;
		if (!isPositive)
			total = -total;

		// Get nearest second, minute, hour, day, month and year
		int s = (int)(total % 60);
		int m = (int)((total /= 60) % 60);
		int h = (int)((total /= 60) % 24);
		int dd = (int)((total /= 24) % 30);
		int mm = (int)((total /= 30) % 12);
		int yy = (int)(total / 12);

		// Add the number of units to the calendar fields using the DateTime class
		DateTime result = new DateTime(Math.round(d));
		if (isPositive)
			result.addFields(yy, mm, dd, h, m, s);
		else
			result.subtractFields(yy, mm, dd, h, m, s);
		return result.toEpochSeconds();
	}
}
