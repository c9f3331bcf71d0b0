/*
 * Caches predicates by name and arity, so every request for the same pair returns the same
 * Predicate object.
 */
package edu.cytevik.aifb.kaon.datalog.program;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Makes one predicate per name and arity.
 */
public class PredicateFactory {
    protected Map<String, Predicate> m_predicates = new LinkedHashMap<String, Predicate>();

    public Predicate getPredicate(String simpleName, int arity) {
        // The key joins name and arity, e.g. "p/2", so p of arity 1 and p of arity 2 are different
        // predicates.
        Predicate predicate = m_predicates.get(simpleName + "/" + arity);
        if (predicate == null) {
            predicate = new Predicate(simpleName, arity);
            m_predicates.put(simpleName + "/" + arity, predicate);
        }
        return predicate;
    }

    /** Every predicate made so far. */
    public Collection<Predicate> getAllPredicates() {
        // A live view of the map, in creation order.
        return m_predicates.values();
    }
}
