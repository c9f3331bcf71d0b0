package edu.cytevik.aifb.owltools.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;

/**
 * Deletes all axioms of one type from an ontology, or with -retain all others.
 */
public class Filter extends KAON2Tool {

	public String name() {
		return "filter";
	}

	private String m_fileuri = "";
	private String m_output = "";
	private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	private boolean m_result = true;
	private boolean m_retain = false;
	private Class m_filter = null;

	public static void main(String[] args) {
		Filter f = new Filter();
		if (!f.processArguments(args))
			return;
		f.compile();
		f.printer.close();
	}

	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();
			return false;
		}
		String s = args[0].toLowerCase();
		if (argc == 1 && (isHelp(s) || s.equals("filter"))) {
			printUsage();
			return false;
		}

		boolean hasFilename = false, hasOutput = false, hasVerbose = false, hasFormat = false, hasResult = false;
		String filtername = null;
		for (int i = 0; i < argc; i++) {
			boolean unknownArg = true;
			String arg = args[i];
			if (isHelp(arg)) {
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
				if (arg.equalsIgnoreCase("-noresult") || arg.equalsIgnoreCase("-no")) {
					if (hasResult) {
						printUsageError();
						return false;
					}
					m_result = false;
					hasResult = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-retain")) {
					if (m_retain) {
						printUsageError();
						return false;
					}
					m_retain = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-filter")) {
					if (filtername != null || i + 1 == argc) {
						printUsageError();
						return false;
					}
					filtername = args[++i];
					unknownArg = false;
				}
				if (formatOf(arg) != null) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = formatOf(arg);
					hasFormat = true;
					unknownArg = false;
				}
			}
			else if (arg.equalsIgnoreCase("filter")) {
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
		// the input and the axiom type are required
		if (!hasFilename || filtername == null) {
			printUsageError();
			return false;
		}
		m_filter = Dump.filterClass(filtername, false);
		if (m_filter == null) {
			printer.error("Unknown axiom type " + filtername);
			return false;
		}
		return true;
	}

	/** -?, ?, -h, --help, -help or help. */
	public static boolean isHelp(String arg) {
		return Arrays.asList("-?", "?", "-h", "--help", "-help", "help").contains(arg.toLowerCase());
	}

	/** The output format that -rdf, -xml or -as names, else null. */
	static OntologyFileFormat formatOf(String arg) {
		if (arg.equalsIgnoreCase("-rdf"))
			return OntologyFileFormat.OWL_RDF;
		if (arg.equalsIgnoreCase("-xml"))
			return OntologyFileFormat.OWL_XML;
		if (arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract"))
			return OntologyFileFormat.ABSTRACT_SYNTAX;
		return null;
	}

	public void compile() {
		try {
			if (!m_output.equals(""))
				printer.setFile(m_output);
			try {
				Ontology ontology = loadOntology(m_fileuri);
				ontology = m_retain ? filter(ontology, m_filter) : filterOut(ontology, m_filter);
				if (m_result)
					ontology.saveOntology(m_format, printer.writer, "UTF-8");
			} catch (KAON2Exception e) {
				printer.error("Could not open ontology " + m_fileuri);
				printer.error(e.toString());
			} catch (IOException io) {
				printer.error("Could not save resulting ontology " + m_output);
				printer.error(io.toString());
			} catch (InterruptedException i) {
				printer.error("Could not save resulting ontology " + m_fileuri);
				printer.error(i.toString());
			} finally {
				endConnection();
			}
		} catch (KAON2Exception e) {
			printer.error("Could not open or close KAON2 connection.");
			printer.error(e.toString());
		}
	}

	/**
	 * Keeps only the axioms of the given type; changes and returns the same ontology.
	 */
	public Ontology filter(Ontology ontology, Class filterclass) throws KAON2Exception {
		return remove(ontology, filterclass, true);
	}

	/**
	 * Removes the axioms of the given type; changes and returns the same ontology.
	 */
	public Ontology filterOut(Ontology ontology, Class filterclass) throws KAON2Exception {
		return remove(ontology, filterclass, false);
	}

	private Ontology remove(Ontology ontology, Class filterclass, boolean retain) throws KAON2Exception {
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		for (Axiom axiom : ontology.createAxiomRequest().get()) {
			if (filterclass.isInstance(axiom) != retain) {
				changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
				printer.verbose("Deleting: " + axiom.toString());
			}
		}
		ontology.applyChanges(changes);
		return ontology;
	}

	public static void printUsage() {
		System.out.println("Usage: owl filter <input_url> [<output_filename>] -filter <Name> [-retain] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("filter deletes all axioms of one type from an ontology.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -filter <Name>       The axiom type, as simple class name, e.g. SubClassOf.");
		System.out.println(" -retain              Keeps only the axioms of that type instead.");
		System.out.println(" -verbose             Prints each deleted axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
