package RalriTia;

/**
 * Edges are doubles. With no constructor, all four start at 0.
 */
final class BoundingBox
{
    double left;
    double top;
    double right;
    double bottom;
}
