/*
 * Scans a template string for {name|param} tags, and with flag 4 also &name& tags, so the caller
 * can replace each one in place; {=expression|format} tags are left for a separate pass in
 * expandVariables. A caller loops on nextCommand, reads getParam, then calls setTagValue, which
 * rewrites text and moves scanPos past the inserted value. Escape-switch tags handled inside
 * nextCommand change the flags and cdml state that setTagValue applies to every later value.
 * Because text, tagStart and scanPos are shared state, setTagValue must follow the nextTag call
 * that located its tag.
 */
package RalriTia;

//
// The following information are extracted from a string of the form:
//  {attribute-name|attribute-parm}
// or
//  {=numeric-expression}
// or
//  {=numeric-expr|number-format}
//
final class AttributeSink
{
    //
    // Decode {...} token at the current scan pointer
    //
    private String nextTag()
    {
        // A scanPos of -1 marks the end of the text, so every later call returns null.
        if (scanPos == -1)
            return null;

        // The loop steps over numeric-expression tags, which stay in the text for expandVariables,
        // and stops at the first ordinary tag.
        do
        {
            tagStart = text.indexOf('{', scanPos);
            if (tagStart == -1)
            {
                if ((flags & 4) != 0)
                    tagStart = findAmpersand(scanPos);
            }
            else
            {
                // With flag 4, the nearer of the next '{' and the next qualifying '&' starts the
                // tag.
                if ((flags & 4) != 0)
                {
                    int pos2 = findAmpersand(scanPos);
                    if (pos2 != -1)
                        tagStart = Math.min(tagStart, pos2);
                }
            }

            // A start at the last character leaves no room for content, so it ends the scan just
            // like a missing start.
            if ((tagStart == -1) || (tagStart >= text.length() - 1))
            {
                scanPos = -1;
                return null;
            }

            //
            // Look at the first non-blank char in the tag block
            int newPos = MathUtils.indexOfNonBlank(text, tagStart + 1);
            if ((newPos != -1) && (text.charAt(newPos) == '='))
            {
                //
                // It contains a numeric expression
                //

                //
                // Move the '=' to directly after the '{'
                //
                if (newPos != tagStart + 1)
                {
                    // For example "{ =a}" becomes "{= a}", so the "{=" search in expandVariables
                    // finds it later.
                    StringBuffer strBuf = new StringBuffer(text);
                    strBuf.setCharAt(tagStart + 1, '=');
                    strBuf.setCharAt(newPos, ' ');
                    text = strBuf.toString();
                }

                // Skip the numeric expression; it is expanded in expandVariables
                scanPos = tagStart + 1;
            }
            else
                break;
        }
        while (true);

        // A tag started by '&' is closed by the next '&', and one started by '{' by the next '}'.
        char endTag = (text.charAt(tagStart) == '{') ? '}' : '&';
        scanPos = text.indexOf(endTag, tagStart + 1);

        // scanPos is now -1, so the scan also stops here.
        if (scanPos == -1)
        {
            //
            // No closing tag
            //
            return null;
        }

        //
        // Get parameters
        //
        int newPos = text.indexOf('|', tagStart);
        // A '|' after the closing character belongs to a later tag and is ignored.
        if ((newPos == -1) || (newPos > scanPos))
            newPos = scanPos;
        param = (scanPos > newPos + 1) ? text.substring(newPos + 1, scanPos) : null;
        // For "a{color|red}b", tagStart is 1, the '}' is at 11 and the '|' at 7, so param is
        // "red", scanPos becomes 12 and "color" is returned; scanPos points just past the tag so
        // setTagValue can replace the whole tag.
        if (scanPos >= text.length() - 1)
            scanPos = -1;
        else
            ++scanPos;
        // An empty name returns null, which nextCommand treats as the end of the tags.
        return (newPos > tagStart + 1) ? text.substring(tagStart + 1, newPos) : null;
    }

