package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Container for a closable, resizable data table.
 *
 */
public class TableViewFrame extends JInternalFrame implements ActionListener{

  private JTable table;
  private EditorFrame controller;
  private JFrame parentFrame;
  // the desktop needed to close this window
  private JDesktopPane desktop;
  private SortableTableModel model;

  private static String windowTitle = "";

  private static String menuLabel = "";

  private static String closeItemLabel = "";

  private static String closeCommand = "";

  private static String secondMenuLabel = "";

  private static String secondItemLabel = "";

  private static String secondCommand = "";

  private static String nullControllerMessage = "";

  static {
    windowTitle = decodeString(windowTitle);
    menuLabel = decodeString(menuLabel);
    closeItemLabel = decodeString(closeItemLabel);
    closeCommand = decodeString(closeCommand);
    secondMenuLabel = decodeString(secondMenuLabel);
    secondItemLabel = decodeString(secondItemLabel);
    secondCommand = decodeString(secondCommand);
    nullControllerMessage = decodeString(nullControllerMessage);
  }

  /**
   * Constructs a data view window.
   *
   * @param anchor originating editor for this window
   * @param desk window that contains this panel
   * @param parent owner of the dialogs opened from this window
   * @param sheet data model for this view
   */
  public TableViewFrame(EditorFrame anchor, JDesktopPane desk, JFrame parent, SortableTableModel sheet)
  {
    super(windowTitle, true, true, true, true);

    // owner for dialogs
    parentFrame = parent;

    // save reference for window deletion
    desktop = desk;

    JMenuBar menuBar = new JMenuBar();
    JMenu menu;
    JMenuItem menuItem;

    menu = new JMenu(menuLabel);
    menuBar.add(menu);

    menuItem = new JMenuItem(closeItemLabel);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK));
    menuItem.setActionCommand(closeCommand);
    menuItem.addActionListener(this);

    menu.add(menuItem);

    JMenu subMenu = new JMenu(secondMenuLabel);

    menuItem = new JMenuItem(secondItemLabel);
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, ActionEvent.CTRL_MASK));
    menuItem.setActionCommand(secondCommand);
    menuItem.addActionListener(this);

    subMenu.add(menuItem);
    menuBar.add(subMenu);

    this.setJMenuBar(menuBar);

    if (anchor == null)
    {
      throw new RuntimeException(nullControllerMessage);
    }

    controller = anchor;
    table = new JTable(sheet);
    table.setPreferredScrollableViewportSize(new Dimension(500, 400));

    // set up highlighting interface
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // set up listeners
    model = sheet;
    RowClickListener clickListener = new RowClickListener(this, model);
    TableKeyHandler keyListener = new TableKeyHandler(this, model);
    table.addMouseListener(clickListener);
    table.addKeyListener(keyListener);
    // set up interface
    model.addSortListener(table);
    model.addTableModelListener(table);

    JScrollPane scrollPane = new JScrollPane(table);

    JPanel panel = new JPanel();
    panel.setPreferredSize(new Dimension(500, 400));

    GridBagLayout layout = new GridBagLayout();
    GridBagHelper helper = new GridBagHelper();
    panel.setLayout(layout);

    helper.addComponent(layout, scrollPane, 0, 0, 1, 1, GridBagConstraints.NORTH,
                      GridBagConstraints.BOTH, 1.0, 1.0);

    panel.add(scrollPane);

    this.setContentPane(panel);
    this.pack();
    this.show();
  }

  /**
   * Forwards an edit request for a particular row.
   *
   * @param rowNum table row to edit
   */
  public void forwardRowEdit(int rowNum)
  {
    controller.openMap(rowNum);
  }

  /**
   * Forwards a row selection.
   *
   * @param rowNum table row to select
   */
  public void forwardRowSelect(int rowNum)
  {
    controller.selectMap(rowNum);
  }

  /**
   * Handles local menu events.
   *
   * @param e menu event
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals(secondCommand))
    {
      // recompute the weighted cost column
      ItemSelectionDialog questionBox = new ItemSelectionDialog(parentFrame);

      Point myLocation = this.getLocationOnScreen();

      questionBox.setLocation(myLocation.x, myLocation.y);

      questionBox.show();

      if (questionBox.isComplete())
      {
        // update the last column in the table
        for (int i = 0; i < model.getRowCount(); i ++)
        {
          float netCost = 0;

          netCost += ((Integer)model.getValueAt(i, 2)).intValue() * 2 * Chromosome.getWeightA();
          netCost += ((Integer)model.getValueAt(i, 3)).intValue() * 2 * Chromosome.getWeightB();
          netCost += ((Integer)model.getValueAt(i, 4)).intValue() * Chromosome.getWeightC();
          netCost += ((Integer)model.getValueAt(i, 5)).intValue() * Chromosome.getWeightD();
          netCost += ((Integer)model.getValueAt(i, 6)).intValue() * Chromosome.getWeightE();

          model.setValueAt(new Float(netCost), i, 7);
        }

        // have the table redraw itself
        model.fireTableDataChanged();
      }
    }
    else if (e.getActionCommand().equals(closeCommand))
    {
      // remove this window from the desktop
      this.setVisible(false);
      desktop.remove(this);
    }

  }

  /*
   * gives package access to the table of a view
   */
  static JTable getTable(TableViewFrame me)
  {
    return me.table;
  }

  /**
   * Decodes an obfuscated string.
   *
   *  @param s the string to read
   *  @return the string, decoded
   */
  private static String decodeString(String s) {
    int len = s.length();
    char[] toss = new char[len];
    for (int i = 0; i < len; i += 1) {
      toss[i] = (char)(s.charAt(i) ^ (int)0xffff0fb8);
    }
    return new String(toss);
  }
}
