/*
 * Shifts each pixel back by offsets taken from two repeating lists, returning the shared
 * one-by-one box, which every call overwrites.
 */
package RalriTia;

//
// Offsets the source position by repeating lists of x and y offsets.
//
final class OffsetMapper extends PointMapper
{
    private double xOffsets[];
    private double yOffsets[];
    private boolean swapAxes;

    OffsetMapper(double xOffsets[], double yOffsets[], boolean swapAxes)
    {
        this.xOffsets = xOffsets;
        this.yOffsets = yOffsets;
        this.swapAxes = swapAxes;
        point.right = 1;
        point.bottom = 1;
    }

    final BoundingBox map(int x, int y)
    {
        if (swapAxes)
        {
            point.left = x - xOffsets[x % xOffsets.length];
            point.top = y - yOffsets[y % yOffsets.length];
        }
        else
        {
            // Unswapped, the row picks the x shift and the column picks the y shift; e.g. y = 5
            // with three x offsets uses xOffsets[2].
            point.left = x - xOffsets[y % xOffsets.length];
            point.top = y - yOffsets[x % yOffsets.length];
        }
        return point;
    }
}
