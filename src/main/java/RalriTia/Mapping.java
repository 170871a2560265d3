package RalriTia;

//
// A Mapping maps values to image coordinates.
//
abstract class Mapping
{
    //
    // Map a value to an image coordinate.
    //
    abstract double scale(double val);

    //
    // Get the origin offset.
    //
    abstract double getOffset();
}
