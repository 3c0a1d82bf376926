/*
 * A dialog that names the agent above a scrollable list of the obligations it violated.
 */
package coi.cmap.monitor;

import java.awt.BorderLayout;
import java.util.List;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;

/**
 * Tells the user which obligations of an agent were violated.
 */
public class ObligationViolationDlg extends JDialog {
  public ObligationViolationDlg(String agentId, List violations) {
    setTitle("Obligation Violation");
    add(new JLabel("Obligations violated by " + agentId + ":"), BorderLayout.NORTH);
    // The list is copied into a Vector for the JList, so its items show in the given order; a null
    // list fails here.
    add(new JScrollPane(new JList(new Vector(violations))));
  }
}
