package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * Clase no accesible que se encarga de manejar el cierre de la ventana principal
 * y a su vez el cierre de toda la aplicacion
 *
 */

class ExitOnCloseAdapter extends WindowAdapter {
    /** Frame al que se le adjunta este listener */
    private final MainFrame frame;

    /**
     * Crea una instancia de ExitOnCloseAdapter
     * @param frame es el frame al que se le adjunta este listener
     */
    ExitOnCloseAdapter(MainFrame frame) {
        this.frame = frame;
    }

    /**
     * Operado cuando ocurre un click en el boton de cierre.
     * @param event event
     */
    public void windowClosing(WindowEvent event) {
        if (event.getSource() instanceof JFrame) {
            ((JFrame) event.getSource()).setVisible(false);
        }

        System.exit(0);
    }
}
