/*
 * Turns the axioms of an ontology into logic rules and prints them through FLogicSerializer, or
 * returns them as an ontology of rules and member facts. convert sorts the axioms, translates each
 * one with translate into a fresh per-axiom set, and keeps that set only when the whole axiom
 * could be translated. translate reduces class axioms to subClassOf, which splits the left side
 * into alternative bodies with body and builds the rule heads with head. Both draw their variables
 * from fresh, whose counter convert resets before each axiom. The switches recorded by
 * processSwitch are read by convert and work.
 */
package edu.cytevik.aifb.owltools.tools;

import edu.cytevik.aifb.owltools.serializer.FLogicSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Translates the DLP part of an ontology into logic rules and writes them in F-Logic. Axioms
 * outside DLP are left out (named with -verbose). A disjunction on the right of a subclass axiom
 * gives a rule with a disjunctive head; -screech splits such a rule into one rule per head literal.
 */
public class DLPConvert extends KAON2Tool {

	/**
	 * What happens to integrity constraints (rules without a head, from disjointness and
	 * negation): ICpredicate writes them as rules for the predicate Inconsistent, ICignore drops
	 * them.
	 */
	public enum IntegrityConstraintHandling { ICpredicate, ICignore }

	/**
	 * The command word of this tool; printUsageError prints it in its hint.
	 */
	public String name() {
		return "dlp";
	}

	/**
	 * Set by -screech; work passes it to convert, where it splits every rule with more than one
	 * head literal.
	 */
	private boolean m_screech = false;
	/**
	 * Set to ICignore by -ignoreic; convert then drops rules with an empty head, and work also
	 * hands the value to the serializer.
	 */
	private IntegrityConstraintHandling m_ichandling = IntegrityConstraintHandling.ICpredicate;
	/** Number of variables used in the axiom being translated. */
	private int m_variables = 0;

	/**
	 * Accepts -verbose and -noresult from the base parser, plus one input and an optional output
	 * file; the words dlp and dlpconvert are skipped as command names.
	 */
	public boolean processArguments(String[] args) {
		return processArguments(args, "vn", 1, "dlp", "dlpconvert");
	}

	protected void usage() {
		printUsage();
	}

	/**
	 * Each of the two switches takes one argument; returning 0 for anything else lets the base
	 * parser report a usage error.
	 */
	protected int processSwitch(String[] args, int i) {
		if (args[i].equalsIgnoreCase("-screech"))
			m_screech = true;
		else if (args[i].equalsIgnoreCase("-ignoreic"))
			m_ichandling = IntegrityConstraintHandling.ICignore;
		else
			return 0;
		return 1;
	}

	/**
	 * The base run opens the output file, calls work and closes the connection; "open" only shapes
	 * the message printed on an interruption.
	 */
	public void compile() {
		run("open");
	}

	/**
	 * The rules are written by the serializer rather than saved as an ontology, so null is
	 * returned and run saves nothing; with -noresult the conversion still runs, so -verbose still
	 * lists the axioms outside DLP.
	 */
	protected Ontology work() throws KAON2Exception, InterruptedException {
		List<Rule> rules = convert(loadOntology(m_fileuri), m_screech);
		if (m_result) {
			FLogicSerializer serializer = new FLogicSerializer(printer);
			// Handed over before start and before any rule is visited.
			serializer.m_ichandling = m_ichandling;
			serializer.start();
			for (Rule rule : rules)
				rule.accept(serializer);
			serializer.end();
		}
		return null;
	}

