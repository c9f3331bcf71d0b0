/*
 * Records each list of changes made to a model as instances in a separate log model, and rebuilds
 * those lists on request. logChanges writes one version under the model's current version number
 * and then raises that number, so the count kept by KAONConnectionEvolutionLogs is also the next
 * free version. readChanges decodes a version back into ChangeEvent objects. Undo and redo are
 * worked out by replaying the kind of every version, then reversing the newest version left on the
 * chosen stack.
 */
package edu.cytevik.aifb.kaon.evolutionlog;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.change.AddEntity;
import edu.cytevik.aifb.kaon.api.change.AddInstanceOf;
import edu.cytevik.aifb.kaon.api.change.AddPropertyDomain;
import edu.cytevik.aifb.kaon.api.change.AddPropertyInstance;
import edu.cytevik.aifb.kaon.api.change.ChangeEvent;
import edu.cytevik.aifb.kaon.api.change.SetPropertyInstanceValue;
import edu.cytevik.aifb.kaon.api.change.SetPropertyIsAttribute;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.util.ChangeReverse;

/**
 * Logs the changes of a model into a log model: version n of model M is the instance "M-n" of the
 * log's concept Version (attribute kind: 0 new, 1 undo, 2 redo), its k-th change the instance
 * "M-n-k" of Change (attributes type, arg0..arg2 and old). An argument is written as a letter
 * and a text: C, P, I an entity's URI, S a string, B a flag, N a number.
 */
public class OIModelEvolutionLog implements EvolutionLog {
    protected static final String[] ATTRIBUTES = { "kind", "type", "arg0", "arg1", "arg2", "old" };

    protected final KAONConnectionEvolutionLogs m_logs;
    protected final OIModel m_oimodel;
    protected final OIModel m_log;

    public OIModelEvolutionLog(KAONConnectionEvolutionLogs logs, OIModel oimodel, OIModel log) throws KAONException {
        m_logs = logs;
        m_oimodel = oimodel;
        m_log = log;
        Concept version = concept("Version");
        // The log's schema is created only once: if Version already exists, Change and the six
        // attributes are taken as present. The kind attribute belongs to Version and all the
        // others to Change.
        if (!version.isInOIModel()) {
            List changes = new LinkedList();
            changes.add(new AddEntity(version));
            changes.add(new AddEntity(concept("Change")));
            for (int i = 0; i < ATTRIBUTES.length; i++) {
                Property p = property(ATTRIBUTES[i]);
                changes.add(new AddEntity(p));
                changes.add(new SetPropertyIsAttribute(p, true));
                changes.add(new AddPropertyDomain(p, i == 0 ? version : concept("Change")));
            }
            m_log.applyChanges(changes);
        }
    }

    protected Concept concept(String name) throws KAONException {
        return m_log.getConcept(m_log.getLogicalURI() + "#" + name);
    }

    protected Property property(String name) throws KAONException {
        return m_log.getProperty(m_log.getLogicalURI() + "#" + name);
    }

    protected Instance instance(String suffix) throws KAONException {
        return m_log.getInstance(m_log.getLogicalURI() + "#" + m_oimodel.getLogicalURI() + "-" + suffix);
    }

    public void logChanges(List changes, int kind) throws KAONException {
        int version = m_logs.getOIModelVersion(m_oimodel);
        Instance v = instance(Integer.toString(version));
        List log = new LinkedList();
        log.add(new AddEntity(v));
        log.add(new AddInstanceOf(concept("Version"), v));
        log.add(new AddPropertyInstance(property("kind"), v, Integer.toString(kind)));
        // k numbers the changes from 0 in list order. readChanges stops at the first missing
        // number, so the numbering must have no gaps.
        int k = 0;
        for (Iterator i = changes.iterator(); i.hasNext(); k++) {
            ChangeEvent change = (ChangeEvent)i.next();
            Instance c = instance(version + "-" + k);
            log.add(new AddEntity(c));
            log.add(new AddInstanceOf(concept("Change"), c));
            log.add(new AddPropertyInstance(property("type"), c, change.getClass().getSimpleName()));
            Object[] args = change.getArguments();
            for (int a = 0; a < args.length; a++)
                log.add(new AddPropertyInstance(property("arg" + a), c, encode(args[a])));
            Object old = change.getOldValue();
            // An old value that is a collection is stored as one old entry per element, null as no
            // entry, and anything else as a single entry.
            for (Object o : old instanceof Collection ? (Collection)old : old == null ? Collections.EMPTY_SET : Collections.singleton(old))
                log.add(new AddPropertyInstance(property("old"), c, encode(o)));
        }
        // The whole version goes in one applyChanges call, and the version number is raised only
        // after that call returns, so a failed write leaves the count unchanged.
        m_log.applyChanges(log);
        m_logs.setOIModelVersion(m_oimodel, version + 1);
    }

