/*
 * Forwards every action event to its owner frame, switching the canvas to zoom-out mode.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OffModeListener implements ActionListener {
    private final EditorFrame owner;

    OffModeListener(EditorFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.applyMode(DrawingCanvas.MODE_ZOOM_OUT);
    }
}
