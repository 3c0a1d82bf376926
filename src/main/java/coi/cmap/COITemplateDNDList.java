package coi.cmap;

import core.base.Module;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragSource;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.DefaultListModel;

import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.code.TemplateDNDList;
import nlk.code.TemplateMod;
import nlk.indexer.CMQuery;
import nlk.indexer.SearchResult;
import nlk.resio.PrivServer;
import nlk.util.CMapListener;

/**
 * Side-panel list of templates tied to the source ontologies of one map, and only those of the
 * map's ontology type; local templates come from TemplateMod, remote ones from a server search.
 */
public class COITemplateDNDList extends TemplateDNDList{
private static final long serialVersionUID = -4369898369422382093L;

/**
   *  Creates a new COITemplateDNDList JList GUI object having associated useful data
	 * @param ri -- ResourceInfo object
   */
  public COITemplateDNDList(Module parent, ResourceInfo ri) {
    super();
    
    _module = parent;
    
    // set the list model for this control
    setModel(new DefaultListModel<Object>());

    Vector templateList = new Vector();

    String ontologyType = (String) ri.get("ontologyType");
    Hashtable currentTemplateHt = null;
    // Keys run "sourceOntology", "sourceOntology1", "sourceOntology2", and so on; the first
    // missing key ends the loop, so a gap in the numbering hides every later ontology.
    String currentKey = "sourceOntology";
    int i = 1;

    // for each source ontology associated with the current map
    while (ri.get(currentKey) != null) {
      ObjectId serverId = ri.getCachedServerId();
      ResourceReference ref =
        (ResourceReference) ri.get(currentKey);

      if (ref != null) {
        PrivServer server = PrivServer.getPrivServer();
        ObjectId localServerId = server.getServerId();
        boolean local = localServerId.equals(serverId);

        // define the query
        String usedTemplateQuery = createQueryForCOITemplates(ref, ontologyType);

        // make the query
        if (local)
          currentTemplateHt = TemplateMod.getTemplateMod().getTemplates(usedTemplateQuery);
        else
          currentTemplateHt = getRemoteTemplates(usedTemplateQuery, serverId.toString());
      }

      // The table is not reset on each pass, so if ref were null the previous ontology's templates
      // would be added a second time.
      if (currentTemplateHt != null) {

        // obtain all the templates in a vector of ResourceInfo objects
        Vector currentTemplateList = TemplateMod.getTemplateMod().getKeyVector(currentTemplateHt);
        templateList.addAll(currentTemplateList);
        // Same-named templates from different ontologies overwrite one another here, while the
        // list keeps both entries.
        _templateHt.putAll(currentTemplateHt);
      }

      // First pass reads the unsuffixed key; i starts at 1 so the next key is "sourceOntology1".
      currentKey = "sourceOntology" + i;
      i++;
    }

    // add all the elements of templates to the list data 
    setListData(templateList);

    // configure drag operations
    _dragSource = new DragSource();
    // The list is its own gesture listener, so it must implement that interface through the
    // superclass.
    _dragSource.createDefaultDragGestureRecognizer(
      this,
      DnDConstants.ACTION_COPY_OR_MOVE,
       this);
    CMapListener.addDragOverListener(this);
  }
  
  /**
   * Builds "specializedTemplate:x AND sourceOntology:<resourceId> AND ontologyType:<type>"; a null
   * type ends up as the text "null".
   */
  public static String createQueryForCOITemplates(ResourceReference myRef, String ontologyType) {

    // create the query
    return "specializedTemplate:x AND sourceOntology:" + myRef.getResourceId().toString() + " AND ontologyType:" + ontologyType;
  }
  
  /**
   * Searches a remote server for templates based on the query
   * @param query query to be performed
   * @param remoteServerId ID of the server to be queried
   * @return a Hashtable of the found templates keyed by name
   */ 
  public Hashtable getRemoteTemplates(String query, String remoteServerId){
    Hashtable myResult = new Hashtable();
    
    Vector templates = new Vector();                
    
    // execute query
    CMQuery.init();
    // Results are put into the templates vector passed in, so it is never null afterwards and the
    // null check below never returns.
    CMQuery.searchServer(remoteServerId, query, templates);
    
    // get results
    if (templates == null)
      return null;
    else 
      System.out.println("Found " + templates.size() + " templates");
    
    myResult.clear();

    Enumeration templatesEn = templates.elements();
    while (templatesEn.hasMoreElements()) {
      SearchResult currentTemplate = (SearchResult)templatesEn.nextElement();
      String currentTemplateName = currentTemplate.getName();
      
      // save templates in HashTable
      myResult.put(currentTemplateName, currentTemplate);
    }
    
    return myResult;
  }
}
