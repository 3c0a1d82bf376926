/*
 * Shows one RelationInfo record as a two-column Swing form. The constructor runs setupUI once to
 * build every widget, so all setters and getters depend on it having run. setInfo turns each
 * record field into text and pushes it into a value label or the type list. The getters read back
 * the displayed text, not the record, and callers embed the form through getMainPanel.
 */
package coi.cmap.monitor;

import coi.relationMonitor.RelationInfo;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;

public class RelationInfoPanel {
    /**
     * Root of the form returned to callers; setupUI also nests it inside a local wrapper panel,
     * which stays its parent.
     */
    private JPanel RelInfoPanel;
    private JList typeList;
    private JLabel lastInfoTypeSentLbl;
    private JLabel firstCommLbl;
    private JLabel lastCommLbl;
    private JLabel periodBtwnCommsLbl;
    private JLabel numSentLbl;
    private JLabel commFreqLbl;
    private JLabel isAProducerLbl;

    public RelationInfoPanel() {
        setupUI();
    }

    public JPanel getMainPanel() {
        return RelInfoPanel;
    }

    /**
     * Every field is dereferenced with no null checks, so a null _lastComm, _firstComm or type set
     * throws midway and leaves the earlier labels updated. Floats print via Float.toString, so
     * 2.5f shows as "2.5" and a boolean shows as "true" or "false".
     */
    public void setInfo(RelationInfo ri) {
        setLastInfoTypeSentLbl(ri._lastInfoObjectType);
        setLastCommLbl(ri._lastComm.toString());
        setFirstCommLbl(ri._firstComm.toString());
        setPeriodBtwnCommsLbl(Float.toString(ri._periodBetweenComm));
        setNumSentLbl(Integer.toString(ri._noOfSentInfoObjects));
        setCommFreqLbl(Float.toString(ri._commFreq));
        setAProducerLbl(Boolean.toString(ri._isProducer));
        setTypeList(ri._allInfoObjectTypesSent);
    }

    /**
     * Builds a new HashSet from the list model on each call, so display order is lost and an empty
     * list gives an empty set. Editing the returned set does not change the display.
     */
    public Set getTypeList() {
        Set res = new HashSet();
        ListModel m = typeList.getModel();
        for (int i = 0; i < m.getSize(); i++) {
            res.add(m.getElementAt(i));
        }
        return res;
    }

    /**
     * Copies the set into a Vector so the list shows elements in the set's iteration order.
     * setListData replaces the old contents, and a null set throws from the Vector constructor.
     */
    public void setTypeList(Set typeList) {
        Vector v = new Vector(typeList);
        this.typeList.setListData(v);
    }

    public String getLastInfoTypeSentLbl() {
        return lastInfoTypeSentLbl.getText();
    }

    public void setLastInfoTypeSentLbl(String lastInfoTypeSentLbl) {
        this.lastInfoTypeSentLbl.setText(lastInfoTypeSentLbl);
    }

    public String getFirstCommLbl() {
        return firstCommLbl.getText();
    }

    public void setFirstCommLbl(String firstCommLbl) {
        this.firstCommLbl.setText(firstCommLbl);
    }

    public String getLastCommLbl() {
        return lastCommLbl.getText();
    }

    public void setLastCommLbl(String lastCommLbl) {
        this.lastCommLbl.setText(lastCommLbl);
    }

    public String getPeriodBtwnCommsLbl() {
        return periodBtwnCommsLbl.getText();
    }

    public void setPeriodBtwnCommsLbl(String periodBtwnCommsLbl) {
        this.periodBtwnCommsLbl.setText(periodBtwnCommsLbl);
    }

    public String getNumSentLbl() {
        return numSentLbl.getText();
    }

    public void setNumSentLbl(String numSentLbl) {
        this.numSentLbl.setText(numSentLbl);
    }

    public String getCommFreqLbl() {
        return commFreqLbl.getText();
    }

    public void setCommFreqLbl(String commFreqLbl) {
        this.commFreqLbl.setText(commFreqLbl);
    }

    /**
     * Holds "" until a value is set, and "true" or "false" after setInfo.
     */
    public String getAProducerLbl() {
        return isAProducerLbl.getText();
    }

    public void setAProducerLbl(String AProducerLbl) {
        this.isAProducerLbl.setText(AProducerLbl);
    }

