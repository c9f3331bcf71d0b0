/*
 * Stores tuples keyed by a list view of a private copy, so set membership uses element-wise equals
 * and hashCode, and a caller changing its array later does not change the store. selectTuples
 * serves Evaluator.join: a fully bound pattern is one hash lookup, and any other pattern is a scan
 * in insertion order.
 */
package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.program.Predicate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The tuples of a predicate held in memory, as a set.
 */
public class MemoryPredicateExtension implements PredicateExtension {
    protected Predicate m_predicate;
    /**
     * The key list and the value wrap the same array, so a lookup returns the stored copy.
     */
    protected Map<List<Object>, Object[]> m_tuples = new LinkedHashMap<List<Object>, Object[]>();

    public MemoryPredicateExtension(Predicate predicate) {
        m_predicate = predicate;
    }

    public Predicate getPredicate() {
        return m_predicate;
    }

    public boolean addTuple(Object[] tuple) {
        Object[] copy = tuple.clone();
        // putIfAbsent returns null only when the key was absent, which gives the true-when-new
        // result.
        return m_tuples.putIfAbsent(Arrays.asList(copy), copy)==null;
    }

    public Object[] removeTuple(Object[] tuple) {
        return m_tuples.remove(Arrays.asList(tuple));
    }

    /**
     * Returns the tuples whose value at indexes[i] equals values[i] for every i.
     */
    public Iterator selectTuples(Object[] values, int[] indexes) {
        // Uses the hash lookup when every position is given, placing each value at its position.
        // For arity 2, indexes [1,0] and values [b,a] give the key [a,b]. Arity 0 takes the scan
        // instead.
        if (indexes.length==m_predicate.getArity() && indexes.length>0) {
            Object[] key = new Object[indexes.length];
            for (int i=0; i<indexes.length; i++) {
                key[indexes[i]] = values[i];
            }
            Object[] tuple = m_tuples.get(Arrays.asList(key));
            return (tuple==null ? Collections.emptyList() : Collections.singletonList(tuple)).iterator();
        }
        List<Object[]> result = new ArrayList<Object[]>();
        outer:
        for (Object[] tuple : m_tuples.values()) {
            // With no indexes, no condition is checked and every tuple is returned.
            for (int i=0; i<indexes.length; i++) {
                if (!values[i].equals(tuple[indexes[i]])) {
                    continue outer;
                }
            }
            result.add(tuple);
        }
        return result.iterator();
    }

    public void clear() {
        m_tuples.clear();
    }
}
