package edu.cytevik.aifb.owltools.serializer;

import edu.cytevik.aifb.owltools.tools.DLPConvert;
import edu.cytevik.aifb.owltools.utils.KAON2VisitorAdapter;
import edu.cytevik.aifb.owltools.utils.Printer;

/**
 * Base of the writers of rule programs: start() opens the program, each rule is visited, end()
 * closes it. Subclasses set the flags below for what their syntax cannot hold.
 */
public abstract class ProgramSerializer extends KAON2VisitorAdapter {
	protected Printer m_printer;
	/** Set when a rule with a disjunctive head was met. */
	public boolean m_DDL = false;
	/** Set when a negated literal was met. */
	public boolean m_negation = false;
	public DLPConvert.IntegrityConstraintHandling m_ichandling = DLPConvert.IntegrityConstraintHandling.ICpredicate;

	public ProgramSerializer(Printer printer) {
		m_printer = printer;
	}

	public abstract void start();

	public abstract void end();

	/**
	 * A variable or plain name stays; a URI becomes its local name (after the last '#' or '/') in
	 * quotes, so it reads as a constant, e.g. "http://a.example/o#Person" gives "Person" quoted.
	 */
	public String processName(String name) {
		if (name.indexOf(':') < 0) return name;
		int cut = Math.max(name.lastIndexOf('#'), name.lastIndexOf('/'));
		if (cut < 0) cut = name.lastIndexOf(':');
		return "\"" + name.substring(cut + 1) + "\"";
	}
}
