/*
 * Stand-in for the knowledge base of the reasoner API of org.mindswap.pellet, which no registry
 * serves in a version that has org.mindswap.pellet.jena.OWLReasoner: consistency of the reasoner's
 * model, by com.hp.hpl.jena's validity report.
 */
package org.mindswap.pellet;

import com.hp.hpl.jena.reasoner.ValidityReport;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.mindswap.pellet.jena.OWLReasoner;

public class KnowledgeBase {
    private final OWLReasoner _reasoner;

    public KnowledgeBase(OWLReasoner reasoner) {
        _reasoner = reasoner;
    }

    public boolean isConsistent() {
        // Jena's rule-based report can miss inconsistencies that Pellet's complete tableau check
        // finds.
        return getExplanationSet().isEmpty();
    }

    /** Throws, with the explanation, when the model is inconsistent. */
    public void ensureConsistency() {
        if (!isConsistent())
            throw new IllegalStateException(getExplanation());
    }

    public String getExplanation() {
        return getExplanationSet().toString();
    }

    /** The errors of the validity report (none before a model is loaded). */
    public Set getExplanationSet() {
        Set errors = new LinkedHashSet();
        if (_reasoner.getModel() != null)
            for (Iterator i = _reasoner.getModel().validate().getReports(); i.hasNext(); ) {
                ValidityReport.Report r = (ValidityReport.Report) i.next();
                if (r.isError())
                    errors.add(r.toString());
            }
        return errors;
    }
}
