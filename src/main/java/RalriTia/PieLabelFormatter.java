/*
 * Formats a label for one fixed index of a PieChart by passing the format and type to expandLabel.
 */
package RalriTia;

final class PieLabelFormatter extends BaseLabelFormatter
{
	private PieChart chart;
	private int index;

	PieLabelFormatter(PieChart c, int i)
	{
		chart = c;
		index = i;
	}

	final String formatLabel(String format, int formatType)
	{
		return chart.expandLabel(new AttributeSink(format, formatType), index);
	}
}
