/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class EquivalentObjectProperties extends Axiom {
    public EquivalentObjectProperties(Set<ObjectProperty> objectProperties) {
        super(objectProperties);
    }

    @SuppressWarnings("unchecked")
    public Set<ObjectProperty> getObjectProperties() {
        return (Set<ObjectProperty>) m_parts[0];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
