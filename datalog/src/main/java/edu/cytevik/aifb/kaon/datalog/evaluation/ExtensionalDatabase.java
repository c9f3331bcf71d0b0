package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.program.Predicate;

/**
 * A store of predicate extensions.
 */
public interface ExtensionalDatabase {
    /** @return the extension of the predicate, or null when this database doesn't hold it */
    PredicateExtension getPredicateExtension(Predicate predicate);
}
