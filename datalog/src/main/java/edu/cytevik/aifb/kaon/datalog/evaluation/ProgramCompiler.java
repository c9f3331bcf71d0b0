/*
 * Compiles a program in three passes over its rules. The first checks that each rule has exactly
 * one positive head literal and resolves an extension for every predicate it uses. The second
 * raises the head predicates' strata until nothing changes, and the third groups the rules by
 * ascending stratum for the Evaluator. An extension comes from the first registered database that
 * holds the predicate, otherwise from the map passed in.
 */
package edu.cytevik.aifb.kaon.datalog.evaluation;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Compiles a program into an Evaluator: finds the extension of each predicate and splits the
 * rules into strata so that negated predicates are complete before they are read.
 */
public class ProgramCompiler {
    protected Evaluator m_evaluator;

    /**
     * @param predicateExtensions extensions by predicate for predicates that no registered
     *        database holds
     */
    public ProgramCompiler(ExtensionalManager manager, Program program, Map predicateExtensions) throws DatalogException {
        // Handed to the Evaluator as is, with one entry for every predicate any rule uses.
        Map<Predicate, PredicateExtension> extensions = new HashMap<Predicate, PredicateExtension>();
        Map<Predicate, Integer> strata = new HashMap<Predicate, Integer>();
        for (int i=0; i<program.getNumberOfRules(); i++) {
            Rule r = program.getRule(i);
            if (r.getHeadLength()!=1 || !r.getHeadLiteral().isPositive()) {
                throw new DatalogException("Only rules with one positive head literal can be evaluated: "+r);
            }
            // Every head starts at stratum 0. Body-only predicates get no entry, and the pass
            // below counts them as stratum 0.
            strata.put(r.getHeadLiteral().getPredicate(), 0);
            resolve(manager, predicateExtensions, extensions, r.getHeadLiteral().getPredicate());
            for (Literal l : r.getBodyLiterals()) {
                resolve(manager, predicateExtensions, extensions, l.getPredicate());
            }
        }
        // A head's stratum is at least that of each body predicate, and above it when negated.
        // Negation through recursion lets the numbers grow past the number of head predicates.
        for (boolean changed = true; changed;) {
            changed = false;
            for (int i=0; i<program.getNumberOfRules(); i++) {
                Rule r = program.getRule(i);
                Predicate head = r.getHeadLiteral().getPredicate();
                for (Literal l : r.getBodyLiterals()) {
                    Integer bodyStratum = strata.get(l.getPredicate());
                    int s = bodyStratum==null ? 0 : bodyStratum+(l.isPositive() ? 0 : 1);
                    // For q :- not p and p :- r, p stays 0 and q becomes 1. For the single rule p
                    // :- not p there is one head, so s=1 reaches strata.size()=1 and compilation
                    // fails at once.
                    if (s>strata.get(head)) {
                        if (s>=strata.size()) {
                            throw new DatalogException("The program has negation through recursion at "+head+".");
                        }
                        strata.put(head, s);
                        changed = true;
                    }
                }
            }
        }
        // A TreeMap orders strata ascending. Only numbers some head carries become keys, so gaps
        // leave no empty strata.
        TreeMap<Integer, List<Rule>> rulesByStratum = new TreeMap<Integer, List<Rule>>();
        for (int i=0; i<program.getNumberOfRules(); i++) {
            Rule r = program.getRule(i);
            Integer stratum = strata.get(r.getHeadLiteral().getPredicate());
            if (!rulesByStratum.containsKey(stratum)) {
                rulesByStratum.put(stratum, new ArrayList<Rule>());
            }
            rulesByStratum.get(stratum).add(r);
        }
        m_evaluator = new Evaluator(new ArrayList<List<Rule>>(rulesByStratum.values()), extensions);
    }

    protected void resolve(ExtensionalManager manager, Map predicateExtensions, Map<Predicate, PredicateExtension> extensions, Predicate p) throws DatalogException {
        // Each predicate is resolved once, and later occurrences reuse the entry.
        if (!extensions.containsKey(p)) {
            ExtensionalDatabase db = manager.getExtensionalDatabase(p);
            // A registered database wins over the map passed to the constructor.
            PredicateExtension e = db!=null ? db.getPredicateExtension(p) : (PredicateExtension) predicateExtensions.get(p);
            if (e==null) {
                throw new DatalogException("No extension holds predicate "+p+".");
            }
            extensions.put(p, e);
        }
    }

    public Evaluator getEvaluator() {
        return m_evaluator;
    }
}
