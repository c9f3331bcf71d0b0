package edu.cytevik.aifb.kaon.datalog.materialization;

import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Builds the maintenance program of materialized (derived) predicates, by delete and rederive.
 * For a predicate p: ins_p and del_p hold the tuples inserted into and deleted from p (given for
 * base predicates, derived for materialized ones, del_p overestimating), red_p the deleted tuples
 * that are derived again, new_p the extension after the change, plus_p and minus_p what the
 * materialization of p gains and loses. The program reads the extensions as they were before the
 * change. Rules added or removed since the last purge() count as new or old rules only.
 */
public class MaintenanceProgramManager {
  protected static final Integer CURRENT = 0, ADDED = 1, REMOVED = 2;

  protected PredicateFactory m_predicateFactory;
  /** The rules with their state. */
  protected Map<Rule, Integer> m_rules = new LinkedHashMap<Rule, Integer>();
  /** The auxiliary predicates handed out. */
  protected Set<Predicate> m_auxiliaryPredicates = new HashSet<Predicate>();
  /** Numbers the managers, so that managers sharing a predicate factory keep apart auxiliary predicates. */
  private static final AtomicInteger s_managers = new AtomicInteger();
  protected final String m_id = "$" + s_managers.getAndIncrement() + "$";

  public MaintenanceProgramManager(PredicateFactory pf) {
    m_predicateFactory = pf;
  }

  public Predicate getInsPredicate(Predicate p) {
    return getAuxiliaryPredicate("ins", p);
  }

  public Predicate getDelPredicate(Predicate p) {
    return getAuxiliaryPredicate("del", p);
  }

  public Predicate getPlusPredicate(Predicate p) {
    return getAuxiliaryPredicate("plus", p);
  }

  public Predicate getMinusPredicate(Predicate p) {
    return getAuxiliaryPredicate("minus", p);
  }

  protected Predicate getAuxiliaryPredicate(String kind, Predicate p) {
    return m_predicateFactory.getPredicate(kind + m_id + p.getSimpleName(), p.getArity());
  }

  /** @return the auxiliary predicates that the rule needs and that weren't handed out before */
  public Set addRule(Rule rule) {
    m_rules.put(rule, REMOVED.equals(m_rules.get(rule)) ? CURRENT : ADDED);
    Set<Predicate> added = getAuxiliaryPredicates(rule);
    added.removeAll(m_auxiliaryPredicates);
    m_auxiliaryPredicates.addAll(added);
    return added;
  }

  public void removeRule(Rule rule) {
    if (ADDED.equals(m_rules.get(rule))) {
      m_rules.remove(rule);
    } else if (m_rules.containsKey(rule)) {
      m_rules.put(rule, REMOVED);
    }
  }

  /** Forgets removed rules, makes added ones current, and returns the auxiliary predicates no longer needed. */
  public Set purge() {
    Set<Predicate> needed = new HashSet<Predicate>();
    for (Iterator<Map.Entry<Rule, Integer>> it = m_rules.entrySet().iterator(); it.hasNext();) {
      Map.Entry<Rule, Integer> e = it.next();
      if (REMOVED.equals(e.getValue())) {
        it.remove();
      } else {
        e.setValue(CURRENT);
        needed.addAll(getAuxiliaryPredicates(e.getKey()));
      }
    }
    Set<Predicate> unneeded = new HashSet<Predicate>(m_auxiliaryPredicates);
    unneeded.removeAll(needed);
    m_auxiliaryPredicates = needed;
    return unneeded;
  }

  /** @return an iterator over the materialized predicates */
  public Iterator getPredicates() {
    return getHeadPredicates().iterator();
  }

  protected Set<Predicate> getHeadPredicates() {
    Set<Predicate> heads = new LinkedHashSet<Predicate>();
    for (Rule r : m_rules.keySet()) {
      heads.add(r.getHeadLiteral().getPredicate());
    }
    return heads;
  }

  protected Set<Predicate> getAuxiliaryPredicates(Rule rule) {
    Set<Predicate> result = new HashSet<Predicate>();
    Predicate head = rule.getHeadLiteral().getPredicate();
    for (String kind : new String[] { "ins", "del", "new", "red", "plus", "minus" }) {
      result.add(getAuxiliaryPredicate(kind, head));
    }
    for (Literal l : rule.getBodyLiterals()) {
      for (String kind : new String[] { "ins", "del", "new" }) {
        result.add(getAuxiliaryPredicate(kind, l.getPredicate()));
      }
    }
    return result;
  }

