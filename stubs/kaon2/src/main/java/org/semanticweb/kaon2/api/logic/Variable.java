/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

public class Variable extends KAON2Object implements Term {
    public Variable(String name) {
        super(name);
    }

    public String getVariableName() {
        return (String) m_parts[0];
    }

    public String toString() {
        return getVariableName();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
