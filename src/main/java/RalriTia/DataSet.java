package RalriTia;

/**
 * This class represents a data set in an XYChart.
 */
public class DataSet
{
   //
   // Data members
   //
   private XYChart chart;
   int index;

   String name;

   double[] data = null;

   /**
    * Each color is -1 until set. The shorter setDataColor overloads also reset the colors they
    * omit to -1.
    */
   int color;
   int shadowColor;
   int edgeColor;
   int shadowEdgeColor;

   Axis yAxis;

   TextLabel dataLabelStyle = new TextLabel();

   /**
    * Stays -1 until setLineWidth is called.
    */
   int lineWidth;
   /**
    * Every setDataSymbol overload passes its arguments to this object. The shorter overloads fill
    * in size 5 for a symbol type or 11 for a polygon, colors -1 and border width 1.
    */
   SymbolDrawer symbolStyle = new SymbolDrawer();

   //
   // Constructor
   //
   DataSet(XYChart chart, int index)
   {
      this.chart = chart;
      this.index = index;

      setDataColor(-1);
      // Stays null until setUseYAxis or setUseYAxis2 binds an axis. setUseYAxis2(false) binds the
      // primary y-axis.
      yAxis = null;

      // Initialize data label style
      dataLabelStyle.fontHeight = 8.0;
      // setDataLabelFormat checks for this initial value to tell whether a font color was ever
      // set.
      dataLabelStyle.fontColor = Chart.Transparent;
      dataLabelStyle.alignment = -1;

      // line width
      lineWidth = -1;
   }

   //
   // Get the draw area of the data symbol
   //
   final DrawArea getSymbolDrawArea()
   { return symbolStyle.getResult(); }

   /**
    * Sets the y values of the data set. The values are filtered by the chart; if
    * the filtered array is the given array itself, a copy of it is kept.
    *
    * @param data the y values of the data set.
    */
   public void setData(double[] data) throws CloneNotSupportedException
   {
      this.data = chart.filterData(data);
      // A copy is kept only when filterData returns the caller's own array, so later changes to
      // that array do not reach the chart. A different result, or null, is kept as returned.
      if ((this.data != null) && (this.data == data))
         this.data = data.clone();
   }

   /**
    * Sets the data set's name.
    *
    * @param name the name of the data set.
    */
   public void setDataName(String name)
   { this.name = name; }

   /**
    * Sets the colors of the data set.
    *
    * @param color the main color of the data set.
    * @param edgeColor the edge color of the data set.
    * @param shadowColor the shadow color of the data set.
    * @param shadowEdgeColor the shadow edge color of the data set.
    */
   public void setDataColor(int color, int edgeColor, int shadowColor, int shadowEdgeColor)
   {
      // edgeColor is the second argument and shadowColor the third; the shorter overloads keep
      // that order.
      this.color = color;
      this.shadowColor = shadowColor;
      this.edgeColor = edgeColor;
      this.shadowEdgeColor = shadowEdgeColor;
   }

   /**
    * Sets the colors of the data set. The shadow edge color is set to -1.
    *
    * @param color the main color of the data set.
    * @param edgeColor the edge color of the data set.
    * @param shadowColor the shadow color of the data set.
    */
   public void setDataColor(int color, int edgeColor, int shadowColor)
   { setDataColor(color, edgeColor, shadowColor, -1); }

   /**
    * Sets the colors of the data set. The shadow and shadow edge colors are set to -1.
    *
    * @param color the main color of the data set.
    * @param edgeColor the edge color of the data set.
    */
   public void setDataColor(int color, int edgeColor)
   { setDataColor(color, edgeColor, -1, -1); }

   /**
    * Sets the main color of the data set. The other colors are set to -1.
    *
    * @param color the main color of the data set.
    */
   public void setDataColor(int color)
   { setDataColor(color, -1, -1, -1); }

   /**
    * Sets the type, size, colors and border width of the data point's symbol.
    *
    * @param type the symbol type.
    * @param size the size of the symbol.
    * @param fillColor the color of the symbol.
    * @param borderColor the color of the symbol's border.
    * @param borderWidth the width of the symbol's border.
    */
   public void setDataSymbol(int type, int size, int fillColor, int borderColor, int borderWidth)
   { symbolStyle.setSymbol(type, size, fillColor, borderColor, borderWidth); }

   /**
    * Sets the data point's symbol with a border width of 1.
    */
   public void setDataSymbol(int type, int size, int fillColor, int borderColor)
   { setDataSymbol(type, size, fillColor, borderColor, 1); }

   /**
    * Sets the data point's symbol with border color -1 and border width 1.
    */
   public void setDataSymbol(int type, int size, int fillColor)
   { setDataSymbol(type, size, fillColor, -1, 1); }

   /**
    * Sets the data point's symbol with fill and border color -1 and border width 1.
    */
   public void setDataSymbol(int type, int size)
   { setDataSymbol(type, size, -1, -1, 1); }

   /**
    * Sets the data point's symbol with size 5, fill and border color -1 and
    * border width 1.
    */
   public void setDataSymbol(int type)
   { setDataSymbol(type, 5, -1, -1, 1); }

   /**
    * Uses the symbol described by the given string for the data points.
    */
   public void setDataSymbol(String legend)
   { symbolStyle.setImage(legend); }

   /**
    * Same as setDataSymbol(String).
    */
   public void setDataSymbol2(String legend)
   { setDataSymbol(legend); }

   /**
    * Use a custom DrawArea object containing the symbol to draw for the data points.
    */
   public void setDataSymbol(DrawArea symbol)
   { symbolStyle.setArea(symbol); }

