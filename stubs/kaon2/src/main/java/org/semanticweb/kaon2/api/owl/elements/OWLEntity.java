/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;

public abstract class OWLEntity extends Entity {
    protected OWLEntity(String uri) {
        super(uri);
    }

    /** The value of the first annotation of this entity by the property, or null. */
    public Object getAnnotationValue(Ontology ontology, AnnotationProperty property) throws KAON2Exception {
        for (Annotation a : ontology.createAxiomRequest(Annotation.class).get())
            if (equals(a.getEntity()) && property.equals(a.getAnnotationProperty())) return a.getAnnotationValue();
        return null;
    }
}
