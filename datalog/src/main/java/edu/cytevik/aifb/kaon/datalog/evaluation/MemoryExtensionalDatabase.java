/*
 * Keeps one MemoryPredicateExtension per predicate. createPredicateExtension is the only way an
 * extension gets in, and it reuses an existing one, so holders of an extension keep seeing its
 * tuples. getPredicateExtension returns null for a predicate never created, which
 * ExtensionalManager treats as not held here.
 */
package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.program.Predicate;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Predicate extensions held in memory.
 */
public class MemoryExtensionalDatabase implements ExtensionalDatabase {
    protected Map<Predicate, MemoryPredicateExtension> m_extensions = new LinkedHashMap<Predicate, MemoryPredicateExtension>();

    /** Creates the extension of the predicate, or returns the one there is. */
    public MemoryPredicateExtension createPredicateExtension(Predicate predicate) {
        MemoryPredicateExtension extension = m_extensions.get(predicate);
        if (extension==null) {
            extension = new MemoryPredicateExtension(predicate);
            m_extensions.put(predicate, extension);
        }
        return extension;
    }

    /**
     * Drops the extension object itself. Anyone still holding it keeps a detached copy.
     */
    public void removePredicateExtension(Predicate predicate) {
        m_extensions.remove(predicate);
    }

    public MemoryPredicateExtension getMemoryPredicateExtension(Predicate predicate) {
        return m_extensions.get(predicate);
    }

    public PredicateExtension getPredicateExtension(Predicate predicate) {
        return m_extensions.get(predicate);
    }

    /** Empties every extension; the extensions stay. */
    public void clear() {
        for (MemoryPredicateExtension e : m_extensions.values()) {
            e.clear();
        }
    }
}
