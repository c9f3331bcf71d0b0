/*
 * A change adding a property value to a source instance; the arguments are property, source and
 * target, and only the target stays an uncast Object, returned by getTargetValue as stored.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.Property;

public class AddPropertyInstance extends ChangeEvent {
    public AddPropertyInstance(Property property, Instance source, Object target) {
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