    public List readChanges(int version) throws KAONException {
        if (!instance(Integer.toString(version)).isInOIModel())
            throw new KAONException("Version " + version + " of " + m_oimodel.getLogicalURI() + " is not in the log");
        List changes = new LinkedList();
        for (int k = 0; instance(version + "-" + k).isInOIModel(); k++) {
            Instance c = instance(version + "-" + k);
            List args = new LinkedList();
            // Arguments are read as arg0, arg1 and so on until the first one with no value, then
            // handed to ChangeReverse.create together with the stored class name.
            for (int a = 0; !c.getFromPropertyValues(property("arg" + a)).isEmpty(); a++)
                args.add(decode(value(c, "arg" + a)));
            String type = value(c, "type");
            ChangeEvent change = ChangeReverse.create(type, args.toArray());
            Set old = new LinkedHashSet();
            for (Object o : c.getFromPropertyValues(property("old")))
                old.add(decode((String)o));
            // SetPropertyInstanceValue gets the whole set of old values back. Other changes get
            // the first one, or none if nothing was stored.
            if (change instanceof SetPropertyInstanceValue)
                change.setOldValue(old);
            else if (!old.isEmpty())
                change.setOldValue(old.iterator().next());
            changes.add(change);
        }
        return changes;
    }

    protected String value(Instance instance, String attribute) throws KAONException {
        // Reads the first value of the attribute; if there is none, the iterator's next throws
        // NoSuchElementException.
        return (String)instance.getFromPropertyValues(property(attribute)).iterator().next();
    }

    protected String encode(Object value) throws KAONException {
        if (value instanceof Concept)
            return "C" + ((Concept)value).getURI();
        if (value instanceof Property)
            return "P" + ((Property)value).getURI();
        if (value instanceof Instance)
            return "I" + ((Instance)value).getURI();
        // Concept is tested before Property and Instance. Anything else is stored as its string
        // form with B for Boolean, N for Integer and S otherwise, e.g. 3 becomes "N3" and true
        // becomes "Btrue".
        return (value instanceof Boolean ? "B" : value instanceof Integer ? "N" : "S") + value;
    }

    protected Object decode(String value) throws KAONException {
        String s = value.substring(1);
        // Entities are looked up in the logged model, not in the log. Any tag other than C, P, I,
        // B or N, including S, returns the text after the tag.
        switch (value.charAt(0)) {
            case 'C': return m_oimodel.getConcept(s);
            case 'P': return m_oimodel.getProperty(s);
            case 'I': return m_oimodel.getInstance(s);
            case 'B': return Boolean.valueOf(s);
            case 'N': return Integer.valueOf(s);
            default: return s;
        }
    }

    /** Replays the kinds of all versions: [0] the undo stack, [1] the redo stack of version numbers. */
    protected Deque[] stacks() throws KAONException {
        Deque undo = new ArrayDeque(), redo = new ArrayDeque();
        int versions = m_logs.getOIModelVersion(m_oimodel);
        // Example with kinds 0, 0, 1, 2: after v0, undo is [0]; after v1 it is [1, 0]; v2 undoes
        // 1, leaving undo [0] and redo [2]; v3 redoes it, leaving redo empty and undo [3, 0]. A
        // new version clears redo, and poll on an empty stack returns null rather than failing.
        for (int v = 0; v < versions; v++) {
            int kind = Integer.parseInt(value(instance(Integer.toString(v)), "kind"));
            if (kind == NEW) {
                redo.clear();
                undo.push(v);
            }
            else if (kind == UNDO) {
                undo.poll();
                redo.push(v);
            }
            else {
                redo.poll();
                undo.push(v);
            }
        }
        return new Deque[] { undo, redo };
    }

    public List readUndoChanges() throws KAONException {
        return top(stacks()[0], "undo");
    }

    public List readRedoChanges() throws KAONException {
        return top(stacks()[1], "redo");
    }

    protected List top(Deque stack, String what) throws KAONException {
        if (stack.isEmpty())
            throw new KAONException("Nothing to " + what);
        // peek gives the newest version number on the stack. Its list is read and reversed, so
        // undoing version 3 yields the reverse of what version 3 recorded.
        return new ChangeReverse().getReversedChanges(readChanges((Integer)stack.peek()));
    }

    /**
     * Neither the model nor the log model is closed here.
     */
    public void close() {
    }
}
