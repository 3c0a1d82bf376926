/* Stand-in for the concept-map host: a table model that shows another model's rows sorted by the column whose header was clicked. */
package us.ihmc.swing;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class TableSorter extends AbstractTableModel {
    private final TableModel _model;
    private final Set<Integer> _unsortable = new HashSet<>();
    private int _column = -1;

    public TableSorter(TableModel model) {
        _model = model;
        model.addTableModelListener(e -> fireTableDataChanged());
    }

    public TableModel getTableModel() {
        return _model;
    }

    public void setTableHeader(JTableHeader h) {
        h.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                int c = h.columnAtPoint(e.getPoint());
                if (c >= 0 && !_unsortable.contains(c)) {
                    _column = h.getTable().convertColumnIndexToModel(c);
                    fireTableDataChanged();
                }
            }
        });
    }

    public void setSortingEnabled(int column, boolean enabled) {
        if (enabled)
            _unsortable.remove(column);
        else
            _unsortable.add(column);
    }

    /** The model row shown at a row. */
    public int modelIndex(int row) {
        List<Integer> rows = new ArrayList<>();
        for (int i = 0; i < _model.getRowCount(); i++)
            rows.add(i);
        if (_column >= 0)
            rows.sort(Comparator.comparing(i -> String.valueOf(_model.getValueAt(i, _column))));
        return rows.get(row);
    }

    public int getRowCount() {
        return _model.getRowCount();
    }

    public int getColumnCount() {
        return _model.getColumnCount();
    }

    public String getColumnName(int c) {
        return _model.getColumnName(c);
    }

    public Class getColumnClass(int c) {
        return _model.getColumnClass(c);
    }

    public boolean isCellEditable(int r, int c) {
        return _model.isCellEditable(modelIndex(r), c);
    }

    public Object getValueAt(int r, int c) {
        return _model.getValueAt(modelIndex(r), c);
    }

    public void setValueAt(Object v, int r, int c) {
        _model.setValueAt(v, modelIndex(r), c);
    }
}
