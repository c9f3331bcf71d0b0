/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.reasoner;

import org.semanticweb.HermiT.ReasonerFactory;
import org.semanticweb.kaon2.api.Bridge;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.owlapi.reasoner.OWLReasoner;

/** HermiT over the ontology's axioms and rules as they are when the reasoner is created. */
public class Reasoner {
    final OWLReasoner m_reasoner;

    public Reasoner(Ontology ontology) throws KAON2Exception {
        m_reasoner = new ReasonerFactory().createReasoner(Bridge.toOWL(ontology));
    }

    /** Whether the ontology has a model. */
    public boolean isSatisfiable() throws KAON2Exception, InterruptedException {
        return m_reasoner.isConsistent();
    }

    public Query createQuery(Predicate predicate) throws KAON2Exception {
        return new Query(this, predicate);
    }

    /** Releases HermiT's hold on the ontology. */
    public void dispose() {
        m_reasoner.dispose();
    }
}