	/**
	 * The screech program of the ontology as a new ontology: its rules, with facts of a class or
	 * an object property written as ClassMember and ObjectPropertyMember axioms.
	 */
	public Ontology screech(Ontology ontology) throws KAON2Exception {
		// The rules go into a separate ontology created on the base connection; convert only reads
		// the input.
		Ontology result = createOntology("http://tools.example/screech/result");
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		// convert is called with splitting on, so no rule reaching here has more than one head
		// literal; this tool's integrity constraint handling still applies.
		for (Rule rule : convert(ontology, true)) {
			Axiom axiom = rule;
			// Only a rule with no body and a single head literal of arity 1 or 2 becomes a member
			// axiom, e.g. a fact C(a) with an OWLClass predicate becomes a ClassMember of a; every
			// other rule is added as it is.
			Literal l = rule.getHeadLength() == 1 ? rule.getHeadLiteral(0) : null;
			if (rule.getBodyLength() == 0 && l != null && l.getArity() == 1 && l.getPredicate() instanceof OWLClass)
				axiom = KAON2Manager.factory().classMember((OWLClass) l.getPredicate(), (Individual) l.getArgument(0));
			if (rule.getBodyLength() == 0 && l != null && l.getArity() == 2 && l.getPredicate() instanceof ObjectProperty)
				axiom = KAON2Manager.factory().objectPropertyMember((ObjectProperty) l.getPredicate(), (Individual) l.getArgument(0), (Individual) l.getArgument(1));
			// Changes are collected here and applied in one call after the loop.
			changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
		}
		result.applyChanges(changes);
		return result;
	}

	/**
	 * The rules of the ontology's DLP part, in the order of the axioms' string forms; with screech
	 * each disjunctive head is split into one rule per literal.
	 */
	public List<Rule> convert(Ontology ontology, boolean screech) throws KAON2Exception {
		// Sorting by string form makes the rule order, and so the output, the same on each run,
		// whatever order the request returns the axioms in.
		List<Axiom> axioms = new ArrayList<Axiom>(ontology.createAxiomRequest().get());
		Collections.sort(axioms, new Comparator<Axiom>() {
			public int compare(Axiom a, Axiom b) {
				return a.toString().compareTo(b.toString());
			}
		});
		// A LinkedHashSet drops a rule equal to one already added, while keeping the order in
		// which rules were first made.
		Set<Rule> rules = new LinkedHashSet<Rule>();
		for (Axiom axiom : axioms) {
			// Each axiom gets its own set, so the rules of an axiom that fails halfway, such as a
			// DisjointClasses whose third pair is not in DLP, never reach the result.
			Set<Rule> translated = new LinkedHashSet<Rule>();
			// Resetting the counter makes translate's first two variables X and Y for every axiom,
			// so equal axioms give equal rules.
			m_variables = 0;
			if (translate(axiom, translated))
				rules.addAll(translated);
			else
				printer.verbose("Not in DLP: " + axiom.toString());
		}
		List<Rule> result = new ArrayList<Rule>();
		for (Rule rule : rules) {
			// A rule with no head is an integrity constraint, from disjointness, negation or
			// owl:Nothing; with ICignore it is left out before any splitting.
			if (rule.getHeadLength() == 0 && m_ichandling == IntegrityConstraintHandling.ICignore)
				continue;
			// Splitting copies the body once and pairs it with each head literal: A(X) or B(X) :-
			// C(X) gives A(X) :- C(X) and B(X) :- C(X).
			if (screech && rule.getHeadLength() > 1) {
				Literal[] body = new Literal[rule.getBodyLength()];
				for (int i = 0; i < body.length; i++)
					body[i] = rule.getBodyLiteral(i);
				for (int i = 0; i < rule.getHeadLength(); i++)
					result.add(KAON2Manager.factory().rule(rule.getHeadLiteral(i), body));
			}
			else
				result.add(rule);
		}
		return result;
	}

