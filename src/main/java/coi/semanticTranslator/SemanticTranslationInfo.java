package coi.semanticTranslator;

import java.io.Serializable;

/**
 * Says that individuals of the source class are to be published as individuals of the destination
 * class.
 */
public class SemanticTranslationInfo implements Serializable
{
    /**
     * Both fields are final, so an info cannot change after it is added to a translator.
     */
    public final String _sourceTypeURL;
    public final String _destinationTypeURL;

    public SemanticTranslationInfo(String sourceTypeURL, String destinationTypeURL)
    {
        _sourceTypeURL = sourceTypeURL;
        _destinationTypeURL = destinationTypeURL;
    }
}
