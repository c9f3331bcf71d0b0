/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DisjointClasses extends Axiom {
    public DisjointClasses(Set<Description> descriptions) {
        super(descriptions);
    }

    @SuppressWarnings("unchecked")
    public Set<Description> getDescriptions() {
        return (Set<Description>) m_parts[0];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
