package RalriTia;

//
//A helper class to parse a "key=value,key=value,..." string
//
final class KeyValueParser
{
	KeyValueParser(String input)
	{
		this.input = input;
		position = 0;
	}

	//
	//Move to the next key value pair.
	//Returns true if there is a key value pair, and false at the end of the input.
	final boolean next()
	{
		if (position >= input.length())
			return false;
		// A comma always ends a pair, so values cannot contain commas; an '=' after the comma
		// belongs to a later pair.
		int keyValueEnd = input.indexOf(',', position);
		if (-1 == keyValueEnd)
			keyValueEnd = input.length();
		int equalSign = input.indexOf('=', position);
		if (-1 == equalSign || equalSign >= keyValueEnd)
		{
			// Without '=', the whole text is the key and the value is empty. Keys and values are
			// not trimmed.
			key = input.substring(position, keyValueEnd);
			value = "";
		}
		else
		{
			key = input.substring(position, equalSign);
			value = input.substring(equalSign + 1, keyValueEnd);
		}
		// A trailing comma produces no extra pair, but ",," produces a pair with an empty key.
		position = keyValueEnd + 1;
		return true;
	}

	//
	//Get the current key in the current key value pair.
	final String getKey()
	{
		return key;
	}

	//
	//Get the current value in the current key value pair.
	final String getValue()
	{
		return value;
	}

	private String input;

	private String key;

	private String value;

	private int position;
}
