/*
 * Instance handle whose parent and property-value queries ask the model by URI. It casts Concept
 * and Property arguments to EntityImpl, so those arguments must be this package's handles.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import java.util.Set;

import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.LexicalEntry;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * An instance; a lexical entry is an instance too.
 */
class InstanceImpl extends EntityImpl implements LexicalEntry {
    InstanceImpl(OIModelImpl model, String uri) {
        super(model, uri, "I");
    }

    public Set<Concept> getParentConcepts() {
        return m_model.concepts(m_model.parents(m_uri));
    }

    public Set<Concept> getAllParentConcepts() {
        return m_model.concepts(m_model.allParents(m_uri));
    }

    /**
     * Counts the implicit root and every superconcept of a direct parent, not only the direct
     * parents.
     */
    public boolean isParent(Concept concept) {
        return m_model.allParents(m_uri).contains(((EntityImpl)concept).m_uri);
    }

    public Set<Object> getFromPropertyValues(Property property) {
        return m_model.values(((EntityImpl)property).m_uri, m_uri);
    }

    /**
     * Adds values reached through subproperties, inverses and symmetric links, and follows chains
     * when the property is transitive; see allValues.
     */
    public Set<Object> getAllFromPropertyValues(Property property) {
        return m_model.allValues(((EntityImpl)property).m_uri, m_uri);
    }
}
