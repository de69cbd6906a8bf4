/*
 * Loads a locale-specific properties resource into a shared static table and formats messages
 * looked up in it, replacing numbered {n} placeholders with arguments. loadLocale picks the
 * resource, and loadProperties parses it line by line through readLine, joining continued lines,
 * splitting keys from values and unescaping both. getString loads the device's default locale on
 * first use when no table exists yet, and it returns "???" when no table can be loaded or the key
 * is absent. readLine keeps the last character read in static state across calls.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

public class Localizer 
{

private static Hashtable table;
private static String errorMessage = null;


public static boolean loadDefaultLocale()
{
// The property may be null; loadLocale then falls through to the base resource.
String defaultLocale = System.getProperty("microedition.locale");
return loadLocale(defaultLocale);
}

public static boolean loadLocale(String locale)
{
System.out.println("Loading Locale: "+locale);

InputStream rawdata = null;
Class appClass = Runtime.getRuntime().getClass();
String propertiesName = "/strings.properties";

try
    {
    // For "en-US" this tries "/strings_en_US.properties" and then "/strings_en.properties". The
    // length check guarantees the two-character substring, and an empty or null locale goes
    // straight to the base file.
    if (locale != null && locale.length() > 1)
        {
        int extentionIndex = propertiesName.lastIndexOf('.');

        String namePart = propertiesName.substring(0, extentionIndex);
        String extentionPart = propertiesName.substring(extentionIndex);
        locale = locale.replace('-', '_');

        rawdata = appClass.getResourceAsStream(namePart + "_" + locale +
                                               extentionPart);
        if (rawdata == null)
            rawdata = appClass.getResourceAsStream(namePart + "_" +
                    locale.substring(0, 2) + extentionPart);
        }

    if (rawdata == null)
        rawdata = appClass.getResourceAsStream(propertiesName);

    if (rawdata != null)
        {
        // The table is replaced only once a stream is found. If parsing then throws, the new table
        // keeps the entries read so far and the method returns false.
        table = new Hashtable();
        loadProperties(rawdata);
        return true;
        }
    else
        {
        errorMessage = "Error when initializing localization support, reason: " +
                "No messages found";
        return false;
        }
    }
catch (Exception ex)
    {
    errorMessage = "Error when initializing localization support, reason: " +
            ex.getMessage();
    return false;
    }
finally
    {
    // The stream is closed whether the parse succeeded or threw.
    if (rawdata != null)
        try { rawdata.close(); } catch (IOException e) {}
    }
}



/**
 * With null args, every placeholder in the message formats as "???".
 */
public static final String getString(String key)
{
return getString(key, null);
}

public static final String getString(String key, Object[] args)
{
// load the device's default locale on first use
if (table != null || loadDefaultLocale()) {

StringBuffer result = new StringBuffer();
String message = (String)table.get(key);
if (message != null) {
int length = message.length();
int nestLevel = 0;
int argStart = -1;
int plainStart = 0;

for (int i=0; i < length; i++) {
	// Only braces at nesting level 1 delimit an argument. For example, "Score {0} pts" with args
	// {"5"} yields "Score 5 pts". An unclosed placeholder at the end is formatted from argStart to
	// the end of the message.
	if (message.charAt(i) == '{' && ++nestLevel == 1) {
		argStart = i;
		result.append(message.substring(plainStart, i));
		plainStart = i;
		}
	if (message.charAt(i) == '}') {
		if (nestLevel == 1) {
			result.append(formatArgument(
				message.substring(argStart+1, i), args));
			argStart = -1;
			plainStart = i+1;
			}
		// A stray "}" outside any placeholder stays as plain text.
		if (nestLevel > 0) nestLevel--;
		}
	}
	if (nestLevel > 0) result.append(
		formatArgument(message.substring(argStart+1), args));
	else result.append(message.substring(plainStart));
return result.toString();
} // if message
} // if table

return "???";

}

