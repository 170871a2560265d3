package RalriTia;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.font.FontRenderContext;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

//
// A cached version of a Java Font object
//
final class CachedFont extends FontSource {
    //
    // Possible font directories: null for the current directory, followed by each
    // "fonts" directory found under the entries of java.library.path.
    //
    private static Vector fontPaths = new Vector();

    //
    // The table of fonts known to the class
    //
    private static Hashtable fontCache;

    //
    // Font files mapped to the loaded Font, or to the time of the last failed attempt
    // to load them
    //
    private static Hashtable fontFailures;

    //
    // Table of glyphs associated with the Font
    //
    private Hashtable glyphs = new Hashtable();

    //
    // The java font object
    //
    private Font font;

    //
    // The java font metrics object
    //
    private FontMetrics metrics;

    //
    // Whether glyphs are anti-aliased
    //
    private boolean antiAlias;

    //
    // Maximum ascent and height used for the glyph rasters
    //
    private int maxAscent;
    private int maxHeight;

    static Class drawAreaClass; //cache the class to speed up access



    ////////////////////////////////////////////////////////////////////////////////////
    // Static Initializer
    ////////////////////////////////////////////////////////////////////////////////////
    static {
        //
        // Scan java library path for font directories.
        //
        fontPaths.add(null);
        String path = null;
        // If the property cannot be read, only the current directory, the null entry, is searched.
        try { path = System.getProperty("java.library.path"); } catch (Exception e) {}
        if (path != null) {
            StringTokenizer st = new StringTokenizer(path, System.getProperty("path.separator"));
            while (st.hasMoreTokens()) {
                try {
                    File f = new File(st.nextToken(), "fonts");
                    // Only existing "fonts" subdirectories are kept, and the scan runs once per
                    // class load.
                    if (f.isDirectory()) fontPaths.add(f);
                } catch (Exception e) {}
            }
        }

        //
        // Allocate font cache
        //
        fontCache = new Hashtable();
        fontFailures = new Hashtable();
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // Static methods
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Get total bitmap allocated for cached glyphs in all fonts.
     *
     * @return a non-negative number for bitmap allocated
     */
    static synchronized int glyphCount() {
        //
        // Count the number of glyph image pixels in the font cache
        //
        int totalPixelCount = 0;
        // Only fonts held in fontCache are counted, so fonts created for a report are left out.
        for(Enumeration e = fontCache.elements(); e.hasMoreElements();) {
            Enumeration e2 = ((CachedFont)e.nextElement()).glyphs.elements();
            while (e2.hasMoreElements()) {
                PixelBuffer glyph = (PixelBuffer)e2.nextElement();
                if (glyph.pixels != null)
                    totalPixelCount = totalPixelCount + glyph.pixels.length;
            }
        }

        return totalPixelCount;
    }

    /**
     * Get number of fonts cached.
     *
     * @return a non-negative number for the number of fonts cached
     */
    static synchronized int cacheSize() {
        // File entries in fontFailures, whether loaded fonts or failure times, are counted
        // together with the size entries.
        return fontCache.size() + fontFailures.size();
    }

    /**
     * Maps Windows standard TT font file names to font names and styles.
     *
     * @param name font name
     * @param style requested font style
     * @param errorString buffer to hold error messages during the process
     *
     * @return the mapped font name and style
     */
    private static FontStyle mapToStandardFont(String name, int style, StringBuffer errorString) {
        //
        // If the font name is a standard Windows font file name, we map it to the
        // corresponding font name and style.
        //

        FontStyle result = new FontStyle(name, 0, style);
        String fName = result.name.toLowerCase();
        if (fName.equals("arial.ttf"))  result.setNameStyle("Arial", Font.PLAIN);
        else if (fName.equals("arialbd.ttf"))  result.setNameStyle("Arial", Font.BOLD);
        else if (fName.equals("ariali.ttf"))  result.setNameStyle("Arial", Font.ITALIC);
        else if (fName.equals("arialbi.ttf"))  result.setNameStyle("Arial", Font.ITALIC | Font.BOLD);
        else if (fName.equals("timesbi.ttf"))  result.setNameStyle("Times New Roman", Font.ITALIC | Font.BOLD);
        else if (fName.equals("timesbd.ttf"))  result.setNameStyle("Times New Roman", Font.BOLD);
        else if (fName.equals("timesi.ttf"))  result.setNameStyle("Times New Roman", Font.ITALIC);
        else if (fName.equals("times.ttf"))  result.setNameStyle("Times New Roman", Font.PLAIN);
        else if (fName.equals("courbi.ttf"))  result.setNameStyle("Courier New", Font.ITALIC | Font.BOLD);
        else if (fName.equals("courbd.ttf"))  result.setNameStyle("Courier New", Font.BOLD);
        else if (fName.equals("couri.ttf"))  result.setNameStyle("Courier New", Font.ITALIC);
        else if (fName.equals("cour.ttf"))  result.setNameStyle("Courier New", Font.PLAIN);

        if ((null != errorString) && (name != result.name))
            errorString.append("\nFont " + name + " is mapped to " + result.toString() + ".");
        return result;
    }

    /**
     * Get a Java Font object.
     *
     * @param name font name
     * @param size font size
     * @param errorString buffer to hold error messages during the process
     *
     * @return a Java Font object
     */

    
static synchronized FontSource getFont(String name, double size, StringBuffer errorString)
{
    //
    // If the application is running on a Windows platform, and the font name is a
    // Windows standard Windows font file name, we map it to the emulated font automatically.
    //
    FontStyle fontStyle;
    // On Windows the file name is mapped first, so "arial.ttf" becomes the Arial face with bold
    // style, no longer ends in ".ttf", and is never searched for as a file.
    if (FontLookup.isWindows)
        fontStyle = mapToStandardFont(name, Font.PLAIN, errorString);
    else
        fontStyle = new FontStyle(name, 0, Font.PLAIN);

    //
    // Convert point size to pixel size, and derive the cache key and search the cache
    //
    int pixelSize = (int)Math.round(size * 96 / 72);
    // Sizes are treated as points at 96 dpi, so 12 points gives 16 pixels and a plain Arial key of
    // "Arial:0:16".
    String key = fontStyle.name + ":" + fontStyle.style + ":" + pixelSize;
    FontSource oldFont;
    // A non-null errorString asks for a full report, so the cache is bypassed and the fonts
    // created are never stored in fontCache.
    if (null == errorString) { // errorString is not null if font mapping report is requested
        if (null != (oldFont = (FontSource)fontCache.get(key)))
            return oldFont;
    }

    //
    // For Java before 1.3, there is no font file support. For Java 1.3 and later, if the
    // font is a TTF font file, we support using shape fonts.
    // If no error string is requested, and can decide it should be a TTF font file, first
    // check if we can create it as a TTF/Shape font.
    //
    boolean attemptFile = !FontLookup.javaBefore13 &&
        fontStyle.name.regionMatches(true, fontStyle.name.length() - 4, ".ttf", 0, 4);

    // A name shorter than four characters makes regionMatches return false, so it is never treated
    // as a font file.
    attemptFile = attemptFile ||
        (!FontLookup.javaBefore13 &&
         fontStyle.name.regionMatches(true, fontStyle.name.length() - 4, ".ttc", 0, 4));


    //note: if errorString is null, it indicates we don't need a current detail scan
    if ((attemptFile) && (null == errorString)) {
        // fontFailures is keyed by file name, not by the size key, so one loaded Font is reused
        // through deriveFont for every size and style of that file.
        Object bf = fontFailures.get(fontStyle.name);
        if (null != bf) {
            if (bf instanceof Font) {
                CachedFont cf = new CachedFont(
                    ((Font)bf).deriveFont(fontStyle.style, pixelSize));

                fontCache.put(key, cf);
                return cf;
            } else {
                long time = ((Long)bf).longValue();
                // A failed file is searched again only when more than 30 milliseconds have passed
                // since the recorded failure.
                attemptFile = (Math.abs(System.currentTimeMillis() - time) > 30);
            }
        }
    }

    if (attemptFile) {
        if (null != errorString)
            errorString.append("\nFont " + fontStyle.name + " looks like a TTF file name - search and open it.");
        InputStream is = null;
        FileInputStream fis = null;
        Class cls = drawAreaClass;
        if (null == cls) {
            //ensure drawAreaClass contains a valid object for easy access
            try {
                cls = Class.forName("RalriTia.DrawArea");
            } catch (ClassNotFoundException e) {
                throw new java.lang.NoClassDefFoundError(e.getMessage());
            }
            drawAreaClass = cls;
        }
        // The search order is the class loader by bare name, then the class loader under "fonts/",
        // then each entry of fontPaths.
        ClassLoader cl = cls.getClassLoader();
        is = cl.getResourceAsStream(fontStyle.name);
        if ((null != is) && (null != errorString))
            errorString.append("\nClass loader successfully located " + fontStyle.name + ".");

        if (null == is) {
            cls = drawAreaClass;
            if (null == cls) {
                //ensure drawAreaClass contains a valid object for easy access
                try {
                    cls = Class.forName("RalriTia.DrawArea");
                } catch (ClassNotFoundException e) {
                    throw new java.lang.NoClassDefFoundError(e.getMessage());
                }
                drawAreaClass = cls;
            }
            cl = cls.getClassLoader();
            is = cl.getResourceAsStream("fonts/" + fontStyle.name);
            if ((null != is) && (null != errorString))
                errorString.append("\nClass loader successfully located fonts/" + fontStyle.name + ".");
        }

        if (null == is) {
            if (null != errorString)
                errorString.append("\nClass loader cannot locate " + fontStyle.name + " or fonts/" + fontStyle.name + ".");

            // The first path that opens wins. Each failed path adds its exception to the report.
            for (int i = 0; i < fontPaths.size(); ++i) {
                try {
                    File dir = (File)fontPaths.elementAt(i);
                    File f = (dir == null) ? new File(fontStyle.name) : new File(dir, fontStyle.name);
                    is = fis = new FileInputStream(f);
                    is = new BufferedInputStream(fis);
                    if (null != errorString)
                        errorString.append("\nFont located in " + f.getAbsolutePath() + ".");
                    break;
                } catch (Exception e) {
                    if (null != errorString)
                        errorString.append("\n" + e.toString());
                }
            }
        }

        if (null != is) {
            //
            // Load the font file, and use deriveFont to get the required style and size.
            //
            try {
                // TRUETYPE_FONT is also used for ".ttc" names; any exception, such as a malformed
                // file, falls to the catch below.
                Font f = Font.createFont(Font.TRUETYPE_FONT, is);
                CachedFont cf = new CachedFont(f.deriveFont(fontStyle.style, pixelSize));

                if (null != errorString)
                     errorString.append("\nFont " + fontStyle.name + " successfully opened as " +
                         cf.font.toString());
                else {
                    // Only in non-report mode are the base Font and the derived size entry
                    // remembered.
                    fontFailures.put(fontStyle.name, f);
                    fontCache.put(key, cf);
                }

                try {//close last file opened
                    is.close();
                    if (null != fis) fis.close();
                }
                catch (IOException e) { }

                return cf;
            } catch (Exception e) {
                if (null != errorString)
                    errorString.append("\nError loading font file (" + e.toString() + ").");
                // A failure time is recorded even in report mode, which also postpones later
                // non-report searches for this file.
                fontFailures.put(fontStyle.name, new Long(System.currentTimeMillis()));

                try {//close last file opened
                    is.close();
                    if (null != fis) fis.close();
                }
                catch (IOException ex) { }
            }

        } else {
            //
            // Cannot open the font file. Remember the time of the failure, so that the file
            // is not searched again within a short time.
            //
            if (null != errorString)
                errorString.append("\nCannot open " + fontStyle.name + " using all paths - try java.awt.Font directly");
            fontFailures.put(fontStyle.name, new Long(System.currentTimeMillis()));
        }
    }

    //
    // If the application is running on a non Windows platform, and if the font name is a
    // Windows standard Windows font file name, we map it to the emulated font automatically.
    //
    if (!FontLookup.isWindows) {
        // On other platforms the mapping comes after the file search, so a real "arial.ttf" file
        // found on a path takes precedence over the mapped face name. The style already in
        // fontStyle is passed on.
        fontStyle = mapToStandardFont(fontStyle.name, fontStyle.style, errorString);
        key = fontStyle.name + ":" + fontStyle.style + ":" + pixelSize;
        if (null == errorString) {
            if (null != (oldFont = (FontSource)fontCache.get(key)))
                return oldFont;
        }
    }

    //
    // Create new Java font
    //
    CachedFont f = new CachedFont(new Font(fontStyle.name, fontStyle.style, pixelSize));
    if (null != errorString)
        errorString.append("\nFont " + fontStyle.name + " successfully opened as " +
            f.font.toString());
    else
        fontCache.put(key, f);

    return f;
}


    ////////////////////////////////////////////////////////////////////////////////////
    // Private Constructor
    ////////////////////////////////////////////////////////////////////////////////////

    private CachedFont(Font java_font) {
        //
        // Get font metrics, and calculate ascent, descent, and line gap (line height)
        //
        font = java_font;
        // The 1x1 image exists only to obtain a Graphics object for font metrics.
        metrics = new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY).
            createGraphics().getFontMetrics(java_font);
        ascent = metrics.getAscent();
        descent = metrics.getDescent();
        lineGap = metrics.getHeight();

        //
        // Compute the maximum ascent and the height needed for a glyph raster
        //
        maxAscent = metrics.getMaxAscent();
        // The raster must hold both the deepest glyph and a full line. For example, maxAscent 15,
        // maxDescent 4, ascent 14 and lineGap 19 give max(19, 1 + 19) = 20.
        maxHeight = Math.max (metrics.getMaxDescent() + maxAscent,
            Math.abs(maxAscent - ascent) + lineGap);

        //
        // We determine if we should anti-alias the glyphs
        //
        int ptSize = (int)Math.round(java_font.getSize() * 72.0 / 96.0);
        // Any font of 15 points or more gets the flag. Bold fonts get it from 8 points, or from 10
        // points on Java before 1.4.
        antiAlias = (ptSize >= 15) ||
            (java_font.isBold() && (ptSize >= (FontLookup.javaBefore14 ? 10 : 8)));

        if (!antiAlias && (ptSize >= (FontLookup.javaBefore14 ? 10 : 8))) {
            //A font whose name marks it as bold also gets anti-aliasing.
            String fontName = java_font.getFontName().toLowerCase() + " ";
            antiAlias = (fontName.indexOf(" bold ") != -1) || (fontName.indexOf(".bold ") != -1) ||
                (fontName.indexOf(".bolditalic ") != -1) || (fontName.indexOf(" bold-") != -1) ||
                (fontName.indexOf(" demibold ") != -1);
        }
    }


