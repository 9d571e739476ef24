/*
 * Action handler that switches its document frame to DrawingCanvas.MODE_ZOOM_IN each time an
 * action fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Mode6ActionListener
    implements ActionListener {

    Mode6ActionListener(DocumentFrame documentFrame) {
        frame = documentFrame;
    }

    public void actionPerformed(ActionEvent actionevent) {
        frame.applyMode(DrawingCanvas.MODE_ZOOM_IN);
    }

    private final DocumentFrame frame;
}
