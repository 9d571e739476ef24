/*
 * Builds an internal editor window around a TreeCostAnalyzer document: the constructor assembles
 * the menu bar, a DrawingCanvas that draws a GraphPanel for the document, and two toolbars of
 * radio buttons, all laid out by the inherited setCanvasContent. Menu items send their action
 * commands back to this frame's actionPerformed, which routes them to the table view, the
 * handle-size dialog, closing, or the weights dialog. openMap and selectMap read the document's
 * solution maps by index and push the chosen map into the graph as highlights. Chromosome's static
 * weights and types act as shared state: the constructor resets the types and showWeightsDialog
 * overwrites weights and types.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;

import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/**
 * Internal frame that shows a document's graph together with its menus and
 * mode toolbars.
 */
public class EditorFrame extends BaseEditorFrame {

    /**
     * Graph view of the document; the canvas draws it, and openMap, selectMap and activate update
     * it.
     */
    private GraphPanel graphPanel;

    /**
     * Source of the solution maps and rows, the cost-by-key data and the model read by openMap,
     * selectMap and applyParameters.
     */
    private TreeCostAnalyzer document;

    /**
     * Window title passed to the superclass constructor.
     */
    private static String editorTitle = "";

    private static String fileMenuLabel = "";

    private static String firstItemLabel = "";

    /**
     * Command strings are compared in actionPerformed and applyParameters; if two were equal, the
     * first matching branch in actionPerformed would take both items.
     */
    private static String firstItemCommand = "";

    private static String editMenuLabel = "";

    private static String secondItemLabel = "";

    private static String secondItemCommand = "";

    private static String thirdItemLabel = "";

    private static String thirdItemCommand = "";

    private static String toolsMenuLabel = "";

    private static String fourthItemLabel = "";

    private static String fourthItemCommand = "";

    private static String fifthItemLabel = "";

    private static String fifthItemCommand = "";

    /**
     * Icon names are resource name prefixes; addRadioButton appends the normal and selected
     * suffixes to each.
     */
    private static String firstRadioIcon = "";
    
    private static String firstRadioTooltip = "";
    
    private static String secondRadioIcon = "";
    
    private static String secondRadioTooltip = "";
    
    private static String thirdRadioIcon = "";
    
    private static String thirdRadioTooltip = "";
    
    /**
     * Printed to standard output each time activate runs.
     */
    private static String statusMessage = "";
    
    /**
     * Prefixes for the exceptions thrown by openMap and selectMap; the offending index is
     * appended.
     */
    private static String indexTooHighMessage = "";
    
    private static String indexNegativeMessage = "";
    
    /**
     * The eight column labels of the table built by applyParameters, in column order.
     */
    private static String  paramKey1 = "";
    
    private static String  paramKey2 = "";
    
    private static String  paramKey3 = "";
    
    private static String  paramKey4 = "";
    
    private static String  paramKey5 = "";
    
    private static String  paramKey6 = "";
    
    private static String  paramKey7 = "";
    
    private static String  paramKey8 = "";

    static {
    	// Java runs this block once at class initialization, after the field initializers above,
    	// so every label and command is decoded before the constructor passes editorTitle to
    	// super.
    	editorTitle = decodeString(editorTitle);
        fileMenuLabel = decodeString(fileMenuLabel);
        firstItemLabel = decodeString(firstItemLabel);
        firstItemCommand = decodeString(firstItemCommand);
        editMenuLabel = decodeString(editMenuLabel);
        secondItemLabel = decodeString(secondItemLabel);
        secondItemCommand = decodeString(secondItemCommand);
        thirdItemLabel = decodeString(thirdItemLabel);
        thirdItemCommand = decodeString(thirdItemCommand);
        toolsMenuLabel = decodeString(toolsMenuLabel);
        fourthItemLabel = decodeString(fourthItemLabel);
        fourthItemCommand = decodeString(fourthItemCommand);
        fifthItemLabel = decodeString(fifthItemLabel);
        fifthItemCommand = decodeString(fifthItemCommand);
        firstRadioIcon = decodeString(firstRadioIcon);
        firstRadioTooltip = decodeString(firstRadioTooltip);
        secondRadioIcon = decodeString(secondRadioIcon);
        secondRadioTooltip = decodeString(secondRadioTooltip);
        thirdRadioIcon = decodeString(thirdRadioIcon);
        thirdRadioTooltip = decodeString(thirdRadioTooltip);
        statusMessage = decodeString(statusMessage);
        indexTooHighMessage = decodeString(indexTooHighMessage);
        indexNegativeMessage = decodeString(indexNegativeMessage);
        paramKey1 = decodeString(paramKey1);
        paramKey2 = decodeString(paramKey2);
        paramKey3 = decodeString(paramKey3);
        paramKey4 = decodeString(paramKey4);
        paramKey5 = decodeString(paramKey5);
        paramKey6 = decodeString(paramKey6);
        paramKey7 = decodeString(paramKey7);
        paramKey8 = decodeString(paramKey8);
    }

