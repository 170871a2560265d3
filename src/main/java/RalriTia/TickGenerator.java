package RalriTia;

import java.util.Vector;

//
// The TickGenerator enscapsulates the process of generating a set of axis ticks that match a
// pre-defined pattern of major ticks and minor ticks.
//
abstract class TickGenerator
{
	//
	// Generate the major ticks and minor ticks of an axis range.
	//
	// @param min is the bottom of the axis range 
	// @param max is the top of the axis range
	// @param first is the value of the first axis tick
	// @param majorStep is the distance between 2 adjacent major axis ticks
	// @param minorStep is  distance between 2 adjacent minor axis ticks
	//
	// @return true if OK, false if the axis parameters were invalid
	//
	final boolean generateTicks(double min, double max, double first, double majorStep, 
		double minorStep)
	{
		// Rejects a zero step and a step whose sign does not match the direction from min to max.
		// min == max passes with any non-zero step.
		if ((majorStep == 0) || ((min > max) && (majorStep > 0)) || 
			((min < max) && (majorStep < 0)))
			return false;

		//if min > max, we reverse the axis
		if (min > max)
		{
			double tmp = min;
			min = max;
			max = tmp;

			// After the swap both steps are negated, so the major step is positive again. The
			// first tick is realigned for the new start.
			majorStep = - majorStep;
			minorStep = - minorStep;
			first = alignStart(min, first, majorStep);
		}

		//move the first tick to or before the axis start
		if (first > min)
		{
			// Example: first 25, min 3 and step 10 give 25 - 3 * 10 = -5, the last step position
			// at or below 3. Ticks below min are dropped in addTicks.
			first -= Math.ceil((first - min) / majorStep) * majorStep; 
		}

		// A negative minor step means no minor ticks, unless it is the 1.6E308 marker.
		if (minorStep < 0)
			minorStep = 0;

		//generate the ticks
		addTicks(min, max, first, majorStep, minorStep);
		return true;
	}

	//
	// Convert a Vector to a double[].
	//
	private static double[] toDoubleArray(Vector vector)
	{
		// Every entry must be a Double, or the cast fails.
		double ret[] = new double[vector.size()];
		for (int i = 0; i < vector.size(); ++i)
			ret[i] = ((Double)vector.elementAt(i)).doubleValue();
		return ret;
	}

	//
	// Gets the major ticks. Call after generate ticks.
	//
	final double[] getMajorTicks()
	{
		return toDoubleArray(majorTickList);
	}

	//
	// Gets the minor ticks. Call after generate ticks.
	//
	final double[] getMinorTicks()
	{
		return toDoubleArray(minorTickList);
	}

	//
	// For a given axis tick in the series, get the position of the next tick.
	//
	// @param current is the current axis ticks
	// @param step is the distance between 2 adjacent axis ticks
	// @return the position of the next tick
	//
	abstract double nextTick(double current, double step);

	//
	// Align the axis step so that the step falls on an integral axis tick.
	//
	// @param min is the bottom of the axis range 
	// @param first is unaligned position of the first axis tick
	// @param step is the distance between 2 adjacent axis ticks
	// @return the position of the aligned first tick
	//
	abstract double alignStart(double min, double first, double step);

	//
	// The major tick positions as a Vector of Double entries.
	//
	private Vector majorTickList = new Vector();

	//
	// The minor tick positions as a Vector of Double entries.
	//
	private Vector minorTickList = new Vector();

	//
	// Fill in majorTickList and minorTickList using the tick pattern.
	//
	private void addTicks(double min, double max, double first, double majorStep, 
		double minorStep)
	{
		// ii counts major and minor iterations together, capping the total at 10000. This stops a
		// tiny or non-advancing step from looping forever.
		int ii = 0;
		// Ends are matched within one ten-millionth of the range, e.g. 0.00001 on 0 .. 100, so
		// rounding does not drop the end ticks.
		double maxDelta = (max - min) * 0.0000001;

		//draw major ticks up to current end-value, checking for safe guards
		for (; first <= max + maxDelta;)
		{
			//see 10000 loop counter
			if (++ii > 10000)
				break;

			//the next tick is added if they are within the range
			if ((first >= min - maxDelta) && (first <= max + maxDelta))
				majorTickList.addElement(new Double(first));

			double current = first;

			//find the new axis end
			first = nextTick(first, majorStep);

			//fill in the minor ticks between the current axis end-value to the new axis end
			//value. A minor step of 1.6E308 always generates minor ticks.
			if ((minorStep == 1.6E308) || ((minorStep > 0) && (minorStep < majorStep)))
			{
				//stop when the minor tick is less than half a step before the next major tick
				for (double k; ((k = nextTick(current, minorStep)) < first) && 
					(k - current < (first - k) * 2.0) && (++ii <= 10000);)
				{					
					// A minor tick is kept only while its gap to the next major tick exceeds half
					// the minor step. Example: major ticks 0 and 10 with minor step 4 keep 4 but
					// stop before 8, as 8 is only 2 from 10.
					current = k;
					if ((current >= min - maxDelta) && (current <= max + maxDelta))
					{
						minorTickList.addElement(new Double(current));
					}
				}
			}
		}
	}
}
