package coi.cmap.monitor;

import core.base.Core;
import core.base.CoreWnd;

import java.util.Map;
import java.util.TreeSet;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

/**
 * The policies of an actor: their names, and the OWL text of the one selected.
 */
public class PolicyViewer extends CoreWnd {
  private final JList _names = new JList();
  private final JTextArea _text = new JTextArea(25, 60);
  private Map _policies;

  public PolicyViewer(Core core) {
    super("SearchWnd", "Policies");
    _text.setEditable(false);
    // A cleared selection shows empty text. Otherwise the selected name's OWL text is read from
    // the map set by initialize.
    _names.addListSelectionListener(e -> _text.setText(_names.getSelectedValue() == null ? ""
        : (String) _policies.get(_names.getSelectedValue())));
    getContentPane().add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_names), new JScrollPane(_text)));
  }

  /** Shows the policies, by name to their OWL text; the first is selected. */
  public void initialize(Map policies) {
    _policies = policies;
    // The names are sorted through a TreeSet, so the policy keys must be mutually comparable.
    _names.setListData(new TreeSet(policies.keySet()).toArray());
    _names.setSelectedIndex(0);
    pack();
  }
}
