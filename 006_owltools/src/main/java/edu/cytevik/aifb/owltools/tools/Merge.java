package edu.cytevik.aifb.owltools.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;

/**
 * Creates a new ontology with the axioms of two ontologies.
 */
public class Merge extends KAON2Tool {

	public String name() {
		return "merge";
	}

	private String m_fileuri1 = "";
	private String m_fileuri2 = "";
	private String m_output = "";
	private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	private boolean m_result = true;

	public static void main(String[] args) {
		Merge m = new Merge();
		if (!m.processArguments(args))
			return;
		m.compile();
		m.printer.close();
	}

	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();
			return false;
		}
		String s = args[0].toLowerCase();
		if (argc == 1 && (Filter.isHelp(s) || s.equals("merge"))) {
			printUsage();
			return false;
		}

		boolean hasFilename1 = false, hasFilename2 = false, hasOutput = false, hasVerbose = false, hasFormat = false, hasResult = false;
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
				if (arg.equalsIgnoreCase("-noresult") || arg.equalsIgnoreCase("-no")) {
					if (hasResult) {
						printUsageError();
						return false;
					}
					m_result = false;
					hasResult = true;
					unknownArg = false;
				}
				if (Filter.formatOf(arg) != null) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = Filter.formatOf(arg);
					hasFormat = true;
					unknownArg = false;
				}
			}
			else if (arg.equalsIgnoreCase("merge")) {
				unknownArg = false;
			}
			else if (hasFilename2) {
				if (hasOutput) {
					printUsageError();
					return false;
				}
				m_output = arg;
				hasOutput = true;
				unknownArg = false;
			}
			else if (hasFilename1) {
				m_fileuri2 = arg;
				hasFilename2 = true;
				unknownArg = false;
			}
			else {
				m_fileuri1 = arg;
				hasFilename1 = true;
				unknownArg = false;
			}
			if (unknownArg) {
				printUsageError();
				return false;
			}
		}
		if (!hasFilename2) {
			printUsageError();
			return false;
		}
		return true;
	}

	public void compile() {
		try {
			if (!m_output.equals(""))
				printer.setFile(m_output);
			try {
				Ontology o1 = loadOntology(m_fileuri1);
				Ontology o2 = loadOntology(m_fileuri2);
				Ontology result = createOntology("http://tools.example/merge/result");
				merge(o1, o2, result);
				if (m_result)
					result.saveOntology(m_format, printer.writer, "UTF-8");
			} catch (KAON2Exception e) {
				printer.error("Could not open ontology.");
				printer.error(e.toString());
			} catch (IOException io) {
				printer.error("Could not save resulting ontology " + m_output);
				printer.error(io.toString());
			} catch (InterruptedException i) {
				printer.error("Could not save resulting ontology.");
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
	 * Adds the axioms of o1 and o2 to result, each axiom once.
	 */
	public void merge(Ontology o1, Ontology o2, Ontology result) throws KAON2Exception {
		Set<Axiom> axioms = new LinkedHashSet<Axiom>(o1.createAxiomRequest().get());
		axioms.addAll(o2.createAxiomRequest().get());
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		for (Axiom axiom : axioms) {
			if (!result.containsAxiom(axiom, false)) {
				changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
				printer.verbose(axiom.toString());
			}
		}
		result.applyChanges(changes);
	}

	public static void printUsage() {
		System.out.println("Usage: owl merge <url1> <url2> [<output_filename>] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("merge creates a new ontology with the axioms of both ontologies.");
		System.out.println("");
		System.out.println(" <url1> <url2>        The locations of the ontologies to be merged.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -verbose             Prints each axiom of the result.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
