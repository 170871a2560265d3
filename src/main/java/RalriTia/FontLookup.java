package RalriTia;

import java.io.IOException;

//
// Finds the glyph source for a font name and size. The built-in bitmap fonts (FontFile) are used
// when their resources exist and cover the size; otherwise the font comes from java.awt through
// CachedFont.
//
final class FontLookup
{
    //
    // Facts about the running system, read once
    //
    static boolean isWindows = System.getProperty("os.name", "").startsWith("Windows");
    static boolean javaBefore13 = javaBefore(3);
    static boolean javaBefore14 = javaBefore(4);

    //
    // True for a "1.x" specification version with x below the given minor version
    //
    private static boolean javaBefore(int minor)
    {
        String v = System.getProperty("java.specification.version", "");
        return v.startsWith("1.") && (MathUtils.parseIntRadix(v.substring(2), 10) < minor);
    }

    //
    // Get the font for the given name and size in points. The font index and width are not used
    // by either font source; the angle is applied by the text layout.
    //
    static FontSource findFace(String fontName, int fontIndex, double fontHeight, double fontWidth, int angle)
    {
        return lookup(fontName, fontHeight, null);
    }

    //
    // Describe how findFace resolves the given font, step by step.
    //
    static String describeFontLookup(String fontName, int fontIndex, double fontHeight, double fontWidth, double angle)
    {
        StringBuffer report = new StringBuffer("Font lookup for " + fontName + ", index = " + fontIndex +
            ", height = " + fontHeight + ", width = " + fontWidth + ", angle = " + angle + ":");
        FontSource f = lookup(fontName, fontHeight, report);
        report.append("\nResult: " + ((f == null) ? "no font" : ((f instanceof TTFFontTable) ?
            "built-in bitmap font" : "java.awt font")) + ".");
        return report.toString();
    }

    private static FontSource lookup(String fontName, double fontHeight, StringBuffer report)
    {
        //
        // A built-in bitmap font, if its resource exists and has a suitable size
        //
        try
        {
            FontSource f = FontFile.getFont(fontName, fontHeight, report);
            if (f != null)
                return f;
        }
        catch (IOException e)
        {
            if (report != null)
                report.append("\n" + e.getMessage());
        }

        //
        // Otherwise a java.awt font. If java.awt fails, try the nearest built-in bitmap font.
        //
        try
        {
            return CachedFont.getFont(fontName, fontHeight, report);
        }
        catch (Error e)
        {
            if (report != null)
                report.append("\nError creating java.awt font (" + e.toString() + ").");
            try
            {
                return FontFile.getFallbackFont(fontName, fontHeight, report);
            }
            catch (IOException ex)
            {
                if (report != null)
                    report.append("\n" + ex.getMessage());
                return null;
            }
        }
    }
}
