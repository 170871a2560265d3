package RalriTia;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

final class GifEncoder
{
    //
    // Key data fields
    //
    private OutputStream out; // The output GIF stream
    private int codeSize; // Current code table size
    private int maxCode; // Current max code allowed

    /** 
     * Constructs the GIF encoder.
     * @param o The output GIF byte stream.
     */
    GifEncoder(OutputStream o)
    {
        out = o;
    }


    /** 
     * Output a byte value.
     * @param b the byte to output
     * @throws IOException if there is an I/O error 
     */
    private final void writeByte(int b) throws IOException
    {
        out.write(b);
    }

    /** 
     * Output a 16-bit little endian value.
     * @param v the value to output
     * @throws IOException if there is an I/O error 
     */
    private final void writeShort(int v) throws IOException
    {
        writeByte(v & 0xFF);
        // Values must fit in 16 bits, because write drops any higher bits.
        writeByte(v >> 8);
    }

    /** 
     * Output a byte array.
     * @param buf the byte array to output
     * @param ofs The offset of the first byte to output.
     * @param len The number of bytes to output.
     * @throws IOException if there is an I/O error 
     */
    private final void writeBytes(byte[] buf, int ofs, int len) throws IOException
    {
        out.write(buf, ofs, len);
    }


    /** 
     * Create a GIF image.
     * <p>The image is constructed from the palettized pixel data in an 8-bit byte array. 
     * It would then LZW-compress the pixel data into the GIF file.
     * @param pixels the palettized pixel data
     * @param width The width of the image
     * @param height The height of the image
     * @param palette The palette
     * @param noOfColors The number of entries in the palette
     * @param interlace true if interlace, false if not
     * @param bgcolor The background color displayed when the image is not yet loaded or
     * when part of the background is transparent.
     * @param transparent the index in the palette to use as transparent color (-1 if
     * there is no transparent color)
     * @throws IOException if there is an I/O error 
     */
    final void writeImage(byte[] pixels, int width, int height, int[] palette, int noOfColors, 
        boolean interlace, int bgcolor, int transparent) throws IOException
    {
        //
        // Number of bits needed for the color indexes
        //
        int i, j, k;
        // j is the number of bits needed for indexes 0..noOfColors-1, at least 1, and k = 2^j is
        // the number of palette entries written. Example: 256 colors give j=8, and 5 colors give
        // j=3 with k=8. The palette must hold at least k entries.
        for (i = noOfColors - 1, j = 1; (i >>= 1) > 0; )
            ++j;
        k = 1 << j;

        //
        // GIF Header
        //
        writeByte('G');
        writeByte('I');
        writeByte('F');
        writeByte('8');
        // The graphic control extension needs GIF89a; without transparency GIF87a is enough.
        writeByte(transparent < 0 ? '7' : '9');
        writeByte('a');

        //
        // Logical Screen Descriptor
        //
        writeShort(width); // Image Width
        writeShort(height); // Image Height
        // Bit 7 marks a global color table. The color resolution and table size fields both hold
        // j-1, and the size field means 2^j entries. Example: j=8 gives 0xF7.
        writeByte(0x80 | ((j - 1) << 4) | (j - 1)); // Global
        // Flag
        writeByte(bgcolor); // Background color
        writeByte(0);

        for (i = 0; i < k; ++i)
        {
            // Palette entries are 0xRRGGBB. OutputStream.write keeps only the low 8 bits, so no
            // mask is needed.
            writeByte(palette[i] >> 16);
            writeByte(palette[i] >> 8);
            writeByte(palette[i]);
        }

        //
        // Graphic Control Extension
        //
        if (transparent >= 0)
        {
            writeByte('!'); // Extension Introducer
            writeByte(0xF9); // Graphic Control Label
            writeByte(4); // Blocksize is 4
            // Bit 0 set means the transparent index below is used.
            writeByte(1); // Packed fields (transparency flag)
            writeByte(0);
            writeByte(0); // Delay
            writeByte(transparent); // Transparent color index
            writeByte(0);// Block Terminator
        }

        //
        // Image Descriptor
        //
        writeByte(',');
        writeShort(0); // X, Y offsets of image
        writeShort(0);
        writeShort(width); // Image Width
        writeShort(height); // Image Height

        // Fixup if image height is small
        if (height <= 8)
            interlace = false;

        // Bits: MSB is 0 for globalTabler, 1 for localTable.
        // 2nd bit is 0 for sequential frame, 1 for interlace
        writeByte(interlace ? 0x40 : 0x00);

        // GIF allows no minimum code size below 2, so 1-bit images use 2.
        int initCodeSize = j <= 1 ? 2 : j;
        writeByte(initCodeSize); // LZW Minimum Code Size

        // Interlace Pattern: rows 0, 8, 16, ... then 4, 12, ... then 2, 6, ... then 1, 3, ...
        byte[] buffer = pixels;
        // Interlaced rows are copied in four passes: start 0 step 8, start 4 step 8, start 2 step
        // 4, start 1 step 2. The do-while copies each start row unchecked, and the height > 8
        // fixup keeps that row in range.
        if (interlace)
        {
            buffer = new byte[width * height];
            int in = 0;
            int start = 0;
            for (i = 0; i < 4; ++i)
            {
                int y = start;
                do
                {
                    System.arraycopy(pixels, y * width, buffer, in, width);
                    in += width;
                    switch (i)
                    {
                        case 0:
                        case 1:
                            y += 8;
                            break;
                        case 2:
                            y += 4;
                            break;
                        case 3:
                            y += 2;
                            break;
                        default:
                            break;
                    }
                } while (y < height);
                // This gives the next pass start: 4, then 2, then 1.
                start = 8 >> (i + 1);
            }
        }

        // The first code width is one bit above the minimum code size, because the clear and end
        // codes follow the colors. Example: a minimum size of 8 gives 9-bit codes, clear 256, end
        // 257 and first entry 258.
        compress(initCodeSize + 1, buffer, width * height);

        // A zero-length sub-block ends the image data.
        writeByte(0); // GIF Block Terminator
        writeByte(';'); // GIF file Terminator
    }


