package RalriTia;

import java.util.Vector;

//
// A TrendLayer is a Layer representing the trend in an additional data series. It computes a
// trend line from the XY coordinates of the data points using linear regression.
//
// Note: the methods in this class are divided into internal methods and user methods. The internal
// methods are only for the use of the chart library. They should be not called from user
// applications. This is because the API and internal methods other than the user methods can
// change without notice.
//
public class TrendLayer extends Layer
{
    //
    // Constructor - not to be called from user applications. Only the chart library should
    // contain code that call this constructor.
    //
    TrendLayer() 
    {
        // Combine method 0 is set for this layer type.
        dataCombineMethod = 0;
        // False until the first statistics getter, which then fills the data-unit regression once.
        statsReady = false;
    }

    //
    // Add a confidence band. A confidence band represents the confidence interval for the
    // regression mean.
    //
    // @param confidenceLevel - the confidence level when the band is drawn.
    // @param lineColor - the color of the band's lower boundary.
	// @param fillColor - the color of the band's lower fill area.
	// @param lineWidth - the width of the band's lower boundary.
    // @param upperLineColor - the color of the band's upper boundary. If not defined, it will 
    // be the same as the color of the band's lower boundary.
	// @param upperFillColor - the color of the band's upper fill area. If not defined, it will 
    // be the same as the color of the band's lower fill area.
	// @param upperLineWidth - the width of the band's upper boundary. If not defined, it will 
    // be the same as the width of the band's lower boundary.
    // 
    public void addConfidenceBand(double confidenceLevel, int lineColor, int fillColor, int lineWidth,
        int upperLineColor, int upperFillColor, int upperLineWidth)
    {
        // Use the defaults if they are not defined.
        if (upperLineColor == -1)
            upperLineColor = lineColor;
        // The value -1 means "not defined", so -1 can never be passed as an explicit upper color
        // or width.
        if (upperFillColor == -1)
            upperFillColor = fillColor;
        if (upperLineWidth == -1)
            upperLineWidth = lineWidth;

        // true marks a confidence band. Bands are drawn in reverse order of addition, so the first
        // band added is painted last and lies on top.
        bands.add(new Band(true, confidenceLevel, lineColor, fillColor, lineWidth, upperLineColor,
            upperFillColor, upperLineWidth));
    }
    public void addConfidenceBand(double confidenceLevel, int lineColor, int fillColor, int lineWidth,
        int upperLineColor, int upperFillColor)
    {
        addConfidenceBand(confidenceLevel, lineColor, fillColor, lineWidth, upperLineColor,
            upperFillColor, -1);
    }
    public void addConfidenceBand(double confidenceLevel, int lineColor, int fillColor, int lineWidth,
        int upperLineColor)
    {
        addConfidenceBand(confidenceLevel, lineColor, fillColor, lineWidth, upperLineColor,
            -1, -1);
    }
    public void addConfidenceBand(double confidenceLevel, int lineColor, int fillColor, int lineWidth)
    {
        addConfidenceBand(confidenceLevel, lineColor, fillColor, lineWidth, -1, -1, -1);
    }
    public void addConfidenceBand(double confidenceLevel, int lineColor, int fillColor)
    {
        // With no width given, the lower boundary is 1 pixel wide, and the upper boundary copies
        // it.
        addConfidenceBand(confidenceLevel, lineColor, fillColor, 1, -1, -1, -1);
    }
    public void addConfidenceBand(double confidenceLevel, int lineColor)
    {
        // With no fill color given, the fill is Chart.Transparent.
        addConfidenceBand(confidenceLevel, lineColor, Chart.Transparent, 1, -1, -1, -1);
    }

