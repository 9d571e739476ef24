/*
 * Shows a modal dialog where the user edits five numeric weights and picks up to six feature rows,
 * each a name plus one of two order options, and turns those choices into a float array and a list
 * of short codes. The constructor fills the text fields and combo boxes from Chromosome's static
 * weights and types list. It maps each stored code to a name index with typeToIndex and to an
 * order index with orderToIndex. actionPerformed handles the OK button, changes to any name combo,
 * and every other command as a cancel. Once the modal show returns, the caller reads isConfirmed
 * or isComplete, then getValues and getSelectedCodes; getSelectedCodes maps each row back to a
 * code through toCode. All display and key strings are static fields that the static initializer
 * runs through decodeString once, at class load.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * A dialog box for entering the weight value for each feature as well as which
 * features are included in the set
 */
public class ItemSelectionDialog extends JDialog implements ActionListener {

	/** Has the dialog been confirmed? */
	private boolean confirmed;

	/** Does the dialog have values set? */
	private boolean hasValues;

	/** The five input values */
	private float[] values = new float[5];

	/** A textfield for entering weight value */
	private JTextField firstValueField;
	/** A textfield for entering weight value */
	private JTextField secondValueField;
	/** A textfield for entering weight value */
	private JTextField thirdValueField;
	/** A textfield for entering weight value */
	private JTextField fourthValueField;
	/** A textfield for entering weight value */
	private JTextField fifthValueField;

	/** A combo box for feature names */
	private JComboBox nameCombo1;
	/** A combo box for feature name orders */
	private JComboBox orderCombo1;

	/** A combo box for feature names */
	private JComboBox nameCombo2;
	/** A combo box for feature name orders */
	private JComboBox orderCombo2;

	/** A combo box for feature names */
	private JComboBox nameCombo3;
	/** A combo box for feature name orders */
	private JComboBox orderCombo3;

	/** A combo box for feature names */
	private JComboBox nameCombo4;
	/** A combo box for feature name orders */
	private JComboBox orderCombo4;

	/** A combo box for feature names */
	private JComboBox nameCombo5;
	/** A combo box for feature name orders */
	private JComboBox orderCombo5;

	/** A combo box for feature names */
	private JComboBox nameCombo6;
	/** A combo box for feature name orders */
	private JComboBox orderCombo6;

	// Feature codes: even codes go with the first order option, odd codes
	// with the second
	public static final short CODE_0 = 0;
	public static final short CODE_1 = 1;
	public static final short CODE_2 = 2;
	public static final short CODE_3 = 3;
	public static final short CODE_4 = 4;
	public static final short CODE_5 = 5;
	public static final short CODE_6 = 6;
	public static final short CODE_7 = 7;
	public static final short CODE_8 = 8;
	public static final short CODE_9 = 9;
	public static final short CODE_10 = 10;
	/**
	 * Codes 2k and 2k+1 share one name index in typeToIndex and differ only in order index; for
	 * example 10 and 11 both map to name index 5, with order index 0 and 1 respectively.
	 */
	public static final short CODE_11 = 11;

	// -----/ S T A T I C F I E L D S
	private static String dialogTitle = "";
	private static String firstLabelText = "";
	private static String secondLabelText = "";
	private static String thirdLabelText = "";
	private static String fourthLabelText = "";
	private static String fifthLabelText = "";
	private static String upperPosition = "";
	private static String lowerPosition = "";
	private static String defaultNameItem = "";
	private static String nameItem1 = "";
	private static String nameItem2 = "";
	private static String nameItem3 = "";
	private static String nameItem4 = "";
	private static String nameItem5 = "";
	private static String comboActionCommand = "";
	/**
	 * Appended as the last item of combos two to six; a row showing it contributes no code and has
	 * its order combo disabled.
	 */
	private static String noneValue = "";
	private static String orderOption1 = "";
	private static String orderOption2 = "";
	private static String okButtonText = "";
	private static String okActionCommand = "";
	private static String cancelButtonText = "";
	private static String cancelActionCommand = "";
	private static String headerText = "";
	/**
	 * Matched by toCode against the lowercased or uppercased text of a selected name item; each
	 * key stands for exactly one of the twelve codes.
	 */
	private static String codeKey1 = "";
	private static String codeKey0 = "";
	private static String codeKey3 = "";
	private static String codeKey2 = "";
	private static String codeKey5 = "";
	private static String codeKey4 = "";
	private static String codeKey7 = "";
	private static String codeKey6 = "";
	private static String codeKey9 = "";
	private static String codeKey8 = "";
	private static String codeKey11 = "";
	private static String codeKey10 = "";
	private static String errorMessage = "";
	private static String errorTitle = "";

