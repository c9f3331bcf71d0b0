package edu.cytevik.aifb.owltools.tools;

import java.io.File;
import java.util.HashMap;

import edu.cytevik.aifb.owltools.utils.Printer;

import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Base of every command: parses its arguments, runs, and writes through its printer. Ontologies
 * are opened through one connection, created on first use and released by endConnection.
 */
public abstract class KAON2Tool {
	public Printer printer = new Printer();

	private KAON2Connection m_connection = null;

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
}
