package edu.cytevik.aifb.owltools.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Makes all individuals of an ontology different from each other (local unique name assumption).
 */
public class Luna extends KAON2Tool {

	public String name() {
		return "luna";
	}

	private String m_fileuri = "";
	private String m_output = "";
	private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	private boolean m_result = true;

	public static void main(String[] args) {
		Luna l = new Luna();
		if (!l.processArguments(args))
			return;
		l.compile();
		l.printer.close();
	}

	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();
			return false;
		}
		String s = args[0].toLowerCase();
		if (argc == 1 && (Filter.isHelp(s) || s.equals("luna"))) {
			printUsage();
			return false;
		}

		boolean hasFilename = false, hasOutput = false, hasVerbose = false, hasFormat = false, hasResult = false;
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
			else if (arg.equalsIgnoreCase("luna")) {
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
		return true;
	}

	public void compile() {
		try {
			if (!m_output.equals(""))
				printer.setFile(m_output);
			try {
				Ontology ontology = loadOntology(m_fileuri);
				ontology = luna(ontology);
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
	 * Adds one DifferentIndividuals axiom over all individuals (when there are at least two) and
	 * returns the same ontology.
	 */
	public Ontology luna(Ontology ontology) throws KAON2Exception {
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		Set<Individual> individuals = ontology.createEntityRequest(Individual.class).get();
		if (individuals.size() > 1) {
			DifferentIndividuals different = KAON2Manager.factory().differentIndividuals(individuals.toArray(new Individual[individuals.size()]));
			changes.add(new OntologyChangeEvent(different, OntologyChangeEvent.ChangeType.ADD));
			printer.verbose("Adding: " + different.toString());
		}
		ontology.applyChanges(changes);
		return ontology;
	}

	public static void printUsage() {
		System.out.println("Usage: owl luna <input_url> [<output_filename>] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("luna makes all individuals of the ontology different from each other.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -verbose             Prints the added axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
