/*
 * A change making an instance belong to a concept; the arguments are kept as concept then
 * instance, and each getter casts its slot of m_args back to that type.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;

public class AddInstanceOf extends ChangeEvent {
    public AddInstanceOf(Concept concept, Instance instance) {
        super(concept, instance);
    }

    public Concept getConcept() {
        return (Concept)m_args[0];
    }

    public Instance getInstance() {
        return (Instance)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
