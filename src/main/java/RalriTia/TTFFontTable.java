package RalriTia;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;

//
// Parse and allow retrieval of glyphs in a TrueType font
//
final class TTFFontTable extends FontSource
{
    private int bitDepth;
    private char charCodes[];
    private byte data[];
    private int dataOffset;

    TTFFontTable(int ascent, int descent, int lineGap, int bitDepth, char charCodes[],
        byte data[], int dataOffset)
    {
        this.ascent = ascent;
        this.descent = descent;
        this.lineGap = lineGap;
        this.bitDepth = bitDepth;
        this.charCodes = charCodes;
        this.data = data;
        this.dataOffset = dataOffset;
    }

    /**
     * The cache is keyed by character code and anti-alias flag, and all access goes through
     * synchronized methods.
     */
    private Hashtable glyphCache = new Hashtable();

    final synchronized PixelBuffer getGlyph(char index, int style)
    {
        boolean antiAlias;
        // Style 0 is not anti-aliased and style 1 is anti-aliased. Any other style is
        // anti-aliased only when bitDepth > 1.
        switch (style)
        {
        case 0:
            antiAlias = false;
            break;
        case 1:
            antiAlias = true;
            break;
        default:
            antiAlias = (bitDepth > 1);
            break;
        }

        //
        // Get the unicode => glyph index mapping
        //
        int glyphIndex;
        // charCodes must be sorted ascending for binarySearch. A missing character gives null,
        // except char 0, which falls back to the first entry.
        if (((glyphIndex = Arrays.binarySearch(charCodes, index)) < 0) && (index != 0))
        {
            //
            // The character is not defined in this font
            //
            return null;
        }

        if (glyphIndex < 0)
        {
            //
            // If index not found, use 0
            //
            index = charCodes[0];
            glyphIndex = 0;
        }

        //
        // Find the glyph in the cache
        //
        Integer key = new Integer((index & 0xffff) | (antiAlias ? 0x80000000 : 0));
        GlyphBitmap found = (GlyphBitmap)glyphCache.get(key);
        if (found != null)
            return found;

        //
        // Bit 0 of the header selects 16-bit or 32-bit glyph offsets. The
        // offset table follows the header, and the glyph data follows the
        // offset table at glyphOffset.
        //
        int glyphStart, glyphOffset;
        // The table starts with a 2-byte header, followed by one offset per character code. For
        // example, 100 codes in short format put glyph data at dataOffset + 202.
        int indexToLocFormat = FontFile.readUnsignedShort(data, dataOffset);
        if ((indexToLocFormat & 1) == 0)
        {
            //
            // Short format - 16 bit offsets.
            //
            glyphOffset = dataOffset + 2 + charCodes.length * 2;
            glyphStart = FontFile.readUnsignedShort(data, dataOffset + 2 +
                glyphIndex * 2);
        }
        else
        {
            //
            // Long format - 32 bit offsets
            //
            glyphOffset = dataOffset + 2 + charCodes.length * 4;
            glyphStart = FontFile.readInt(data, dataOffset + 2 + glyphIndex * 4);
        }

        //
        // Draw the glyph and add to cache
        //
        GlyphBitmap glyph = new GlyphBitmap(this, index, data, glyphOffset + glyphStart,
            lineGap, bitDepth, antiAlias);
        glyphCache.put(key, glyph);
        return glyph;
    }

    //
    // Return the number of bytes of cached glyph pixmaps.
    //
    synchronized final int cachedSize()
    {
        // This sums the pixel array lengths of the cached glyphs. Glyphs without pixels add
        // nothing.
        int ret = 0;
        Enumeration iter = glyphCache.elements();
        while (iter.hasMoreElements())
        {
            PixelBuffer p = (PixelBuffer)iter.nextElement();
            if (p.pixels != null)
                ret += p.pixels.length;
        }

        return ret;
    }
}