private static synchronized void loadProperties(InputStream inStream)
		throws IOException
	{
		InputStreamReader in = new InputStreamReader(inStream);

		while (true)
		{
			String s = readLine(in);
			if (s == null) return;

			if (s.length() > 0) {
			
			// load loop, strip comments and join broken lines
			
			int len = s.length();
			int pos;

			// Skips leading whitespace. Blank lines, and lines whose first visible character is
			// '#' or '!', are ignored.
			for (pos = 0; pos < len; pos++)
			{
				char c = s.charAt(pos);
				if (WHITE_SPACE.indexOf(c) == -1) break;
			}
			if (pos == len) continue;

			char c = s.charAt(pos);
			if ((c == '#') || (c == '!')) continue;

			// An odd number of trailing backslashes continues the line. The backslash is dropped
			// and the next line's leading whitespace is trimmed, so "a=b\" followed by "  c"
			// becomes "a=bc". A missing next line joins as "".
			while (isEscaped(s))
			{
				String s2 = readLine(in);
				if (s2 == null) s2 = "";
				String s3 = s.substring(0, len-1);
				int start = 0;
				for (; start < s2.length(); start++)
				{
					c = s2.charAt(start);
					if (WHITE_SPACE.indexOf(c) == -1) break;
				}
				s2 = s2.substring(start, s2.length());
				s = s3 + s2;
				len = s.length();
			
 			}

			// end of load loop, start main decoding loop
			
			int keyStart = pos;
			// A backslash skips the next character, so escaped delimiters stay inside the key.
			while (pos < len)
			{
				c = s.charAt(pos);
				if (c == '\\') // escaped character
					{ pos++; }
				else if (KEY_DELIMITERS.indexOf(c) != -1) break;
				pos++;
			}
			int valueStart = pos;

			// skip white before delimiter
			while (valueStart < len) {
				c = s.charAt(valueStart);
				if (WHITE_SPACE.indexOf(c) == -1) break;
				valueStart++;
				}
		
			// skip one possible delimiter character
			if (valueStart < len) {
				c = s.charAt(valueStart);
				if (KEY_DELIMITERS.indexOf(c) != -1)
					valueStart++;
					}
			// skip white after delimiter
			for (; valueStart < len; valueStart++)
			{
				c = s.charAt(valueStart);
				if (WHITE_SPACE.indexOf(c) == -1) break;
			}

			String k = s.substring(keyStart, pos);
			// For "title = Arrow", the key is "title" and the value is "Arrow". A key that runs to
			// the end of the line gets an empty value.
			String v = pos < len ? s.substring(valueStart, len) : "";

			k = unescape(k);
			v = unescape(v);

			table.put(k, v);
			}

		} // while true
	} // loadProperties()

	// The last character read, so that the "\n" of a "\r\n" pair ends no second line.
	private static int lastChar = -1;

	/**
	 * Returns null only at end of stream with nothing buffered, so a final line without a
	 * terminator is still returned.
	 */
	private static String readLine(InputStreamReader in)
		throws IOException
	{
		int c;
		StringBuffer sb = new StringBuffer("");
		while((c = in.read()) != -1)
		{
			int previous = lastChar;
			lastChar = c;
			if(c == '\n' && previous == '\r')
				continue;
			// "\r", "\n" and "\r\n" each end a line.
			if((c == '\r') || (c == '\n'))
				{
					return sb.toString();
				}
			sb.append((char)c);
		}
		if(sb.length() > 0) {
				return sb.toString();
			} else {
					return null;
			}
	}

	/**
	 * "a\\" ends in two backslashes, an even count, so that line does not continue.
	 */
	private static boolean isEscaped(String s) {
		int count = 0;
		for (int i=s.length()-1; i>=0; i--)
			if (s.charAt(i) == '\\') count++;
			else break;
		return ((count%2) == 1);
	}

	private static String unescape(String s) {

		int len = s.length();
		StringBuffer result = new StringBuffer(len);

		int i = 0;
		while (i < len) {
			char c = s.charAt(i++);
			if (c == '\\') {
				c = s.charAt(i++);
				if (c == 'u') {
					int code = 0;
					for (int j=0; j < 4; j++) {
						c = s.charAt(i++);
						switch (c) {
							case '0':
							case '1':
							case '2':
							case '3':
							case '4':
							case '5':
							case '6':
							case '7':
							case '8':
							case '9':
								code = (code << 4) + c - '0';
								break;
							case 'a':
							case 'b':
							case 'c':
							case 'd':
							case 'e':
							case 'f':
								code = (code << 4) + 10 + c - 'a';
								break;
							case 'A':
							case 'B':
							case 'C':
							case 'D':
							case 'E':
							case 'F':
								code = (code << 4) + 10 + c - 'A';
								break;
							default: return "???";
							}
						}
					c = (char)code;
					}
				else {
					if (c == 't') c = '\t';
					else if (c == 'r') c = '\r';
					else if (c == 'n') c = '\n';
					else if (c == 'f') c = '\f';
					}
			}
			result.append(c);
		}
	return result.toString();
	}

/**
 * "1" with two args returns args[1].toString(). Non-numeric text, an out-of-range index, null args
 * or a null element give "???".
 */
private static String formatArgument(String arg, Object[] args) {
	try {
		int i = Integer.parseInt(arg);
		if (args != null && i >= 0 && i < args.length &&
			args[i] != null)
			return args[i].toString();
		}
	catch (NumberFormatException e) {}
	return "???";
	}

private static final String WHITE_SPACE = " \t\r\n\f";


/**
 * Whitespace is included here, so "key value" separates the key from the value just as "key=value"
 * does.
 */
private static final String KEY_DELIMITERS = "=: \t\r\n\f";

} // Localizer
