/*
 * Shows a fixed two-dimensional array of rows through an index permutation, so sorting reorders
 * only viewToModelRows and never moves the rows themselves. sortByColumn picks the column and the
 * direction, then runs a stable merge sort over row indices. The sort orders rows by
 * compareWithDirection, which calls compareRows, which picks its comparison from the class of the
 * first row's cell in that column. Every cell reports itself as not editable. addSortListener
 * wires a JTable header so that mouse clicks can drive the sorting.
 */
package unnamed;

import java.util.Date;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

// About: SortableTableModel is a read-only table model whose rows
// can be sorted by clicking on a column header.


public class SortableTableModel extends AbstractTableModel {

  private String[] columnNames;
  private Object[][] rows;
  private int columnCount, rowCount;
  private int sortColumn;
  private boolean ascending;
  /**
   * viewToModelRows[v] holds the model row shown at view row v; it starts as the identity.
   */
  private int[] viewToModelRows;

  /**
   * Each class is loaded by classForName on the first comparison that needs it and is reused after
   * that.
   */
  static Class numberClassCache;
  static Class dateClassCache;
  static Class stringClassCache;
  static Class booleanClassCache;

  private static String defaultColumnName = decode("");
  private static String numberClassName = decode("");
  private static String dateClassName = decode("");
  private static String stringClassName = decode("");
  private static String booleanClassName = decode("");

  public SortableTableModel(Object[][] rows, String[] columnNames) {

    this.rows = rows;
    this.columnNames = columnNames;
    columnCount = this.columnNames.length;
    rowCount = rows.length;
    // A value of -1 means no column is sorted yet, so the first sortByColumn call always starts
    // ascending.
    sortColumn = -1;
    viewToModelRows = new int[rowCount];
    for(int i = 0; i < rowCount; i++) {
      viewToModelRows[i] = i;
    }
  }

  public boolean isCellEditable(int rowIndex, int columnIndex) {

    return false;
  }
  
  public int getRowCount() { return rowCount; }

  public int getColumnCount() { return columnCount; }

  public String getColumnName(int columnIndex) {

    if(columnIndex < 0 || columnIndex >= columnCount) {
      return defaultColumnName;
    } else {
      return columnNames[columnIndex];
    }
  }

  public Object getValueAt(int rowIndex, int columnIndex) {

    return rows[viewToModelRows[rowIndex]][columnIndex];
  }

  public void setValueAt(Object value, int rowIndex, int columnIndex) {

    rows[viewToModelRows[rowIndex]][columnIndex] = value;
  }

  /**
   * Example: rows 0, 1 and 2 hold 5, 9 and 7, sorted descending, give the view order 9, 7, 5, so
   * viewToModel(0) returns 1.
   */
  public int viewToModel(int rowIndex) { return viewToModelRows[rowIndex]; }

  public Class getColumnClass(int columnIndex) {

    // The class comes only from row 0; a null cell there reports Object, so compareRows falls back
    // to comparing toString.
    return rows[0][columnIndex] == null ? Object.class : rows[0][columnIndex].getClass();
  }
  
