/*
 * Creates the application's main window: a desktop pane holding internal document frames, and a
 * menu bar whose commands open new frames, change the handle size or exit. The constructor clamps
 * the handle size and adds a first DocumentFrame, which it initialises only after the outer window
 * is shown. actionPerformed dispatches menu commands by comparing decoded command strings.
 * showSettings keeps the chosen size for later frames and pushes it to every open BaseEditorFrame.
 */
package unnamed;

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
import javax.swing.KeyStroke;

public class MainFrame implements ActionListener {

    /**
     * Public so other classes can read the decoded name; like the other strings, it holds its
     * display value only after the static initializer has run.
     */
    public static String appName = "";

    private JFrame frame;

    private EditorFrame controller;

    private JDesktopPane desktop;

    /**
     * Handle size passed to each new DocumentFrame and to the settings dialog; the constructor
     * clamps it to at least 5, and after that it takes whatever the dialog returns.
     */
    private int handleSize;

    private DocumentFrame cascadedFrame;

    private static String windowTitle = "";

    private static String clientPropertyKey = "";

    private static String clientPropertyValue = "";

    private static String menuTitle = "";

    private static String newLabel = "";

    private static String newCommand = "";

    private static String exitLabel = "";

    private static String exitCommand = "";

    private static String placeholderLabel = "";

    private static String placeholderCommand = "";

    private static String optionsMenuTitle = "";

    private static String settingsLabel = "";

    private static String settingsCommand = "";

    static {
        appName = decode(appName);
        windowTitle = decode(windowTitle);
        clientPropertyKey = decode(clientPropertyKey);
        clientPropertyValue = decode(clientPropertyValue);
        menuTitle = decode(menuTitle);
        newLabel = decode(newLabel);
        newCommand = decode(newCommand);
        exitLabel = decode(exitLabel);
        exitCommand = decode(exitCommand);
        placeholderLabel = decode(placeholderLabel);
        placeholderCommand = decode(placeholderCommand);
        optionsMenuTitle = decode(optionsMenuTitle);
        settingsLabel = decode(settingsLabel);
        settingsCommand = decode(settingsCommand);
    }

    public MainFrame(int handleSize) {
        frame = new JFrame(windowTitle);
        // Window events go to ExitOnCloseAdapter, which is given this object.
        frame.addWindowListener(new ExitOnCloseAdapter(this));

        // Sizes under 5 are raised to 5, so 3 becomes 5 while 8 stays 8.
        this.handleSize = handleSize >= 5 ? handleSize : 5;
        desktop = new JDesktopPane();
        desktop.putClientProperty(clientPropertyKey, clientPropertyValue);
        // The first document frame is added now, but initFrame and show wait until the outer
        // window is visible.
        DocumentFrame documentFrame = new DocumentFrame(desktop, frame, this.handleSize);
        desktop.add(documentFrame);

        JMenuBar jmb = new JMenuBar();

        JMenu mainMenu = new JMenu(menuTitle);

        JMenuItem jmi = new JMenuItem(newLabel);
        // Ctrl+N opens a new document frame, and Alt+F4 below exits.
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, ActionEvent.CTRL_MASK));
        jmi.setActionCommand(newCommand);
        jmi.addActionListener(this);
        mainMenu.add(jmi);

        jmi = new JMenuItem(exitLabel);
        jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F4, ActionEvent.ALT_MASK));
        jmi.setActionCommand(exitCommand);
        jmi.addActionListener(this);
        mainMenu.add(jmi);

        jmi = new JMenuItem(placeholderLabel);
        jmi.setActionCommand(placeholderCommand);
        jmi.addActionListener(this);
        mainMenu.add(jmi);

        jmb.add(mainMenu);

        JMenu optionsMenu = new JMenu(optionsMenuTitle);

        jmi = new JMenuItem(settingsLabel);
        jmi.setActionCommand(settingsCommand);
        jmi.addActionListener(this);
        optionsMenu.add(jmi);
        jmb.add(optionsMenu);

        frame.setJMenuBar(jmb);

        frame.setContentPane(desktop);
        // The outer window has a fixed size of 1100x800 and is placed at 50,50 on screen.
        frame.setSize(1100, 800);
        frame.setLocation(50, 50);
        frame.show();

        // Initialisation comes after the outer frame is shown, the same order that openNewFrame
        // uses.
        documentFrame.initFrame();
        documentFrame.show();

    }

    public void actionPerformed(ActionEvent e) {
        // Commands are matched by string content; any other command is ignored.
        if (e.getActionCommand().equals(exitCommand)) exitApplication();
        else if (e.getActionCommand().equals(newCommand)) openNewFrame();
        else if (e.getActionCommand().equals(settingsCommand)) showSettings();

    }

    private void exitApplication() {
        frame.setVisible(false);
        // Hides the window and then ends the JVM with status 0.
        System.exit(0);
    }

    private void openNewFrame() {
        // Each new frame shares the desktop and owner window and starts with the current handle
        // size.
        DocumentFrame documentFrame = new DocumentFrame(desktop, frame, handleSize);
        desktop.add(documentFrame);
        documentFrame.initFrame();
        documentFrame.show();
    }

    private void showSettings() {
        // The dialog opens at the outer window's top-left corner, and its result is read once show
        // returns.
        SizeDialog size = new SizeDialog(frame, handleSize);
        Point p = frame.getLocationOnScreen();
        size.setLocation(p.x, p.y);
        size.show();

        if (size.hasChangedSize()) {
            handleSize = size.getSelectedSize();
            // Only internal frames that are BaseEditorFrame instances receive the new size.
            JInternalFrame[] frames = desktop.getAllFrames();
            for (int i = 0, num = frames.length; i < num; i++)
                if (frames[i] instanceof BaseEditorFrame)
                    ( (BaseEditorFrame) frames[i]).setHandleSize(handleSize);
        }

    }

    /**
     * XORs each character with a key; the int constant is cast to char, which keeps only its low
     * 16 bits. The length is unchanged, and applying it twice gives back the input.
     */
    private static String decode(String x) {
        int len = x.length();
        char buf[] = new char[len];
        char key = (char) (71605);
        for (int i = 0; i < len; i++) {
            buf[i] = (char) (x.charAt(i) ^ key);
        }
        return new String(buf);
    }
}
