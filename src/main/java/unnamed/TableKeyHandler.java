package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

class TableKeyHandler extends KeyAdapter {

    private final SortableTableModel rowSource;
    private final TableViewFrame frame;

    /**
     * This is the constructor for the handler
     * @param f  The frame showing the table
     * @param c  The model containing the data
     */
    TableKeyHandler(TableViewFrame f, SortableTableModel c) {
        this.frame = f;
        this.rowSource = c;
    }

    /**
     * Forwards the selected row to the frame on Up, Down and Enter.
     * @param e  The key event
     */
    public void keyPressed(KeyEvent e) {
    	if(TableViewFrame.getTable(frame).getSelectedRow() < 0) {
    		return;
    	}
        switch (e.getKeyCode()) {
	        case KeyEvent.VK_UP:
	        case KeyEvent.VK_DOWN:
	            // the table moves its selection after this listener: forward the row it moves to
	            SwingUtilities.invokeLater(new Runnable() {
	                public void run() {
	                    frame.forwardRowSelect(rowSource.viewToModel(TableViewFrame.getTable(frame).getSelectedRow()));
	                }
	            });
	            break;
	        case KeyEvent.VK_ENTER:
	            frame.forwardRowEdit(this.rowSource.viewToModel(TableViewFrame.getTable(frame).getSelectedRow()));
	            e.consume(); //Keeps the event from being processed further
	            break;
        }
    }
    
}
