package RalriTia;

import java.awt.AWTEvent;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * ChartViewer is a Swing component used to display a chart image created by
 * RalriTia.
 * <p>The chart image is set with setImage(image) and its image map with
 * setImageMap(imageMap). Mouse activity over the hot spots of the image map is
 * reported to listeners added with addHotSpotListener(listener) and
 * addHotSpotMotionListener(listener). The attributes of a hot spot are available
 * from the HotSpot event's AttrValues property.
 */
public class ChartViewer extends JLabel
{
   // Inner class for handling image map
   private final static class ChartClickHandler
   {
      //
      // Data members
      //
      private String[] areaTags; // The hot area tags of the image map
      private Hashtable[] areaAttributes; // The parsed attributes of each hot area,
      // created when the hot area is first hit.
      private int[][] areaCoords; // The coordinates of each hot area, or null
      private int currentAreaIndex = -1; // The hot area last hit, or -1 if none

      //
      // Constructor
      //
      ChartClickHandler(String imageMap)
      {
         // Split imageMap into an array of hot areas
         areaTags = split(imageMap, ">");
         // The three arrays share one index per area. Text after the last '>' also becomes an
         // area, which normally has no coords and is stored as null.
         areaCoords = new int[areaTags.length][];
         areaAttributes = new Hashtable[areaTags.length];

         // For each hot area, convert the string coords to an integer array
         for (int i = 0; i < areaTags.length; ++i)
         {
            // Get the coords attribute of the hot area
            String coords = getAttrValue(areaTags[i], "coords");
            // An area without coords gives an empty string, which splits into one empty value and
            // is therefore stored as null.
            String[] coordsStr = split(coords, ","); // Split the coords to get each value
            if (coordsStr.length >= 3) // At least three values are needed for a shape
            {
               // Integer.parseInt throws NumberFormatException on any value that is not a plain
               // integer, such as one with spaces, and that exception leaves the constructor and
               // setImageMap.
               int[] coordsInt = new int[coordsStr.length];
               for (int j = 0; j < coordsStr.length; ++j)
                  coordsInt[j] = Integer.parseInt(coordsStr[j]);

               areaCoords[i] = coordsInt;
            }
            else
               areaCoords[i] = null;
         }
      }

      //
      // Get the associate attributes on a (x, y) coordinate
      //
      public final Hashtable getAttributes(int x, int y)
      {
         // Shortcut check - first see if the x and y coordinates are in the
         // current hot area.
         if (currentAreaIndex >= 0)
         {
            // The last hit area is kept while the point stays in it, even if an earlier area in
            // the map also contains the point. Only a miss falls back to the first matching area
            // in map order. currentAreaIndex is only set to an area with coordinates, so this
            // array is never null.
            if (containsPoint(areaCoords[currentAreaIndex], x, y))
               return areaAttributes[currentAreaIndex];
         }

         // Look up the hot area for the mouse position
         for (int i = 0; i < areaCoords.length; ++i)
         {
            if (areaCoords[i] != null)
            {
               if (containsPoint(areaCoords[i], x, y))
               {
                  currentAreaIndex = i;

                  // If the attributes of this hot area has not been parsed yet,
                  // it will be parsed and saved in areaAttributes
                  if (areaAttributes[i] == null)
                     areaAttributes[i] = parseAttributes(areaTags[i]);

                  // The same Hashtable is returned on every later hit of this area;
                  // processMouseMotionEvent compares tables by reference to detect a change of hot
                  // area.
                  return areaAttributes[i];
               }
            }
         }

         currentAreaIndex = -1;
         return null;
      }