    ////////////////////////////////////////////////////////////////////////////////////
    // Non-Static Methods
    ////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets the pixel buffer for the requested glyph of the given font. If the glyph does not
     * exist in the font, null is returned.
     *
     * @param c a Unicode character code
     * @param style 0 for no anti-aliasing, 1 for anti-aliasing, other values to detect automatically
     *
     * @return a PixelBuffer object, or null if the character does not exist in the font.
     */
    final synchronized PixelBuffer getGlyph(char c, int style) {
        //
        // Determine if we should anti-alias the glyph
        //
        boolean useAntiAlias;
        // Font.PLAIN (0) forces the flag off and Font.BOLD (1) forces it on. Any other value uses
        // the flag computed in the constructor.
        switch (style) {
        case Font.PLAIN:
            useAntiAlias = false;
            break;

        case Font.BOLD:
            useAntiAlias = true;
            break;

        default:
            useAntiAlias = antiAlias; //auto detect
            break;
        }

        //
        // If the glyph has already been loaded, just return it
        //
        Integer key = new Integer((c & 0xffff) |
            (useAntiAlias ? 0x80000000 : 0));
        // The key holds the character in the low 16 bits and the flag in the sign bit, so 'A' with
        // the flag becomes 0x80000041. Each variant is cached on its own.
        PixelBuffer glyph = (PixelBuffer)glyphs.get(key);
        if (null != glyph)
            return glyph;

        //
        // Check if the character can be displayed 
        //
        try {
            // Character 0 is always rasterized, even when canDisplay rejects it. The flag is
            // passed to FontRenderContext as its antialiasing argument. If an Error is thrown,
            // this font is removed from every fontCache key that maps to it and null is returned.
            if (font.canDisplay(c) || (0 == c)) {
                glyph = new GlyphRaster(font.createGlyphVector(new FontRenderContext(null,
                     useAntiAlias, false), new char[] {c}), metrics.charWidth(c), lineGap,
                    maxAscent, maxHeight);
                glyphs.put(key, glyph);
                return glyph;
            }
        } catch (Error er) {
            //
            // The font failed while creating the glyph. Remove it from the font cache.
            //
            Collection c2 = fontCache.values();
            while (c2.remove(this));
        }

        //
        // Cannot display the character. Return null.
        //
        return null;
    }
}
