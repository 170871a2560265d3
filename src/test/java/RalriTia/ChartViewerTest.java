/*
 * Runs a ChartViewer with a rendered pie chart and its HTML image map, and feeds it AWT mouse
 * events directly through dispatchEvent. setUp builds a new viewer for each test. listen()
 * registers one Recorder as both hot spot listener and motion listener, and it appends "kind
 * label" strings to the shared log. Tests then compare the log, the cursor or the tool tip with
 * what the sequence of events should produce.
 */
package RalriTia;

import static org.junit.Assert.*;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import org.junit.Before;
import org.junit.Test;

// A ChartViewer showing a pie chart and its image map, driven by MouseEvents dispatched to it.
public class ChartViewerTest
{
    // Sectors A (0-108 degrees clockwise from 12 o'clock) and B (108-180) of a 300 x 300 pie
    // centred at (150, 150) with radius 100; (5, 5) is outside every area of the map.
    static final int AX = 198, AY = 115, BX = 185, BY = 198, OUT = 5;

    ChartViewer viewer;
    List<String> log = new ArrayList<String>();

    @Before
    public void setUp()
    {
        PieChart c = new PieChart(300, 300, 0xffffff);
        c.setPieSize(150, 150, 100);
        // The values add to 100, so each value is also its percent, e.g. A's 30 gives "30.00".
        c.setData(new double[] {30, 20, 20, 15, 15}, new String[] {"A", "B", "C", "D", "E"});
        viewer = new ChartViewer();
        viewer.setImage(c.makeImage());
        // The chosen URL appears as the area's "path" field, and the title template is filled per
        // sector, e.g. "A: 30".
        viewer.setImageMap(c.getHTMLImageMap("clickable", "", "title='{label}: {value}'"));
        viewer.setSize(300, 300);
    }

    void send(int id, int x, int y)
    {
        // Each event has a click count of 1. Moves carry no button, and every other kind carries
        // button 1.
        viewer.dispatchEvent(new MouseEvent(viewer, id, 0, 0, x, y, 1, false,
            (id == MouseEvent.MOUSE_MOVED) ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
    }

    class Recorder implements HotSpotListener, HotSpotMotionListener
    {
        /**
         * The logged label comes from the area's fields, so a missing area would log "null".
         */
        void add(String what, HotSpotEvent e) { log.add(what + " " + e.get("label")); }
        public void hotSpotClicked(HotSpotEvent e) { add("clicked", e); }
        public void hotSpotEntered(HotSpotEvent e) { add("entered", e); }
        public void hotSpotExited(HotSpotEvent e) { add("exited", e); }
        public void hotSpotPressed(HotSpotEvent e) { add("pressed", e); }
        public void hotSpotReleased(HotSpotEvent e) { add("released", e); }
        public void hotSpotMoved(HotSpotEvent e) { add("moved", e); }
        public void hotSpotDragged(HotSpotEvent e) { add("dragged", e); }
    }

    Recorder listen()
    {
        Recorder r = new Recorder();
        viewer.addHotSpotListener(r);
        viewer.addHotSpotMotionListener(r);
        return r;
    }

    @Test
    public void showsTheChartImageAndFindsTheAreaUnderAPoint()
    {
        BufferedImage img = (BufferedImage)viewer.getImage();
        assertEquals(300, viewer.getIcon().getIconWidth());
        assertEquals(0xff3333, img.getRGB(AX, AY) & 0xffffff);
        Hashtable a = viewer.getHotSpot(AX, AY);
        assertEquals("clickable", a.get("path"));
        assertEquals("A: 30", a.get("title"));
        assertEquals("0", a.get("sector"));
        assertEquals("30", a.get("value"));
        assertEquals("30.00", a.get("percent"));
        assertEquals("B", viewer.getHotSpot(BX, BY).get("label"));
        // A point outside every area gives null, not an empty table.
        assertNull(viewer.getHotSpot(OUT, OUT));
    }

    @Test
    public void crossingAreaEdgesReportsEnterMoveAndExit()
    {
        listen();
        send(MouseEvent.MOUSE_MOVED, OUT, OUT);
        send(MouseEvent.MOUSE_MOVED, AX, AY);
        send(MouseEvent.MOUSE_MOVED, AX + 1, AY);
        send(MouseEvent.MOUSE_MOVED, BX, BY);
        send(MouseEvent.MOUSE_MOVED, OUT, OUT);
        // The first move into an area reports both entered and moved. Moving from A straight to B
        // reports exited A before entered B, and the point outside reports only the exit.
        assertEquals("[entered A, moved A, moved A, exited A, entered B, moved B, exited B]", log.toString());
    }

    @Test
    public void clicksAndDragsOnAnAreaReachTheListeners()
    {
        listen();
        send(MouseEvent.MOUSE_PRESSED, OUT, OUT);
        send(MouseEvent.MOUSE_PRESSED, AX, AY);
        send(MouseEvent.MOUSE_DRAGGED, AX, AY + 1);
        send(MouseEvent.MOUSE_RELEASED, AX, AY + 1);
        send(MouseEvent.MOUSE_CLICKED, AX, AY + 1);
        // A press outside any area reports nothing. A press on A is reported before the enter
        // event that it causes, and the drag, release and click all belong to A.
        assertEquals("[pressed A, entered A, dragged A, released A, clicked A]", log.toString());
    }

    @Test
    public void removedListenersGetNothing()
    {
        Recorder r = listen();
        viewer.removeHotSpotListener(r);
        viewer.removeHotSpotMotionListener(r);
        send(MouseEvent.MOUSE_MOVED, AX, AY);
        send(MouseEvent.MOUSE_CLICKED, AX, AY);
        // After both removals no event reaches the recorder, whether it is a move or a click.
        assertTrue(log.isEmpty());
    }

    @Test
    public void theHotSpotCursorShowsOverALinkedArea()
    {
        Cursor hand = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
        viewer.setHotSpotCursor(hand);
        send(MouseEvent.MOUSE_MOVED, AX, AY);
        assertSame(hand, viewer.getCursor());
        send(MouseEvent.MOUSE_MOVED, OUT, OUT);
        // The cursor is set back once the pointer leaves the linked area.
        assertNotSame(hand, viewer.getCursor());
    }

    @Test
    public void toolTipIsTheAreaTitleElseTheSetTextWithTheUnregisteredNotice()
    {
        viewer.setToolTipText("Fruit");
        // The text set by setToolTipText is followed by a notice line when no area is under the
        // pointer.
        String tip = "Fruit\nCreated with RalriTia (unregistered)";
        assertEquals(tip, viewer.getToolTipText());
        send(MouseEvent.MOUSE_MOVED, AX, AY);
        // Over an area the tip is the area's title instead of the set text.
        assertEquals("A: 30", viewer.getToolTipText(null));
        send(MouseEvent.MOUSE_MOVED, OUT, OUT);
        assertEquals(tip, viewer.getToolTipText());
    }
}
