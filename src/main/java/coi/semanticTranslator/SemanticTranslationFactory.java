/*
 * Hands out one shared semantic translator manager as a service. The static MANAGER is built once
 * with the translator manager type, and each getService call initializes it again with that
 * caller's environment.
 */
package coi.semanticTranslator;

import javax.agent.service.Service;
import javax.agent.service.ServiceException;
import javax.agent.service.ServiceProperties;

import kaos.core.csi.extension.KAoSExtensionComponentManagerImpl;

import ri.service.spi.ServiceFactory;

/**
 * Hands out the one semantic translator manager, initialized with env on every call.
 */
public class SemanticTranslationFactory implements ServiceFactory
{
    /**
     * The empty braces make an anonymous subclass; every caller gets this same instance.
     */
    private static final KAoSExtensionComponentManagerImpl MANAGER =
        new KAoSExtensionComponentManagerImpl(SemanticTranslationService.SEMANTIC_TRANSLATOR_MANAGER_TYPE) {};

    public Service getService(ServiceProperties env) throws ServiceException
    {
        // Runs on every call, even when an earlier caller already initialized it.
        MANAGER.initialize(env);
        return MANAGER;
    }
}
