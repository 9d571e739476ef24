/*
 * Builds a document editor window with a File menu, a Tools menu, a toolbar of mode buttons, a
 * separate reset button, and a scrollable DrawingCanvas that a TreeEditor draws and edits. Every
 * menu item reports to actionPerformed, which tells the items apart by comparing the event source
 * with the stored item fields, then reads or writes files picked through a JFileChooser. Each
 * model that is loaded or imported goes through showModel, which hands it to the editor, lays it
 * out and repaints. The constructor leaves the editor without a document, so initFrame must be
 * called next to give it its first one.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Internal frame that edits a document's two trees and the links between
 * them, reads and writes them, and hands them to the solver.
 */
public class DocumentFrame extends BaseEditorFrame {

    /**
     * Holds the current BipartiteGraph; the frame reads the model back only through
     * editor.getModel, and the constructor wires the editor and the canvas to each other.
     */
    private TreeEditor editor;

    /**
     * Kept so that actionPerformed can tell which item fired by reference equality; addItem
     * creates all ten, so each one has this frame as its listener.
     */
    private JMenuItem openItem, saveItem, importLeftItem, importRightItem,
            exportLeftItem, exportRightItem, importLinksItem, closeItem,
            solveItem, sizeItem;

    /**
     * Static texts shared by every DocumentFrame. The constructor reads the title, menu, icon and
     * tooltip texts once, so a later change does not reach a frame that is already built; the
     * filter, side and error texts are read each time an action runs.
     */
    private static String documentTitle = "";
    private static String fileMenuLabel = "";
    private static String openLabel = "";
    private static String saveLabel = "";
    private static String importLeftLabel = "";
    private static String importRightLabel = "";
    private static String exportLeftLabel = "";
    private static String exportRightLabel = "";
    private static String importLinksLabel = "";
    private static String closeLabel = "";
    private static String toolsMenuLabel = "";
    private static String solveLabel = "";
    private static String sizeLabel = "";
    private static String splitIcon = "";
    private static String splitTooltip = "";
    private static String swapIcon = "";
    private static String swapTooltip = "";
    private static String deleteIcon = "";
    private static String deleteTooltip = "";
    private static String renameIcon = "";
    private static String renameTooltip = "";
    private static String linkIcon = "";
    private static String linkTooltip = "";
    private static String depthIcon = "";
    private static String depthTooltip = "";
    private static String zoomInIcon = "";
    private static String zoomInTooltip = "";
    private static String zoomOutIcon = "";
    private static String zoomOutTooltip = "";
    private static String resetIcon = "";
    private static String resetTooltip = "";
    private static String configExtension = "";
    private static String configDescription = "";
    private static String textExtension = "";
    private static String textDescription = "";
    private static String leftSide = "";
    private static String rightSide = "";
    private static String errorTitle = "";

    /**
     * Creates a new DocumentFrame object; initFrame() gives it a document.
     *
     * @param desktop the desktop that holds this frame
     * @param parent the main window
     * @param handleSize the initial handle size of the canvas
     */
    public DocumentFrame(JDesktopPane desktop, JFrame parent, int handleSize) {
        super(desktop, parent, handleSize, documentTitle);

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu(fileMenuLabel);
        openItem = addItem(fileMenu, openLabel);
        saveItem = addItem(fileMenu, saveLabel);
        importLeftItem = addItem(fileMenu, importLeftLabel);
        importRightItem = addItem(fileMenu, importRightLabel);
        exportLeftItem = addItem(fileMenu, exportLeftLabel);
        exportRightItem = addItem(fileMenu, exportRightLabel);
        importLinksItem = addItem(fileMenu, importLinksLabel);
        closeItem = addItem(fileMenu, closeLabel);
        menuBar.add(fileMenu);
        JMenu toolsMenu = new JMenu(toolsMenuLabel);
        solveItem = addItem(toolsMenu, solveLabel);
        sizeItem = addItem(toolsMenu, sizeLabel);
        menuBar.add(toolsMenu);
        setJMenuBar(menuBar);

        // The canvas needs the editor when it is built, and the editor gets the canvas afterwards
        // through setCanvas, so these three calls must stay in this order.
        editor = new TreeEditor(parent);
        canvas = new DrawingCanvas(editor, this.handleSize);
        editor.setCanvas(canvas);

        JScrollPane panel = new JScrollPane(canvas);
        canvas.setScrollPane(panel);

        JToolBar toolbarA = createToolBar();
        JToolBar toolbarB = createToolBar();

        // The eight mode buttons share one ButtonGroup, so selecting one deselects the others. The
        // reset button goes to the second toolbar with a null group and starts selected.
        ButtonGroup modeButtons = new ButtonGroup();
        addRadioButton(modeButtons, toolbarA, splitIcon, splitTooltip).addActionListener(new ModeOneListener(this));
        addRadioButton(modeButtons, toolbarA, swapIcon, swapTooltip).addActionListener(new ModeTwoListener(this));
        addRadioButton(modeButtons, toolbarA, deleteIcon, deleteTooltip).addActionListener(new ModeThreeListener(this));
        addRadioButton(modeButtons, toolbarA, renameIcon, renameTooltip).addActionListener(new ModeFourListener(this));
        addRadioButton(modeButtons, toolbarA, linkIcon, linkTooltip).addActionListener(new ModeFiveListener(this));
        addRadioButton(modeButtons, toolbarA, depthIcon, depthTooltip).addActionListener(new ModeEightListener(this));
        addRadioButton(modeButtons, toolbarA, zoomInIcon, zoomInTooltip).addActionListener(new Mode6ActionListener(this));
        addRadioButton(modeButtons, toolbarA, zoomOutIcon, zoomOutTooltip).addActionListener(new Mode7ActionListener(this));
        AbstractButton reset = addRadioButton(null, toolbarB, resetIcon, resetTooltip);
        reset.setSelected(true);
        reset.addActionListener(new ResetCanvasListener(this));

        setCanvasContent(toolbarA, toolbarB, panel, new Dimension(600, 450));
        pack();
    }

