package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que maneja el botón del modo 2 cuando es presionado
 * @see ModeOneListener
 *
 */

class ModeTwoListener implements ActionListener {
    
	
	/**Frame que contiene al canvas al cual se le hara efecto este evento*/
	private final DocumentFrame frame;

    /**
     * Constructor de la clase
     * @param frame El frame que contiene al canvas
     */
    ModeTwoListener(DocumentFrame frame) {
        this.frame = frame;
    }

    /**
     * Función que maneja el evento al presionar el botón modo 2
     * @param e Evento generado por el botón, no es necesario verificarlo, dado que la ejecución en este método es suficiente para determinar que este se presionó
     * @see DrawingCanvas.setMode()
     */
    public void actionPerformed(ActionEvent e) {
        frame.applyMode(DrawingCanvas.MODE_SWAP);
    }
}
