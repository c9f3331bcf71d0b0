/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api.owl.elements;

import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;

public class OWLClass extends OWLEntity implements Description, Predicate {
    public static final String OWL_THING = "owl:Thing";

    public OWLClass(String uri) {
        super(uri);
    }

    /** The superdescriptions that SubClassOf axioms of the ontology give this class. */
    public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception {
        Set<Description> result = new LinkedHashSet<Description>();
        for (SubClassOf a : ontology.createAxiomRequest(SubClassOf.class).get())
            if (equals(a.getSubDescription())) result.add(a.getSuperDescription());
        return result;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
}