      //
      // Test if a (x, y) coordinate is within a hot area.
      //
      private static boolean containsPoint(int[] areaCoords, int x, int y)
      {
         // Three values are a circle. The point is inside when its squared distance from the
         // center is at most the squared radius: center (10, 10), radius 5 and point (13, 14) give
         // 9 + 16 = 25 <= 25, so it is inside. Four values are a rectangle whose two corners may
         // come in either order.
         if (areaCoords.length == 3)
         {
            // Special case: Circle defined by center and radius
            return (((x - areaCoords[0]) * (x - areaCoords[0]) + (y - areaCoords[1]) * (y - areaCoords[1])) <= (areaCoords[2] * areaCoords[2]));
         }
         else if (areaCoords.length == 4)
         {
            // Special case: Rectangle defined by top-left and bottom-right
            return (((x >= areaCoords[0] && x <= areaCoords[2]) || (x >= areaCoords[2] && x <= areaCoords[0])) && ((y >= areaCoords[1] && y <= areaCoords[3]) || (y >= areaCoords[3] && y <= areaCoords[1])));
         }
         else
         {
            // In general case, hot area is defined by polygon. The point is
            // inside if a ray going right from it crosses an odd number of edges.
            boolean inside = false;
            // Starting at the last vertex makes the first pass test the closing edge from the last
            // point back to the first. The values are read as x, y pairs.
            int lastPointIndex = areaCoords.length - 2;
            for (int i = 0; i < areaCoords.length; i = i + 2)
            {
               // it is important that we use a half-open interval
               if (((y >= areaCoords[i + 1] && y < areaCoords[lastPointIndex + 1])
                     || (y >= areaCoords[lastPointIndex + 1] && y < areaCoords[i + 1]))
                     && x < (double)(areaCoords[i] - areaCoords[lastPointIndex]) * (y - areaCoords[lastPointIndex + 1])
                        / (areaCoords[i + 1] - areaCoords[lastPointIndex + 1]) + areaCoords[lastPointIndex])
                  inside = !inside;

               lastPointIndex = i;
            }

            return inside;
         }
      }

      //
      // Get the value of an attribute in a hot area's attribute line
      //
      private static String getAttrValue(String area, String attr)
      {
         // The name is matched without regard to case. An absent name, or one with nothing after
         // its '=', yields an empty string, never null.
         int index;
         char quoteChar;

         // Locate the position of the attribute name
         if (((index = area.toUpperCase().indexOf(attr.toUpperCase() + "=")) < 0)
               || (index + attr.length() + 1 >= area.length()))
            return "";

         // Check if there is a ' or " after the attribute
         quoteChar = area.charAt(index + attr.length() + 1);
         // For an unquoted value, index is moved back one so that adding the name length plus 2
         // below lands right after the '='. For area "coords=1,2,3 " and attr "coords", index 0
         // becomes -1 and then 7, the first digit; with a quote at 7 the value would start at 8.
         if ((quoteChar != '"') && (quoteChar != '\''))
         {
            // Unquoted value - it starts right after the '=' and ends at a space
            --index;
            // The value then ends at the next space, or at the end of the area if there is none.
            quoteChar = ' ';
         }

         // Get the value of the attribute which is the substring after the
         // attribute name to the next quote char
         index += attr.length() + 2;
         int index2 = area.indexOf(quoteChar, index);
         if (index2 >= index)
            return area.substring(index, index2);
         else
            return area.substring(index);
      }

      //
      // Parse the href in the attribute line and split it into URL and query string
      //
      private Hashtable parseAttributes(String area)
      {
         // Parse the href as a hash table
         Hashtable attrTable = parseHref(getAttrValue(area, "href"));

         // Other values
         attrTable.put("coords", getAttrValue(area, "coords"));
         // These are put after the href entries, so a query parameter named coords or title is
         // replaced. The title's character references are decoded; coords is stored as written.
         attrTable.put("title", decodeCharRefs(getAttrValue(area, "title")));

         return attrTable;
      }

