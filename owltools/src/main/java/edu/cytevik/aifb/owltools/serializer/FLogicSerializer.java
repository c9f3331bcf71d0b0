/*
 * Writes KAON2 rules as F-Logic text through a Printer. start opens an ns element, each visited
 * rule becomes a fact, a subclass statement, an Inconsistent rule or a FORALL rule, and end closes
 * the element and then the printer, so it must come last. Literals are printed by visit(Literal),
 * and getVariable collects the variable names for the FORALL prefix. The flags m_DDL and
 * m_negation record that a multi-atom head or a negated fact was met.
 */
package edu.cytevik.aifb.owltools.serializer;

import edu.cytevik.aifb.owltools.tools.DLPConvert;
import edu.cytevik.aifb.owltools.utils.Printer;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;

public class FLogicSerializer extends ProgramSerializer {
	public FLogicSerializer(Printer printer) {
		super(printer);
	}

	@Override
	public void start() {
		m_printer.putline("<ns ontons=\"http://www.example.com/\">");
	}

	@Override
	public void end() {
		m_printer.putline("</ns>");
		m_printer.close();
	}

	@Override
	public Object visit(Rule rule) {
		int hlength = rule.getHeadLength();
		int blength = rule.getBodyLength();
		// A head with more than one atom is never printed; it is reported as an error further
		// down.
		if (hlength > 1) { m_DDL = true; }
		boolean done = false;
		if (blength == 0) {
			// blength = 0 FACT
			if (hlength == 1) {
				// fact with one head atom
				Literal lit = rule.getHeadLiteral(0);
				if (!lit.isPositive()) { m_negation = true; m_printer.error("Negation unhandled."); }
				lit.accept(this);
				done = true;
				m_printer.putline(".");
			} else { // hlength != 1
				m_printer.error("Head longer than 1, but no body.");
				done = true;
			}  
		} 
		// A single unary head over a single unary body becomes a subclass statement, e.g. A(x) <-
		// B(x) prints B, "::", A.
		if (blength == 1 && hlength == 1) {
			if (rule.getHeadLiteral(0).getArity() == 1 && rule.getBodyLiteral(0).getArity() == 1) {
				// case: A(x) <- B(x)
				m_printer.put(processName(rule.getBodyLiteral(0).getPredicate().toString()));
				m_printer.put("::");
				m_printer.put(processName(rule.getHeadLiteral(0).getPredicate().toString()));
				done = true;
				m_printer.putline(".");
			}
		} 
		if (hlength != 1 && !done) {
			// hlength > 1 or hlength = 0
			if (hlength == 0 && m_ichandling == DLPConvert.IntegrityConstraintHandling.ICpredicate) {			
				// case A1(x) and ... and An(x) -> \bot
				m_printer.put("Inconsistent");
				m_printer.put(" <- ");
				for (int i = 0; i < blength; i++) {
					if (i != 0) {
						m_printer.put(" and ");
					}
					rule.getBodyLiteral(i).accept(this);
				}
				done = true;
				m_printer.putline(".");
			} else {
				m_printer.error("Head not of length 1.");
				done = true;
			}
		} 
		// What is left has one head atom and a non-empty body that is not the unary subclass case,
		// e.g. R(x,y) <- A(x) prints FORALL, the variables, x[R->>y] <- x:A.
		if (!done) {
			m_printer.put("FORALL ");
			// A set lists a variable shared by several literals once, but HashSet gives the
			// variables no fixed order.
			Set<String> variables = new HashSet<String>();
			// assume hlength == 1
			variables.addAll(getVariable(rule.getHeadLiteral(0)));
			for (int i = 0; i < blength; i++) {
				variables.addAll(getVariable(rule.getBodyLiteral(i)));
			}
			boolean first = true;
			for (String var : variables) {
				if (!first) {
					m_printer.put(",");
				} 
				m_printer.put(processName(var));
				first = false;
			}
			m_printer.put(" ");
			rule.getHeadLiteral(0).accept(this);
			m_printer.put(" <- ");
			for (int i = 0; i < blength; i++) {
				if (i != 0) {
					m_printer.put(" and ");
				}
				rule.getBodyLiteral(i).accept(this);
			}
			m_printer.putline(".");
		}
		return null;
	}

	@Override
	public Object visit(Literal literal) {
		int arity = literal.getArity();
		if (arity == 1) {
			// C(x) => x:C
			m_printer.put(processName(literal.getArgument(0).toString()));
			m_printer.put(":");
			m_printer.put(processName(literal.getPredicate().toString()));
		} else {
			if (arity == 2) {
				// R(x,y) => x[R->>y] 
				m_printer.put(processName(literal.getArgument(0).toString()));
				m_printer.put("[");
				m_printer.put(processName(literal.getPredicate().toString()));
				m_printer.put("->>");
				m_printer.put(processName(literal.getArgument(1).toString()));
				m_printer.put("]");
			} else {
				// Literals of arity 0 or above 2 print no text, only an error.
				m_printer.error("Arity > 2. What to do?");
			}
		}
		return null;
	}

	/** Returns the set of variables of a Literal. */
	public Set<String> getVariable(Literal literal) {
		Set<String> set = new HashSet<String>();
		int arity = literal.getArity();
		for (int i = 0; i < arity; i++) {
			// Only Variable arguments are kept, by their toString; constants are skipped.
			if (Variable.class.isInstance(literal.getArgument(i))) {
				set.add(literal.getArgument(i).toString());
			}
		}
		return set;
	}
}
