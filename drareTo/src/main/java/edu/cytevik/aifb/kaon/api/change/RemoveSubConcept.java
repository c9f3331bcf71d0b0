/*
 * A change removing the link between a super-concept, argument 0, and a sub-concept, argument 1;
 * accept routes it to visit(RemoveSubConcept).
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;

public class RemoveSubConcept extends ChangeEvent {
    public RemoveSubConcept(Concept superConcept, Concept subConcept) {
        super(superConcept, subConcept);
    }

    public Concept getSuperConcept() {
        return (Concept)m_args[0];
    }

    public Concept getSubConcept() {
        return (Concept)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
