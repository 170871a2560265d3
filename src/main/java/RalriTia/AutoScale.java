package RalriTia;

//
// An auto-scaling algorithm that tries to use "nice" axis bounds (round numbers) and "nice"
// tick positions (intervals equal to a 1, 2 or 5 * 10^n shape). It can also take optional
// configurable parameters to control the layout of the axis. It is capable of computing the axis
// layout for linear, logarithmic and date/time values.
//
final class AutoScale
{
	//
	// Auto-scaling mode. One of these values:
	//	- 2: date/time axis
	//	- 3: log axis
	//	- any other value: linear axis (default is 0)
	//
	private int mode = 0;

	//
	// The proportion of additional space to allocate at the upper end of the axis as a
	// proportion of the axis length prior to adding the margin. 1.7E308 means the default
	// value is used.
	//
	private double upperMargin = Chart.NoValue;  

	//
	// The proportion of additional space to allocate at the lower end of the axis as a
	// proportion of the axis length prior to adding the margin. 1.7E308 means the default
	// value is used.
	//
	private double lowerMargin = Chart.NoValue;

	//
	// When one end of the axis is close to zero compared to the other end, the axis is
	// extended to zero. 1.7E308 means the default value is used.
	//
	private double zeroSnap = Chart.NoValue;

	//
	// Whether the axis ends are extended to tick positions. 1 means yes, 0 means no, and -1
	// means not specified.
	//
	private int roundMax = -1;
	/**
	 * For linear and log axes only 0 stops an end from being extended, so -1 acts like 1. For a
	 * time axis, -1 extends an end only when a user margin is set for that end.
	 */
	private int roundMin = -1;

	//
	// The default upperMargin, lowerMargin and zeroSnap values to use when they are 1.7E308.
	//
	private double defaultUpperMargin = 0.1;
	/**
	 * upperMargin and lowerMargin apply at the same ends in every mode.
	 */
	private double defaultLowerMargin = 0.1;
	/**
	 * With the default zeroSnap of 0 no snapping happens, because max * 0 >= min is false whenever
	 * min > 0.
	 */
	private double defaultZeroSnap = 0;

	//
	// The minimum tick step. Ticks are not placed closer than this value.
	//
	private double minValue = 0;

	//
	// The major tick positions. 
	//
	private double majorTicks[] = null;
	
	//
	// The minor tick positions. 
	//
	private double minorTicks[] = null;

	//
	// The acceptable tick steps for a time axis, in seconds. Each row holds a major step
	// followed by candidate minor steps in ascending order. 0 marks an unused entry.
	//
	private static final int niceTable[][] = 
	{
		{15, 1, 5, 0},
		{20, 1, 5, 10},
		{30, 5, 10, 15},
		{60, 10, 15, 30},
		{120, 20, 30, 60},
		{300, 60, 150, 0},
		{600, 60, 120, 300},
		{1200, 120, 300, 600},
		{1800, 300, 600, 900},
		{3600, 300, 900, 1800},
		{7200, 900, 1800, 3600},
		{10800, 900, 1800, 3600},
		{21600, 3600, 7200, 10800},
		{43200, 7200, 10800, 21600},
		{86400, 10800, 21600, 43200},
		{172800, 21600, 43200, 86400},
		{259200, 21600, 43200, 86400},
		{345600, 43200, 86400, 172800},
		{432000, 21600, 43200, 86400},
		{864000, 86400, 172800, 432000},
		{1296000, 86400, 259200, 432000},
		{2592000, 432000, 864000, 1296000},
		{5184000, 864000, 1296000, 2592000},
		{7776000, 864000, 1296000, 2592000},
		{15552000, 2592000, 5184000, 7776000},
		{31104000, 5184000, 7776000, 15552000},
		{62208000, 15552000, 31104000, 0},
		{93312000, 31104000, 0, 0},
		{124416000, 31104000, 62208000, 0},
		{155520000, 31104000, 0, 0},
		{311040000, 31104000, 62208000, 155520000},
	};
	
	// 
	// A Range Data Structure. Used as the return value of the computeRange method.
	// 
	final class Range
	{
		double min;
		double max;
		Range(double min, double max)
		{
			this.min = min;
			this.max = max;
		}
	}

	//
	// The "step" value of an axis scale.
	//
	private final class ScaleStep
	{
		//
		// A scale representing a step of "majorStep/minorStep"
		//
		double majorStep;
		double minorStep;
		ScaleStep(double majorStep, double minorStep)
		{
			this.majorStep = majorStep; 
			this.minorStep = minorStep; 
		}
	}

	//
	// The point aligned with an axis scale step.
	//
	private final class AlignedPoint
	{
		//
		// The point position on the axis
		//
		double position;

