/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyMember extends Axiom {
    public ObjectPropertyMember(ObjectProperty objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        super(objectProperty, sourceIndividual, targetIndividual);
    }

    public ObjectProperty getObjectProperty() {
        return (ObjectProperty) m_parts[0];
    }

    public Individual getSourceIndividual() {
        return (Individual) m_parts[1];
    }

    public Individual getTargetIndividual() {
        return (Individual) m_parts[2];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
