/*
 * Builds a seeded pseudo-random generator with a 16-word state. The constructor fills the 16
 * results with the seed, and mix scrambles them through eight accumulators into memory. regenerate
 * then derives a fresh batch of 16 results from memory, accumA, accumB and counter. nextInt hands
 * that batch out from the last slot down to the first and regenerates once it is used up, and
 * nextScaled turns each word into a double in [0, factor].
 */
package RalriTia;

import java.util.Arrays;

final class IsaacRandom
{
    /**
     * Internal state that regenerate reads and rewrites on every batch; it is 16 long, so every
     * index into it is kept within 0..15.
     */
    private int[] memory = new int[16];
    private int accumA;
    private int accumB;
    private int counter;

    int[] results;
    /**
     * Number of unread entries left in results; nextInt counts it down from 16.
     */
    int index;

    // Constructor (fills the results with the seed before mixing)

    IsaacRandom(int seed)
    {
        results = new int[16];

        // Every slot starts equal to the seed, so any difference between outputs comes only from
        // mix.
        Arrays.fill(results, seed);

        mix(true);
    }


    // Update the memory values

    private void regenerate()
    {
        // counter rises by one each batch, so accumB changes from batch to batch even when memory
        // repeats.
        accumB += ++counter;

        int rem;
        for (int i = 0; i < 16; i++)
        {
            int val = memory[i];
            // The shift on accumA cycles through four steps by slot position: left 13, right 6,
            // left 2, right 16.
            switch (i & 3)
            {
                case 0:
                    accumA ^= (accumA << 13);
                    break;
                case 1:
                    accumA ^= (accumA >>> 6);
                    break;
                case 2:
                    accumA ^= (accumA << 2);
                    break;
                case 3:
                    accumA ^= (accumA >>> 16);
                    break;

            }
            accumA += memory[(i + 8) & 15];
            // (val & 60) >> 2 keeps bits 2 to 5 of val, which always gives an index from 0 to 15.
            memory[i] = rem = memory[(val & 60) >> 2] + accumA + accumB;
            // Since >> binds tighter than &, this takes bits 6 to 9 of rem, again an index from 0
            // to 15.
            results[i] = accumB = memory[(rem >> 4 & 60) >> 2] + val;
        }
    }

    // "Mix" the data values (to avoid accidental patterns)

    private void mix(boolean doMemory)
    {
        int a = -0x61c88647, b = -0x61c88647, c = -0x61c88647, d = -0x61c88647, e = -0x61c88647,
        f = -0x61c88647, g = -0x61c88647, h = -0x61c88647;

        int i;
        // Four warm-up rounds stir the eight equal starting constants before any input is added.
        for (i = 0; i < 4; i++)
        {
            /* scramble it */
            a ^= b << 11;
            d += a;
            b += c;
            b ^= c >>> 2;
            e += b;
            c += d;
            c ^= d << 8;
            f += c;
            d += e;
            d ^= e >>> 16;
            g += d;
            e += f;
            e ^= f << 10;
            h += e;
            f += g;
            f ^= g >>> 4;
            a += f;
            g += h;
            g ^= h << 8;
            b += g;
            h += a;
            h ^= a >>> 9;
            c += h;
            a += b;
        }

        // Initialize the memory from the results
        for (i = 0; i < 16; i += 8)
        {
            // Each pass adds eight of the 16 result words into the accumulators, so two passes
            // take in all 16.
            if (doMemory)
            {
                a += results[i];
                b += results[i + 1];
                c += results[i + 2];
                d += results[i + 3];
                e += results[i + 4];
                f += results[i + 5];
                g += results[i + 6];
                h += results[i + 7];
            }
            a ^= b << 11;
            d += a;
            b += c;
            b ^= c >>> 2;
            e += b;
            c += d;
            c ^= d << 8;
            f += c;
            d += e;
            d ^= e >>> 16;
            g += d;
            e += f;
            e ^= f << 10;
            h += e;
            f += g;
            f ^= g >>> 4;
            a += f;
            g += h;
            g ^= h << 8;
            b += g;
            h += a;
            h ^= a >>> 9;
            c += h;
            a += b;
            memory[i] = a;
            memory[i + 1] = b;
            memory[i + 2] = c;
            memory[i + 3] = d;
            memory[i + 4] = e;
            memory[i + 5] = f;
            memory[i + 6] = g;
            memory[i + 7] = h;
        }

        // Second pass over the memory
        if (doMemory)
        {
            // A second pass folds the just-written memory back in, so each memory word depends on
            // every seed word.
            for (i = 0; i < 16; i += 8)
            {
                a += memory[i];
                b += memory[i + 1];
                c += memory[i + 2];
                d += memory[i + 3];
                e += memory[i + 4];
                f += memory[i + 5];
                g += memory[i + 6];
                h += memory[i + 7];
                a ^= b << 11;
                d += a;
                b += c;
                b ^= c >>> 2;
                e += b;
                c += d;
                c ^= d << 8;
                f += c;
                d += e;
                d ^= e >>> 16;
                g += d;
                e += f;
                e ^= f << 10;
                h += e;
                f += g;
                f ^= g >>> 4;
                a += f;
                g += h;
                g ^= h << 8;
                b += g;
                h += a;
                h ^= a >>> 9;
                c += h;
                a += b;
                memory[i] = a;
                memory[i + 1] = b;
                memory[i + 2] = c;
                memory[i + 3] = d;
                memory[i + 4] = e;
                memory[i + 5] = f;
                memory[i + 6] = g;
                memory[i + 7] = h;
            }
        }

        regenerate();
        // Setting 16 makes the first nextInt return results[15] from this batch without
        // regenerating.
        index = 16;
    }


    // Generate the next number

    private int nextInt()
    {
        // Post-decrement: when index is 1 the call returns results[0]. Only the call after that
        // sees 0, regenerates and returns results[15].
        if (index-- == 0)
        {
            regenerate();
            index = 15;
        }
        return results[index];
    }

    // Scaled generator

    final double nextScaled(double factor)
    {
        // Masking with 0xffffffffL reads the word as unsigned 0..4294967295, so the ratio runs
        // from 0 to 1 inclusive. For example, -1 gives 4294967295 and so exactly factor.
        return (nextInt() & 0xffffffffL) / 4294967295.0 * factor;
    }
}