		//
		// The step of the axis scale
		//
		double step;
		AlignedPoint(double position, double step)
		{
			this.position = position; 
			this.step = step; 
		}
	}

	//
	// For a linear axis, computes a "nice" major / minor tick spacing to use based on a desired
	// step.
	//
	// @param granularity is the desired number of minor steps within a major step.
	//
	private ScaleStep niceTicks(double step, int granularity)
	{
		//compute the scale interval
		double logStep = Math.log(step) * DateUtil.INV_LOG10;
		// Example: step 0.037 gives logStep about -1.43, baseScale -2 and interpolate 3.7.
		// Interpolate is raised to 5, so the major step is 0.05.
		int baseScale = (int)Math.floor(logStep);

		//get linear interpolation between two scales
		double interpolate = Math.pow(10.0, logStep - baseScale);

		//choose the closet scale interval
		interpolate = (interpolate <= 1.0000001) ?
			1 : ((interpolate <= 2.0000001) ? 2 : 
			((interpolate <= 5.0000001) ? 5 : 10));

		//major step is the chosen interval times the power of 10
		double majorStep = interpolate * Math.pow(10.0, baseScale);

		//minor step is a "nice" number that divides the major step according to the
		//granularity.
		double minorStep;
		// Example: step 37 gives a major step of 50. Granularity 4 halves it to 25, while
		// granularity 5 recurses on 10 and gets 10. The recursive call passes 0, so it returns
		// without recursing again.
		if (granularity <= 1)
			minorStep = majorStep;
		else if ((interpolate == 5) && (granularity < 5))
			minorStep = majorStep / 2;
		else
		{
			//divide the major step by the granularity and find the "nice" number for it
			minorStep = niceTicks(majorStep / granularity, 0).minorStep;
		}
		return new ScaleStep(majorStep, minorStep);
	}

	//
	// Compute a "nice" step value for the scale, and return a suitable major step and minor step
	// for the scale.
	//
	// @param granularity is the desired number of minor steps within a major step.
	//
	private ScaleStep niceStep(double largestValue, double smallestValue, int labelDensity, 
		int granularity)
	{
		// The tests are negated, so this branch runs when smallestValue < 0 < largestValue.
		if (!(smallestValue >= 0) && !(largestValue <= 0))
		{
			//Scale contains 0

			//make sure the "granularity" and "closest" values are at least 2 points
			if (labelDensity < 2) 
				labelDensity = 2;
			// closest is the share of label intervals given to the positive side. It is kept
			// within 1 .. labelDensity - 1 so the divisor below is never zero. Example: 80 and -20
			// at density 5 give closest 4 and a step of max(20, 20) = 20.
			int closest = (int)Math.round(largestValue / (largestValue - smallestValue) * labelDensity);
			if (closest == 0)
				closest = 1;
			else if (closest == labelDensity)
				closest = labelDensity - 1;

			//compute "nice increment" for the largest and smallest values
			return niceTicks(Math.max((largestValue / closest), 
				(-smallestValue / (labelDensity - closest))), granularity);
		}
		else
			//Scale is wholly -ve or +ve
			return niceTicks((largestValue - smallestValue) / labelDensity, 
				granularity);
	}

	//
	// For a linear axis, extend the axis if necessary to leave some blank space
	//
	private void applyMargins(Range range)
	{
		//if the axis range is zero, we expand the axis range by +/-50% of the value if it is
		//not zero, or to 0 - 100 if min and max are both 0.
		if (range.min == range.max)
		{ 
			// Example: min = max = 10 becomes 5 .. 15, and -10 becomes -15 .. -5. If both are zero
			// the result is 0 .. 100.
			range.max += Math.abs(range.min / 2);
			range.min -= Math.abs(range.min / 2);
			
			//if min and max are both zero
			if (range.min == 0)
				range.max = 100;
		}

		//We extend axis to include upperMargin and lowerMargin as the proportion
		//of the original axis length (prior to margin expansion).
		double a = (upperMargin == Chart.NoValue) ? defaultUpperMargin : upperMargin;
		double b = (lowerMargin == Chart.NoValue) ? defaultLowerMargin : lowerMargin;
		
		//make sure the axis includes zero if the absolute value of either axis end is less than
		//zeroSnap of the other axis end
		double zeroSnap = (this.zeroSnap == Chart.NoValue) ? defaultZeroSnap : this.zeroSnap;
		// Example: 80 .. 100 with zeroSnap 0.85 snaps min to 0, because 100 * 0.85 = 85 >= 80.
		if ((range.min > 0) && (range.max * zeroSnap >= range.min))
			range.min = 0;
		else if ((range.max < 0) && (range.min * zeroSnap <= range.max))
			range.max = 0;

		//no margin is added at an axis end that is zero
		if (range.min == 0)
			b = 0;
		if (range.max == 0)
			a = 0;

		if ((a != 0) || (b != 0))
		{	
			// Margins totalling 1 or more are ignored, since they would leave no room for the axis
			// and make 1 - a - b zero or negative.
			if (a + b < 1)
			{
				//compute the space to add at each end, so that the margins are the given
				//proportions of the extended axis
				double aa = (range.max - range.min) * a / (1 - a - b);
				// Example: 20 .. 120 with a = b = 0.1 adds 12.5 at each end, giving 7.5 .. 132.5.
				// Here 12.5 is 10% of the new length 125.
				double bb = (range.max - range.min) * b / (1 - a - b);
				
				if (range.min >= 0)
				{
					//axes >= 0
					range.max = range.max + aa;
					// The margin never pushes a non-negative axis below zero; the <= 0 branch
					// mirrors this at the top.
					range.min = Math.max(0, range.min - bb);
				}
				else if (range.max <= 0)
				{
					//axes <=0
					range.max = Math.min(0, range.max + aa);
					range.min = range.min - bb;
				}
				else
				{
					//cross zero axes
					range.max = range.max + aa;
					range.min = range.min - bb;
				}
			}
		}
	}

