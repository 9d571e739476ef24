/*
 * Runs the GUI tests on the Swing event thread. Before each test a fresh MainFrame is built, and
 * its window, desktop, document frame, TreeEditor and mode buttons are found by searching the
 * component tree. Edits are made by dispatching synthetic mouse events at the points the editor
 * caches for each node, and results are read back from the model and from the pixels the canvases
 * paint. onEdt carries failures back to the test thread; modal dialogs are handled by posting the
 * action with invokeLater and polling for the dialog from the test thread.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the document window the way MainFrame opens it: edits the trees
 * with the toolbar modes, solves them and looks at the solutions.
 */
public class DocumentFrameTest {

    private JFrame main;
    private JDesktopPane desktop;
    private DocumentFrame document;
    private TreeEditor editor;
    private List<JRadioButton> buttons;

    @Before
    public void openMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            new MainFrame(10);
            for (Frame frame : Frame.getFrames()) {
                // The isShowing check skips windows from earlier tests, which getFrames still
                // lists after they are disposed.
                if (frame.isShowing() && frame instanceof JFrame
                        && ((JFrame) frame).getContentPane() instanceof JDesktopPane) {
                    main = (JFrame) frame;
                }
            }
            desktop = (JDesktopPane) main.getContentPane();
            // This relies on MainFrame having put a DocumentFrame on its desktop. The TreeEditor
            // is not exposed, so it is taken from the canvas's mouse listeners.
            document = (DocumentFrame) frameOf(DocumentFrame.class);
            for (Object listener : document.canvas.getMouseListeners()) {
                if (listener instanceof TreeEditor) editor = (TreeEditor) listener;
            }
            buttons = new ArrayList<>();
            // The depth-first order must match the order in which the constructor added the
            // buttons: the tests use index 0 for split, 1 for swap, 2 for delete and 4 for link.
            collect(document.getContentPane(), JRadioButton.class, buttons);
        });
    }

    @After
    public void closeMainWindow() throws Exception {
        SwingUtilities.invokeAndWait(() -> main.dispose());
    }

    @Test
    public void editsTheTreesWithTheToolbarModesAndSolvesThem() throws Exception {
        onEdt(() -> {
            BipartiteGraph model = editor.getModel();
            Graph left = model.getLeft();
            Graph right = model.getRight();
            TreeNode rightRoot = right.getRoot();

            mode(0); // split
            click(left.getRoot());
            click(rightRoot);
            TreeNode first = rightRoot.getLeft();
            TreeNode second = rightRoot.getRight();
            click(first);
            // One split on the left gives 2 leaves; two splits on the right, the root and then
            // first, give 3.
            assertEquals(2, left.countLeaves());
            assertEquals(3, right.countLeaves());
            // Taken before the delete so that its name can be checked after its subtree is gone.
            TreeNode dropped = first.getLeft();

            mode(1); // swap
            click(rightRoot);
            assertSame(second, rightRoot.getLeft());
            assertSame(first, rightRoot.getRight());

            mode(2); // delete the subtree below a node
            click(first);
            assertTrue(first.isLeaf());
            assertFalse(right.containsName(dropped.getName()));

            mode(4); // link right leaves to left leaves, never to an inner node
            link(second, left.getRoot());
            // A link to the left root, an inner node, is refused and leaves second unlinked.
            assertNull(model.getEdge(second));
            link(second, left.getRoot().getLeft());
            link(first, left.getRoot().getRight());
            assertSame(left.getRoot().getLeft(), model.getEdge(second).getTarget());
            assertSame(left.getRoot().getRight(), model.getEdge(first).getTarget());

            // After the delete the right leaves are first and second, both linked, so the analyzer
            // accepts the model and a solver frame appears.
            solveItem().doClick();
            assertNotNull(frameOf(EditorFrame.class));
        });
    }

    @Test
    public void solvingAnUnlinkedRightLeafShowsTheErrorAndOpensNoSolver() throws Exception {
        onEdt(() -> {
            mode(0);
            click(editor.getModel().getRight().getRoot());
        });
        // The error dialog is modal and would block invokeAndWait, so the click is posted with
        // invokeLater and the dialog is found by polling.
        SwingUtilities.invokeLater(() -> solveItem().doClick());
        JDialog shown = shownDialog();
        // Hiding the dialog lets the posted click finish before the check that no solver frame was
        // added.
        SwingUtilities.invokeAndWait(() -> shown.setVisible(false));
        onEdt(() -> assertNull(frameOf(EditorFrame.class)));
    }

    @Test
    public void closingTheTreeChooserChoosesNoTree() throws Exception {
        // A one-element array lets the lambda hand back the chosen index.
        int[] chosen = {0};
        SwingUtilities.invokeLater(() -> {
            ListChooserDialog chooser = new ListChooserDialog(main, new String[] {"left", "right"});
            chooser.show();
            chosen[0] = chooser.getSelectedIndex();
        });
        JDialog shown = shownDialog();
        SwingUtilities.invokeAndWait(() -> shown.dispatchEvent(new WindowEvent(shown, WindowEvent.WINDOW_CLOSING)));
        // This waits until the queue reaches an empty task posted after the close; by then the
        // chooser's task is expected to have stored its index.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(-1, chosen[0]);
    }

    @Test
    public void aHandleSizeOutsideTheSliderOpensAtTheDefault() throws Exception {
        // A handle size of 25 lies outside the slider's range, so the dialog starts at the default
        // of 15.
        onEdt(() -> assertEquals(15, new SizeDialog(main, 25).getSelectedSize()));
    }

    @Test
    public void zoomingBeforeAnythingIsSelectedResizesTheCanvas() throws Exception {
        onEdt(() -> {
            DrawingCanvas canvas = new DrawingCanvas(new TreeEditor(main), 10);
            canvas.setSize(100, 100);
            // No node is selected, yet zooming in widens the preferred size from 100 to 110
            // pixels.
            canvas.zoom(true);
            assertEquals(110, canvas.getPreferredSize().width);
        });
    }

    @Test
    public void theSolutionsTableHighlightsAndDrawsTheChosenSolution() throws Exception {
        onEdt(() -> {
            BipartiteGraph model = editor.getModel();
            mode(0);
            click(model.getLeft().getRoot());
            click(model.getRight().getRoot());
            mode(4);
            // Each right leaf is linked to the left leaf on its own side.
            link(model.getRight().getRoot().getLeft(), model.getLeft().getRoot().getLeft());
            link(model.getRight().getRoot().getRight(), model.getLeft().getRoot().getRight());
            solveItem().doClick();
            EditorFrame solver = (EditorFrame) frameOf(EditorFrame.class);
            // Item 0 of the solver window's menu 1 opens the table of solutions.
            solver.getJMenuBar().getMenu(1).getItem(0).doClick();
            TableViewFrame table = (TableViewFrame) frameOf(TableViewFrame.class);
            JTable rows = TableViewFrame.getTable(table);
            assertTrue(rows.getRowCount() > 0);

            // There is no red before a row is chosen; a single click on row 0 then paints the
            // chosen solution in red on the solver's canvas.
            assertEquals(0, count(solver.canvas, Color.red));
            Point cell = rows.getCellRect(0, 0, true).getLocation();
            rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
            assertTrue(count(solver.canvas, Color.red) > 0);

            // The same point clicked with a click count of 2 opens a GraphFrame that draws in
            // blue.
            rows.dispatchEvent(new MouseEvent(rows, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 2, false));
            GraphFrame drawing = (GraphFrame) frameOf(GraphFrame.class);
            assertNotNull(drawing);
            assertTrue(count(drawing.canvas, Color.blue) > 0);
        });
    }

    @Test
    public void theArrowKeysMarkTheRowTheyMoveTo() throws Exception {
        List<Integer> marked = new ArrayList<>();
        onEdt(() -> {
            TreeCostAnalyzerTest pair = new TreeCostAnalyzerTest();
            pair.buildPair();
            // Depth 2 on q, a and b gives the fixture two solutions, so there is a row below row 0
            // to move to.
            for (TreeNode node : new TreeNode[] {pair.q, pair.a, pair.b}) node.setDepth(2);
            // The subclass records each index passed to selectMap instead of drawing it.
            EditorFrame solver = new EditorFrame(new TreeCostAnalyzer(pair.model), desktop, main, 10) {
                public void selectMap(int index) {
                    marked.add(index);
                }
            };
            desktop.add(solver);
            solver.getJMenuBar().getMenu(1).getItem(0).doClick();
            JTable rows = TableViewFrame.getTable((TableViewFrame) frameOf(TableViewFrame.class));
            rows.setRowSelectionInterval(0, 0);
            rows.dispatchEvent(new KeyEvent(rows, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED));
        });
        // Flushes the events still queued from the key press before the recorded indexes are
        // checked.
        SwingUtilities.invokeAndWait(() -> { });
        // Pressing Down from row 0 must mark row 1 exactly once.
        assertEquals(Arrays.asList(1), marked);
    }

    @Test
    public void aColumnWhoseFirstValueIsMissingStillSorts() {
        SortableTableModel table = new SortableTableModel(new Object[][] {{null}, {"b"}}, new String[] {""});
        // A null first value in the column does not stop the sort; after the second sort, "b" is
        // on top.
        table.sortByColumn(0);
        table.sortByColumn(0);
        assertEquals("b", table.getValueAt(0, 0));
    }

    /**
     * Polls every 100 ms for up to 100 rounds, about ten seconds, taking a showing JDialog; the
     * assertion fails the test if none appears.
     */
    private JDialog shownDialog() throws InterruptedException {
        JDialog shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) shown = (JDialog) window;
            }
        }
        assertNotNull(shown);
        return shown;
    }

    private interface Step {
        void run() throws Exception;
    }

    /**
     * Exceptions and Errors, including failed assertions, are caught on the event thread and
     * rethrown here, so the test fails with the original throwable rather than one wrapped by
     * invokeAndWait.
     */
    private static void onEdt(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        Error[] error = new Error[1];
        SwingUtilities.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            } catch (Error e) {
                error[0] = e;
            }
        });
        if (failure[0] != null) throw failure[0];
        if (error[0] != null) throw error[0];
    }

    /**
     * Returns the first desktop frame of the given type, or null when there is none.
     */
    private JInternalFrame frameOf(Class<?> type) {
        for (JInternalFrame frame : desktop.getAllFrames()) {
            if (type.isInstance(frame)) return frame;
        }
        return null;
    }

    private static <T> void collect(Container parent, Class<T> type, List<T> found) {
        for (Component child : parent.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) collect((Container) child, type, found);
        }
    }

    /**
     * The document's menu 1 is Tools, and its item 0 is the solve item, in the order the
     * constructor adds them.
     */
    private javax.swing.JMenuItem solveItem() {
        return document.getJMenuBar().getMenu(1).getItem(0);
    }

    private void mode(int index) {
        buttons.get(index).doClick();
    }

    private void move(TreeNode node) {
        // editor.cache maps a node to the Point where it is drawn. The move event comes first so
        // that the editor has seen the pointer over the node before the click.
        Point p = (Point) editor.cache.get(node);
        document.canvas.dispatchEvent(new MouseEvent(document.canvas, MouseEvent.MOUSE_MOVED, 0, 0, p.x, p.y, 0, false));
    }

    private void click(TreeNode node) {
        move(node);
        Point p = (Point) editor.cache.get(node);
        document.canvas.dispatchEvent(new MouseEvent(document.canvas, MouseEvent.MOUSE_CLICKED, 0, 0, p.x, p.y, 1, false));
    }

    /**
     * A link is made by clicking the right leaf and then the left leaf.
     */
    private void link(TreeNode rightLeaf, TreeNode leftLeaf) {
        click(rightLeaf);
        click(leftLeaf);
    }

    /**
     * Paints the component into an off-screen image and counts the matching pixels. When counting
     * red, a pixel of (200, 40, 40) counts, because each of its channels is within 80 of pure red.
     */
    private static int count(JComponent canvas, Color color) {
        BufferedImage image = new BufferedImage(canvas.getWidth(), canvas.getHeight(), BufferedImage.TYPE_INT_RGB);
        canvas.paint(image.getGraphics());
        int found = 0;
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                Color pixel = new Color(image.getRGB(x, y));
                // lines are drawn smoothed: count the pixels that lean clearly to the colour
                if (Math.abs(pixel.getRed() - color.getRed()) < 80 && Math.abs(pixel.getGreen() - color.getGreen()) < 80
                        && Math.abs(pixel.getBlue() - color.getBlue()) < 80) found++;
            }
        }
        return found;
    }
}
