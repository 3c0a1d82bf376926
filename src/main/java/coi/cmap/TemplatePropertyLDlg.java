/*
 * A modal Swing dialog that edits two template properties: a source Cmap ID typed into a text
 * field and a template ontology type chosen with two radio buttons. The constructor builds and
 * lays out every component once. The caller then shows the dialog, which blocks because it is
 * modal, and after it hides reads wasOkayed, getSourceMapID and getTemplateOntologyType. Key
 * events on the text field keep the Ok button enabled only while the ID is non-empty.
 */
package coi.cmap;

import core.util.SysUtils;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import nlk.util.GeneralUtils;

/**
 *
 * Template Property Dialog Box
 */
public class TemplatePropertyLDlg extends JDialog { 

    private static final long serialVersionUID = -1811652546059803703L;
	private TemplatePropertyLDlg _thisDlg = this;
	
	private JLabel _sourceMapIDLabel, _templateOntologyTypeLabel;
	private JButton _okButton, _cancelButton;
	private COIMod _mod;
	private JFrame _pframe;

	//UserInputs
    private JTextField _mySourceMapID;
    /**
     * Set to the preselected button's type when the dialog is built, then by the radio button
     * listeners.
     */
    private String _myTemplateOntologyType;
    private JRadioButton _templateOntologyTypeClass, _templateOntologyTypeInstance;
    private ButtonGroup _templateOntologyTypeGroup;

	/**
	 * Starts false and becomes true only through the Ok button, or Enter via the default button;
	 * Cancel and closing the window both leave it false.
	 */
	private boolean _okayed;


