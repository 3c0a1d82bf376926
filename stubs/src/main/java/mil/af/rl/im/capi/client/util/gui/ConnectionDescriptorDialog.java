/* Stand-in for the publish/subscribe platform's client library (not available): asks the user for a
 * connection descriptor. */
package mil.af.rl.im.capi.client.util.gui;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class ConnectionDescriptorDialog {
    /** The descriptor typed; null when cancelled. */
    public String showPassDialog() {
        JTextArea text = new JTextArea(8, 50);
        int answer = JOptionPane.showConfirmDialog(null, new JScrollPane(text), "Connection Descriptor",
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        return answer == JOptionPane.OK_OPTION ? text.getText() : null;
    }
}