	// -----/ I N I T I A L I Z E R
	static {
		// Runs once before any constructor reads these fields; decodeString is its own inverse, so
		// running a field through it a second time would restore the stored form.
		dialogTitle = decodeString(dialogTitle);
		firstLabelText = decodeString(firstLabelText);
		secondLabelText = decodeString(secondLabelText);
		thirdLabelText = decodeString(thirdLabelText);
		fourthLabelText = decodeString(fourthLabelText);
		fifthLabelText = decodeString(fifthLabelText);
		upperPosition = decodeString(upperPosition);
		lowerPosition = decodeString(lowerPosition);
		defaultNameItem = decodeString(defaultNameItem);
		nameItem1 = decodeString(nameItem1);
		nameItem2 = decodeString(nameItem2);
		nameItem3 = decodeString(nameItem3);
		nameItem4 = decodeString(nameItem4);
		nameItem5 = decodeString(nameItem5);
		comboActionCommand = decodeString(comboActionCommand);
		noneValue = decodeString(noneValue);
		orderOption1 = decodeString(orderOption1);
		orderOption2 = decodeString(orderOption2);
		okButtonText = decodeString(okButtonText);
		okActionCommand = decodeString(okActionCommand);
		cancelButtonText = decodeString(cancelButtonText);
		cancelActionCommand = decodeString(cancelActionCommand);
		headerText = decodeString(headerText);
		codeKey1 = decodeString(codeKey1);
		codeKey0 = decodeString(codeKey0);
		codeKey3 = decodeString(codeKey3);
		codeKey2 = decodeString(codeKey2);
		codeKey5 = decodeString(codeKey5);
		codeKey4 = decodeString(codeKey4);
		codeKey7 = decodeString(codeKey7);
		codeKey6 = decodeString(codeKey6);
		codeKey9 = decodeString(codeKey9);
		codeKey8 = decodeString(codeKey8);
		codeKey11 = decodeString(codeKey11);
		codeKey10 = decodeString(codeKey10);
		errorMessage = decodeString(errorMessage);
		errorTitle = decodeString(errorTitle);
	}

	/**
	 * Constructs the dialog.
	 * 
	 * @param owner
	 *            the parent frame
	 */
	public ItemSelectionDialog(JFrame owner) {
		// The third argument makes the dialog modal, so showing it blocks the caller until
		// actionPerformed hides it.
		super(owner, dialogTitle, true);
		setResizable(false);

		// The weights are read only here, so later changes to Chromosome's weights are not
		// reflected in an open dialog; each field is ten columns wide.
		firstValueField = new JTextField(String.valueOf(Chromosome
				.getWeightA()), 10);
		secondValueField = new JTextField(String.valueOf(Chromosome
				.getWeightB()), 10);
		thirdValueField = new JTextField(String.valueOf(Chromosome
				.getWeightC()), 10);
		fourthValueField = new JTextField(String.valueOf(Chromosome
				.getWeightD()), 10);
		fifthValueField = new JTextField(String.valueOf(Chromosome
				.getWeightE()), 10);

		// The labels and the fields both sit in single-column grids, so the i-th label lines up
		// with the i-th field only while both panels add their items in the same order.
		JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new GridLayout(0, 1));
		labelPanel.add(new JLabel(firstLabelText));
		labelPanel.add(new JLabel(secondLabelText));
		labelPanel.add(new JLabel(thirdLabelText));
		labelPanel.add(new JLabel(fourthLabelText));
		labelPanel.add(new JLabel(fifthLabelText));

