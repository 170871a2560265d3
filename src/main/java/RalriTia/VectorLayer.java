package RalriTia;

//
// A VectorLayer plots a vector chart. In a vector chart, each data point is represented by a
// vector (an arrow) indicating both its direction and magnitude.
//
// Note: the methods in this class are divided into internal methods and user methods. The
// internal methods are only for the use of the underlying chart drawing engine. They should 
// be not called from user applications. This is because the API and internal methods can change 
// without notice.
//
public class VectorLayer extends Layer
{
    //
    // Set the data of the vectors.
    //
    // @param length - A set of values for the vector lengths.
    // @param direction - A set of values for the vector directions, in degrees.
    // @param lenMode - The method for interpreting the vector lengths.
    //
    public void setVector(double[] length, double[] direction, int lenMode)
        throws CloneNotSupportedException
    {
        // Both arrays are cloned, so later changes by the caller have no effect. A null array
        // makes every vector missing.
        directions = (direction == null ? direction : direction.clone());
        lengths = (length == null ? length : length.clone());
        // Mode 1 scales lengths by the x axis, mode 2 by the y axis, and any other mode treats
        // lengths as pixels.
        lengthMode = lenMode;
    }
    public void setVector(double[] length, double[] direction)
        throws CloneNotSupportedException
    {
        // Mode 0 treats lengths as pixels.
        setVector(length, direction, 0);
    }

    //
    // Set the arrow head style.
    //
    // @param customShape - an array representing the shape of the arrow head
    //
    public void setArrowHead(int[] customShape)
        throws CloneNotSupportedException
    {
        arrowStyle.setCustomShape(customShape);
    }
    public void setArrowHead2(int[] customShape)
        throws CloneNotSupportedException
    {
        // Same as setArrowHead(int[]).
        setArrowHead(customShape);
    }

    //
    // Set the size of the arrow head
    //
    // @param width - the width of the arrow head.
    // @param height - the height of the arrow head.
    //
    public void setArrowHead(int width, int height)
    {
        arrowStyle.setSize(width, height);
    }
    public void setArrowHead(int width)
    {
        setArrowHead(width, 0);
    }

    //
    // Set the arrow stem style.
    //
    // @param customLine - an array representing the shape of the arrow stem
    //
    public void setArrowStem(int[] customLine)
        throws CloneNotSupportedException
    {
        arrowStyle.setCustomLine(customLine);
    }

    //
    // Sets the arrow alignment
    //
    // @param alignment - the location in the vector aligned to the data point x-y location.
    //
    public void setArrowAlignment(int alignment)
    {
        // Alignment 8 moves the vector back by its full length and 5 by half. Any other value,
        // including the default 2, leaves it at the data point.
        arrowAlignment = alignment;
    }

    //
    // Set the icon size of the arrows.
    //
    // @param length - the length to draw the arrow shape
    // @param lineWidth - the line width to draw the arrow shape
    //
    public void setIconSize(int length, int lineWidth)
    {
        arrowStyle.setFixedLengthAndScale(length, lineWidth);
    }
    public void setIconSize (int length)
    {
        setIconSize(length, 0);
    }

    //
    // Prepare the data sets for painting - overrides Layer.prepareDataSets().
    //
    final void prepareDataSets()
    {
        for (int i = 0; i < dataSets.size(); ++i) {
            DataSet dataSet = getDataSet(i);

            // A value of -1 means unset. Colors are resolved here before the parent class prepares
            // the data sets.
            if (dataSet.color == -1)
                dataSet.color = chart.autoColor();

            if (dataSet.edgeColor == -1)
                dataSet.edgeColor = dataSet.color;

            if (dataSet.shadowColor == -1)
                dataSet.shadowColor = dataSet.color;

            if (dataSet.shadowEdgeColor == -1)
                dataSet.shadowEdgeColor = dataSet.color;
        }

        super.prepareDataSets();
    }

