/*
 * Compares two ontologies and produces a new one holding the axioms of the second that the first
 * does not contain. main hands the command line to processArguments, which fills the fields for
 * the base and compared locations, an optional output file, the output format and whether to save.
 * compile then loads both ontologies, builds the difference through diff and saves it to the
 * printer's writer unless saving was switched off. diff collects one ADD change per missing axiom
 * and applies them to the result ontology in one batch. The connection is ended in compile whether
 * or not loading succeeded, and main closes the printer afterwards.
 */
package edu.cytevik.aifb.owltools.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;

/**
 * Commandline tool for comparing two ontologies. Returns all not already known
 * axioms of the compared (second) ontology.
 */
public class Diff extends KAON2Tool {

	@Override
	public String name() { return "diff"; }
	
	// private stuff
	private String m_fileuriBase = "";
	private String m_fileuriDiff = "";
	/**
	 * Empty means no file was named, so compile leaves the printer on its default target.
	 */
	private String m_output = "";
	private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	/**
	 * Cleared by -noresult or -no; the difference is still computed, only the saving is skipped.
	 */
	private boolean m_result = true;
	
	public static void main(String[] args) {
		Diff d = new Diff();
		if (!d.processArguments(args))
			return;
		d.compile();
		// finished
		d.printer.close();
	}

	/**
	 * Evaluates all passed arguments for this tool.
	 */
	@Override
	public boolean processArguments(String[] args) {
		int argc = args.length;
		// With no arguments the usage text is shown and false tells main to stop before compile.
		if (argc == 0) {
			printUsage();
			return false;
		} 
		
		String s = args[0].toLowerCase();
		// A lone help word, or the tool's own name alone, shows usage; with more arguments a bare
		// "diff" is simply skipped further down.
		if (argc == 1 && 
				(
						s.equalsIgnoreCase("-?") ||
						s.equalsIgnoreCase("?") ||
						s.equalsIgnoreCase("-h") ||
						s.equalsIgnoreCase("--help") ||
						s.equalsIgnoreCase("-help") ||
						s.equalsIgnoreCase("help") ||
						// a possible name of the tool
						s.equalsIgnoreCase("diff"))
				) 
		{
			printUsage();
			return false;
		}
		
		// now come the arguments
		boolean hasFileName1 = false;
		boolean hasOutput = false;
		boolean hasVerbose = false;
		boolean hasFormat = false;
		boolean hasResult = false;
		boolean hasFileName2 = false;
		boolean unknownArg = true;
		for (int i = 0; i < argc; ++i) {
			// Reset for each argument and cleared only by a branch that recognises it. The option
			// checks are separate ifs, so an unmatched switch such as "-foo" keeps it set and
			// fails.
			unknownArg = true;
			String arg = args[i];
			if (arg.equalsIgnoreCase("-?") || arg.equalsIgnoreCase("?")
					|| arg.equalsIgnoreCase("-h") || arg.equalsIgnoreCase("--help")
					|| arg.equalsIgnoreCase("-help") || arg.equalsIgnoreCase("help")) {
				printUsage();
				return false;
			} else if (arg.startsWith("-")) {
				// an option
				if (arg.equalsIgnoreCase("-verbose") || arg.equalsIgnoreCase("-verb")) {
					// Each switch may appear only once; a repeat is reported as a usage error.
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
				// format 
				if (arg.equalsIgnoreCase("-rdf")) {
					// The three format switches share one flag, so giving both -rdf and -xml is an
					// error even though each alone is valid.
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = OntologyFileFormat.OWL_RDF;
					hasFormat = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-xml")) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = OntologyFileFormat.OWL_XML;
					hasFormat = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract")) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = OntologyFileFormat.ABSTRACT_SYNTAX;
					hasFormat = true;
					unknownArg = false;
				}
			} else if (arg.equalsIgnoreCase("diff")) {
				unknownArg = false;
			} else if (hasFileName1) {
				// Positional arguments fill base, compared and output in that order, and a fourth
				// is rejected. For example "a.owl b.owl out.owl -xml" gives base a.owl, compared
				// b.owl, output out.owl and format OWL_XML.
				if (hasFileName2) {
					if (hasOutput) {
						printUsageError();
						return false;
					}
					m_output = arg;
					hasOutput = true;
					unknownArg = false;
				} else {
					m_fileuriDiff = arg;
					hasFileName2 = true;
					unknownArg = false;
				}
			} else {
				m_fileuriBase = arg;
				hasFileName1 = true;
				unknownArg = false;
			}
			// if unknown arg, we have a problem
			if (unknownArg) {
				printUsageError();
				return false;
			}
		}
		
		// check for minimum arguments
		if (!hasFileName2) {
			printUsageError();
			return false;
		}
		
		return true;
	}

	/**
	 * Starts the comparison.
	 */
	public void compile() {
		try {
			if (!m_output.equals(""))
				printer.setFile(m_output);
			// The inner try ends the connection in its finally block; a KAON2Exception thrown
			// there is caught by the outer handler.
			try {
				Ontology base = loadOntology(m_fileuriBase);
				Ontology diff = loadOntology(m_fileuriDiff);
				
				// Computed even when saving is off, so verbose mode still lists every new axiom.
				Ontology result = diff(base, diff);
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

	public Ontology diff(Ontology base, Ontology diff) throws KAON2Exception {
		// The result ontology is always created under the same fixed URI.
		Ontology result = createOntology("http://tools.example/diff/result");
		diff(base, diff, result);
		return result;
	}
	
	public void diff(Ontology base, Ontology diff, Ontology result) throws KAON2Exception {
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		// The cursor walks every axiom of the compared ontology and is closed in the finally block
		// even if a lookup throws.
		Cursor<Axiom> cursor = diff.createAxiomRequest().openCursor();
		try {
			while (cursor.hasNext()) {
				Axiom axiom = cursor.next();
				// Axioms the base already holds are skipped; each new one is queued and echoed in
				// verbose mode.
				if (!base.containsAxiom(axiom, false)) {
					changes.add(new OntologyChangeEvent(axiom, ChangeType.ADD));
					printer.verbose(axiom.toString());
				}
			}
		} finally {
			cursor.close();
		}
		// Changes are applied after the cursor is closed; if nothing differs, an empty list leaves
		// the result empty.
		result.applyChanges(changes);
	}
	
	public static void printUsage() {
		// Usage goes straight to standard output, not through the printer, so it is never written
		// to the output file.
		System.out.println("Usage: owl diff <url1> <url2> [<output_filename>] [-verbose] [-rdf|-xml] [-no]");
		System.out.println("");
		System.out.println("diff returns all axioms given in the second ontology not existing in the first.");
		System.out.println("");
		System.out.println(" <url1>");
		System.out.println("     The location of the base ontology");
		System.out.println(" <url2>");
		System.out.println("     The location of the compared ontology");
		System.out.println(" <output_filename>");
		System.out.println("     The name of the file where ontology with the differing axioms will be");
		System.out.println("     written to. If omitted, the result is sent to the console.");
		System.out.println("");
		System.out.println(" -verbose or simply -verb");
		System.out.println("     If this switch is set, you will get additional output while processing.");
		System.out.println("");
		System.out.println(" -rdf / -xml / -as");
		System.out.println("     These switches decide the format of the output ontology: either");
		System.out.println("     RDF/XML-serialisation (default), OWL/XML Presentation Syntax or");
		System.out.println("     Abstract Syntax");
		System.out.println("");
		System.out.println(" -noresult or simply -no");
		System.out.println("     Doesn't save or show the result.");
	}
}
