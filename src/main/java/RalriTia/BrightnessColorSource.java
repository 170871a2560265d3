package RalriTia;

//
// A PixelFunction that adjusts the brightness of the colors taken from a DrawArea.
//
final class BrightnessColorSource extends PixelFunction
{
	//
	// The DrawArea to get the colors from
	//
	private DrawArea area;
	
	//
	// The color to look up in the DrawArea.
	//
	private int colorIndex;

	//
	// The brightness factor. 1024 leaves the color unchanged, smaller values darken it and
	// larger values lighten it.
	//
	private int brightness;

	// Constructor. 
	//
	// @param area is the DrawArea to get the colors from
	// @param colorIndex is the color to look up in the DrawArea
	// @param brightness is the brightness factor (1024 = unchanged)
	//
	BrightnessColorSource(DrawArea area, int colorIndex, int brightness)
	{
		this.area = area;
		this.colorIndex = colorIndex;
		this.brightness = brightness;
	}

	//
	// The core routine of the PixelFunction. Returns the color to draw at (x, y).
	//
	// @param x is the x coordinate (horizontal) of the target pixel
	// @param y is the y coordinate (vertical) of the target pixel
	// @return the color as an ARGB value.
	//
	final int valueAt(int x, int y)
	{
		//get the color from the underlying DrawArea and adjust it
		return blendColor(area.getARGBColor(colorIndex, x, y), brightness);
	}

	//
	// Change the brightness of a 32-bit pixel.
	// 
	// @param c is the original 32-bit color (alpha << 24 | r << 16 | g << 8 | b).
	//		A color with alpha 0xFF is returned unchanged.
	// @param brightness is the brightness factor. Values up to 1024 scale the red, green and
	//		blue by brightness / 1024. Larger values scale the distance from white by
	//		1024 / brightness.
	// @return the adjusted color
	//
	static int blendColor(int c, int brightness)
	{
		// Only a fully set alpha byte skips the adjustment. Any other alpha byte is carried
		// unchanged into the result.
		int fullTrans = c & 0xFF000000; 
		if (fullTrans == 0xFF000000) 
			return c;
		// Masking after the shift removes the sign bits copied from the alpha byte.
		int r = (c >> 16) & 0xFF;
		int g = (c >> 8) & 0xFF;
		int b = c & 0xFF;
		// Example: brightness 512 halves r 200 to 100, and brightness 2048 moves it to 255 -
		// (55 * 1024) / 2048 = 228. The division only runs above 1024, so brightness 0 gives
		// black without dividing by zero.
		if (brightness <= 1024)
			return (((r * brightness) >> 10) << 16) | (((g * brightness) >> 10) << 8) |
				((b * brightness) >> 10) | fullTrans;
		else
			return ((255 - ((255 - r) << 10) / brightness) << 16) |
				((255 - ((255 - g) << 10) / brightness) << 8) |
				(255 - ((255 - b) << 10) / brightness) | fullTrans;
	}
}