	/**
	 * Adds the rules of one axiom; false when the axiom is outside DLP.
	 */
	private boolean translate(Axiom axiom, Set<Rule> rules) {
		// With the counter reset by convert these are X and Y; descriptions inside the axiom then
		// take Z, U, V and so on.
		Variable x = fresh(), y = fresh();
		// An axiom that already is a rule is kept unchanged.
		if (axiom instanceof Rule) {
			rules.add((Rule) axiom);
			return true;
		}
		if (axiom instanceof SubClassOf)
			return subClassOf(((SubClassOf) axiom).getSubDescription(), ((SubClassOf) axiom).getSuperDescription(), x, rules);
		// Equivalence becomes a subclass axiom for each ordered pair of different descriptions,
		// disjointness one for each unordered pair with the second negated; three descriptions
		// give six subclass axioms or three constraints. The first pair outside DLP makes the
		// whole axiom fail.
		if (axiom instanceof EquivalentClasses || axiom instanceof DisjointClasses) {
			boolean equivalent = axiom instanceof EquivalentClasses;
			List<Description> ds = new ArrayList<Description>(equivalent ? ((EquivalentClasses) axiom).getDescriptions() : ((DisjointClasses) axiom).getDescriptions());
			for (int i = 0; i < ds.size(); i++)
				for (int j = equivalent ? 0 : i + 1; j < ds.size(); j++)
					if (i != j && !subClassOf(ds.get(i), equivalent ? ds.get(j) : KAON2Manager.factory().objectNot(ds.get(j)), x, rules))
						return false;
			return true;
		}
		if (axiom instanceof ObjectPropertyDomain) {
			ObjectPropertyDomain a = (ObjectPropertyDomain) axiom;
			// The domain becomes the head on X with the property as body, e.g. D(X) :- p(X,Y); the
			// range below does the same on Y. A complex domain goes through head, so it may yield
			// several rules or fail.
			return head(todo(a.getDomain(), x), list(literal(a.getObjectProperty(), x, y)), list(), rules);
		}
		if (axiom instanceof ObjectPropertyRange) {
			ObjectPropertyRange a = (ObjectPropertyRange) axiom;
			return head(todo(a.getRange(), y), list(literal(a.getObjectProperty(), x, y)), list(), rules);
		}
		if (axiom instanceof SubObjectPropertyOf) {
			SubObjectPropertyOf a = (SubObjectPropertyOf) axiom;
			// For sub p and super q this gives q(X,Y) :- p(X,Y).
			rules.add(KAON2Manager.factory().rule(literal(a.getSuperObjectProperty(), x, y), new Literal[] { literal(a.getSubObjectProperty(), x, y) }));
			return true;
		}
		if (axiom instanceof EquivalentObjectProperties) {
			// Each ordered pair of different properties gives a rule, so n properties give n(n-1)
			// rules, two for a pair.
			for (ObjectProperty p : ((EquivalentObjectProperties) axiom).getObjectProperties())
				for (ObjectProperty q : ((EquivalentObjectProperties) axiom).getObjectProperties())
					if (!p.equals(q))
						rules.add(KAON2Manager.factory().rule(literal(q, x, y), new Literal[] { literal(p, x, y) }));
			return true;
		}
		if (axiom instanceof InverseObjectProperties) {
			InverseObjectProperties a = (InverseObjectProperties) axiom;
			// Each direction gets its own rule with the arguments swapped.
			rules.add(KAON2Manager.factory().rule(literal(a.getSecond(), y, x), new Literal[] { literal(a.getFirst(), x, y) }));
			rules.add(KAON2Manager.factory().rule(literal(a.getFirst(), y, x), new Literal[] { literal(a.getSecond(), x, y) }));
			return true;
		}
		if (axiom instanceof ObjectPropertyAttribute) {
			ObjectProperty p = ((ObjectPropertyAttribute) axiom).getObjectProperty();
			// Any attribute value besides these two adds no rule and makes the axiom count as
			// outside DLP.
			int attribute = ((ObjectPropertyAttribute) axiom).getAttribute();
			// 3 symmetric, 4 transitive; functionality needs equality, which DLP does not have
			if (attribute == 3)
				rules.add(KAON2Manager.factory().rule(literal(p, y, x), new Literal[] { literal(p, x, y) }));
			else if (attribute == 4) {
				Variable z = fresh();
				// Transitivity needs a third variable; with X and Y taken it is Z, giving p(X,Z)
				// :- p(X,Y), p(Y,Z).
				rules.add(KAON2Manager.factory().rule(literal(p, x, z), new Literal[] { literal(p, x, y), literal(p, y, z) }));
			}
			return attribute == 3 || attribute == 4;
		}
		if (axiom instanceof ClassMember)
			return head(todo(((ClassMember) axiom).getDescription(), ((ClassMember) axiom).getIndividual()), list(), list(), rules);
		if (axiom instanceof ObjectPropertyMember) {
			ObjectPropertyMember a = (ObjectPropertyMember) axiom;
			// A property assertion is a fact: a rule with no body literals.
			rules.add(KAON2Manager.factory().rule(literal(a.getObjectProperty(), a.getSourceIndividual(), a.getTargetIndividual()), new Literal[0]));
			return true;
		}
		return false;
	}

