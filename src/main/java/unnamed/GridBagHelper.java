/*
 * Helps place components in a GridBagLayout through one reused GridBagConstraints object.
 * addComponent writes every argument both into that object and into remembered fields, then
 * registers it for the component. addComponentUsingDefaults repeats the last remembered values,
 * which the setters can change first. Callers must still add the component to its container
 * themselves, as InputDialog does after each call.
 */
package unnamed;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

public class GridBagHelper
{
	/**
	 * These values match the AWT GridBagConstraints anchor and fill constants of the same names,
	 * so they can be passed straight into the constraint fields.
	 */
	public static final int NORTH = 11;
	public static final int NORTHEAST = 12;
	public static final int EAST = 13;
	public static final int SOUTHEAST = 14;
	public static final int SOUTH = 15;
	public static final int SOUTHWEST = 16;
	public static final int WEST = 17;
	public static final int NORTHWEST = 18;
	public static final int CENTER = 10;
	public static final int HORIZONTAL = 2;
	public static final int VERTICAL = 3;
	public static final int NONE = 0;
	public static final int BOTH = 1;
	/**
	 * Shared by every call. Each addComponent overwrites all the fields it uses, so values from an
	 * earlier component do not carry over. GridBagLayout.setConstraints stores its own copy, so
	 * reuse does not alter components already registered.
	 */
	private GridBagConstraints constraints;
	/**
	 * Remembered values used by addComponentUsingDefaults. They start as one cell at (1, 1),
	 * weights 1.0, centered, with no fill, and each addComponent call replaces them.
	 */
	private int gridX = 1, gridY = 1, gridWidth = 1, gridHeight = 1;
	private double weightX = 1.0D, weightY = 1.0D;
	private int anchor = CENTER;
	private int fill = NONE;
	private static String nullLayoutMessage = "";
	private static String nullComponentMessage = "";

	public GridBagHelper()
	{
		this.constraints = new GridBagConstraints();
	}

	/**
	 * A null layout or component prints a message and returns without touching the constraints or
	 * the remembered values.
	 */
	public void addComponent(GridBagLayout layout, Component c, 
				int gridX, int gridY, int gridWidth, int gridHeight, 
				int anchor, int fill, double weightX, double weightY)
	{
		if (layout == null)
		{
			System.out.println(nullLayoutMessage);
			return;
		}
		if (c == null)
		{
			System.out.println(nullComponentMessage);
			return;
		}
		this.constraints.anchor = anchor;
		this.anchor = anchor;
		this.constraints.fill = fill;
		this.fill = fill;
		this.constraints.gridx = gridX;
		this.gridX = gridX;
		this.constraints.gridy = gridY;
		this.gridY = gridY;
		this.constraints.gridwidth = gridWidth;
		this.gridWidth = gridWidth;
		this.constraints.gridheight = gridHeight;
		this.gridHeight = gridHeight;
		this.constraints.weightx = weightX;
		this.weightX = weightX;
		this.constraints.weighty = weightY;
		this.weightY = weightY;
		layout.setConstraints(c, this.constraints);
	}

	/**
	 * Because addComponent also stores what it is given, this call with no setters in between
	 * places the component exactly like the previous one.
	 */
	public void addComponentUsingDefaults(GridBagLayout layout, Component c)
	{
		this.addComponent(layout, c, this.gridX, this.gridY, this.gridWidth, this.gridHeight, 
				this.anchor, this.fill, this.weightX, this.weightY);
	}

	/**
	 * The setters below only change the remembered values. They take effect at the next
	 * addComponentUsingDefaults and never alter a component already registered.
	 */
	public void setGridPosition(int x, int y)
	{
		this.gridX = x;
		this.gridY = y;
	}

	public void setWeights(double x, double y)
	{
		this.weightX = x;
		this.weightY = y;
	}

	public void setSize(int width, int height)
	{
		this.gridWidth = width;
		this.gridHeight = height;
	}

	public void setAnchor(int anchor)
	{
		this.anchor = anchor;
	}

	public void setFill(int fill)
	{
		this.fill = fill;
	}

	// Decodes the obfuscated string constants
	private static String decodeString(String input) {
		// XORs each character with a fixed mask and keeps the length, so applying it twice gives
		// back the input.
		int length = input.length();
		char[] characters = new char[length];
		for (int i = 0; i < length; i++) {
			characters[i] = (char) (input.charAt(i) ^ 0x42f2);
		}
		return new String(characters);
	}

	static {
		// Runs once when the class loads, after the field initializers, so the messages are final
		// before any instance can print them.
		nullLayoutMessage = decodeString(nullLayoutMessage);
		nullComponentMessage = decodeString(nullComponentMessage);
	}
}
