/*
 * Plain holder pairing an integer index with a double value.
 */
package RalriTia;

final class IndexedValue
{
    int index;
    double value;
}
