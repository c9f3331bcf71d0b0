/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

public class DataPropertyAttribute extends Axiom {
    public DataPropertyAttribute(int attribute, DataProperty dataProperty) {
        super(attribute, dataProperty);
    }

    public int getAttribute() {
        return (Integer) m_parts[0];
    }

    public DataProperty getDataProperty() {
        return (DataProperty) m_parts[1];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