		JPanel fieldPanel = new JPanel();
		fieldPanel.setLayout(new GridLayout(0, 1));
		fieldPanel.add(firstValueField);
		fieldPanel.add(secondValueField);
		fieldPanel.add(thirdValueField);
		fieldPanel.add(fourthValueField);
		fieldPanel.add(fifthValueField);

		JPanel fieldsPanel = new JPanel();
		fieldsPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		fieldsPanel.setLayout(new BorderLayout());
		// The same two constraint strings are reused for the combo panels below, so the names and
		// orders are arranged exactly like the labels and fields.
		fieldsPanel.add(labelPanel, upperPosition);
		fieldsPanel.add(fieldPanel, lowerPosition);

		JComponent spacerPanel = new JPanel();
		spacerPanel.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 0));
		JPanel nameComboPanel = new JPanel();
		nameComboPanel.setLayout(new GridLayout(0, 1));
		// This first list has no noneValue entry, so the first row always names a feature; indices
		// 0 to 5 match what typeToIndex returns.
		String[] nameValues1 = new String[] { defaultNameItem, nameItem1,
				nameItem2, nameItem3, nameItem4, nameItem5 };
		nameCombo1 = new JComboBox<>(nameValues1);
		// Element i of the types list drives combo i+1 and must be a Short because of the cast;
		// for example types [4, 9] select name index 2 here and name index 4 in the second combo,
		// while combos three to six fall back to index 6.
		if (Chromosome.getTypes().size() > 0)
			nameCombo1.setSelectedIndex(this.typeToIndex(((Short) Chromosome
					.getTypes().get(0)).shortValue()));
		else
			nameCombo1.setSelectedIndex(0);
		nameCombo1.setActionCommand(comboActionCommand);
		nameCombo1.addActionListener(this);
		nameComboPanel.add(nameCombo1);
		// noneValue sits at index 6, which is why combos two to six fall back to
		// setSelectedIndex(6) when the types list is too short.
		String[] nameValues = new String[] { defaultNameItem, nameItem1,
				nameItem2, nameItem3, nameItem4, nameItem5, noneValue };
		nameCombo2 = new JComboBox<>(nameValues);
		if (Chromosome.getTypes().size() > 1)
			nameCombo2.setSelectedIndex(this.typeToIndex(((Short) Chromosome
					.getTypes().get(1)).shortValue()));
		else
			nameCombo2.setSelectedIndex(6);
		nameCombo2.setActionCommand(comboActionCommand);
		nameCombo2.addActionListener(this);
		nameComboPanel.add(nameCombo2);
		// The array is shared, but each JComboBox builds its own model, so each combo keeps its
		// own selection.
		nameCombo3 = new JComboBox<>(nameValues);
		if (Chromosome.getTypes().size() > 2)
			nameCombo3.setSelectedIndex(this.typeToIndex(((Short) Chromosome
					.getTypes().get(2)).shortValue()));
		else
			nameCombo3.setSelectedIndex(6);
		nameCombo3.setActionCommand(comboActionCommand);
		nameCombo3.addActionListener(this);
		nameComboPanel.add(nameCombo3);
		nameCombo4 = new JComboBox<>(nameValues);
		if (Chromosome.getTypes().size() > 3)
			nameCombo4.setSelectedIndex(this.typeToIndex(((Short) Chromosome
					.getTypes().get(3)).shortValue()));
		else
			nameCombo4.setSelectedIndex(6);
		nameCombo4.setActionCommand(comboActionCommand);
		nameCombo4.addActionListener(this);
		nameComboPanel.add(nameCombo4);
		nameCombo5 = new JComboBox<>(nameValues);
		if (Chromosome.getTypes().size() > 4)
			nameCombo5.setSelectedIndex(this.typeToIndex(((Short) Chromosome
					.getTypes().get(4)).shortValue()));
		else
			nameCombo5.setSelectedIndex(6);
		nameCombo5.setActionCommand(comboActionCommand);
		nameCombo5.addActionListener(this);
		nameComboPanel.add(nameCombo5);
		nameCombo6 = new JComboBox<>(nameValues);
		if (Chromosome.getTypes().size() > 5)
			nameCombo6.setSelectedIndex(this.typeToIndex(((Short) Chromosome
					.getTypes().get(5)).shortValue()));
		else
			nameCombo6.setSelectedIndex(6);
		nameCombo6.setActionCommand(comboActionCommand);
		nameCombo6.addActionListener(this);
		nameComboPanel.add(nameCombo6);

		JPanel orderComboPanel = new JPanel();
		orderComboPanel.setLayout(new GridLayout(0, 1));
		// Index 0 stands for the even code of a pair and index 1 for the odd code, matching
		// orderToIndex.
		String[] orderValues = new String[] { orderOption1, orderOption2 };
		orderCombo1 = new JComboBox<>(orderValues);
		// For example a stored code of 9 gives orderToIndex 1, so the second option is
		// preselected.
		if (Chromosome.getTypes().size() > 0)
			orderCombo1.setSelectedIndex(this.orderToIndex(((Short) Chromosome
					.getTypes().get(0)).shortValue()));
		else
			orderCombo1.setSelectedIndex(0);
		// Sets the initial enabled state only; the order combos have no listener of their own, and
		// later syncing happens in the combo branch of actionPerformed.
		if (nameCombo1.getSelectedItem().equals(noneValue))
			orderCombo1.setEnabled(false);
		orderComboPanel.add(orderCombo1);
		orderCombo2 = new JComboBox<>(orderValues);
		if (Chromosome.getTypes().size() > 1)
			orderCombo2.setSelectedIndex(this.orderToIndex(((Short) Chromosome
					.getTypes().get(1)).shortValue()));
		else
			orderCombo2.setSelectedIndex(1);
		if (nameCombo2.getSelectedItem().equals(noneValue))
			orderCombo2.setEnabled(false);
		orderComboPanel.add(orderCombo2);
		orderCombo3 = new JComboBox<>(orderValues);
		if (Chromosome.getTypes().size() > 2)
			orderCombo3.setSelectedIndex(this.orderToIndex(((Short) Chromosome
					.getTypes().get(2)).shortValue()));
		else
			orderCombo3.setSelectedIndex(0);
		if (nameCombo3.getSelectedItem().equals(noneValue))
			orderCombo3.setEnabled(false);
		orderComboPanel.add(orderCombo3);
		orderCombo4 = new JComboBox<>(orderValues);
		if (Chromosome.getTypes().size() > 3)
			orderCombo4.setSelectedIndex(this.orderToIndex(((Short) Chromosome
					.getTypes().get(3)).shortValue()));
		else
			orderCombo4.setSelectedIndex(0);
		if (nameCombo4.getSelectedItem().equals(noneValue))
			orderCombo4.setEnabled(false);
		orderComboPanel.add(orderCombo4);
		orderCombo5 = new JComboBox<>(orderValues);
		if (Chromosome.getTypes().size() > 4)
			orderCombo5.setSelectedIndex(this.orderToIndex(((Short) Chromosome
					.getTypes().get(4)).shortValue()));
		else
			orderCombo5.setSelectedIndex(0);
		if (nameCombo5.getSelectedItem().equals(noneValue))
			orderCombo5.setEnabled(false);
		orderComboPanel.add(orderCombo5);
		orderCombo6 = new JComboBox<>(orderValues);
		if (Chromosome.getTypes().size() > 5)
			orderCombo6.setSelectedIndex(this.orderToIndex(((Short) Chromosome
					.getTypes().get(5)).shortValue()));
		else
			orderCombo6.setSelectedIndex(0);
		if (nameCombo6.getSelectedItem().equals(noneValue))
			orderCombo6.setEnabled(false);
		orderComboPanel.add(orderCombo6);

		JPanel combosPanel = new JPanel();
		combosPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		combosPanel.setLayout(new BorderLayout());
		combosPanel.add(nameComboPanel, upperPosition);
		combosPanel.add(orderComboPanel, lowerPosition);

		Container contentPane = getContentPane();
		GridBagLayout gridbag = new GridBagLayout();
		GridBagHelper helper = new GridBagHelper();

		// create buttons
		JPanel buttonPanel = new JPanel();
		helper.addComponent(gridbag, buttonPanel, 0, 1, 2, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
		buttonPanel.setLayout(new GridLayout(0, 2));
		JButton okButton = new JButton(okButtonText);
		// actionPerformed routes on these command strings; any command that is neither
		// okActionCommand nor comboActionCommand is handled as a cancel.
		okButton.setActionCommand(okActionCommand);
		okButton.addActionListener(this);
		buttonPanel.add(okButton);
		JButton cancelButton = new JButton(cancelButtonText);
		cancelButton.setActionCommand(cancelActionCommand);
		cancelButton.addActionListener(this);
		buttonPanel.add(cancelButton);

		// The gridbag passed to every helper call becomes the content pane's layout here.
		contentPane.setLayout(gridbag);
		JLabel headerLabel = new JLabel(headerText, SwingConstants.CENTER);
		headerLabel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
		helper.addComponent(gridbag, headerLabel, 0, 0, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
		contentPane.add(headerLabel);
		helper.addComponent(gridbag, fieldsPanel, 0, 1, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
		contentPane.add(fieldsPanel);
		helper.addComponent(gridbag, spacerPanel, 0, 2, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
		contentPane.add(spacerPanel);
		helper.addComponent(gridbag, combosPanel, 0, 3, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
		contentPane.add(combosPanel);
		helper.addComponent(gridbag, buttonPanel, 0, 4, 1, 1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, 1.0, 1.0);
		contentPane.add(buttonPanel);
		setContentPane(contentPane);
		// pack sizes the dialog to its components' preferred sizes, and because it is not
		// resizable this size stays fixed.
		pack();
	}

	/**
	 * Helper function for feature naming.
	 * 
	 * @param t
	 *            code for specific feature
	 * @return index of the matching item in the name combo box, or -1
	 */
	private int typeToIndex(short t) {
		// Maps each pair of codes to one name index regardless of order; for example 6 and 7 both
		// give 3.
		if (t == CODE_1 || t == CODE_0)
			return 0;
		if (t == CODE_3 || t == CODE_2)
			return 1;
		if (t == CODE_5 || t == CODE_4)
			return 2;
		if (t == CODE_7 || t == CODE_6)
			return 3;
		if (t == CODE_9 || t == CODE_8)
			return 4;
		if (t == CODE_11 || t == CODE_10)
			return 5;
		// Any value outside 0 to 11 yields -1.
		return -1;
	}

	/**
	 * Helper function for order naming.
	 * 
	 * @param t
	 *            code for specific order
	 * @return index of order, or -1
	 */
	private int orderToIndex(short t) {
		// Splits the codes by parity: odd codes give the second order option (1) and even codes
		// give the first (0); for example 4 gives 0 and 5 gives 1.
		if (t == CODE_1 || t == CODE_3 || t == CODE_5 || t == CODE_7
				|| t == CODE_9 || t == CODE_11)
			return 1;
		if (t == CODE_0 || t == CODE_2 || t == CODE_4 || t == CODE_6
				|| t == CODE_8 || t == CODE_10)
			return 0;
		return -1;
	}

	/**
	 * True only after an OK whose five fields all pass validation; a cancel sets it back to false.
	 */
	public boolean isConfirmed() {
		return this.confirmed;
	}

	/**
	 * hasValues is never reset once set, so after an earlier successful OK and a later cancel,
	 * this returns false only because confirmed is false.
	 */
	public boolean isComplete() {
		return this.confirmed && this.hasValues;
	}

	/**
	 * Returns the dialog's own array, so callers share it; indices 0 to 4 follow the order of the
	 * five text fields, and a failed OK can already have written the entries before the field that
	 * failed.
	 */
	public float[] getValues() {
		return this.values;
	}

	/**
	 * Walks the six rows in order, skips any row showing noneValue, and appends one code per
	 * remaining row, so the list holds one to six entries and may repeat a code when two rows pick
	 * the same name. If row one is set to the third name with the second order option, its
	 * uppercased text is looked up in toCode.
	 */
	public ArrayList getSelectedCodes() {
		ArrayList<Short> codes = new ArrayList<>();
		String cboxItem = (String) this.nameCombo1.getSelectedItem();
		// Order index 0 looks up the lowercased item text and index 1 the uppercased text, so the
		// same name resolves to different codes depending on the order combo.
		if (!cboxItem.equals(noneValue))
			codes.add(this.orderCombo1.getSelectedIndex() == 0 ? this
					.toCode(cboxItem.toLowerCase()) : this.toCode(cboxItem
					.toUpperCase()));
		cboxItem = (String) this.nameCombo2.getSelectedItem();
		if (!cboxItem.equals(noneValue))
			codes.add(this.orderCombo2.getSelectedIndex() == 0 ? this
					.toCode(cboxItem.toLowerCase()) : this.toCode(cboxItem
					.toUpperCase()));
		cboxItem = (String) this.nameCombo3.getSelectedItem();
		if (!cboxItem.equals(noneValue))
			codes.add(this.orderCombo3.getSelectedIndex() == 0 ? this
					.toCode(cboxItem.toLowerCase()) : this.toCode(cboxItem
					.toUpperCase()));
		cboxItem = (String) this.nameCombo4.getSelectedItem();
		if (!cboxItem.equals(noneValue))
			codes.add(this.orderCombo4.getSelectedIndex() == 0 ? this
					.toCode(cboxItem.toLowerCase()) : this.toCode(cboxItem
					.toUpperCase()));
		cboxItem = (String) this.nameCombo5.getSelectedItem();
		if (!cboxItem.equals(noneValue))
			codes.add(this.orderCombo5.getSelectedIndex() == 0 ? this
					.toCode(cboxItem.toLowerCase()) : this.toCode(cboxItem
					.toUpperCase()));
		cboxItem = (String) this.nameCombo6.getSelectedItem();
		if (!cboxItem.equals(noneValue))
			codes.add(this.orderCombo6.getSelectedIndex() == 0 ? this
					.toCode(cboxItem.toLowerCase()) : this.toCode(cboxItem
					.toUpperCase()));
		return codes;
	}

	/**
	 * Compares against the twelve keys in a fixed order and returns the first match; text matching
	 * no key gives -1, so every non-none row still adds exactly one entry.
	 */
	private Short toCode(String c) {
		if (c.equals(codeKey1))
			return new Short(CODE_1);
		if (c.equals(codeKey0))
			return new Short(CODE_0);
		if (c.equals(codeKey3))
			return new Short(CODE_3);
		if (c.equals(codeKey2))
			return new Short(CODE_2);
		if (c.equals(codeKey5))
			return new Short(CODE_5);
		if (c.equals(codeKey4))
			return new Short(CODE_4);
		if (c.equals(codeKey7))
			return new Short(CODE_7);
		if (c.equals(codeKey6))
			return new Short(CODE_6);
		if (c.equals(codeKey9))
			return new Short(CODE_9);
		if (c.equals(codeKey8))
			return new Short(CODE_8);
		if (c.equals(codeKey11))
			return new Short(CODE_11);
		if (c.equals(codeKey10))
			return new Short(CODE_10);
		return new Short((short) -1);
	}

	public void actionPerformed(ActionEvent e) {
		// Validates and stores the five weights; the dialog closes only when every field parses
		// and passes its check.
		if (e.getActionCommand().equals(okActionCommand)) {
			boolean error = false;
			// Float.parseFloat throws NumberFormatException on text that is not a number,
			// including empty text; the catch below turns that into an error, and fields after the
			// failing one are not read.
			try {
				float f;
				if (this.firstValueField.getText() != null
						&& !((f = Float.parseFloat(firstValueField.getText())) > 0))
					this.values[0] = f;
				else
					error = true;
				// Fields two to five accept zero and positive numbers and reject negative ones.
				if (this.secondValueField.getText() != null
						&& !((f = Float.parseFloat(secondValueField.getText())) < 0))
					this.values[1] = f;
				else
					error = true;
				if (this.thirdValueField.getText() != null
						&& !((f = Float.parseFloat(thirdValueField.getText())) < 0))
					this.values[2] = f;
				else
					error = true;
				if (this.fourthValueField.getText() != null
						&& !((f = Float.parseFloat(fourthValueField.getText())) < 0))
					this.values[3] = f;
				else
					error = true;
				if (this.fifthValueField.getText() != null
						&& !((f = Float.parseFloat(fifthValueField.getText())) < 0))
					this.values[4] = f;
				else
					error = true;
			} catch (NumberFormatException ex) {
				error = true;
			}
			// On error, the message box appears and the dialog stays open with confirmed and
			// hasValues unchanged, though entries written before the failure keep their new
			// values.
			if (error)
				JOptionPane.showMessageDialog(this, errorMessage, errorTitle,
						JOptionPane.ERROR_MESSAGE);
			else {
				this.hasValues = true;
				this.confirmed = true;
				// Hiding the dialog lets the blocked modal show return to the caller, which can
				// then read the results.
				this.hide();
			}
		} else if (e.getActionCommand().equals(comboActionCommand)) {
			// All six name combos share one action command, so every row is re-checked on any
			// change, not just the one that fired.
			if (this.nameCombo1.getSelectedItem().equals(noneValue))
				this.orderCombo1.setEnabled(false);
			else
				this.orderCombo1.setEnabled(true);
			if (this.nameCombo2.getSelectedItem().equals(noneValue))
				this.orderCombo2.setEnabled(false);
			else
				this.orderCombo2.setEnabled(true);
			if (this.nameCombo3.getSelectedItem().equals(noneValue))
				this.orderCombo3.setEnabled(false);
			else
				this.orderCombo3.setEnabled(true);
			if (this.nameCombo4.getSelectedItem().equals(noneValue))
				this.orderCombo4.setEnabled(false);
			else
				this.orderCombo4.setEnabled(true);
			if (this.nameCombo5.getSelectedItem().equals(noneValue))
				this.orderCombo5.setEnabled(false);
			else
				this.orderCombo5.setEnabled(true);
			if (this.nameCombo6.getSelectedItem().equals(noneValue))
				this.orderCombo6.setEnabled(false);
			else
				this.orderCombo6.setEnabled(true);
		} else {
			// Reached by the cancel button and by any other command, and clears confirmed before
			// closing.
			this.confirmed = false;
			this.hide();
		}
	}

	/**
	 * Helper function for decoding strings
	 * 
	 * @param s
	 *            the encoded string
	 * @return the decoded string
	 */
	private static String decodeString(String s) {
		// XORs each character with the fixed mask 0x6f14, so the result has the same length as the
		// input and applying the method twice gives back the original string.
		char[] c = new char[s.length()];
		for (int i = 0; i < c.length; i++)
			c[i] = (char) (s.charAt(i) ^ 0x6f14);
		return new String(c);
	}
}
