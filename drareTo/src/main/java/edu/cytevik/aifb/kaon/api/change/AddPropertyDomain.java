/*
 * A change adding a concept to a property's domain; arguments are stored as property then concept,
 * the getters cast them back by position, and accept calls visit(AddPropertyDomain).
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

public class AddPropertyDomain extends ChangeEvent {
    public AddPropertyDomain(Property property, Concept concept) {
        super(property, concept);
    }

    public Property getProperty() {
        return (Property)m_args[0];
    }

    public Concept getConcept() {
        return (Concept)m_args[1];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
