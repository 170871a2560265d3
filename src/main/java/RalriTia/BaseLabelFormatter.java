package RalriTia;

//
// abstract base class for generic label formatter
//
abstract class BaseLabelFormatter
{
	/**
	 * Each subclass maps a format string and label index to label text.
	 */
	abstract String formatLabel(String formatValue, int labelIndex);
}
