package RalriTia;

//
// Internal class for color gradient shading.
//
final class ColorGradientShader extends ShadingFilter
{
	private int phase;

	// Whether initialized or not
	private boolean initialized;

	ColorGradientShader(DrawArea d, int[] colorPalette, int shadingOffset,
		 double lightDirectionX, double lightDirectionY, double angle)
	{
		super(d, colorPalette, shadingOffset, lightDirectionX, lightDirectionY, 0, 0);
		// The angle is scaled by 256 to match the 0..255 gradient position, so an angle of 1.0
		// wraps a full cycle.
		phase = (int)Math.round(angle * 256.0);
	}

	final int valueAt(int x, int y)
	{
		// Rescale the gradient direction components by the size of the draw area.
		if (!initialized)
		{
			// The flag is set first so that dirX and dirY are rescaled by the area size only once.
			initialized = true;
			dirX = dirX * 256 / drawArea.getWidth();
			dirY = dirY * 256 / drawArea.getHeight();
		}

		// Look up the shaded color at the gradient position
		return shadePixel(x, y, (((x * dirX + y * dirY) >> 12) + phase) & 255);
	}
}
