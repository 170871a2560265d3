package RalriTia;

import java.io.IOException;
import java.io.InputStream;

//
// This class decodes a GIF image.
//
final class GifDecoder
{
    //
    // Constructor
    //
    GifDecoder(InputStream s)
    {
        input = s;
    }

    //
    // Decode the GIF up to the given frame; only that frame is kept
    //
    final void decodeFrames(int totalFrames) throws IOException
    {
        int paletteSize;
        int[] globalPalette = new int[256];
        int[] localPalette = new int[256];
        int frameCountDown = totalFrames;

        readBytes(6);
        if (blockBuffer[0] != 'G' || blockBuffer[1] != 'I' || blockBuffer[2] != 'F')
            throw new IOException("Invalid GIF format - non GIF header");

        if (blockBuffer[3] != '8' || (blockBuffer[4] != '7' && blockBuffer[4] != '9') ||
            blockBuffer[5] != 'a')
            throw new IOException("Unsupported GIF format - not 87a or 89a");

        // Read the logical screen descriptor
        readBytes(7);

        // Read the images
        if ((blockBuffer[4] & 0x80) != 0)
            // global palette exists
            // bit 2-0: size of the global palette
            readColorTable(globalPalette, 2 << (blockBuffer[4] & 0x07));

        int transparent = -1;
        while (frameCountDown > 0)
        {
            switch (readByte())
            {
            case '!': // extension
                // Get the graphic control extension
                if (readByte() == 0xf9)
                {
                    readBlock(); // Read the graphic control block
                    if ((blockBuffer[0] & 1) != 0)
                        transparent = blockBuffer[3] & 0xff;
                }

                // Skip the remaining data blocks of the extension
                while (readBlock() != 0)
                {}
                break;

            case ',': // image separator
                // image left (bytes 0,1) and top (bytes 2, 3) are ignored
                readBytes(9);
                width = ((blockBuffer[5] & 0xff) << 8) | (blockBuffer[4] & 0xff);
                height = ((blockBuffer[7] & 0xff) << 8) | (blockBuffer[6] & 0xff);
                if (--frameCountDown == 0)
                    pixels = new int[width * height];

                if ((blockBuffer[8] & 0x80) != 0)
                {
                    // local palette exists
                    // bit 2-0: size of the local palette
                    paletteSize = 2 << (blockBuffer[8] & 7);
                    readColorTable(localPalette, paletteSize);
                    readPixels(localPalette, ((blockBuffer[8] & 0x40) != 0), transparent);
                }
                else
                    readPixels(globalPalette, ((blockBuffer[8] & 0x40) != 0), transparent);

                break;

            case ';': // all done!
                return;
            }
        }
    }

    //
    // Get decoded frames
    //
    final int[] getPixels()
    {
        return pixels;
    }
    final int getWidth()
    {
        return width;
    }
    final int getHeight()
    {
        return height;
    }

    //
    // Helper methods to read a byte, blocks and so on
    //
    private final int readByte() throws IOException
    {
        int ch = input.read();
        if (ch < 0)
            throw new IOException("Invalid GIF format - unexpected EOF");
        else
            return ch;
    }

    private final int readBytes(int count) throws IOException
    {
        int ret = input.readNBytes(blockBuffer, 0, count);
        if (ret < count)
            throw new IOException("Invalid GIF format - unexpected EOF");
        else
            return ret;
    }

    private void readColorTable(int[] table, int ncolors) throws IOException
    {
        for (int i = 0; i < ncolors; ++i)
            table[i] = (readByte() << 16) | (readByte() << 8) | readByte();
    }

    private int readBlock() throws IOException
    {
        int ret = readByte();
        if (ret > 0) readBytes(ret);
        return ret;
    }

    //
    // Initializes reading
    //
    private final void resetReader()
    {
        blockIndex = blockSize = bitCount = 0;
    }

    private final int readBlockByte() throws IOException
    {
        if (++blockIndex >= blockSize)
        {
            blockSize = readBlock();
            if (blockSize == 0)
                return -1;
            blockIndex = 0;
        }

        return blockBuffer[blockIndex] & 0xff;
    }

    private final int readBits(int bit_size) throws IOException
    {
        if (bitCount >= bit_size)
        {
            //
            // We have the bits
            //
            int ret;
            ret = bitBuffer & ((1 << bit_size) - 1);
            bitBuffer >>= bit_size;
            bitCount -= bit_size;
            return ret;
        }
        else
        {
            //
            // Read a block
            //
            int ret = bitBuffer;
            int bit_count2 = bit_size - bitCount;
            if (bit_count2 >= 8)
            {
                if ((bitBuffer = readBlockByte()) < 0)
                    return -1;
                ret = ret | (bitBuffer << bitCount);
                bitCount += 8;
                bit_count2 -= 8;
            }
            if (bit_count2 > 0)
            {
                if ((bitBuffer = readBlockByte()) < 0)
                    return -1;
                ret = ret | ((bitBuffer & ((1 << bit_count2) - 1)) << bitCount);
                bitBuffer >>= bit_count2;
                bitCount = 8 - bit_count2;
            }
            else
            {
                bitBuffer = 0; // because bit_count2 must be zero;
                bitCount = 0;
            }

            return ret;
        }
    }