    //
    // Add legend entries for this layer. Not to be called from user applications.
    //
    //@ignore
    final void addLegendEntry(int dataSet)
    {
        //get the data set
        DataSet d = getDataSet(dataSet);

        // The legend uses the data set color with no line border, and the arrow shape as the icon.
        chart.getLegend().addEntry(getLegendKey(dataSet), new LayerLegend(this, dataSet),
            d.color, 0, arrowStyle.createShape(d.lineWidth, d.color, d.edgeColor, d.shadowColor, 
            d.shadowEdgeColor));
    }

    //
    // Replace the tokens for a symbol. Not to be called from user applications.
    //
    //@ignore
    final void replaceToken(AttributeSink tc, String token, int dataSet, int dataItem,
        double value)
    {
        // Negative item indexes skip the vector tokens and go straight to the parent class.
        if (dataItem >= 0) {
            if (token.equals("dir")) {
                // Direction 
                double dir = ((directions == null) || (directions.length <= dataItem)) ? 
                    Chart.NoValue : directions[dataItem];
                // An item beyond the directions array formats as NoValue.
                tc.setTagValue(formatter.format(tc.getParam(), dir));
                return;
            } else if (token.equals("len")) {
                // Vector length
                double len = ((lengths== null) || (lengths.length <= dataItem)) ? 
                    Chart.NoValue : lengths[dataItem];
                tc.setTagValue(formatter.format(tc.getParam(), len));
                return;
            }
        }

        super.replaceToken(tc, token, dataSet, dataItem, value); 
    }

    //
    // Gets the default imagemap format
    //
    //@ignore
    final String getImageMapItemFormat()
    {
        return "x={x}&xLabel={xLabel}&dataSetName={dataSetName}&value={value}&dir={dir}&len={len}";
    }

    //
    // Gets the default value format
    //
    //@ignore
    final String getValueFormat()
    {
        // Shows length, then direction formatted with parameter 0.
        return "({len},{dir|0})";
    }

    // 
    // Draw the vector arrows. Not to be called from user applications.
    //
    //@ignore
    final void drawLayer()
    {
        for (int i = 0; i < dataSets.size(); ++i) {
            DataSet dataSet = getDataSet(i);

            // Map dataSet.color to the color table index
            drawArea.setColorTable(new int[]{dataSet.color}, -65529);  

            for (int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j) {
                // computeVectorGeometry leaves its results in the shared fields, and items with
                // any NoValue are skipped.
                if (computeVectorGeometry(dataSet, j))
                    arrowStyle.draw(drawArea, xCoor, yCoor, angle, vectorLength, dataSet.lineWidth,
                        dataSet.color, dataSet.edgeColor, dataSet.shadowColor, dataSet.shadowEdgeColor);
            }
        }

        // Draw the data label for each arrow.
        drawDataLabels();
    }

    //
    // Draw the data labels for the data points in the current layer.
    //
    private void drawDataLabels()
    {
        for (int i = 0; i < dataSets.size(); ++i) {
            DataSet dataSet = getDataSet(i);
            int dataSetIndex = i;

            // Map dataSet.color to the color table index
            drawArea.setColorTable(new int[]{dataSet.color}, -65529);  

            for (int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j) {
                // Only items with a label style get a data label.
                TextLabel dataStyle = getLabelStyle(dataSetIndex, j);
                if (dataStyle == null)
                    continue;

                if (computeVectorGeometry(dataSet, j)) {
                    // Work out the alignment for the data label based on the angle of the vector
                    double normalAngle = MathUtils.positiveMod(angle, 360.0);
                    // The angle is normalized into [0, 360). Vectors within 90 degrees of 0 get
                    // alignment 8, and the rest get 2. For example, -30 becomes 330 and gets 8.
                    int alignment = (normalAngle >= 270) || (normalAngle <= 90) ? Chart.TopCenter :
                        Chart.BottomCenter;
                    drawLabelAt(dataSetIndex, j, dataSet.data[j], dataStyle, xCoor, yCoor, alignment);
                }
            }
        }
    }

