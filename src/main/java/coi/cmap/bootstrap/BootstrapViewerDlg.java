package coi.cmap.bootstrap;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows an actor's id and the bootstrap text it is given.
 */
public class BootstrapViewerDlg extends JDialog {
  /**
   * The 20 rows by 60 columns set the preferred size used by pack. Added with no constraint, the
   * scroll pane takes the CENTER region below the id label.
   */
  public BootstrapViewerDlg(String actorId, String text) {
    setTitle("Bootstrap File");
    JTextArea area = new JTextArea(text, 20, 60);
    area.setEditable(false);
    add(new JLabel(actorId), BorderLayout.NORTH);
    add(new JScrollPane(area));
  }
}
