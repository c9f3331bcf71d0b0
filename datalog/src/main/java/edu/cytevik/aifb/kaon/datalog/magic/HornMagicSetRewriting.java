package edu.cytevik.aifb.kaon.datalog.magic;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.PredicateBindingPatterns;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The magic set transformation of a Horn program. For each predicate p reached from the query
 * with the adornment a (b for a bound, f for a free argument) the rules of p become adorned rules
 * p_a(...) &lt;- magic_p_a(bound arguments), body, where body predicates with rules are adorned as
 * well, and each such body literal q_c gets a magic rule magic_q_c(its bound arguments) &lt;-
 * magic_p_a(...), the literals before it. The seed predicate is the query's magic predicate: it
 * must hold the values of the query's bound arguments. Integrity-constraint predicates are always
 * derived: they are adorned all free and their rules have no magic literal.
 */
public class HornMagicSetRewriting extends MagicSetRewriting {
    protected PredicateFactory m_predicateFactory = new PredicateFactory();
    protected Map<Predicate, List<Rule>> m_rulesByHead = new LinkedHashMap<Predicate, List<Rule>>();
    protected LinkedList<Object[]> m_queue = new LinkedList<Object[]>();
    protected List<Rule> m_rules = new ArrayList<Rule>();

    /**
     * @param integrityConstraintPredicates predicates always derived, whatever the query
     * @param rulesESVMinusSV rules that only pass bindings on: they get their magic rules but no
     *        adorned rule. Null or empty gives every rule its adorned rule.
     */
    public HornMagicSetRewriting(Program program, Predicate queryPredicate, boolean[] argumentBindings,
            Set integrityConstraintPredicates, SIPS sips, PredicateBindingPatterns predicateBindingPatterns,
            Set rulesESVMinusSV) throws DatalogException {
        if (queryPredicate.getArity()!=argumentBindings.length) {
            throw new IllegalArgumentException("The arity of the query predicate and the signature of the bound variables don't match.");
        }
        m_program = program;
        m_queryPredicate = queryPredicate;
        m_boundVariables = argumentBindings;
        m_adornedPredicatesByPredicate = new LinkedHashMap();
        for (int i=0; i<program.getNumberOfRules(); i++) {
            Rule r = program.getRule(i);
            if (!r.isHorn()) {
                throw new DatalogException("Rule "+r+" is not Horn.");
            }
            if (!m_rulesByHead.containsKey(r.getHeadLiteral().getPredicate())) {
                m_rulesByHead.put(r.getHeadLiteral().getPredicate(), new ArrayList<Rule>());
            }
            m_rulesByHead.get(r.getHeadLiteral().getPredicate()).add(r);
        }
        char[] adornment = new char[argumentBindings.length];
        for (int i=0; i<adornment.length; i++) {
            adornment[i] = argumentBindings[i] ? 'b' : 'f';
        }
        m_answerPredicate = adorn(queryPredicate, new String(adornment), false);
        m_seedPredicate = getMagicPredicate(queryPredicate, new String(adornment));
        if (integrityConstraintPredicates!=null) {
            for (Object p : integrityConstraintPredicates) {
                char[] free = new char[((Predicate) p).getArity()];
                Arrays.fill(free, 'f');
                adorn((Predicate) p, new String(free), true);
            }
        }
        while (!m_queue.isEmpty()) {
            Object[] entry = m_queue.removeFirst();
            rewrite((Predicate) entry[0], (String) entry[1], ((Boolean) entry[2]).booleanValue(), sips, predicateBindingPatterns, rulesESVMinusSV);
        }
        m_magicProgram = new Program(m_rules.toArray(new Rule[0]));
        m_addedPredicates = new HashSet(m_predicateFactory.getAllPredicates());
    }

    /** Returns the adorned predicate, queueing its rules for rewriting when it is new. */
    protected Predicate adorn(Predicate p, String adornment, boolean always) {
        Predicate adorned = m_predicateFactory.getPredicate(p.getSimpleName()+"_"+adornment, p.getArity());
        Set set = (Set) m_adornedPredicatesByPredicate.get(p);
        if (set==null) {
            set = new LinkedHashSet();
            m_adornedPredicatesByPredicate.put(p, set);
        }
        if (set.add(adorned)) {
            m_queue.add(new Object[] { p, adornment, Boolean.valueOf(always) });
        }
        return adorned;
    }

    protected Predicate getMagicPredicate(Predicate p, String adornment) {
        return m_predicateFactory.getPredicate("magic_"+p.getSimpleName()+"_"+adornment, adornment.replace("f", "").length());
    }

    /** The literal over the magic predicate with the terms at the adornment's bound positions. */
    protected Literal getMagicLiteral(Predicate p, String adornment, Term[] terms) {
        List<Term> bound = new ArrayList<Term>();
        for (int k=0; k<terms.length; k++) {
            if (adornment.charAt(k)=='b') {
                bound.add(terms[k]);
            }
        }
        return new Literal(getMagicPredicate(p, adornment), true, bound.toArray(new Term[0]));
    }

    protected void rewrite(Predicate p, String adornment, boolean always, SIPS sips, PredicateBindingPatterns patterns, Set rulesESVMinusSV) {
        if (!m_rulesByHead.containsKey(p)) {
            return;
        }
        for (Rule r : m_rulesByHead.get(p)) {
            Literal head = r.getHeadLiteral();
            Set<Term> bound = new HashSet<Term>();
            List<Literal> body = new ArrayList<Literal>();
            for (int k=0; k<head.getArity(); k++) {
                if (adornment.charAt(k)=='b' && head.getTerm(k) instanceof Variable) {
                    bound.add(head.getTerm(k));
                }
            }
            if (!always) {
                body.add(getMagicLiteral(p, adornment, head.getTerms()));
            }
            int[] order = sips.getOrder(r, new HashSet(bound), patterns);
            for (int i=0; i<order.length; i++) {
                Literal l = r.getBodyLiteral(order[i]);
                if (m_rulesByHead.containsKey(l.getPredicate())) {
                    char[] a = new char[l.getArity()];
                    for (int k=0; k<a.length; k++) {
                        a[k] = l.getTerm(k) instanceof Variable && !bound.contains(l.getTerm(k)) ? 'f' : 'b';
                    }
                    Predicate adorned = adorn(l.getPredicate(), new String(a), false);
                    m_rules.add(new Rule(r.getLabel()+"_magic"+i, getMagicLiteral(l.getPredicate(), new String(a), l.getTerms()),
                            body.toArray(new Literal[0])));
                    body.add(new Literal(adorned, l.isPositive(), l.getTerms()));
                } else {
                    body.add(l);
                }
                for (int k=0; l.isPositive() && k<l.getArity(); k++) {
                    if (l.getTerm(k) instanceof Variable) {
                        bound.add(l.getTerm(k));
                    }
                }
            }
            if (rulesESVMinusSV==null || !rulesESVMinusSV.contains(r)) {
                m_rules.add(new Rule(r.getLabel(), new Literal(adorn(p, adornment, always), true, head.getTerms()),
                        body.toArray(new Literal[0])));
            }
        }
    }
}
