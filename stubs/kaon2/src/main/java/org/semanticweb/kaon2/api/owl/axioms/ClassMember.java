/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class ClassMember extends Axiom {
    public ClassMember(Description description, Individual individual) {
        super(description, individual);
    }

    public Description getDescription() {
        return (Description) m_parts[0];
    }

    public Individual getIndividual() {
        return (Individual) m_parts[1];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
