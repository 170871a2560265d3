package RalriTia;

import java.util.Vector;

//
// Utility to handle cell formating in a table. This includes the ={dsField}
// and ={diField} in the AttributeSink.
//
final class DataTable
{
   //
   // Rows of the table - each can be a String[], a double[] or null
   //
   private Vector rows;

	/**
	 * Rows stay null until the first add, and fillCell treats that as having no rows.
	 */
	DataTable()
	{
	   rows = null;
	}
	
	//
	// Add a row into the table
	//
	final void addStringRow(String row[]) throws CloneNotSupportedException
	{
	   if (rows == null)
	      rows = new Vector();
	   // Null and empty rows are stored as null, so later rows keep their row numbers.
	   rows.addElement((row == null) || (row.length == 0) ? null : row.clone());
	}	

	final void addDoubleRow(double row[]) throws CloneNotSupportedException
	{
	   if (rows == null)
	      rows = new Vector();
	   rows.addElement((row == null) || (row.length == 0) ? null : row.clone());
	}	

	final boolean fillCell(AttributeSink parser, PatternFormatter pattern,
	    int dsIndex, int diIndex, String tagName)
	{
	   //
	   // Determine row and field number
	   //
	   int rowNo = -1;
	   int fieldNo = -1;
	   // dsFieldN, diFieldN and fieldN select row N. dsdiFieldN selects row dsIndex + N. The field
	   // is dsIndex for dsField and diIndex for the others.
	   if ((rowNo = DateUtils.parseTrailingNumber(tagName, "dsField")) >= 0)
	   {
	      fieldNo = dsIndex;
	   }
      else if ((rowNo = DateUtils.parseTrailingNumber(tagName, "diField")) >= 0)
	   {
	      fieldNo = diIndex;
	   }
      else if ((rowNo = DateUtils.parseTrailingNumber(tagName, "field")) >= 0)
	   {
	      fieldNo = diIndex;
	   }
      else if ((fieldNo = DateUtils.parseTrailingNumber(tagName, "dsdiField")) >= 0)
	   {
	      rowNo = dsIndex + fieldNo;
	      fieldNo = diIndex;
	   }
	   else
	   {
	      //
	      // Not handled
	      //
      
	      return false;
	   }
	   
	   // False means the tag or row is not handled. True means it was handled, even if the tag
	   // value was left unchanged.
	   if ((rowNo < 0) || (rows == null) || (rowNo >= rows.size()))
	      return false;
	   
	   //
	   // Generate cell. Note the cell can be a string or number. A missing
      // number leaves the tag value unchanged, while a missing string sets
      // a null tag value.
	   //
	   String cell;
	   // A null row matches neither array type, so it returns true and leaves the tag unchanged.
	   Object row = rows.elementAt(rowNo);
	   if (row instanceof String[])
	   {
	      String strRow[] = (String[])row;
	      // A string row that is too short sets a null tag value.
	      cell = (fieldNo >= 0) && (strRow.length > fieldNo) ? strRow[fieldNo] : null;
	   }
	   else if (row instanceof double[])
	   {
	      double numRow[] = (double[])row;
	      if ((fieldNo < 0) || (numRow.length <= fieldNo))
	         return true;
         
         double value = numRow[fieldNo];
	   
   	   //
   	   // Is there a format specified?
   	   //
   	   String format = parser.getParam();
   	   // With no format given, a value in the date range is shown as a date. Whole multiples of
   	   // 86400 seconds, such as 172800, omit the time.
   	   if (MathUtils.isNullOrEmpty(format) && DateUtils.isWithinDateRange(value))
   	   {
   	      //
            // If it is date without fractional days, use date only format
            //
   	      format = (value % 86400.0 == 0) ? "mmm dd, yyyy" : "mmm dd, yyyy hh:nn:ss";
   	   }
         
   	   //
   	   // Format the number.
   	   //
   	   cell = pattern.format(format, value);
   	}
   	else
   	{
   	   return true;
   	}
   	
   	parser.setTagValue(cell);
   	return true;
	}
}
