/*
 * Converts between proleptic Gregorian calendar fields and seconds since 0001-01-01 00:00:00,
 * using daysBeforeYear and daysBeforeMonth in both directions. addFields and subtractFields shift
 * the fields in place, carrying or borrowing between units.
 */
package RalriTia;

final class DateTime
{
	/**
	 * Not range-checked; a month outside 1..12 makes the table lookups throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private int year;
	private int month;
	private int day;
	private int hour;
	private int minute;
	private int second;

	private static boolean isLeapYear(int year)
	{
		return (year % 400 == 0) || ((year % 4 == 0) && (year % 100 != 0));
	}

	private static int daysInMonth(int year, int month)
	{
		final int[] monthLength = new int[] {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
		int result = monthLength[month - 1];
		return (month == 2) && isLeapYear(year) ? result + 1 : result;
	}

	private static int daysBeforeYear(int year)
	{
		// Days in all years before year: year 2001 gives 730000+500-20+5 = 730485.
		int realY = year - 1;
		return 365 * realY + realY / 4 - realY / 100 + realY / 400;
	}

	private static int daysBeforeMonth(int year, int month)
	{
		final int[] daysBeforeMonth = new int[] {0, 31, 59, 90, 120, 151, 181, 212, 243,
			273, 304, 334};
		int result = daysBeforeMonth[month - 1];
		return (month > 2) && isLeapYear(year) ? result + 1 : result;
	}

	DateTime(int year, int month, int day, int hour, int minute, int second)
	{
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	DateTime(int year, int month, int day)
	{
		this(year, month, day, 0, 0, 0);
	}

	DateTime(long seconds)
	{
		second = (int)(seconds % 60);
		minute = (int)((seconds /= 60) % 60);
		hour = (int)((seconds /= 60) % 24);

		long dayCount = (seconds /= 24);
		// Estimates the year, then corrects forward at most once: dayCount 365 gives year 1, which
		// has only 365 days, so year 2, offset 0.
		year = (int)(dayCount / 365.2425);
		year++;
		dayCount -= daysBeforeYear(year);
		if (isLeapYear(year))
		{
			if (dayCount >= 366)
			{
				year++;
				dayCount -= 366;
			}
		}
		else if (dayCount >= 365)
		{
			year++;
			dayCount -= 365;
		}

		month = 1;
		// Stops at the last month starting at or before dayCount.
		while ((month < 12) && (dayCount >= daysBeforeMonth(year, month + 1)))
			month++;

		day = 1 + (int)(dayCount - daysBeforeMonth(year, month));
	}

	final int getYear()
	{
		return year;
	}

	final int getMonth()
	{
		return month;
	}

	final int getDay()
	{
		return day;
	}

	final int getWeekday()
	{
		// Day 0 gives 1; each later day adds 1 modulo 7.
		return (int)((toEpochSeconds() / 86400 + 1) % 7);
	}

	final int getHour()
	{
		return hour;
	}

	final int getMinute()
	{
		return minute;
	}

	final int getSecond()
	{
		return second;
	}

	final long toEpochSeconds()
	{
		long result = (long)daysBeforeYear(year) + daysBeforeMonth(year, month) + day - 1;
		return ((result * 24 + hour) * 60 + minute) * 60 + second;
	}

	 
	final void addFields(int addYear, int addMonth, int addDay, int addHour,
		int addMinute, int addSecond)
	{
		// Month carries into year first, so the day loop sees the final year: month 14 becomes
		// year+1, month 2.
		month += addMonth;
		if (month > 12)
		{
			year += (month - 1) / 12;
			month = ((month - 1) % 12) + 1;
		}

		year += addYear;

		second += addSecond;
		if (second >= 60)
		{
			minute += second / 60;
			second %= 60;
		}

		minute += addMinute;
		if (minute >= 60)
		{
			hour += minute / 60;
			minute %= 60;
		}

		hour += addHour;
		if (hour >= 24)
		{
			day += hour / 24;
			hour %= 24;
		}

		day += addDay;
		// 31 January plus one month gives 31 February, rolled to 3 March in a non-leap year.
		while (day > daysInMonth(year, month))
		{
			day -= daysInMonth(year, month);
			month++;
			if (month > 12)
			{
				year++;
				month = 1;
			}
		}
	}

	final void subtractFields(int subYear, int subMonth, int subDay, int subHour,
		int subMinute, int subSecond)
	{
		second -= subSecond;
		if (second < 0)
		{
			// Borrows in one step: second -61 takes 2 from minute, leaving 59.
			minute -= (1 + (-second - 1) / 60);
			second = 59 - (-second - 1) % 60;
		}

		minute -= subMinute;
		if (minute < 0)
		{
			hour -= (1 + (-minute - 1) / 60);
			minute = 59 - (-minute - 1) % 60;
		}

		hour -= subHour;
		if (hour < 0)
		{
			day -= (1 + (-hour - 1) / 24);
			hour = 23 - (-hour - 1) % 24;
		}

		day -= subDay;
		// Each borrow adds the preceding month's length: day 0 of March becomes the last day of
		// February.
		while (day < 1)
		{
			month--;
			if (month < 1)
			{
				year--;
				month = 12;
			}
			day += daysInMonth(year, month);
		}

		month -= subMonth;
		if (month < 1)
		{
			// Month 0 becomes December of the prior year; month -12 goes back two years.
			year -= (1 + (-month) / 12);
			month = 12 - (-month) % 12;
		}

		year -= subYear;
    }
}
