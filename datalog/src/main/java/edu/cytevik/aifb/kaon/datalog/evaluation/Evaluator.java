/*
 * Runs the rule strata produced by ProgramCompiler in order, each to a fixpoint, storing new head
 * tuples through the PredicateExtension of the head predicate. execute drives the rounds and
 * chooses which body literal reads the previous round's delta. evaluateRule builds variable
 * bindings for one rule: join for memory extensions, query for JDBC ones via QueryGeneratorSQL2,
 * and join again as a filter for negated memory literals. value resolves a term against a binding.
 * Bindings are maps from Variable to value, copied before they are extended, so alternative
 * matches never share a map.
 */
package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.jdbc.JDBCExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.jdbc.QueryGeneratorSQL2;
import edu.cytevik.aifb.kaon.datalog.program.Constant;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.Rule;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Evaluates a compiled program bottom-up, stratum by stratum, semi-naively: after the first
 * round a rule is evaluated once per recursive body literal, that literal reading only the
 * tuples that the round before added. Body literals over one JDBC database are evaluated by one
 * SQL query, the bindings found so far going into its bindings table.
 */
public class Evaluator {
    /**
     * Evaluated in list order. Rules in a later stratum read the finished extensions of earlier
     * strata.
     */
    protected List<List<Rule>> m_strata;
    /**
     * Looked up for every head and body predicate. ProgramCompiler's resolve puts in an entry for
     * each one.
     */
    protected Map<Predicate, PredicateExtension> m_extensions;

    protected Evaluator(List<List<Rule>> strata, Map<Predicate, PredicateExtension> extensions) {
        m_strata = strata;
        m_extensions = extensions;
    }

    /** Derives every tuple and stores it in the extension of its head predicate. */
    public void execute() throws DatalogException {
        for (List<Rule> rules : m_strata) {
            // Null marks the first round, in which every rule is evaluated in full against the
            // stored extensions.
            Map<Predicate, MemoryPredicateExtension> delta = null;
            while (true) {
                // Head tuples of this round are collected first and only stored after all rules
                // ran, so every rule in a round reads the same stored state. A tuple derived in
                // this round reaches other rules only through the next delta.
                Map<Predicate, List<Object[]>> derived = new LinkedHashMap<Predicate, List<Object[]>>();
                for (Rule r : rules) {
                    List<Object[]> out = derived.get(r.getHeadLiteral().getPredicate());
                    if (out==null) {
                        out = new ArrayList<Object[]>();
                        derived.put(r.getHeadLiteral().getPredicate(), out);
                    }
                    // Delta holds only this stratum's predicates.
                    for (int i=0; delta!=null && i<r.getBodyLength(); i++) {
                        MemoryPredicateExtension d = delta.get(r.getBodyLiteral(i).getPredicate());
                        if (r.getBodyLiteral(i).isPositive() && d!=null) {
                            evaluateRule(r, i, d, out);
                        }
                    }
                    if (delta==null) {
                        evaluateRule(r, -1, null, out);
                    }
                }
                Map<Predicate, MemoryPredicateExtension> newDelta = new HashMap<Predicate, MemoryPredicateExtension>();
                for (Map.Entry<Predicate, List<Object[]>> e : derived.entrySet()) {
                    for (Object[] tuple : e.getValue()) {
                        // addTuple returns true only for a tuple not stored yet. Repeats from
                        // earlier rounds or from several delta evaluations are filtered out here,
                        // so the next delta holds only genuinely new tuples.
                        if (m_extensions.get(e.getKey()).addTuple(tuple)) {
                            if (!newDelta.containsKey(e.getKey())) {
                                newDelta.put(e.getKey(), new MemoryPredicateExtension(e.getKey()));
                            }
                            newDelta.get(e.getKey()).addTuple(tuple);
                        }
                    }
                }
                // A round that stores nothing new ends this stratum and moves on to the next.
                if (newDelta.isEmpty()) {
                    break;
                }
                delta = newDelta;
            }
        }
    }

