package coi.cmap;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;

import nlk.base.ConceptMap;
import nlk.base.GraphicalConceptMap;
import nlk.base.PartWriter;
import nlk.base.PartWriterData;
import nlk.code.owlexport.CodeCmapParser;
import nlk.code.owlimport.NameSpaceTable;
import nlk.util.CMapComponent;
import nlk.util.CMapSettings;
import nlk.util.FolderFetcher;

/**
 *  <code>OntologyPartWriter</code> writes the "owl" part of a concept map
 */
public class OntologyPartWriter implements PartWriter{ 

	/**
	 * Produces the "owl" part of a concept map as an OWL file.
	 */
	public OntologyPartWriter() {}
	
	/** returns Vector of PartWriterData, or null if the object is not a ConceptMap or writing fails
	 * - if NO mapping for EMPTY prefix -> the EMPTY prefix is mapped to URL of the
	 * current map and part/name "owl".
	 * - the map is written as OWL to a temporary file. MimeType="text/plain"
	 *
	 * modifies the namespace mappings of the map
	 */
	public Vector getData(Object object, Hashtable partRequestParameters){
		if(!(object instanceof ConceptMap)) return null;
		ConceptMap cmap=(ConceptMap)object;

		NameSpaceTable myNameSpaceTable=NameSpaceTable.getMappingsFromCmap(cmap);
		// A map with no default namespace gets the URL of its own owl part, so exported names
		// resolve back to this map.
		if(myNameSpaceTable.getMapping("")==null){//if no mapping for EMPTY prefix
			String myMapOWLURL=FolderFetcher.getURLToResource(cmap.getResourceInfoRef().getCachedServerId(), cmap.getResourceInfoRef().getResourceId())+"&partName=owl";
			myNameSpaceTable.addMapping("",myMapOWLURL+"#");
		}

		// Written back to the map before export, so the map keeps this mapping even if writing
		// fails.
		NameSpaceTable.addMappingsToCmap(myNameSpaceTable, cmap);
		
		// The file name comes from the resource name, so two maps with the same name share one
		// temp file.
		String tempFileName=CMapSettings.getCMapSettings().getWorkingDirectory()+File.separator+cmap.getResourceInfoRef().getResourceName()+".owl";

		FileOutputStream fos=null;
		try{
			File tempFile=new File(tempFileName);
			// Removed at JVM exit only; the path returned below must still be valid when the
			// caller reads it.
			tempFile.deleteOnExit();
			fos=new FileOutputStream(tempFile);
		    new CodeCmapParser(new CMapComponent((GraphicalConceptMap)cmap.getSelectedGraphicalRepRef()), 
		            fos, 
		            "RDF/XML-ABBREV", false);
			// If the parser throws, the stream is closed in the catch below.
			fos.close();
			PartWriterData data = new PartWriterData("owl", "text/plain", tempFileName);
			Vector v=new Vector();
			v.add(data);
			return v;
		}catch(Exception xcp){
			xcp.printStackTrace();
			try{ if(fos!=null) fos.close(); }catch(Exception closeXcp){}
		}
		return null;
	}
}