    //
    // Start the lzw decoding process
    //
    private final void initLzw(int linitCodeSize)
    {
        resetReader();
        initCodeSize = linitCodeSize;
        curCodeSize = initCodeSize + 1;
        clearCode = 1 << initCodeSize;
        endCode = clearCode + 1;
        stackTop = -1;
    }

    //
    // Read a code
    //
    private final int readLzwCode() throws IOException
    {
        //
        // If reading from stack, return one directly
        //
        if (stackTop > 0)
        {
            return stack[--stackTop];
        }

        //
        // Otherwise, read from LZW
        //
        int code = readBits(curCodeSize);
        if (code < 0)
            return -1;

        if ((stackTop < 0) || (code == clearCode))
        {
            //
            // Start a fresh LZW tree
            //
            curCodeSize = initCodeSize + 1;
            codeLimit = 1 << curCodeSize;
            tableSize = clearCode + 2;
            stackTop = 0;
            for (; code == clearCode; code =
                readBits(curCodeSize))
                ;

            if (code < 0)
                return -1;
            if (code > clearCode)
            {
                while (readBlock() != 0)
                {}
                return -1;
            }

            prevCode = firstChar = code;
            return code;
        }

        if (code == endCode)
        {
            // skip the rest of the image data
            while (readBlock() != 0)
            {}
            return -1;
        }

        int currentCode = code;
        int nextCode = 0;
        boolean decodeCurrentCode = true;
        if (code >= tableSize)
        {
            stack[stackTop++] = firstChar;
            nextCode = prevCode;
            decodeCurrentCode = false;
        }

        do
        {
            if (decodeCurrentCode)
            {
                if (currentCode < clearCode)
                {
                    stack[stackTop++] = currentCode;

                    if ((tableSize < 0x1000) && (prevCode < tableSize))
                    {
                        //
                        // Only add to the LZW tree if we have room and if the
                        // previous code is in the LZW tree.
                        //
                        prefixes[tableSize] = prevCode;
                        suffixes[tableSize] = currentCode;
                        ++tableSize;
                        if ((tableSize >= codeLimit) && (codeLimit < 0x1000))
                        {
                            ++curCodeSize;
                            codeLimit = 1 << curCodeSize;
                        }
                    }

                    prevCode = code;
                    return firstChar = stack[--stackTop];
                }

                stack[stackTop++] = suffixes[currentCode];
                nextCode = prefixes[currentCode];
                decodeCurrentCode = false;
            }
            else
            {
                // !decodeCurrentCode
                currentCode = nextCode;
                decodeCurrentCode = true;
            }
        } while (true);
    }

    //
    // Read image pixels from the LZW compressed stream.
    //
    private void readPixels(int[] colorTable, boolean interlaced, int transparentIndex)
        throws IOException
    {
        if (pixels == null)
        {
            //
            // If the pixel buffer is not previously initialized, we just
            // skip the entire image frame.
            //
            readByte();
            while (readBlock() != 0)
            ;
            return;
        }

        int pass = 0;
        int iRow = 0;
        int rowEnd = width;
        int xPos = 0;
        int x;

        //
        // Initialize the decompress tables
        //
        int codeSize = readByte();
        if (codeSize > 8)
            throw new IOException("Invalid GIF format - bad LZW code size");
        initLzw(codeSize);

        //
        // The pixel decoding loop
        //
        while ((x = readLzwCode()) >= 0)
        {
            // 0xff000000 is the transparent colour
            pixels[xPos] = (x == transparentIndex) ? Chart.Transparent : colorTable[x];

            if (++xPos == rowEnd)
            {
                if (interlaced)
                {
                    //
                    // Interlaced images store the rows in four passes:
                    //
                    //  Pass0: Rows 0, 8, 16, ...
                    //  Pass1: Rows 4, 12, 20, ...
                    //  Pass2: Rows 2, 6, 10, ...
                    //  Pass3: Rows 1, 3, 5, ...
                    //
                    switch (pass)
                    {
                    case 0:
                    case 1:
                        iRow += 8;
                        break;
                    case 2:
                        iRow += 4;
                        break;
                    case 3:
                        iRow += 2;
                        break;
                    }

                    while (iRow >= height)
                    {
                        //
                        // We have reached the end of the current pass, so
                        // start the next pass at the top.
                        //
                        ++pass;
                        iRow = 8 >> pass;
                        if (iRow == 0)
                        {
                            iRow = height;
                            break; // end of pass 4
                        }
                    }
                }
                else
                    ++iRow;

                rowEnd = (iRow * width) + width;
                xPos = iRow * width;
            }

            //
            // Stop after the last row
            //
            if (iRow >= height)
                break;
        }

        //
        // Discard the remaining pixels in the LZW image data
        //
        if (x >= 0)
        {
            while (readBlock() != 0)
            {}
        }
    }

    //
    // Member variables
    //
    private InputStream input;
    private int[] pixels;
    private int width;
    private int height;
    private byte[] blockBuffer = new byte[256];
    private int blockIndex;
    private int blockSize;
    private int bitBuffer;
    private int bitCount;
    private int initCodeSize;
    private int curCodeSize;
    private int codeLimit;
    private int clearCode;
    private int endCode;
    private int firstChar;
    private int prevCode;
    private int[] suffixes = new int[0x1000];
    private int[] prefixes = new int[0x1000];
    private int tableSize;
    private int[] stack = new int[0x1000];
    private int stackTop;
}
