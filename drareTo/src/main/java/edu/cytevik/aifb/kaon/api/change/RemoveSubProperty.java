/*
 * A change removing the link between a super-property, argument 0, and a sub-property, argument 1;
 * accept routes it to visit(RemoveSubProperty).
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

public class RemoveSubProperty extends ChangeEvent {
    public RemoveSubProperty(Property superProperty, Property subProperty) {
        super(superProperty, subProperty);
    }

    public Property getSuperProperty() {
        return (Property)m_args[0];
    }

    public Property getSubProperty() {
        return (Property)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
