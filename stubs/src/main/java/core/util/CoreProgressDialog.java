/* Stand-in for the concept-map host: a non-modal progress window with an upper and a lower message and a bar. */
package core.util;

import core.base.CoreWnd;

import java.awt.BorderLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

public class CoreProgressDialog extends JDialog implements ProgressReporter {
    private final JLabel _upper = new JLabel(), _lower = new JLabel();
    private final JProgressBar _bar = new JProgressBar(0, 100);

    public CoreProgressDialog(String title, String upperMsg, String lowerMsg, int n, boolean b) {
        this(title, upperMsg, lowerMsg, n, null, b);
    }

    public CoreProgressDialog(String title, String upperMsg, String lowerMsg, int n, CoreWnd parent, boolean b) {
        super(parent, title, false);
        _upper.setText(upperMsg);
        _lower.setText(lowerMsg);
        add(_upper, BorderLayout.NORTH);
        add(_bar, BorderLayout.CENTER);
        add(_lower, BorderLayout.SOUTH);
        setSize(320, 110);
        setLocationRelativeTo(parent);
    }

    public void setRange(int min, int max) {
        _bar.setMinimum(min);
        _bar.setMaximum(max);
    }

    public void updatePercentageCompleted(int percent) {
        _bar.setValue(percent);
    }

    public void updateUpperMessage(String msg) {
        _upper.setText(msg);
    }

    public void showDialog(int n, boolean b) {
        setVisible(true);
    }
}
