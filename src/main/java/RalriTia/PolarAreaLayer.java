package RalriTia;

//
// PolarAreaLayer - Area plotted in a polar layer by filling the polygon through the data points.
//
public class PolarAreaLayer extends PolarLayer
{
    //
    // Constructor
    //
    public PolarAreaLayer()
    {
    }

    //
    // draw the area
    //
    void drawShape()
    {
        double []pointX = new double[count];
        double []pointY = new double[count];
        System.arraycopy(pixelX, 0, pointX, 0, count);
        System.arraycopy(pixelY, 0, pointY, 0, count);
        area.polygon(pointX, pointY, borderColor, color);
    }
}
