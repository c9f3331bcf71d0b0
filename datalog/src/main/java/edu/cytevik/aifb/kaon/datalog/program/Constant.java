/*
 * Wraps one Java value as a term, with equality and hashing by that value.
 */
package edu.cytevik.aifb.kaon.datalog.program;

/**
 * A constant holding a Java value (Integer, Boolean, String, ...).
 */
public class Constant extends Term {
    protected Object m_value;

    public Constant(Object value) {
        m_value = value;
    }

    public Object getValue() {
        return m_value;
    }

    public boolean equals(Object o) {
        // Two constants holding null are equal.
        return o instanceof Constant && (m_value==null ? ((Constant) o).m_value==null : m_value.equals(((Constant) o).m_value));
    }

    public int hashCode() {
        return m_value==null ? 0 : m_value.hashCode();
    }

    public String toString() {
        // Strings print in single quotes, e.g. 'a'; a null value prints as null.
        return m_value instanceof String ? "'" + m_value + "'" : String.valueOf(m_value);
    }
}
