package unnamed;

import java.awt.Point;

/**
 * Holds the text, the position and the measured size of the label that a
 * DrawingCanvas shows for the node under the mouse.
 */
class LabelBox
{
	public String text = "";
	public Point position = new Point();
	public int textWidth;
	public int textHeight;

	public LabelBox(DrawingCanvas canvas)
	{
	}
}
