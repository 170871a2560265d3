package RalriTia;

//
// A legend entry for formatting a key
//
final class LabelFormatter extends BaseLabelFormatter
{
    LabelFormatter(String label)
    {
        this.label = label;
    }

    // Format the label
    final String formatLabel(String templateStr, int formatType)
    {
        // Format type 0 returns the label as is, without template expansion.
        if (formatType == 0)
            return label;

        AttributeSink formatTC = new AttributeSink(templateStr, formatType);

        // Use the key for the label token
        String t;
        while ((t = formatTC.nextCommand()) != null) {
            // Both "label" and "dataSetName" expand to the stored label.
            if (t.equals("label") || t.equals("dataSetName"))
                formatTC.setTagValue(label);
        }

        return formatTC.expandVariables(null);
    }

    private String label;
}