	//
	// Rounds x down to the nearest integer, or integer plus LOG2_SCALE or LOG5_SCALE. Values
	// within the tolerance below such a point are rounded to that point.
	//
	private static double log5ceil(double x, double tolerance)
	{
		double floorX = Math.floor(x);
		double delta = x - floorX;

		//round the number up if within tolerance of the round up value
		if (delta > 1 - tolerance)
			return floorX + 1;
		else if (delta > LogTickGenerator.LOG5_SCALE - tolerance)
			return floorX + LogTickGenerator.LOG5_SCALE;
		else if (delta > LogTickGenerator.LOG2_SCALE - tolerance)
			return floorX + LogTickGenerator.LOG2_SCALE;
		else
			return floorX;
	}

	//
	// Rounds x up to the nearest integer, or integer plus LOG2_SCALE or LOG5_SCALE. Values
	// within the tolerance above such a point are rounded to that point.
	//
	private static double log5floor(double x, double tolerance)
	{
		double floorX = Math.floor(x);
		double delta = x - floorX;

		//round the number down if within tolerance of the round down value
		if (delta > LogTickGenerator.LOG5_SCALE + tolerance)
			return floorX + 1;
		else if (delta > LogTickGenerator.LOG2_SCALE + tolerance)
			return floorX + LogTickGenerator.LOG5_SCALE;
		else if (delta > tolerance)
			return floorX + LogTickGenerator.LOG2_SCALE;
		else
			return floorX;
	}

	//
	// For a log axis, extend the axis if necessary to leave some blank space
	//
	private void applyLogMargins(Range range)
	{
		double a, b;

		//if the axis range is zero, we expand the axis range by +/-50% of the value if it is
		//not zero, or to 0 - 100 if min and max are both 0.
		if (range.min == range.max)
		{
			range.max += Math.abs(range.min / 2);
			range.min -= Math.abs(range.min / 2);
			
			//if min and max are both zero
			if (range.min == 0)
			{
				range.max = 100;
			}
		}

		//Log axis require min value to be > 0
		if (range.min <= 0)
		{
			// A log axis cannot reach zero, so the lower end is placed four decades below the
			// upper end. Example: max 500 gives min 0.05.
			range.min = range.max / 10000;
		}

		//We extend axis to include upperMargin and lowerMargin as the proportion
		//of the original axis length (prior to margin expansion). Note that the margins
		//are computed in terms of the log of the axis.
		a = (upperMargin == Chart.NoValue) ? defaultUpperMargin : upperMargin;
		b = (lowerMargin == Chart.NoValue) ? defaultLowerMargin : lowerMargin;
		if ((a != 0) || (b != 0))
		{
			if (a + b < 1)
			{
				// Natural logs are enough here, because only ratios of log lengths are used.
				// Example: 1 .. 100 with a = b = 0.1 adds 12.5% of the log length at each end,
				// giving about 0.562 .. 177.8.
				double logMax = Math.log(range.max);
				double logMin = Math.log(range.min);

				//compute the space to add at each end, so that the margins are the given
				//proportions of the extended axis
				double aa = (logMax - logMin) * a / (1 - a - b);
				double bb = (logMax - logMin) * b / (1 - a - b);

				logMax += aa;
				logMin -= bb;

				range.max = Math.exp(logMax);
				range.min = Math.exp(logMin);
			}
		}
	}

