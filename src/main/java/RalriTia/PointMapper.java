package RalriTia;

//
// Abstract base class for mapping a pixel position to another position.
//
abstract class PointMapper
{
    BoundingBox point;

    /**
     * map returns this one shared object and overwrites it on each call. Callers must read it
     * before the next call.
     */
    PointMapper()
    {
        point = new BoundingBox();
    }

    abstract BoundingBox map(int x, int y);
}