    //
    // Add a prediction band. A prediction band represents the confidence interval for data 
    // points in the regression.
    //
    // @param confidenceLevel - the confidence level when the band is drawn.
    // @param lineColor - the color of the band's lower boundary.
	// @param fillColor - the color of the band's lower fill area.
	// @param lineWidth - the width of the band's lower boundary.
    // @param upperLineColor - the color of the band's upper boundary. If not defined, it will 
    // be the same as the color of the band's lower boundary.
	// @param upperFillColor - the color of the band's upper fill area. If not defined, it will 
    // be the same as the color of the band's lower fill area.
	// @param upperLineWidth - the width of the band's upper boundary. If not defined, it will 
    // be the same as the width of the band's lower boundary.
    //
    public void addPredictionBand(double confidenceLevel, int lineColor, int fillColor,
        int lineWidth, int upperLineColor, int upperFillColor, int upperLineWidth)
    {
        // Use the defaults if they are not defined.
        if (upperLineColor == -1)
            upperLineColor = lineColor;
        if (upperFillColor == -1)
            upperFillColor = fillColor;
        if (upperLineWidth == -1)
            upperLineWidth = lineWidth;

        // false marks a prediction band; it shares the drawing path with confidence bands.
        bands.add(new Band(false, confidenceLevel, lineColor, fillColor, lineWidth, upperLineColor,
            upperFillColor, upperLineWidth));
    }
    public void addPredictionBand(double confidenceLevel, int lineColor, int fillColor,
        int lineWidth, int upperLineColor, int upperFillColor)
    {
        addPredictionBand(confidenceLevel, lineColor, fillColor, lineWidth, upperLineColor,
            upperFillColor, -1);
    }
    public void addPredictionBand(double confidenceLevel, int lineColor, int fillColor,
        int lineWidth, int upperLineColor)
    {
        addPredictionBand(confidenceLevel, lineColor, fillColor, lineWidth, upperLineColor,
            -1, -1);
    }
    public void addPredictionBand(double confidenceLevel, int lineColor, int fillColor,
        int lineWidth)
    {
        addPredictionBand(confidenceLevel, lineColor, fillColor, lineWidth, -1, -1, -1);
    }
    public void addPredictionBand(double confidenceLevel, int lineColor, int fillColor)
    {
        addPredictionBand(confidenceLevel, lineColor, fillColor, 1, -1, -1, -1);
    }
    public void addPredictionBand(double confidenceLevel, int lineColor)
    {
        addPredictionBand(confidenceLevel, lineColor, Chart.Transparent, 1, -1, -1, -1);
    }

    //
    // Get the regression slope
    //
    public double getSlope()
    {
        // The reported statistics come from the data-unit regression, not from the pixel
        // regression used for drawing.
        ensureStats();
        return regression.getSlope();
    }

    //
    // Get the regression intercept
    //
    public double getIntercept()
    {
        ensureStats();
        return regression.getIntercept();
    }

    //
    // Get the regression correlation coefficient
    //
    public double getCorrelation()
    {
        ensureStats();
        return regression.getCorrelation();
    }

    //
    // Get the regression standard error
    //
    public double getStdError()
    {
        ensureStats();
        return regression.getStdError();
    }

    //
    // Sets the imagemap width
    //
    public void setImageMapWidth(int width)
    {
        // Negative widths become 0, and a margin of 0 makes getCoordinates return null, so no
        // imagemap area is produced.
        imageMapMargin = Math.max(0, width);
    }

    //
    // Get the LineObj object representing the trend line. This can be used as input for other
    // layers.
    //
    public LineObj getLine()
    {
        // Slope and intercept are only set in paintDataSets; before that both are zero.
        return trendLine;
    }

    //
    // Prepare the data sets for painting - overrides Layer.paintDataSets().
    //
    final void paintDataSets()
    {
        // Let the parent class do whatever that needs to be done first.
        super.paintDataSets();

        // Accumulate the pixel coordinates of the data points for the regression
        for (int i = 0; i < dataSets.size(); ++i) {
            // The pixel regression includes points from every data set, and points where x or y is
            // NoValue are left out.
            DataSet dataSet = getDataSet(i);
            for (int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j) {
                double x = getXValue(j);
                double y = (dataSet.data[j]);
                if ((x != Chart.NoValue) && (y != Chart.NoValue))
                    bandStats.add(toPixelX(x), toPixelY(y, dataSet.yAxis));
            }
        }

        // Converts the intercept to plot-relative pixels. For example, plotLeft 50, plotTop 20,
        // slope 0.5 and intercept 100 give 100 + 25 - 20 = 105.
        trendLine.setLine(plotLeft, plotTop, bandStats.getSlope(), bandStats.getIntercept());
    }

