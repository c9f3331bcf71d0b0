/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyAttribute extends Axiom {
    public ObjectPropertyAttribute(int attribute, ObjectProperty objectProperty) {
        super(attribute, objectProperty);
    }

    public int getAttribute() {
        return (Integer) m_parts[0];
    }

    public ObjectProperty getObjectProperty() {
        return (ObjectProperty) m_parts[1];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
