/*
 * Event carrying tag data in public fields, which constructors leave null; constructors only
 * forward module and reply flag.
 */
package nlk.event.code;

import core.base.Module;

import java.util.Hashtable;
import java.util.Vector;

import nlk.event.cmap.CMapEntityEvt;

public
class CodeTagNodesEvt
  extends CMapEntityEvt
{
  /**
   * Raw collections, so element types go unchecked and readers must cast.
   */
  public Hashtable _tagValues;
  public String _tagType;
  public Vector _gEntitiesToChange;

  //
  // CONSTRUCTION
  //
  public
  CodeTagNodesEvt()
  {
    super(null);
  }

  public
  CodeTagNodesEvt(Module modulePtr)
  {
    super(modulePtr);
  }

  public
  CodeTagNodesEvt(Module modulePtr, boolean doPrivateReply)
  {
    super(modulePtr, doPrivateReply);
  }
};