    //
    // Draw the band and the trend line. Not to be called from user applications.
    //
    final void drawLayer()
    {
        // A layer with no data draws neither the bands nor the line.
        if (maxDataCount <= 0)
            return;

        // get the line coordinates 
        Line line = computeLine();
        // A null line means the trend line misses the plot area, and the bands are then skipped
        // too.
        if (line == null)
            return;

        int x1 = line.x1;
        int y1 = line.y1;
        int x2 = line.x2;
        int y2 = line.y2;

        // get the default data set
        DataSet dataSet = getDataSet(0);  
        
        // Map the data set color to the color table.
        drawArea.setColorTable(new int[]{dataSet.color}, -65529);

        // Create a painter offset by the gap.
        LayerPainter layerPainter = createPainterAt(gapX, gapY);

        // The origin of the band coordinates, offset by the gap.
        int x0 = plotLeft + (inverted ? -gapX : gapX);
        // The x and y gap offsets are applied with opposite signs, and both signs flip when the
        // axes are inverted.
        int y0 = plotTop + (inverted ? gapY : -gapY);

        // Draw the confidence bands from largest to smallest. The smaller bands are on top of the
        // larger ones.
        double slope = bandStats.getSlope();
        double intercept = bandStats.getIntercept();
        // One value per pixel column across the plot. ErrBand.valueAt indexes these arrays
        // directly, so x must stay within 0 to plotWidth - 1.
        double[] lower = new double[plotWidth];
        double[] upper = new double[plotWidth];
        for (int i = bands.size() - 1; i >= 0; --i) {
            Band band = (Band)(bands.elementAt(i));
            // Two-sided critical value with count - 2 degrees of freedom. For example, level 0.95
            // asks for the 0.975 quantile.
            double z = MathUtils.inverseStudentT((band.level + 1) / 2, bandStats.getCount() - 2);
            for (int j = 0; j < plotWidth; ++j) {
                // The trend value at the absolute pixel column j + plotLeft.
                double yValue = slope * (j + plotLeft) + intercept;
                // Confidence bands take their width from getConfidenceStdError and prediction bands
                // from getPredictionStdError. Either width is scaled by z to give the half-width.
                double zDiff = (band.isConfidence ?
                    bandStats.getConfidenceStdError(j + plotLeft) :
                    bandStats.getPredictionStdError(j + plotLeft)) * z;
                // Subtracting y0 makes the boundaries relative to the band origin passed to the
                // drawing calls.
                upper[j] = yValue + zDiff - y0;
                lower[j] = yValue - zDiff - y0;
            }

            // ErrBand clones the array, so lower and upper can be overwritten for the next band.
            ErrBand errBand = new ErrBand(lower);
            // Draw the area between the lower band boundary and the trend line.
            LineObj.drawSimpleBand(layerPainter, errBand, getLine(), band.fillColor,
                band.fillColor, x0, y0, plotWidth, plotHeight);

            // Draw the lower error band lines.
            LineObj.drawLine(layerPainter, errBand, band.lineColor, band.lineWidth,
                x0, y0, plotWidth, plotHeight);

            // Similarly for the upper band
            errBand = new ErrBand(upper);
            // The upper half uses the upper attributes, which default to the lower ones.
            LineObj.drawSimpleBand(layerPainter, errBand, getLine(), band.upperFillColor,
                band.upperFillColor, x0, y0, plotWidth, plotHeight);

            // Draw the upper error band lines.
            LineObj.drawLine(layerPainter, errBand, band.upperLineColor, band.upperLineWidth,
                x0, y0, plotWidth, plotHeight);
        }

        // Draw the trend line
        if ((gapX == 0) && (gapY == 0))
            layerPainter.drawLine(x1, y1, x2, y2, dataSet.color,
                dataSet.lineWidth);
        else
            layerPainter.drawSurface(x1, y1, x2, y2, dataSet.edgeColor, dataSet.color);
    }

    //
    // Replace the tokens for a symbol. Not to be called from user applications.
    //
    final void replaceToken(AttributeSink tc, String token, int dataSet, int dataItem, double value)
    {
        // These four tokens report the data-unit regression. Any other token goes to the parent
        // class.
        if (token.equals("slope"))
            tc.setTagValue(formatter.format(tc.getParam(), getSlope()));
        else if (token.equals("intercept"))
            tc.setTagValue(formatter.format(tc.getParam(), getIntercept()));
        else if (token.equals("corr"))
            tc.setTagValue(formatter.format(tc.getParam(), getCorrelation()));
        else if (token.equals("stderr"))
            tc.setTagValue(formatter.format(tc.getParam(), getStdError()));
        else
            super.replaceToken(tc, token, dataSet, dataItem, value);
    }

