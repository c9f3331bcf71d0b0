/*
 * Answers a concept's hierarchy, instance and property questions by asking its model's inference
 * methods for URIs and wrapping each result in new handles. It holds no state beyond the model and
 * URI it inherits. Each pair of methods gives the direct answer first and then the transitive one.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

class ConceptImpl extends EntityImpl implements Concept {
    ConceptImpl(OIModelImpl model, String uri) {
        super(model, uri, "C");
    }

    public Set<Concept> getSubConcepts() {
        return m_model.concepts(m_model.subConcepts(m_uri));
    }

    public Set<Concept> getAllSubConcepts() {
        return m_model.concepts(m_model.allSubConcepts(m_uri));
    }

    public Set<Concept> getSuperConcepts() {
        return m_model.concepts(m_model.superConcepts(m_uri));
    }

    public Set<Concept> getAllSuperConcepts() {
        return m_model.concepts(m_model.allSuperConcepts(m_uri));
    }

    public Set<Instance> getInstances() {
        return m_model.instanceSet(m_model.instances(m_uri));
    }

    public Set<Instance> getAllInstances() {
        return m_model.instanceSet(m_model.allInstances(m_uri));
    }

    /**
     * D facts are (property, concept), so the sources are the properties that name this concept
     * directly as a domain; the All variant also counts domains inherited from superproperties and
     * domains held by this concept's superconcepts.
     */
    public Set<Property> getPropertiesFromConcept() {
        return m_model.properties(m_model.sources("D", m_uri));
    }

    public Set<Property> getAllPropertiesFromConcept() {
        return m_model.properties(m_model.allPropertiesOf("D", m_uri));
    }

    /**
     * Same as the domain case but over R facts, so these are properties whose declared range is
     * this concept.
     */
    public Set<Property> getPropertiesToConcept() {
        return m_model.properties(m_model.sources("R", m_uri));
    }

    public Set<Property> getAllPropertiesToConcept() {
        return m_model.properties(m_model.allPropertiesOf("R", m_uri));
    }
}
