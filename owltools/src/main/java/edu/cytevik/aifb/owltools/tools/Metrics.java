/*
 * Loads one ontology, measures it with AbsoluteDepth and then MaximalDepth, and prints one line
 * per metric; work returns no ontology.
 */
package edu.cytevik.aifb.owltools.tools;

import edu.cytevik.aifb.owltools.metrics.AbsoluteDepth;
import edu.cytevik.aifb.owltools.metrics.MaximalDepth;
import edu.cytevik.aifb.owltools.metrics.Metric;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Measures an ontology with each metric and prints the results.
 */
public class Metrics extends KAON2Tool {

	public String name() {
		return "metrics";
	}

	/**
	 * The extra name "measure" matches the alias that the usage text gives.
	 */
	public boolean processArguments(String[] args) {
		// there are no switches
		return processArguments(args, "", 1, "metrics", "measure");
	}

	protected void usage() {
		printUsage();
	}

	public void compile() {
		run("open");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		Ontology ontology = loadOntology(m_fileuri);
		print(new AbsoluteDepth(ontology, null, null));
		print(new MaximalDepth(ontology, null, null));
		return null;
	}

	private void print(Metric metric) {
		// A failed metric goes to printer.error, which prints to standard error unless html is set
		// and appends the text to printer.error, instead of going to the output with the results.
		if (metric.succesfulMeasurement())
			printer.putline(metric.metricClassName() + ": " + metric.getResult());
		else
			printer.error(metric.metricClassName() + " failed: " + metric.getError());
	}

	public static void printUsage() {
		System.out.println("Usage: owl metrics <input_url> [<output_filename>]");
		System.out.println("");
		System.out.println("metrics (or measure) prints the metrics of an ontology's class hierarchy.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
	}
}
