/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;

/** The disjunction of the head literals follows from the conjunction of the body literals. */
public class Rule extends Axiom {
    public Rule(Literal[] head, Literal[] body) {
        super(head.clone(), body.clone());
    }

    public int getHeadLength() {
        return ((Literal[]) m_parts[0]).length;
    }

    public int getBodyLength() {
        return ((Literal[]) m_parts[1]).length;
    }

    public Literal getHeadLiteral(int i) {
        return ((Literal[]) m_parts[0])[i];
    }

    public Literal getBodyLiteral(int i) {
        return ((Literal[]) m_parts[1])[i];
    }

    public String toString() {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < getHeadLength(); i++) b.append(i == 0 ? "" : " v ").append(getHeadLiteral(i));
        b.append(" :- ");
        for (int i = 0; i < getBodyLength(); i++) b.append(i == 0 ? "" : ", ").append(getBodyLiteral(i));
        return b.toString();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
