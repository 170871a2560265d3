package RalriTia;

import java.util.Vector;

//@cond NODOC
/**
 * @internal
 * A polar chart.
 */
public class PolarChart extends BaseChart
{
	/**
	 * @internal
	 * The x coordinate of the plot area center
	 */
	private int centerX = 150;
	
	/**
	 * @internal
	 * The y coordinate of the plot area center
	 */
	private int centerY = 100;
	
	/**
	 * @internal
	 * The radius of the plot area
	 */
	private int radius = 70;
	
	/**
	 * @internal
	 * The border color of the plot area
	 */
	private int borderColor = Chart.Transparent;
	
	/**
	 * @internal
	 * The border width of the plot area
	 */
	private int borderWidth;
	
	/**
	 * @internal
	 * The background color of the plot area
	 */
	private int plotAreaBgColor = Chart.Transparent;
	
	/**
	 * @internal
	 * The alternative background color of the plot area 
	 */
	private int plotAreaAltBgColor = 0xffffffff;
	
	/**
	 * @internal
	 * The concentric fill mode of the plot area
	 */
	private boolean concentricFill = true;
	
	/**
	 * @internal
	 * The angular grid color
	 */
	private int gridColor = 0x80000000;
	
	/**
	 * @internal
	 * The angular grid width
	 */
	private int gridWidth = 1;
	
	/**
	 * @internal
	 * The radial grid color
	 */
	private int radialGridColor = 0x80000000;
	
	/**
	 * @internal
	 * The radial grid width
	 */
	private int radialGridWidth = 1;
	
	/**
	 * @internal
	 * Use a polygon grid or circular grid
	 */
	private boolean polygonGrid = true;
	
	/**
	 * @internal
	 * Draw grid on top of data (instead of under data) 
	 */
	private boolean gridOnTop = true;
	
	/**
	 * @internal
	 * The angular axis of the polar chart
	 */
	private AngularAxis angularAxis = null;
	
	/**
	 * @internal
	 * The radial axis of the polar chart
	 */
	private RadialAxis radialAxis = null;
	
	/**
	 * @internal
	 * The layers of the polar chart
	 */
	private Vector layers2 = new Vector();
	
	/**
	 * @internal
	 * Constructor
	 * 
	 * @param width (int) the width of the chart.
	 * @param height (int) the height of the chart.
	 * @param backgroundColor (int) the background color of the chart.
	 * @param edgeColor (int) the border color around the chart.
	 * @param raisedEffect (int) the 3D raised effect.
	 */
	public PolarChart(int width, int height, int backgroundColor, int edgeColor,
		int raisedEffect)
	{
		// Both axes are created before setSize and setBackground, and they share the chart's
		// drawArea and formatter. setStartAngle and the accessors dereference them, so they must
		// exist from here on.
		angularAxis = new AngularAxis(this, drawArea, formatter);
		radialAxis = new RadialAxis(this, drawArea, formatter);
		setSize(width, height);
		setBackground(backgroundColor, edgeColor, raisedEffect);
	}

	/**
	 * @internal
	 * Constructor
	 * 
	 * @param width (int) the width of the chart.
	 * @param height (int) the height of the chart.
	 * @param backgroundColor (int) the background color of the chart.
	 * @param edgeColor (int) the border color around the chart.
	 */
	public PolarChart(int width, int height, int backgroundColor, int edgeColor)
	{
		this(width, height, backgroundColor, edgeColor, 0);
	}

	/**
	 * @internal
	 * Constructor
	 * 
	 * @param width (int) the width of the chart.
	 * @param height (int) the height of the chart.
	 * @param backgroundColor (int) the background color of the chart.
	 */
	public PolarChart(int width, int height, int backgroundColor)
	{
		this(width, height, backgroundColor, Chart.Transparent, 0);
	}

