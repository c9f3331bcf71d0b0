package edu.cytevik.aifb.owltools.tools;

import edu.cytevik.aifb.owltools.serializer.LatexSerializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Prints an ontology in DL syntax for LaTeX: a document that defines the macros LatexSerializer
 * writes, or with -simple the bare formulas.
 */
public class Latex extends KAON2Tool {

	public String name() {
		return "latex";
	}

	private String m_fileuri = "";
	private String m_output = "";
	private boolean m_simple = false;

	public static void main(String[] args) {
		Latex l = new Latex();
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
		if (argc == 1 && (Filter.isHelp(s) || s.equals("latex"))) {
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
				if (arg.equalsIgnoreCase("-simple")) {
					if (m_simple) {
						printUsageError();
						return false;
					}
					m_simple = true;
					unknownArg = false;
				}
			}
			else if (arg.equalsIgnoreCase("latex")) {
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
				List<String> lines = latex(ontology, m_simple);
				if (!m_simple) {
					printer.putline("\\documentclass{article}");
					printer.putline("\\usepackage{amssymb}");
					printer.putline("\\newcommand{\\axiom}[3]{\\noindent$#1 #2 #3$\\\\}");
					printer.putline("\\newcommand{\\fact}[1]{\\noindent$#1$\\\\}");
					printer.putline("\\newcommand{\\concept}[1]{\\mathsf{#1}}");
					printer.putline("\\newcommand{\\property}[1]{\\mathit{#1}}");
					printer.putline("\\newcommand{\\individual}[1]{\\mathtt{#1}}");
					printer.putline("\\newcommand{\\variable}[1]{#1}");
					printer.putline("\\newcommand{\\bottom}{\\bot}");
					printer.putline("\\newcommand{\\owltoolserror}{\\textbf{?}}");
					printer.putline("\\begin{document}");
				}
				for (String line : lines)
					printer.putline(line);
				if (!m_simple)
					printer.putline("\\end{document}");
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

	/**
	 * One LaTeX formula per axiom, sorted; simple leaves out the \axiom and \fact wrappers.
	 */
	public List<String> latex(Ontology ontology, boolean simple) throws KAON2Exception {
		LatexSerializer serializer = new LatexSerializer();
		serializer.setSimple(simple);
		List<String> lines = new ArrayList<String>();
		for (Axiom axiom : ontology.createAxiomRequest().get()) {
			Object line = axiom.accept(serializer);
			if (line == null)
				printer.verbose("Not written: " + axiom.toString());
			else
				lines.add(line.toString());
		}
		Collections.sort(lines);
		return lines;
	}

	public static void printUsage() {
		System.out.println("Usage: owl latex <input_url> [<output_filename>] [-simple] [-verbose]");
		System.out.println("");
		System.out.println("latex prints the ontology in DL syntax as a LaTeX document.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -simple              Prints only the formulas, one per line.");
		System.out.println(" -verbose             Names the axioms that have no LaTeX form.");
	}
}
