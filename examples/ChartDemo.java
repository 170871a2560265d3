import java.io.File;

import RalriTia.*;

//
// Makes charts with the library and writes them as image files into the folder given on the
// command line (default: the current folder).
//
public class ChartDemo
{
    public static void main(String[] args) throws Exception
    {
        File dir = new File(args.length > 0 ? args[0] : ".");
        dir.mkdirs();

        // A MultiChart with a title, text, a line, a legend and a sub-chart
        MultiChart c = new MultiChart(400, 240, 0xeeeeff, 0x000080, 1);
        c.addTitle("A MultiChart", "bold", 14);
        c.addText(20, 40, "Text with <*color=CC0000*>CDML<*color=000080*> markup", "normal", 11);
        c.addLine(20, 70, 380, 70, 0x000080, 2);
        LegendBox legend = c.addLegend(20, 90);
        legend.addKey("Apples", 0xff3333);
        legend.addKey("Pears", 0x33cc33);
        MultiChart inner = new MultiChart(150, 100, 0xffffcc, 0x808080);
        inner.addTitle("Sub-chart");
        c.addChart(220, 100, inner);
        write(c, dir, "multichart.png");

        // A bar chart: two series side by side in 3-D
        XYChart xy = new XYChart(400, 260);
        xy.setPlotArea(50, 20, 320, 200);
        BarLayer bars = xy.addBarLayer2(3, 8);
        bars.addDataSet(new double[] {30, 50, Chart.NoValue, 80, 20, 60}, 0xff0000, "Alpha");
        bars.addDataSet(new double[] {20, 10, 30, 10, 40, 10}, 0x00c000, "Beta");
        write(xy, dir, "bars.png");

        // A line chart with symbols and a gap at the missing value
        XYChart lc = new XYChart(400, 260);
        lc.setPlotArea(50, 20, 300, 200, 0xffffff, -1, 0xc0c0c0, 0xe0e0e0, 0xe0e0e0);
        LineLayer line = lc.addLineLayer(new double[] {30, 45, 38, Chart.NoValue, 60, 52}, 0xff0000, "Sales");
        line.getDataSet(0).setDataSymbol(Chart.getSymbolPolygon(1), 9);
        lc.xAxis().setLabels(new String[] {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat"});
        write(lc, dir, "line.png");

        // A scatter chart with a trend line and its 95% confidence band
        XYChart sc = new XYChart(400, 260);
        sc.setPlotArea(50, 20, 300, 200);
        double[] sx = {1, 2, 3, 4, 5, 6, 7, 8}, sy = {3, 5, 4, 7, 6, 9, 8, 11};
        sc.addScatterLayer(sx, sy, "Samples", 2, 11, 0x3366ff);
        sc.addTrendLayer2(sx, sy, 0xcc0000, "Trend").addConfidenceBand(0.95, 0xcc0000, 0xffe0e0);
        write(sc, dir, "scatter.png");

        // A 3-D pie with an exploded sector
        PieChart pie = new PieChart(360, 300);
        pie.setPieSize(180, 150, 100);
        pie.setData(new double[] {30, 20, 20, 15, 15}, new String[] {"A", "B", "C", "D", "E"});
        pie.set3D(20, 45);
        pie.setExplode(0);
        pie.setLabelFormat("{label}: {percent}%");
        write(pie, dir, "pie.png");

        // A radar chart with an area layer and a line layer
        PolarChart polar = new PolarChart(300, 300, 0xffffff);
        polar.setPlotArea(150, 150, 100);
        polar.angularAxis().setLabels(new String[] {"N", "NE", "SE", "S", "SW", "NW"});
        polar.addAreaLayer(new double[] {80, 60, 90, 70, 50, 60}, 0x80ff0000, "Area");
        polar.addLineLayer(new double[] {40, 70, 30, 50, 80, 20}, 0x0000ff, "Line").setDataSymbol(1, 9);
        write(polar, dir, "polar.png");

        // An angular and a linear meter
        AngularMeter m = new AngularMeter(300, 200, 0xeeeeee);
        m.setMeter(150, 170, 120, -90, 90);
        m.setScale(0, 100, 10, 5, 1);
        m.addZone2(80, 100, 0xff6666);
        m.addPointer(62, 0x3333cc, -1);
        write(m, dir, "angularmeter.png");
        LinearMeter l = new LinearMeter(250, 75, 0xeeeeee);
        l.setMeter(20, 25, 200, 20, Chart.TopCenter, false);
        l.setScale(0, 100, 10, 5, 0);
        l.addZone(0, 50, 0x99ff99, "Low");
        l.addPointer(75, 0xff0000, -1);
        write(l, dir, "linearmeter.png");

        // A finance chart on 130 random trading days; the first 30 only warm up the averages
        RanTable t = new RanTable(7, 6, 130);
        t.setDateCol(0, new java.util.Date(120, 0, 2), 86400, true);
        t.setHLOCCols(1, 100, -5, 5);
        t.setCol(5, 50000000, 250000000);
        FinanceChart f = new FinanceChart(640);
        f.setData(t.getCol(0), t.getCol(1), t.getCol(2), t.getCol(3), t.getCol(4), t.getCol(5), 30);
        f.addMainChart(240);
        f.addCandleStick(0x00ff00, 0xff0000);
        f.addSimpleMovingAvg(10, 0x663300);
        f.addVolBars(75, 0x99ff99, 0xff9999, 0x808080);
        f.addRSI(75, 14, 0x800080, 20, 0xff6666, 0x6666ff);
        write(f, dir, "finance.png");
    }

    static void write(BaseChart c, File dir, String name)
    {
        File f = new File(dir, name);
        System.out.println((c.makeChart(f.getPath()) ? "wrote " : "FAILED ") + f);
    }
}
