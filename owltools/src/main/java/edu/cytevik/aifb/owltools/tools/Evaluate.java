/*
 * Loads one ontology, runs the two evaluations on it in turn and prints each one's grade with its
 * problems, indented two spaces, and their solutions, indented four. An evaluation that did not
 * succeed gets an error line instead.
 */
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

	/**
	 * With no switches allowed, any argument starting with a dash reaches the default
	 * processSwitch, which returns 0, so it is a usage error.
	 */
	public boolean processArguments(String[] args) {
		// there are no switches
		return processArguments(args, "", 1, "eval", "evaluate");
	}

	protected void usage() {
		printUsage();
	}

	public void compile() {
		run("open");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		Ontology ontology = loadOntology(m_fileuri);
		// Both run on the same loaded ontology; a failure of the first does not stop the second.
		print(new AllLabeled(ontology, null, null));
		print(new AllLabelled(ontology, null, null));
		return null;
	}

	private void print(Evaluation evaluation) {
		// A failed evaluation prints only its description as an error, with no grade or problems.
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
