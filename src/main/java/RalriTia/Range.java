package RalriTia;

//
// A range of values with a display flag
//
final class Range
{
//
// Constructors
//
    Range(double vMin, double vMax, boolean displayOnAxis)
    {
        // Values are stored as given; the constructor does not order or check them.
        this.vMin = vMin;
        this.vMax = vMax;
        this.displayOnAxis = displayOnAxis;
    }

//
// Member Variables
//
    double vMin;
    double vMax;
    boolean displayOnAxis;
}