    //
    // Add legend entries for this layer. Not to be called from user applications.
    //
    final void addLegendEntry(int dataSet)
    {
        //get the data set
        DataSet d = getDataSet(dataSet);

        //add the legend maker
        chart.getLegend().addEntry(getLegendKey(dataSet), new LayerLegend(this, dataSet),
            d.color, d.lineWidth);
    }

    //
    // Get the default imagemap format
    //
    final String getImageMapItemFormat()
    {
        // The trend line has a single imagemap area, so only the data set name is offered.
        return "dataSetName={dataSetName}";
    }

    //
    // Check if a data set is grouped in the legend. Not to be called from user applications.
    //
    final boolean isGroupable()
    {
        // Trend layer data set cannot be grouped in legend box
        return false;
    }

    //
    // Get the imagemap image coordinates for a line segment
    //
    final int[] getCoordinates(int dataSet, int dataItem)
    {
        // only one imagemap item.
        if ((imageMapMargin == 0) || (dataSet >= 0) || (dataItem != 0))
            return null;

        // get the line coordinates 
        Line line = computeLine();
        // Only a call with a negative data set index, item 0 and a nonzero margin reaches this
        // point.
        if (line == null)
            return null;

        int x1 = line.x1;
        int y1 = line.y1;
        int x2 = line.x2;
        int y2 = line.y2;

        // We need to return a polygon covering the line. We check if |y1 - y2| is greater than
        // |x1 - x2| to determine whether the line is "more horizontal" or "more vertical" when
        // generating the polygon points. 
        int[] ret = new int[8];
        // The polygon is widened across the line's dominant direction. For example,
        // (10,0)-(12,100) with margin 5 gives (5,0),(7,100),(17,100),(15,0). Only the lower side
        // is clamped at 0.
        if (Math.abs(y1 - y2) > Math.abs(x1 - x2)) {
            // More vertical
            ret[0] = Math.max(0, x1 - imageMapMargin);
            ret[1] = y1;
            ret[2] = Math.max(0, x2 - imageMapMargin);
            ret[3] = y2;
            ret[4] = x2 + imageMapMargin;
            ret[5] = y2;
            ret[6] = x1 + imageMapMargin;
            ret[7] = y1;
        } else {
            // More horizontal
            ret[0] = x1;
            ret[1] = Math.max(0, y1 - imageMapMargin);
            ret[2] = x2;
            ret[3] = Math.max(0, y2 - imageMapMargin);
            ret[4] = x2;
            ret[5] = y2 + imageMapMargin;
            ret[6] = x1;
            ret[7] = y1 + imageMapMargin;
        }

        // With inverted axes, each stored (x, y) pair is swapped in place.
        if (inverted) {
            // swap the x and y axes for the points
            for (int i = 0; i < 8; i += 2) {
                int t = ret[i];
                ret[i] = ret[i + 1];
                ret[i + 1] = t;
            }
        }

        return ret;
    }

    /**
     * End points of the clipped trend line, in absolute pixel coordinates.
     */
    private static final class Line
    {
        int x1;
        int y1;
        int x2;
        int y2;

        Line(int x1, int y1, int x2, int y2)
        {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }
    }

    //
    // Compute the line coordinates
    //
    final Line computeLine()
    {
        // Get the regression slope and intercept in pixel coordinates.
        double a = bandStats.getSlope();
        // These come from the pixel regression, so the results are in pixels.
        double b = bandStats.getIntercept();

        int x1;
        int y1;
        int x2;
        int y2;

        // A NoValue slope marks a vertical line, and the intercept then holds its x pixel. That x
        // must lie in [plotLeft, plotLeft + plotWidth).
        if (a == Chart.NoValue) {
            // Vertical line
            if ((b < plotLeft) || (b >= plotLeft + plotWidth))
                return null;
            x1 = (int)Math.round(b);
            x2 = x1;
            y1 = plotTop;
            y2 = plotTop + plotHeight;
        } else {
            // Clip the line within the plot area.
            y1 = (int)Math.round(a * plotLeft + b);
            // The line is evaluated at both the left and right edges of the plot.
            y2 = (int)Math.round(a * (plotLeft + plotWidth) + b);

            // If both ends are above the plot, nothing is visible. The same applies below it.
            // Together these checks mean a zero slope never reaches the divisions below.
            if ((y1 < plotTop) && (y2 < plotTop))
                return null;

            if ((y1 >= plotTop + plotHeight) && (y2 >= plotTop + plotHeight))
                return null;

            x1 = plotLeft;
            x2 = plotLeft + plotWidth;

            // Clipping to an edge solves y = a * x + b for x.
            if (y1 < plotTop) {
                y1 = plotTop;
                x1 = (int)Math.round((y1 - b) / a);
            }

            if (y1 > plotTop + plotHeight) {
                y1 = plotTop + plotHeight;
                x1 = (int)Math.round((y1 - b) / a);
            }

            if (y2 < plotTop) {
                y2 = plotTop;
                x2 = (int)Math.round((y2 - b) / a);
            }

            if (y2 > plotTop + plotHeight) {
                y2 = plotTop + plotHeight;
                x2 = (int)Math.round((y2 - b) / a);
            }
        }

        return new Line(x1, y1, x2, y2);
    }

