package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse adapter that forwards clicked table rows to the frame
 */

class RowClickListener extends MouseAdapter {

    // Table model
    private final SortableTableModel rowLookup;

    // Parent frame
    private final TableViewFrame controller;

    /**
     * Constructs the listener.
     *
     * @param tableFrame Parent frame
     * @param tableModel The table's model
     */
    RowClickListener(TableViewFrame tableFrame, SortableTableModel tableModel) {
        controller = tableFrame;
        rowLookup = tableModel;
    }

    @Override
    public void mouseClicked(MouseEvent event) {
        switch (event.getClickCount()) {
            case 1: // single click
                controller.forwardRowSelect(rowLookup.viewToModel(TableViewFrame
                        .getTable(controller).rowAtPoint(event.getPoint())));
                break;
            case 2: // double click
                controller.forwardRowEdit(rowLookup.viewToModel(TableViewFrame
                        .getTable(controller).rowAtPoint(event.getPoint())));
                break;
            default:
                break;
        }
    }
}