      //
      // Convert an href into URL and query string list
      //
      private Hashtable parseHref(String href)
      {
         Hashtable attrTable = new Hashtable();

         // Char references in href attribute should be decoded prior doing split
         String[] urlList = splitLimit(decodeCharRefs(href), "?", 2);

         // Get the URL
         attrTable.put("path", urlList[0]);

         // Get the query string
         if (urlList.length > 1)
         {
            // Parse the query string as a hash table
            String[] queryList = split(urlList[1], "&");
            for (int i = 0; i < queryList.length; ++i)
            {
               String name;
               String value;

               // Get the name and value pair for each query
               String[] nameValue = splitLimit(queryList[i], "=", 2);

               // The query name is the name part
               name = nameValue[0];

               // The query value is the value part
               value = "";
               // A query item without '=' gets an empty value.
               if (nameValue.length > 1)
               {
                  // Note - the query value must be percent encoded
                  value = decodePercent(nameValue[1]);
               }

               // Build a hash table with the name-value pairs
               if (attrTable.containsKey(name))
               {
                  // Values of duplicated query names are joined, separated by
                  // char 31
                  value = (String)attrTable.get(name) + (char)31 + value;
               }
               // Repeated names keep all their values in order: "a=1&a=2" stores "1", char 31, "2"
               // under "a".
               attrTable.put(name, value);
            }

         }

         return attrTable;
      }

      //
      // Decode an &#....; sequence
      //
      private static String decodeCharRefs(String str)
      {
         int startIndex = str.indexOf("&#");
         while (startIndex >= 0)
         {
            int endIndex = str.indexOf(";", startIndex);
            try
            {
               // Replace the reference with the character it encodes
               str = str.substring(0, startIndex) + (char)(Integer.parseInt(str.substring(startIndex + 2, endIndex))) + str.substring(endIndex + 1);
            }
            catch (Exception e)
            {
            }

            // Searching from startIndex + 1 skips the character just decoded, even when it is '&'.
            // A reference without ';' or with non-decimal digits throws inside the try, is left
            // unchanged, and the search moves past it.
            startIndex = str.indexOf("&#", startIndex + 1);
         }

         return str;
      }

      //
      // Decode a percent escape sequence
      //
      private static String decodePercent(String str)
      {
         int startIndex = str.indexOf("%");
         while ((startIndex >= 0) && (startIndex < str.length() - 1))
         {
            try
            {
               // Decode the two hex digits after the %
               str = str.substring(0, startIndex) + (char)(Integer.parseInt(str.substring(startIndex + 1, startIndex + 3), 16)) + str.substring(startIndex + 3);
            }
            catch (Exception e)
            {
            }

            // The search resumes after the decoded character, so a decoded '%' is not read again.
            // "%41" becomes "A"; "%zz" and a '%' followed by only one character are left as
            // written.
            startIndex = str.indexOf("%", startIndex + 1);
         }

         return str;
      }

      //
      // Split module emulating the VB split function up to a substring
      //
      private static String[] splitLimit(String str, String separator, int limit)
      {
         // We have at least one string in the result. Every separator adds a new
         // string to the result.
         int returnLength = 1;

         // Loop counter
         int i;

         // Get the length of separator, so we don't need to recalculate it
         // repeatedly.
         int separatorLength = separator.length();

         i = str.indexOf(separator);
         // Separators are counted only until the limit is reached, so the last element keeps any
         // further separators. splitLimit("a?b?c", "?", 2) stops counting at 2 and gives "a" and
         // "b?c". A string without the separator, including an empty one, gives a one-element
         // array.
         while ((i != -1) && (++returnLength < limit))
            i = str.indexOf(separator, i + separatorLength);

         String[] result = new String[returnLength];

         // Another loop counter and also use as the start position of the string
         // segment being considered each time.
         int j = 0;
         // Exactly returnLength - 1 separators were found above, so indexOf here never returns -1.
         for (i = 0; i < returnLength - 1; ++i)
         {
            // End position of a string segment
            int k;

            // Locate the index of the separator
            k = str.indexOf(separator, j);
            result[i] = str.substring(j, k);

            // The starting position of the next string segment follows the
            // separator.
            j = k + separatorLength;
         }

         result[returnLength - 1] = str.substring(j);

         return result;
      }

      //
      // Split module emulating the VB split function up to the end of string
      //
      private static String[] split(String str, String separator)
      { return splitLimit(str, separator, 99999999); }

   } // End ChartClickHandler

