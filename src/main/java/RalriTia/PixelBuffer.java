package RalriTia;

//
// Contains a buffer of pixel data and associated meta data.
//
class PixelBuffer
{
    // 
    // The bearings of the bitmap from the glyph origin: width is its vertical and height its
    // horizontal offset, as WrappedTextLayout reads them
    //
    int width;
    int height;

    //
    // The columns and rows of the bitmap. One byte per pixel, so a full buffer holds originX
    // times originY bytes.
    //
    int originX;
    int originY;

    //
    // The pixel data. Each pixel is represented by a byte.
    //
    byte[] pixels;

    // The scale of the pixels
    double scaleX;
    double scaleY;
}
