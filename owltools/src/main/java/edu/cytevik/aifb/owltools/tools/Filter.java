/*
 * Removes either every axiom of one type from an ontology or, with -retain, every other axiom. The
 * changed ontology is returned, so run saves it in the format chosen by -rdf, -xml or -as. The
 * type name is resolved with Dump.filterClass in the axiom packages only; filter and filterOut
 * both go through remove.
 */
package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Deletes all axioms of one type from an ontology, or with -retain all others.
 */
public class Filter extends KAON2Tool {

	public String name() {
		return "filter";
	}

	private boolean m_retain = false;
	private String m_filtername = null;
	private Class m_filter = null;

	public boolean processArguments(String[] args) {
		// the input and the axiom type are required
		if (!processArguments(args, "vnf", 1, "filter"))
			return false;
		if (m_filtername == null) {
			printUsageError();
			return false;
		}
		// false limits the lookup to the axiom packages.
		m_filter = Dump.filterClass(m_filtername, false);
		if (m_filter == null) {
			printer.error("Unknown axiom type " + m_filtername);
			return false;
		}
		return true;
	}

	protected void usage() {
		printUsage();
	}

	protected int processSwitch(String[] args, int i) {
		if (args[i].equalsIgnoreCase("-retain") && !m_retain) {
			m_retain = true;
			return 1;
		}
		if (args[i].equalsIgnoreCase("-filter") && m_filtername == null && i + 1 < args.length) {
			m_filtername = args[i + 1];
			return 2;
		}
		return 0;
	}

	public void compile() {
		// The word only appears in the message on an interruption; saving follows from work
		// returning the ontology.
		run("save resulting");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		Ontology ontology = loadOntology(m_fileuri);
		return m_retain ? filter(ontology, m_filter) : filterOut(ontology, m_filter);
	}

	/**
	 * Keeps only the axioms of the given type; changes and returns the same ontology.
	 */
	public Ontology filter(Ontology ontology, Class filterclass) throws KAON2Exception {
		return remove(ontology, filterclass, true);
	}

	/**
	 * Removes the axioms of the given type; changes and returns the same ontology.
	 */
	public Ontology filterOut(Ontology ontology, Class filterclass) throws KAON2Exception {
		return remove(ontology, filterclass, false);
	}

	private Ontology remove(Ontology ontology, Class filterclass, boolean retain) throws KAON2Exception {
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		for (Axiom axiom : ontology.createAxiomRequest().get()) {
			// An axiom is removed when its being of the type differs from retain: with filter
			// SubClassOf a SubClassOf axiom goes without -retain, and every other axiom goes with
			// it.
			if (filterclass.isInstance(axiom) != retain) {
				// Removals are collected and applied in one call once the loop has read all
				// axioms.
				changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
				printer.verbose("Deleting: " + axiom.toString());
			}
		}
		ontology.applyChanges(changes);
		return ontology;
	}

	public static void printUsage() {
		System.out.println("Usage: owl filter <input_url> [<output_filename>] -filter <Name> [-retain] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("filter deletes all axioms of one type from an ontology.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -filter <Name>       The axiom type, as simple class name, e.g. SubClassOf.");
		System.out.println(" -retain              Keeps only the axioms of that type instead.");
		System.out.println(" -verbose             Prints each deleted axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
