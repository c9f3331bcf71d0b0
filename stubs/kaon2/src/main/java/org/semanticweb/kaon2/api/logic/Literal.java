/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

/** A predicate applied to terms, possibly negated. */
public class Literal extends KAON2Object {
    public Literal(boolean positive, Predicate predicate, Term[] arguments) {
        super(positive, predicate, arguments.clone());
    }

    public boolean isPositive() {
        return (Boolean) m_parts[0];
    }

    public Predicate getPredicate() {
        return (Predicate) m_parts[1];
    }

    public int getArity() {
        return ((Term[]) m_parts[2]).length;
    }

    public Term getArgument(int i) {
        return ((Term[]) m_parts[2])[i];
    }

    public String toString() {
        StringBuilder b = new StringBuilder(isPositive() ? "" : "not ").append(getPredicate()).append('(');
        for (int i = 0; i < getArity(); i++) b.append(i == 0 ? "" : ", ").append(getArgument(i));
        return b.append(')').toString();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
