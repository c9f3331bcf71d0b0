package edu.cytevik.aifb.owltools.tools;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;

import edu.cytevik.aifb.owltools.utils.Printer;

import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;

/**
 * Base of every command: parses its arguments, runs, and writes through its printer. Ontologies
 * are opened through one connection, created on first use and released by endConnection.
 */
public abstract class KAON2Tool {
	public Printer printer = new Printer();

	private KAON2Connection m_connection = null;

	/** Set by processArguments(args, switches, inputs, names). */
	protected String m_fileuri = "";
	protected String m_fileuri2 = "";
	protected String m_output = "";
	protected OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	protected boolean m_result = true;
	private int m_inputs = 1;


	public abstract String name();

	public abstract boolean processArguments(String[] args);

	public abstract void compile();

	KAON2Connection connection() throws KAON2Exception {
		if (m_connection == null) m_connection = KAON2Manager.newConnection();
		return m_connection;
	}

	/** Opens a file path or a URL. */
	public Ontology loadOntology(String uri) throws KAON2Exception, InterruptedException {
		if (!uri.matches("[a-zA-Z][a-zA-Z0-9+.-]+:.*")) uri = new File(uri).getAbsoluteFile().toURI().toString();
		return connection().openOntology(uri, new HashMap<String, Object>());
	}

	public Ontology createOntology(String uri) throws KAON2Exception {
		return connection().createOntology(uri, new HashMap<String, Object>());
	}

	public void endConnection() throws KAON2Exception {
		if (m_connection != null) m_connection.close();
		m_connection = null;
	}

	public void printUsageError() {
		System.out.println("Sorry, didn't understand the command line parameters. Please try entering:");
		System.out.println("owl " + name() + " help");
	}

	/** -?, ?, -h, --help, -help or help. */
	protected static boolean isHelp(String arg) {
		return Arrays.asList("-?", "?", "-h", "--help", "-help", "help").contains(arg.toLowerCase());
	}

	/** The output format that -rdf, -xml or -as names, else null. */
	protected static OntologyFileFormat formatOf(String arg) {
		if (arg.equalsIgnoreCase("-rdf"))
			return OntologyFileFormat.OWL_RDF;
		if (arg.equalsIgnoreCase("-xml"))
			return OntologyFileFormat.OWL_XML;
		if (arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract"))
			return OntologyFileFormat.ABSTRACT_SYNTAX;
		return null;
	}

	/** Prints the tool's usage. */
	protected void usage() {
	}

	/** The work of compile: returns the ontology to save, or null. */
	protected Ontology work() throws KAON2Exception, IOException, InterruptedException {
		return null;
	}

	/**
	 * The tool's own switch args[i]: the number of arguments it takes, 0 if it is none or is
	 * repeated or incomplete.
	 */
	protected int processSwitch(String[] args, int i) {
		return 0;
	}

	/**
	 * Reads args in Ded's style: no argument, a help word or a lone name prints usage(); names are
	 * skipped; then inputs urls and an output file. switches holds v (-verbose), n (-noresult) and
	 * f (-rdf|-xml|-as); other switches go to processSwitch. Anything else, or a repeated switch,
	 * is a usage error.
	 */
	protected boolean processArguments(String[] args, String switches, int inputs, String... names) {
		int argc = args.length;
		m_inputs = inputs;
		if (argc == 0 || argc == 1 && (isHelp(args[0]) || Arrays.asList(names).contains(args[0].toLowerCase()))) {
			usage();
			return false;
		}
		boolean hasVerbose = false, hasFormat = false;
		int positional = 0;
		for (int i = 0; i < argc; i++) {
			String arg = args[i];
			if (isHelp(arg)) {
				usage();
				return false;
			}
			int n = 0;
			if (arg.startsWith("-")) {
				if (switches.contains("v") && (arg.equalsIgnoreCase("-verbose") || arg.equalsIgnoreCase("-verb"))) {
					n = hasVerbose ? 0 : 1;
					hasVerbose = printer.verbose = true;
				}
				else if (switches.contains("n") && (arg.equalsIgnoreCase("-noresult") || arg.equalsIgnoreCase("-no"))) {
					n = m_result ? 1 : 0;
					m_result = false;
				}
				else if (switches.contains("f") && formatOf(arg) != null) {
					n = hasFormat ? 0 : 1;
					m_format = formatOf(arg);
					hasFormat = true;
				}
				else
					n = processSwitch(args, i);
			}
			else if (isName(arg, names)) {
				n = 1;
			}
			else if (positional <= inputs) {
				if (positional == 0)
					m_fileuri = arg;
				else if (positional < inputs)
					m_fileuri2 = arg;
				else
					m_output = arg;
				positional++;
				n = 1;
			}
			if (n == 0) {
				printUsageError();
				return false;
			}
			i += n - 1;
		}
		if (positional < inputs) {
			printUsageError();
			return false;
		}
		return true;
	}

	private static boolean isName(String arg, String[] names) {
		for (String name : names)
			if (arg.equalsIgnoreCase(name))
				return true;
		return false;
	}

	/**
	 * Runs work into the output file (if one is given) and ends the connection; saves what it
	 * returns unless -noresult. Errors name the input, or none when there are two inputs; an
	 * interruption is reported as "Could not <doing> ontology".
	 */
	protected void run(String doing) {
		try {
			if (!m_output.equals(""))
				printer.setFile(m_output);
			try {
				Ontology result = work();
				if (result != null && m_result)
					result.saveOntology(m_format, printer.writer, "UTF-8");
			} catch (KAON2Exception e) {
				printer.error("Could not open ontology" + (m_inputs == 1 ? " " + m_fileuri : "."));
				printer.error(e.toString());
			} catch (IOException io) {
				printer.error("Could not save resulting ontology " + m_output);
				printer.error(io.toString());
			} catch (InterruptedException i) {
				printer.error("Could not " + doing + " ontology" + (m_inputs == 1 ? " " + m_fileuri : "."));
				printer.error(i.toString());
			} finally {
				endConnection();
			}
		} catch (KAON2Exception e) {
			printer.error("Could not open or close KAON2 connection.");
			printer.error(e.toString());
		}
	}
}
