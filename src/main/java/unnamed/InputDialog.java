/*
 * Modal prompt dialog with a message label, a text field, OK and Cancel buttons and a status
 * label, laid out through GridBagHelper. OK copies the field text into result. If that text
 * contains any of the configured characters, the dialog stays up and the status shows the list;
 * otherwise it hides. Cancel sets result to null and hides. Enter and Escape in the field are
 * routed to the same handler. The constructor builds the dialog hidden, so the caller shows it and
 * then reads the outcome through closeAndGetResult.
 */
package unnamed;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class InputDialog extends JDialog implements ActionListener, KeyListener
{
    private JLabel messageLabel;
    private JLabel statusLabel;
    private JTextField inputField;
    /**
     * Holds the text taken at the last OK, or null after Cancel. It starts as defaultText until
     * either button is used.
     */
    private String result;
    /**
     * If any of these characters appears in the entered text, OK keeps the dialog open instead of
     * closing it.
     */
    private String allowedChars;
    private static String defaultText = "";
    private static String okCommand = "";
    private static String cancelCommand = "";
    private static String initialStatus = "";
    private static String charsMessagePrefix = "";
    private static String demoFrameTitle = "";
    private static String demoDialogTitle = "";
    private static String demoPrompt = "";
    private static String demoAllowed = "";

    public InputDialog(JFrame parent, String title, String prompt)
    {
        this(parent, title, prompt, defaultText);
    }

    public InputDialog(JFrame parent, String title, String prompt, String allowed)
    {
        // The dialog is modal, so showing it blocks the caller until actionPerformed hides it
        // again.
        super(parent, title, true);
        this.buildLayout(prompt, allowed);
    }

    private void buildLayout(String prompt, String allowed)
    {
        // Replacing null here keeps containsAllowedChar from calling length() on null.
        if (allowed == null)
            this.allowedChars = defaultText;
        else
            this.allowedChars = allowed;
        GridBagLayout layout = new GridBagLayout();
        GridBagHelper helper = new GridBagHelper();
        JPanel root = new JPanel();
        root.setBorder(new OutlineBorder(5, 5, 5, 5));
        root.setLayout(layout);
        this.getContentPane().add(root);
        this.messageLabel = new JLabel(prompt);
        // Grid rows are: 0 the message spanning both columns, 1 the text field, 2 OK in column 0
        // and Cancel in column 1, 3 the status line. Both labels get a vertical weight of 0, so
        // extra height goes to the field and the buttons.
        helper.addComponent(layout, this.messageLabel, 0, 0, 2, 1, GridBagHelper.NORTH, GridBagHelper.HORIZONTAL, 1.0D, 0.0D);
        root.add(this.messageLabel);
        this.inputField = new JTextField();
        // The listener sits on the text field, so Enter and Escape work only while the field has
        // focus.
        this.inputField.addKeyListener(this);
        helper.addComponent(layout, this.inputField, 0, 1, 2, 1, GridBagHelper.CENTER, GridBagHelper.HORIZONTAL, 1.0D, 1.0D);
        root.add(this.inputField);
        AbstractButton okButton = new JButton(okCommand);
        // Each button's command equals its caption constant, and actionPerformed tells the two
        // apart by comparing against these constants.
        okButton.setActionCommand(okCommand);
        helper.addComponent(layout, okButton, 0, 2, 1, 1, GridBagHelper.SOUTH, GridBagHelper.HORIZONTAL, 1.0D, 1.0D);
        okButton.addActionListener(this);
        root.add(okButton);
        AbstractButton cancelButton = new JButton(cancelCommand);
        cancelButton.setActionCommand(cancelCommand);
        helper.addComponent(layout, cancelButton, 1, 2, 1, 1, GridBagHelper.SOUTH, GridBagHelper.HORIZONTAL, 1.0D, 1.0D);
        cancelButton.addActionListener(this);
        root.add(cancelButton);
        this.statusLabel = new JLabel(initialStatus);
        helper.addComponent(layout, this.statusLabel, 0, 3, 2, 1, GridBagHelper.SOUTH, GridBagHelper.HORIZONTAL, 1.0D, 0.0D);
        root.add(this.statusLabel);
        this.result = defaultText;
        // Packing sizes the dialog to its contents. It is then left hidden for the caller to show.
        this.pack();
        this.setVisible(false);
    }

    public void setStatus(String message)
    {
        this.statusLabel.setText(message);
        // Re-packing after the text changes lets the dialog grow or shrink to fit a longer or
        // shorter status.
        this.pack();
    }

    public void clear()
    {
        this.setStatus(defaultText);
        this.inputField.setText(defaultText);
    }

    public String getMessage()
    {
        return this.messageLabel.getText();
    }

    public void setMessage(String message)
    {
        this.messageLabel.setText(message);
        this.pack();
    }

    /**
     * Hides the dialog and returns the result as it stands: the accepted text, null after Cancel,
     * or defaultText if no button was used.
     */
    public String closeAndGetResult()
    {
        this.setVisible(false);
        return this.result;
    }

    public void setInput(String value)
    {
        this.inputField.setText(value);
    }

    public String getAllowedChars()
    {
        return this.allowedChars;
    }

    public void setAllowedChars(String allowed)
    {
        this.allowedChars = allowed;
    }

    public void setLocation(int x, int y)
    {
        super.setLocation(x, y);
    }

    // True when the result contains at least one of the configured characters
    public boolean containsAllowedChar()
    {
        int i = 0; int max = this.allowedChars.length();
        while ((this.result != null) && (i < max) && (this.result.indexOf(this.allowedChars.charAt(i)) < 0))
        {
            i++;
        }
        if (i == max)
            return false;
        return true;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getActionCommand().equals(okCommand))
        {
            // The text is stored before the check, so result keeps the rejected text even while
            // the dialog stays open.
            this.result = this.inputField.getText();
            if (this.containsAllowedChar())
            {
                // Hiding, setting the status and showing again leaves the modal dialog up for
                // another try, now resized and listing the characters.
                this.setVisible(false);
                this.setStatus(charsMessagePrefix + this.allowedChars);
                this.setVisible(true);
            }
            else
                this.setVisible(false);
        }
        else if (e.getActionCommand().equals(cancelCommand))
        {
            // A null result lets callers tell Cancel apart from an empty entry.
            this.result = null;
            this.setVisible(false);
        }
    }

    public void keyPressed(KeyEvent e)
    {
        // Builds a synthetic event with the OK or Cancel command, so the keys follow exactly the
        // same path as the buttons.
        if (e.getKeyCode() == KeyEvent.VK_ENTER)
            this.actionPerformed(new ActionEvent(e.getSource(), e.getID(), okCommand));
        if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            this.actionPerformed(new ActionEvent(e.getSource(), e.getID(), cancelCommand));
    }

    public void keyTyped(KeyEvent e)
    {
    }

    public void keyReleased(KeyEvent e)
    {
    }

    /**
     * Constructs a parent frame and a dialog with the demo texts. Neither is made visible here.
     */
    public static void main(String args[])
    {
        JFrame frame = new JFrame(demoFrameTitle);
        new InputDialog(frame, demoDialogTitle, demoPrompt, demoAllowed);
    }

    // Decodes the obfuscated string constants
    private static String decodeString(String input) {
        // XORs each character with a fixed mask and keeps the length.
        int length = input.length();
        char[] characters = new char[length];
        for (int i = 0; i < length; i++) {
            characters[i] = (char) (input.charAt(i) ^ 0xb255);
        }
        return new String(characters);
    }

    static {
        // Runs at class load, before any dialog is created, so the captions, commands and messages
        // are ready when buildLayout uses them.
        defaultText = decodeString(defaultText);
        okCommand = decodeString(okCommand);
        cancelCommand = decodeString(cancelCommand);
        initialStatus = decodeString(initialStatus);
        charsMessagePrefix = decodeString(charsMessagePrefix);
        demoFrameTitle = decodeString(demoFrameTitle);
        demoDialogTitle = decodeString(demoDialogTitle);
        demoPrompt = decodeString(demoPrompt);
        demoAllowed = decodeString(demoAllowed);
    }
}
