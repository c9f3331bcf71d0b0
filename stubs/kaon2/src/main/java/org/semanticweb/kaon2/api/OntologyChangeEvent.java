/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

public class OntologyChangeEvent {
    public enum ChangeType { ADD, REMOVE }

    private final Axiom m_axiom;
    private final ChangeType m_type;

    public OntologyChangeEvent(Axiom axiom, ChangeType type) {
        m_axiom = axiom;
        m_type = type;
    }

    public Axiom getAxiom() {
        return m_axiom;
    }

    public ChangeType getChangeType() {
        return m_type;
    }
}
