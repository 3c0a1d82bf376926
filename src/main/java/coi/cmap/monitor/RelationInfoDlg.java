package coi.cmap.monitor;

import coi.relationMonitor.RelationInfo;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * The relation monitor's information on relations between channels, one tab a relation, as the
 * monitor helper fetches it.
 */
public class RelationInfoDlg extends JDialog {
  /**
   * Every relation gets its own tab. A tab count of zero therefore means no channel pair was
   * visited.
   */
  private final JTabbedPane _relations = new JTabbedPane();

  public RelationInfoDlg() {
    setTitle("Relation Information");
    add(_relations);
  }

  /** The relations from each channel of an actor (from-channel to its to-channels). */
  public RelationInfoDlg(String actorId, Hashtable fromIdChannels, MonitorMapHelper mmh) throws Exception {
    // this() sets a default title and adds the tabbed pane. The title is replaced on the next
    // line.
    this();
    setTitle("Relations of " + actorId);
    // Keys must be Strings and values Vectors of Strings. Any other type throws ClassCastException
    // in the loops.
    if (fromIdChannels != null)
      for (Object from : fromIdChannels.keySet())
        for (Object to : (Vector) fromIdChannels.get(from))
          addRelation(actorId, (String) from, (String) to, mmh);
    // addRelation always adds a tab, even when nothing is recorded. This placeholder appears only
    // when the map is null or holds no channel pairs.
    if (_relations.getTabCount() == 0)
      _relations.addTab(actorId, new JLabel("No relations recorded"));
  }

  /** The relation of one link, from a channel of one actor to a channel of another. */
  public RelationInfoDlg(String fromId, String fromIdChannel, String toId, String toIdChannel, MonitorMapHelper mmh)
      throws Exception {
    this();
    setTitle("Relation of " + fromId + " to " + toId);
    addRelation(fromId, fromIdChannel, toIdChannel, mmh);
  }

  private void addRelation(String fromId, String fromIdChannel, String toIdChannel, MonitorMapHelper mmh) throws Exception {
    Map relations = mmh.queryRelations(fromId, fromIdChannel);
    // A null map from queryRelations is handled like a missing entry, and the tab shows the
    // placeholder label.
    RelationInfo info = relations == null ? null : (RelationInfo) relations.get(toIdChannel);
    RelationInfoPanel panel = new RelationInfoPanel();
    if (info != null)
      panel.setInfo(info);
    _relations.addTab(fromIdChannel + " -> " + toIdChannel, info == null ? new JLabel("No relation recorded") : panel.getMainPanel());
  }
}
