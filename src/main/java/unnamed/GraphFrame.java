/*
 * Builds an internal editor window that pairs a drawing canvas with a read-only text summary, and
 * rebuilds both whenever updateSummary receives a new solution. The constructor assembles the
 * menus, two vertical toolbars of mode buttons and a vertical split pane, then packs and shows the
 * window. updateSummary installs a fresh layout tool on the inherited canvas, draws it, and writes
 * the solution's keys plus a consistency verdict from ChainResolver into the text area.
 * actionPerformed handles the settings and close menu commands, telling them apart by their
 * decoded command strings.
 */
package unnamed;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class GraphFrame extends BaseEditorFrame {

    /**
     * Text area for the summary; updateSummary replaces its whole content on each call rather than
     * appending to it.
     */
    private JTextArea infoArea;

    /**
     * The tool currently installed on the canvas; each updateSummary call replaces it with one
     * built from that call's solution.
     */
    private TreeLayoutPanel layoutPanel;

    /**
     * The UI strings below are stored encoded and only hold display text after decode runs in the
     * static initializer.
     */
    private static String title = "";

    private static String viewMenuTitle = "";

    private static String closeLabel = "";

    private static String closeCommand = "";

    private static String editMenuTitle = "";

    private static String settingsLabel = "";

    private static String settingsCommand = "";

    private static String modeOneLabel = "";

    private static String modeOneText = "";

    private static String modeTwoLabel = "";

    private static String modeTwoText = "";

    private static String modeThreeLabel = "";

    private static String modeThreeText = "";

    private static String headerText = "";

    private static String summaryPrefix = "";

    private static String summarySeparator = "";

    private static String summarySuffix = "";

    private static String summaryMatched = "";

    private static String summaryUnmatched = "";

    static {
        // Each string is decoded once at class load, so the command strings compared in
        // actionPerformed are the same decoded values that were set on the menu items.
        title = decode(title);
        viewMenuTitle = decode(viewMenuTitle);
        closeLabel = decode(closeLabel);
        closeCommand = decode(closeCommand);
        editMenuTitle = decode(editMenuTitle);
        settingsLabel = decode(settingsLabel);
        settingsCommand = decode(settingsCommand);
        modeOneLabel = decode(modeOneLabel);
        modeOneText = decode(modeOneText);
        modeTwoLabel = decode(modeTwoLabel);
        modeTwoText = decode(modeTwoText);
        modeThreeLabel = decode(modeThreeLabel);
        modeThreeText = decode(modeThreeText);
        headerText = decode(headerText);
        summaryPrefix = decode(summaryPrefix);
        summarySeparator = decode(summarySeparator);
        summarySuffix = decode(summarySuffix);
        summaryMatched = decode(summaryMatched);
        summaryUnmatched = decode(summaryUnmatched);
    }

    public GraphFrame(JDesktopPane desktop, JFrame parentFrame, int handleSize) {
        super(desktop, parentFrame, handleSize, title);
        // The canvas takes this.handleSize, which is read only after the super constructor has
        // run.
        canvas = new DrawingCanvas(null, this.handleSize);
        JScrollPane scrollPanel = new JScrollPane(canvas);
        canvas.setScrollPane(scrollPanel);
        JMenuBar jmb = new JMenuBar();
        JMenu vMenu = new JMenu(viewMenuTitle);
        jmb.add(vMenu);
        JMenuItem jmi = new JMenuItem(closeLabel);
        // Ctrl+F4 fires closeCommand, which actionPerformed answers by hiding the window and
        // removing it from the desktop.
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.CTRL_MASK));
        jmi.setActionCommand(closeCommand);
        jmi.addActionListener(this);
        vMenu.add(jmi);
        JMenu editMenu = new JMenu(editMenuTitle);
        jmb.add(editMenu);
        jmi = new JMenuItem(settingsLabel);
        // Ctrl+D fires settingsCommand, which opens the handle-size dialog.
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, ActionEvent.CTRL_MASK));
        jmi.setActionCommand(settingsCommand);
        jmi.addActionListener(this);
        editMenu.add(jmi);
        jmb.add(editMenu);

        setJMenuBar(jmb);

        JToolBar toolBar = new JToolBar();
        toolBar.setFloatable(false);
        toolBar.setOrientation(SwingConstants.VERTICAL);

        JToolBar viewBar = new JToolBar();
        viewBar.setFloatable(false);
        viewBar.setOrientation(SwingConstants.VERTICAL);

        // Only the two buttons on toolBar join this group, so selecting one deselects the other;
        // the first button sits on viewBar outside the group and starts out selected.
        ButtonGroup group = new ButtonGroup();
        AbstractButton button = addRadioButton(null, viewBar, modeOneLabel, modeOneText);
        button.setSelected(true);
        // Each mode button's listener is given this frame as its owner.
        button.addActionListener(new ResetListener(this));

        button = addRadioButton(group, toolBar, modeTwoLabel, modeTwoText);
        button.addActionListener(new ModeSixListener(this));

        button = addRadioButton(group, toolBar, modeThreeLabel, modeThreeText);
        button.addActionListener(new ModeSevenListener(this));

        JPanel bottom = new JPanel();

        JPanel left = new JPanel();

        // This preferred size is what pack() aims for when sizing the window.
        bottom.setPreferredSize(new Dimension(400, 400));

        GridBagLayout gBag = new GridBagLayout();
        GridBagHelper g = new GridBagHelper();

        bottom.setLayout(gBag);

        // A single GridBagLayout instance serves the bottom, left and right panels; each component
        // is passed to the helper with its constraints before it is added.
        left.setLayout(gBag);
        // toolBar is anchored north and fills vertically, while viewBar below it is anchored south
        // with no fill, so the two button groups sit at opposite ends.
        g.addComponent(gBag, toolBar, 0, 0, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.VERTICAL, 0, 1);
        left.add(toolBar);

        g.addComponent(gBag, viewBar, 0, 1, 1, 1, GridBagConstraints.SOUTH,
                GridBagConstraints.NONE, 0, 0);
        left.add(viewBar);

        // The canvas scroll pane fills both directions, so extra space goes to the canvas view.
        g.addComponent(gBag, scrollPanel, 1, 0, 1, 2, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, 1, 1);

        left.add(scrollPanel);

        JPanel right = new JPanel();

        right.setLayout(gBag);

        JLabel lbl = new JLabel(headerText, JLabel.CENTER);
        lbl.setBorder(BorderFactory.createEmptyBorder(5, 0, 2, 0));
        g.addComponent(gBag, lbl, 0, 0, 1, 1, GridBagConstraints.NORTH,
                GridBagConstraints.BOTH, 1, 0);
        right.add(lbl);

        infoArea = new JTextArea();
        infoArea.setEditable(false);
        JScrollPane areaScrollPane = new JScrollPane(infoArea);

        g.addComponent(gBag, areaScrollPane, 0, 1, 1, 1, GridBagConstraints.SOUTH,
                GridBagConstraints.BOTH, 1, 1);
        right.add(areaScrollPane);

        // The split is vertical: the canvas area sits on top and the header and info text sit
        // below. A resize weight of 1.0 gives all extra height to the top, and the 100x100 minimum
        // on left stops the divider from squeezing the canvas further.
        JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, false, left, right);
        left.setMinimumSize(new Dimension(100, 100));
        splitPane.setDividerLocation(300);
        splitPane.setOneTouchExpandable(true);
        splitPane.setResizeWeight(1.0);

        g.addComponent(gBag, splitPane, 0, 0, 1, 1, GridBagConstraints.SOUTH,
                GridBagConstraints.BOTH, 1, 1);
        bottom.add(splitPane);

        setContentPane(bottom);

        // pack sizes the window from its preferred sizes before show makes it visible.
        pack();
        show();
    }

    public void updateSummary(HashMap solution, HashMap costByKey,
            Link rootLink, BipartiteGraph model) {

        // A new layout tool is built on every call. It is installed on the canvas, the canvas
        // buffers are recreated, and the tool is handed the canvas before updateLayout runs.
        layoutPanel = new TreeLayoutPanel(solution, rootLink);
        canvas.setTool(layoutPanel);
        canvas.createBuffers();
        layoutPanel.setCanvas(canvas);

        layoutPanel.updateLayout();
        repaint();

        ChainResolver resolver = new ChainResolver(solution, rootLink, model);

        // The text is the prefix, then every solution key followed by the separator (the last key
        // included), then the suffix, then a verdict. For keys A and B this gives prefix, A,
        // separator, B, separator, suffix, verdict; key order follows HashMap iteration and is not
        // sorted.
        String msgData = summaryPrefix;

        Iterator keys = solution.keySet().iterator();

        while (keys.hasNext()) {
            // Keys must be Link instances; any other type fails the cast with a
            // ClassCastException.
            Link next = (Link) keys.next();

            msgData += next.toString() + summarySeparator;
        }

        msgData += summarySuffix;

        // When the resolver reports consistency, only the matched text is appended; otherwise the
        // unmatched text is appended, followed by the resolver's report.
        if (resolver.isConsistent()) {
            msgData += summaryMatched;

        } else {
            msgData += summaryUnmatched;
            msgData += resolver.buildReport();

        }
        infoArea.setText(msgData);
    }

    public void actionPerformed(ActionEvent e) {
        if (e.getActionCommand().equals(settingsCommand)) {
            // The dialog opens at the frame's top-left screen corner. The size is read back as
            // soon as show returns, and the canvas changes only if the dialog reports a changed
            // size.
            SizeDialog size = new SizeDialog(parentFrame, canvas.getHandleSize());
            Point p = getLocationOnScreen();
            size.setLocation(p.x, p.y);
            size.show();
            if (size.hasChangedSize()) canvas.setHandleSize(size.getSelectedSize());
        } else if (e.getActionCommand().equals(closeCommand)) {
            // The frame is hidden first and then detached from the desktop pane it was created
            // for.
            setVisible(false);
            desktop.remove(this);

        }
    }

    /**
     * XORs every character with a fixed 16-bit key, so the output has the same length as the input
     * and applying decode twice gives back the input.
     */
    private static String decode(String x) {
        int len = x.length();
        char buf[] = new char[len];
        char key = (char) 0x22c9;
        for (int i = 0; i < len; i++) {
            buf[i] = (char) (x.charAt(i) ^ key);
        }
        return new String(buf);
    }
}