	private boolean subClassOf(Description sub, Description sup, Variable x, Set<Rule> rules) {
		// Every alternative body of the left side gets its own rules: (A or B) ⊑ C gives C(X) :-
		// A(X) and C(X) :- B(X). A union with no members has no alternatives, so it adds no rule
		// but still counts as translated.
		List<List<Literal>> bodies = body(sub, x);
		if (bodies == null)
			return false;
		for (List<Literal> b : bodies)
			if (!head(todo(sup, x), b, list(), rules))
				return false;
		return true;
	}

	/**
	 * The alternative bodies (a disjunction of conjunctions) that say t is in d, or null when d
	 * may not stand on the left of a DLP axiom.
	 */
	private List<List<Literal>> body(Description d, Term t) {
		// Each inner list is one alternative, read as a conjunction of its literals.
		List<List<Literal>> result = new ArrayList<List<Literal>>();
		if (d instanceof OWLClass)
			result.add(list(literal((OWLClass) d, t)));
		else if (d instanceof ObjectHasValue)
			result.add(list(literal(((ObjectHasValue) d).getObjectProperty(), t, ((ObjectHasValue) d).getIndividual())));
		else if (d instanceof ObjectSome) {
			// The filler is described on a new variable, and each of its alternatives is prefixed
			// with the property literal, e.g. some p.A gives p(t,Z), A(Z) when Z is the next free
			// variable.
			Variable y = fresh();
			List<List<Literal>> inner = body(((ObjectSome) d).getDescription(), y);
			if (inner == null)
				return null;
			for (List<Literal> b : inner)
				result.add(concat(list(literal(((ObjectSome) d).getObjectProperty(), t, y)), b));
		}
		else if (d instanceof ObjectOr) {
			// A union keeps the alternatives of all its members side by side; one member that may
			// not stand on the left makes the whole description fail.
			for (Description c : ((ObjectOr) d).getDescriptions()) {
				List<List<Literal>> inner = body(c, t);
				if (inner == null)
					return null;
				result.addAll(inner);
			}
		}
		else if (d instanceof ObjectAnd) {
			// Starting from one empty conjunction, the first member's alternatives are taken as
			// they are and each further member multiplies them: (A or B) and C gives [A(t), C(t)]
			// and [B(t), C(t)]. An intersection with no members gives one empty body.
			result.add(list());
			for (Description c : ((ObjectAnd) d).getDescriptions()) {
				List<List<Literal>> inner = body(c, t);
				if (inner == null)
					return null;
				List<List<Literal>> product = new ArrayList<List<Literal>>();
				for (List<Literal> b : result)
					for (List<Literal> i : inner)
						product.add(concat(b, i));
				result = product;
			}
		}
		else
			return null;
		return result;
	}

