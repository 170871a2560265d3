package RalriTia;

//
// A colour that is worked out per pixel. DrawArea.registerColor gives it a colour id, and
// every primitive drawn with that id asks valueAt for the colour of each pixel it covers.
//
abstract class PixelFunction
{
	//
	// The colour at (x, y), in the 0xTTRRGGBB form (top byte = transparency). It may itself be
	// a palette reference or another registered colour.
	//
	abstract int valueAt(int x, int y);
}
