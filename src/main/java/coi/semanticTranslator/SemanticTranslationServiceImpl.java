/*
 * Stores source-to-destination class pairs and uses them for lookups and RDF rewrites.
 * checkIfTranslationNecessary gives the destination class for a source class. A caller can pass
 * that to translateMetaInformation, with the individual's old and new names, to get the rewritten
 * metadata back as RDF/XML.
 */
package coi.semanticTranslator;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.List;
import java.util.Vector;

import kaos.core.csi.extension.KAoSExtensionComponentImpl;

import com.hp.hpl.jena.rdf.model.Model;
import com.hp.hpl.jena.rdf.model.ModelFactory;
import com.hp.hpl.jena.rdf.model.Resource;
import com.hp.hpl.jena.util.ResourceUtils;
import com.hp.hpl.jena.vocabulary.RDF;

/**
 * The guard's semantic translator: keeps the translation infos added to it, the latest first.
 */
public class SemanticTranslationServiceImpl extends KAoSExtensionComponentImpl
    implements SemanticTranslationService
{
    private final List _infos = new Vector();

    public void addTranslationInfo(SemanticTranslationInfo info)
    {
        // Inserting at index 0 makes the newest info win: if two infos share a source, the one
        // added later is found first.
        _infos.add(0, info);
    }

    public String checkIfTranslationNecessary(String sourceTypeURL)
    {
        // Scans from newest to oldest and returns the first match; returns null when no info has
        // this source.
        for (int i = 0; i < _infos.size(); i++)
        {
            SemanticTranslationInfo info = (SemanticTranslationInfo) _infos.get(i);
            if (info._sourceTypeURL.equals(sourceTypeURL))
                return info._destinationTypeURL;
        }
        return null;
    }

    public String translateMetaInformation(String originalMetadata, String sourceTypeURL,
            String destinationTypeURL, String instanceName, String newInstanceName)
    {
        Model model = ModelFactory.createDefaultModel();
        model.read(new StringReader(originalMetadata), "");
        // renameResource moves the statements of the old name onto the new one, so the type triple
        // below is removed from the renamed individual.
        Resource individual = ResourceUtils.renameResource(model.getResource(instanceName), newInstanceName);
        // Only the source type is swapped for the destination type; the individual's other types
        // and properties stay.
        model.remove(individual, RDF.type, model.getResource(sourceTypeURL));
        individual.addProperty(RDF.type, model.getResource(destinationTypeURL));
        StringWriter out = new StringWriter();
        model.write(out, "RDF/XML");
        return out.toString();
    }
}