    //
    // Replace char with equivalents
    //
    private static String escapeChars(String str, String chars, boolean toURL)
    {
        int oldPos = 0;
        // Copies the text between matches and replaces each character found in chars, e.g. ' '
        // becomes "%20" in URL mode and '<' becomes "&#60;" otherwise; the input is returned
        // unchanged when nothing matches.
        int newPos = MathUtils.indexOfAnyFrom(str, 0, chars);
        if (newPos == -1)
            return str;
        else
        {
            char ch;
            StringBuffer strBuf = new StringBuffer();
            while (newPos != -1)
            {
                strBuf.append(str.substring(oldPos, newPos));

                if (toURL)
                {
                    ch = str.charAt(newPos);
                    strBuf.append('%');
                    if (ch < 16)
                        strBuf.append('0');
                    strBuf.append(Integer.toHexString(ch));
                }
                else
                {
                    strBuf.append('&');
                    strBuf.append('#');
                    strBuf.append(Integer.toString(str.charAt(newPos)));
                    strBuf.append(';');
                }

                oldPos = newPos + 1;
                newPos = MathUtils.indexOfAnyFrom(str, oldPos, chars);
            }

            strBuf.append(str.substring(oldPos));
            return strBuf.toString();
        }
    }

    final String nextCommand()
    {
        while (true)
        {
            String cmd = nextTag();
            if (cmd == null)
                return null;

            // A tag with a parameter is always returned, even if it is named like an escape
            // switch.
            if (param != null)
                return cmd;

            if (cmd.equals("escape_html"))
                flags |= 1;
            else if (cmd.equals("noescape_html"))
                flags &= ~1;
            else if (cmd.equals("escape_url"))
                flags |= 2;
            else if (cmd.equals("noescape_url"))
                flags &= ~2;
            else if (cmd.equals("escape_cdml"))
                cdml = true;
            else if (cmd.equals("noescape_cdml"))
                cdml = false;
            else
                return cmd;

            // Deletes the switch tag from the text and moves scanPos back to where it started,
            // then the loop looks for the next tag.
            setTagValue(null);
        }
    }

    final String getParam()
    {
        return param;
    }


    //
    // Expand all "{=" ... "}" in the string using the given PatternFormatter
    //
    final String expandVariables(PatternFormatter s)
    {
        if (s != null)
        {
            int scanPos = 0;

            //
            // Expand occurances of {= ... } in the text string
            //
            while (true)
            {
                int p1 = text.indexOf("{=", scanPos);
                if (p1 == -1)
                    break;
                int p2 = text.indexOf('}', p1);
                if (p2 == -1)
                    break;

                int p3 = text.indexOf('|', p1);
                if ((p3 == -1) || (p3 > p2))
                    p3 = p2;

                param = (p2 > p3 + 1) ? text.substring(p3 + 1, p2) : null;

                // The expression runs from after "{=" up to the '|' or '}', and the text after '|'
                // is the format; the param field is overwritten with the last format read.
                double val = new ExpressionParser(text, p1 + 2, p3).evaluate();
                String buffer = s.format(param, val);

                StringBuffer strBuf = new StringBuffer(text);
                // When the '}' is the last character, the rest of the text is replaced and no
                // further tag can follow.
                if (p2 >= text.length() - 1)
                {
                    text = strBuf.replace(p1, strBuf.length(), buffer).toString();
                    break;
                }
                else
                {
                    text = strBuf.replace(p1, p2 + 1, buffer).toString();
                    // Resuming after the inserted result keeps it from being evaluated again.
                    scanPos = p1 + buffer.length();
                }
            }
        }

        return text;
    }