   //
   // Data members
   //
   private Image image;
   private ChartClickHandler clickHandler;
   private String imageMap;
   private String tipText;
   /**
    * The last motion event inside a hot spot, or null when the mouse is not on one.
    */
   private HotSpotEvent lastEvent;
   private boolean hasTitle;
   private Cursor savedCursor;
   /**
    * Used on hot spots that have a link; it is the default cursor unless setHotSpotCursor is
    * called.
    */
   private Cursor hotSpotCursor = Cursor.getDefaultCursor();
   private Vector hotSpotListeners = new Vector();
   private Vector hotSpotMotionListeners = new Vector();

   //
   // Constructor
   //
   public ChartViewer()
   {
      //
      // Set default tool tips. For Java versions before 1.4, an empty tool tip
      // is used instead of null.
      //
      String defaultToolTip = buildToolTip();
      // The version is compared as a string, so "1.3.1" sorts before "1.4.0".
      if ((defaultToolTip == null) &&
          (System.getProperty("java.version").compareTo("1.4.0") < 0))
         defaultToolTip = "";

      // super is used because this class's setToolTipText takes the user's text, not the tip.
      super.setToolTipText(defaultToolTip);

      // Show bean label in Beans mode
      if (java.beans.Beans.isDesignTime())
      {
         // Shown only at design time; setImage clears it.
         setText("RalriTia Chart Viewer");
         setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
      }
   }

   //
   // Get the attributes on a (x, y) coordinate
   //
   public Hashtable getHotSpot(int x, int y)
   {
      if (clickHandler == null)
         return null;

      // Adjust for alignment
      Icon icon = getIcon();
      // Component coordinates are converted to image coordinates by removing the icon's offset
      // inside the label. For a 500-pixel-wide label with a centered 400-pixel icon, x is reduced
      // by 50. LEFT and TOP need no change.
      if (icon != null)
      {
         Dimension d = getSize();
         switch (getHorizontalAlignment())
         {
            case SwingConstants.CENTER :
            {
               x -= (d.width - icon.getIconWidth()) / 2;
               break;
            }

            case SwingConstants.RIGHT :
            {
               x -= (d.width - icon.getIconWidth());
               break;
            }

            case SwingConstants.LEADING :
            {
               // LEADING means right-aligned when the component runs right to left.
               if (!getComponentOrientation().isLeftToRight())
                  x -= (d.width - icon.getIconWidth());
               break;
            }

            case SwingConstants.TRAILING :
            {
               // TRAILING means right-aligned when the component runs left to right.
               if (getComponentOrientation().isLeftToRight())
                  x -= (d.width - icon.getIconWidth());
               break;
            }
         }

         switch (getVerticalAlignment())
         {
            case SwingConstants.CENTER : {
               y -= (d.height - icon.getIconHeight()) / 2;
               break;
            }
            case SwingConstants.BOTTOM : {
               y -= (d.height - icon.getIconHeight());
               break;
            }
         }
      }

      // Lookup the hot spot info in the imagemap
      return clickHandler.getAttributes(x, y);
   }

   //
   // Updates tool tip and cursor, and dispatches a hot spot event to the
   // registered HotSpot listeners
   //
   protected void processHotSpotEvent(HotSpotEvent evt)
   {
      int id = evt.getID();

      // Detect mouse enter event
      if (id == MouseEvent.MOUSE_ENTERED)
      {
         // Update tool tip
         String title = evt.get("title");
         hasTitle = ((title != null) && (!title.equals("")));
         if (hasTitle)
            super.setToolTipText(title);

         // Change cursor if the hotspot has a link
         String path = evt.get("path");
         // A path of "~" counts as no link, like an empty one, and leaves the cursor unchanged.
         if ((path != null) && (!path.equals("")) && (!path.equals("~")))
         {
            // Restored when the hot spot is exited.
            savedCursor = getCursor();
            setCursor(hotSpotCursor);
         }
      }

      // Detect mouse exit event
      if (id == MouseEvent.MOUSE_EXITED)
      {
         // The default tip is rebuilt only if entering replaced it with a title.
         if (hasTitle)
            super.setToolTipText(buildToolTip());

         if (savedCursor != null)
         {
            setCursor(savedCursor);
            savedCursor = null;
         }
      }

      // Listeners are called on a copy, so one that adds or removes listeners during the call does
      // not disturb this loop; the change applies from the next event.
      Vector registeredListeners = (Vector)hotSpotListeners.clone();
      for (int i = 0; i < registeredListeners.size(); ++i)
      {
         HotSpotListener l = (HotSpotListener)registeredListeners.elementAt(i);
         switch (id)
         {
            case MouseEvent.MOUSE_CLICKED :
               l.hotSpotClicked(evt);
               break;
            case MouseEvent.MOUSE_ENTERED :
               l.hotSpotEntered(evt);
               break;
            case MouseEvent.MOUSE_EXITED :
               l.hotSpotExited(evt);
               break;
            case MouseEvent.MOUSE_PRESSED :
               l.hotSpotPressed(evt);
               break;
            case MouseEvent.MOUSE_RELEASED :
               l.hotSpotReleased(evt);
               break;
         }
      }
   }

