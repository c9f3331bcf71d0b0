package edu.cytevik.aifb.kaon.datalog.program;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes one predicate per name and arity.
 */
public class PredicateFactory {
    protected Map<String, Predicate> m_predicates = new LinkedHashMap<>();

    public Predicate getPredicate(String simpleName, int arity) {
        return m_predicates.computeIfAbsent(simpleName + "/" + arity, k -> new Predicate(simpleName, arity));
    }

    /** Every predicate made so far. */
    public Collection<Predicate> getAllPredicates() {
        return m_predicates.values();
    }
}