    // Builds the form: caption labels in column 1, value labels and the type list in column 3.
    private void setupUI() {
        final javax.swing.JPanel panel1 = new JPanel();
        // A single growing cell, so the form inside takes all the space the wrapper is given.
        panel1.setLayout(new FormLayout("fill:d:grow", "center:d:grow"));
        RelInfoPanel = new JPanel();
        // Columns are caption, a 4dlu gap, then value. The 17 rows alternate content and 4dlu
        // gaps, so content sits only at odd rows 1 to 17. A new field needs two more row specs and
        // row 19.
        RelInfoPanel.setLayout(new FormLayout("fill:d:noGrow,left:4dlu:noGrow,fill:max(d;4px):noGrow", "center:d:noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow,top:4dlu:noGrow,center:max(d;4px):noGrow"));
        final com.jgoodies.forms.layout.CellConstraints cc = new CellConstraints();
        panel1.add(RelInfoPanel, cc.xy(1, 1));
        final javax.swing.JLabel label1 = new JLabel();
        label1.setText("Relation Information for:");
        // The title occupies row 1 alone; no value label is placed beside it in column 3.
        RelInfoPanel.add(label1, cc.xy(1, 1));
        final javax.swing.JLabel label2 = new JLabel();
        label2.setText("Last info type sent:");
        RelInfoPanel.add(label2, cc.xy(1, 3));
        final javax.swing.JLabel label3 = new JLabel();
        label3.setText("First Communication:");
        RelInfoPanel.add(label3, cc.xy(1, 5));
        final javax.swing.JLabel label4 = new JLabel();
        label4.setText("Last Communication:");
        RelInfoPanel.add(label4, cc.xy(1, 7));
        final javax.swing.JLabel label5 = new JLabel();
        label5.setText("Info Types sent:");
        // TOP keeps this caption level with the top of the list, which can be taller than one
        // line.
        RelInfoPanel.add(label5, cc.xy(1, 9, CellConstraints.DEFAULT, CellConstraints.TOP));
        final javax.swing.JScrollPane scrollPane1 = new JScrollPane();
        // FILL stretches the scroll pane to the full height of row 9, so the list scrolls instead
        // of widening the form.
        RelInfoPanel.add(scrollPane1, cc.xy(3, 9, CellConstraints.DEFAULT, CellConstraints.FILL));
        typeList = new JList();
        scrollPane1.setViewportView(typeList);
        lastInfoTypeSentLbl = new JLabel();
        // Value labels start empty and stay so until setInfo or a setter runs.
        lastInfoTypeSentLbl.setText("");
        RelInfoPanel.add(lastInfoTypeSentLbl, cc.xy(3, 3));
        firstCommLbl = new JLabel();
        firstCommLbl.setText("");
        RelInfoPanel.add(firstCommLbl, cc.xy(3, 5));
        lastCommLbl = new JLabel();
        lastCommLbl.setText("");
        RelInfoPanel.add(lastCommLbl, cc.xy(3, 7));
        final javax.swing.JLabel label6 = new JLabel();
        label6.setText("Period between comms:");
        // Placement follows the constraints, not the order of add calls, so this row 11 pair lands
        // below the row 9 list.
        RelInfoPanel.add(label6, cc.xy(1, 11));
        periodBtwnCommsLbl = new JLabel();
        periodBtwnCommsLbl.setText("");
        RelInfoPanel.add(periodBtwnCommsLbl, cc.xy(3, 11));
        final javax.swing.JLabel label7 = new JLabel();
        label7.setText("# of Objects sent:");
        RelInfoPanel.add(label7, cc.xy(1, 13));
        numSentLbl = new JLabel();
        numSentLbl.setText("");
        RelInfoPanel.add(numSentLbl, cc.xy(3, 13));
        final javax.swing.JLabel label8 = new JLabel();
        label8.setText("Communication Freq:");
        RelInfoPanel.add(label8, cc.xy(1, 15));
        commFreqLbl = new JLabel();
        commFreqLbl.setText("");
        RelInfoPanel.add(commFreqLbl, cc.xy(3, 15));
        final javax.swing.JLabel label9 = new JLabel();
        label9.setText("Is a Producer:");
        RelInfoPanel.add(label9, cc.xy(1, 17));
        isAProducerLbl = new JLabel();
        isAProducerLbl.setText("");
        RelInfoPanel.add(isAProducerLbl, cc.xy(3, 17));
    }
}
