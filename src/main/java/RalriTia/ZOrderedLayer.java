package RalriTia;

//
// A layer that is ordered by its z-order.
//
abstract class ZOrderedLayer implements Comparable
{
    //
    // The zOrder of the layer.
    //
    int zOrder;

    ZOrderedLayer()
    {
        // Layers left at 0xffff sort after any layer given a smaller z-order.
        zOrder = 0xffff;
    }

    //
    // Set the z-order of the layer.
    //
    public void setZOrder(int zOrder)
    {
        this.zOrder = zOrder;
    }

    public int compareTo(Object obj)
    {
        int t = ((ZOrderedLayer)obj).zOrder;
        // A lower zOrder sorts first, and equal values compare as equal.
        if (zOrder < t)
            return -1;
        else if (zOrder > t)
            return 1;
        else
            return 0;
    }

    abstract void draw2(DrawArea d);
}
