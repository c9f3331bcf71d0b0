/*
 * Change event setting a property's transitive flag; removing a property emits it with false when
 * the flag is set, and ChangeReverse undoes it by restoring the replaced flag.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * The old value is the replaced flag.
 */
public class SetPropertyTransitive extends ChangeEvent {
    public SetPropertyTransitive(Property property, boolean transitive) {
        super(property, transitive);
    }

    public Property getProperty() {
        return (Property)m_args[0];
    }

    public boolean isTransitive() {
        return (Boolean)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
