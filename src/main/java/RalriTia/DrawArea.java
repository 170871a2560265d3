package RalriTia;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

//
// The drawing surface every chart renders on.
//
// Colours are 0xTTRRGGBB, where the top byte is the transparency (0 = opaque, 0xff000000 = fully
// transparent). 0xffff0000 | n refers to palette entry n, 0xfffe0000 | n to a dash line colour,
// and 0xfffd0000 | n to a registered PixelFunction that gives the colour pixel by pixel.
// Coordinates are pixel indexes, and corners are inclusive. Angles are in degrees, clockwise
// from 12 o'clock. Primitives take the edge colour before the fill colour.
//
// The pixels are kept in a Java2D TYPE_INT_ARGB image (alpha = 255 - transparency), and Java2D
// does the raster work of the shapes.
//
public class DrawArea
{
	// Colour id ranges
	private static final int PALETTE_COLOR = 0xffff0000;
	private static final int DASH_COLOR = 0xfffe0000;
	private static final int FUNCTION_COLOR = 0xfffd0000;
	private static final int TRANSPARENT = 0xff000000;

	// Shapes are given in pixel centres; Java2D puts pixel x between x and x + 1.
	private static final AffineTransform HALF = AffineTransform.getTranslateInstance(0.5, 0.5);

	// The area that holds the shared state (palette, colours, fonts, search path, cache). It is
	// this area itself, unless this is a sub-area.
	private DrawArea root;

	// The area a sub-area was created from
	private DrawArea parent;

	// The pixels
	private int width;
	private int height;
	private BufferedImage image;
	private int[] data;
	private Graphics2D g;

	// Inclusive clip box
	private int clipX1, clipY1, clipX2, clipY2;

	// Dash phase of the polyline drawn by lineTo
	private double linePhase;

	// The colour that output marks as transparent (0xff000000 for none)
	private int transparentColor = TRANSPARENT;

	//
	// Shared state, used through root.
	//
	private int[] palette = new int[0];
	private Vector functions = new Vector();
	private int[] dashColors = new int[0];
	private int[] dashPatterns = new int[0];
	private boolean shapeAntiAlias = true;
	private int textAntiAlias = Chart.AutoAntiAlias;
	// Font table; entries 0 to 3 are the normal, bold, italic and bold italic default fonts.
	private String[] fontTable = { "arial.ttf", "arialbd.ttf", "ariali.ttf", "arialbi.ttf" };
	private String searchPath;
	private ClassLoader classLoader;
	private String classLoaderRefPath;
	private javax.servlet.ServletContext servletContext;
	private String servletRefPath;
	private java.net.URL urlPrefix;
	private Hashtable imageCache = new Hashtable();

	//
	// Constructor. The area is empty until setSize or load gives it a size.
	//
	public DrawArea()
	{
		root = this;
		allocate(0, 0);
	}

	//
	// Constructor for sub-areas. A sub-area shares the state of its parent's root, and starts
	// fully transparent.
	//
	private DrawArea(DrawArea parent, int width, int height)
	{
		this.parent = parent;
		root = parent.root;
		allocate(width, height);
	}

