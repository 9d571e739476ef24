/*
 * Paints a rectangle outline through the middle of each inset band, in gray unless setColor
 * changes the colour. The insets come from the constructor, and the border reports itself
 * non-opaque so the background shows around the line. For example, a top inset of 4 and a left
 * inset of 6 put the top edge at y+2 and the left edge at x+3.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.Border;

class OutlineBorder implements Border {
    private int top;

    private int left;

    private int bottom;

    private int right;

    private Color color;

    public OutlineBorder(int topWidth, int leftWidth, int bottomWidth,
	    int rightWidth) {
	top = topWidth;
	left = leftWidth;
	bottom = bottomWidth;
	right = rightWidth;
	color = Color.gray;
    }

    public void setColor(Color color) {
	this.color = color;
    }

    public Insets getBorderInsets(Component c) {
	return new Insets(top, left, bottom, right);
    }

    public boolean isBorderOpaque() {
	return false;
    }

    public void paintBorder(Component c, Graphics g, int x, int y, int width,
	    int height) {
	// Painting is skipped when no Graphics is supplied.
	if (g != null) {
	    g.setColor(color);

	    g.drawLine(x + left / 2, y + top / 2, x + width - right / 2, y + top / 2);
	    g.drawLine(x + width - right / 2, y + top / 2, x + width - right / 2,
		    y + height - bottom / 2);
	    g.drawLine(x + width - right / 2, y + height - bottom / 2, x + left / 2,
		    y + height - bottom / 2);
	    g.drawLine(x + left / 2, y + height - bottom / 2, x + left / 2, y + top / 2);

	}

    }

}