    //
    // Key data fields for findSlot
    //
    private static final int HASHSIZE = 5003;
    private int[] hashTable = new int[HASHSIZE]; // hashing array for LZW compressor
    private int[] codeTable = new int[HASHSIZE];


    /** 
     * Performs the LZW compression. 
     * @param initBits The number of bits required to store each input value.
     * @param inputBuffer The input data buffer.
     * @param inputBufferSize The size of the input data.
     * @throws IOException if there is an I/O error
     */
    private void compress(int initBits, byte[] inputBuffer, int inputBufferSize) throws IOException
    {
        int EOF = (1 << (initBits - 1)) + 1; // Pseudo-code for End of Data
        int clearCode = (1 << (initBits - 1)) + 0;
        int entryIndex = (1 << (initBits - 1)) + 2;

        // Shift used to form the primary hash index
        int minHashKeyBits;
        // Picks the shift for the probe index. With HASHSIZE 5003 the loop stops at 4, because
        // 5003 << 4 = 80048 ≥ 0x10000. So (nextByte << 4) ^ prefix is at most 4095 and always
        // falls inside the table.
        for (minHashKeyBits = 8; ((HASHSIZE << (8 - minHashKeyBits)) < 0x10000); --minHashKeyBits);

        clearHashTable();
        resetBlock();
        // This also sets codeSize and maxCode, which emitCode relies on. The code stream starts
        // with a clear code.
        writeCode(clearCode, initBits);
        int inputIndex = 0;
        // At least one pixel is required, since the first byte seeds the prefix.
        int prefixCode = inputBuffer[inputIndex++] & 0xFF;

        while (inputIndex < inputBufferSize)
        {
            int nextByte = inputBuffer[inputIndex++] & 0xFF;
            // This is a unique key for the pair (prefix code, next byte). Prefix codes stay below
            // 4096, so 12 bits hold them.
            int hashKey = (nextByte << 12) + prefixCode; // Make hashKey
            int hashKey2 = (nextByte << minHashKeyBits) ^ prefixCode;
            int i = findSlot(hashKey2, hashKey);

            // On a hit, prefix plus nextByte already has a code. That code becomes the new prefix
            // and nothing is written.
            if (hashTable[i] == hashKey) // Two values equal
                prefixCode = codeTable[i]; // Retrieve next code
            else
            {
                // Flush out code (standard compression)
                emitCode(prefixCode, entryIndex);
                prefixCode = nextByte;
                // Put into table only if table isn't full
                if (entryIndex < (1 << 12))
                {
                    // Put it in table (and set it's code)
                    hashTable[i] = hashKey;
                    codeTable[i] = entryIndex++;
                }
                else
                {
                    // When the table is full, the pair just seen is not added. The clear code is
                    // sent at the current width, and then the width drops back to initBits.
                    clearHashTable();
                    entryIndex = clearCode + 2;
                    writeCodeSized(clearCode, initBits); // Send CLEAR
                }
            }
        }
        // This writes the last pending prefix, then the end-of-information code.
        emitCode(prefixCode, entryIndex);
        emitCode(EOF, entryIndex);
        flush();
    }

    /** 
     * Write a code with the given size and make that size the current code size.
     * @param currentCode The current code.
     * @param currentCodeSize The size of the current code.
     * @throws IOException if there is an I/O error
     */
    private void writeCode(int currentCode, int currentCodeSize) throws IOException
    {
        packBits(currentCode, currentCodeSize);
        setCodeSize(currentCodeSize);
    }

