/*
 * Turns every axiom of a loaded ontology into one LaTeX line through LatexSerializer, sorts the
 * lines and prints them through the shared printer. Without -simple, work wraps the lines in an
 * article preamble that defines the macros they use and closes the document after them; with
 * -simple only the lines are printed. processSwitch stores the switch in m_simple, and both work
 * and the serializer read it.
 */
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

	private boolean m_simple = false;

	public boolean processArguments(String[] args) {
		return processArguments(args, "v", 1, "latex");
	}

	protected void usage() {
		printUsage();
	}

	protected int processSwitch(String[] args, int i) {
		// Returns 1 for the first -simple in any letter case and 0 for anything else, including a
		// second -simple.
		if (!args[i].equalsIgnoreCase("-simple") || m_simple)
			return 0;
		m_simple = true;
		return 1;
	}

	public void compile() {
		run("open");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		List<String> lines = latex(loadOntology(m_fileuri), m_simple);
		if (!m_simple) {
			printer.putline("\\documentclass{article}");
			printer.putline("\\usepackage{amssymb}");
			// \axiom takes three arguments and \fact one, each set as an unindented formula
			// followed by a line break.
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
		return null;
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
		// Sorting uses plain string order, not ontology order; with the wrappers, for example,
		// every line starting "\axiom" comes before any line starting "\fact".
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
