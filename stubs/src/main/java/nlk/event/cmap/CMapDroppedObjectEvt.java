/* Stand-in for the concept-map host: something was dropped on map _cmc; a handler that takes it sets _bWasHandledAlready. */
package nlk.event.cmap;

import java.awt.dnd.DropTargetDropEvent;

import nlk.util.CMapComponent;

public class CMapDroppedObjectEvt extends CMapEvt {
    public boolean _bWasHandledAlready;
    public DropTargetDropEvent _dtde;
    public CMapComponent _cmc;
}