    /**
     * Evaluates the rule's body and adds a head tuple per binding to out. The literal at
     * deltaIndex (if not -1) reads deltaExtension. Memory literals come first, then one SQL
     * query per JDBC database, then the negated memory literals.
     */
    protected void evaluateRule(Rule r, int deltaIndex, MemoryPredicateExtension deltaExtension, List<Object[]> out) throws DatalogException {
        // Starts from one empty binding, so a rule whose body binds nothing still yields one head
        // tuple. Each join then replaces the list with the extended bindings.
        List<Map<Variable, Object>> bindings = new ArrayList<Map<Variable, Object>>();
        bindings.add(new HashMap<Variable, Object>());
        // The delta literal is joined first and skipped in the loop below.
        if (deltaIndex>=0) {
            bindings = join(bindings, r.getBodyLiteral(deltaIndex), deltaExtension);
        }
        // Groups JDBC literals by database in body order, positive and negated alike, so each
        // database gets one SQL query.
        Map<JDBCExtensionalDatabase, List<Literal>> queries = new LinkedHashMap<JDBCExtensionalDatabase, List<Literal>>();
        for (int i=0; i<r.getBodyLength(); i++) {
            Literal l = r.getBodyLiteral(i);
            PredicateExtension e = m_extensions.get(l.getPredicate());
            if (i==deltaIndex) {
                continue;
            } else if (e instanceof JDBCExtensionalDatabase.JDBCPredicateExtension) {
                JDBCExtensionalDatabase db = ((JDBCExtensionalDatabase.JDBCPredicateExtension) e).getDatabase();
                if (!queries.containsKey(db)) {
                    queries.put(db, new ArrayList<Literal>());
                }
                queries.get(db).add(l);
            } else if (l.isPositive()) {
                bindings = join(bindings, l, (MemoryPredicateExtension) e);
            }
        }
        // Runs after the memory joins so their bound values can be passed to the SQL as build
        // tuples.
        for (Map.Entry<JDBCExtensionalDatabase, List<Literal>> q : queries.entrySet()) {
            bindings = query(bindings, q.getKey(), q.getValue());
        }
        for (int i=0; i<r.getBodyLength(); i++) {
            Literal l = r.getBodyLiteral(i);
            PredicateExtension e = m_extensions.get(l.getPredicate());
            // A binding survives only if no stored tuple matches the literal under it. Variables
            // the binding lacks act as wildcards.
            if (!l.isPositive() && e instanceof MemoryPredicateExtension) {
                List<Map<Variable, Object>> kept = new ArrayList<Map<Variable, Object>>();
                for (Map<Variable, Object> b : bindings) {
                    if (join(Collections.singletonList(b), l, (MemoryPredicateExtension) e).isEmpty()) {
                        kept.add(b);
                    }
                }
                bindings = kept;
            }
        }
        Literal head = r.getHeadLiteral();
        for (Map<Variable, Object> b : bindings) {
            Object[] tuple = new Object[head.getArity()];
            for (int k=0; k<tuple.length; k++) {
                tuple[k] = value(head.getTerm(k), b);
                // A null value means a head variable is unbound, since value returns null only for
                // an unbound variable.
                if (tuple[k]==null) {
                    throw new DatalogException("Head variable "+head.getTerm(k)+" is not bound by the body of "+r);
                }
            }
            out.add(tuple);
        }
    }

    /** Extends each binding by the matching tuples of the extension. */
    protected List<Map<Variable, Object>> join(List<Map<Variable, Object>> bindings, Literal l, MemoryPredicateExtension e) throws DatalogException {
        List<Map<Variable, Object>> result = new ArrayList<Map<Variable, Object>>();
        for (Map<Variable, Object> b : bindings) {
            // Collects the literal's already-known positions for selectTuples. For p(X, c, Y) with
            // X bound to 5, values becomes [5, c] and indexes [0, 1], with n=2, and both arrays
            // are trimmed to n.
            int n = 0;
            Object[] values = new Object[l.getArity()];
            int[] indexes = new int[l.getArity()];
            for (int k=0; k<l.getArity(); k++) {
                Object v = value(l.getTerm(k), b);
                if (v!=null) {
                    values[n] = v;
                    indexes[n++] = k;
                }
            }
            for (Iterator it = e.selectTuples(Arrays.copyOf(values, n), Arrays.copyOf(indexes, n)); it.hasNext();) {
                Object[] tuple = (Object[]) it.next();
                // Each matching tuple extends a fresh copy, so one binding can fan out into
                // several results.
                Map<Variable, Object> nb = new HashMap<Variable, Object>(b);
                boolean matches = true;
                for (int k=0; k<l.getArity() && matches; k++) {
                    if (l.getTerm(k) instanceof Variable) {
                        // putIfAbsent returns the earlier value if there is one. A variable
                        // repeated in the literal, as in p(X,X), must therefore see the same value
                        // at every position or the tuple is dropped.
                        Object previous = nb.putIfAbsent((Variable) l.getTerm(k), tuple[k]);
                        matches = previous==null || previous.equals(tuple[k]);
                    }
                }
                if (matches) {
                    result.add(nb);
                }
            }
        }
        return result;
    }

