package RalriTia;

//
// A linear colour gradient, the PixelFunction behind DrawArea.gradientColor. The colours morph
// into each other along the gradient direction through a 256-entry table.
//
class ColorGradient extends PixelFunction
{
	//
	// The gradient direction, in 1/4096 table entries per pixel along x and y.
	//
	int dx;
	int dy;

	//
	// The 256 colours of the gradient.
	//
	int[] lut = new int[256];

	//
	// Where the gradient starts.
	//
	private int originX;
	private int originY;

	//
	// Constructor
	//
	// colors - [pos0, color0, pos1, color1, ...], with positions 0 to 256 along the gradient
	// angle - the direction in degrees: 0 runs top to bottom and 90 left to right
	// scale - stretches the gradient; 1 spans 256 pixels
	// startX, startY - the point where the gradient starts
	//
	ColorGradient(int[] colors, double angle, double scale, int startX, int startY)
	{
		originX = startX;
		originY = startY;
		if (scale <= 0)
			scale = 1;
		angle = Math.toRadians(angle);
		dx = (int)Math.round(0x1000 * Math.sin(angle) / scale);
		dy = (int)Math.round(0x1000 * Math.cos(angle) / scale);
		buildTable(colors);
	}

	//
	// Fill the table by interpolating each byte of the colours between the positions. Before
	// the first and after the last position the end colours are repeated.
	//
	private void buildTable(int[] colors)
	{
		for (int i = 0; i < 256; ++i)
		{
			int k = 0;
			// Find the section [pos k, pos k+1] holding i
			while ((k + 4 <= colors.length) && (i > colors[k + 2]))
				k += 2;
			if (k + 4 > colors.length)
			{
				lut[i] = (colors.length >= 2) ? colors[k + 1] : Chart.Transparent;
				continue;
			}
			int range = Math.max(1, colors[k + 2] - colors[k]);
			int pos = Math.max(0, Math.min(range, i - colors[k]));
			int c = 0;
			for (int shift = 0; shift < 32; shift += 8)
			{
				int c0 = (colors[k + 1] >>> shift) & 0xff;
				int c1 = (colors[k + 3] >>> shift) & 0xff;
				c |= ((c0 * (range - pos) + c1 * pos + range / 2) / range) << shift;
			}
			lut[i] = c;
		}
	}

	int valueAt(int x, int y)
	{
		int pos = (int)(((long)(x - originX) * dx + (long)(y - originY) * dy) >> 12);
		return lut[(pos < 0) ? 0 : ((pos > 255) ? 255 : pos)];
	}
}