   //
   // Dispatches a hot spot motion event to the registered HotSpot motion listeners
   //
   protected void processHotSpotMotionEvent(HotSpotEvent evt)
   {
      Vector registeredListeners = (Vector)hotSpotMotionListeners.clone();
      for (int i = 0; i < registeredListeners.size(); ++i)
      {
         HotSpotMotionListener l = (HotSpotMotionListener)registeredListeners.elementAt(i);
         switch (evt.getID())
         {
            case MouseEvent.MOUSE_DRAGGED :
               l.hotSpotDragged(evt);
               break;
            case MouseEvent.MOUSE_MOVED :
               l.hotSpotMoved(evt);
               break;
         }
      }
   }

   //
   // Overrides Component's processMouseMotionEvent method
   //
   protected void processMouseMotionEvent(MouseEvent evt)
   {
      // The superclass runs first, so ordinary mouse motion listeners are notified before hot spot
      // listeners.
      super.processMouseMotionEvent(evt);

      Hashtable attrs = getHotSpot(evt.getX(), evt.getY());
      if (attrs == null)
      {
         // Leaving all areas reports one exit carrying the attributes of the area left.
         if (lastEvent != null)
         {
            processHotSpotEvent(new HotSpotEvent(evt, MouseEvent.MOUSE_EXITED, lastEvent.getAttrValues()));
            lastEvent = null;
         }
      }
      else
      {
         // Moving from one area straight into another reports the exit of the old area before the
         // entry of the new one, so enter and exit stay paired.
         if (lastEvent == null)
            processHotSpotEvent(new HotSpotEvent(evt, MouseEvent.MOUSE_ENTERED, attrs));
         else if (lastEvent.getAttrValues() != attrs)
         {
            processHotSpotEvent(new HotSpotEvent(evt, MouseEvent.MOUSE_EXITED, lastEvent.getAttrValues()));
            processHotSpotEvent(new HotSpotEvent(evt, MouseEvent.MOUSE_ENTERED, attrs));
         }

         // Replaced on every motion inside an area; it marks the hot spot the mouse is in until an
         // exit is reported.
         lastEvent = new HotSpotEvent(evt, evt.getID(), attrs);
         processHotSpotMotionEvent(lastEvent);
      }
   }

   //
   // Overrides Component's processMouseEvent method
   //
   protected void processMouseEvent(MouseEvent evt)
   {
      super.processMouseEvent(evt);
      int id = evt.getID();

      switch (id)
      {
            // Handles mouse clicked, pressed and released events.
         case MouseEvent.MOUSE_CLICKED :
         case MouseEvent.MOUSE_PRESSED :
         case MouseEvent.MOUSE_RELEASED : {
            // Fire off hotspot events
            Hashtable attrs = getHotSpot(evt.getX(), evt.getY());
            if (attrs != null)
               processHotSpotEvent(new HotSpotEvent(evt, id, attrs));
         }
            break;

            // Leaving the component also leaves the current hot spot
         case MouseEvent.MOUSE_EXITED : {
            // Leaving the component while on a hot spot also ends that hot spot, since no further
            // motion event will report it.
            if (lastEvent != null)
            {
               processHotSpotEvent(new HotSpotEvent(evt, MouseEvent.MOUSE_EXITED, lastEvent.getAttrValues()));
               lastEvent = null;
            }
         }
      }
   }

