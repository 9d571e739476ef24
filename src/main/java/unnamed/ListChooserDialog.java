/*
 * Modal dialog that shows the given strings in a list, with the first one preselected, and a
 * single button. Pressing the button records the list's selected index and hides the dialog;
 * getSelectedIndex returns -1 until then. Because the dialog is modal, making it visible blocks
 * the caller until it is hidden, and the caller then reads the result.
 */
package unnamed;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;

public class ListChooserDialog extends JDialog implements ActionListener {

    private JList list;
    private boolean accepted = false;
    private int selectedIndex = -1;

    private static String dialogTitle = "";
    private static String buttonText = "";
    private static String actionCommand = "";
    static {
        dialogTitle = decodeString(dialogTitle);
        buttonText = decodeString(buttonText);
        actionCommand = decodeString(actionCommand);
    }

    //构造函数
    public ListChooserDialog(Frame frame, String items[]) {
        // The true argument makes the dialog modal.
        super(frame, dialogTitle, true);
        setResizable(false);
        Container container = getContentPane();
        GridBagLayout layout = new GridBagLayout();
        GridBagHelper helper = new GridBagHelper();
        container.setLayout(layout);

        JPanel listPanel = new JPanel();
        helper.addComponent(layout, listPanel, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0D, 1.0D);
        container.add(listPanel);

        list = new JList(items);
        // If the user picks nothing else, accepting yields index 0.
        list.setSelectedIndex(0);
        helper.addComponent(layout, list, 0, 0, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0D, 1.0D);
        listPanel.add(list);

        JPanel buttonPanel = new JPanel();
        helper.addComponent(layout, buttonPanel, 1, 0, 1, 1, GridBagConstraints.EAST, GridBagConstraints.BOTH, 1.0D, 1.0D);
        container.add(buttonPanel);

        JButton button = new JButton(buttonText);
        button.setActionCommand(actionCommand);
        button.addActionListener(this);
        helper.addComponent(layout, button, 0, 0, 1, 1, GridBagConstraints.NORTH, GridBagConstraints.NONE, 1.0D, 1.0D);
        buttonPanel.add(button);

        // pack sizes the fixed-size dialog to its contents' preferred sizes.
        pack();
    }

    //返回所选中的数据项索引
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void actionPerformed(ActionEvent event) {
        // Only an event carrying the button's command records the choice; any other resets the
        // index to -1. Either way the dialog is hidden, which releases a caller blocked on it.
        if (event.getActionCommand().equals(actionCommand)) {
            selectedIndex = list.getSelectedIndex();
            accepted = true;
        } else selectedIndex = -1;
        hide();
    }

    private static String decodeString(String input) {
        char[] inputChars = input.toCharArray();
        char[] outputChars = new char[inputChars.length];
        // XORs each character with a fixed mask, so the output always has the input's length.
        for (int i = 0; i < inputChars.length; i++) {
            outputChars[i] = (char) (inputChars[i] ^ (short) 0x18403);
        }
        return new String(outputChars);
    }
}
