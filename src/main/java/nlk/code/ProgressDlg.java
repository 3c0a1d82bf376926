package nlk.code;

import core.base.CoreWnd;

import java.awt.BorderLayout;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;

/** A modeless progress dialog: a message, a bar up to the maximum progress and, if asked for, a Cancel button that cancels the task. */
public class ProgressDlg extends JDialog {
    private final JLabel _label;
    private final JProgressBar _bar;

    public ProgressDlg(CoreWnd parent, final Cancelable task, String title, String label, boolean cancelButton, int maxProgress) {
        // Modeless, so setVisible returns at once. MonitoredTask calls it while holding its lock.
        super(parent, title, false);
        _label = new JLabel(label);
        // The bar runs from 0 to maxProgress. JProgressBar clamps values outside that range.
        _bar = new JProgressBar(0, maxProgress);
        getContentPane().add(_label, BorderLayout.NORTH);
        getContentPane().add(_bar, BorderLayout.CENTER);
        if (cancelButton) {
            JButton cancel = new JButton("Cancel");
            // Only sets the task's flag. The dialog stays open until the task ends.
            cancel.addActionListener(e -> task.cancel());
            getContentPane().add(cancel, BorderLayout.SOUTH);
        }
        pack();
        setLocationRelativeTo(parent);
    }

    public void updateProgress(int progress) {
        _bar.setValue(progress);
    }

    public void updateProgress(int progress, String msg) {
        _bar.setValue(progress);
        _label.setText(msg);
    }
}
