package coi.semanticTranslator;

/**
 * Translates the metadata of info objects from one ontology class to another, as the translation
 * infos added to it say.
 */
public interface SemanticTranslationService
{
    /**
     * The type the factory's component manager is created with.
     */
    public static final String SEMANTIC_TRANSLATOR_MANAGER_TYPE = "SemanticTranslator";
    public static final String SEMANTIC_TRANSLATION_SERVICE_URL
        = "http://ontology.ihmc.us/SemanticTranslation.owl#SemanticTranslationService";

    /**
     * Infos added later are consulted by checkIfTranslationNecessary together with the earlier
     * ones.
     */
    public void addTranslationInfo(SemanticTranslationInfo info);

    /**
     * The class an individual of the source class is to be translated to, or null.
     */
    public String checkIfTranslationNecessary(String sourceTypeURL);

    /**
     * The metadata with its individual renamed and retyped from the source to the destination class.
     */
    public String translateMetaInformation(String originalMetadata, String sourceTypeURL,
            String destinationTypeURL, String instanceName, String newInstanceName);
}
