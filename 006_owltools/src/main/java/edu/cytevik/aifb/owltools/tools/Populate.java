package edu.cytevik.aifb.owltools.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Populates an ontology with new individuals, each a member of a randomly chosen class.
 */
public class Populate extends KAON2Tool {

	public String name() {
		return "populate";
	}

	private Random m_random = new Random();

	private String m_fileuri = "";
	private String m_output = "";
	private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	private boolean m_result = true;
	private int m_amount = 10;

	public static void main(String[] args) {
		Populate p = new Populate();
		if (!p.processArguments(args))
			return;
		p.compile();
		p.printer.close();
	}

	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();
			return false;
		}
		String s = args[0].toLowerCase();
		if (argc == 1 && (Filter.isHelp(s) || s.equals("populate") || s.equals("pop"))) {
			printUsage();
			return false;
		}

		boolean hasFilename = false, hasOutput = false, hasVerbose = false, hasFormat = false, hasResult = false, hasAmount = false;
		for (int i = 0; i < argc; i++) {
			boolean unknownArg = true;
			String arg = args[i];
			if (Filter.isHelp(arg)) {
				printUsage();
				return false;
			}
			if (arg.startsWith("-")) {
				// -<n> gives the number of new individuals
				if (arg.length() > 1 && Character.isDigit(arg.charAt(1))) {
					if (hasAmount) {
						printUsageError();
						return false;
					}
					try {
						m_amount = Integer.parseInt(arg.substring(1));
					} catch (NumberFormatException n) {
						printUsageError();
						return false;
					}
					hasAmount = true;
					unknownArg = false;
				}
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
			else if (arg.equalsIgnoreCase("populate") || arg.equalsIgnoreCase("pop")) {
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
				ontology = populate(ontology, m_amount);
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
	 * Adds amount new individuals, each a member of a random class of the ontology other than
	 * owl:Nothing (of owl:Thing when there is none), and returns the same ontology.
	 */
	public Ontology populate(Ontology ontology, int amount) throws KAON2Exception {
		List<OWLClass> classes = new ArrayList<OWLClass>();
		for (OWLClass c : ontology.createEntityRequest(OWLClass.class).get())
			if (!c.toString().equals("owl:Nothing"))
				classes.add(c);
		if (classes.isEmpty())
			classes.add(KAON2Manager.factory().thing());
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		for (int i = 0; i < amount; i++) {
			OWLClass c = classes.get(m_random.nextInt(classes.size()));
			ClassMember member = KAON2Manager.factory().classMember(c, KAON2Manager.factory().individual(newURI()));
			changes.add(new OntologyChangeEvent(member, OntologyChangeEvent.ChangeType.ADD));
			printer.verbose("Adding: " + member.toString());
		}
		ontology.applyChanges(changes);
		return ontology;
	}

	/**
	 * A new individual URI with a random numeric suffix.
	 */
	String newURI() {
		return "http://www.example.com/populated#i" + Math.abs(m_random.nextInt());
	}

	public static void printUsage() {
		System.out.println("Usage: owl populate <input_url> [<output_filename>] [-<n>] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("populate (short: pop) adds new individuals to random classes of the ontology.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -<n>                 The number of new individuals, e.g. -50 (default 10).");
		System.out.println(" -verbose             Prints each added axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