    /** Joins the bindings with the result of one SQL query over the literals. */
    protected List<Map<Variable, Object>> query(List<Map<Variable, Object>> bindings, JDBCExtensionalDatabase db, List<Literal> literals) throws DatalogException {
        // With no bindings, no row could join, so the SQL is skipped.
        if (bindings.isEmpty()) {
            return bindings;
        }
        // Every binding passed here came through the same joins, so the first one's keys stand for
        // all of them.
        Set<Variable> bound = bindings.get(0).keySet();
        Set<Variable> build = new LinkedHashSet<Variable>();
        Set<Variable> probe = new LinkedHashSet<Variable>();
        for (Literal l : literals) {
            for (Term t : l.getTerms()) {
                if (t instanceof Variable && bound.contains(t)) {
                    build.add((Variable) t);
                } else if (t instanceof Variable && l.isPositive()) {
                    probe.add((Variable) t);
                }
            }
        }
        // Build variables come first, so the first build.size() columns of each row form the key
        // that looks up the bindings.
        List<Variable> projection = new ArrayList<Variable>(build);
        projection.addAll(probe);
        QueryGeneratorSQL2 generator = new QueryGeneratorSQL2(db, literals.toArray(new Literal[0]),
                projection.toArray(new Variable[0]), build.toArray(new Variable[0]));
        // Groups bindings by their build-variable values, so each distinct key is sent once. For
        // bindings {X=1,Y=a} and {X=1,Y=b} with build [X], key [1] yields one build tuple, and
        // each row with X=1 extends both bindings.
        Map<List<Object>, List<Map<Variable, Object>>> bindingsByKey = new LinkedHashMap<List<Object>, List<Map<Variable, Object>>>();
        for (Map<Variable, Object> b : bindings) {
            List<Object> key = new ArrayList<Object>();
            for (Variable v : build) {
                key.add(b.get(v));
            }
            if (!bindingsByKey.containsKey(key)) {
                bindingsByKey.put(key, new ArrayList<Map<Variable, Object>>());
            }
            bindingsByKey.get(key).add(b);
        }
        List<Object[]> buildTuples = new ArrayList<Object[]>();
        for (List<Object> key : bindingsByKey.keySet()) {
            buildTuples.add(key.toArray());
        }
        List<Map<Variable, Object>> result = new ArrayList<Map<Variable, Object>>();
        for (Object[] row : generator.evaluate(buildTuples)) {
            // The row prefix is compared with the stored ArrayList keys by List equality. A row
            // whose prefix matches no key is dropped.
            List<Map<Variable, Object>> matching = bindingsByKey.get(Arrays.asList(row).subList(0, build.size()));
            for (int i=0; matching!=null && i<matching.size(); i++) {
                Map<Variable, Object> nb = new HashMap<Variable, Object>(matching.get(i));
                // The probe values follow the build columns in projection order.
                for (int k=build.size(); k<row.length; k++) {
                    nb.put(projection.get(k), row[k]);
                }
                result.add(nb);
            }
        }
        return result;
    }

    /** The value of a constant, or of a bound variable; null for an unbound variable. */
    protected Object value(Term t, Map<Variable, Object> binding) throws DatalogException {
        // A variable absent from the binding yields null, which callers treat as unbound.
        if (t instanceof Constant) {
            return ((Constant) t).getValue();
        } else if (t instanceof Variable) {
            return binding.get(t);
        }
        throw new DatalogException("Function terms can't be evaluated: "+t);
    }
}
