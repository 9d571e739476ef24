/*
 * Handles each action event by asking the given GraphFrame to apply the DrawingCanvas zoom-in
 * mode; it holds only that frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeSixListener implements ActionListener
{
    private final GraphFrame frame;

    ModeSixListener(GraphFrame frame)
    {
        super();
        this.frame = frame;
    }

    public void actionPerformed(ActionEvent evt)
    {
        frame.applyMode(DrawingCanvas.MODE_ZOOM_IN);
    }
}
