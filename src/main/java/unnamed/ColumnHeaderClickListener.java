/*
 * Sorts a table by a column when its header gets a single click. The click's x position picks the
 * view column, which is mapped to a model index and passed to headerHandler.sortByColumn.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

class ColumnHeaderClickListener extends MouseAdapter {

  private final JTable table;
  private final SortableTableModel owner;
  private final SortableTableModel headerHandler;

  ColumnHeaderClickListener(SortableTableModel owner, JTable table, SortableTableModel headerHandler) {
    this.owner = owner;
    this.table = table;
    this.headerHandler = headerHandler;
  }

  public void mouseClicked(MouseEvent event) {
    TableColumnModel colModel = table.getColumnModel();

    // getColumnIndexAtX gives -1 when the click is past the last column, and
    // convertColumnIndexToModel passes negatives through unchanged, which is why the check below
    // tests for -1. Mapping to the model index keeps sorting correct after the user drags columns
    // into a new order.
    int viewColumn = colModel.getColumnIndexAtX(event.getX());
    int column = table.convertColumnIndexToModel(viewColumn);

    if (event.getClickCount() == 1 && column != -1) {
      headerHandler.sortByColumn(column);
    }
  }

}
