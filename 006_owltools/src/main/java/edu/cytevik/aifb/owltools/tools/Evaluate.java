package edu.cytevik.aifb.owltools.tools;

import edu.cytevik.aifb.owltools.evaluation.AllLabeled;
import edu.cytevik.aifb.owltools.evaluation.AllLabelled;
import edu.cytevik.aifb.owltools.evaluation.Evaluation;
import edu.cytevik.aifb.owltools.evaluation.Problem;
import edu.cytevik.aifb.owltools.evaluation.Solution;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Runs the evaluations on an ontology and prints their grades, problems and solutions.
 */
public class Evaluate extends KAON2Tool {

	public String name() {
		return "eval";
	}

	private String m_fileuri = "";
	private String m_output = "";

	public static void main(String[] args) {
		Evaluate e = new Evaluate();
		if (!e.processArguments(args))
			return;
		e.compile();
		e.printer.close();
	}

	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();
			return false;
		}
		String s = args[0].toLowerCase();
		if (argc == 1 && (Filter.isHelp(s) || s.equals("eval") || s.equals("evaluate"))) {
			printUsage();
			return false;
		}
		boolean hasFilename = false, hasOutput = false;
		for (int i = 0; i < argc; i++) {
			String arg = args[i];
			if (Filter.isHelp(arg)) {
				printUsage();
				return false;
			}
			// there are no switches
			if (arg.startsWith("-")) {
				printUsageError();
				return false;
			}
			else if (arg.equalsIgnoreCase("eval") || arg.equalsIgnoreCase("evaluate")) {
				continue;
			}
			else if (hasFilename) {
				if (hasOutput) {
					printUsageError();
					return false;
				}
				m_output = arg;
				hasOutput = true;
			}
			else {
				m_fileuri = arg;
				hasFilename = true;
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
				print(new AllLabeled(ontology, null, null));
				print(new AllLabelled(ontology, null, null));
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

	private void print(Evaluation evaluation) {
		if (!evaluation.succesfulEvaluation()) {
			printer.error(evaluation.evaluationClassName() + " failed: " + evaluation.getDescription());
			return;
		}
		printer.putline(evaluation.evaluationClassName() + ": " + evaluation.getEvaluation());
		for (Problem problem : evaluation.getProblems()) {
			printer.putline("  Problem (severity " + problem.getSeverity() + "): " + problem.getDescription());
			for (Solution solution : problem.getSolutions())
				printer.putline("    Solution (preference " + solution.getPreference() + "): " + solution.getDescription());
		}
	}

	public static void printUsage() {
		System.out.println("Usage: owl eval <input_url> [<output_filename>]");
		System.out.println("");
		System.out.println("eval (or evaluate) grades an ontology between 0 and 1 by each evaluation");
		System.out.println("(labeled classes, share of annotations) and lists the problems found.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
	}
}
