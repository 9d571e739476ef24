/*
 * Handles each action event by calling reset on the given GraphFrame's canvas; it keeps no other
 * state.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener implements ActionListener
{
    private final GraphFrame frame;

    ResetListener(GraphFrame frame)
    {
        super();
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent evt)
    {
        frame.canvas.reset();
    }
}
