/*
 * A java.awt.Point that also carries an arbitrary public tag object. toString joins a prefix, x, a
 * separator, y, another separator and the tag; a null tag prints as "null".
 */
package unnamed;

import java.awt.Point;

class TaggedPoint extends Point
{
	public Object tag;
	private static String toStringPrefix = "";
	private static String coordinateSeparator = "";
	private static String tagSeparator = "";

	public TaggedPoint(int x, int y)
	{
		this(x, y, null);
	}

	public TaggedPoint(int x, int y, Object tag)
	{
		super(x, y);
		this.tag = tag;
	}

	public String toString()
	{
		return toStringPrefix + this.x + coordinateSeparator + this.y + tagSeparator + this.tag;
	}

	// Decodes the obfuscated string constants
	private static String decodeString(String input) {
		int length = input.length();
		char[] characters = new char[length];
		for (int i = 0; i < length; i++) {
			characters[i] = (char) (input.charAt(i) ^ 0xffff84c1);
		}
		return new String(characters);
	}

	static {
		// Runs once at class load, before any toString call.
		toStringPrefix = decodeString(toStringPrefix);
		coordinateSeparator = decodeString(coordinateSeparator);
		tagSeparator = decodeString(tagSeparator);
	}
}
