/*
 * Keeps one ontology model in memory as a set of facts with hash indexes. It answers inference
 * questions (hierarchies, inherited domains and ranges, inverse and transitive values, labels) by
 * walking those indexes. Change lists go through the Applier visitor: applyChanges edits memory
 * first, then asks the connection to write the recorded ops in one transaction, and undoes the
 * edits in reverse if anything fails. Entity handles hold only a URI and call back into these
 * package methods. The fact set and m_index form the only state and must change together through
 * put and drop.
 */
package edu.cytevik.aifb.kaon.engineeringserver.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.change.*;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.LexicalEntry;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;
import edu.cytevik.aifb.kaon.api.vocabulary.KAONVocabularyAdaptor;

/**
 * A model held in memory as a set of facts; each fact is a row of the connection's fact table.
 * A fact is a kind and up to three strings; SLOTS gives the entity type of each kind's slots
 * (C concept, P property, I instance, V value or number). The root concept is implicit.
 */
public class OIModelImpl implements OIModel {
    /**
     * Each value has one letter per used slot of its kind. For example, SC maps to CC (a is the
     * superconcept, b the subconcept), PI maps to PII and MAX to PCV. RemoveEntity uses these
     * letters to find facts that still name an entity.
     */
    static final Map<String, String> SLOTS = pairs(new String[] { "C", "C", "P", "P", "I", "I", "SC", "CC",
        "SP", "PP", "IO", "CI", "D", "PC", "R", "PC", "PI", "PII", "PV", "PIV", "INV", "PP", "ATTR", "P",
        "SYM", "P", "TRANS", "P", "MAX", "PCV" });
    /** The name of each kind in messages. */
    static final Map<String, String> NAMES = pairs(new String[] { "C", "Concept", "P", "Property",
        "I", "Instance", "SC", "Subconcept link", "SP", "Subproperty link", "IO", "Instance link",
        "D", "Domain", "R", "Range", "PI", "Property value", "PV", "Attribute value" });
    static final String ROOT = KAONVocabularyAdaptor.INSTANCE.getRoot();