  /** The maintenance program for changes of any predicate. */
  public Program getMaintenanceProgram() {
    Set<Predicate> all = getHeadPredicates();
    for (Rule r : m_rules.keySet()) {
      for (Literal l : r.getBodyLiterals()) {
        all.add(l.getPredicate());
      }
    }
    return getMaintenanceProgram(all);
  }

  /**
   * The maintenance program for changes of the given predicates (their tuples or their rules):
   * it covers them and the predicates derived from them; the others are read as they are.
   */
  public Program getMaintenanceProgram(Set changedPredicates) {
    Set<Predicate> affected = new HashSet<Predicate>(changedPredicates);
    Set<Predicate> heads = getHeadPredicates();
    for (boolean grown = true; grown;) {
      grown = false;
      for (Rule r : m_rules.keySet()) {
        for (Literal l : r.getBodyLiterals()) {
          if (affected.contains(l.getPredicate()) && affected.add(r.getHeadLiteral().getPredicate())) {
            grown = true;
          }
        }
      }
    }
    List<Rule> rules = new ArrayList<Rule>();
    Set<Predicate> bases = new HashSet<Predicate>();
    for (Map.Entry<Rule, Integer> e : m_rules.entrySet()) {
      Rule r = e.getKey();
      Literal head = r.getHeadLiteral();
      if (!affected.contains(head.getPredicate())) {
        continue;
      }
      Literal[] body = r.getBodyLiterals();
      Literal[] newBody = new Literal[body.length];
      for (int i = 0; i < body.length; i++) {
        newBody[i] = affected.contains(body[i].getPredicate()) ? aux("new", body[i]) : body[i];
        if (affected.contains(body[i].getPredicate()) && !heads.contains(body[i].getPredicate())) {
          bases.add(body[i].getPredicate());
        }
      }
      // Old rules overdelete: a removed rule everything it derived, a current one what a deleted
      // tuple derived.
      if (REMOVED.equals(e.getValue())) {
        rules.add(new Rule(r.getLabel(), aux("del", head), body));
      } else if (CURRENT.equals(e.getValue())) {
        rules.addAll(deltaRules(r, "del", body, affected));
      }
      // New rules rederive and insert: an added rule everything it derives, a current one what an
      // inserted tuple derives.
      if (!REMOVED.equals(e.getValue())) {
        rules.add(new Rule(r.getLabel(), aux("red", head), prepend(aux("del", head), newBody)));
        if (ADDED.equals(e.getValue())) {
          rules.add(new Rule(r.getLabel(), aux("ins", head), newBody));
        } else {
          rules.addAll(deltaRules(r, "ins", newBody, affected));
        }
      }
    }
    for (Predicate p : affected) {
      if (!heads.contains(p) && !bases.contains(p)) {
        continue;
      }
      Literal x = new Literal(p, true, variables(p.getArity()));
      rules.add(new Rule(null, aux("new", x), new Literal[] { x, negate(aux("del", x)) }));
      rules.add(new Rule(null, aux("new", x), new Literal[] { aux("ins", x) }));
      if (heads.contains(p)) {
        rules.add(new Rule(null, aux("new", x), new Literal[] { aux("red", x) }));
        rules.add(new Rule(null, aux("plus", x), new Literal[] { aux("new", x), negate(x) }));
        rules.add(new Rule(null, aux("minus", x), new Literal[] { x, negate(aux("new", x)) }));
      }
    }
    return new Program(rules.toArray(new Rule[0]));
  }

  /** One rule per affected body literal, that literal replaced by its kind (ins or del). */
  protected List<Rule> deltaRules(Rule r, String kind, Literal[] body, Set<Predicate> affected) {
    List<Rule> result = new ArrayList<Rule>();
    for (int i = 0; i < body.length; i++) {
      Predicate p = r.getBodyLiteral(i).getPredicate();
      if (affected.contains(p)) {
        Literal[] delta = body.clone();
        delta[i] = aux(kind, r.getBodyLiteral(i));
        result.add(new Rule(r.getLabel(), aux(kind, r.getHeadLiteral()), delta));
      }
    }
    return result;
  }

  protected Literal aux(String kind, Literal l) {
    return new Literal(getAuxiliaryPredicate(kind, l.getPredicate()), true, l.getTerms());
  }

  protected static Literal negate(Literal l) {
    return new Literal(l.getPredicate(), false, l.getTerms());
  }

  protected static Literal[] prepend(Literal l, Literal[] body) {
    Literal[] result = new Literal[body.length + 1];
    result[0] = l;
    System.arraycopy(body, 0, result, 1, body.length);
    return result;
  }

  protected static Term[] variables(int arity) {
    Term[] result = new Term[arity];
    for (int i = 0; i < arity; i++) {
      result[i] = new Variable("X" + i);
    }
    return result;
  }
}
