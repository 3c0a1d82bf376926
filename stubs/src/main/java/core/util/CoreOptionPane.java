/* Stand-in for the concept-map host: a message window (JOptionPane message types), not modal. */
package core.util;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class CoreOptionPane {
    public static void showMessage(String title, String message, int type) {
        JDialog d = new JOptionPane(message, type).createDialog(title);
        d.setModal(false);
        d.setVisible(true);
    }
}