	/**
	 * Adds the rules that make the descriptions in todo (each with its term) a disjunction of
	 * head literals that follows from body; false when one may not stand on the right of a DLP
	 * axiom.
	 */
	private boolean head(List<Object[]> todo, List<Literal> body, List<Literal> head, Set<Rule> rules) {
		// With nothing left to place, the gathered head literals form one rule; an empty head
		// gives an integrity constraint.
		if (todo.isEmpty()) {
			rules.add(KAON2Manager.factory().rule(head.toArray(new Literal[head.size()]), body.toArray(new Literal[body.size()])));
			return true;
		}
		Description d = (Description) todo.get(0)[0];
		Term t = (Term) todo.get(0)[1];
		// Lists are never changed in place, only rebuilt by concat, so the branches of ObjectAnd
		// and ObjectNot can reuse body and head without affecting each other.
		List<Object[]> rest = todo.subList(1, todo.size());
		if (d instanceof OWLClass) {
			// A disjunct owl:Thing makes the head always true, so the branch ends without a rule;
			// owl:Nothing is always false and just adds no literal.
			if (d.toString().equals(OWLClass.OWL_THING))
				return true;
			if (d.toString().equals("owl:Nothing"))
				return head(rest, body, head, rules);
			return head(rest, body, concat(head, list(literal((OWLClass) d, t))), rules);
		}
		if (d instanceof ObjectHasValue)
			return head(rest, body, concat(head, list(literal(((ObjectHasValue) d).getObjectProperty(), t, ((ObjectHasValue) d).getIndividual()))), rules);
		// A universal in the head moves its property to the body with a new variable and places
		// its filler on that variable: A ⊑ all p.B yields B(Z) :- A(X), p(X,Z).
		if (d instanceof ObjectAll) {
			Variable y = fresh();
			return head(concat(todo(((ObjectAll) d).getDescription(), y), rest), concat(body, list(literal(((ObjectAll) d).getObjectProperty(), t, y))), head, rules);
		}
		// A conjunction in a disjunctive head is distributed, one set of rules per member with the
		// rest of the disjunction, so (A and B) or C gives A or C and B or C.
		if (d instanceof ObjectAnd) {
			for (Description c : ((ObjectAnd) d).getDescriptions())
				if (!head(concat(todo(c, t), rest), body, head, rules))
					return false;
			return true;
		}
		// The members of a union are queued one after another, so they all end up in the same
		// head.
		if (d instanceof ObjectOr) {
			List<Object[]> next = new ArrayList<Object[]>();
			for (Description c : ((ObjectOr) d).getDescriptions())
				next.add(new Object[] { c, t });
			return head(concat(next, rest), body, head, rules);
		}
		// A negation moves its description into the body, one rule per alternative body, so A ⊑
		// not B gives the headless rule :- A(X), B(X).
		if (d instanceof ObjectNot) {
			List<List<Literal>> bodies = body(((ObjectNot) d).getDescription(), t);
			if (bodies == null)
				return false;
			for (List<Literal> b : bodies)
				if (!head(rest, concat(body, b), head, rules))
					return false;
			return true;
		}
		// Any other description, such as an existential, may not stand on the right.
		return false;
	}

	/** A new variable: X, Y, Z, U, V, W, X1, ... */
	private Variable fresh() {
		int n = m_variables++;
		// The letter is chosen by n mod 6 and a suffix n/6 is added from the seventh variable on:
		// n = 13 gives Y2.
		return KAON2Manager.factory().variable("XYZUVW".charAt(n % 6) + (n < 6 ? "" : String.valueOf(n / 6)));
	}

	private static Literal literal(Predicate p, Term... terms) {
		// Literals made here are always positive.
		return KAON2Manager.factory().literal(true, p, terms);
	}

	private static List<Object[]> todo(Description d, Term t) {
		List<Object[]> todo = new ArrayList<Object[]>();
		todo.add(new Object[] { d, t });
		return todo;
	}

	@SafeVarargs
	private static <T> List<T> list(T... items) {
		// The copy is a resizable ArrayList, unlike the fixed-size Arrays.asList view.
		return new ArrayList<T>(Arrays.asList(items));
	}

	private static <T> List<T> concat(Collection<T> a, Collection<T> b) {
		// A new list each time, so neither argument is changed.
		List<T> result = new ArrayList<T>(a);
		result.addAll(b);
		return result;
	}

	/**
	 * Printed to standard output rather than through the printer, so it never goes to an output
	 * file.
	 */
	public static void printUsage() {
		System.out.println("Usage: owl dlp <input_url> [<output_filename>] [-screech] [-ignoreic] [-verbose] [-no]");
		System.out.println("");
		System.out.println("dlpconvert (short: dlp) translates the DLP part of an ontology into logic");
		System.out.println("rules, written in F-Logic.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -screech             Splits disjunctive heads into one rule each (same as owl screech).");
		System.out.println(" -ignoreic            Leaves out integrity constraints instead of deriving Inconsistent.");
		System.out.println(" -verbose             Names the axioms that are not in DLP.");
		System.out.println(" -noresult or -no     Doesn't show the result.");
	}
}
