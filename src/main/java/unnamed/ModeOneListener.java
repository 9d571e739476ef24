package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Clase que escucha el evento al presionar el botón del modo 1.
 *
 */

class ModeOneListener implements ActionListener {
    /** Frame que contiene al canvas */
    private final DocumentFrame frame;

    /**
     * Constructor de la clase
     * @param frame Frame que contiene al canvas
     */
    ModeOneListener(DocumentFrame frame) {
        this.frame = frame;
    }

    /**
     * Funcion que maneja el evento al presionar el botón modo 1
     * @param e Evento generado por el botón, no es necesario verificarlo, dado que la ejecución en este método es suficiente para determinar que este se presionó
     * @see DrawingCanvas.setMode()
     */
    public void actionPerformed(ActionEvent e) {
        frame.applyMode(DrawingCanvas.MODE_SPLIT);
    }
}