    /**
     * Registering this frame as the listener is what routes every menu choice to actionPerformed.
     */
    private JMenuItem addItem(JMenu menu, String label) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(this);
        menu.add(item);
        return item;
    }

    /**
     * Starts a new document: a one-node left tree and a one-node right tree.
     */
    public void initFrame() {
        // lay the canvas out first: the editor takes its bounds from it
        validate();
        // Each side starts as a Graph holding only a root node, and no links are added here.
        showModel(new BipartiteGraph(new Graph(new TreeNode("")), new Graph(new TreeNode(""))));
    }

    /**
     * A null model is ignored and the current document stays. ConfigFile.loadConfig returns null
     * for a file that is not a document, so a failed Open leaves the window as it was.
     * updateLayout runs before repaint so that the repaint draws the new layout.
     */
    private void showModel(BipartiteGraph model) {
        if (model == null) {
            return;
        }
        editor.setModel(model);
        editor.updateLayout();
        canvas.repaint();
    }

    /**
     * Only IOException is caught here and shown in an error dialog. A RuntimeException from any
     * branch passes on to Swing, except from solve, which catches its own.
     */
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        try {
            if (source == openItem) {
                open();
            } else if (source == saveItem) {
                File file = chooseFile(false);
                // A cancelled save dialog gives null, and nothing is written.
                if (file != null) editor.saveTo(file);
            } else if (source == importLeftItem || source == importRightItem) {
                importTree(source == importLeftItem);
            } else if (source == exportLeftItem || source == exportRightItem) {
                File file = chooseFile(false);
                // Export writes only one side's tree, as the section named by leftSide or
                // rightSide, into the chosen file.
                if (file != null) new ConfigFile(file, editor.getModel()).saveSection(source == exportLeftItem ? leftSide : rightSide);
            } else if (source == importLinksItem) {
                File file = chooseFile(true);
                // Links are read into the current model. loadFrom hands back the same model when
                // the file holds no document, and showModel redraws whatever comes back.
                if (file != null) showModel(new ConfigFile(file).loadFrom(editor.getModel(), file));
            } else if (source == closeItem) {
                close();
            } else if (source == solveItem) {
                solve();
            } else if (source == sizeItem) {
                showSizeDialog();
            }
        } catch (IOException e) {
            JOptionPane.showMessageDialog(parentFrame, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Save, export and both imports use this with the document filter set; the flag picks an open
     * or a save dialog. A cancelled or closed dialog returns null, which every caller checks.
     */
    private File chooseFile(boolean open) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new ExtensionFileFilter(this, configExtension, configDescription));
        int answer = open ? chooser.showOpenDialog(parentFrame) : chooser.showSaveDialog(parentFrame);
        return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
    }

    // The chosen filter picks the reader.
    private void open() throws IOException {
        JFileChooser chooser = new JFileChooser();
        ExtensionFileFilter configFilter = new ExtensionFileFilter(this, configExtension, configDescription);
        chooser.addChoosableFileFilter(configFilter);
        chooser.addChoosableFileFilter(new ExtensionFileFilter(this, textExtension, textDescription));
        chooser.setFileFilter(configFilter);
        if (chooser.showOpenDialog(parentFrame) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        File file = chooser.getSelectedFile();
        // The filter is compared by reference, so the text filter and the chooser's own all-files
        // filter both take the NetworkReader branch. Try-with-resources closes the file even when
        // readNetwork throws.
        if (chooser.getFileFilter() == configFilter) {
            showModel(new ConfigFile(file).loadConfig());
        } else {
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                showModel(new NetworkReader(reader).readNetwork());
            }
        }
    }

    // Replaces one side of the document with a tree chosen from a file.
    private void importTree(boolean left) {
        File file = chooseFile(true);
        if (file == null) {
            return;
        }
        ConfigFile config = new ConfigFile(file);
        String[] names = config.readList();
        ListChooserDialog dialog = new ListChooserDialog(parentFrame, names);
        dialog.setLocationRelativeTo(this);
        dialog.show();
        // The index is read after show() returns. A negative index, such as the -1 given when the
        // dialog's window is closed, means no tree was chosen.
        if (dialog.getSelectedIndex() < 0) {
            return;
        }
        Graph tree = config.loadSection(names[dialog.getSelectedIndex()]);
        // A section that loads as null changes nothing. Otherwise the chosen tree replaces one
        // side, and the other side's Graph is reused as it is.
        if (tree != null) {
            BipartiteGraph model = editor.getModel();
            showModel(left ? new BipartiteGraph(tree, model.getRight()) : new BipartiteGraph(model.getLeft(), tree));
        }
    }

    // Opens a solver window on the document, or says why the solver refuses it.
    private void solve() {
        // Declared outside the try so that, if the frame was built but adding or activating it
        // fails, the catch can close it. TreeCostAnalyzer throws a RuntimeException for a model it
        // refuses, such as one with an unlinked right leaf, and then no solver frame is made.
        EditorFrame solver = null;
        try {
            solver = new EditorFrame(new TreeCostAnalyzer(editor.getModel()), desktop, parentFrame, handleSize);
            desktop.add(solver);
            solver.activate();
        } catch (RuntimeException e) {
            if (solver != null) {
                solver.close();
            }
            JOptionPane.showMessageDialog(parentFrame, e.getMessage(), errorTitle, JOptionPane.ERROR_MESSAGE);
        }
    }
}
