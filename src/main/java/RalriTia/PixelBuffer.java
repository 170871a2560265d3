package RalriTia;

//
// Contains a buffer of pixel data and associated meta data.
//
class PixelBuffer
{
    // 
    // The width and height of the buffer
    //
    int width;
    /**
     * One byte per pixel, so a full buffer holds width times height bytes.
     */
    int height;

    //
    // The relative position of the current origin with respect to the image origin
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
