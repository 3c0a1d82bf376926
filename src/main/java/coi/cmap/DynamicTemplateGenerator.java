package coi.cmap;

import com.hp.hpl.jena.ontology.OntClass;
import com.hp.hpl.jena.ontology.OntDocumentManager;
import com.hp.hpl.jena.ontology.OntModel;
import com.hp.hpl.jena.ontology.OntModelSpec;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.util.iterator.ExtendedIterator;

import core.base.Core;
import core.util.EventSynchronizer;

import java.awt.Point;
import java.net.URI;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import nlk.base.Concept;
import nlk.base.ConceptMap;
import nlk.base.GraphicalConcept;
import nlk.base.GraphicalConceptMap;
import nlk.base.GraphicalConnection;
import nlk.base.GraphicalLinkingPhrase;
import nlk.base.ObjectId;
import nlk.base.ResourceInfo;
import nlk.base.ResourceReference;
import nlk.base.StyleSheet;
import nlk.code.CodeStyles;
import nlk.code.TemplateMod;
import nlk.code.owlimport.NameSpaceTable;
import nlk.code.owlimport.RDFTransformedGraphWrapper;
import nlk.event.resourceManager.CreateFolderEvt;
import nlk.event.resourceManager.CreateFolderRepEvt;
import nlk.refactor.RefactorMod;
import nlk.util.CMapComponent;
import nlk.util.FolderFetcher;
import nlk.util.UserInfo;

/**
 * Creates one simple template map per class of a domain ontology, in the project's "templates"
 * folder.
 */
public class DynamicTemplateGenerator {

  public DynamicTemplateGenerator() {
  }

  public static final String TEMPLATES_FOLDER_NAME = "templates";

