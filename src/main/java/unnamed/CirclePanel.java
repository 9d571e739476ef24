/*
 * Paints a filled circle of the stored diameter centred at (20, 20) after clearing a 40 by 40
 * area; setDiameter stores the new size and repaints.
 */
package unnamed;

import java.awt.Graphics;

import javax.swing.JPanel;

class CirclePanel extends JPanel
{
	private int diameter;
	private final SizeDialog dialog;

	CirclePanel(SizeDialog dialog) {
		this.dialog = dialog;
	}

	public void paint(Graphics g)
	{
		g.clearRect(0, 0, 40, 40);
		g.fillOval(20 - this.diameter / 2, 20 - this.diameter / 2, 
						this.diameter, this.diameter);
	}

	public void setDiameter(int d)
	{
		this.diameter = d;
		this.repaint();
	}
}
