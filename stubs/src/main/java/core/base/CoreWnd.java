/*
 * Stand-in for the concept-map host: a host window of a type ("FolderBrowserWnd", "CMapWnd", ...). Its menu bar holds the
 * items the host and the modules add for that type; module votes enable them (AND). It posts
 * WndActivatedEvt and WndClosedEvt to the handlers of its type.
 */
package core.base;

import core.event.WndActivatedEvt;
import core.event.WndClosedEvt;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenuBar;

public class CoreWnd extends JFrame {
    public final String _wndType;
    private final Map<String, Map<Module, Boolean>> _votes;

    public CoreWnd(String wndType, String title) {
        super(title);
        _wndType = wndType;
        Core core = Core.getCore();
        JMenuBar mb = new JMenuBar();
        _votes = core.fillMenu(mb, wndType, this);
        setJMenuBar(mb);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            public void windowActivated(WindowEvent e) {
                WndActivatedEvt a = new WndActivatedEvt();
                a._coreWnd = CoreWnd.this;
                core.send(a, wndType);
            }

            public void windowClosed(WindowEvent e) {
                WndClosedEvt c = new WndClosedEvt();
                c._coreWnd = CoreWnd.this;
                core.send(c, wndType);
            }
        });
    }

    public JFrame getDialogParentFrame() {
        return this;
    }

    public JComponent getContentPane() {
        return (JComponent) super.getContentPane();
    }

    public void setMenuItemEnableVote(Module m, String spec, boolean vote) {
        Core.vote(getJMenuBar(), _votes, spec, Collections.singletonMap(m, vote));
    }

    public boolean getMenuItemEnableVote(Module m, String spec) {
        return !Boolean.FALSE.equals(_votes.getOrDefault(spec, Collections.emptyMap()).get(m));
    }
}
