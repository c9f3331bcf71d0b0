/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;
import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

public class ObjectOr extends KAON2Object implements Description {
    public ObjectOr(Set<Description> descriptions) {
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
