package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/**
 * Es la clase raiz para un marco (Tipo JInternalFrame)
 * 
 * Tiene un tamaño de puntos ademas de un desktop, un frame adjunto o padre y un drawing canvas.
 * Todos estos se inicializan como protegidos y se usan solo dentro de su subclase o entre las clases del paquete.
 * 
 * Ademas tiene un metodo estatico que implementa el decodificador de strings con operador de bits implementado
 * y dos strings estaticos que se encargan de la imagen de los botones y otro para la imagen cuando se selecciona otro boton.
 * 
 * El metodo principal que contiene esta clase es el constructor, se encarga de normalizar el constructor de los sub marcos e inicializa campos utiles
 * 
 *
 */

public class BaseEditorFrame
    extends JInternalFrame
    implements ActionListener {
    
	/** DrawingCanvas que se maneja dentro del marco */
	protected DrawingCanvas canvas;
    
    /** Marco que tiene todo el escritorio dentro */
	protected JDesktopPane desktop;
    
    /** Marco que contiene a este */
	protected JFrame parentFrame;
    
    /** El tamaño de los puntos del canvas */
	protected int handleSize;

    /** Sufijo del recurso del icono normal de los botones */
    private static String normalIconSuffix = "";

    /** Sufijo del recurso del icono de los botones seleccionados */
    private static String selectedIconSuffix = "";

	static {
		normalIconSuffix = decodeString(normalIconSuffix);
		selectedIconSuffix = decodeString(selectedIconSuffix);
	}
    
	
	/**
     * Crea una instancia de base editor frame.
     *
     * @param desktop es el contenedor del marco
     * @param parent es el marco padre que contiene el desktop a la ves
     * @param handleSize es el tamaño de los puntos que se va a implementar en el canvas
     * @param title El titulo que se mostrara dentro del marco
     */
    public BaseEditorFrame(JDesktopPane desktop, JFrame parent, int handleSize,
        String title) {
        
		super(title, true, true, true, true);
		this.desktop = desktop;
        parentFrame = parent;
        this.handleSize = handleSize;
    }
    
    /**
     * Cambia el tamaño de los puntos que se le aplica al canvas
     *
     * @param handleSize El nuevo tamaño de los puntos a aplicar
     */
    public void setHandleSize(int handleSize) {
        this.handleSize = handleSize;
        
        if (canvas != null) {
            canvas.setHandleSize(handleSize);
        }
    }

    /**
     * Añade un botton de tipo radio (RadioButton)
     *
     * @param bg es el grupo de botones al cual se va añadir el boton
     * @param bar es el bloque donde se alinean los botones, en este caso al lado del canvas
     * @param name es una etiqueta que completa el nombre del icono
     * @param tooltip es el texto que se le muestra al usuario cuando pasa el mouse por encima del boton
     * @return Al final, el boton creado, para aplicarle el ActionListener adecuado
     */
    protected JRadioButton addRadioButton(ButtonGroup bg, JToolBar bar,
        String name, String tooltip) {
        
		JRadioButton button;

        
        // Boton normal
        URL location     = ClassLoader.getSystemResource(name + normalIconSuffix);
        button           = new JRadioButton(new ImageIcon(location));

        // Boton seleccionado
        location = ClassLoader.getSystemResource(name + selectedIconSuffix);
        button.setSelectedIcon(new ImageIcon(location));
        button.setBorderPainted(true);
        button.setMargin(new Insets(0, 0, 0, 0));
        button.setHorizontalAlignment(SwingConstants.CENTER);
        button.setToolTipText(tooltip);
        bar.add(button);
        
		if (bg != null) {
            bg.add(button);
        }

        return button;
    }

    /**
     * Crea una barra de herramientas vertical y fija para los botones del marco
     *
     * @return la barra creada
     */
    protected JToolBar createToolBar() {
        JToolBar bar = new JToolBar();
        bar.setFloatable(false);
        bar.setOrientation(JToolBar.VERTICAL);
        return bar;
    }

    /**
     * Pone el canvas como contenido del marco, con la barra de modos arriba y la de vista abajo a su izquierda
     *
     * @param toolbarA la barra de los botones de modo
     * @param toolbarB la barra del boton de vista
     * @param panel el panel con el canvas
     * @param size el tamaño preferido del contenido
     */
    protected void setCanvasContent(JToolBar toolbarA, JToolBar toolbarB, JScrollPane panel, Dimension size) {
        JPanel upperPanel = new JPanel();
        upperPanel.setPreferredSize(size);
        GridBagLayout layout = new GridBagLayout();
        GridBagHelper helper = new GridBagHelper();
        upperPanel.setLayout(layout);
        
        helper.addComponent(layout, toolbarA, 0, 0, 1, 1, GridBagConstraints.NORTH,
            GridBagConstraints.VERTICAL, 0.0, 1.0);
        upperPanel.add(toolbarA);
        
        helper.addComponent(layout, toolbarB, 0, 1, 1, 1, GridBagConstraints.SOUTH,
            GridBagConstraints.NONE, 0.0, 0.0);
        upperPanel.add(toolbarB);
        
        helper.addComponent(layout, panel, 1, 0, 1, 2, GridBagConstraints.NORTH,
            GridBagConstraints.BOTH, 1.0, 1.0);
        upperPanel.add(panel);
        
        setContentPane(upperPanel);
    }

    /**
     * Se encarga de cambiar el modo del canvas llamando a la clase @DrawingCanvas
     *
     * @param mode es el nuevo modo del canvas
     */
    protected void applyMode(int mode) {
        canvas.setMode(mode);
        canvas.repaint();
    }
    
    /**
     * Lets the user change the handle size of the canvas.
     */
    public void showSizeDialog() {
        SizeDialog dialog = new SizeDialog(parentFrame, canvas.getHandleSize());
        Point point = getLocationOnScreen();
        dialog.setLocation(point.x, point.y);
        dialog.show();

        if (dialog.hasChangedSize()) {
            canvas.setHandleSize(dialog.getSelectedSize());
        }
    }

    /**
     * Hides this frame and removes it from the desktop.
     */
    public void close() {
        setVisible(false);
        desktop.remove(this);
    }

    /**
     * Normalmente es usado para implementar los ActionListeners de la clase pero en este caso no lo requiere
     *
     * @param event el evento recibido
     */
    public void actionPerformed(ActionEvent event) {
    }
    
    /** Decodifica una cadena ofuscada aplicando XOR a cada caracter */
    private static String decodeString(String str) { 
    	int len = str.length(); 
    	char keystr[] = new char[len]; 
		 for (int i=0; i<len; i++) {
			 keystr[i] = (char) (str.charAt(i) ^ 0x12296);
		 }
		 return new String(keystr); 
	}
}
