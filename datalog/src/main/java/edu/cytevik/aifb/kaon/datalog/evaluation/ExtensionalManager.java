package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds extensional databases by key, finds the one holding a predicate, and changes tuples,
 * telling the listeners before and after each change.
 */
public class ExtensionalManager {
    protected Map<String, ExtensionalDatabase> m_databases = new LinkedHashMap<String, ExtensionalDatabase>();
    protected List<ExensionChangeListener> m_listeners = new ArrayList<ExensionChangeListener>();

    /** Registers the database under the key; null unregisters the key. */
    public void registerExtensionalDatabase(String key, ExtensionalDatabase database) {
        if (database==null) {
            m_databases.remove(key);
        } else {
            m_databases.put(key, database);
        }
    }

    /** @return the first registered database holding the predicate, or null */
    public ExtensionalDatabase getExtensionalDatabase(Predicate predicate) {
        for (ExtensionalDatabase db : m_databases.values()) {
            if (db.getPredicateExtension(predicate)!=null) {
                return db;
            }
        }
        return null;
    }

    public void addExensionChangeListener(ExensionChangeListener listener) {
        m_listeners.add(listener);
    }

    public void removeExensionChangeListener(ExensionChangeListener listener) {
        m_listeners.remove(listener);
    }

    public void addTuple(Predicate predicate, Object[] tuple) throws DatalogException {
        changeTuple(predicate, tuple, true);
    }

    public void removeTuple(Predicate predicate, Object[] tuple) throws DatalogException {
        changeTuple(predicate, tuple, false);
    }

    protected void changeTuple(Predicate predicate, Object[] tuple, boolean isAddition) throws DatalogException {
        ExtensionalDatabase db = getExtensionalDatabase(predicate);
        if (db==null) {
            throw new DatalogException("No extensional database holds predicate "+predicate+".");
        }
        ChangeInfo info = new ChangeInfo(isAddition, db.getPredicateExtension(predicate), tuple);
        List<ChangeInfo> changes = Collections.singletonList(info);
        for (ExensionChangeListener l : new ArrayList<ExensionChangeListener>(m_listeners)) {
            l.extensionsWillChange(this, changes);
        }
        if (isAddition) {
            info.m_minimalPredicateExtension.addTuple(tuple);
        } else {
            info.m_minimalPredicateExtension.removeTuple(tuple);
        }
        for (ExensionChangeListener l : new ArrayList<ExensionChangeListener>(m_listeners)) {
            l.extensionsChanged(this, changes);
        }
    }

    public interface ExensionChangeListener {
        /** A listener that throws stops the change before it is made. */
        void extensionsWillChange(ExtensionalManager manager, Collection changes) throws DatalogException;

        void extensionsChanged(ExtensionalManager manager, Collection changes);
    }

    /** One tuple added to or removed from an extension. */
    public static class ChangeInfo {
        public boolean m_isAddition;
        public PredicateExtension m_minimalPredicateExtension;
        public Object[] m_minimalTuple;
        /** The rest of a disjunctive change; null for a plain tuple. */
        public Object m_disjunctionRestInfo;

        public ChangeInfo(boolean isAddition, PredicateExtension predicateExtension, Object[] tuple) {
            m_isAddition = isAddition;
            m_minimalPredicateExtension = predicateExtension;
            m_minimalTuple = tuple;
        }
    }
}
