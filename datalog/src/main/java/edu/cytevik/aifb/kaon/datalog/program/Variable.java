package edu.cytevik.aifb.kaon.datalog.program;

/**
 * A variable; variables with the same name are equal.
 */
public class Variable extends Term {
    protected String m_name;

    public Variable(String name) {
        m_name = name;
    }

    public boolean equals(Object o) {
        return o instanceof Variable && ((Variable) o).m_name.equals(m_name);
    }

    public int hashCode() {
        return m_name.hashCode();
    }

    public String toString() {
        return m_name;
    }
}