  private int compareRows(int row1, int row2) {

    Class clazz = getColumnClass(sortColumn);
    Object v1 = rows[row1][sortColumn];
    Object v2 = rows[row2][sortColumn];

    // Nulls sort before any value, and two nulls tie; every branch returns only -1, 0 or 1.
    if(v1 == null && v2 == null) {
      return 0;
    } else if(v1 == null) {
      return -1;
    } else if(v2 == null) {
      return 1;
    } else if(clazz.getSuperclass() ==
      (numberClassCache==null?numberClassCache=classForName(numberClassName):numberClassCache)) {
      double dv1 = ((Number)v1).doubleValue();
      double dv2 = ((Number)v2).doubleValue();

      if(dv1 < dv2) {
        return -1;
      } else if(dv1 > dv2) {
        return 1;
      } else {
        return 0;
      }
    } else if(clazz == (dateClassCache==null?dateClassCache=classForName(dateClassName):dateClassCache)) {
      long dv1 = ((Date)v1).getTime();
      long dv2 = ((Date)v2).getTime();

      if(dv1 < dv2) {
        return -1;
      } else if(dv1 > dv2) {
        return 1;
      } else {
        return 0;
      }
    } else if(clazz == (stringClassCache==null?stringClassCache=classForName(stringClassName):stringClassCache)) {
      int result = ((String)v1).compareTo((String)v2);

      if(result < 0) {
        return -1;
      } else if(result > 0) {
        return 1;
      } else {
        return 0;
      }
    } else if(clazz == (booleanClassCache==null?booleanClassCache=classForName(booleanClassName):booleanClassCache)) {
      // false sorts before true.
      boolean b1 = (Boolean) v1;
      boolean b2 = ((Boolean)v2).booleanValue();

      if(b1 == b2) {
        return 0;
      } else if(b1) {
        return 1;
      } else {
        return -1;
      }
    } else {
      int result = v1.toString().compareTo(v2.toString());

      if(result < 0) {
        return -1;
      } else if(result > 0) {
        return 1;
      } else {
        return 0;
      }
    }
  }

  // Equal values keep their row order, so the sort is stable.

  private int compareWithDirection(int row1, int row2) {
    int result = compareRows(row1, row2);

    // The direction only flips a real difference; ties are broken by model index in both
    // directions, so equal rows keep their original relative order.
    if(result != 0) {
      return (ascending?result:-result);
    } else if(row1 < row2) {
      return -1;
    } else if(row2 < row1) {
      return 1;
    } else {
      return 0;
    }
  }

  public void tableChanged(TableModelEvent e) {
    
  }

  private void sortRows() {

    // Both arrays must start with the same content, because the recursion swaps their roles and
    // ranges of length below 2 copy nothing.
    int[] temp = (int[]) viewToModelRows.clone();
    mergeSort(temp, viewToModelRows, 0, viewToModelRows.length);
  }

  // Sorts src[low..high) into dest, swapping the roles of the
  // two arrays on each level of recursion.

  private void mergeSort(int[] src, int[] dest, int low, int high) {

    int length = high - low;

    if(length < 2) { return; }
    int middle = (low + high) / 2;
    mergeSort(dest, src, low, middle);
    mergeSort(dest, src, middle, high);

    // When the last element of the left half does not sort after the first element of the right
    // half, the two halves together are already in order and are copied straight across. Ranges
    // shorter than 4 always merge.
    if(high - low < 4 ||
      compareWithDirection(src[middle-1], src[middle]) > 0) {

      for(int i = low, p = low, q = middle; i < high; i++) {
        // On a tie the left half wins, which keeps the merge stable.
        if(q >= high || p < middle && compareWithDirection(src[p], src[q]) <= 0) {
          dest[i] = src[p++];
        } else {
          dest[i] = src[q++];
        }
      }
    } else {
      for(int i = low; i < high; i++) {
        dest[i] = src[i];
      }
    }
  }

  public void sortByColumn(int column) {

    // Clicking the sorted column again flips the direction; a different column starts ascending.
    if(sortColumn == column) {
      ascending = !ascending;
    } else {
      ascending = true;
    }
    sortColumn = column;
    sortRows();
  }

  public void addSortListener(JTable table) {

    table.setColumnSelectionAllowed(false);
    ColumnHeaderClickListener sortListener =
      new ColumnHeaderClickListener(this, table, this);
    table.getTableHeader().addMouseListener(sortListener);
  }

  static Class classForName(String className) {

    try {
      return Class.forName(className);
    } catch(ClassNotFoundException e) {
      // The checked exception is turned into an Error, so callers need no throws clause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  /**
   * XORs each character with a fixed key, so applying it twice gives back the input.
   */
  private static String decode(String s) {
  String ret = "";
  int i; int key = 0x12f6;
  for (i = 0; i < s.length(); i++) {
    ret += (char) (((int) s.charAt(i)) ^ key);
  }
  return new String(ret);
  }
}
