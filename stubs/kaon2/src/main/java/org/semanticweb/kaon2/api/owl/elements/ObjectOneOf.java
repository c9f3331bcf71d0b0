/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;
import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

public class ObjectOneOf extends KAON2Object implements Description {
    public ObjectOneOf(Set<Individual> individuals) {
        super(individuals);
    }

    @SuppressWarnings("unchecked")
    public Set<Individual> getIndividuals() {
        return (Set<Individual>) m_parts[0];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
