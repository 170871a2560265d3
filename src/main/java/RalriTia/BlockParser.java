package RalriTia;

//
// Splits a CDML text into the runs between its structural tags. The tags handled here are
// <*block,...*> (a nested block), <*/*> (the end of a block), <*br*> or a newline character (a new
// line) and <*img=path,...*> (an image). Other tags stay in the runs for TextParser. "<<*" is an
// escaped "<*" and starts no tag.
//
final class BlockParser
{
    private String text;            // The markup text
    private int pos;                // The parse position

    char blockType = ' ';           // The tag that ended the last run: '<', '>', '\n' or 'i'
    double angle;                   // Block rotation angle in degrees
    int width = -1;                 // Block or image width, -1 if not given
    int height = -1;                // Block or image height, -1 if not given
    int halign;                     // 0 = left, 3 = center, 6 = right
    int valign;                     // 0 = baseline, 1 = top, 2 = bottom, 3 = middle, 4 = center
    int bgColor = Chart.Transparent;       // Block background color, 0xff000000 for none
    String imagePath;               // The image of an img tag

    BlockParser(String text)
    {
        this.text = (text == null) ? "" : text;
        pos = 0;
    }

    //
    // Get the text up to the next structural tag, and set blockType and the tag's attributes. At
    // the end of the text, blockType is '>'.
    //
    final String nextToken()
    {
        int start = pos;
        for (int i = pos; i < text.length(); ++i)
        {
            char c = text.charAt(i);
            if (c == '\n')
            {
                pos = i + 1;
                blockType = '\n';
                return text.substring(start, i);
            }
            if ((c != '<') || (i + 1 >= text.length()))
                continue;
            if (text.charAt(i + 1) == '<')
            {
                // "<<*" is left for TextParser to show as "<*"
                if ((i + 2 < text.length()) && (text.charAt(i + 2) == '*'))
                    i += 2;
                continue;
            }
            if (text.charAt(i + 1) != '*')
                continue;

            int tagEnd = text.indexOf("*>", i + 2);
            if (tagEnd == -1)
                tagEnd = text.length();
            KeyValueParser command = new KeyValueParser(text.substring(i + 2, tagEnd));
            String key = command.next() ? command.getKey().trim() : "";
            if (key.equalsIgnoreCase("block"))
                blockType = '<';
            else if (key.equals("/"))
                blockType = '>';
            else if (key.equalsIgnoreCase("br"))
                blockType = '\n';
            else if (key.equalsIgnoreCase("img"))
            {
                blockType = 'i';
                imagePath = command.getValue().trim();
            }
            else
            {
                // Any other tag is skipped whole
                i = tagEnd + 1;
                continue;
            }

            // The attributes of a block or image start from their defaults
            if ((blockType == '<') || (blockType == 'i'))
            {
                angle = 0;
                width = height = -1;
                halign = valign = 0;
                bgColor = Chart.Transparent;
                while (command.next())
                    setAttribute(command.getKey().trim(), command.getValue().trim());
            }
            pos = Math.min(tagEnd + 2, text.length());
            return text.substring(start, i);
        }

        pos = text.length();
        blockType = '>';
        return text.substring(start);
    }

    private void setAttribute(String key, String value)
    {
        if (key.equalsIgnoreCase("width"))
            width = MathUtils.parseIntRadix(value, 0);
        else if (key.equalsIgnoreCase("height"))
            height = MathUtils.parseIntRadix(value, 0);
        else if (key.equalsIgnoreCase("angle"))
            angle = MathUtils.parseDouble(value);
        else if (key.equalsIgnoreCase("bgcolor"))
            bgColor = MathUtils.parseIntRadix(value, 16);
        else if (key.equalsIgnoreCase("halign"))
            halign = value.equalsIgnoreCase("center") ? 3 : (value.equalsIgnoreCase("right") ? 6 : 0);
        else if (key.equalsIgnoreCase("valign"))
        {
            String[] names = { "top", "bottom", "middle", "center" };
            valign = 0;
            for (int i = 0; i < names.length; ++i)
                if (value.equalsIgnoreCase(names[i]))
                    valign = i + 1;
        }
    }
}
