package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Mode7ActionListener implements ActionListener {

    Mode7ActionListener(DocumentFrame documentFrame) {
        frame = documentFrame;
    }

    public void actionPerformed(ActionEvent actionevent) {
        frame.applyMode(7);
    }

    private final DocumentFrame frame;
}
