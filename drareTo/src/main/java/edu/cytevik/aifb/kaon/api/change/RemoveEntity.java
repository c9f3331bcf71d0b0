/*
 * A change removing one entity: the entity is the sole argument, returned by getEntity, and accept
 * routes the event to visit(RemoveEntity).
 */
package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;

public class RemoveEntity extends ChangeEvent {
    public RemoveEntity(Entity entity) {
        super(entity);
    }

    public Entity getEntity() {
        return (Entity)m_args[0];
    }

    public void accept(ChangeVisitor visitor) throws KAONException {
        visitor.visit(this);
    }
}
