package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

/**
 * Replaces every value of the property on the source with the target; the old value is the set of replaced values.
 */
public class SetPropertyInstanceValue extends ChangeEvent {
    public SetPropertyInstanceValue(Property property, Instance source, Object target) {
        super(property, source, target);
    }

    public Property getProperty() {
        return (Property)m_args[0];
    }

    public Instance getSourceInstance() {
        return (Instance)m_args[1];
    }

    public Object getTargetValue() {
        return m_args[2];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
