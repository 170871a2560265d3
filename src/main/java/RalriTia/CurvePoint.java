package RalriTia;

//
// CurvePoint - a point on a curve built by PolarLayer. A hidden point starts a segment that
// joins data points which are not adjacent in the data.
//
final class CurvePoint
{
    double x;                       // pixel x coordinate
    double y;                       // pixel y coordinate
    boolean hidden;                 // true if the segment starting here is a gap

    CurvePoint(double x, double y, boolean hidden)
    {
        this.x = x;
        this.y = y;
        this.hidden = hidden;
    }
}
