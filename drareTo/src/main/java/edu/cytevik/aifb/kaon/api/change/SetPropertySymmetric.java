/*
 * Change event setting a property's symmetric flag, which is boxed into the argument array and
 * unboxed by isSymmetric; ChangeReverse rebuilds it with the replaced flag as last argument.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * The old value is the replaced flag.
 */
public class SetPropertySymmetric extends ChangeEvent {
    public SetPropertySymmetric(Property property, boolean symmetric) {
        super(property, symmetric);
    }

    public Property getProperty() {
        return (Property)m_args[0];
    }

    public boolean isSymmetric() {
        return (Boolean)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
