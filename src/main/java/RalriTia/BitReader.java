package RalriTia;

//
// Used internally by the image library for reading bits from a buffer
//
final class BitReader
{
    //
    // Constructor
    //
    BitReader(byte[] aData, int aOffset)
    {
        data = aData;
        offset = aOffset;
        // A value of 8 means the current byte is wholly unread. Bits are taken from the most
        // significant end first.
        bitPos = 8;
    }

    //
    // Read as many bits as specified
    //
    final int readBits(int noOfBits)
    {
        // A byte used up by the previous call is only stepped over here, on the next read.
        if (bitPos == 0) {
            bitPos = 8;
            offset++;
        }

        int remainingBits;
        int buffer;
        if (bitPos >= noOfBits) {
            // For example, with bitPos 8 and 3 bits wanted, this gives (b >> 5) & 7, the top three
            // bits. The mask removes sign extension.
            buffer = (data[offset] >> (bitPos - noOfBits)) & (255 >> (8 - noOfBits));
            bitPos -= noOfBits;
        } else {
            buffer = data[offset++] & (255 >> (8 - bitPos));
            for (remainingBits = noOfBits - bitPos; remainingBits >= 8; remainingBits -= 8)
                buffer = (buffer << 8) | (data[offset++] & 0xff);
            // Any leftover bits come from the top of the next byte, which is not consumed yet.
            bitPos = 8 - remainingBits;
            if (remainingBits > 0)
                buffer = (buffer << remainingBits) | ((data[offset] >> bitPos) & (255 >> bitPos));
        }
        return buffer;
    }

    //
    // The data buffer being read
    //
    private byte[] data;

    //
    // The number of bits not yet read in the current byte.
    //
    private int bitPos;

    //
    // Current offset to the buffer
    //
    private int offset;
}
