package RalriTia;

//
// Internal base class for block of texts
//
abstract class Drawable
{
	// Draw the block at the given point
	abstract void draw(DrawArea d, int x1, int y1);

	// Get the width and height of the block
	abstract int getPreferredWidth();

	/**
	 * draw takes only a position, so the block's extent comes from these two methods.
	 */
	abstract int getPreferredHeight();
}
