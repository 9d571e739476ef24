/*
 * Action handler that switches its document frame to DrawingCanvas.MODE_ZOOM_OUT each time an
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Mode7ActionListener implements ActionListener {

    Mode7ActionListener(DocumentFrame documentFrame) {
        frame = documentFrame;
    }

    public void actionPerformed(ActionEvent actionevent) {
        frame.applyMode(DrawingCanvas.MODE_ZOOM_OUT);
    }

    private final DocumentFrame frame;
}
