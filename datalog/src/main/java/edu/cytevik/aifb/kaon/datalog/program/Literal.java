/*
 * Pairs a predicate with a sign and a term array whose length must equal the predicate's arity.
 */
package edu.cytevik.aifb.kaon.datalog.program;

/**
 * A predicate applied to terms, positive or negated.
 */
public class Literal {
    protected Predicate m_predicate;
    protected boolean m_positive;
    protected Term[] m_terms;

    public Literal(Predicate predicate, boolean positive, Term[] terms) {
        this(predicate, positive, terms, true);
    }

    /**
     * @param copyTerms false shares the given array instead of copying it
     */
    public Literal(Predicate predicate, boolean positive, Term[] terms, boolean copyTerms) {
        // Example: a predicate of arity 2 given three terms throws IllegalArgumentException.
        if (predicate.getArity()!=terms.length) {
            throw new IllegalArgumentException("Predicate "+predicate+" has arity "+predicate.getArity()+", not "+terms.length+".");
        }
        m_predicate = predicate;
        m_positive = positive;
        // By default the terms are copied, so later changes to the caller's array don't reach the
        // literal.
        m_terms = copyTerms ? terms.clone() : terms;
    }

    public Predicate getPredicate() {
        return m_predicate;
    }

    public boolean isPositive() {
        return m_positive;
    }

    public Term[] getTerms() {
        // Returns the held array itself, not a copy.
        return m_terms;
    }

    public Term getTerm(int index) {
        return m_terms[index];
    }

    public int getArity() {
        return m_terms.length;
    }

    public String toString() {
        // A negated literal prints as "not p(X,'a')".
        StringBuilder sb = new StringBuilder(m_positive ? "" : "not ").append(m_predicate).append('(');
        for (int i=0; i<m_terms.length; i++) {
            sb.append(i==0 ? "" : ",").append(m_terms[i]);
        }
        return sb.append(')').toString();
    }
}
