/*
 * Prints the axioms of an ontology, or with -entities its entities, as sorted string lines, or
 * with -count only how many there are. processArguments lets processSwitch record the switches and
 * then turns the -filter name into a library class through filterClass. work passes that class to
 * the matching dump method. The count methods return the same sizes without building strings.
 */
package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Prints the axioms or the entities of an ontology, one a line, or only their number.
 */
public class Dump extends KAON2Tool {

	public String name() {
		return "dump";
	}

	private boolean m_count = false;
	private boolean m_entities = false;
	private String m_filtername = null;
	private Class m_filter = null;

	public boolean processArguments(String[] args) {
		// The filter name is resolved only after all arguments are read, because -entities, which
		// decides the package, may come after -filter.
		if (!processArguments(args, "v", 1, "dump", "print"))
			return false;
		if (m_filtername != null) {
			m_filter = filterClass(m_filtername, m_entities);
			if (m_filter == null) {
				printer.error("Unknown " + (m_entities ? "entity" : "axiom") + " type " + m_filtername);
				return false;
			}
		}
		return true;
	}

	protected void usage() {
		printUsage();
	}

	/**
	 * Each switch is taken once; a repeat falls through to 0 and the base parser reports a usage
	 * error.
	 */
	protected int processSwitch(String[] args, int i) {
		if (args[i].equalsIgnoreCase("-count") && !m_count) {
			m_count = true;
			return 1;
		}
		if (args[i].equalsIgnoreCase("-entities") && !m_entities) {
			m_entities = true;
			return 1;
		}
		// the switch takes the simple class name that follows it
		if (args[i].equalsIgnoreCase("-filter") && m_filtername == null && i + 1 < args.length) {
			m_filtername = args[i + 1];
			return 2;
		}
		return 0;
	}

	/**
	 * The axiom (or entity) type of the given simple class name, or null.
	 */
	static Class filterClass(String name, boolean entity) {
		// Entity names are looked up in one package and axiom names in two, the first class found
		// winning; e.g. SubClassOf becomes org.semanticweb.kaon2.api.owl.axioms.SubClassOf, and a
		// name found in none gives null.
		String[] packages = entity ? new String[] { "owl.elements." } : new String[] { "owl.axioms.", "logic." };
		for (String p : packages) {
			try {
				return Class.forName("org.semanticweb.kaon2.api." + p + name);
			} catch (ClassNotFoundException e) {
				// try the next package
			}
		}
		return null;
	}

	public void compile() {
		run("open");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		Ontology ontology = loadOntology(m_fileuri);
		List<String> lines;
		if (m_entities)
			lines = m_filter == null ? dumpEntities(ontology) : dumpEntities(ontology, m_filter);
		else
			lines = m_filter == null ? dump(ontology) : dump(ontology, m_filter);
		// The count is the size of the same list, so it matches the number of lines that would be
		// printed.
		if (m_count)
			printer.putline(String.valueOf(lines.size()));
		else
			for (String line : lines)
				printer.putline(line);
		return null;
	}

	public int count(Ontology o) throws KAON2Exception {
		return o.createAxiomRequest().get().size();
	}

	public int count(Ontology o, Class filterclass) throws KAON2Exception {
		return o.createAxiomRequest(filterclass).get().size();
	}

	public int countEntities(Ontology o) throws KAON2Exception {
		return o.createEntityRequest().get().size();
	}

	public int countEntities(Ontology o, Class filterclass) throws KAON2Exception {
		return o.createEntityRequest(filterclass).get().size();
	}

	public List<String> dump(Ontology o) throws KAON2Exception {
		return lines(o.createAxiomRequest().get());
	}

	public List<String> dump(Ontology o, Class filterclass) throws KAON2Exception {
		return lines(o.createAxiomRequest(filterclass).get());
	}

	public List<String> dumpEntities(Ontology o) throws KAON2Exception {
		return lines(o.createEntityRequest().get());
	}

	public List<String> dumpEntities(Ontology o, Class filterclass) throws KAON2Exception {
		return lines(o.createEntityRequest(filterclass).get());
	}

	/** The string forms, sorted so that the output does not depend on set order. */
	private List<String> lines(Collection<?> objects) {
		List<String> lines = new ArrayList<String>();
		for (Object object : objects)
			lines.add(object.toString());
		// Equal strings are kept, not merged.
		Collections.sort(lines);
		return lines;
	}

	/**
	 * Printed to standard output rather than through the printer.
	 */
	public static void printUsage() {
		System.out.println("Usage: owl dump <input_url> [<output_filename>] [-verbose] [-entities] [-count] [-filter <Name>]");
		System.out.println("");
		System.out.println("dump (or print) prints the axioms of an ontology, one per line.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -entities            Prints the entities instead of the axioms.");
		System.out.println(" -count               Prints only their number (same as owl count).");
		System.out.println(" -filter <Name>       Keeps only one axiom or entity type, given by its simple");
		System.out.println("                      class name, e.g. SubClassOf, ClassMember, OWLClass, Individual.");
	}
}