    //
    // Replace the tag at the current scan pos with this value
    //
    final void setTagValue(String value)
    {
        if (value == null)
            value = "";

        //
        // Strip <* ... *> tags if cdml is set; "<*br*>" becomes a blank space.
        //
        if ((-1 != value.indexOf("<*")) && cdml)
        {
            // Removes each <* ... *> run, drops the rest of the value if no "*>" closes it, and
            // keeps "<<*" as a literal "<*".
            int value_i = 0;
            StringBuffer strBuf = new StringBuffer(value.length());
            while(value_i < value.length())
            {
                char c = value.charAt(value_i ++);
                if ((c != '<') || (value_i >= value.length()) ||
                    (value.charAt(value_i) != '*'))
                {
                    // In "<<*" the second '<' is skipped, so the '*' after it is copied as plain
                    // text.
                    if ((c == '<') && ((value_i + 1) < value.length()) &&
                        (value.charAt(value_i) == '<') && (value.charAt(value_i + 1) == '*'))
                        ++value_i;

                    strBuf.append(c);
                }
                else
                {
                    //
                    // "<*" found. If it is "<*br*>", replace it with a blank space, otherwise,
                    // discard it.
                    //
                    if (((value_i + 4) < value.length()) && (value.charAt(value_i + 1) == 'b') &&
                        (value.charAt(value_i + 2) == 'r') && (value.charAt(value_i + 3) == '*') &&
                        (value.charAt(value_i + 4) == '>'))
                        strBuf.append(' ');

                    //
                    // Skip all text until "*>"
                    //
                    value_i = value.indexOf("*>", value_i+ 1);
                    if (-1 == value_i)
                        break;
                    value_i += 2;
                }
            }

            value = strBuf.toString();
        }

        // URL escaping runs before HTML escaping; the other order would turn the '&' of each
        // "&#n;" into "%26".
        if ((flags & 2) != 0)
            value = escapeChars(value, " %?&+=", true);
        if (((flags & 1) != 0) ||
            ((flags & 2) != 0))
            value = escapeChars(value, "&\'\"<>", false);

        StringBuffer strBuf = new StringBuffer(text);
        // When the tag ran to the end of the text, scanPos is -1 and everything from tagStart on
        // is replaced.
        if (scanPos == -1)
            strBuf.replace(tagStart, strBuf.length(), value);
        else
        {
            strBuf.replace(tagStart, scanPos, value);
            // Resuming right after the value keeps the inserted text from being scanned as tags.
            scanPos = tagStart + value.length();
        }

        text = strBuf.toString();
    }

    //
    // Flags: 1 = escape HTML, 2 = escape URL, 4 = also accept &...& tags
    //
    AttributeSink(String t, int f)
    {
        text = (t == null) ? "" : t;
        flags = f;
        tagStart = scanPos = 0;
        // CDML stripping starts on whenever either escape flag is set.
        cdml = ((f & 1) != 0) || ((f & 2) != 0);

        //
        // When URL escaping is enabled, we need to check for the "javascript:" pseudo protocol, and
        // switch from URL escaping to HTML escaping if it is.
        //
        if (((f & 2) != 0) && (text.length() >= 11) && text.substring(0, 11).equalsIgnoreCase("javascript:"))
            flags = (f & ~2) | 1;
    }

    private int findAmpersand(int firstPos)
    {
        // Only the first '&' at or after firstPos is tried; if it does not qualify, the result is
        // -1 even when a later pair would.
        int i = text.indexOf('&', firstPos);
        if ((i == -1) || (i + 1 >= text.length()))
            return -1;

        //
        // We have potential &..&, which may or may not be attribute names.
        //
        int j = text.indexOf('&', i + 1);
        if (j == -1)
            return -1;

        //
        // If a '{' lies between the two '&', they are plain separators, as in:
        //
        //    ...&param1={param1}&param2={param2}...
        //
        int k = text.indexOf('{', i + 1);
        if ((k != -1) && (k < j))
            return -1;

        return i;
    }

    /**
     * Working copy of the template, rewritten by nextTag, setTagValue and expandVariables.
     */
    private String text;
    private int flags;
    private boolean cdml;
    private int tagStart;
    /**
     * Index just past the current tag after nextTag, or -1 once the end of the text is reached.
     */
    private int scanPos;
    /**
     * Text after '|' in the last tag read, or null when it is absent or empty.
     */
    private String param;
}
