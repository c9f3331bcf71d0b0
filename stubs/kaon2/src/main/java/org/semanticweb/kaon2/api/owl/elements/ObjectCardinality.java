/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Object;
import org.semanticweb.kaon2.api.KAON2Visitor;

public class ObjectCardinality extends KAON2Object implements Description {
    public ObjectCardinality(int minimumCardinality, int maximumCardinality, ObjectProperty objectProperty, Description description) {
        super(minimumCardinality, maximumCardinality, objectProperty, description);
    }

    public int getMinimumCardinality() {
        return (Integer) m_parts[0];
    }

    public int getMaximumCardinality() {
        return (Integer) m_parts[1];
    }

    public ObjectProperty getObjectProperty() {
        return (ObjectProperty) m_parts[2];
    }

    public Description getDescription() {
        return (Description) m_parts[3];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
