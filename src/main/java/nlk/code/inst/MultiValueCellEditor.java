package nlk.code.inst;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;

/** Edits a table cell whose value is a combo box of the values of a multi-valued property. */
public class MultiValueCellEditor extends DefaultCellEditor {
    public MultiValueCellEditor(JComboBox values) {
        // One combo box serves every cell that this editor edits.
        super(values);
    }
}
