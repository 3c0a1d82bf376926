/*
 * Turns a concept map flagged as an ontology into one OWL part for saving. It writes the map as
 * RDF/XML-ABBREV through CodeCmapParser into a temporary file in the working directory, then
 * returns a one-element Vector describing that file. Objects that are not concept maps, maps whose
 * flag is not "true", and any failure while writing all yield null.
 */
package nlk.code;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import nlk.base.ConceptMap;
import nlk.base.GraphicalConceptMap;
import nlk.base.ObjectId;
import nlk.base.PartWriter;
import nlk.base.PartWriterData;
import nlk.code.owlexport.CodeCmapParser;
import nlk.util.CMapComponent;
import nlk.util.CMapSettings;

public class OntologyPartWriter  implements PartWriter
    {
	public Vector getData(Object object, Hashtable sourcesTable)
        {
        // Anything other than a ConceptMap, including null, gets no part.
        if( !(object instanceof ConceptMap) )
            return null;
        
        ConceptMap cmap = (ConceptMap)object;

        
        String isOntMap 		= (String)cmap.get("IS_ONTOLOGY_CMAP");
                
        String isSplitMap 		= (String)cmap.get("Ontology is split on import or one file");        

        
        ObjectId owlObjectId = (ObjectId)cmap.get("The RID of the hidden cmap containing the owlfile part");
		String tempFileName = null;

		// Export ontology maps as an OWL part written to a temporary file
        if ( isOntMap != null && isOntMap.equalsIgnoreCase("true")
             )
        {
        	// The file is named after the map's resource name plus .owl, so a map named Biology
        	// goes to the working directory as Biology.owl. It is marked for deletion when the JVM
        	// exits.
        	tempFileName = CMapSettings.getCMapSettings().getWorkingDirectory() +
         			   File.separator +
         			   cmap.getResourceInfoRef().getResourceName() + ".owl";

			try { 
	        	File tempFile = new File(tempFileName);
        		tempFile.deleteOnExit();
	        	FileOutputStream fos = new FileOutputStream(tempFile);
	        	
	        	try {
	        	// The output is written as a side effect of constructing the parser, using a
	        	// component built from the map's selected graphical representation.
	        	new CodeCmapParser(
						new CMapComponent((GraphicalConceptMap)cmap.getSelectedGraphicalRepRef()), 
						fos,
						"RDF/XML-ABBREV",
						false);
	        	} finally {
	        		// Closed also when the parser throws.
	        		fos.close();
	        	}
	        	
	        	// The part records extension owl, content type text/plain and the file path, so
	        	// the file must still exist when the caller reads it.
	        	PartWriterData data = new PartWriterData("owl","text/plain", tempFileName);
	        	Vector v = new Vector();
	        	v.add(data);
	        	return v;
			} catch (Exception xcp){
				xcp.printStackTrace();
				return null;
			}
        }
        return null;
        }
}
