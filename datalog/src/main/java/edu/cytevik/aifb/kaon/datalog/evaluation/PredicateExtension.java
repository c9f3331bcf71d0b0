package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;

/**
 * The stored tuples of one predicate.
 */
public interface PredicateExtension {
    Predicate getPredicate();

    /** @return true when the tuple was new */
    boolean addTuple(Object[] tuple) throws DatalogException;

    /** @return the removed tuple, or null when there was none */
    Object[] removeTuple(Object[] tuple) throws DatalogException;
}
