package RalriTia;

import java.util.EventListener;

/**
 * The listener interface for mouse moves and drags inside the hot spots of a ChartViewer.
 */
public interface HotSpotMotionListener extends EventListener
{
   void hotSpotMoved(HotSpotEvent e);
   void hotSpotDragged(HotSpotEvent e);
}
