package RalriTia;

//
// abstract base class for generic label formatter
//
abstract class LabelFormatter2
{
	/**
	 * Each subclass maps a format string and label index to label text.
	 */
	abstract String formatLabel(String formatValue, int labelIndex);
}
