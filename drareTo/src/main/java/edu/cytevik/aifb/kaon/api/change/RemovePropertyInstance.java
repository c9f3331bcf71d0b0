/*
 * A change removing a property value from a source instance, with property, source and target as
 * arguments 0 to 2; the target stays an uncast Object.
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;

public class RemovePropertyInstance extends ChangeEvent {
    public RemovePropertyInstance(Property property, Instance source, Object target) {
        super(property, source, target);
    }

    /**
     * Takes the triple from an existing property instance, so the event holds the same arguments
     * as the three-argument form would.
     */
    public RemovePropertyInstance(PropertyInstance propertyInstance) {
        this(propertyInstance.getProperty(), propertyInstance.getSourceInstance(), propertyInstance.getTargetValue());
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
