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

	private String m_fileuri = "";
	private String m_output = "";

	public static void main(String[] args) {
		Metrics m = new Metrics();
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
		if (argc == 1 && (Filter.isHelp(s) || s.equals("metrics") || s.equals("measure"))) {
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
			else if (arg.equalsIgnoreCase("metrics") || arg.equalsIgnoreCase("measure")) {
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
				print(new AbsoluteDepth(ontology, null, null));
				print(new MaximalDepth(ontology, null, null));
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

	private void print(Metric metric) {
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
