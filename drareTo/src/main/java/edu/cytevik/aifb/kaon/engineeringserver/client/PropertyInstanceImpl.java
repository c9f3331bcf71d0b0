/*
 * Holds one property value as a fixed triple of property, source instance and target, and checks
 * that triple against the live model by URI.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;

class PropertyInstanceImpl implements PropertyInstance {
    final Property m_property;
    final Instance m_source;
    final Object m_target;

    PropertyInstanceImpl(Property property, Instance source, Object target) {
        m_property = property;
        m_source = source;
        m_target = target;
    }

    public Property getProperty() {
        return m_property;
    }

    public Instance getSourceInstance() {
        return m_source;
    }

    public Object getTargetValue() {
        return m_target;
    }

    /**
     * Looks up the model's values for this property and source by their string forms. An Instance
     * target is matched as an object and anything else by its text, so a target of 5 matches a
     * stored "5".
     */
    public boolean isInOIModel() {
        return ((OIModelImpl)m_property.getOIModel()).values(m_property.toString(), m_source.toString())
            .contains(m_target instanceof Instance ? m_target : String.valueOf(m_target));
    }

    public boolean equals(Object o) {
        return o instanceof PropertyInstanceImpl && ((PropertyInstanceImpl)o).m_property.equals(m_property)
            && ((PropertyInstanceImpl)o).m_source.equals(m_source)
            && (m_target == null ? ((PropertyInstanceImpl)o).m_target == null : m_target.equals(((PropertyInstanceImpl)o).m_target));
    }

    /**
     * The weights 1, 31 and 961 (31 squared) keep the three parts apart. A null target adds 0,
     * which agrees with equals, where two null targets count as equal.
     */
    public int hashCode() {
        return m_property.hashCode() + 31 * m_source.hashCode() + (m_target == null ? 0 : 961 * m_target.hashCode());
    }

    public String toString() {
        return m_property + " " + m_source + " " + m_target;
    }
}
