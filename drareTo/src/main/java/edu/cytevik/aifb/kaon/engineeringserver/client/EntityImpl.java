/*
 * Base for concept, property and instance handles. Each handle is a lightweight (model, URI, kind)
 * triple whose model queries go back to OIModelImpl, so handles can be created freely and are
 * compared by value.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;

/**
 * A handle on an entity of a model: its kind (C, P or I, as the fact kinds) and URI.
 */
abstract class EntityImpl implements Entity {
    final OIModelImpl m_model;
    final String m_uri;
    final String m_kind;

    EntityImpl(OIModelImpl model, String uri, String kind) {
        m_model = model;
        m_uri = uri;
        m_kind = kind;
    }

    public OIModel getOIModel() {
        return m_model;
    }

    public String getURI() {
        return m_uri;
    }

    /**
     * The check is by kind, so a URI may exist as a concept but not as an instance. The root
     * concept counts as present without a fact; see exists.
     */
    public boolean isInOIModel() {
        return m_model.exists(m_kind, m_uri);
    }

    public String getLabel(String languageURI) {
        return m_model.label(m_uri, languageURI);
    }

    /**
     * The spanning instance has this entity's URI but the instance kind.
     */
    public Instance getSpanningInstance() {
        return new InstanceImpl(m_model, m_uri);
    }

    /**
     * Two handles are equal when they have the same model object, kind and URI, so a concept and
     * its spanning instance are not equal; hashCode mixes the same URI and kind.
     */
    public boolean equals(Object o) {
        return o instanceof EntityImpl && ((EntityImpl)o).m_model == m_model && ((EntityImpl)o).m_kind.equals(m_kind)
            && ((EntityImpl)o).m_uri.equals(m_uri);
    }

    public int hashCode() {
        return m_uri.hashCode() * 31 + m_kind.hashCode();
    }

    public String toString() {
        return m_uri;
    }
}
