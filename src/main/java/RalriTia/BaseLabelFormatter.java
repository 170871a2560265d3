package RalriTia;

//
// abstract base class for generic label formatter
//
abstract class BaseLabelFormatter
{
	/**
	 * Each subclass maps a format string and format type to label text.
	 */
	abstract String formatLabel(String formatValue, int formatType);
}