    private void setCodeSize(int currentCodeSize)
    {
        // Update global variables
        codeSize = currentCodeSize;
        // The 12-bit limit is 4096, not 4095, so emitCode never grows the width past 12.
        // entryIndex stops at 4096, where the table is cleared.
        maxCode = (codeSize == 12) ? 4096 : ((1 << codeSize) - 1);
    }

    /** 
     * Write a code with the current code size, growing the code size when needed.
     * @param currentCode The current code.
     * @param nextEntry The next free table entry, compared against the max code.
     * @throws IOException if there is an I/O error
     */
    private void emitCode(int currentCode, int nextEntry) throws IOException
    {
        // Write the given code with the current code size
        packBits(currentCode, codeSize);
        // See if the current code size needs to be updated
        if (nextEntry > maxCode)
            setCodeSize(codeSize + 1);
    }

    /** 
     * Write a code value with the current code size, then set the code size to the given one.
     * @param currentCode The current code.
     * @param currentCodeSize The new code size.
     * @throws IOException if there is an I/O error
     */
    private void writeCodeSized(int currentCode, int currentCodeSize) throws IOException
    {
        packBits(currentCode, codeSize);
        setCodeSize(currentCodeSize);
    }

    /** 
     * Clear the hash table.
     */
    private void clearHashTable()
    {
        Arrays.fill(hashTable, -1);
    }

    /** 
     * Finds the closest candidate hash table element in the case of hashtable miss.
     * @param firstHashKey The first hash key to be checked.
     * @param insertKey The hash key to be inserted.
     * @return index to hash table element closest to current candidate
     */
    private int findSlot(int firstHashKey, int insertKey)
    {
        // Secondary hash: probe until an empty slot or the slot holding the key is found.
        int size = (firstHashKey != 0) ? (HASHSIZE - firstHashKey) : 1;
        // Empty slots hold -1 and keys are never negative, so probing stops at a free slot or at
        // the matching key. A start index of 0 steps by 1, since a step of HASHSIZE would return
        // to the same slot. 5003 is prime, so any step visits every slot. At most 4096 - 258
        // entries are stored, so a free slot always exists.
        for (; hashTable[firstHashKey] >= 0 && hashTable[firstHashKey] != insertKey;)
        {
            firstHashKey -= size;
            if (firstHashKey < 0)
                firstHashKey += HASHSIZE;
        }
        return firstHashKey;
    }

    //
    // Data fields for packBits, flush
    //
    private int bitBuffer = 0; // Bit accumulation word
    private int bitCount = 0; // # of bits in accumulator

    //
    // Key data fields for flushBlock
    //
    private byte[] blockBuffer = new byte[256]; // data sub-block buffer
    private int blockLength; // char count in block

    /** 
     * Reset the block data.
     */
    private void resetBlock()
    {
        blockLength = 0;
    }

    /** 
     * Package bits and output them.
     * @param bits the bits to pack
     * @param length the length of the bits
     * @throws IOException if there is an I/O error
     */
    private void packBits(int bits, int length) throws IOException
    {
        // Append the bits and output every full byte.
        bitBuffer |= (bits << bitCount);
        // GIF packs codes least significant bit first. At most 7 leftover bits plus a 12-bit code
        // fit in the int.
        for (bitCount += length; bitCount >= 8; bitCount -= 8)
        {
            bufferByte((byte)(bitBuffer & 0xFF));
            bitBuffer >>= 8;
        }
    }

    /** 
     * Add the character to the packet.
     * Flush the current block if it is full.
     * @param c the byte to buffer
     * @throws IOException if there is an I/O error
     */
    private void bufferByte(byte c) throws IOException
    {
        blockBuffer[blockLength++] = c;
        // A sub-block holds at most 255 data bytes, and this flushes at 254.
        if (blockLength >= 254)
            flushBlock();
    }

    /** 
     * Output the buffered bytes from his block in the form (count, byte, byte, ...).
     * @throws IOException if there is an I/O error
     */
    private void flushBlock() throws IOException
    {
        if (blockLength > 0)
        {
            // Each sub-block is its length byte followed by the data.
            writeByte(blockLength);
            writeBytes(blockBuffer, 0, blockLength);
            blockLength = 0;
        }
    }

    /** 
     * Output any remaining bits and the last block.
     * @throws IOException if there is an I/O error
     */
    private void flush() throws IOException
    {
        // A partial last byte is written with its unused high bits as zero.
        if (bitCount > 0)
            bufferByte((byte)(bitBuffer & 0xFF));
        flushBlock();
    }
}
