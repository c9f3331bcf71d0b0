/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.owlapi.model.OWLDataRange;

/** A data range, kept as the OWL API's own value. */
public class DataRange extends KAON2Object {
    public DataRange(OWLDataRange range) {
        super(range);
    }

    public OWLDataRange getOWLDataRange() {
        return (OWLDataRange) m_parts[0];
    }

    public String toString() {
        OWLDataRange r = getOWLDataRange();
        return r.isOWLDatatype() ? Entity.abbreviate(r.asOWLDatatype().getIRI().toString()) : r.toString();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
