/*
 * Builds a pie chart on the Swing event thread and hands its rendered image and HTML image map to
 * a ChartViewer. Every listener callback then goes through print, which writes the callback name,
 * the pointer position and the sector's label and value to standard output.
 */
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import RalriTia.*;

//
// Opens a window with a ChartViewer showing a pie chart and its image map, and prints each
// hot-spot event (move the mouse over the sectors and click them).
//
public class ViewerDemo
{
    public static void main(String[] args)
    {
        // Swing components should be created and shown on the event dispatch thread, so all
        // construction runs inside invokeLater rather than on the main thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                PieChart c = new PieChart(360, 300, 0xffffff);
                c.addTitle("Fruit sold");
                c.setPieSize(180, 160, 100);
                c.setData(new double[] {30, 20, 20, 15, 15},
                    new String[] {"Apples", "Pears", "Plums", "Cherries", "Grapes"});

                ChartViewer viewer = new ChartViewer();
                viewer.setImage(c.makeImage());
                // The title template uses {label} and {value}, the same two fields that print
                // reads back from each event.
                viewer.setImageMap(c.getHTMLImageMap("clickable", "", "title='{label}: {value}'"));
                viewer.setHotSpotCursor(java.awt.Cursor.getPredefinedCursor(java.awt.Cursor.HAND_CURSOR));
                viewer.addHotSpotListener(new HotSpotListener() {
                    public void hotSpotClicked(HotSpotEvent e) { print("clicked", e); }
                    public void hotSpotEntered(HotSpotEvent e) { print("entered", e); }
                    public void hotSpotExited(HotSpotEvent e) { print("exited", e); }
                    public void hotSpotPressed(HotSpotEvent e) { print("pressed", e); }
                    public void hotSpotReleased(HotSpotEvent e) { print("released", e); }
                });
                viewer.addHotSpotMotionListener(new HotSpotMotionListener() {
                    public void hotSpotMoved(HotSpotEvent e) { print("moved", e); }
                    public void hotSpotDragged(HotSpotEvent e) { print("dragged", e); }
                });

                JFrame frame = new JFrame("ChartViewer demo");
                frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                frame.getContentPane().add(viewer);
                // pack sizes the frame to the viewer's preferred size, so it comes after the
                // viewer is added and before setVisible.
                frame.pack();
                frame.setVisible(true);
            }
        });
    }

    /**
     * All seven listener methods share this; the first argument names the callback so the printed
     * lines can be told apart.
     */
    static void print(String what, HotSpotEvent e)
    {
        System.out.println(what + " at (" + e.getX() + ", " + e.getY() + "): " + e.get("label")
            + " = " + e.get("value") + " " + e.getAttrValues());
    }
}