	/**
	 * @internal
	 * Constructor
	 * 
	 * @param width (int) the width of the chart.
	 * @param height (int) the height of the chart.
	 */
	public PolarChart(int width, int height)
	{
		this(width, height, 0xffff0000, Chart.Transparent, 0);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Configuration methods
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @internal
	 * <p>Set the plot area position and size. The plot area is circular.</p>
	 * 
	 * @param centerX (int) the x coordinate of the center of the plot area.
	 * @param centerY (int) the y coordinate of the center of the plot area.
	 * @param radius (int) the radius of the plot area.
	 * @param bgColor (int) the plot area color.
	 * @param edgeColor (int, optional) the plot area border color.
	 * @param edgeWidth (int, optional) the plot area border width.
	 */
	public void setPlotArea(int centerX, int centerY, int radius, int bgColor, int edgeColor, 
		int edgeWidth)
	{
		this.centerX = centerX;
		this.centerY = centerY;
		// A radius below 1, including 0 and negative values, is stored as 1. getRadius and all
		// drawing use the clamped value.
		this.radius = Math.max(1, radius);
		plotAreaBgColor = bgColor;
		borderColor = edgeColor;
		borderWidth = edgeWidth;
	}

	/**
	 * @internal
	 * <p>Set the plot area position and size. The plot area is circular.</p>
	 * 
	 * @param centerX (int) the x coordinate of the center of the plot area.
	 * @param centerY (int) the y coordinate of the center of the plot area.
	 * @param radius (int) the radius of the plot area.
	 * @param bgColor (int) the plot area color.
	 * @param edgeColor (int, optional) the plot area border color.
	 */
	public void setPlotArea(int centerX, int centerY, int radius, int bgColor, int edgeColor)
	{
		setPlotArea(centerX, centerY, radius, bgColor, edgeColor, 1);
	}

	/**
	 * @internal
	 * <p>Set the plot area position and size. The plot area is circular.</p>
	 * 
	 * @param centerX (int) the x coordinate of the center of the plot area.
	 * @param centerY (int) the y coordinate of the center of the plot area.
	 * @param radius (int) the radius of the plot area.
	 * @param bgColor (int) the plot area color.
	 */
	public void setPlotArea(int centerX, int centerY, int radius, int bgColor)
	{
		setPlotArea(centerX, centerY, radius, bgColor, Chart.Transparent, 1);
	}

	/**
	 * @internal
	 * <p>Set the plot area position and size. The plot area is circular.</p>
	 * 
	 * @param centerX (int) the x coordinate of the center of the plot area.
	 * @param centerY (int) the y coordinate of the center of the plot area.
	 * @param radius (int) the radius of the plot area.
	 */
	public void setPlotArea(int centerX, int centerY, int radius)
	{
		setPlotArea(centerX, centerY, radius, Chart.Transparent, Chart.Transparent, 1);
	}

	/**
	 * @internal
	 * <p>Set the background color of the plot area. Supports for flat and two colored 
	 * backgrounds.</p>
	 * 
	 * @param bgColor (int) the background color.
	 * @param altBgColor (int, optional) the alternate background color if two colored background is 
	 * used.
	 * @param concentric (boolean, optional) if true, the two colors alternate between the radial 
	 * ticks (concentric regions). If false, the two colors alternate between the angular ticks 
	 * (sectors).
	 */
	public void setPlotAreaBg(int bgColor, int altBgColor, boolean concentric)
	{
		plotAreaBgColor = bgColor;
		plotAreaAltBgColor = altBgColor;
		concentricFill = concentric;
	}

	/**
	 * @internal
	 * <p>Set the background color of the plot area. Supports for flat and two colored 
	 * backgrounds.</p>
	 * 
	 * @param bgColor (int) the background color.
	 * @param altBgColor (int, optional) the alternate background color if two colored background is 
	 * used.
	 */
	public void setPlotAreaBg(int bgColor, int altBgColor)
	{
		setPlotAreaBg(bgColor, altBgColor, true);
	}

	/**
	 * @internal
	 * <p>Set the background color of the plot area.</p>
	 * 
	 * @param bgColor (int) the background color.
	 */
	public void setPlotAreaBg(int bgColor)
	{
		setPlotAreaBg(bgColor, 0xffffffff, true);
	}

	/**
	 * @internal
	 * <p>Set the grid lines color and width.</p>
	 * 
	 * @param angularColor (int, optional) the angular grid colors 
	 * @param angularWidth (int, optional) the angular grid line width 
	 * @param radialColor (int, optional) the radial grid colors 
	 * @param radialWidth (int, optional) the radial grid line width 
	 */
	public void setGridColor(int angularColor, int angularWidth, int radialColor, int radialWidth)
	{
		gridColor = angularColor;
		gridWidth = angularWidth;
		radialGridColor = radialColor;
		radialGridWidth = radialWidth;
	}

	/**
	 * @internal
	 * <p>Set the grid lines color and width.</p>
	 * 
	 * @param angularColor (int, optional) the angular grid colors 
	 * @param angularWidth (int, optional) the angular grid line width 
	 * @param radialColor (int, optional) the radial grid colors.
	 */
	public void setGridColor(int angularColor, int angularWidth, int radialColor)
	{
		setGridColor(angularColor, angularWidth, radialColor, 1);
	}

	/**
	 * @internal
	 * <p>Set the grid lines color and width.</p>
	 * 
	 * @param angularColor (int, optional) the angular grid colors 
	 * @param angularWidth (int, optional) the angular grid line width.
	 */
	public void setGridColor(int angularColor, int angularWidth)
	{
		setGridColor(angularColor, angularWidth, 0x80000000, 1);
	}

	/**
	 * @internal
	 * <p>Set the grid lines color and width.</p>
	 * 
	 * @param angularColor (int, optional) the angular grid colors.
	 */
	public void setGridColor(int angularColor)
	{
		setGridColor(angularColor, 1, 0x80000000, 1);
	}

	/**
	 * @internal
	 * <p>Set the grid lines color and width.</p>
	 */
	public void setGridColor()
	{
		setGridColor(0x80000000, 1, 0x80000000, 1);
	}

	/**
	 * @internal
	 * <p>Set the grid lines styles.</p>
	 * 
	 * @param polygonGrid (boolean, optional) polygonGrid means to draw the angular grid as polygons. 
	 * If false, the angular grid is drawn as arcs.
	 * @param gridOnTop (boolean, optional) draw grid on top of data (instead of under data). 
	 * Defaults to true.
	 */
	public void setGridStyle(boolean polygonGrid, boolean gridOnTop)
	{
		this.polygonGrid = polygonGrid;
		this.gridOnTop = gridOnTop;
	}

	/**
	 * @internal
	 * <p>Set the grid lines styles.</p>
	 * 
	 * @param polygonGrid (boolean, optional) polygonGrid means to draw the angular grid as polygons.
	 * If false, the angular grid is drawn as arcs.
	 */
	public void setGridStyle(boolean polygonGrid)
	{
		setGridStyle(polygonGrid, true);
	}

	/**
	 * @internal
	 * <p>Sets the angle of the top of the plot area. The angles are measured clockwise with 0 degree being
	 * the vertical line with x coordinates equal to the center x coordinate of the plot area, and
	 * y coordinates smaller than the center y coordinate of the plot area.</p>
	 * 
	 * @param angle (double) the top angle.
	 * @param clockwise (boolean) true if the angles are measured clockwise (increasing the angle value
	 * will draw the graph clockwise), or false if the angles are measured anti-clockwise (increasing
	 * the angle value will draw the graph anti-clockwise).
	 */
	public void setStartAngle(double angle, boolean clockwise)
	{
		// The radial and angular axes receive the same start angle. Only the angular axis takes
		// the direction, as setReverse(!clockwise).
		radialAxis.setAngle(angle);
		angularAxis.setAngle(angle);
		angularAxis.setReverse(!clockwise);
	}

	/**
	 * @internal
	 * <p>Sets the angle of the top of the plot area. The angles are measured clockwise with 0 degree being
	 * the vertical line with x coordinates equal to the center x coordinate of the plot area, and
	 * y coordinates smaller than the center y coordinate of the plot area.</p>
	 * 
	 * @param angle (double) the top angle.
	 */
	public void setStartAngle(double angle)
	{
		setStartAngle(angle, true);
	}

	/**
	 * @internal
	 * <p>Returns the AngularAxis object of the polar chart
	 * so that you can access and configure the object.</p>
	 * 
	 * @return (AngularAxis) the AngularAxis object of the 
	 * polar chart.
	 */
	public AngularAxis angularAxis()
	{
		return angularAxis;
	}

	/**
	 * @internal
	 * <p>Returns the RadialAxis object of the polar chart
	 * so that you can access and configure the object.</p>
	 * 
	 * @return (RadialAxis) the RadialAxis object of the 
	 * polar chart.
	 */
	public RadialAxis radialAxis()
	{
		return radialAxis;
	}

	/**
	 * @internal
	 * Gets the x coordinate of a data point on the chart.
	 * 
	 * @param value (double) the data value of the point.
	 * @param angle (double) the angle of the point.
	 * 
	 * @return (int) the x coordinate of the point.
	 */
	public int getXCoor(double value, double angle)
	{
		// Math.round on a double returns a long, and the cast narrows it to int. Halves round up,
		// so 219.5 becomes 220.
		return (int)Math.round(toPixelX(value, angle));
	}

	/**
	 * @internal
	 * Gets the y coordinate of a data point on the chart.
	 * 
	 * @param value (double) the data value of the point.
	 * @param angle (double) the angle of the point.
	 * 
	 * @return (int) the y coordinate of the point.
	 */
	public int getYCoor(double value, double angle)
	{
		return (int)Math.round(toPixelY(value, angle));
	}

	/**
	 * @internal
	 * (double) Converts a data point to the x coordinate.
	 * 
	 * @internal
	 */
	final double toPixelX(double value, double angle)
	{
		// The angle from valueToAngle is in degrees and is measured from straight up, turning
		// toward +x. For example, with the center at (150,100), a radial position of 70 and an
		// angle of 90, x = 150 + 70 * 1 = 220.
		return centerX + radialAxis.getPosition(value) * Math.sin(Math.toRadians(
			angularAxis.valueToAngle(angle)));
	}

	/**
	 * @internal
	 * (double) Converts a data point to the y coordinate.
	 * 
	 * @internal
	 */
	final double toPixelY(double value, double angle)
	{
		// The term is subtracted because screen y grows downward. With the same numbers, angle 0
		// gives y = 100 - 70 = 30, the top of the circle, and angle 90 gives y = 100.
		return centerY - radialAxis.getPosition(value) * Math.cos(Math.toRadians(
			angularAxis.valueToAngle(angle)));
	}

	/**
	 * @internal
	 * (int) Get the x coordinate of the center of the plot area
	 * 
	 * @return (int) the x coordinate of the center of the plot area
	 * @internal
	 */
	final int getCenterX()
	{
		return centerX;
	}

	/**
	 * @internal
	 * (int) Get the y coordinate of the center of the plot area
	 * 
	 * @return (int) the y coordinate of the center of the plot area
	 * @internal
	 */
	final int getCenterY()
	{
		return centerY;
	}

	/**
	 * @internal
	 * (int) Get the radius of the plot area
	 * 
	 * @return (int) the radius of the plot area
	 * @internal
	 */
	final int getRadius()
	{
		return radius;
	}

	/**
	 * @internal
	 * (boolean) Use a polygon grid?
	 * 
	 * @return (boolean) true or false
	 * @internal
	 */
	final boolean isPolygonGrid()
	{
		return polygonGrid;
	}

	/**
	 * @internal
	 * @ignore
	 * Looks up the index of the layer and passes it on to fillFormatted.
	 * 
	 * @param ctr (AttributeSink) the target to fill
	 * @param style (PatternFormatter) the style to use
	 * @param layer (PolarLayer) the layer
	 * @param row (int) the row number
	 * @param target (string) the target string
	 */
	final void fillLayerField(AttributeSink ctr, PatternFormatter style, PolarLayer layer, int row, 
		String target)
	{
		int layerNo = 0;
		// The layer is found by reference (!=), not by equals(). If the layer is not in layers2,
		// the loop leaves layerNo equal to layers2.size(). The cost is linear in the number of
		// layers.
		for (; layerNo < layers2.size() && layers2.elementAt(layerNo) != layer; ++layerNo) ;
		// The position found above is what fillFormatted receives as the layer number.
		fillFormatted(ctr, style, layerNo, row, target);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Layer methods
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @internal
	 * <p>Adds an area layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param fillColor (int) the fill color of the area. If -1, the default, an automatic color
	 * is used.
	 * @param legend (string) the name of the layer.
	 * 
	 * @return (PolarAreaLayer) the newly created PolarAreaLayer object 
	 *
	 * @internal
	 */
	public PolarAreaLayer addAreaLayer(double[] data, int fillColor, String legend)
		throws CloneNotSupportedException
	{
		PolarAreaLayer layer = new PolarAreaLayer();
		addLayer(layer, data, fillColor, legend);
		return layer;
	}

	/**
	 * @internal
	 * <p>Adds an area layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param fillColor (int) the fill color of the area. If -1, the default, an automatic color
	 * is used.
	 * 
	 * @return (PolarAreaLayer) the newly created PolarAreaLayer object 
	 *
	 * @internal
	 */
	public PolarAreaLayer addAreaLayer(double[] data, int fillColor)
		throws CloneNotSupportedException
	{
		return addAreaLayer(data, fillColor, null);
	}

	/**
	 * @internal
	 * <p>Adds an area layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * 
	 * @return (PolarAreaLayer) the newly created PolarAreaLayer object 
	 *
	 * @internal
	 */
	public PolarAreaLayer addAreaLayer(double[] data)
		throws CloneNotSupportedException
	{
		// 0xffffffff is the int value -1, which addLayer treats as a request for an automatic
		// color.
		return addAreaLayer(data, 0xffffffff, null);
	}

	/**
	 * @internal
	 * <p>Adds a line layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param lineColor (int) the line color.
	 * @param legend (string) the name of the layer.
	 * 
	 * @return (PolarLineLayer) the newly created PolarLineLayer object 
	 *
	 * @internal
	 */
	public PolarLineLayer addLineLayer(double[] data, int lineColor, String legend)
		throws CloneNotSupportedException
	{
		PolarLineLayer layer = new PolarLineLayer();
		addLayer(layer, data, lineColor, legend);
		return layer;
	}

	/**
	 * @internal
	 * <p>Adds a line layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param lineColor (int) the line color.
	 * 
	 * @return (PolarLineLayer) the newly created PolarLineLayer object 
	 *
	 * @internal
	 */
	public PolarLineLayer addLineLayer(double[] data, int lineColor)
		throws CloneNotSupportedException
	{
		return addLineLayer(data, lineColor, null);
	}

	/**
	 * @internal
	 * <p>Adds a line layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * 
	 * @return (PolarLineLayer) the newly created PolarLineLayer object 
	 *
	 * @internal
	 */
	public PolarLineLayer addLineLayer(double[] data)
		throws CloneNotSupportedException
	{
		// 0xffffffff equals -1 as an int, so the line color is chosen by autoColor().
		return addLineLayer(data, 0xffffffff, null);
	}

	/**
	 * @internal
	 * <p>Adds a spline interpolated line layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param lineColor (int) the line color.
	 * @param legend (string) the name of the layer.
	 * 
	 * @return (PolarSplineLineLayer) the newly created PolarSplineLineLayer object 
	 *
	 * @internal
	 */
	public PolarSplineLineLayer addSplineLineLayer(double[] data, int lineColor, String legend)
		throws CloneNotSupportedException
	{
		PolarSplineLineLayer layer = new PolarSplineLineLayer();
		addLayer(layer, data, lineColor, legend);
		return layer;
	}

	/**
	 * @internal
	 * <p>Adds a spline interpolated line layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param lineColor (int) the line color.
	 * 
	 * @return (PolarSplineLineLayer) the newly created PolarSplineLineLayer object 
	 *
	 * @internal
	 */
	public PolarSplineLineLayer addSplineLineLayer(double[] data, int lineColor)
		throws CloneNotSupportedException
	{
		return addSplineLineLayer(data, lineColor, null);
	}

	/**
	 * @internal
	 * <p>Adds a spline interpolated line layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * 
	 * @return (PolarSplineLineLayer) the newly created PolarSplineLineLayer object 
	 *
	 * @internal
	 */
	public PolarSplineLineLayer addSplineLineLayer(double[] data)
		throws CloneNotSupportedException
	{
		// 0xffffffff equals -1 as an int, so the line color is chosen by autoColor().
		return addSplineLineLayer(data, 0xffffffff, null);
	}

	/**
	 * @internal
	 * <p>Adds a spline interpolated area layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param fillColor (int) the fill color of the area. If -1, the default, an automatic color
	 * is used.
	 * @param legend (string) the name of the layer.
	 * 
	 * @return (PolarSplineAreaLayer) the newly created PolarSplineAreaLayer object 
	 *
	 * @internal
	 */
	public PolarSplineAreaLayer addSplineAreaLayer(double[] data, int fillColor, String legend)
		throws CloneNotSupportedException
	{
		PolarSplineAreaLayer layer = new PolarSplineAreaLayer();
		addLayer(layer, data, fillColor, legend);
		return layer;
	}

	/**
	 * @internal
	 * <p>Adds a spline interpolated area layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * @param fillColor (int) the fill color of the area. If -1, the default, an automatic color
	 * is used.
	 * 
	 * @return (PolarSplineAreaLayer) the newly created PolarSplineAreaLayer object 
	 *
	 * @internal
	 */
	public PolarSplineAreaLayer addSplineAreaLayer(double[] data, int fillColor)
		throws CloneNotSupportedException
	{
		return addSplineAreaLayer(data, fillColor, null);
	}

	/**
	 * @internal
	 * <p>Adds a spline interpolated area layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points.
	 * 
	 * @return (PolarSplineAreaLayer) the newly created PolarSplineAreaLayer object 
	 *
	 * @internal
	 */
	public PolarSplineAreaLayer addSplineAreaLayer(double[] data)
		throws CloneNotSupportedException
	{
		// 0xffffffff equals -1 as an int, so the fill color is chosen by autoColor().
		return addSplineAreaLayer(data, 0xffffffff, null);
	}

	/**
	 * @internal
	 * <p>Adds a vector layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points for drawing the data line.
	 * @param angles (double array, optional) the starting angles of the data points. If null or
	 * empty, the angles are not set.
	 * @param lengths (double array) the length of the vectors.
	 * @param directions (double array) the direction of the vectors.
	 * @param sizing (int) the way to determine the length of the vector.
	 * @param lineColor (int, optional) the color for drawing the data line.
	 * @param legend (string, optional) the name of the layer.
	 * 
	 * @return (PolarVectorLayer) the newly created PolarVectorLayer object 
	 *
	 * @internal
	 */
	public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] lengths, 
		double[] directions, int sizing, int lineColor, String legend)
		throws CloneNotSupportedException
	{
		PolarVectorLayer layer = new PolarVectorLayer();
		addLayer(layer, data, lineColor, legend);
		if ((angles != null) && (angles.length > 0))
			layer.setAngles(angles);
		// setVector runs whether or not angles were given. Null or empty angles leave setAngles
		// uncalled.
		layer.setVector(lengths, directions, sizing);
		return layer;
	}

