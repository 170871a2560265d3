package RalriTia;

//
// Provides font metrics and access to the glyph graphics.
//
abstract class FontSource
{
    //
    // The font metrics.
    //
    int ascent;
    /**
     * TTFFontTable sets all three metrics in its constructor.
     */
    int descent;
    int lineGap;

    //
    // Get the glyph for the given character code and style.
    //
    abstract PixelBuffer getGlyph(char index, int style);
}
