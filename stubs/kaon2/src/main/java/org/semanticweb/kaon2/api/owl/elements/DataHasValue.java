/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

public class DataHasValue extends KAON2Object implements Description {
    public DataHasValue(DataProperty dataProperty, Object literalValue) {
        super(dataProperty, literalValue);
    }

    public DataProperty getDataProperty() {
        return (DataProperty) m_parts[0];
    }

    public Object getLiteralValue() {
        return m_parts[1];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
