/*
 * On every action, toggles the back buffer of the owner frame's canvas, reaching the canvas field
 * directly.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetListener2 implements ActionListener {
    private final EditorFrame owner;

    ResetListener2(EditorFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.canvas.toggleBackBuffer();
    }
}
