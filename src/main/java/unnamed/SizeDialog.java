package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Ventana de dialogo usada para modificar el tamaño del canvas
 *
 */

public class SizeDialog extends JDialog implements ChangeListener,
    ActionListener {
    
	/**
	 * Variable privada usada para contener el control que modifica el valor de la variable tamaño del canvas
	 */
    private JSlider sizeSlider;
    
    /**
     * Variable privada para modificar el tamaño del dibujo del círculo
     */
    private CirclePanel sizePreview;
    
    /**
     * Variable privada para guardar el último tamaño fijado por el usuario
     */
    private int selectedSize;
    
    /**
     * Variable privada para guardar el valor del slider al mostrar la ventana de diálogo
     */
    private int sizeOnShow;
    
    /**
     * Variable privada que indica si los cambios fueron aceptados por el usuario
     */
    private boolean accepted;
    
    /**
     * Variable privada que indica si el tamaño en la ventana de diálogo es diferente al tamaño que tenía al mostrarse
     */
    private boolean sizeChanged;
    
    private static String dialogTitle = "";
    
    private static String okLabel = "";
    
    private static String okCommand = "";
    
    private static String cancelLabel = "";
    
    private static String cancelCommand = "";

	 static {
		 dialogTitle = decodeString(dialogTitle);
		 okLabel = decodeString(okLabel);
		 okCommand = decodeString(okCommand);
		 cancelLabel = decodeString(cancelLabel);
		 cancelCommand = decodeString(cancelCommand);
	 }
    
    /**
     * Constructor de la clase, carga los controles que van a ser visualizados
     * @param parent El frame que contiene esta ventana de diálogo
     * @param size El tamaño inicial
     */
    public SizeDialog(JFrame parent, int size) {
        super(parent, dialogTitle, true);
        
        this.setResizable(false);

        Container cPane = getContentPane();
        GridBagLayout layout = new GridBagLayout();
        GridBagHelper helper = new GridBagHelper();

        sizePreview = new CirclePanel(this);
        sizePreview.setPreferredSize(new Dimension(40, 40));
        cPane.setLayout(layout);
        helper.addComponent(layout, sizePreview, 0, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.NONE, 0.0, 0.0);
        cPane.add(sizePreview);
        selectedSize = size;

        if ((size > 20) || (size < 5)) {
            selectedSize = 15;
        }

        // Slider
        sizeSlider = new JSlider(JSlider.HORIZONTAL, 5, 20, selectedSize);
        sizePreview.setDiameter(sizeSlider.getValue());
        sizeSlider.setMajorTickSpacing(5);
        sizeSlider.setMinorTickSpacing(1);
        sizeSlider.setSnapToTicks(true);
        sizeSlider.setPaintTicks(true);
        sizeSlider.setPaintLabels(true);
        sizeSlider.addChangeListener(this);
        sizeSlider.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
        helper.addComponent(layout, sizeSlider, 1, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
        cPane.add(sizeSlider);

        
        JPanel buttonPanel = new JPanel();
        helper.addComponent(layout, buttonPanel, 0, 1, 2, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
        cPane.add(buttonPanel);
        buttonPanel.setLayout(layout);

        // Botón aceptar
        JButton acceptBtn = new JButton(okLabel);
        acceptBtn.setActionCommand(okCommand);
        acceptBtn.addActionListener(this);        
        helper.addComponent(layout, acceptBtn, 0, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
        buttonPanel.add(acceptBtn);

        // Botón cancelar
        JButton cancelBtn = new JButton(cancelLabel);
        cancelBtn.setActionCommand(cancelCommand);
        cancelBtn.addActionListener(this);
        helper.addComponent(layout, cancelBtn, 1, 0, 1, 1,
            GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
        buttonPanel.add(cancelBtn);
        pack();
    }


    /**
     * Método que se encarga de aplicar los cambios realizados en el slider
     * @param e Evento generado por el slider
     * @see CirclePanel.setDiameter()
     * @see JSlider.getValue()
     */
    public void stateChanged(ChangeEvent e) {
        // Verifica si la fuente del evento es el JSlider
        if (e.getSource() != sizeSlider) {
            return;
        }

        sizePreview.setDiameter(sizeSlider.getValue());
    }

    /**
     * Guarda el valor del slider antes de mostrar la ventana, para saber después si se cambio
     */
    public void show() {
        sizeOnShow = sizeSlider.getValue();
        super.show();
    }

    /**
     * Sobrecarga del método hide (ocultar). La comprobacion la hace al revisar si la nueva variable de sizeOnShow es igual al valor seleccionado en el slider
     */
    public void hide() {
        if (sizeOnShow == sizeSlider.getValue()) {
            sizeChanged = false;
        } else {
            sizeChanged = true;
        }
        
        super.hide();
    }

    /**
     * Verifica si el botón presionado fue ok o cancel.
     * @param e Evento generado por el botón presionado
     * Si se presiona cancel, se usa la función hide para implicar que nada se realizo.
     * Si se presiona el botón ok, se acepta el cambio de tamaño del canvas (en caso de haberse realizado) y se llama la función hide para que concluya con el procesamiento de la ventana
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(okCommand)) {
            selectedSize = sizeSlider.getValue();
            accepted = true;
        } else {
            accepted = false;
        }

        hide();
    }

    /**
     * Función pública para obtener el último tamaño aceptado por el usuario
     * @return El tamaño aceptado, o el inicial si no se acepto ninguno
     */
    public int getSelectedSize() {
        return selectedSize;
    }

    /**
     * Funcion pública para verificar si el usuario presiono aceptar o cancelar
     * @return Retorna Verdadero en caso que se presione aceptar y falso si presiona cancelar
     */
    public boolean isAccepted() {
        return accepted;
    }

    /**
     * Accesor del valor de la variable sizeChanged
     * @return Cuando el usuario ha presionado ok y se ha modificado el slider, se retorna un valor verdadero, en caso contrario se retorna falso
     */
    public boolean hasChangedSize() {
        return (accepted && sizeChanged);
    }
    
    /** Decodifica una cadena ofuscada aplicando XOR a cada caracter */
    private static String decodeString(String str) { 
    	int len = str.length(); 
    	char keystr[] = new char[len]; 
		 for (int i=0; i<len; i++) {
			 keystr[i] = (char) (str.charAt(i) ^ 0xfffefa4b);
		 }
		 return new String(keystr); 
	}
}
