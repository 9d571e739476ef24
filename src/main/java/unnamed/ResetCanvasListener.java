package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que escucha el evento de reiniciar la vista del canvas
 *
 */

class ResetCanvasListener implements ActionListener {
    
	private final DocumentFrame frame;

	ResetCanvasListener(DocumentFrame frame) {
        this.frame = frame;
    }

    /**
     * Función que procesa el evento devolviendo la vista del canvas a su estado original
     * @param e El evento que causa el botón de vista, no es necesario verificarlo, llamarlo ya implica que se puede reiniciar la posición del canvas
     * @see DrawingCanvas.reset()
     */
    public void actionPerformed(ActionEvent e) {
        frame.canvas.reset();
    }
}