	//
	// For a log axis, computes a "nice" axis
	//
	private void computeLogAxis(Range range, int density, int granularity)
	{
		//Compute log of actual axis range
		double logMin;
		// These are base 10 logs, so one unit is one decade.
		double logMax = Math.log(range.max) * DateUtil.INV_LOG10;
		logMin = Math.log(range.min) * DateUtil.INV_LOG10;

		//for a range of less than 0.8 decades, try a linear axis first
		if (logMax - logMin < 0.8)
		{
			//treat the log axis as a normal linear axis
			computeLinearAxis(range, density, granularity);

			//keep the linear axis unless its lower bound is zero
			if (range.min != 0)
			{
				// A lower bound of 0 cannot be shown on a log axis, so that case falls through to
				// the log layout. The log layout still uses the logMin and logMax taken before the
				// linear attempt.
				return;
			}
		}

		double d;
		double majorStep, minorStep;

		//small range per major tick
		if ((logMax - logMin) / density < 0.3)
		{
			// 1.6E308 is a marker, not a real step. It makes the upper end round with log5floor
			// instead of by whole steps.
			majorStep = 1.6E308;

			//Compute the axis start
			d = log5ceil(logMin, 0.000001);

			//the first tick must not be less than the minValue
			if (minValue > 0)
			{
				double logMinValue = Math.log(minValue);
				logMinValue = logMinValue * DateUtil.INV_LOG10;

				// The start is raised only when it falls below log10(minValue).
				if (d < logMinValue)
					d = log5floor(logMinValue, 0.000001);
			}

			minorStep = 0;
		}
		else
		{		
			//The ticks are placed at integer powers of 10.
			d = Math.floor(logMin);

			//If minValue > 0, the first tick should not be smaller than the minValue.
			if (minValue > 0)
			{
				double logMinValue = Math.log(minValue);
				logMinValue = logMinValue * DateUtil.INV_LOG10;
				// The 0.000001 tolerance keeps a minValue that is an exact power of 10 from being
				// pushed up a decade by rounding. Example: 100 gives 2 even if its log comes out
				// slightly above 2.
				d = Math.max(d, Math.ceil(logMinValue - 0.000001));
			}

			//Compute log of the scale interval
			majorStep = (logMax - logMin) / density;
			// Each major step is a whole number of decades. Example: 0 .. 6 decades at density 4
			// gives 1.5, which is rounded up to 2.
			majorStep = Math.ceil(majorStep);
			minorStep = majorStep;

			//Minor step is the major step divided by the smallest integer that divides it
			//into less than granularity parts
			if (majorStep > 1)
			{
				// Example: majorStep 6 and granularity 4 skip mi = 1, because 6 parts is not under
				// 4. The loop stops at mi = 2, so minorStep becomes 3.
				for (int mi = 1; mi < majorStep / 2; ++mi)
				{
					if (MathUtils.isNearMultiple(majorStep, mi, 0.00001) && 
						(majorStep / mi < granularity))
					{
						minorStep = Math.round(majorStep / mi);
						break;
					}
				}
			}
			else
			{
				// The 1.6E308 marker makes TickGenerator add minor ticks within each one-decade
				// step.
				if (granularity >= 3)
					minorStep = 1.6E308;
			}
		}

		//Extend the axis bounds to the tick positions if required.
		if (roundMin != 0)
		{
			logMin = d;
			range.min = Math.pow(10, logMin);
		}
		if (roundMax != 0)
		{
			// Example on the step path: d = 0, logMax 5.3 and majorStep 2 give an upper end of
			// 10^6.
			logMax = (majorStep == 1.6E308)
				? log5floor(logMax, 0.000001) :
				(d + Math.ceil((logMax - d) / majorStep)
				* majorStep);		
			range.max = Math.pow(10, logMax);
		}

		//Fill in the values
		setTickData(new LogTickGenerator(), logMin, logMax, d, majorStep, minorStep);

		//We have obtain the ticks using log values.
		//We can use POW() to convert back to real axis points. 
		for (int i = 0; i < majorTicks.length; ++i)
		{
			// Ticks were generated in decades and are converted back to axis values here.
			majorTicks[i] = Math.pow(10, majorTicks[i]);
		}

		for (int i = 0; i < minorTicks.length; ++i)
		{
			minorTicks[i] = Math.pow(10, minorTicks[i]);
		}
	}