	/**
	 * @internal
	 * <p>Adds a vector layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points for drawing the data line.
	 * @param angles (double array, optional) the starting angles of the data points. If null or
	 * empty, the angles are not set.
	 * @param lengths (double array) the length of the vectors.
	 * @param directions (double array) the direction of the vectors.
	 * @param sizing (int) the way to determine the length of the vector.
	 * @param lineColor (int, optional) the color for drawing the data line.
	 *
	 * @return (PolarVectorLayer) the newly created PolarVectorLayer object 
	 *
	 * @internal
	 */
	public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] lengths, 
		double[] directions, int sizing, int lineColor)
		throws CloneNotSupportedException
	{
		return addVectorLayer(data, angles, lengths, directions, sizing, lineColor, null);
	}

	/**
	 * @internal
	 * <p>Adds a vector layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points for drawing the data line.
	 * @param angles (double array, optional) the starting angles of the data points. If null or
	 * empty, the angles are not set.
	 * @param lengths (double array) the length of the vectors.
	 * @param directions (double array) the direction of the vectors.
	 * @param sizing (int) the way to determine the length of the vector.
	 *
	 * @return (PolarVectorLayer) the newly created PolarVectorLayer object 
	 *
	 * @internal
	 */
	public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] lengths, 
		double[] directions, int sizing)
		throws CloneNotSupportedException
	{
		// 0xffffffff equals -1 as an int, so the line color is chosen by autoColor().
		return addVectorLayer(data, angles, lengths, directions, sizing, 0xffffffff, null);
	}

	/**
	 * @internal
	 * <p>Adds a vector layer and returns the new layer.</p>
	 * 
	 * @param data (double array) the data points for drawing the data line.
	 * @param angles (double array) the starting angles of the data points.
	 * @param lengths (double array) the length of the vectors.
	 * @param directions (double array) the direction of the vectors.
	 *
	 * @return (PolarVectorLayer) the newly created PolarVectorLayer object 
	 *
	 * @internal
	 */
	public PolarVectorLayer addVectorLayer(double[] data, double[] angles, double[] lengths, 
		double[] directions)
		throws CloneNotSupportedException
	{
		// Sizing 0 is passed through to setVector, and 0xffffffff (-1) selects an automatic line
		// color.
		return addVectorLayer(data, angles, lengths, directions, 0, 0xffffffff, null);
	}

	/**
	 * @internal
	 * <p>Add a new layer to the polar chart.</p>
	 * 
	 * @param layer (Layer) the layer to add.
	 * @param data (double array) the data for the layer.
	 * @param name (string) the name of the layer.
	 * @param color (int) the color of the layer.
	 * 
	 * @internal
	 */
	private void addLayer(PolarLayer layer, double[] data, int color, String name)
		throws CloneNotSupportedException
	{
		// Handle auto color
		if (color == -1)
			color = autoColor();

		// Add the layer to the list
		layer.setData(data, color, name);
		// init receives layers2.size() before the layer is appended, so the index it gets equals
		// the layer's position in layers2. Swapping these two lines would shift every index by one
		// and break the lookup in fillLayerField.
		layer.init(layers2.size(), this, drawArea,
			formatter);
		layers2.addElement(layer);
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	// Chart generation methods
	////////////////////////////////////////////////////////////////////////////////////////////////

	/**
	 * @internal
	 * @ignore
	 * Layout the chart content
	 */
	final void layoutContent()
	{
		// Layers are laid out in the order they were added.
		for (int layerNo = 0; layerNo < layers2.size(); ++layerNo)
			((PolarLayer)layers2.elementAt(layerNo)).layoutLegend();
	}

	/**
	 * @internal
	 * @ignore
	 * Create the axis mark
	 */
	final void layoutAxes()
	{
		// Set the position and size the radial axis
		radialAxis.setPos(centerX, centerY, Chart.Center);
		// centerX, centerY and radius are read when this method runs. A later setPlotArea call
		// does not reach the axis until the layout runs again.
		radialAxis.setLength(radius);

		// The ranges of the radial axis has not been established yet. We need to scan through the
		// charts to determine the ranges.
		double radialAxisMin = 1E304;
		// The maximum starts at 0, so the upper bound passed to updateTicks is never below 0, even
		// when all data are negative. The minimum starts at 1E304 so that the first layer's
		// minimum replaces it. With no layers it stays at 1E304.
		double radialAxisMax = 0;
		for (int layerNo = 0; layerNo < layers2.size(); ++layerNo)
		{
			// Determine the data range of the layer
			PolarLayer layer = (PolarLayer)layers2.elementAt(layerNo);
			radialAxisMin = Math.min(radialAxisMin, layer.minAbsValue());
			radialAxisMax = Math.max(radialAxisMax, layer.maxAbsValue());
		}

		// Update the radial axis to the range.
		radialAxis.updateTicks(radialAxisMin, radialAxisMax);

		// Now that the radial axis ranges have been established. We can do initialization on the 
		// layers.
		for (int layerNo = 0; layerNo < layers2.size(); ++layerNo)
			((PolarLayer)layers2.elementAt(layerNo)).computePixels();
	}

	/**
	 * @internal
	 * @ignore
	 * Draw the chart content
	 */
	final void drawContent()
	{
		// The angular ticks, also used for the radial polygons
		double[] angularTicks = angularAxis.collectTicks(false, false);
		// No ticks are passed on as null, which the grid and fill code draw as circles.
		if ((angularTicks != null) && (angularTicks.length == 0))
			angularTicks = null;
		if (angularTicks != null)
		{
			// The loop below overwrites elements in place. It works on a copy so that the array
			// returned by collectTicks keeps its axis values.
			angularTicks = angularTicks.clone();

			// Convert ticks in angular axis coordinates to actual angles
			for (int i = 0; i < angularTicks.length; ++i)
				angularTicks[i] = angularAxis.valueToAngle(angularTicks[i]);
		}

		// Draw the background of the plot area
		drawBackground(angularTicks);

		// Draw the data layers
		for (int layerNo = 0; layerNo < layers2.size(); ++layerNo)
			((PolarLayer)layers2.elementAt(layerNo)).render();

		// Draw the foreground, including the axis
		drawForeground(angularTicks);
	}

	/**
	 * @internal
	 * @ignore
	 * Get the HTML image map for the polar chart
	 * 
	 * @param url the URL of the hot spots
	 * @param queryFormat the query format appended to the URL
	 * @param extraAttrs extra attributes
	 */
	public String getHTMLImageMap(String url, String queryFormat, String extraAttrs, 
		int offsetX, int offsetY)
	{
		// With no layers the result is null, not an empty string. With one layer, that layer's map
		// is returned unchanged, including null.
		if (layers2.size() == 0)
			return null;
		else if (layers2.size() == 1)
		{
			// We have only one layer. Image map generation is simple.
			return ((PolarLayer)(layers2.firstElement())).getHTMLImageMap(url, queryFormat, 
				extraAttrs, offsetX, offsetY);
		}
		else
		{
			// We have multiple layers. We need to generate image map for each layer, and then 
			// merge the image maps together.
			StringBuffer buffer = new StringBuffer();
			for (int layerNo = 0; layerNo < layers2.size(); ++layerNo)
			{
				String m;
				// Layers that return null are skipped. If every layer does, the result is an empty
				// string, not null.
				if ((m = ((PolarLayer)(layers2.elementAt(layerNo))).getHTMLImageMap(url, 
					queryFormat, extraAttrs, offsetX, offsetY)) != null)
				{
					buffer.append(m);
				}
			}

			return buffer.toString();
		}
	}

	/**
	 * @internal
	 * @ignore
	 * Draw the background of the polar chart
	 *
	 * @param angularTicks (double array) the angular ticks as actual angles. Can be null.
	 */
	private void drawBackground(double[] angularTicks)
	{
		// Fill the plot area with background
		if ((plotAreaAltBgColor == 0xffffffff) || (plotAreaBgColor == plotAreaAltBgColor))
		{
			// One background color only
			RadialAxis.drawRadialPolygon(drawArea, centerX, centerY, 0, radius, polygonGrid?
				angularTicks:null, plotAreaBgColor);
		}
		else if (concentricFill)
		{
			// Two colored distribution along the radial axis
			int[] radialTicks = radialAxis.getTickPixels(false);
			// At least two tick radii are needed to bound a ring. Ring i spans tick i-1 to tick i.
			// Radii 0, 20, 40 and 60 give three rings colored main, alternate, main. With fewer
			// ticks the fill falls back to one color.
			if ((radialTicks != null) && (radialTicks.length >= 2))
			{
				for (int i = 1; i < radialTicks.length; ++i)
					RadialAxis.drawRadialPolygon(drawArea, centerX, centerY, radialTicks[i - 1], 
						radialTicks[i], polygonGrid? angularTicks:null, (i % 2 != 0) ? plotAreaBgColor : 
						plotAreaAltBgColor);
			}
			else
			{
				// No axis ticks
				RadialAxis.drawRadialPolygon(drawArea, centerX, centerY, 0, radius, polygonGrid?
					angularTicks:null, plotAreaBgColor);
			}
		}
		else
		{
			// Two colored distribution along the angular axis
			if ((angularTicks != null) && (angularTicks.length >= 2))
			{
				if (!polygonGrid)
				{
					// Use sectors for angular axis fill
					for (int i = 0; i < angularTicks.length; ++i)
					{	
						// The region ending at tick i gets the main color for odd i and the
						// alternate color for even i. With four ticks the colors run alternate,
						// main, alternate, main.
						int color = ((i % 2) != 0) ? plotAreaBgColor : plotAreaAltBgColor;
						// The two angle arguments are given in opposite order depending on the
						// axis direction. Both branches cover the gap between tick i-1 and tick i,
						// and for i = 0 tick i-1 wraps to the last tick.
						if (angularAxis.isClockwise())
							drawArea.sector(centerX, centerY, radius, radius, angularTicks[i], 
								angularTicks[(i == 0 ? angularTicks.length : i) - 1], color, color);
						else
							drawArea.sector(centerX, centerY, radius, radius, 
								angularTicks[(i == 0 ? angularTicks.length : i) - 1], angularTicks[i], 
								color, color);
					}
				}
				else
				{
					// Use polygon approximation for angular axis fill.
					double[] polyX = new double[3];
					double[] polyY = new double[3];
					// The first triangle starts at the last tick, so the fan also closes the wedge
					// between the last and the first tick.
					polyX[0] = centerX + radius * Math.sin(Math.toRadians(angularTicks[angularTicks.
						length - 1]));
					polyY[0] = centerY - radius * Math.cos(Math.toRadians(angularTicks[angularTicks.
						length - 1]));
					// The third vertex stays at the center for every triangle.
					polyX[2] = centerX;
					polyY[2] = centerY;

					// Each triangle joins the previous rim point, the rim point at tick i and the
					// center. Ticks at 0, 90, 180 and 270 give four right triangles whose union is
					// the square inscribed in the circle.
					for (int i = 0; i < angularTicks.length; ++i)
					{	
						polyX[1] = centerX + radius * Math.sin(Math.toRadians(angularTicks[i]));
						polyY[1] = centerY - radius * Math.cos(Math.toRadians(angularTicks[i]));
						// This uses the same odd/even color rule as the sector branch.
						int color = ((i % 2) != 0) ? plotAreaBgColor : plotAreaAltBgColor;
						drawArea.polygon(polyX, polyY, color, color);
						// The current rim point becomes the previous one only after the polygon is
						// drawn, because the same two arrays are reused for every triangle.
						polyX[0] = polyX[1];
						polyY[0] = polyY[1];
					}
				}
			}
			else
			{
				// No axis ticks
				RadialAxis.drawRadialPolygon(drawArea, centerX, centerY, 0, radius, polygonGrid?
					angularTicks:null, plotAreaBgColor);
			}
		}

		// Draw the radial axis zones, if any
		radialAxis.drawRadialZones(centerX, centerY, polygonGrid? angularTicks:null);

		// Draw the angular axis zones, if any
		angularAxis.drawZones(centerX, centerY, radius, polygonGrid && (angularTicks != null));

		// Render the layers drawn before the grid lines
		renderLayers(0x1fff);

		// Draw the grid if the gridOnTop option is not set
		if (!gridOnTop)
		{
			// Exactly one of this block and the matching block in drawForeground runs. The grid,
			// together with the plot border that drawRadialGrid draws, therefore lands either
			// between the two renderLayers calls or above every data layer.
			drawAngularGrid(angularTicks);
			drawRadialGrid(angularTicks);
		}

		// Draw the radial axis marks that are not drawn on top
		radialAxis.drawRadialMarks(centerX, centerY, polygonGrid? angularTicks:null, false);

		// Render the remaining layers
		renderLayers(0xfffe);
	}

	/**
	 * @internal
	 * @ignore
	 * Draw the foreground element of the polar chart
	 *
	 * @param angularTicks (double array) the angular ticks as actual angles. Can be null.
	 */
	private void drawForeground(double[] angularTicks)
	{
		// Draw the grid if the gridOnTop option is specified
		if (gridOnTop)
		{
			// This runs after every layer's render() in drawContent, so with gridOnTop the grid
			// lines and the border cover the data.
			drawAngularGrid(angularTicks);
			drawRadialGrid(angularTicks);
		}

		// Draw the radial axis
		radialAxis.drawRadialMarks(centerX, centerY, polygonGrid? angularTicks:null, true);
		// The tick labels come after all grid lines and the border, so they are drawn over them.
		angularAxis.drawTickLabels(centerX, centerY, radius);
		radialAxis.drawAxis();
	}

	/**
	 * @internal
	 * @ignore
	 * Draw the angular grid lines.
	 */
	private void drawAngularGrid(double[] angularTicks)
	{
		// A grid color of exactly 0xff000000, or a width of 0 or less, suppresses the angular
		// grid. 0xff000000 is also the default for the plot background and the border. With null
		// ticks no spokes are drawn.
		if ((gridColor != Chart.Transparent) && (gridWidth > 0))
		{
			for (int i = 0; (angularTicks != null) && (i < angularTicks.length); ++i)
			{
				double toRadian = Math.toRadians(angularTicks[i]);
				double endX = centerX + radius * Math.sin(toRadian);
				double endY = centerY - radius * Math.cos(toRadian);
				// Each tick gets one straight spoke from the center to the rim.
				drawArea.line(centerX, centerY, endX, endY, gridColor, gridWidth);
			}
		}
	}

	/**
	 * @internal
	 * @ignore
	 * Draw the radial grid lines.
	 */
	private void drawRadialGrid(double[] angularTicks)
	{
		// The radial grid follows the same color and width rule. The border call after this block
		// ignores the check and uses borderWidth, which stays 0 until setPlotArea is called.
		if ((radialGridColor != Chart.Transparent) && (radialGridWidth > 0))
		{
			// These are tick positions in pixels from the center. Each one gets a ring, or a
			// polygon through the angular ticks when polygonGrid is set.
			int[] radialTicks = radialAxis.getTickPixels(false);
			for (int i = 0; (radialTicks != null) && (i < radialTicks.length); ++i)
				RadialAxis.drawRadialLine(drawArea, centerX, centerY, radialTicks[i], polygonGrid?
					angularTicks:null, radialGridColor, radialGridWidth);
		}

		// Draw the border
		RadialAxis.drawRadialLine(drawArea, centerX, centerY, radius, polygonGrid? angularTicks:
			null, borderColor, borderWidth);
	}
}
//@endcond
