package edu.cytevik.aifb.kaon.datalog.program;

/**
 * A predicate with a name and an arity. Predicates are made once per name and arity by a
 * PredicateFactory and compared by identity.
 */
public class Predicate {
    protected String m_simpleName;
    protected int m_arity;

    protected Predicate(String simpleName, int arity) {
        m_simpleName = simpleName;
        m_arity = arity;
    }

    public String getSimpleName() {
        return m_simpleName;
    }

    public int getArity() {
        return m_arity;
    }

    public String toString() {
        return m_simpleName;
    }
}