	//
	// For a time axis, computes a "nice" time step to use if the current step is not a "nice"
	// number. 
	//
	// @param granularity is the desired number of minor steps within a major step.
	//
	private ScaleStep niceTimeTicks(double step, int granularity)
	{
		// 15 is the smallest table entry; shorter steps are treated as plain numbers of seconds.
		if (step < niceTable[0][0])
		{
			//less than the table entries - use linear scale instead
			return niceTicks(step, granularity);
		}
		else if (step > niceTable[niceTable.length - 1][0])
		{
			//greater than the table entries - use year axis instead
			ScaleStep yearAxis = niceTicks(step / 360 / 86400, granularity);
			// A year here is 360 days, so steps beyond the table become nice multiples of 31104000
			// seconds.
			yearAxis.majorStep *= 86400 * 360;
			yearAxis.minorStep *= 86400 * 360;
			return yearAxis;
		}

		//date/time axis
		for (int i = 0; i < niceTable.length; ++i) 
		{
			//take the closest higher value in the table
			if (step <= niceTable[i][0])
			{
				double minorStep = niceTable[i][0];
				// This equals step / granularity. Example: step 50 with granularity 4 picks row
				// {60, 10, 15, 30}, delta 12.5 and minor step 15. If no candidate exceeds delta,
				// the minor step stays equal to the major step.
				double delta = minorStep / granularity * step / niceTable[i][0];

				//take the first candidate minor step larger than delta
				for (int k = 1; k < niceTable[i].length; ++k)
				{
					if ((niceTable[i][k] != 0) && (delta < niceTable[i][k]))
					{
					    minorStep = niceTable[i][k];
						break;
					}
				}
				return new ScaleStep(niceTable[i][0], minorStep);
			}
		}
		return new ScaleStep(step, step);
	}

	//
	// For a time axis, extend the axis if necessary to leave some blank space
	//
	private void applyTimeMargins(Range range)
	{
		//if the axis range is zero, we expand the axis range by 1 minute on each side.
		if (range.min == range.max)
		{
			range.max += 60;
			range.min -= 60;

			// Example: a single value of 30 becomes -30 .. 90 and is then reset to 0 .. 120, since
			// time cannot be negative.
			if (range.min < 0)
			{
				range.min = 0;
				range.max = 120;
			}
		}

		//We extend axis to include upperMargin and lowerMargin as the proportion
		//of the original axis length (prior to margin expansion).
		double a = (upperMargin == Chart.NoValue) ? 0 : upperMargin;
		// The default margins are not used here, so a time axis with no user margins gets none.
		double b = (lowerMargin == Chart.NoValue) ? 0 : lowerMargin;
		if ((a != 0) || (b != 0))
		{
			if (a + b < 1)
			{
				//add the margins at each end, without going below zero
				double len = range.max - range.min;
				range.max = range.max + len * a / (1 - a - b);
				range.min = range.min - len * b / (1 - a - b);
				range.min = Math.max(0, range.min);
			}
		}
	}

	//
	// For a time axis, aligns a time point to the time axis step
	//
	private AlignedPoint alignTimePoint(double position, double step)
	{
		// Steps above a minute are aligned on calendar fields. The rebuilt time always has zero
		// minutes and seconds.
		if (step > 60)
		{
			//align using the calendar fields of the time stamp
			DateTime timeStamp = new DateTime(Math.round(position));
			int yearTicks = timeStamp.getYear();
			int monthTicks = timeStamp.getMonth();
			int dayTicks = timeStamp.getDay();
			int hourTicks = timeStamp.getHour();
			// Steps over an hour also drop the hour, which aligns the time to midnight.
			if (step > 3600)
				hourTicks = 0;

			if (step >= 86400 * 30)
			{
				//30 days or higher - align to the 1st day of the month
				dayTicks = 1;
				// Steps of 30 to 90 days report a 30 day step. computeTimeAxis uses the reported
				// step to shift ticks back.
				if (step <= 86400 * 90)
					step = 86400 * 30;	
			}
			if (step >= 86400 * 360)
			{
				//360 day or higher - align to january
				monthTicks = 1;
				// Steps of 360 days or more align to January 1 and report a 360 day step.
				step = 86400 * 360;
			}

			return new AlignedPoint(new DateTime(yearTicks, monthTicks, dayTicks, hourTicks,
				0, 0).toEpochSeconds(), step);
		}
		else if (step >= 15)
		{
			//align down to a whole minute
			return new AlignedPoint(Math.floor(position / 60) * 60, step);
		}
		else
		{
			//floor the axis position towards step
			return new AlignedPoint(Math.floor(position / step) * step, step);
		}
	}

