import java.io.File;

import RalriTia.*;

//
// Makes charts with the library and writes them as image files into the folder given on the
// command line (default: the current folder).
//
public class ChartDemo
{
    public static void main(String[] args)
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
    }

    static void write(BaseChart c, File dir, String name)
    {
        File f = new File(dir, name);
        System.out.println((c.makeChart(f.getPath()) ? "wrote " : "FAILED ") + f);
    }
}
