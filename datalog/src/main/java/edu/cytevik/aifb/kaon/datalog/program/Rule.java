/*
 * Holds a label, head literals and body literals. A head of several literals is a disjunction, and
 * an empty head is an integrity constraint. isHorn tells whether the single-literal accessor
 * getHeadLiteral() fits the rule.
 */
package edu.cytevik.aifb.kaon.datalog.program;

/**
 * A rule: head literals (a disjunction, empty for an integrity constraint) and body literals.
 */
public class Rule {
    protected String m_label;
    protected Literal[] m_headLiterals;
    protected Literal[] m_bodyLiterals;

    public Rule(String label, Literal[] headLiterals, Literal[] bodyLiterals) {
        m_label = label;
        // Both arrays are kept as given, not copied.
        m_headLiterals = headLiterals;
        m_bodyLiterals = bodyLiterals;
    }

    public Rule(String label, Literal headLiteral, Literal[] bodyLiterals) {
        this(label, new Literal[] { headLiteral }, bodyLiterals);
    }

    public String getLabel() {
        return m_label;
    }

    public Literal[] getHeadLiterals() {
        return m_headLiterals;
    }

    public Literal getHeadLiteral(int index) {
        return m_headLiterals[index];
    }

    /** The only head literal of a Horn rule. */
    public Literal getHeadLiteral() {
        // Reads index 0, so an empty head throws ArrayIndexOutOfBoundsException; check
        // getHeadLength or isHorn first.
        return m_headLiterals[0];
    }

    public int getHeadLength() {
        return m_headLiterals.length;
    }

    public Literal[] getBodyLiterals() {
        return m_bodyLiterals;
    }

    public Literal getBodyLiteral(int index) {
        return m_bodyLiterals[index];
    }

    public int getBodyLength() {
        return m_bodyLiterals.length;
    }

    /** One positive head literal and a positive body. */
    public boolean isHorn() {
        // Not Horn with zero or several head literals, or with a negated head.
        if (m_headLiterals.length!=1 || !m_headLiterals[0].isPositive()) {
            return false;
        }
        // An empty body still passes, so a fact is Horn.
        for (Literal l : m_bodyLiterals) {
            if (!l.isPositive()) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<m_headLiterals.length; i++) {
            // Head literals are joined by " v " and body literals by ", ", e.g. "p(X) v q(X) <-
            // r(X), not s(X)."; an empty head starts the text with " <- ".
            sb.append(i==0 ? "" : " v ").append(m_headLiterals[i]);
        }
        sb.append(" <- ");
        for (int i=0; i<m_bodyLiterals.length; i++) {
            sb.append(i==0 ? "" : ", ").append(m_bodyLiterals[i]);
        }
        return sb.append('.').toString();
    }
}
