/*
 * Orders drawing layers by position, treating positions within 1E-10 of each other as equal;
 * subclasses supply draw.
 */
package RalriTia;

abstract class DrawLayer implements Comparable
{
    private int index;
    private double position;

    DrawLayer(int index, double position)
    {
        this.index = index;
        this.position = position;
    }

    private boolean isBefore(DrawLayer other)
    {
        if (Math.abs(position - other.position) < 1E-10)
        {
            // On such a tie the higher index sorts first, e.g. index 5 before index 3, and
            // compareTo gives 0 only for equal indexes.
            return (other.index < index) ? true : false;
        }
        else
            return (position < other.position) ? true : false;
    }

    abstract void draw(DrawArea d);

    public int compareTo(Object obj)
    {
       DrawLayer o = (DrawLayer)obj;
       if (isBefore(o))
          return -1;
       else if (o.isBefore(this))
          return 1;
       else
          return 0;
    }
}