    /**
     * Reads the array as key, value, key, value, so it needs an even length.
     */
    static Map<String, String> pairs(String[] keysAndValues) {
        Map<String, String> map = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** A row of the fact table: its kind and its three slots (k, a, b, c). */
    static class Fact {
        /**
         * Unused slots hold the empty string; has and the Applier build lookup facts in that form,
         * e.g. (I, uri, "", "").
         */
        final String k, a, b, c;

        Fact(String k, String a, String b, String c) {
            this.k = k;
            this.a = a;
            this.b = b;
            this.c = c;
        }

        /**
         * Index 0 gives a and 1 gives b; any other index gives c.
         */
        String slot(int i) {
            return i == 0 ? a : i == 1 ? b : c;
        }

        public boolean equals(Object o) {
            return o instanceof Fact && ((Fact)o).k.equals(k) && ((Fact)o).a.equals(a) && ((Fact)o).b.equals(b)
                && ((Fact)o).c.equals(c);
        }

        /**
         * Distinct control-character separators keep shifted slots apart, e.g. a="x", b="" and
         * a="", b="x" join to different strings.
         */
        public int hashCode() {
            return (k + "\1" + a + "\2" + b + "\3" + c).hashCode();
        }
    }

    /** A fact that a change list added (add true) or removed. */
    static class Op {
        final boolean add;
        final Fact fact;

        Op(boolean add, Fact fact) {
            this.add = add;
            this.fact = fact;
        }
    }

    /** One step of a hierarchy: the entities next to uri. */
    static abstract class Step {
        abstract Set<String> next(String uri);
    }

    final DirectKAONConnection m_connection;
    final String m_logicalURI;
    final String m_physicalURI;
    int m_version;
    /**
     * Insertion-ordered, so iteration and copy follow the load and change order.
     */
    final Set<Fact> m_facts = new LinkedHashSet<Fact>();
    /**
     * Maps each key from keys(f) to the facts that have it; drop empties the sets but never
     * removes a key.
     */
    final Map<String, Set<Fact>> m_index = new HashMap<String, Set<Fact>>();

    OIModelImpl(DirectKAONConnection connection, String physicalURI, String logicalURI, int version) {
        m_connection = connection;
        m_physicalURI = physicalURI;
        m_logicalURI = logicalURI;
        m_version = version;
    }

    // ---- the fact store and its indexes: by kind, kind+a, kind+b, kind+c, kind+a+b
    private String[] keys(Fact f) {
        // Builds five keys per fact: the kind alone; the kind plus a, b or c with separators \1,
        // \2 and \3; and the kind plus a and b. For example, (SC, X, Y, "") is filed under SC,
        // SC\1X, SC\2Y, SC\3 and SC\1X\2Y, so a lookup by superconcept, by subconcept or by both
        // is one map get.
        return new String[] { f.k, f.k + "\1" + f.a, f.k + "\2" + f.b, f.k + "\3" + f.c, f.k + "\1" + f.a + "\2" + f.b };
    }

    /**
     * Indexes a fact only when it is new to m_facts, which keeps every index set in step with the
     * fact set.
     */
    void put(Fact f) {
        if (m_facts.add(f))
            for (String key : keys(f)) {
                if (!m_index.containsKey(key))
                    m_index.put(key, new LinkedHashSet<Fact>());
                m_index.get(key).add(f);
            }
    }

    /**
     * put created every key of a stored fact, so get never returns null here.
     */
    void drop(Fact f) {
        if (m_facts.remove(f))
            for (String key : keys(f))
                m_index.get(key).remove(f);
    }

    /**
     * Returns the live index set, not a copy, so callers that add to the result must copy it
     * first.
     */
    Set<Fact> facts(String key) {
        return m_index.containsKey(key) ? m_index.get(key) : Collections.<Fact>emptySet();
    }

    /**
     * Collects one slot of each matching fact into a new set, so callers such as superConcepts may
     * add to the result.
     */
    Set<String> slot(String key, int i) {
        Set<String> values = new LinkedHashSet<String>();
        for (Fact f : facts(key))
            values.add(f.slot(i));
        return values;
    }

    /** The b's of the facts (kind, source, b). */
    Set<String> targets(String kind, String source) {
        return slot(kind + "\1" + source, 1);
    }

    /** The a's of the facts (kind, a, target). */
    Set<String> sources(String kind, String target) {
        // E.g. sources("SC", c) gives c's direct superconcepts, because SC facts hold the
        // superconcept in a.
        return slot(kind + "\2" + target, 0);
    }

    /**
     * Looks up the one-slot form (k, a, "", ""), which is used both for entity declarations and
     * for the ATTR, SYM and TRANS flags.
     */
    boolean has(String k, String a) {
        return m_facts.contains(new Fact(k, a, "", ""));
    }

    /**
     * The root concept has no declaring fact of its own, so it counts as present by URI alone.
     */
    boolean exists(String kind, String uri) {
        return kind.equals("C") && uri.equals(ROOT) || has(kind, uri);
    }

    /**
     * Breadth-first walk starting from start's neighbours; start itself is included only if a
     * cycle leads back to it. reached both removes duplicates and ends cycles: with SC links
     * making A and B each other's superconcept, allSuperConcepts(A) is {B, A}.
     */
    static Set<String> closure(String start, Step step) {
        Set<String> reached = new LinkedHashSet<String>();
        Deque<String> todo = new ArrayDeque<String>(step.next(start));
        while (!todo.isEmpty()) {
            String uri = todo.poll();
            if (reached.add(uri))
                todo.addAll(step.next(uri));
        }
        return reached;
    }

    // ---- inference over the facts
    Set<String> superConcepts(String c) {
        Set<String> supers = sources("SC", c);
        if (supers.isEmpty() && !c.equals(ROOT))
            supers.add(ROOT);
        return supers;
    }

    /**
     * Mirrors superConcepts: the root's subconcepts also include every declared concept that has
     * no SC parent.
     */
    Set<String> subConcepts(String c) {
        Set<String> subs = targets("SC", c);
        if (c.equals(ROOT))
            for (Fact f : facts("C"))
                if (sources("SC", f.a).isEmpty())
                    subs.add(f.a);
        return subs;
    }

    Set<String> allSuperConcepts(String c) {
        return closure(c, new Step() {
            Set<String> next(String uri) {
                return superConcepts(uri);
            }
        });
    }

    Set<String> allSubConcepts(String c) {
        return closure(c, new Step() {
            Set<String> next(String uri) {
                return subConcepts(uri);
            }
        });
    }

    /**
     * Direct instances. The root also gets every declared instance with no IO fact, matching
     * parents, which places such instances under the root.
     */
    Set<String> instances(String c) {
        Set<String> instances = targets("IO", c);
        if (c.equals(ROOT))
            for (Fact f : facts("I"))
                if (sources("IO", f.a).isEmpty())
                    instances.add(f.a);
        return instances;
    }

    /**
     * Adds the direct instances of every concept in the subconcept closure; the set lists an
     * instance under several concepts only once.
     */
    Set<String> allInstances(String c) {
        Set<String> instances = instances(c);
        for (String sub : allSubConcepts(c))
            instances.addAll(instances(sub));
        return instances;
    }

    /**
     * IO facts are (concept, instance), so the sources are concepts; an instance without one has
     * the root as its parent.
     */
    Set<String> parents(String i) {
        Set<String> parents = sources("IO", i);
        if (parents.isEmpty())
            parents.add(ROOT);
        return parents;
    }

    /**
     * Iterates over a copy because the loop adds to parents; each direct parent's superconcepts
     * join the result.
     */
    Set<String> allParents(String i) {
        Set<String> parents = parents(i);
        for (String c : new ArrayList<String>(parents))
            parents.addAll(allSuperConcepts(c));
        return parents;
    }

    /**
     * SP facts are (superproperty, subproperty), so sources walk upward and targets walk downward;
     * properties have no implicit root.
     */
    Set<String> allSuperProperties(String p) {
        return closure(p, new Step() {
            Set<String> next(String uri) {
                return sources("SP", uri);
            }
        });
    }

    Set<String> allSubProperties(String p) {
        return closure(p, new Step() {
            Set<String> next(String uri) {
                return targets("SP", uri);
            }
        });
    }

    /** Domains ("D") or ranges ("R") of p and of its superproperties. */
    Set<String> allBounds(String k, String p) {
        // E.g. if p has domain A and its superproperty q has domain B, allBounds("D", p) is {A,
        // B}.
        Set<String> bounds = targets(k, p);
        for (String q : allSuperProperties(p))
            bounds.addAll(targets(k, q));
        return bounds;
    }

    /** Properties whose inherited domains ("D") or ranges ("R") hold c or a superconcept of c. */
    Set<String> allPropertiesOf(String k, String c) {
        // Scans every declared property and keeps it when any inherited bound is c or one of c's
        // superconcepts. For example, a domain of root matches any concept whose superconcept
        // chain reaches the root.
        Set<String> cs = allSuperConcepts(c);
        cs.add(c);
        Set<String> properties = new LinkedHashSet<String>();
        for (Fact f : facts("P")) {
            Set<String> bounds = allBounds(k, f.a);
            // allBounds returns a new set, so retainAll leaves the index untouched.
            bounds.retainAll(cs);
            if (!bounds.isEmpty())
                properties.add(f.a);
        }
        return properties;
    }

    /**
     * Returns the first INV target, or null; SetInverseProperties refuses to add a second inverse.
     */
    String inverse(String p) {
        for (String q : targets("INV", p))
            return q;
        return null;
    }

    /**
     * MAX facts are (property, concept, number as text). Integer.MAX_VALUE stands for no bound,
     * both here and in SetMaximumCardinality.
     */
    int maximumCardinality(String p, String c) {
        for (Fact f : facts("MAX\1" + p + "\2" + c))
            return Integer.parseInt(f.c);
        return Integer.MAX_VALUE;
    }

    /**
     * PI targets become instance handles, while PV targets stay as their stored text, so a number
     * set as a value comes back as a String.
     */
    Object value(Fact f) {
        return f.k.equals("PI") ? new InstanceImpl(this, f.c) : f.c;
    }

    /**
     * Copies the PI set before adding the PV facts, so the index set is not changed.
     */
    Set<Fact> valueFacts(String p, String i) {
        Set<Fact> facts = new LinkedHashSet<Fact>(facts("PI\1" + p + "\2" + i));
        facts.addAll(facts("PV\1" + p + "\2" + i));
        return facts;
    }

    Set<Object> values(String p, String i) {
        Set<Object> values = new LinkedHashSet<Object>();
        for (Fact f : valueFacts(p, i))
            values.add(value(f));
        return values;
    }

    /** Values through subproperties, the inverse, symmetry and (for p) transitivity. */
    Set<Object> allValues(String p, String i) {
        // Breadth-first from i. At each source it gathers direct values of p and its
        // subproperties, plus the subjects of PI facts pointing at this source through q's inverse
        // or, when q is symmetric, through q itself. Instance values are queued as new sources
        // only when p itself has a TRANS fact, and seen ends cycles. Example: a transitive p with
        // a→b and b→c gives {b, c} for a.
        Set<String> ps = allSubProperties(p);
        ps.add(p);
        boolean transitive = has("TRANS", p);
        Set<Object> values = new LinkedHashSet<Object>();
        Set<String> seen = new LinkedHashSet<String>();
        seen.add(i);
        Deque<String> todo = new ArrayDeque<String>(seen);
        while (!todo.isEmpty()) {
            String source = todo.poll();
            Set<Object> found = new LinkedHashSet<Object>();
            for (String q : ps) {
                found.addAll(values(q, source));
                String inv = inverse(q);
                for (Fact f : facts("PI\3" + source))
                    if (f.a.equals(inv) || f.a.equals(q) && has("SYM", q))
                        found.add(new InstanceImpl(this, f.b));
            }
            values.addAll(found);
            if (transitive)
                for (Object v : found)
                    if (v instanceof InstanceImpl && seen.add(((InstanceImpl)v).m_uri))
                        todo.add(((InstanceImpl)v).m_uri);
        }
        return values;
    }

    /**
     * Builds one PropertyInstanceImpl per PI or PV fact whose a is p; b becomes the source
     * instance and value(f) the target.
     */
    Set<PropertyInstance> propertyInstances(String p) {
        Set<PropertyInstance> instances = new LinkedHashSet<PropertyInstance>();
        for (String k : new String[] { "PI", "PV" })
            for (Fact f : facts(k + "\1" + p))
                instances.add(new PropertyInstanceImpl(new PropertyImpl(this, p), new InstanceImpl(this, f.b), value(f)));
        return instances;
    }

    /**
     * Follows the lexicon pattern. PI facts (references, entry, uri) give the lexical entries of
     * uri, and an entry counts only if it has an (inLanguage, entry, language) PI fact; the first
     * PV value fact of such an entry supplies the text. Returns null when no entry in that
     * language has a value.
     */
    String label(String uri, String language) {
        KAONVocabularyAdaptor v = KAONVocabularyAdaptor.INSTANCE;
        for (Fact reference : facts("PI\3" + uri))
            if (reference.a.equals(v.getReferences())
                && facts("PI\1" + v.getInLanguage() + "\2" + reference.b).contains(new Fact("PI", v.getInLanguage(), reference.b, language)))
                for (Fact f : facts("PV\1" + v.getValue() + "\2" + reference.b))
                    return f.c;
        return null;
    }

    /**
     * This method and the two below wrap each URI in a new handle; handles are equal by value, so
     * the result has as many members as the URI set.
     */
    Set<Concept> concepts(Set<String> uris) {
        Set<Concept> concepts = new LinkedHashSet<Concept>();
        for (String u : uris)
            concepts.add(new ConceptImpl(this, u));
        return concepts;
    }

    Set<Property> properties(Set<String> uris) {
        Set<Property> properties = new LinkedHashSet<Property>();
        for (String u : uris)
            properties.add(new PropertyImpl(this, u));
        return properties;
    }

    Set<Instance> instanceSet(Set<String> uris) {
        Set<Instance> instances = new LinkedHashSet<Instance>();
        for (String u : uris)
            instances.add(new InstanceImpl(this, u));
        return instances;
    }

    // ---- OIModel
    public String getLogicalURI() {
        return m_logicalURI;
    }

    public int getVersion() {
        return m_version;
    }

    /**
     * Writes first, so a failed write leaves m_version unchanged; a copy has no connection and
     * changes only memory.
     */
    public void setVersion(int version) throws KAONException {
        if (m_connection != null)
            m_connection.writeVersion(this, version);
        m_version = version;
    }

    /**
     * Returns a handle without checking the model; isInOIModel tells whether the entity exists.
     */
    public Concept getConcept(String uri) {
        return new ConceptImpl(this, uri);
    }

    public Property getProperty(String uri) {
        return new PropertyImpl(this, uri);
    }

    public Instance getInstance(String uri) {
        return new InstanceImpl(this, uri);
    }

    public LexicalEntry getLexicalEntry(String uri) {
        return new InstanceImpl(this, uri);
    }

    public PropertyInstance getPropertyInstance(Property property, Instance source, Object target) {
        return new PropertyInstanceImpl(property, source, target);
    }

    public Concept getRootConcept() {
        return new ConceptImpl(this, ROOT);
    }

    /**
     * The root comes first because it has no C fact, followed by the declared concepts.
     */
    public Set<Concept> getConcepts() {
        Set<String> uris = new LinkedHashSet<String>();
        uris.add(ROOT);
        uris.addAll(slot("C", 0));
        return concepts(uris);
    }

    public Set<Property> getProperties() {
        return properties(slot("P", 0));
    }

    public Set<Instance> getInstances() {
        return instanceSet(slot("I", 0));
    }

    /**
     * The Applier checks and applies each change in memory in order, so later changes see the
     * effects of earlier ones. If a check fails or the write throws, the recorded ops are undone
     * in reverse: for example, "add X, remove Y" is reverted by putting Y back and then dropping
     * X.
     */
    public synchronized void applyChanges(List changes) throws KAONException {
        Applier applier = new Applier();
        try {
            for (Object change : changes)
                ((ChangeEvent)change).accept(applier);
            if (m_connection != null)
                m_connection.write(this, applier.m_ops);
        } catch (KAONException e) {
            for (int i = applier.m_ops.size() - 1; i >= 0; i--) {
                Op op = applier.m_ops.get(i);
                if (op.add)
                    drop(op.fact);
                else
                    put(op.fact);
            }
            throw e;
        }
    }

    /**
     * The copy is detached: its null connection makes setVersion and applyChanges act on memory
     * only. Fact fields are final, so sharing Fact objects links no state between the two models.
     */
    public OIModel copy() {
        OIModelImpl copy = new OIModelImpl(null, m_physicalURI, m_logicalURI, m_version);
        for (Fact f : m_facts)
            copy.put(f);
        return copy;
    }

    public Collection executeQuery(String query) throws KAONException {
        return new Query(this, query).run();
    }

    /** Applies each change to the facts, checked against the state the changes before it left. */
    class Applier implements ChangeVisitor {
        /**
         * Every put and drop made, in order; the list serves both the database write and the undo.
         */
        final List<Op> m_ops = new ArrayList<Op>();

        /**
         * A duplicate is rejected rather than ignored, so each recorded op changed the fact set
         * exactly once and undoing it is exact.
         */
        void add(Fact f) throws KAONException {
            if (m_facts.contains(f))
                throw new KAONException(describe(f) + " is already in the model");
            put(f);
            m_ops.add(new Op(true, f));
        }

        void remove(Fact f) throws KAONException {
            if (!m_facts.contains(f))
                throw new KAONException(describe(f) + " is not in the model");
            drop(f);
            m_ops.add(new Op(false, f));
        }

        /**
         * Both ends must already exist with their own kind; e.g. an IO link needs the concept (the
         * root counts) and the instance to be declared.
         */
        void add(String k, Entity a, Entity b) throws KAONException {
            need(a);
            need(b);
            add(new Fact(k, a.getURI(), b.getURI(), ""));
        }

        /**
         * Ends are not checked here; removing a link needs only the link fact to exist.
         */
        void remove(String k, Entity a, Entity b) throws KAONException {
            remove(new Fact(k, a.getURI(), b.getURI(), ""));
        }

        void need(Entity e) throws KAONException {
            if (!e.isInOIModel())
                throw new KAONException(describe(new Fact(((EntityImpl)e).m_kind, e.getURI(), "", "")) + " is not in the model");
        }

        /**
         * A non-instance target becomes a PV fact holding String.valueOf(target). An instance
         * target becomes a PI fact and must exist under some kind.
         */
        Fact valueFact(Property p, Instance s, Object target) throws KAONException {
            need(p);
            need(s);
            if (!(target instanceof Instance))
                return new Fact("PV", p.getURI(), s.getURI(), String.valueOf(target));
            String t = ((Instance)target).getURI();
            // a concept's or a property's spanning instance may be a value too
            if (!has("I", t) && !exists("C", t) && !has("P", t))
                throw new KAONException("Instance " + t + " is not in the model");
            return new Fact("PI", p.getURI(), s.getURI(), t);
        }

        /**
         * Records the previous flag on the event, then adds or removes the one-slot fact only when
         * the value changes, so setting an unchanged flag records no op.
         */
        void flag(String k, Property p, boolean value, ChangeEvent event) throws KAONException {
            need(p);
            boolean old = has(k, p.getURI());
            event.setOldValue(old);
            if (value && !old)
                add(new Fact(k, p.getURI(), "", ""));
            else if (!value && old)
                remove(new Fact(k, p.getURI(), "", ""));
        }

        /**
         * The check is by kind, so one URI can be added separately as a concept, a property and an
         * instance; the root concept always counts as present and so cannot be added.
         */
        public void visit(AddEntity event) throws KAONException {
            EntityImpl e = (EntityImpl)event.getEntity();
            if (e.isInOIModel())
                throw new KAONException(describe(new Fact(e.m_kind, e.m_uri, "", "")) + " is already in the model");
            add(new Fact(e.m_kind, e.m_uri, "", ""));
        }

        /**
         * Refuses while any other fact names the entity in a slot whose SLOTS letter matches its
         * kind. For example, removing concept X fails while (SC, X, Y) exists, because the SC
         * slots read CC.
         */
        public void visit(RemoveEntity event) throws KAONException {
            EntityImpl e = (EntityImpl)event.getEntity();
            Fact own = new Fact(e.m_kind, e.m_uri, "", "");
            for (Fact f : m_facts) {
                String slots = SLOTS.get(f.k);
                for (int i = 0; i < slots.length(); i++)
                    if (!f.equals(own) && slots.charAt(i) == e.m_kind.charAt(0) && f.slot(i).equals(e.m_uri))
                        throw new KAONException(describe(own) + " is still used by " + describe(f));
            }
            remove(own);
        }

        public void visit(AddInstanceOf event) throws KAONException {
            add("IO", event.getConcept(), event.getInstance());
        }

        public void visit(RemoveInstanceOf event) throws KAONException {
            remove("IO", event.getConcept(), event.getInstance());
        }

        public void visit(AddPropertyDomain event) throws KAONException {
            add("D", event.getProperty(), event.getConcept());
        }

        public void visit(RemovePropertyDomain event) throws KAONException {
            remove("D", event.getProperty(), event.getConcept());
        }

        public void visit(AddPropertyRange event) throws KAONException {
            add("R", event.getProperty(), event.getConcept());
        }

        public void visit(RemovePropertyRange event) throws KAONException {
            remove("R", event.getProperty(), event.getConcept());
        }

        public void visit(AddSubConcept event) throws KAONException {
            add("SC", event.getSuperConcept(), event.getSubConcept());
        }

        public void visit(RemoveSubConcept event) throws KAONException {
            remove("SC", event.getSuperConcept(), event.getSubConcept());
        }

        public void visit(AddSubProperty event) throws KAONException {
            add("SP", event.getSuperProperty(), event.getSubProperty());
        }

        public void visit(RemoveSubProperty event) throws KAONException {
            remove("SP", event.getSuperProperty(), event.getSubProperty());
        }

        public void visit(AddPropertyInstance event) throws KAONException {
            add(valueFact(event.getProperty(), event.getSourceInstance(), event.getTargetValue()));
        }

        public void visit(RemovePropertyInstance event) throws KAONException {
            remove(valueFact(event.getProperty(), event.getSourceInstance(), event.getTargetValue()));
        }

        /**
         * Removes every existing PI and PV value of (property, source) and reports them as the old
         * value, then adds the new one. valueFacts returns a copy, so remove can drop facts during
         * the loop.
         */
        public void visit(SetPropertyInstanceValue event) throws KAONException {
            Fact f = valueFact(event.getProperty(), event.getSourceInstance(), event.getTargetValue());
            Set<Object> old = new LinkedHashSet<Object>();
            for (Fact o : valueFacts(f.a, f.b)) {
                old.add(value(o));
                remove(o);
            }
            event.setOldValue(old);
            add(f);
        }

        /**
         * Returns without change when p2 is already p1's inverse; otherwise neither property may
         * have an inverse yet. INV is stored in both directions, and only once when a property is
         * its own inverse.
         */
        public void visit(SetInverseProperties event) throws KAONException {
            need(event.getProperty1());
            need(event.getProperty2());
            String p1 = event.getProperty1().getURI(), p2 = event.getProperty2().getURI();
            event.setOldValue(event.getProperty1().getInverseProperty());
            if (p2.equals(inverse(p1)))
                return;
            if (inverse(p1) != null || inverse(p2) != null)
                throw new KAONException("Property " + (inverse(p1) != null ? p1 : p2) + " already has an inverse");
            add(new Fact("INV", p1, p2, ""));
            if (!p1.equals(p2))
                add(new Fact("INV", p2, p1, ""));
        }

        /**
         * Fails unless the pair is linked both ways, as SetInverseProperties leaves it.
         */
        public void visit(SetNoInverseProperties event) throws KAONException {
            String p1 = event.getProperty1().getURI(), p2 = event.getProperty2().getURI();
            remove(new Fact("INV", p1, p2, ""));
            if (!p1.equals(p2))
                remove(new Fact("INV", p2, p1, ""));
        }

        /**
         * Replaces any stored bound. Integer.MAX_VALUE stores no fact, so setting 3 and then
         * MAX_VALUE leaves no MAX fact.
         */
        public void visit(SetMaximumCardinality event) throws KAONException {
            need(event.getProperty());
            need(event.getConcept());
            String p = event.getProperty().getURI(), c = event.getConcept().getURI();
            int old = maximumCardinality(p, c);
            event.setOldValue(old);
            if (old != Integer.MAX_VALUE)
                remove(new Fact("MAX", p, c, Integer.toString(old)));
            if (event.getCardinality() != Integer.MAX_VALUE)
                add(new Fact("MAX", p, c, Integer.toString(event.getCardinality())));
        }

        public void visit(SetPropertyIsAttribute event) throws KAONException {
            flag("ATTR", event.getProperty(), event.isAttribute(), event);
        }

        public void visit(SetPropertySymmetric event) throws KAONException {
            flag("SYM", event.getProperty(), event.isSymmetric(), event);
        }

        public void visit(SetPropertyTransitive event) throws KAONException {
            flag("TRANS", event.getProperty(), event.isTransitive(), event);
        }
    }

    /**
     * E.g. (SC, A, B, "") reads "Subconcept link (A, B)" and (C, A, "", "") reads "Concept A"; a
     * kind without a name uses its code.
     */
    static String describe(Fact f) {
        String name = NAMES.containsKey(f.k) ? NAMES.get(f.k) : f.k;
        return name + " " + (f.b.isEmpty() ? f.a : "(" + f.a + ", " + f.b + (f.c.isEmpty() ? ")" : ", " + f.c + ")"));
    }
}
