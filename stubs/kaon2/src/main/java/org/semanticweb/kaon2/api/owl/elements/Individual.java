/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Term;

public class Individual extends OWLEntity implements Term {
    public Individual(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
