package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que maneja el botón del modo 5 cuando es presionado
 * @see ModeOneListener
 *
 */

class ModeFiveListener implements ActionListener {
    
	/**
	 * Frame que contiene al canvas al que se le hara efecto el evento
	 */
	private final DocumentFrame frame;

    /**
     * Constructor de la clase, guarda el parametro en una variable privada para hacer referencia al canvas que contiene
     * @param frame El frame que contiene al canvas al cual se le hara efecto el evento de mode five
     */
    ModeFiveListener(DocumentFrame frame) {
        this.frame = frame;
    }

    /**
     * Función que maneja el evento al presionar el botón modo 5
     * @param e Evento generado por el botón, no es necesario verificarlo, dado que la ejecución en este método es suficiente para determinar que este se presionó
     * @see DrawingCanvas.setMode()
     */
    public void actionPerformed(ActionEvent e) {
        frame.applyMode(DrawingCanvas.MODE_LINK);
    }
}