   //
   // Build a tool tip text according to the license status
   //
   private String buildToolTip()
   {
      String result = "Created with RalriTia (unregistered)";
      try
      {
         // When licensed, the stored text is returned as it is, which may be null and then shows
         // no tip. Otherwise the unregistered notice follows any text on a new line. If the check
         // throws, the exception text becomes the tip.
         if (Chart.isLicensed())
            return tipText;
      }
      catch (Exception e)
      {
         return e.toString();
      }

      if ((tipText != null) && (!tipText.equals("")))
         result = tipText + "\n" + result;

      return result;
   }

   /**
    * Set the tool tip text.
    */
   public void setToolTipText(String text)
   {
      tipText = text;
      // Shown at once unless a hot spot title is showing; leaving that hot spot rebuilds the tip.
      if ((lastEvent == null) || !hasTitle)
         super.setToolTipText(buildToolTip());
   }

   /**
    * Get the tool tip text.
    */
   public String getToolTipText()
   {
      // At design time the stored text is shown. At run time the label's own tip is shown, which
      // comes from buildToolTip() or a hot spot title.
      if (java.beans.Beans.isDesignTime())
         return tipText;

      return super.getToolTipText();
   }

   /**
    * Get the tool tip text, which is the same at any location of this component.
    */
   public String getToolTipText(MouseEvent event)
   { return getToolTipText(); }

   /**
    * Set the cursor symbol when it is on a hot spot. The default is the default
    * cursor.
    * @param hotSpotCursor the cursor symbol when it is on a hot spot.
    */
   public void setHotSpotCursor(Cursor hotSpotCursor)
   { this.hotSpotCursor = hotSpotCursor; }

   /**
    * Update the chart image.
    * @param image the chart image generated by RalriTia.
    */
   public void setImage(Image image)
   {
      setText("");
      // A null image removes the icon, so getHotSpot skips the alignment adjustment.
      super.setIcon(image == null ? null : new ImageIcon(image));
      this.image = image;
   }

   /**
    * Gets the chart image displayed in this ChartViewer.
    * @return the chart image generated by RalriTia.
    */
   public Image getImage()
   { return image; }

   /**
    * Update the chart's ImageMap.
    * @param imageMap the HTML image map of the chart image, or null for none.
    */
   public void setImageMap(String imageMap)
   {
      // Mouse events are enabled so processMouseEvent and processMouseMotionEvent run even when no
      // AWT mouse listener is registered.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
      this.imageMap = imageMap;

      // A null map drops the handler, so getHotSpot returns null everywhere. A new map replaces
      // the parsed areas and their cached attributes.
      clickHandler = (imageMap == null) ? null : new ChartClickHandler(imageMap);
   }

   /**
    * Gets the chart image's image map.
    * @return the image map associated with the chart image.
    */
   public String getImageMap()
   { return imageMap; }

   /**
    * Add a HotSpot event listener - called when a mouse click, press, release,
    * enter or exit occurs on a hot spot.
    */
   public void addHotSpotListener(HotSpotListener l)
   {
      // Null is ignored. A listener added twice is called twice per event, and each removal takes
      // out one entry.
      if (l != null)
         hotSpotListeners.addElement(l);
   }

   /**
    * Remove the HotSpot event listener.
    */
   public void removeHotSpotListener(HotSpotListener l)
   {
      if (l != null)
         hotSpotListeners.removeElement(l);
   }

   /**
    * Add a HotSpot motion listener - called when a mouse move or drag occurs on a
    * hot spot.
    */
   public void addHotSpotMotionListener(HotSpotMotionListener l)
   {
      if (l != null)
         hotSpotMotionListeners.addElement(l);
   }

   /**
    * Remove the HotSpot motion listener.
    */
   public void removeHotSpotMotionListener(HotSpotMotionListener l)
   {
      if (l != null)
         hotSpotMotionListeners.removeElement(l);
   }

}
