package edu.cytevik.aifb.kaon.api.change;

import edu.cytevik.aifb.kaon.api.KAONException;

/**
 * A change of a model. Its arguments are entities (written by URI), property values and flags; a
 * Set* change keeps the value it replaced once applied.
 */
public abstract class ChangeEvent {
    protected final Object[] m_args;
    protected Object m_oldValue;

    protected ChangeEvent(Object... args) {
        m_args = args;
    }

    /** The constructor's arguments, in order. */
    public Object[] getArguments() {
        return m_args.clone();
    }

    public Object getOldValue() {
        return m_oldValue;
    }

    public void setOldValue(Object oldValue) {
        m_oldValue = oldValue;
    }

    public abstract void accept(ChangeVisitor visitor) throws KAONException;

    /** The kind and the arguments, e.g. "AddSubConcept test#A test#B". */
    public String toString() {
        StringBuilder s = new StringBuilder(getClass().getSimpleName());
        for (Object a : m_args)
            s.append(' ').append(a);
        return s.toString();
    }
}