	//
	// For a time axis, computes a "nice" axis
	//
	private void computeTimeAxis(Range range, int density, int granularity)
	{
		//Compute nice step
		double d = (range.max - range.min) / density;
		// Example: 0 .. 86400 at density 6 gives d = 14400, which picks the 21600 second major
		// step.
		ScaleStep majorMinorSteps = niceTimeTicks(d, granularity);
		double majorStep = majorMinorSteps.majorStep;
		double minorStep = majorMinorSteps.minorStep;

		//180 days at density >= 6 is rounded up to 360 days.
		if ((majorStep == 86400 * 180) && (density >= 6))
		{
			majorStep = 86400 * 360;
		}

		//10 days at density >= 9 is rounded up to 30 days.
		else if ((majorStep == 86400 * 10) && (density >= 9))
		{
			majorStep = 86400 * 30;
		}

		//15 days at density >= 6 is rounded up to 30 days.
		else if ((majorStep == 86400 * 15) && (density >= 6))
		{
			majorStep = 86400 * 30;
		}

		//12 hours at density >= 6 is rounded up to 24 hours.
		else if ((majorStep == 3600 * 12) && (density >= 6))
		{
			majorStep = 86400;
		}
		
		//If normal scale fails...
		else if (majorStep <= 0)
		{
			//Just divide axis into 1 range.
			majorStep = range.max - range.min;
		}

		//Make sure the steps are not smaller than minValue.
		if (majorStep < minValue)
		{
			//Use the smallest nice step >= minValue for both the major and minor step.
			majorStep = niceTimeTicks(minValue, 1).majorStep;
			// With equal steps, no minor ticks are drawn between the major ticks.
			minorStep = majorStep;
		}
		else if (minorStep < minValue)
		{
			//If possible, set the minor step to minValue.
			if (MathUtils.isNearMultiple(majorStep, minValue, 0.0001))
			{
				minorStep = minValue;
			}
			else
			{
				//use a nice step for minValue, or the major step if it does not divide it
				minorStep = niceTimeTicks(minValue, 1).majorStep;
				if (!(MathUtils.isNearMultiple(majorStep, minorStep, 0.0001)))
					minorStep = majorStep;
			}
		}

		//Align the axis start and end to the step
		AlignedPoint minAxis = alignTimePoint(range.min, majorStep);
		double minAxisPos = minAxis.position;
		AlignedPoint maxAxis = alignTimePoint(range.max, majorStep);
		double maxPos = maxAxis.position;
		// maxStep is the step alignTimePoint reports. It can be smaller than majorStep, e.g. 30
		// days for a 60 day step.
		double maxStep = maxAxis.step;

		//advance the first tick to the last tick position not after the axis minimum
		for (;;)
		{
			double d2 = DateUtil.addSeconds(minAxisPos, majorStep);
			if (d2 <= range.min)
				minAxisPos = d2;
			else
				break;
		}

		//Extend the axis start to the first tick if required, or if not specified and there
		//is a user defined margin.
		if ((roundMin == 1) || ((roundMin == -1) && (lowerMargin != 0) && (lowerMargin != Chart.NoValue)))
		{
			range.min = minAxisPos;
		}

		//If the axis start is not on a tick, move the ticks back by the aligned step as long
		//as the next tick does not pass the axis start.
		if ((minAxisPos != range.min) && (majorStep > maxStep))
		{
			for (;;)
			{
				double d2 = DateUtil.addSeconds(minAxisPos, -maxStep);
				double d3 = DateUtil.addSeconds(d2, majorStep);

				if (d3 >= range.min)
				{
					minAxisPos = d2;
					maxPos = DateUtil.addSeconds(maxPos, -maxStep);
				}
				else
					break;
			}
		}

		//Extend the axis range
		while (maxPos < range.max)
		{
			// The end is pushed out in whole major steps until it reaches the axis maximum.
			maxPos = DateUtil.addSeconds(maxPos, majorStep);
		}

		//Extend the axis end to the last tick if required, or if not specified and there
		//is a user defined margin.
		if ((roundMax == 1) || ((roundMax == -1) && (upperMargin != 0) && (upperMargin != Chart.NoValue)))
		{
			range.max = maxPos;
		}

		//Fill in the values
		setTickData(new DateTickGenerator(), range.min, range.max, minAxisPos, majorStep, minorStep);
	}

	//
	// Fill in majorTicks[] and minorTicks[] from the result of a TickGenerator.
	//
	// @param ticks is the TickGenerator
	// @param min is the lower bound of the axis
	// @param max is the upper bound of the axis
	// @param firstTick is the axis position of the first tick
	// @param majorStep is the distance between 2 adjacent major axis ticks
	// @param minorStep is  distance between 2 adjacent minor axis ticks
	//