  /*
   * This one Creates generic "<subclass> are <subclass of>" SubClass templates 
   * based on all domain ontology classes
   * OR
   * This one Creates generic "<instance> is a <subclass>" Instance templates 
   * based on all domain ontology classes
   *
   * @param buildClasses - if true - will generate subclass templates
   *                       otherwise - will generate individual templates
   * @param sourceOntologyURL - the source ontology pathname
   * @param sourceMapID - the ObjectID of the source ontology map
   */
  public static void generateTemplates(boolean buildClasses, String sourceOntologyURL,
                                      ResourceReference sourceMapID,
                                      Core myCoreRef,
                                      COIMod myModule) throws Exception {

    // find the '/templates' folder in the specified project
    FolderFetcher folderFetcher = new FolderFetcher(myCoreRef, myModule);
    // Falls back to guest credentials when no user info or field is set; each field is replaced
    // separately.
    String creator =  "guest";
    String account =  "guest";
    String passwd  =  "guest";
    UserInfo userInfo = UserInfo.getUserInfo(myCoreRef.getAppSettings());
    if (userInfo != null) {
      if(userInfo.getName()!=null)
          creator=userInfo.getName();
      if(userInfo.getAccount()!=null)
          account=userInfo.getAccount();
      if(userInfo.getPassword()!=null)
          passwd=userInfo.getPassword();
    }

    Vector folderTOC = folderFetcher.getFolderTOC(sourceMapID.getServerId(), sourceMapID.getProjectId(), account, passwd, null);
    ObjectId templatesFolder = null;
    for (Iterator it = folderTOC.iterator(); it.hasNext(); ) {
      ResourceInfo ri = (ResourceInfo) it.next();
      // Only the first entry with this exact name is taken; matching is case-sensitive.
      if (ri.getResourceName().equals(TEMPLATES_FOLDER_NAME)) {
        templatesFolder = ri.getResourceId();
        break;
      }
    }

    // create '/templates' folder, if it doesn't exist already
    if (templatesFolder == null) {
      //------------------------------------------------------------------------
      //use the Event Synchronizer for creating the folder
      EventSynchronizer eventSync= new EventSynchronizer(myCoreRef, myModule);
      CreateFolderEvt cfe = new CreateFolderEvt(myModule, // from
                                                sourceMapID.getServerId(), // serverId
                                                sourceMapID.getProjectId(), // projectId
                                                TEMPLATES_FOLDER_NAME, // displayName
                                                "",  // description
                                                creator, creator, null,
                                                account, passwd, // user
                                                null);
      eventSync.reset();
      eventSync.addEventToPost(cfe);
      eventSync.addExpectedReplyEvent(new CreateFolderRepEvt());
      eventSync.setNrExpectedReplies(1);
      // A timeout of -1 together with go(0L, ...) is passed straight to the synchronizer; how long
      // it blocks depends on that class.
      eventSync.setTimeout(-1);
      eventSync.go(0L, 17);
      //------------------------------------------------------------------------
      //process the response
      CreateFolderRepEvt folderRepEvt = (CreateFolderRepEvt) eventSync.getReplyEvent();
      if(folderRepEvt._exception!=null){        
        folderRepEvt._exception.printStackTrace();
        // Folder creation failure stops the whole run without generating any template, and the
        // caller is not told.
        return;
      }
      templatesFolder = folderRepEvt._resourceInfo.getResourceId();
    }

    // Second listing is of the templates folder itself, used to skip titles that already exist, so
    // a rerun does not create duplicates.
    folderTOC = folderFetcher.getFolderTOC(sourceMapID.getServerId(), templatesFolder, account, passwd, null);

    // compile a set of already existing template names
    Set existingTemplates = new HashSet();
    for (Iterator it = folderTOC.iterator(); it.hasNext(); ) {
      ResourceInfo ri = (ResourceInfo) it.next();
      existingTemplates.add(ri.getResourceName());
    }

    RefactorMod myRefactorMod = RefactorMod.getRefactorMod();
    TemplateMod myTemplateMod = TemplateMod.getTemplateMod();

    // create a model with the specified owl ontology file
    OntDocumentManager odm = new OntDocumentManager();
    // Imports are not followed, so classes of imported ontologies are not listed; only the read
    // document counts.
    odm.setProcessImports(false);
    odm.setUseDeclaredPrefixes(true);

    OntModelSpec oms = new OntModelSpec(OntModelSpec.OWL_MEM);
    oms.setDocumentManager(odm);
    OntModel myOntologyModel = ModelFactory.createOntologyModel(oms, null);
    myOntologyModel.read(sourceOntologyURL, "RDF/XML-ABBREV");

    // Default namespace of the file; classes outside it are skipped below. If the file declares no
    // empty prefix this is null and every class is skipped.
    String myOntologyModelDefaultNamespace = myOntologyModel.getNsPrefixURI("");

    // iterate through the list of classes and create a simple template for each
    ExtendedIterator classIterator = myOntologyModel.listClasses();
    // Sorted so that templates are created in a stable order.
    Enumeration classEnum =  ( RDFTransformedGraphWrapper.sortIterator(classIterator)).elements();

    while (classEnum.hasMoreElements()) {
      // Each class has its own try, so one failure logs and moves on to the next class.
      try {

        // get current ontology class
        OntClass currentOntClass = (OntClass) classEnum.nextElement();
        String currentOntClassName = currentOntClass.getURI();

        // if the class is from this namespace
        URI currentOntClassURI = new URI(currentOntClassName);
        String currentOntClassURIFragment = currentOntClassURI.getRawFragment();
        String currentOntClassNamespace = currentOntClassName.substring(0,currentOntClassName.lastIndexOf(currentOntClassURIFragment));
        if (currentOntClassNamespace.equals(myOntologyModelDefaultNamespace) == false) {
          continue; // skip foreign classes
        }

        String newTemplateTitle;
        String patternName;
        StyleSheet patternStyleSheet;
        String linkingPropertyName;
        StyleSheet patternConnectionStyleSheet;
        StyleSheet mainClassConnectionStyleSheet;

        if (buildClasses) {
          // Drops encoded spaces, e.g. "Red%20Car" becomes "RedCarSubclass"; other escapes remain.
          newTemplateTitle =  currentOntClassURIFragment.replace("%20", "");
          newTemplateTitle += "Subclass";
          patternName = "<subclass>";
          patternStyleSheet = CodeStyles.getClassNodeStyles();
          linkingPropertyName = "are";
          patternConnectionStyleSheet = CodeStyles.getClassConnectionsStyles();
          mainClassConnectionStyleSheet = CodeStyles.getClassHierarchyConnectionsStyles();
        }
        else {
          newTemplateTitle = currentOntClassURIFragment.replace("%20", "");
          newTemplateTitle += "Instance";
          patternName = "<instance>";
          patternStyleSheet = CodeStyles.getIndividualNodeStyles();
          linkingPropertyName = "is a";
          patternConnectionStyleSheet = CodeStyles.getOtherConnectionsStyles();
          mainClassConnectionStyleSheet = CodeStyles.getOtherConnectionsStyles();
        }

        // Existence is checked by title only, so a template with the same name made by hand stops
        // generation.
        if (existingTemplates.contains(newTemplateTitle) == true) {
          continue;
        }

        // if this is not an existing template
        // - create a new template resource for it in '/templates' folder
        CMapComponent newTemplate = myRefactorMod.newMap(newTemplateTitle,
                                                         sourceMapID.getServerId(),
                                                         templatesFolder,
                                                         TemplateMod.MIMETYPE_TEMPLATE,
                                                         false);
        // create the node for the current ontClass
        Point mainClassLocation = new Point(100, 100);
        // The main node shows the prefixed name, e.g. "n1:Dog", and registers the namespace with
        // the map.
        GraphicalConcept mainClassNode = myTemplateMod.createGraphicalConcept( newTemplate,
                                                                               useNameSpace(currentOntClass.getURI(), newTemplate),
                                                                               mainClassLocation,
                                                                               new ObjectId());
        // The class node always uses the class style, whatever the mode.
        mainClassNode.setStyleSheet(CodeStyles.getClassNodeStyles());
        Concept mainConcept = mainClassNode.getConceptRef();
        // Full URI kept on the concept so the prefixed label can be traced back to it.
        mainConcept.put("COMMENT_DISPLAY", currentOntClass.getURI());

        // create the linking phrase
        Point linkingLocation = new Point(100, 150);
        GraphicalLinkingPhrase linkingNode = myTemplateMod.createGraphicalLinkingPhrase( newTemplate,
                                                                                          linkingPropertyName,
                                                                                          linkingLocation,
                                                                                          new ObjectId());

        // create the pattern node
        Point patternLocation = new Point(100, 200);
        GraphicalConcept patternNode = myTemplateMod.createGraphicalConcept( newTemplate,
                                                                              patternName,
                                                                              patternLocation,
                                                                              new ObjectId());
        patternNode.setStyleSheet(patternStyleSheet);

        // create the '<pattern> -> linking phrase' connection
        GraphicalConnection patternConnection = myTemplateMod.createGraphicalConnection( newTemplate,
                                                                                          patternNode,
                                                                                          linkingNode,
                                                                                          new ObjectId());
        patternConnection.setStyleSheet(patternConnectionStyleSheet);

        // create the 'linking phrase -> <current ontClass>' connection
        GraphicalConnection mainClassConnection = myTemplateMod.createGraphicalConnection(newTemplate,
                                                        linkingNode,
                                                        mainClassNode,
                                                        new ObjectId());
        mainClassConnection.setStyleSheet(mainClassConnectionStyleSheet);

        // set the resource attributes and save the created template
        // set the source ontology property for the newly created template
        if (newTemplate != null) {
          GraphicalConceptMap newTemplateMapGCM =  newTemplate.getGraphicalConceptMapRef();
          ConceptMap newTemplateMap = newTemplateMapGCM.getConceptMapRef();
          ResourceInfo newTemplateRI = newTemplateMap.getResourceInfoRef();
          // These three attributes are what COITemplateDNDList queries on; the "ontologyType" values
          // must match the map's type exactly.
          newTemplateRI.put("specializedTemplate", "x");
          newTemplateRI.put("sourceOntology", sourceMapID);
          // add also the type attribute of the specified ontology
          if (buildClasses) {
             newTemplateRI.put("ontologyType", "Domain Specific");
          }
          else {
             newTemplateRI.put("ontologyType", "Implemented");
          }

          // save the template in '/templates' folder
          boolean res = myRefactorMod.save(newTemplate, newTemplate.getName(), 2);
          if (res == true) {
            System.out.println("Save succeeded for - " + newTemplateTitle);
          } else {
            System.out.println("Save failed for - " + newTemplateTitle);
          }
        }
        else {
          System.out.println("No template to save!");
        }
      } catch (Exception xcp) {
        System.out.println("Error when saving template!");
        xcp.printStackTrace();
      }


    }
    // Closed only after a normal run; an exception that leaves the method skips it.
    classIterator.close();
  }
  
