/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;

public class AnnotationProperty extends OWLEntity {
    public AnnotationProperty(String uri) {
        super(uri);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