	private void setTickData(TickGenerator ticks, double min, double max, double firstTick, 
		double majorStep, double minorStep)
	{
		ticks.generateTicks(min, max, firstTick, majorStep, minorStep);
		// This also covers generateTicks rejecting its parameters, since each call gets a new
		// generator whose lists start empty.
		if (ticks.getMajorTicks().length < 2)
		{
			//insufficient axis ticks. Leaves only the min axis and max axis ticks.
			majorTicks = new double[2];
			majorTicks[0] = min;
			majorTicks[1] = max;
		} 
		else
		{
			majorTicks = ticks.getMajorTicks();
		}
		minorTicks = ticks.getMinorTicks();
	}

	//
	// Compute a "nice" axis range and tick positions
	//
	private void computeLinearAxis(Range range, int density, int granularity)
	{
		double majorStep, minorStep;
		double first;

		//Density <= 1 requires special formulas
		if (density <= 1)
		{
			// With density <= 1 the granularity is passed as the label density, so it sets the
			// minor step instead. Example: 3 .. 47 with granularity 4 gives a step of 20, first 0
			// and one major step of 60. The major ticks sit at 0 and 60 and the minor ticks at 20
			// and 40.
			ScaleStep step = niceStep(range.max, range.min, granularity, 1);
			minorStep = step.minorStep;

			//If the minStep does not fulfill minValue, adjust the step
			if (minorStep < minValue)
			{
				//use a nice step for minValue
				minorStep = niceTicks(minValue, 1).majorStep;
			}
			majorStep = minorStep;

			//Compute the first tick as floor of the min axis value
			first = Math.floor(range.min / majorStep) * majorStep;

			//the major step spans from the first tick to the end of the axis
			majorStep = Math.ceil(range.max / majorStep) * majorStep - first;
		}
		else
		{		
			ScaleStep step = niceStep(range.max, range.min, density, granularity);
			majorStep = step.majorStep;
			minorStep = step.minorStep;

			//If the majorStep or minorStep is smaller than minValue and cannot be adjusted to be
			//a multiple of minValue, we will adjust them to a "nice number" for the minValue, and 
			//set majorStep or minorStep to be the same as the new ticks.
			if (majorStep < minValue)
			{
				//major tick does not fulfil minValue - try to get major step larger than minValue
				majorStep = niceTicks(minValue, 1).majorStep;
				// With equal steps, no minor ticks are drawn between the major ticks.
				minorStep = majorStep;
			}
			else if (minorStep < minValue)
			{
				//minor tick does not fulfil minValue - try to get minor step larger than minValue
				if (MathUtils.isNearMultiple(majorStep, minValue, 0.0001))
				{
					//majorStep is a multiple of minValue - use minValue as minor step
					minorStep = minValue;
				}
				else
				{
					//use a nice step for minValue, or the majorStep if it does not divide the
					//majorStep.
					minorStep = niceTicks(minValue, 1).majorStep;
					if (!MathUtils.isNearMultiple(majorStep, minorStep, 0.0001))
						minorStep = majorStep;
				}
			}
			// first is the last multiple of majorStep at or below range.min.
			first = Math.floor(range.min / majorStep) * majorStep;
		}

		//Set the axis range
		if (roundMin != 0)
			range.min = first;
		// Example: first 0, max 47 and majorStep 20 give an upper end of 60.
		if (roundMax != 0)
			range.max = first + Math.ceil((range.max - first) / majorStep) * majorStep;

		//Fill in the values
		setTickData(new LinearTickGenerator(), range.min, range.max, first, majorStep, minorStep);
	}

	//
	// Sets the margins for the auto-scaling algorithm
	//
	final void setMargins(double upperMargin, double lowerMargin, double zeroSnap)
	{
		double saved1, saved2;
		// Both old margins are kept so that an invalid pair can be undone together.
		saved1 = this.upperMargin;
		saved2 = this.lowerMargin;

		//If a margin is specified, it must be non-negative.
		if (upperMargin != Chart.NoValue)
			this.upperMargin = Math.max(upperMargin, 0.0);
		if (lowerMargin != Chart.NoValue)
			this.lowerMargin = Math.max(lowerMargin, 0.0);

		//If the adjusted margins >= 1.0, it means no room for the axis itself. So the previous
		//margins are restored
		if (((this.upperMargin == Chart.NoValue) ? 0 : this.upperMargin) +
			((this.lowerMargin == Chart.NoValue) ? 0 : this.lowerMargin) >= 1.0)
		{
			// Example: 0.6 and 0.5 sum to 1.1, so both margins revert, even if this call changed
			// only one of them. An unspecified margin (1.7E308) counts as 0 in the sum.
			this.upperMargin = saved1;
			this.lowerMargin = saved2;
		}

		//If a zeroSnap is specified, it is limited to the range 0 to 1
		if (zeroSnap != Chart.NoValue)
			this.zeroSnap = MathUtils.clampDouble(0, zeroSnap, 1);
	}

