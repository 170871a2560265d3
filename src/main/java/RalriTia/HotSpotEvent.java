package RalriTia;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Hashtable;

/**
 * A mouse event on a hot spot of a ChartViewer. Its id is one of the MouseEvent ids, and it
 * carries the attributes of the hot spot's image map area.
 */
public class HotSpotEvent extends MouseEvent
{
   private Hashtable attrValues;

   public HotSpotEvent(MouseEvent source, int id, Hashtable attrValues)
   {
      super((Component)source.getSource(), id, source.getWhen(), source.getModifiersEx(),
         source.getX(), source.getY(), source.getClickCount(), source.isPopupTrigger(),
         source.getButton());
      this.attrValues = attrValues;
   }

   // The value of the named attribute of the hot spot, or null if it has none
   public String get(String key)
   {
      return (String)attrValues.get(key);
   }

   // All attributes of the hot spot
   public Hashtable getAttrValues()
   {
      return attrValues;
   }
}
