/*
 * A change declaring two properties inverse to each other; property1 and property2 are arguments 0
 * and 1, and accept routes the event to visit(SetInverseProperties).
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

public class SetInverseProperties extends ChangeEvent {
    public SetInverseProperties(Property property1, Property property2) {
        super(property1, property2);
    }

    public Property getProperty1() {
        return (Property)m_args[0];
    }

    public Property getProperty2() {
        return (Property)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