   /**
    * Use a custom DrawArea object containing the symbol to draw for the data points.
    */
   public void setDataSymbol3(DrawArea symbol)
   { setDataSymbol(symbol); }

   /**
    * Uses a polygon symbol for the data points.
    *
    * @param polygonShape the shape of the polygon.
    * @param size the size of the symbol.
    * @param fillColor the color of the symbol.
    * @param edgeColor the color of the symbol's border.
    */
   public void setDataSymbol(int[] polygonShape, int size, int fillColor, int edgeColor)
   { symbolStyle.setPolygon(polygonShape, size, fillColor, edgeColor); }

   /**
    * Uses a polygon symbol for the data points, with edge color -1.
    */
   public void setDataSymbol(int[] polygonShape, int size, int fillColor)
   { setDataSymbol(polygonShape, size, fillColor, -1); }

   /**
    * Uses a polygon symbol for the data points, with fill and edge color -1.
    */
   public void setDataSymbol(int[] polygonShape, int size)
   { setDataSymbol(polygonShape, size, -1, -1); }

   /**
    * Uses a polygon symbol for the data points, with size 11 and fill and edge
    * color -1.
    */
   public void setDataSymbol(int[] polygonShape)
   { setDataSymbol(polygonShape, 11, -1, -1); }

   /**
    * Same as setDataSymbol(int[], int, int, int).
    */
   public void setDataSymbol4(int[] polygonShape, int size, int fillColor, int edgeColor)
   { setDataSymbol(polygonShape, size, fillColor, edgeColor); }

   /**
    * Same as setDataSymbol(int[], int, int).
    */
   public void setDataSymbol4(int[] polygonShape, int size, int fillColor)
   { setDataSymbol(polygonShape, size, fillColor, -1); }

   /**
    * Same as setDataSymbol(int[], int).
    */
   public void setDataSymbol4(int[] polygonShape, int size)
   { setDataSymbol(polygonShape, size, -1, -1); }

   /**
    * Same as setDataSymbol(int[]).
    */
   public void setDataSymbol4(int[] polygonShape)
   { setDataSymbol(polygonShape, 11, -1, -1); }

   /**
    * Sets the width of the data line.
    *
    * @param width the width of the data line.
    */
   public void setLineWidth(int width)
   { lineWidth = width; }

   /**
    * Enables the data labels on the data points using the format string
    * specified. If the label font color still has its initial value, it is
    * changed to 0xffff0002.
    *
    * @param format a format string controlling the labels.
    */
   public void setDataLabelFormat(String format)
   {
      dataLabelStyle.text = format;
      // 0xff000000 is the value the constructor sets, and it marks a font color that was never
      // chosen; only then is it replaced with 0xffff0002. setDataLabelStyle always overwrites it,
      // so a color of 0xff000000 passed there is also replaced by a later setDataLabelFormat.
      if (dataLabelStyle.fontColor == Chart.Transparent)
         dataLabelStyle.fontColor = 0xffff0002;
   }

   /**
    * Sets the style of the data labels.
    *
    * @param fontName the font name of the data label.
    * @param fontSize the font size.
    * @param fontColor the font color.
    * @param fontAngle the rotation angle of the label.
    * @return a TextBox object containing the data label style.
    */
   public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor, double fontAngle)
   {
      dataLabelStyle.fontName = fontName;
      dataLabelStyle.fontHeight = fontSize;
      // Every call overwrites all five style values, and fontWidth is reset to 0.0. A shorter overload
      // therefore resets omitted values to its defaults (size 8, color 0xffff0002, angle 0.0)
      // rather than keeping earlier settings.
      dataLabelStyle.fontWidth = 0.0;
      dataLabelStyle.fontColor = fontColor;
      dataLabelStyle.fontAngle = fontAngle;
      // The returned object is the stored style itself, so changes made through it affect this
      // data set's labels.
      return dataLabelStyle;
   }

   /**
    * Sets the style of the data labels.
    *
    * @param fontName the font name of the data label.
    * @param fontSize the font size.
    * @param fontColor the font color.
    * @return a TextBox object containing the data label style.
    */
   public TextBox setDataLabelStyle(String fontName, double fontSize, int fontColor)
   { return setDataLabelStyle(fontName, fontSize, fontColor, 0.0); }

   /**
    * Sets the style of the data labels.
    *
    * @param fontName the font name of the data label.
    * @param fontSize the font size.
    * @return a TextBox object containing the data label style.
    */
   public TextBox setDataLabelStyle(String fontName, double fontSize)
   { return setDataLabelStyle(fontName, fontSize, 0xffff0002, 0.0); }

   /**
    * Sets the style of the data labels.
    *
    * @param fontName the font name of the data label.
    * @return a TextBox object containing the data label style.
    */
   public TextBox setDataLabelStyle(String fontName)
   { return setDataLabelStyle(fontName, 8, 0xffff0002, 0.0); }

   /**
    * Sets the style of the data labels.
    *
    * @return a TextBox object containing the data label style.
    */
   public TextBox setDataLabelStyle()
   { return setDataLabelStyle(null, 8, 0xffff0002, 0.0); }

   /**
    * Binds the data set to the second y-axis.
    *
    * @param b whether bind the data set to the second y-axis
    */
   public void setUseYAxis2(boolean b)
   { setUseYAxis(b ? chart.yAxis2() : chart.yAxis()); }

   /**
    * Binds the data set to the second y-axis.
    */
   public void setUseYAxis2()
   { setUseYAxis2(true); }

   /**
    * Binds the data set to the specified y-axis.
    *
    * @param yAxis the y axis to bind to the data set.
    */
   public void setUseYAxis(Axis yAxis)
   { this.yAxis = yAxis; }

}
