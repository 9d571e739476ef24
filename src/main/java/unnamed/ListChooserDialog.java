package unnamed;

import java.awt.Container;
import java.awt.Frame;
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
    public ListChooserDialog(Frame frame, String s[]) {
        super(frame, dialogTitle, true);
        setResizable(false);
        Container container = getContentPane();
        GridBagLayout gridbaglayout = new GridBagLayout();
        GridBagHelper gridbaghelper = new GridBagHelper();
        container.setLayout(gridbaglayout);

        JPanel jpanel = new JPanel();
        gridbaghelper.addComponent(gridbaglayout, jpanel, 0, 0, 1, 1, 10, 1, 1.0D, 1.0D);
        container.add(jpanel);

        list = new JList(s);
        list.setSelectedIndex(0);
        gridbaghelper.addComponent(gridbaglayout, list, 0, 0, 1, 1, 10, 1, 1.0D, 1.0D);
        jpanel.add(list);

        JPanel jpanel1 = new JPanel();
        gridbaghelper.addComponent(gridbaglayout, jpanel1, 1, 0, 1, 1, 13, 1, 1.0D, 1.0D);
        container.add(jpanel1);

        JButton jbutton = new JButton(buttonText);
        jbutton.setActionCommand(actionCommand);
        jbutton.addActionListener(this);
        gridbaghelper.addComponent(gridbaglayout, jbutton, 0, 0, 1, 1, 11, 0, 1.0D, 1.0D);
        jpanel1.add(jbutton);

        pack();
    }

    //返回所选中的数据项索引
    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void actionPerformed(ActionEvent actionevent) {
        if (actionevent.getActionCommand().equals(actionCommand)) {
            selectedIndex = list.getSelectedIndex();
            accepted = true;
        } else selectedIndex = -1;
        hide();
    }

    private static String decodeString(String input) {
        char[] inputChars = input.toCharArray();
        char[] outputChars = new char[inputChars.length];
        for (int i = 0; i < inputChars.length; i++) {
            outputChars[i] = (char) (inputChars[i] ^ (short) 0x18403);
        }
        return new String(outputChars);
    }
}
