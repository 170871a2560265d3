package RalriTia;

//
// This transform is used when depth effects are used. It is mainly for plotting category axis
// labels using a depth effect.
//
final class CategoryMapper extends PointMapper {
    //
    // Constructor
    //
    // @param offset - the reference distance for the perspective correction
    // @param dwidth - the width of the category slot
    // @param displacement - the depth of the depth effect.
    //
    CategoryMapper(double offset, int dwidth, int displacement) {
        range = offset;
        gap = displacement;
        barWidth = dwidth;
    }

    //
    // Map a position (x, z) to the transformed point.
    //
    final BoundingBox map(int x, int z) {
        // Compute the projective correction
        double factor = (((range > 0) ? (range - gap) : range) + z) / range;
            
        // For example, range 100, gap 10 and z 5 give 95 / 100 = 0.95. Below zero, the point is
        // marked invalid.
        if (factor < 0) {
            // Negative correction factor - mark the point as invalid.
            point.left = -1;
        } else if (factor == 0) {
            // If the factor is zero, use the center of the column
            point.left = barWidth / 2;
            point.right = barWidth;
        } else {
            // right holds the scale 1 / factor, for example about 1.053 for 0.95.
            point.right = 1 / factor;
            point.left = (x - barWidth * (1 - factor) / 2) * point.right;
        }

        // Does not shift in the y direction with the perspective distortion
        point.top = z;
        point.bottom = 1;
        return point;
    }

    // The reference distance for the perspective correction
    private double range;

    // The width of a category
    private int barWidth;

    // The depth of the depth effect
    private int gap;
}
