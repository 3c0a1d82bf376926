package nlk.code;

import core.base.Module;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.util.Hashtable;

import javax.swing.JList;

import nlk.base.ResourceInfo;

/**
 * A list of template names; dragging one carries the template (the value of _templateHt under
 * its name) to a map, where TemplateMod copies it in at the drop point.
 */
public class TemplateDNDList extends JList implements DragGestureListener {
  /** The flavour of a dragged template's ResourceInfo. */
  public static final DataFlavor TEMPLATE_FLAVOR = new DataFlavor(ResourceInfo.class, "Template");

  protected Module _module;
  protected Hashtable _templateHt = new Hashtable();
  protected DragSource _dragSource;

  public void dragGestureRecognized(DragGestureEvent dge) {
    // String.valueOf turns no selection into "null" rather than a null key, which Hashtable.get
    // would reject.
    Object template = _templateHt.get(String.valueOf(getSelectedValue()));
    // If the name has no ResourceInfo entry, no drag starts.
    if (template instanceof ResourceInfo)
      dge.startDrag(DragSource.DefaultCopyDrop, new Transferable() {
        public DataFlavor[] getTransferDataFlavors() {
          return new DataFlavor[] {TEMPLATE_FLAVOR};
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
          return TEMPLATE_FLAVOR.equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
          if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
          // The template is fixed when the drag starts. Changing the selection during the drag
          // does not change what is dropped.
          return template;
        }
      });
  }
}