	//
	// Makes a new, fully transparent image of the given size.
	//
	private void allocate(int w, int h)
	{
		width = Math.max(0, w);
		height = Math.max(0, h);
		// Java2D needs at least 1 x 1; the clip box keeps drawing inside the logical size.
		image = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		data = ((DataBufferInt)image.getRaster().getDataBuffer()).getData();
		g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, root.shapeAntiAlias ?
			RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
		setClipRect(0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	//
	// Replaces the content with the given pixels (library colour format).
	//
	private void setPixels(int[] pixels, int w, int h)
	{
		allocate(w, h);
		for (int i = 0; i < w * h; ++i)
			data[i] = pixels[i] ^ 0xff000000;
	}

	//
	// The pixels in the library colour format, row by row.
	//
	private int[] getPixels()
	{
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; ++i)
			pixels[i] = data[i] ^ 0xff000000;
		return pixels;
	}

	//
	// Offset of the alignment point inside a span of the given size, for the 3 x 3 alignment
	// grid (1 - 3 bottom, 4 - 6 middle, 7 - 9 top, each left, centre, right).
	//
	static int alignedX(int size, int align)
	{
		// Grid column: 0 left, 1 centre, 2 right
		int column = ((align >= 1) && (align <= 9)) ? (align - 1) % 3 : 0;
		return (column == 0) ? 0 : ((column == 1) ? size / 2 : size - 1);
	}

	static int alignedY(int size, int align)
	{
		// Grid row: 0 bottom, 1 middle, 2 top
		int row = ((align >= 1) && (align <= 9)) ? (align - 1) / 3 : 2;
		return (row == 2) ? 0 : ((row == 1) ? size / 2 : size - 1);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Size, clip, anti-alias and search path
	//////////////////////////////////////////////////////////////////////////////////////////

	//
	// Resize the area and fill it with the background colour.
	//
	public void setSize(int width, int height, int bgColor)
	{
		allocate(width, height);
		fillBox(0, 0, width - 1, height - 1, bgColor);
	}

	public int getWidth()
	{
		return width;
	}

	public int getHeight()
	{
		return height;
	}

	//
	// A transparent scratch area sharing this area's palette, colours, fonts, search path and
	// image cache.
	//
	public DrawArea createSubArea(int width, int height)
	{
		return new DrawArea(this, width, height);
	}

	//
	// Set the inclusive clip box. (0, 0, Integer.MAX_VALUE, Integer.MAX_VALUE) removes the clip.
	//
	public void setClipRect(int x1, int y1, int x2, int y2)
	{
		clipX1 = Math.max(0, Math.min(x1, x2));
		clipY1 = Math.max(0, Math.min(y1, y2));
		clipX2 = Math.min(width - 1, Math.max(x1, x2));
		clipY2 = Math.min(height - 1, Math.max(y1, y2));
		g.setClip(clipX1, clipY1, Math.max(0, clipX2 - clipX1 + 1), Math.max(0, clipY2 - clipY1 + 1));
	}

	//
	// Turn shape anti-aliasing on or off and set the text anti-alias mode (0 = off, 1 = on,
	// Chart.AutoAntiAlias = chosen by the font).
	//
	public void setAntiAlias(boolean shapeAntiAlias, int textAntiAlias)
	{
		root.shapeAntiAlias = shapeAntiAlias;
		root.textAntiAlias = textAntiAlias;
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, shapeAntiAlias ?
			RenderingHints.VALUE_ANTIALIAS_ON : RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	//
	// The colour that output marks as transparent.
	//
	public void setTransparentColor(int c)
	{
		transparentColor = c;
	}

	//
	// Directories to look for files in, separated by the system path separator.
	//
	public void setSearchPath(String path)
	{
		root.searchPath = path;
	}

	//
	// Look for files as resources of the class loader, relative to refPath.
	//
	public void setSearchPath(ClassLoader loader, String refPath)
	{
		root.classLoader = loader;
		root.classLoaderRefPath = refPath;
	}

	//
	// Look for files as resources of the web application, relative to refPath, or to the
	// requested servlet's folder when refPath is null.
	//
	public void setSearchPath(javax.servlet.ServletContext context, javax.servlet.ServletRequest request,
		String refPath)
	{
		root.servletContext = context;
		if ((refPath == null) && (request instanceof javax.servlet.http.HttpServletRequest))
		{
			String servletPath = ((javax.servlet.http.HttpServletRequest)request).getServletPath();
			refPath = servletPath.substring(0, servletPath.lastIndexOf('/') + 1);
		}
		root.servletRefPath = refPath;
	}

	//
	// Look for files relative to a URL.
	//
	public void setSearchPath(java.net.URL urlPrefix)
	{
		root.urlPrefix = urlPrefix;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Palette and colours
	//////////////////////////////////////////////////////////////////////////////////////////

	//
	// Write palette entries from start on. Only the low 16 bits of start count, so a palette
	// reference may be given.
	//
	public void setColorTable(int[] colors, int start)
	{
		start &= 0xffff;
		int[] p = root.palette;
		if (p.length < start + colors.length)
		{
			p = new int[start + colors.length];
			java.util.Arrays.fill(p, TRANSPARENT);
			System.arraycopy(root.palette, 0, p, 0, root.palette.length);
			root.palette = p;
		}
		System.arraycopy(colors, 0, p, start, colors.length);
	}

	//
	// Set one palette entry.
	//
	public void setPaletteEntry(int color, int paletteRef)
	{
		setColorTable(new int[] { color }, paletteRef);
	}

	//
	// Resolve palette references. Other colours, dynamic ones included, are returned as they are.
	//
	public int getARGBColor(int c)
	{
		// A chain longer than the palette can only be a loop. The automatic colours that
		// BaseChart.autoColor hands out past the end of the palette repeat its entries from 8 on.
		int[] p = root.palette;
		for (int i = 0; ((c & 0xffff0000) == PALETTE_COLOR) && (i <= p.length); ++i)
			c = ((c & 0xffff) < p.length) ? p[c & 0xffff] : (((c & 0xffff) >= 8) && (p.length > 8)) ?
				p[8 + ((c & 0xffff) - 8) % (p.length - 8)] : TRANSPARENT;
		return ((c & 0xffff0000) == PALETTE_COLOR) ? TRANSPARENT : c;
	}

	//
	// The plain colour of c at pixel (x, y): palette references, dash colours and registered
	// PixelFunctions are followed until a plain colour results. Unknown ids are transparent.
	//
	int getARGBColor(int c, int x, int y)
	{
		for (int i = 0; i < 32; ++i)
		{
			c = getARGBColor(c);
			if (((c & 0xff000000) != 0xff000000) || (c == TRANSPARENT))
				return c;
			int n = c & 0xffff;
			if (((c & 0xffff0000) == DASH_COLOR) && (n < root.dashColors.length))
				c = root.dashColors[n];
			else if (((c & 0xffff0000) == FUNCTION_COLOR) && (n < root.functions.size()))
				c = ((PixelFunction)root.functions.elementAt(n)).valueAt(x, y);
			else
				return TRANSPARENT;
		}
		return TRANSPARENT;
	}

	//
	// Give a PixelFunction a colour id.
	//
	int registerColor(PixelFunction f)
	{
		root.functions.addElement(f);
		return FUNCTION_COLOR | (root.functions.size() - 1);
	}

	//
	// A colour of half the brightness.
	//
	public int halfColor(int c)
	{
		return brightnessColor(c, 0.5);
	}

	//
	// The colour with its brightness scaled by factor. Factors above 1 move it towards white.
	//
	public int brightnessColor(int color, double factor)
	{
		int brightness = (int)Math.round(factor * 1024);
		int c = getARGBColor(color);
		if (((c & 0xff000000) != 0xff000000) || (c == TRANSPARENT))
			return BrightnessColorSource.blendColor(c, brightness);
		return registerColor(new BrightnessColorSource(this, color, brightness));
	}

	//
	// A colour that shades the given colour across the direction angle, with the
	// [pos0, mul0, pos1, mul1, ...] shading table of ShadingFilter.
	//
	public int shadingColor(int[] shading, int color, double angle, double scale, int originX, int originY)
	{
		return registerColor(new ShadingFilter(this, shading, color, angle, scale, originX, originY));
	}

	//
	// A colour that draws lines dashed. The bytes of pattern, lowest first, are the lengths of
	// the dashes and gaps in pixels; a zero byte ends the list.
	//
	public int dashLineColor(int color, int pattern)
	{
		int n = root.dashColors.length;
		int[] colors = new int[n + 1];
		int[] patterns = new int[n + 1];
		System.arraycopy(root.dashColors, 0, colors, 0, n);
		System.arraycopy(root.dashPatterns, 0, patterns, 0, n);
		colors[n] = color;
		patterns[n] = pattern;
		root.dashColors = colors;
		root.dashPatterns = patterns;
		return DASH_COLOR | n;
	}

	//
	// A colour that tiles the given pixels (height rows) from (startX, startY).
	//
	public int patternColor(int[] pixels, int height, int startX, int startY)
	{
		return registerColor(new TilePattern(pixels, (height > 0) ? pixels.length / height : 0, height,
			startX, startY));
	}

	//
	// A colour that tiles the image file from (startX, startY). A file that cannot be loaded
	// gives the transparent colour.
	//
	public int patternColor(String file, int startX, int startY)
	{
		DrawArea d = createSubArea(1, 1);
		if (!d.load(file))
			return TRANSPARENT;
		return registerColor(new TilePattern(d.getPixels(), d.width, d.height, startX, startY));
	}

	//
	// A linear gradient. colors is [pos0, color0, pos1, color1, ...] with positions 0 to 256
	// along the gradient; angle is its direction (90 = left to right) and scale stretches it
	// (1 = 256 pixels).
	//
	public int gradientColor(int[] colors, double angle, double scale, int startX, int startY)
	{
		int[] c = colors.clone();
		for (int i = 1; i < c.length; i += 2)
			c[i] = getARGBColor(c[i]);
		return registerColor(new ColorGradient(c, angle, scale, startX, startY));
	}

	//
	// A gradient from colour c0 at (x0, y0) to colour c1 at (x1, y1).
	//
	public int gradientColor(int x0, int y0, int x1, int y1, int c0, int c1)
	{
		double angle = Math.toDegrees(Math.atan2(x1 - x0, y1 - y0));
		double scale = Math.sqrt((double)(x1 - x0) * (x1 - x0) + (double)(y1 - y0) * (y1 - y0)) / 256;
		return gradientColor(new int[] { 0, c0, 256, c1 }, angle, scale, x0, y0);
	}

	//
	// The Paint for dynamic colours. It fills each pixel with the colour's value there.
	//
	private final class DynamicPaint implements Paint, PaintContext
	{
		private int color;

		DynamicPaint(int color)
		{
			this.color = color;
		}

		public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints)
		{
			return this;
		}

		public int getTransparency()
		{
			return Transparency.TRANSLUCENT;
		}

		public ColorModel getColorModel()
		{
			return ColorModel.getRGBdefault();
		}

		public void dispose()
		{
		}

		public Raster getRaster(int x, int y, int w, int h)
		{
			WritableRaster r = getColorModel().createCompatibleWritableRaster(w, h);
			int[] pixels = new int[w * h];
			for (int j = 0; j < h; ++j)
				for (int i = 0; i < w; ++i)
					pixels[j * w + i] = getARGBColor(color, x + i, y + j) ^ 0xff000000;
			r.setDataElements(0, 0, w, h, pixels);
			return r;
		}
	}

	//
	// Make c the paint of the Graphics2D. Returns false if c is fully transparent.
	//
	private boolean usePaint(int c)
	{
		c = getARGBColor(c);
		if ((c & 0xffff0000) == DASH_COLOR)
			c = getARGBColor(root.dashColors[c & 0xffff]);
		if (c == TRANSPARENT)
			return false;
		if ((c & 0xff000000) == 0xff000000)
			g.setPaint(new DynamicPaint(c));
		else
			g.setColor(new Color(c ^ 0xff000000, true));
		return true;
	}

	//
	// The dash array of c, or null if c is not a dash colour.
	//
	private float[] getDash(int c)
	{
		c = getARGBColor(c);
		if ((c & 0xffff0000) != DASH_COLOR)
			return null;
		int pattern = root.dashPatterns[c & 0xffff];
		int n = 0;
		while ((n < 4) && (((pattern >> (8 * n)) & 0xff) != 0))
			++n;
		if (n == 0)
			return null;
		float[] dash = new float[n];
		for (int i = 0; i < n; ++i)
			dash[i] = (pattern >> (8 * i)) & 0xff;
		return dash;
	}

	//
	// Fill and outline a shape given in pixel-centre coordinates.
	//
	private void paintShape(Shape s, int edgeColor, int fillColor)
	{
		s = HALF.createTransformedShape(s);
		BasicStroke edge = new BasicStroke(1);
		if (edgeColor == fillColor)
		{
			// One fill covers the shape and its outline, so translucent colours blend once.
			Area a = new Area(s);
			a.add(new Area(edge.createStrokedShape(s)));
			if (usePaint(fillColor))
				g.fill(a);
			return;
		}
		if (usePaint(fillColor))
			g.fill(s);
		if (usePaint(edgeColor))
		{
			float[] dash = getDash(edgeColor);
			g.setStroke((dash == null) ? edge : new BasicStroke(1, BasicStroke.CAP_BUTT,
				BasicStroke.JOIN_MITER, 10, dash, 0));
			g.draw(s);
		}
	}

	//
	// Fill the inclusive box (x1, y1) - (x2, y2), given in any order.
	//
	private void fillBox(int x1, int y1, int x2, int y2, int c)
	{
		if (usePaint(c))
			g.fill(new Rectangle(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1) + 1, Math.abs(y2 - y1) + 1));
	}

	//
	// Blend a plain colour into the pixel at (x, y), within the clip box.
	//
	private void blend(int x, int y, int c)
	{
		if ((x < clipX1) || (x > clipX2) || (y < clipY1) || (y > clipY2))
			return;
		int opacity = 255 - (c >>> 24);
		if (opacity <= 0)
			return;
		int i = y * width + x;
		if (opacity == 255)
		{
			data[i] = c | 0xff000000;
			return;
		}
		int d = data[i];
		int weight = (d >>> 24) * (255 - opacity) / 255;
		int a = opacity + weight;
		int r = ((((c >> 16) & 255) * opacity) + (((d >> 16) & 255) * weight)) / a;
		int gr = ((((c >> 8) & 255) * opacity) + (((d >> 8) & 255) * weight)) / a;
		int b = (((c & 255) * opacity) + ((d & 255) * weight)) / a;
		data[i] = (a << 24) | (r << 16) | (gr << 8) | b;
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Primitives
	//////////////////////////////////////////////////////////////////////////////////////////

	//
	// Plot a pixel, blending its transparency.
	//
	public void pixel(int x, int y, int c)
	{
		blend(x, y, getARGBColor(c, x, y));
	}

	//
	// Plot a pixel with the given coverage (0 to 1).
	//
	public void plotAlpha(int x, int y, int c, double alpha)
	{
		c = getARGBColor(c, x, y);
		int opacity = (int)Math.round((255 - (c >>> 24)) * Math.min(1, alpha));
		blend(x, y, ((255 - opacity) << 24) | (c & 0xffffff));
	}

	//
	// Horizontal span from x1 to x2 inclusive.
	//
	public void hline(int x1, int x2, int y, int c)
	{
		for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); ++x)
			pixel(x, y, c);
	}

	//
	// Vertical span from y1 to y2 inclusive.
	//
	public void vline(int y1, int y2, int x, int c)
	{
		for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); ++y)
			pixel(x, y, c);
	}

	public void line(double x1, double y1, double x2, double y2, int c)
	{
		line(x1, y1, x2, y2, c, 1);
	}

	//
	// A line of the given pen width, both ends included. A dash colour draws it dashed.
	//
	public void line(double x1, double y1, double x2, double y2, int c, int width)
	{
		strokeLine(x1, y1, x2, y2, c, width, false, 0);
	}

	//
	// A segment of the polyline started by resetLine. The segments join with round ends, and
	// the dashes run on from one segment to the next.
	//
	public void lineTo(double x1, double y1, double x2, double y2, int c, int width)
	{
		strokeLine(x1, y1, x2, y2, c, width, true, linePhase);
		linePhase += Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}

	//
	// Start a new polyline for lineTo.
	//
	public void resetLine()
	{
		linePhase = 0;
	}

	//
	// Stroke a line. A plain line runs half a pixel past each end, so that both end pixels are
	// covered; polyline segments get round ends instead. An even width puts its extra row below
	// (or its extra column right of) the line.
	//
	private void strokeLine(double x1, double y1, double x2, double y2, int c, int width, boolean polyline,
		double phase)
	{
		if (!usePaint(c))
			return;
		float[] dash = getDash(c);
		float w = Math.max(1, width);
		double len = Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
		double ux = polyline ? 0 : ((len == 0) ? 0.5 : (x2 - x1) / len / 2);
		double uy = (polyline || (len == 0)) ? 0 : (y2 - y1) / len / 2;
		double shift = (w % 2 == 0) ? 0.5 : 0;
		double ox = 0.5 + ((Math.abs(x2 - x1) < Math.abs(y2 - y1)) ? shift : 0);
		double oy = 0.5 + ((Math.abs(x2 - x1) >= Math.abs(y2 - y1)) ? shift : 0);
		g.setStroke((dash != null) ? new BasicStroke(w, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10, dash,
			(float)phase) : new BasicStroke(w, polyline ? BasicStroke.CAP_ROUND : BasicStroke.CAP_BUTT,
			BasicStroke.JOIN_ROUND));
		g.draw(new Line2D.Double(x1 - ux + ox, y1 - uy + oy, x2 + ux + ox, y2 + uy + oy));
	}

	//
	// A rectangle with inclusive corners in any order: a 1 pixel edge around the fill.
	//
	public void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor)
	{
		int left = Math.min(x1, x2), right = Math.max(x1, x2);
		int top = Math.min(y1, y2), bottom = Math.max(y1, y2);
		if ((edgeColor == fillColor) || (getARGBColor(edgeColor) == TRANSPARENT))
		{
			fillBox(left, top, right, bottom, fillColor);
			return;
		}
		if ((right - left > 1) && (bottom - top > 1))
			fillBox(left + 1, top + 1, right - 1, bottom - 1, fillColor);
		fillBox(left, top, right, top, edgeColor);
		if (bottom > top)
			fillBox(left, bottom, right, bottom, edgeColor);
		if (bottom - top > 1)
		{
			fillBox(left, top + 1, left, bottom - 1, edgeColor);
			if (right > left)
				fillBox(right, top + 1, right, bottom - 1, edgeColor);
		}
	}

	//
	// A rectangle with a raised (positive) or sunken (negative) border of |raisedEffect| pixels
	// inside the edge.
	//
	public void rect(int x1, int y1, int x2, int y2, int edgeColor, int fillColor, int raisedEffect)
	{
		rect(x1, y1, x2, y2, edgeColor, fillColor);
		int left = Math.min(x1, x2) + 1, right = Math.max(x1, x2) - 1;
		int top = Math.min(y1, y2) + 1, bottom = Math.max(y1, y2) - 1;
		// Half transparent white lights the sides facing the top left, black darkens the others.
		int light = (raisedEffect > 0) ? 0x80ffffff : 0x80000000;
		int dark = (raisedEffect > 0) ? 0x80000000 : 0x80ffffff;
		for (int i = 0; (i < Math.abs(raisedEffect)) && (left + i < right - i) && (top + i < bottom - i); ++i)
		{
			hline(left + i, right - i, top + i, light);
			vline(top + i + 1, bottom - i, left + i, light);
			hline(left + i + 1, right - i, bottom - i, dark);
			vline(top + i + 1, bottom - i - 1, right - i, dark);
		}
	}

	public void polygon(int[] xs, int[] ys, int edgeColor, int fillColor)
	{
		double[] dx = new double[xs.length];
		double[] dy = new double[ys.length];
		for (int i = 0; i < xs.length; ++i)
		{
			dx[i] = xs[i];
			dy[i] = ys[i];
		}
		polygon(dx, dy, edgeColor, fillColor);
	}

	public void polygon(double[] xs, double[] ys, int edgeColor, int fillColor)
	{
		// A layer with no points left draws nothing.
		if (Math.min(xs.length, ys.length) == 0)
			return;
		Path2D.Double p = new Path2D.Double();
		for (int i = 0; i < Math.min(xs.length, ys.length); ++i)
			if (i == 0)
				p.moveTo(xs[i], ys[i]);
			else
				p.lineTo(xs[i], ys[i]);
		p.closePath();
		paintShape(p, edgeColor, fillColor);
	}

	//
	// An ellipse with radii rx and ry.
	//
	public void circle(int cx, int cy, int rx, int ry, int edgeColor, int fillColor)
	{
		paintShape(new Ellipse2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry), edgeColor, fillColor);
	}

	//
	// The clockwise sweep from a0 to a1 in degrees; a non-zero multiple of 360 is a full turn.
	//
	private static double sweep(double a0, double a1)
	{
		double d = MathUtils.positiveMod(a1 - a0, 360);
		return ((d == 0) && (a1 != a0)) ? 360 : d;
	}

	//
	// Java2D arc of the ellipse from a0 clockwise to a1.
	//
	private static Arc2D arcOf(double cx, double cy, double rx, double ry, double a0, double a1, int type)
	{
		return new Arc2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry, 90 - a0, -sweep(a0, a1), type);
	}

	//
	// A 1 pixel elliptic arc, clockwise from a0 to a1.
	//
	public void arc(int cx, int cy, int rx, int ry, double a0, double a1, int c)
	{
		if (!usePaint(c))
			return;
		g.setStroke(new BasicStroke(1));
		g.draw(HALF.createTransformedShape(arcOf(cx, cy, rx, ry, a0, a1, Arc2D.OPEN)));
	}

	//
	// A pie wedge, clockwise from a0 to a1.
	//
	public void sector(int cx, int cy, int rx, int ry, double a0, double a1, int edgeColor, int fillColor)
	{
		if (sweep(a0, a1) >= 360)
			circle(cx, cy, rx, ry, edgeColor, fillColor);
		else
			paintShape(arcOf(cx, cy, rx, ry, a0, a1, Arc2D.PIE), edgeColor, fillColor);
	}

	//
	// The part of a ring between two ellipses, clockwise from a0 to a1.
	//
	public void fillRing(int cx, int cy, int rx0, int ry0, int rx1, int ry1, double a0, double a1,
		int edgeColor, int fillColor)
	{
		if (sweep(a0, a1) >= 360)
		{
			drawEllipseRing(cx, cy, rx0, ry0, rx1, ry1, edgeColor, fillColor);
			return;
		}
		Path2D.Double p = new Path2D.Double();
		p.append(arcOf(cx, cy, rx0, ry0, a0, a1, Arc2D.OPEN), false);
		// Going back along the other ellipse closes the ring part.
		p.append(reverseArc(cx, cy, rx1, ry1, a0, a1), true);
		p.closePath();
		paintShape(p, edgeColor, fillColor);
	}

	//
	// A full ring between two ellipses.
	//
	public void drawEllipseRing(int cx, int cy, int rx0, int ry0, int rx1, int ry1, int edgeColor, int fillColor)
	{
		Area a = new Area(new Ellipse2D.Double(cx - rx0, cy - ry0, 2 * rx0, 2 * ry0));
		Area b = new Area(new Ellipse2D.Double(cx - rx1, cy - ry1, 2 * rx1, 2 * ry1));
		// The radii may come in either order; the ring is what lies in one ellipse only.
		a.exclusiveOr(b);
		paintShape(a, edgeColor, fillColor);
	}

	//
	// The parallelogram (x1, y1), (x2, y2), (x2 + dx, y2 - dy), (x1 + dx, y1 - dy): an edge pushed
	// back by the 3-D depth.
	//
	public void surface(int x1, int y1, int x2, int y2, int dx, int dy, int edgeColor, int fillColor)
	{
		polygon(new int[] { x1, x2, x2 + dx, x1 + dx }, new int[] { y1, y2, y2 - dy, y1 - dy },
			edgeColor, fillColor);
	}

	//
	// The side of a cylinder: the elliptic arc from a0 clockwise to a1, swept along
	// (depthX, depthY).
	//
	public void cylinder(int cx, int cy, int rx, int ry, double a0, double a1, int depthX, int depthY,
		int edgeColor, int fillColor)
	{
		Path2D.Double p = new Path2D.Double();
		p.append(arcOf(cx, cy, rx, ry, a0, a1, Arc2D.OPEN), false);
		p.append(reverseArc(cx + depthX, cy + depthY, rx, ry, a0, a1), true);
		p.closePath();
		paintShape(p, edgeColor, fillColor);
	}

	//
	// The arc from a1 back counter-clockwise to a0.
	//
	private static Arc2D reverseArc(double cx, double cy, double rx, double ry, double a0, double a1)
	{
		double s = sweep(a0, a1);
		return new Arc2D.Double(cx - rx, cy - ry, 2 * rx, 2 * ry, 90 - a0 - s, s, Arc2D.OPEN);
	}

	//
	// A polygon given as flat (x, y) pairs in model units with y pointing up, scaled by
	// (scaleX, scaleY), turned clockwise by angle degrees and placed at (x, y).
	//
	public void drawTransformedPolygon(int[] points, double x, double y, double angle, double scaleX,
		double scaleY, int edgeColor, int fillColor)
	{
		double a = Math.toRadians(angle);
		double cos = Math.cos(a);
		double sin = Math.sin(a);
		double[] xs = new double[points.length / 2];
		double[] ys = new double[points.length / 2];
		for (int i = 0; i < xs.length; ++i)
		{
			double px = points[2 * i] * scaleX;
			double py = points[2 * i + 1] * scaleY;
			xs[i] = x + cos * px + sin * py;
			ys[i] = y + sin * px - cos * py;
		}
		polygon(xs, ys, edgeColor, fillColor);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Text
	//////////////////////////////////////////////////////////////////////////////////////////

	//
	// Build and lay out a block of (CDML) text. maxWidth is the wrap width in pixels.
	//
	TTFText createTTFText(String text, String fontName, int fontIndex, double fontHeight, double fontWidth,
		double angle, boolean vertical, int maxWidth)
	{
		return TTFText.create(this, text, fontName, fontIndex, fontHeight, fontWidth, angle, vertical,
			root.textAntiAlias, maxWidth);
	}

	//
	// Map a logical font name to a face. "normal" (or an empty name), "bold", "italic" and
	// "bolditalic" are the default fonts, and a number is an entry of the font table.
	//
	String resolveFontName(String name)
	{
		String[] table = root.fontTable;
		int index = -1;
		if ((name == null) || (name.length() == 0) || name.equalsIgnoreCase("normal"))
			index = 0;
		else if (name.equalsIgnoreCase("bold"))
			index = 1;
		else if (name.equalsIgnoreCase("italic"))
			index = 2;
		else if (name.equalsIgnoreCase("bolditalic") || name.equalsIgnoreCase("bold italic"))
			index = 3;
		else if (name.matches("[0-9]+"))
			index = Integer.parseInt(name);
		return ((index >= 0) && (index < table.length) && (table[index] != null)) ? table[index] : name;
	}

	//
	// Set the default fonts. A null leaves that font unchanged.
	//
	public void setDefaultFonts(String normal, String bold, String italic, String boldItalic)
	{
		String[] fonts = { normal, bold, italic, boldItalic };
		for (int i = 0; i < fonts.length; ++i)
			if (fonts[i] != null)
				setFontTable(i, fonts[i]);
	}

	//
	// Map a font id to a font name.
	//
	public void setFontTable(int index, String name)
	{
		if (index >= root.fontTable.length)
		{
			String[] table = new String[index + 1];
			System.arraycopy(root.fontTable, 0, table, 0, root.fontTable.length);
			root.fontTable = table;
		}
		root.fontTable[index] = name;
	}

	//
	// Turn this sub-area counter-clockwise by angle degrees and merge it onto its parent, with
	// the top left of the turned area at (x, y).
	//
	void mergeRotated(int x, int y, double angle)
	{
		if (parent == null)
			return;
		AffineTransform t = AffineTransform.getRotateInstance(Math.toRadians(-angle));
		Rectangle2D box = t.createTransformedShape(new Rectangle(0, 0, width, height)).getBounds2D();
		AffineTransform place = AffineTransform.getTranslateInstance(x - box.getX(), y - box.getY());
		place.concatenate(t);
		parent.g.setComposite(AlphaComposite.SrcOver);
		parent.g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, (angle % 90 == 0) ?
			RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR : RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		parent.g.drawImage(image, place, null);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Images
	//////////////////////////////////////////////////////////////////////////////////////////

	//
	// Load an image file (PNG, GIF, WBMP, JPEG or BMP) through the search path. The area takes
	// the image's size. Returns false if the file cannot be found or read.
	//
	public boolean load(String file)
	{
		try
		{
			byte[] b = readFile(file);
			if (b == null)
				return false;
			InputStream in = new ByteArrayInputStream(b);
			if ((b.length > 1) && ((b[0] & 0xff) == 0x89) && (b[1] == 'P'))
			{
				PngDecoder png = new PngDecoder(in);
				png.decode();
				setPixels(png.getPixels(), png.getWidth(), png.getHeight());
			}
			else if ((b.length > 2) && (b[0] == 'G') && (b[1] == 'I') && (b[2] == 'F'))
			{
				GifDecoder gif = new GifDecoder(in);
				gif.decodeFrames(1);
				setPixels(gif.getPixels(), gif.getWidth(), gif.getHeight());
			}
			else if ((b.length > 1) && (b[0] == 0) && (b[1] == 0))
			{
				WbmpDecoder wbmp = new WbmpDecoder();
				int[] pixels = wbmp.decode(in);
				setPixels(pixels, wbmp.getWidth(), wbmp.getHeight());
			}
			else
			{
				BufferedImage img = javax.imageio.ImageIO.read(in);
				if (img == null)
					return false;
				int w = img.getWidth(), h = img.getHeight();
				int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
				for (int i = 0; i < pixels.length; ++i)
					pixels[i] ^= 0xff000000;
				setPixels(pixels, w, h);
			}
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	//
	// Read a file: the name as it is, then each search path directory, the class loader, the
	// servlet context and the URL prefix. Returns null if it is not found.
	//
	private byte[] readFile(String name) throws IOException
	{
		DrawArea r = root;
		InputStream in = null;
		if (new File(name).isFile())
			in = new FileInputStream(name);
		if ((in == null) && (r.searchPath != null))
		{
			String[] dirs = r.searchPath.split(File.pathSeparator);
			for (int i = 0; (in == null) && (i < dirs.length); ++i)
				if (new File(dirs[i], name).isFile())
					in = new FileInputStream(new File(dirs[i], name));
		}
		if ((in == null) && (r.classLoader != null))
			in = r.classLoader.getResourceAsStream(joinPath(r.classLoaderRefPath, name).replaceFirst("^/+", ""));
		if ((in == null) && (r.servletContext != null))
			in = r.servletContext.getResourceAsStream(joinPath(r.servletRefPath, name).replaceFirst("^/*", "/"));
		if ((in == null) && (r.urlPrefix != null))
			in = new java.net.URL(r.urlPrefix, name).openStream();
		if (in == null)
			return null;
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; )
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	private static String joinPath(String dir, String name)
	{
		if ((dir == null) || (dir.length() == 0) || name.startsWith("/"))
			return name;
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	//
	// Paint src onto this area with its alignment point at (x, y). transparency (0 - 255) is
	// applied on top of src's own.
	//
	public void merge(DrawArea src, int x, int y, int align, int transparency)
	{
		if ((src.width == 0) || (src.height == 0))
			return;
		x -= alignedX(src.width, align);
		y -= alignedY(src.height, align);
		g.setComposite((transparency == 0) ? AlphaComposite.SrcOver :
			AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (255 - transparency) / 255f));
		g.drawImage(src.image, x, y, x + src.width, y + src.height, 0, 0, src.width, src.height, null);
		g.setComposite(AlphaComposite.SrcOver);
	}

	//
	// Cover the whole area with copies of src.
	//
	public void tile(DrawArea src, int transparency)
	{
		if ((src.width == 0) || (src.height == 0))
			return;
		for (int y = 0; y < height; y += src.height)
			for (int x = 0; x < width; x += src.width)
				merge(src, x, y, Chart.TopLeft, transparency);
	}

	//
	// Paint this area onto dst with its alignment point at (x, y).
	//
	public void clone(DrawArea dst, int x, int y, int align)
	{
		dst.merge(this, x, y, align, 0);
	}

	//
	// Paint this area, scaled to width x height, onto dst with its alignment point at (x, y).
	//
	public void clone(DrawArea dst, int x, int y, int align, int width, int height)
	{
		if ((width == this.width) && (height == this.height))
		{
			clone(dst, x, y, align);
			return;
		}
		DrawArea d = createSubArea(0, 0);
		d.setPixels(resample(getPixels(), this.width, this.height, width, height), width, height);
		dst.merge(d, x, y, align, 0);
	}

	//
	// Scale the content to width x height.
	//
	public void resize(int width, int height)
	{
		setPixels(resample(getPixels(), this.width, this.height, width, height), width, height);
	}

	//
	// Scale pixels (library colour format) from sw x sh to dw x dh.
	//
	private static int[] resample(int[] pixels, int sw, int sh, int dw, int dh)
	{
		dw = Math.max(0, dw);
		dh = Math.max(0, dh);
		if ((sw == 0) || (sh == 0))
			return new int[dw * dh];
		// The channels are weighted by the opacity, so transparent pixels lend no colour.
		double[] c = new double[sw * sh * 4];
		for (int i = 0; i < pixels.length; ++i)
		{
			double a = 255 - (pixels[i] >>> 24);
			c[i * 4] = a;
			c[i * 4 + 1] = ((pixels[i] >> 16) & 255) * a;
			c[i * 4 + 2] = ((pixels[i] >> 8) & 255) * a;
			c[i * 4 + 3] = (pixels[i] & 255) * a;
		}
		c = scaleRows(scaleRows(c, sh, sw, dw), dw, sh, dh);
		int[] result = new int[dw * dh];
		for (int i = 0; i < result.length; ++i)
		{
			double a = Math.min(255, c[i * 4]);
			if (a < 0.5)
			{
				result[i] = TRANSPARENT;
				continue;
			}
			int r = MathUtils.clampInt(0, (int)Math.round(c[i * 4 + 1] / a), 255);
			int gr = MathUtils.clampInt(0, (int)Math.round(c[i * 4 + 2] / a), 255);
			int b = MathUtils.clampInt(0, (int)Math.round(c[i * 4 + 3] / a), 255);
			result[i] = ((255 - (int)Math.round(a)) << 24) | (r << 16) | (gr << 8) | b;
		}
		return result;
	}

	//
	// Resample each of the lines (srcLen values of 4 channels) to dstLen values with the cubic
	// kernel. The result is transposed, dstLen lines of the given number of values, so that a
	// second call scales the other direction.
	//
	private static double[] scaleRows(double[] in, int lines, int srcLen, int dstLen)
	{
		FilterKernel kernel = new MitchellKernel();
		double ratio = (double)dstLen / srcLen;
		// When shrinking, the kernel is widened to cover all the source pixels.
		double stretch = Math.min(1, ratio);
		double radius = kernel.getRadius() / stretch;
		double[] out = new double[dstLen * lines * 4];
		for (int i = 0; i < dstLen; ++i)
		{
			double centre = (i + 0.5) / ratio - 0.5;
			int first = (int)Math.ceil(centre - radius);
			double[] w = new double[(int)Math.floor(centre + radius) - first + 1];
			double sum = 0;
			for (int j = 0; j < w.length; ++j)
				sum += (w[j] = kernel.weight((first + j - centre) * stretch));
			for (int l = 0; l < lines; ++l)
				for (int j = 0; j < w.length; ++j)
				{
					int s = (l * srcLen + MathUtils.clampInt(0, first + j, srcLen - 1)) * 4;
					int o = (i * lines + l) * 4;
					for (int k = 0; k < 4; ++k)
						out[o + k] += w[j] / sum * in[s + k];
				}
		}
		return out;
	}

	//
	// Image cache for inline images, shared by all areas of the chart.
	//
	DrawArea findCachedArea(String key)
	{
		return (DrawArea)root.imageCache.get(key);
	}

	void cacheArea(String key, DrawArea d)
	{
		root.imageCache.put(key, d);
	}

	//////////////////////////////////////////////////////////////////////////////////////////
	// Output
	//////////////////////////////////////////////////////////////////////////////////////////

	//
	// Write the image to a file; the extension (png, gif, jpg, bmp, wbmp) picks the format, and
	// any other extension gives PNG. Returns false if the file cannot be written.
	//
	public boolean out(String filename)
	{
		String ext = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase();
		byte[] b = encode(ext.equals("gif") ? Chart.GIF : (ext.equals("jpg") || ext.equals("jpeg")) ? Chart.JPG :
			ext.equals("bmp") ? Chart.BMP : ext.equals("wbmp") ? Chart.WMP : Chart.PNG);
		try
		{
			FileOutputStream f = new FileOutputStream(filename);
			try
			{
				f.write(b);
			}
			finally
			{
				f.close();
			}
			return true;
		}
		catch (IOException e)
		{
			return false;
		}
	}

	public byte[] outPNG()
	{
		return encode(Chart.PNG);
	}

	public byte[] outGIF()
	{
		return encode(Chart.GIF);
	}

	public byte[] outJPG()
	{
		return encode(Chart.JPG);
	}

	public byte[] outBMP()
	{
		return encode(Chart.BMP);
	}

	public byte[] outWMP()
	{
		return encode(Chart.WMP);
	}

	//
	// The image in one of the Chart.PNG, GIF, JPG, BMP and WMP (WBMP) formats.
	//
	private byte[] encode(int format)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try
		{
			switch (format)
			{
				case Chart.GIF:
					writeGIF(out);
					break;
				case Chart.JPG:
					BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height),
						BufferedImage.TYPE_INT_RGB);
					img.setRGB(0, 0, width, height, getOpaquePixels(), 0, width);
					javax.imageio.ImageIO.write(img, "jpg", out);
					break;
				case Chart.BMP:
					new BmpEncoder(out).writePixels(getOpaquePixels(), width);
					break;
				case Chart.WMP:
					// Pixels at least half bright are white
					int[] pixels = getOpaquePixels();
					byte[] bits = new byte[pixels.length];
					for (int i = 0; i < pixels.length; ++i)
						bits[i] = (byte)((((pixels[i] >> 16) & 255) * 299 + ((pixels[i] >> 8) & 255) * 587 +
							(pixels[i] & 255) * 114 >= 128000) ? 1 : 0);
					StreamEncoder.writeBits(out, bits, width);
					break;
				default:
					writePNG(out);
			}
		}
		catch (IOException e)
		{
			// A ByteArrayOutputStream does not fail
		}
		return out.toByteArray();
	}

	//
	// The transparent colour set for output as 0xRRGGBB, or -1 for none.
	//
	private int getTransparentRgb()
	{
		int c = getARGBColor(transparentColor);
		return ((c & 0xff000000) == 0) ? c : -1;
	}

	//
	// The pixels laid over white, as 0xRRGGBB, for the formats without transparency.
	//
	private int[] getOpaquePixels()
	{
		int[] pixels = getPixels();
		for (int i = 0; i < pixels.length; ++i)
		{
			int c = pixels[i];
			int t = c >>> 24;
			pixels[i] = (((((c >> 16) & 255) * (255 - t) + 255 * t) / 255) << 16) |
				(((((c >> 8) & 255) * (255 - t) + 255 * t) / 255) << 8) | (((c & 255) * (255 - t) + 255 * t) / 255);
		}
		return pixels;
	}

	//
	// PNG: true colour, with an alpha channel if any pixel is not opaque.
	//
	private void writePNG(ByteArrayOutputStream out) throws IOException
	{
		int[] pixels = getPixels();
		int tc = getTransparentRgb();
		boolean alpha = false;
		for (int i = 0; (i < pixels.length) && !alpha; ++i)
			alpha = (pixels[i] >>> 24) != 0;
		// With transparency in the image, the transparent colour becomes transparent pixels.
		if (alpha && (tc != -1))
			for (int i = 0; i < pixels.length; ++i)
				if (pixels[i] == tc)
					pixels[i] = TRANSPARENT;
		PngEncoder png = new PngEncoder(out);
		png.writeHeader(width, height, 8, alpha ? 6 : 2, false);
		if (!alpha && (tc != -1))
			png.writeTransparentColor(tc);
		png.writeRgbImage(pixels);
		png.writeEnd();
	}

	//
	// GIF, after reducing the image to at most 256 colours with an octree. Pixels that are more
	// than half transparent, or of the transparent colour, get the transparent index.
	//
	private void writeGIF(ByteArrayOutputStream out) throws IOException
	{
		int[] pixels = getPixels();
		int tc = getTransparentRgb();
		boolean transparent = false;
		ColorNode tree = new ColorNode(false);
		// The inner nodes by depth; the nodes at depth 7 have the leaves as children.
		Vector[] levels = new Vector[8];
		for (int i = 0; i < 8; ++i)
			levels[i] = new Vector();
		int leaves = 0;
		for (int i = 0; i < pixels.length; ++i)
		{
			int c = pixels[i];
			if (((c >>> 24) >= 0x80) || ((c & 0xffffff) == tc))
			{
				transparent = true;
				continue;
			}
			ColorNode node = tree;
			for (int level = 0; level < 8; ++level)
			{
				int k = octant(c, level);
				if (node.children[k] == null)
				{
					node.children[k] = new ColorNode(level == 7);
					node.children[k].parent = node;
					if (level == 7)
						++leaves;
					else
						levels[level + 1].addElement(node.children[k]);
				}
				node = node.children[k];
			}
			node.red += (c >> 16) & 255;
			node.green += (c >> 8) & 255;
			node.blue += c & 255;
			++node.count;
		}

		// Merge the deepest nodes until the colours fit.
		int maxColors = transparent ? 255 : 256;
		for (int level = 7; (level >= 0) && (leaves > maxColors); --level)
			for (int i = levels[level].size() - 1; (i >= 0) && (leaves > maxColors); --i)
				leaves -= ((ColorNode)levels[level].elementAt(i)).mergeChildren();

		int[] palette = new int[256];
		int nColors = numberLeaves(tree, palette, 0);
		int tIndex = transparent ? nColors++ : -1;
		if (transparent)
			palette[tIndex] = (tc != -1) ? tc : 0xffffff;

		byte[] index = new byte[pixels.length];
		for (int i = 0; i < pixels.length; ++i)
		{
			int c = pixels[i];
			if (((c >>> 24) >= 0x80) || ((c & 0xffffff) == tc))
			{
				index[i] = (byte)tIndex;
				continue;
			}
			ColorNode node = tree;
			for (int level = 0; node.children != null; ++level)
				node = node.children[octant(c, level)];
			index[i] = (byte)node.index;
		}
		new GifEncoder(out).writeImage(index, width, height, palette, Math.max(1, nColors), false,
			Math.max(0, tIndex), tIndex);
	}

	//
	// The child of an octree node at the given depth that holds colour c.
	//
	private static int octant(int c, int level)
	{
		int bit = 7 - level;
		return (((c >> (16 + bit)) & 1) << 2) | (((c >> (8 + bit)) & 1) << 1) | ((c >> bit) & 1);
	}

	//
	// Give the leaves below node palette indexes from n on. Returns the next free index.
	//
	private static int numberLeaves(ColorNode node, int[] palette, int n)
	{
		if (node.children == null)
		{
			node.index = n;
			palette[n] = node.toRgb();
			return n + 1;
		}
		for (int i = 0; i < 8; ++i)
			if (node.children[i] != null)
				n = numberLeaves(node.children[i], palette, n);
		return n;
	}

	//
	// The image as a java.awt.Image.
	//
	public java.awt.Image outImage()
	{
		BufferedImage img = new BufferedImage(Math.max(1, width), Math.max(1, height), BufferedImage.TYPE_INT_ARGB);
		int[] pixels = getPixels();
		for (int i = 0; i < pixels.length; ++i)
			pixels[i] ^= 0xff000000;
		img.setRGB(0, 0, width, height, pixels, 0, width);
		return img;
	}
}
