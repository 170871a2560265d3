package RalriTia;

import java.util.EventListener;

/**
 * The listener interface for mouse clicks, presses, releases, entries and exits on the hot spots
 * of a ChartViewer.
 */
public interface HotSpotListener extends EventListener
{
   void hotSpotClicked(HotSpotEvent e);
   void hotSpotEntered(HotSpotEvent e);
   void hotSpotExited(HotSpotEvent e);
   void hotSpotPressed(HotSpotEvent e);
   void hotSpotReleased(HotSpotEvent e);
}
