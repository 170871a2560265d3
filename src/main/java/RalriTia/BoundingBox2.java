package RalriTia;

//Holds the left, top, right and bottom edges of a box.
final class BoundingBox2
{
	/**
	 * Nothing here keeps left <= right or top <= bottom.
	 */
	double left;

	double top;

	double right;

	double bottom;
}
