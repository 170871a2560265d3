package RalriTia;

//Holds the left, top, right and bottom edges of a box.
/**
 * Edges are doubles. With no constructor, all four start at 0.
 */
final class BoundingBox
{
    /**
     * Nothing here keeps left <= right or top <= bottom.
     */
    double left;
    double top;
    double right;
    double bottom;
}