    /**
     * Creates a new EditorFrame object.
     *
     * @param document the document whose graph is shown
     * @param desktop the desktop that holds this frame
     * @param parent the main window
     * @param handleSize the initial handle size of the canvas
     */
    public EditorFrame(TreeCostAnalyzer document, JDesktopPane desktop,
            JFrame parent, int handleSize) {
    	
    	super(desktop, parent, handleSize, editorTitle);

        // Resets the types held in Chromosome's shared static state each time an editor is built;
        // showWeightsDialog may set them again later.
        Chromosome.resetTypes();
        
        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(fileMenuLabel);
        menuBar.add(fileMenu);

        // Ctrl+F4 shortcut; its command leads actionPerformed to close().
        JMenuItem item = new JMenuItem(firstItemLabel);
        item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4,
                InputEvent.CTRL_MASK));
        item.setActionCommand(firstItemCommand);
        item.addActionListener(this);
        fileMenu.add(item);

        JMenu editMenu = new JMenu(editMenuLabel);
        // The Ctrl+A and Ctrl+1 items both reach applyParameters, which tells them apart by
        // command to choose stored or freshly built rows.
        JMenuItem editItem = new JMenuItem(secondItemLabel);
        editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
                InputEvent.CTRL_MASK));
        editItem.setActionCommand(secondItemCommand);

        editItem.addActionListener(this);
        editMenu.add(editItem);

        editItem = new JMenuItem(thirdItemLabel);
        editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_1,
                InputEvent.CTRL_MASK));
        editItem.setActionCommand(thirdItemCommand);
        editItem.addActionListener(this);
        editMenu.add(editItem);
        menuBar.add(editMenu);

        JMenu toolsMenu = new JMenu(toolsMenuLabel);
        // Ctrl+D opens the handle-size dialog and Ctrl+T the weights dialog, both through
        // actionPerformed.
        editItem = new JMenuItem(fourthItemLabel);
        editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                InputEvent.CTRL_MASK));
        editItem.setActionCommand(fourthItemCommand);
        editItem.addActionListener(this);
        toolsMenu.add(editItem);
        editItem = new JMenuItem(fifthItemLabel);
        editItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T,
                InputEvent.CTRL_MASK));
        editItem.setActionCommand(fifthItemCommand);
        editItem.addActionListener(this);
        toolsMenu.add(editItem);
        menuBar.add(toolsMenu);        
        setJMenuBar(menuBar);

        this.document = document;

        // The canvas takes the graph panel in its constructor, so the panel gets its back
        // reference to the canvas only afterwards, with setCanvas.
        graphPanel = new GraphPanel(document);
        canvas = new DrawingCanvas(graphPanel, this.handleSize);
        graphPanel.setCanvas(canvas);

        // The canvas is given the scroll pane that wraps it, so it holds a reference to its own
        // viewport container.
        JScrollPane panel = new JScrollPane(canvas);
        canvas.setScrollPane(panel);

        JToolBar toolbarA = createToolBar();
        JToolBar toolbarB = createToolBar();

        ButtonGroup modeButtons = new ButtonGroup();
        // Passing a null group keeps this view button outside modeButtons, so clicking it does not
        // deselect a mode button; it starts selected and uses ResetListener2.
        JRadioButton button = addRadioButton(null, toolbarB, firstRadioIcon,                firstRadioTooltip);
        button.setSelected(true);
        button.addActionListener(new ResetListener2(this));
        // These two buttons share modeButtons, so selecting one deselects the other; neither
        // starts selected.
        button = addRadioButton(modeButtons, toolbarA, secondRadioIcon,
        		secondRadioTooltip);
        button.addActionListener(new OnModeListener(this));
        button = addRadioButton(modeButtons, toolbarA, thirdRadioIcon,
        		thirdRadioTooltip);
        button.addActionListener(new OffModeListener(this));
        
        // The mode toolbar goes top-left, the view toolbar bottom-left, and the scroll pane spans
        // both rows; pack sizes the frame from the 400 by 400 preferred size before show makes it
        // visible.
        setCanvasContent(toolbarA, toolbarB, panel, new Dimension(400, 400));
        pack();
        show();
    }

    public void onOpen() {
    }

    /**
     * Brings this frame to the front, moves it to its default position and
     * refreshes the graph.
     */
    public void activate() {
    	System.out.println(statusMessage);
        desktop.setSelectedFrame(this);
        toFront();
        // The frame is moved to the fixed desktop position (250, 200) on every activation,
        // wherever the user had placed it.
        setLocation(250, 200);
        
        // The layout update runs before the repaint, so the canvas is redrawn after the panel has
        // been refreshed.
        this.graphPanel.updateLayout();
        this.canvas.repaint();        
    }

    /**
     * @return the document shown in this frame
     */
    public TreeCostAnalyzer getDocument() {
        return document;
    }

    /**
     * Opens a new frame with the summary of the solution at the given index
     * and highlights it in the graph.
     *
     * @param index index of the solution
     */
    public void openMap(int index) {
        HashMap[] mapArray = document.getSolutionMaps();

        // The upper bound is tested first: with three maps, index 3 throws with the too-high
        // message ending in 3, while index -1 passes this test and throws below with the negative
        // message.
        if (index >= mapArray.length) {
            throw new RuntimeException(indexTooHighMessage + index);
        }

        if (index < 0) {
            throw new RuntimeException(indexNegativeMessage + index);
        }

        // Each call opens a new GraphFrame on the desktop; frames from earlier calls stay open.
        GraphFrame frame = new GraphFrame(desktop, parentFrame, handleSize);
        desktop.add(frame);
        frame.toFront();

        // The same index selects the row of getSolutionRows, whose column 1 is cast to Link, so
        // rows and maps are read as parallel arrays; a value there that is not a Link throws
        // ClassCastException.
        frame.updateSummary(mapArray[index], document.getCostByKey(),
                (Link) document.getSolutionRows()[index][1], document.getModel());

        // The graph highlights are set after the summary, so the editor shows the same map the new
        // frame describes.
        graphPanel.setHighlights(mapArray[index]);
    }

    /**
     * Highlights the solution at the given index in the graph.
     *
     * @param mapIndex index of the solution
     */
    public void selectMap(int mapIndex) {
        HashMap[] mapArray = document.getSolutionMaps();

        // Same range checks as openMap, but only the highlights change and no frame is opened.
        if (mapIndex >= mapArray.length) {
            throw new RuntimeException(indexTooHighMessage + mapIndex);
        }

        if (mapIndex < 0) {
            throw new RuntimeException(indexNegativeMessage + mapIndex);
        }

        graphPanel.setHighlights(mapArray[mapIndex]);
    }

    /**
     * Overrides the base class's empty handler; a command matching none of the five checks is
     * ignored.
     */
    public void actionPerformed(ActionEvent event) {
        if (event.getActionCommand().equals(secondItemCommand)
                || event.getActionCommand().equals(thirdItemCommand)) {
            applyParameters(event);
        } else if (event.getActionCommand().equals(fourthItemCommand)) {
            showSizeDialog();
        } else if (event.getActionCommand().equals(firstItemCommand)) {
            close();
        } else if (event.getActionCommand().equals(fifthItemCommand)) {
            showWeightsDialog();
        }
    }

    /**
     * Opens a table frame with the document's solution rows.
     *
     * @param event the menu event that selects which rows are shown
     */
    public void applyParameters(ActionEvent event) {
        String[] columnLabels = {paramKey1,
        						 paramKey2,
				                 paramKey3,
				                 paramKey4,
				                 paramKey5,
				                 paramKey6,
				                 paramKey7,
				                 paramKey8};
        SortableTableModel model;

        if (event.getActionCommand().equals(secondItemCommand)) {
            model = new SortableTableModel(document.getSolutionRows(),
                    columnLabels);
        } else {
            // Any other command, here the third item's, gets rows built anew by buildSolutionRows
            // rather than the stored ones.
            model = new SortableTableModel(document.buildSolutionRows(),
                    columnLabels);
        }

        TableViewFrame viewFrame = new TableViewFrame(this, desktop, parentFrame,
                model);
        desktop.add(viewFrame);
        // Offset 20 pixels right and down from this frame: an editor at (250, 200) places the
        // table at (270, 220).
        viewFrame.setLocation(getLocation().x + 20, getLocation().y +
            20);
        viewFrame.toFront();
    }

    /**
     * Lets the user change the weights and types used by Chromosome.
     */
    public void showWeightsDialog() {
        ItemSelectionDialog dialog = new ItemSelectionDialog(parentFrame);
        Point point = getLocationOnScreen();
        dialog.setLocation(point.x, point.y);
        dialog.show();

        // Chromosome is updated only when the dialog reports completion; otherwise weights and
        // types stay as they were. The values array must hold at least five entries, mapped in
        // order to weights A through E.
        if (dialog.isComplete()) {
            float[] ponderationRates = dialog.getValues();
            Chromosome.setWeightA(ponderationRates[0]);
            Chromosome.setWeightB(ponderationRates[1]);
            Chromosome.setWeightC(ponderationRates[2]);
            Chromosome.setWeightD(ponderationRates[3]);
            Chromosome.setWeightE(ponderationRates[4]);
            Chromosome.setTypes(dialog.getSelectedCodes());
        }
    }

    /**
     * Decodes an obfuscated string by XOR-ing each character.
     *
     * @param text the encoded string
     * @return the decoded string
     */
    private static String decodeString(String text){
	    // XORs each character with a fixed constant; the char cast keeps the low 16 bits, so the
	    // output has the same length as the input, and applying the same XOR again gives back the
	    // input.
	    final int length = text.length();
	    char[] final_str_array = new char[length];
	    for (int i = 0; i < length; i++) {
	        final_str_array[i] = (char) (text.charAt(i) ^ 0xffff403e);
	    }
	    return new String(final_str_array);
    }
}
