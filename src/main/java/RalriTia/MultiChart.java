package RalriTia;

import java.util.Vector;

/**
 * A chart made of other charts, each rendered on its own and merged into this canvas at its own
 * offset.
 */
public class MultiChart extends BaseChart {

    /**
     * Holds ChartCell entries in the order they were added, and every loop below walks them in
     * that order.
     */
    private Vector charts;

    /**
     * Creates a MultiChart
     *
     * @param width width (in pixels) of the chart to create
     * @param height height (in pixels) of the chart to create
     * @param bgColor background color
     * @param edgeColor edge color
     * @param raisedEffect Whether the chart has a raised effect or not
     */
    public MultiChart(int width, int height, int bgColor, int edgeColor, int raisedEffect) {
        charts = new Vector();

        setSize(width, height);
        setBackground(bgColor, edgeColor, raisedEffect);
    }

    /**
     * Creates a MultiChart
     *
     * @param width width (in pixels) of the chart to create
     * @param height height (in pixels) of the chart to create
     * @param bgColor background color
     * @param edgeColor edge color
     */
    public MultiChart(int width, int height, int bgColor, int edgeColor) {
        this(width, height, bgColor, edgeColor, 0);
    }

    /**
     * Creates a MultiChart
     *
     * @param width width (in pixels) of the chart to create
     * @param height height (in pixels) of the chart to create
     * @param bgColor background color
     */
    public MultiChart(int width, int height, int bgColor) {
        this(width, height, bgColor, Chart.Transparent, 0);
    }

    /**
     * Creates a MultiChart
     *
     * @param width width (in pixels) of the chart to create
     * @param height height (in pixels) of the chart to create
     */
    public MultiChart(int width, int height) {
        this(width, height, 0xffff0000, Chart.Transparent, 0);
    }

    /**
     * Adds a chart to a position in the MultiChart.
     *
     * @param x x offset of the chart
     * @param y y offset of the chart
     * @param c the chart to be added at the specified offset
     */
    public void addChart(int x, int y, BaseChart c) {
        charts.addElement(new ChartCell(x, y, c));
    }

    /**
     * Gets the HTML image map of all the contained charts. The image map of
     * each chart is shifted by the position of the chart in the MultiChart,
     * and charts without an image map are skipped.
     *
     * @param url passed to the image map of each chart
     * @param queryFormat passed to the image map of each chart
     * @param extraAttr passed to the image map of each chart
     * @param offsetX the x offset of the chart on the image.
     * @param offsetY the y offset of the chart on the image.
     */
    public String getHTMLImageMap(String url, String queryFormat, String extraAttr, int offsetX, int offsetY) {
        StringBuffer buffer = new StringBuffer();
        
        for (int i = 0; i < charts.size(); ++i) {
            ChartCell c = (ChartCell) charts.elementAt(i);
            // Adding the cell offset to the caller's offset shifts each chart's map areas to where
            // that chart is placed. For example, offsetX 10 and cell x 200 give 210.
            String s = c.chart.getHTMLImageMap(url, queryFormat, extraAttr, offsetX + c.x, offsetY + c.y);
            // Results that fail the isNullOrEmpty check add nothing. With no charts, the result is
            // an empty string.
            if (!MathUtils.isNullOrEmpty(s)) {
                buffer.append(s);
            }
        }

        return buffer.toString();
    }

    //IMPLEMENTATION OF abstract methods in BaseChart
    final void layoutContent() {
        // Calculate the legend area
        for (int i = 0; i < charts.size(); ++i) {
            ChartCell c = (ChartCell) charts.elementAt(i);
            c.chart.layoutLegend();
        }
    }

    final void layoutAxes() {
        // Lay out each chart
        for (int i = 0; i < charts.size(); ++i) {
            ChartCell c = (ChartCell) charts.elementAt(i);
            c.chart.layout();
        }
    }

    final void drawContent() {
        for (int i = 0; i < charts.size(); ++i) {
            ChartCell c = (ChartCell) charts.elementAt(i);
            // Charts are rendered and merged in the order they were added, so where two overlap,
            // the later one is merged after the earlier.
            drawArea.merge(c.chart.makeChart(), c.x, c.y, Chart.TopLeft, 0);
        }
    }
}
