/*
 * Abstract base for canvas tools: it implements the mouse, mouse-motion and component listener
 * interfaces with empty methods, so a subclass overrides only the events it handles.
 * DrawingCanvas.setTool registers a tool for mouse events and passes it the handle size; the
 * canvas then supplies its drawable area through setBounds and calls updateLayout, and setMode
 * calls onModeChanged. setCanvas links the tool to its canvas and hands over the tool's selection
 * array, which both then share.
 */
package unnamed;

import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.util.HashMap;

//抽象类，所有画布工具的基类。
public abstract class Tool implements MouseListener, MouseMotionListener, ComponentListener {

    protected Rectangle bounds;
    protected HashMap cache;
    protected int handleSize;
    /**
     * Passed by reference to the canvas in setCanvas, so it should be created before that call for
     * the canvas to see it.
     */
    protected TaggedPoint[] selection;
    protected DrawingCanvas canvas;

    private static String exceptionMessage = "";
    static {
        exceptionMessage = decodeString(exceptionMessage);
    }

    /**
     * Called by the canvas after each bounds update; empty by default.
     */
    public void updateLayout() {
    }

    public void setBounds(Rectangle rectangle) {
        bounds=rectangle;
    }

    public void setCanvas(DrawingCanvas canvas) {
        // A null canvas is rejected with a RuntimeException before any field changes.
        if (canvas==null) throw new RuntimeException(exceptionMessage);
        this.canvas=canvas;
        this.canvas.setSelection(selection);
    }

    public int getHandleSize() {
        return handleSize;
    }

    public void setHandleSize(int size) {
        handleSize=size;
    }

    /**
     * Called by DrawingCanvas.setMode; empty by default.
     */
    public void onModeChanged() {
    }

    public void componentHidden(ComponentEvent componentevent) {
    }

    public void componentMoved(ComponentEvent componentevent) {
    }

    public void componentResized(ComponentEvent componentevent) {
    }

    public void componentShown(ComponentEvent componentevent) {
    }

    public void mouseClicked(MouseEvent mouseevent) {
    }

    public void mouseDragged(MouseEvent mouseevent) {
    }

    public void mouseEntered(MouseEvent mouseevent) {
    }

    public void mouseExited(MouseEvent mouseevent) {
    }

    public void mouseMoved(MouseEvent mouseevent) {
    }

    public void mousePressed(MouseEvent mouseevent) {
    }

    public void mouseReleased(MouseEvent mouseevent) {
    }

    private static String decodeString(String input) {
        char[] inputChars = input.toCharArray();
        char[] outputChars = new char[inputChars.length];
        for (int i = 0; i < inputChars.length; i++) {
            // XORs each character with a fixed mask, so the output always has the input's length.
            outputChars[i] = (char) (inputChars[i] ^ (short) 0x17f94);
        }
        return new String(outputChars);
    }
}