  /**
   * Takes the ontology name of a class (like "<http://www.w3.org/2001/XMLSchema#int>") and the CMap,
   * and returns its local name prefixed with "n1".
   * The mapping of "n1" to the namespace is added to the CMap, which is marked as an ontology CMap.
   * If the name cannot be parsed, it is returned unchanged.
   */  
  private static String useNameSpace(String myURL, CMapComponent myCMapComponent) {
    String myURLPrefixed = null;
    String prefix = "n1";
    String namespace = null;
    NameSpaceTable myNameSpaceTable = new NameSpaceTable();
    try {
      URI vuri = new URI(myURL);
      String fragment = vuri.getRawFragment();
      namespace = myURL.substring(0,myURL.lastIndexOf(fragment));
      myURLPrefixed = prefix + ":" + fragment;
      // Only reached when the prefix is empty, so with "n1" this never triggers.
      if (myURLPrefixed.charAt(0) == ':') {
        return myURLPrefixed.substring(1);
      }
      // add namespace mapping to local table
      myNameSpaceTable.addMapping(prefix,namespace);
      // add the table to the cmap
      GraphicalConceptMap gcm = myCMapComponent.getGraphicalConceptMapRef();
      ConceptMap cm = gcm.getConceptMapRef();
      cm.put("IS_ONTOLOGY_CMAP", "TRUE");
      NameSpaceTable.addMappingsToCmap(myNameSpaceTable,cm);
      // return value
      return myURLPrefixed;
    } catch (Exception xcp) {}
    return myURL;
  }
}
