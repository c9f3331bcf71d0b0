/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;

public class Annotation extends Axiom {
    public Annotation(AnnotationProperty annotationProperty, Entity entity, Object annotationValue) {
        super(annotationProperty, entity, annotationValue);
    }

    public AnnotationProperty getAnnotationProperty() {
        return (AnnotationProperty) m_parts[0];
    }

    public Entity getEntity() {
        return (Entity) m_parts[1];
    }

    public Object getAnnotationValue() {
        return m_parts[2];
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