	/**
	 * 
	 * @param parentFrame The parent frame of this dialog.
	 * @param mod The COI module.
	 * @param sourceMapID The ID of the template's source Cmap.
	 * @param templateOntologyType The template ontology type.
	 */
	public TemplatePropertyLDlg(JFrame parentFrame, COIMod mod,  String sourceMapID, String templateOntologyType) {
		super(parentFrame);
		_pframe = parentFrame;
		_mod = mod;
		// All components are created here, so the getters rely on this call having run.
		initComponents(sourceMapID, templateOntologyType);
	}
	
	
	private void initComponents(String sourceMapID, String templateOntologyType) {
		Insets PBUTTON_TXT_INSETS = new Insets(1, 12, 1, 12);
		Font dialog_font = GeneralUtils.FONT_TAHOMA_11;

		_okayed = false;
		
		//constructor
		_sourceMapIDLabel = new JLabel("Template Source Ontology Cmap Id: ");
		_templateOntologyTypeLabel = new JLabel("Type of Template: ");
        _okButton = new JButton("Ok");
        _cancelButton = new JButton("Cancel");

        //customization
        _okButton.setMargin(PBUTTON_TXT_INSETS);
        _cancelButton.setMargin(PBUTTON_TXT_INSETS);
		_sourceMapIDLabel.setFont(dialog_font);
		_templateOntologyTypeLabel.setFont(dialog_font);
        _okButton.setFont(dialog_font);
        _cancelButton.setFont(dialog_font);
		
        // A null ID shows as an empty field, but Ok's enabled state changes only on key events, so
        // Ok starts enabled whatever this text is.
        _mySourceMapID = new JTextField((sourceMapID == null) ? "" : sourceMapID);
        _mySourceMapID.setFont(dialog_font);
        _mySourceMapID.setColumns(35);
        _mySourceMapID.setAutoscrolls(true);

        _templateOntologyTypeClass = new JRadioButton("Template to build COI related subclasses");
        _templateOntologyTypeClass.setActionCommand("Domain Specific");
        _templateOntologyTypeClass.setSelected(true);
        // Set by hand because setSelected fires no ActionEvent, so the listeners below never see
        // the preselection.
        _myTemplateOntologyType = "Domain Specific";
        
        _templateOntologyTypeInstance = new JRadioButton("Template to build COI related instances");
        _templateOntologyTypeInstance.setActionCommand("Implemented");
		// templateOntologyType must not be null, since equals is called on it. Any value other
		// than "Implemented", such as "Domain Specific" or "xyz", leaves the class option selected
		// and the type "Domain Specific".
		if(templateOntologyType.equals("Implemented")) {
	        _templateOntologyTypeClass.setSelected(false);
	        _templateOntologyTypeInstance.setSelected(true);
	        _myTemplateOntologyType = "Implemented";
		}
		
        //Group the radio buttons.
        _templateOntologyTypeGroup = new ButtonGroup();
        // The group keeps the two buttons mutually exclusive once the user clicks one.
        _templateOntologyTypeGroup.add(_templateOntologyTypeClass);
        _templateOntologyTypeGroup.add(_templateOntologyTypeInstance);
        
        //Register a listener for the radio buttons.
        _templateOntologyTypeClass.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The strings set by these two listeners match the action commands, so the stored
            	// type and the selected button stay in step.
            	_myTemplateOntologyType = "Domain Specific";
            }
        });
        _templateOntologyTypeInstance.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	_myTemplateOntologyType = "Implemented";
            }
        });

        // Zero rows with one column lets any number of rows stack the buttons vertically.
        JPanel radioPanel = new JPanel(new GridLayout(0, 1));
        radioPanel.add(_templateOntologyTypeClass);
        radioPanel.add(_templateOntologyTypeInstance);
		
		_okButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_okayed = true;
				// Hiding a modal dialog returns control to the caller's setVisible(true), which
				// then reads wasOkayed.
				setVisible(false);
			}
		});
		
		_cancelButton.addActionListener( new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				_okayed = false;
				setVisible(false);
			}
		});
		
		_mySourceMapID.addKeyListener( new KeyListener() {
			public void keyTyped(KeyEvent k) {
				// keyTyped passes true, but the flag only decides an early return, so all three
				// callbacks have the same effect.
				checkNullTextAndCtrlFG(k, true);
			}
			public void keyPressed(KeyEvent k) {
				checkNullTextAndCtrlFG(k, false);
			}
			public void keyReleased(KeyEvent k) {
				checkNullTextAndCtrlFG(k, false);
			}
		});

	    //SUB PANEL - BUTTONS
	    JPanel buttonPanel = new JPanel();
	    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));
	    buttonPanel.add(_okButton);
		JLabel sep1 = new JLabel("");
		JLabel sep2 = new JLabel("");
		// The 12-pixel left border makes this empty label a gap between Ok and Cancel.
		sep1.setBorder(new EmptyBorder(0, 12, 0, 0));
	    buttonPanel.add(sep1);
		buttonPanel.add(_cancelButton);
	    buttonPanel.setBorder(new EmptyBorder(18, 0, 8, 0));
		
		//MAIN PANEL ASSEMBLING
		JPanel mainPanel = new JPanel();
	    GridBagConstraints c = new GridBagConstraints();
		mainPanel.setLayout(new GridBagLayout());

		c.anchor = GridBagConstraints.CENTER;
		c.fill = GridBagConstraints.BOTH;
		
		// Row 0 holds the label in column 0 and the text field across columns 1 to 3.
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		mainPanel.add(_sourceMapIDLabel, c);

		c.gridx = 1;
		c.gridwidth = 3;
		mainPanel.add(_mySourceMapID,c);

		// The radio panel takes row 1 across columns 0 and 1.
		c.gridwidth = 2;
		c.gridx = 0;
		c.gridy = 1;
		mainPanel.add(radioPanel,c);

		c.gridwidth = 4;
		c.gridx = 0;
		c.gridy = 2;
		// The button row spans all four columns, keeps its preferred size and sits at the right.
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		mainPanel.add(buttonPanel, c);

	    mainPanel.setBorder(new EmptyBorder(18, 12, 0, 12));
		
	    //DIALOG FRAME PREFS AND HANDLING
		this.setTitle("COI Template Properties Editor");
	    this.setContentPane(mainPanel);
	    this.setModal(true);
	    this.setResizable(false);
	    this.setLocationRelativeTo(this.getParent());
	    this.getRootPane().setDefaultButton(_okButton);
	    
	    // pack sizes the dialog to its components before SysUtils.centerDialog is called with the
	    // parent frame.
	    this.pack();
		SysUtils.centerDialog(this,_pframe);	
	}
	
	/**
	 * Enables the OK button only while the source map ID is not empty.
	 * @param kev The key event.
	 * @param testCtrlFG Test control and function keys?
	 */
	private void checkNullTextAndCtrlFG(KeyEvent kev, boolean testCtrlFG) {
		// Clearing the field with Backspace disables Ok on that key's events, and typing one
		// character enables it again.
		if (_mySourceMapID.getText().equals("")) {
			_okButton.setEnabled(false);
			return;
		} else {
			_okButton.setEnabled(true);
			if (!testCtrlFG)
				return;
		}
	}

	/**
	 * Returns whether the user OKayed this dialog.
	 * @return True if OKayed.
	 */
	boolean wasOkayed() {
		return _okayed;
	}
	
	public String getSourceMapID() {
		// Read from the field at call time, so after Cancel this still returns whatever was typed,
		// and callers check wasOkayed first.
		return _mySourceMapID.getText();
	}
	
	/**
	 * Returns the type of the selected radio button.
	 */
	public String getTemplateOntologyType() {
		// Like the ID, this keeps the last selection even when the dialog was cancelled.
		return _myTemplateOntologyType;
	}

}
