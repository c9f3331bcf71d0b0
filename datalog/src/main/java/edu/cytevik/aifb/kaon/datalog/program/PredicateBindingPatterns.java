package edu.cytevik.aifb.kaon.datalog.program;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The argument positions that must be bound before a predicate can be read.
 */
public class PredicateBindingPatterns {
    protected Map<Predicate, boolean[]> m_patterns = new HashMap<Predicate, boolean[]>();

    public void setBindingPattern(Predicate predicate, boolean[] mustBeBound) {
        m_patterns.put(predicate, mustBeBound);
    }

    /** True when every position the literal's predicate needs bound holds a constant or a bound variable. */
    public boolean canRead(Literal literal, Set boundVariables) {
        boolean[] pattern = m_patterns.get(literal.getPredicate());
        for (int i=0; pattern!=null && i<pattern.length; i++) {
            if (pattern[i] && literal.getTerm(i) instanceof Variable && !boundVariables.contains(literal.getTerm(i))) {
                return false;
            }
        }
        return true;
    }
}