    // 
    // Calculate the regression statistics
    //
    final void ensureStats()
    {
        // Only calculate the statistics once
        if (!statsReady) {
            // Axes with scale type 4 are fitted in log space using the logarithm of absolute
            // values. A zero value becomes negative infinity.
            boolean logX = chart.xAxis().getScaleType() == 4;
            boolean logY = chart.yAxis().getScaleType() == 4;

            for (int i = 0; i < dataSets.size(); ++i) {
                DataSet dataSet = getDataSet(i);
                for (int j = 0; j < (dataSet.data == null ? 0 : dataSet.data.length); ++j) {
                    double x = getXValue(j);
                    double y = (dataSet.data[j]);
                    if ((x != Chart.NoValue) && (y != Chart.NoValue)) {
                        if (logX)
                            x = Math.log(Math.abs(x));
                        if (logY)
                            y = Math.log(Math.abs(y));
                        // Each valid point is added once, on the first call only.
                        regression.add(x, y);
                    }
                }
            }
        }
        // Data added after the first getter call is not reflected in the statistics.
        statsReady = true;
    }

    //
    // The image map margin
    //
    private int imageMapMargin = 5;

    //
    // The trend line
    //
    private static final class TrendLine extends LineObj
    {
        TrendLine()
        {
        }

        /**
         * A vertical line keeps b unchanged as its x position. Otherwise b is shifted to
         * coordinates relative to (x, y).
         */
        final void setLine(int x, int y, double a, double b) {
            if (a != Chart.NoValue) {
                b = b + a * x - y;
            }

            slope = a;
            intercept = b;
        }

        final double valueAt(double x)
        {
            // A vertical line has no single y value, so NoValue is returned.
            if (slope == Chart.NoValue) {
                return Chart.NoValue;
            }
            return slope * x + intercept;
        }

        private double slope;
        private double intercept;
    }

    /**
     * Filled by paintDataSets and exposed through getLine for use by other layers.
     */
    private TrendLine trendLine = new TrendLine();

    //
    // Regression
    //
    private LinearRegression bandStats = new LinearRegression();
    /**
     * bandStats works in pixels for drawing, while regression works in data units for the reported
     * statistics.
     */
    private LinearRegression regression = new LinearRegression();
    private boolean statsReady;

    //
    // The error band data sets
    //
    private static final class ErrBand extends LineObj
    {
        ErrBand(double[] d)
        {
            // Clone so the caller's array can be reused for the next band.
            values = d.clone();
        }

        final double valueAt(double x)
        {
            // x is truncated to an index with no bounds check.
            return values[(int)x];
        }

        private double[] values;
    }

    //
    // Each band has a confidence level and various attributes about how it is drawn.
    //
    private static final class Band
    {
        Band(boolean isConfidence, double level, int lineColor, int fillColor, int lineWidth,
            int upperLineColor, int upperFillColor, int upperLineWidth)
        {
            this.isConfidence = isConfidence;
            // The level is clamped to [0.00001, 0.99999].
            this.level = MathUtils.clampDouble(10e-6, level, 1 - 10e-6);
            this.lineColor = lineColor;
            this.fillColor = fillColor;
            this.lineWidth = lineWidth;
            this.upperLineColor = upperLineColor;
            this.upperFillColor = upperFillColor;
            this.upperLineWidth = upperLineWidth;
        }

        // Whether is confidence band or prediction band.
        boolean isConfidence;

        // The confidence level.
        double level;

        // The attributes for the lower half of the band.
        int lineColor;
        int fillColor;
        int lineWidth;

        // The attributes for the upper half of the band.
        int upperLineColor;
        int upperFillColor;
        int upperLineWidth;
    }

    // Confidence bands and prediction bands
    private Vector bands = new Vector();
}