	//
	// Sets whether the start and end of the axis are extended to tick positions.
	//
	final void setRounding(boolean min, boolean max)
	{
		// After this call neither bound is -1 again, so the time axis no longer decides by
		// margins.
		this.roundMin = min ? 1 : 0;
		this.roundMax = max ? 1 : 0;
	}

	//
	// Set the minimum tick step.
	//
	final void setMinValue(double minValue)
	{
		// A value of 0 or less never changes a positive step, as every check tests step < minValue
		// or minValue > 0.
		this.minValue = minValue;
	}

	//
	// Sets the auto-scaling mode: 2 for a date/time axis, 3 for a log axis, other values for a
	// linear axis.
	//
	final void setMode(int mode)
	{
		this.mode = mode;
	}

	//
	// Sets the default upperMargin, lowerMargin and zeroSnap to use if they are default values
	//
	final void setDefaultMargins(double upperMargin, double lowerMargin, double zeroSnap)
	{
		this.defaultUpperMargin = upperMargin;
		this.defaultLowerMargin = lowerMargin;
		this.defaultZeroSnap = zeroSnap;
	}

	//
	// Returns the auto-scaling mode. 
	//
	final int getMode()
	{
		return mode;
	}

	//
	// Compute an "optimal" axis range for the actual data range and fill in the tick
	// positions.
	// 
	// @param min is the minimum data value along the axis
	// @param max is the maximum data value along the axis
	// @param majorTickSpacing is the desired number of major steps on the axis.
	// @param minorTickSpacing is the desired number of minor steps within a major step.
	// @return the computed axis range. 
	//
	final Range computeRange(double min, double max, int majorTickSpacing, int minorTickSpacing)
	{
		//Range to return
		Range range = new Range(min, max);

		//Make sure majorTickSpacing >= 1, minorTickSpacing >= 1
		int density = Math.max(1, majorTickSpacing);
		int granularity = Math.max(1, minorTickSpacing);

		//For a log axis, a range that crosses zero is limited to the side with the larger value
		if (mode == 3)
		{
			// The second test covers input given with min above max. Example: -50 .. 200 becomes
			// 0.02 .. 200, and -500 .. 20 becomes -500 .. -0.05, which is then handled as
			// negative.
			if (((range.min < 0) && (range.max >= 0)) ||
				((range.max < 0) && (range.min >= 0)))
			{
				if (Math.abs(range.min) > Math.abs(range.max))
					range.max = range.min / 10000;
				else
					range.min = range.max / 10000;
			}
		}

		//For timeAxis, axis range <0 is not permitted
		if (mode == 2)
		{
			range.min = Math.max(0, range.min);
			range.max = Math.max(0, range.max);
		}

		//All -ve cases are handled by -1*(computing the scale of the -ve)
		boolean negative = 
			(mode == 3) && (range.min < 0) && (range.max < 0);
		if (negative)
		{
			range.min = -range.min;
			range.max = -range.max;
		}

		//the computation requires min <= max
		boolean reverse = (range.max < range.min);
		// The bounds are swapped so each compute method sees min <= max.
		if (reverse)
		{
			//swap min and max
			double tmp = range.max;
			range.max = range.min;
			range.min = tmp;
		}

		//Compute axis range
		switch (mode)
		{
		case 2:
			applyTimeMargins(range);
			computeTimeAxis(range, density, granularity);
			break;

		case 3:
			applyLogMargins(range);
			computeLogAxis(range, density, granularity);
			break;

		default:
			applyMargins(range);
			computeLinearAxis(range, density, granularity);
			break;
		}

		//restore the positions of scale to reflect the reversed axis
		if (reverse)
		{
			// Only the bounds are swapped back; majorTicks and minorTicks keep the ascending order
			// they were computed in.
			double tmp = range.max;
			range.max = range.min;
			range.min = tmp;
		}

		//Restore the original -ve values
		if (negative)
		{
			range.min = -range.min;
			range.max = -range.max;
			for (int i = 0; i < majorTicks.length; ++i)
				majorTicks[i] = -majorTicks[i];
			for (int i = 0; i < minorTicks.length; ++i)
				minorTicks[i] = -minorTicks[i];
		}

		return range;
	}

	//
	// Get the computed major tick positions of the axis after a call to computeRange.
	//
	// @return the major tick positions
	//
	final double[] getMajorTicks()
	{
		return majorTicks;
	}

	//
	// Get the computed minor tick positions of the axis after a call to computeRange.
	//
	final double[] getMinorTicks()
	{
		return minorTicks;
	}
}
