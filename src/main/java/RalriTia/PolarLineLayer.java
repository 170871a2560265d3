package RalriTia;

//
// PolarLineLayer - Line plotted in a polar layer by connecting data points with straight lines.
//
public class PolarLineLayer extends PolarLayer
{
    //
    // Data sets
    //
    boolean closeLoop;              // true to draw the closing line from the last to the first point
    int gapColor;                   // the color of the gap
    int gapWidth;                   // the width of the gap

    //
    // Constructor
    //
    public PolarLineLayer()
    {
        closeLoop = true;
        gapColor = Chart.Transparent;
        gapWidth = -1;
    }

    //
    // setCloseLoop - draw the closing line or not.
    //
    public void setCloseLoop(boolean closeLoop)
    {
        this.closeLoop = closeLoop;
    }

    //
    // setGapColor - set the color and width of lines joining points that are not
    // adjacent in the data.
    //
    public void setGapColor(int color, int lineWidth)
    {
        gapColor = color;
        gapWidth = lineWidth;
    }
    public void setGapColor(int color)
    {
        setGapColor(color, -1);
    }

    //
    // draw the line
    //
    void drawShape()
    {
        //
        // plot the lines
        //
        area.resetLine();
        int j;
        for(j = 0; j < count - 1; ++j)
        {
            // Gap style is used when data points between these two were not plotted.
            if ((dataIndexes[j] + 1) != dataIndexes[j + 1])
            {
                //
                // The points are not adjacent in the data. The line is plotted with the gapColor.
                //
                area.lineTo(pixelX[j], pixelY[j], pixelX[j + 1], pixelY[j + 1], gapColor, gapWidth);
            }
            else
                area.lineTo(pixelX[j], pixelY[j], pixelX[j + 1], pixelY[j + 1], color, lineWidth);
        }

        //
        // draw the closing line
        //
        if ((count > 1) && closeLoop)
        {
            // The closing line uses the normal style only when the first and last data points are
            // both plotted. For example, data length 5 with plotted indexes {0, 1, 3, 4} joins 4
            // back to 0 normally but 1 to 3 in gap style.
            if ((dataIndexes[0] == 0) && (dataIndexes[count - 1] == data.length - 1))
                area.lineTo(pixelX[count - 1], pixelY[count - 1], pixelX[0], pixelY[0], color, lineWidth);
            else
                area.lineTo(pixelX[count - 1], pixelY[count - 1], pixelX[0], pixelY[0], gapColor, gapWidth);
        }
    }
}