    //
    // Get the imagemap coordinates for a vector.  Internal use only - not for use by 
    // applications.
    //
    //@ignore
    final int[] getCoordinates(int dataSetIndex, int dataItem)
    {
        // Returns null for a whole data item (a negative data set), or when any of x, y,
        // direction or length is missing.
        if ((dataSetIndex < 0) || !computeVectorGeometry(getDataSet(dataSetIndex), dataItem))
            return null;

        // Compute the arrow corners.
        return arrowStyle.computeCorners(xCoor, yCoor, vectorLength, angle);
    }

    //
    // Compute the vector geometry.
    //
    private boolean computeVectorGeometry(DataSet dataSet, int dataItem)
    {
        // compute x, y and direction
        double y = dataSet.data[dataItem];
        // Results go into shared fields, so each call overwrites the previous geometry.
        double x = getXValue(dataItem);

        // Get the vector angle
        angle = ((directions == null) || (directions.length <= dataItem)) ? 
            Chart.NoValue : directions[dataItem];

        // Get the vector length
        vectorLength = ((lengths== null) || (lengths.length <= dataItem)) ? 
            Chart.NoValue : lengths[dataItem];

        // On failure, angle and vectorLength have already been overwritten, but xCoor and yCoor
        // keep their old values.
        if ((x == Chart.NoValue) || (y == Chart.NoValue) || (angle == Chart.NoValue) || 
            (vectorLength == Chart.NoValue))
            return false;

        // Compute the coordinates of the arrow shape
        yCoor = getYCoor(y, dataSet.yAxis);
        xCoor = getXCoor(x);

        // If the length is negative, we invert the angle
        if (vectorLength < 0)
             angle = (180 + angle) % 360;

        switch (lengthMode)
        {
        case 1:
            // Vector length is proportional to the x-axis scale
            vectorLength = Math.abs(getXCoor(x + vectorLength) - xCoor);
            break;

        case 2:
            // Vector length is proportional to the y-axis scale
            vectorLength = Math.abs(getYCoor(y + vectorLength, dataSet.yAxis) - yCoor);
            break;

        default:
            // Vector length is defined in the absolute pixel unit.
            vectorLength = Math.abs(vectorLength);
            break;
        }

        // Handle inverted axes
        if (inverted) {
            // With x-y axes inverted, we swap x and y
            int t = xCoor;
            xCoor = yCoor;
            yCoor = t;
        }

        // Adjust relative to the data point location based on the arrow alignment
        double ANGLE = Math.toRadians(angle);
        double cosANGLE = Math.cos(ANGLE);
        double sinANGLE = Math.sin(ANGLE);
        // Displacement is along the vector. At angle 0, sin is 0 and cos is 1, so alignment 8
        // moves the point vectorLength pixels down.
        if (arrowAlignment == Chart.TopCenter) {
            // Displace by the full vector length.
            xCoor = (int)Math.round(xCoor - vectorLength * sinANGLE);
            yCoor = (int)Math.round(yCoor + vectorLength * cosANGLE);
        } else if (arrowAlignment == Chart.Center) {
            // Displace by half of the vector length.
            xCoor = (int)Math.round(xCoor - vectorLength * sinANGLE / 2);
            yCoor = (int)Math.round(yCoor + vectorLength * cosANGLE / 2);
        }

        return true;
    }

    //
    // Data
    //
    private double[] directions;
    private double[] lengths;
    private int lengthMode;

    //
    // The location in the vector aligned to the data point x-y location
    //
    private int arrowAlignment = Chart.BottomCenter;

    //
    // The arrow shape used to draw the vectors
    //
    private VectorSymbol arrowStyle = new VectorSymbol();

    //
    // The translated arrow coordinates in pixels coordinates
    //
    private int xCoor;
    private int yCoor;
    private double angle;
    private double vectorLength;
}
