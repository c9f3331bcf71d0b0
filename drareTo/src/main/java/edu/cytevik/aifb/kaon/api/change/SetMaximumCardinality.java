/*
 * A change setting a property's maximum cardinality for a concept, with property, concept and
 * cardinality as arguments 0 to 2.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * The old value is the replaced cardinality (Integer.MAX_VALUE when none was set).
 */
public class SetMaximumCardinality extends ChangeEvent {
    public SetMaximumCardinality(Property property, Concept concept, int cardinality) {
        super(property, concept, cardinality);
    }

    public Property getProperty() {
        return (Property)m_args[0];
    }

    public Concept getConcept() {
        return (Concept)m_args[1];
    }

    /**
     * The constructor boxes the int into an Integer in m_args, so this unboxes it, and
     * getArguments shows it as an Integer.
     */
    public int getCardinality() {
        return (Integer)m_args[2];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
