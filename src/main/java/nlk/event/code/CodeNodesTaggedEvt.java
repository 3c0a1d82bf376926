/*
 * Data-free event whose constructors pass a null module, a given module, or a module with a
 * private-reply flag to CMapEntityModifiedEvt.
 */
package nlk.event.code;

import core.base.Module;

import nlk.event.cmap.CMapEntityModifiedEvt;

public
class CodeNodesTaggedEvt
  extends CMapEntityModifiedEvt
{
  //
  // CONSTRUCTION
  //
  public
  CodeNodesTaggedEvt()
  {
    super(null);
  }

  public
  CodeNodesTaggedEvt(Module modulePtr)
  {
    super(modulePtr);
  }

  public
  CodeNodesTaggedEvt(Module modulePtr, boolean doPrivateReply)
  {
    super(modulePtr, doPrivateReply);
  }
};
