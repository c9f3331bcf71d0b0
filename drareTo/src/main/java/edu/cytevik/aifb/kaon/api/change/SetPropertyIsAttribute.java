/*
 * Change event setting a property's attribute flag, emitted with false when a property is removed;
 * ChangeReverse undoes it by putting the replaced flag into the last argument.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * The old value is the replaced flag.
 */
public class SetPropertyIsAttribute extends ChangeEvent {
    public SetPropertyIsAttribute(Property property, boolean isAttribute) {
        super(property, isAttribute);
    }

    public Property getProperty() {
        return (Property)m_args[0];
    }

    public boolean isAttribute() {
        return (Boolean)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
