/*
 * Answers questions about one property by passing its URI to the owning OIModelImpl and wrapping
 * the URIs or flags it returns as Property and Concept objects. The class declares no fields of
 * its own, so everything it reports is read from the model at call time.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;

class PropertyImpl extends EntityImpl implements Property {
    PropertyImpl(OIModelImpl model, String uri) {
        super(model, uri, "P");
    }

    /**
     * Sub- and super-properties read the same "SP" relation from opposite ends: sub-properties are
     * its targets from this URI, super-properties its sources into it.
     */
    public Set<Property> getSubProperties() {
        return m_model.properties(m_model.targets("SP", m_uri));
    }

    public Set<Property> getAllSubProperties() {
        return m_model.properties(m_model.allSubProperties(m_uri));
    }

    public Set<Property> getSuperProperties() {
        return m_model.properties(m_model.sources("SP", m_uri));
    }

    public Set<Property> getAllSuperProperties() {
        return m_model.properties(m_model.allSuperProperties(m_uri));
    }

    public Set<Concept> getDomainConcepts() {
        return m_model.concepts(m_model.targets("D", m_uri));
    }

    public Set<Concept> getAllDomainConcepts() {
        return m_model.concepts(m_model.allBounds("D", m_uri));
    }

    public Set<Concept> getRangeConcepts() {
        return m_model.concepts(m_model.targets("R", m_uri));
    }

    public Set<Concept> getAllRangeConcepts() {
        return m_model.concepts(m_model.allBounds("R", m_uri));
    }

    public Set<PropertyInstance> getPropertyInstances() {
        return m_model.propertyInstances(m_uri);
    }

    /**
     * A new wrapper is built on each call; the result is null when the model returns no inverse
     * URI.
     */
    public Property getInverseProperty() {
        String inverse = m_model.inverse(m_uri);
        return inverse == null ? null : new PropertyImpl(m_model, inverse);
    }

    public boolean isAttribute() {
        return m_model.has("ATTR", m_uri);
    }

    public boolean isSymmetric() {
        return m_model.has("SYM", m_uri);
    }

    public boolean isTransitive() {
        return m_model.has("TRANS", m_uri);
    }

    /**
     * Only the concept's URI is passed on, so the argument must be an EntityImpl or the cast
     * fails.
     */
    public int getMaximumCardinality(Concept concept) {
        return m_model.maximumCardinality(m_uri, ((EntityImpl)concept).m_uri);
    }
}
