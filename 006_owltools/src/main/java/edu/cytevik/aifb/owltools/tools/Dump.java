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

	private String m_fileuri = "";
	private String m_output = "";
	private boolean m_count = false;
	private boolean m_entities = false;
	private String m_filtername = null;
	private Class m_filter = null;

	public static void main(String[] args) {
		Dump d = new Dump();
		if (!d.processArguments(args))
			return;
		d.compile();
		d.printer.close();
	}

	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();
			return false;
		}
		String s = args[0].toLowerCase();
		if (argc == 1 && (Filter.isHelp(s) || s.equals("dump") || s.equals("print"))) {
			printUsage();
			return false;
		}

		boolean hasFilename = false, hasOutput = false, hasVerbose = false;
		for (int i = 0; i < argc; i++) {
			boolean unknownArg = true;
			String arg = args[i];
			if (Filter.isHelp(arg)) {
				printUsage();
				return false;
			}
			if (arg.startsWith("-")) {
				if (arg.equalsIgnoreCase("-verbose") || arg.equalsIgnoreCase("-verb")) {
					if (hasVerbose) {
						printUsageError();
						return false;
					}
					printer.verbose = true;
					hasVerbose = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-count")) {
					if (m_count) {
						printUsageError();
						return false;
					}
					m_count = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-entities")) {
					if (m_entities) {
						printUsageError();
						return false;
					}
					m_entities = true;
					unknownArg = false;
				}
				// the switch takes the simple class name that follows it
				if (arg.equalsIgnoreCase("-filter")) {
					if (m_filtername != null || i + 1 == argc) {
						printUsageError();
						return false;
					}
					m_filtername = args[++i];
					unknownArg = false;
				}
			}
			else if (arg.equalsIgnoreCase("dump")) {
				unknownArg = false;
			}
			else if (hasFilename) {
				if (hasOutput) {
					printUsageError();
					return false;
				}
				m_output = arg;
				hasOutput = true;
				unknownArg = false;
			}
			else {
				m_fileuri = arg;
				hasFilename = true;
				unknownArg = false;
			}
			if (unknownArg) {
				printUsageError();
				return false;
			}
		}
		if (!hasFilename) {
			printUsageError();
			return false;
		}
		if (m_filtername != null) {
			m_filter = filterClass(m_filtername, m_entities);
			if (m_filter == null) {
				printer.error("Unknown " + (m_entities ? "entity" : "axiom") + " type " + m_filtername);
				return false;
			}
		}
		return true;
	}

	/**
	 * The axiom (or entity) type of the given simple class name, or null.
	 */
	static Class filterClass(String name, boolean entity) {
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
		try {
			if (!m_output.equals(""))
				printer.setFile(m_output);
			try {
				Ontology ontology = loadOntology(m_fileuri);
				List<String> lines;
				if (m_entities)
					lines = m_filter == null ? dumpEntities(ontology) : dumpEntities(ontology, m_filter);
				else
					lines = m_filter == null ? dump(ontology) : dump(ontology, m_filter);
				if (m_count)
					printer.putline(String.valueOf(lines.size()));
				else
					for (String line : lines)
						printer.putline(line);
			} catch (KAON2Exception e) {
				printer.error("Could not open ontology " + m_fileuri);
				printer.error(e.toString());
			} catch (InterruptedException i) {
				printer.error("Could not open ontology " + m_fileuri);
				printer.error(i.toString());
			} finally {
				endConnection();
			}
		} catch (KAON2Exception e) {
			printer.error("Could not open or close KAON2 connection.");
			printer.error(e.toString());
		}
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
		Collections.sort(lines);
		return lines;
	}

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
