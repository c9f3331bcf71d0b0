/*
 * Loads two ontologies, creates an empty result ontology under a fixed URI and copies every axiom
 * of both into it. merge first collects the axioms, then applies all additions to result in a
 * single call at the end.
 */
package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Creates a new ontology with the axioms of two ontologies.
 */
public class Merge extends KAON2Tool {

	public String name() {
		return "merge";
	}

	public boolean processArguments(String[] args) {
		return processArguments(args, "vnf", 2, "merge");
	}

	protected void usage() {
		printUsage();
	}

	public void compile() {
		run("save resulting");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		Ontology o1 = loadOntology(m_fileuri);
		Ontology o2 = loadOntology(m_fileuri2);
		Ontology result = createOntology("http://tools.example/merge/result");
		merge(o1, o2, result);
		return result;
	}

	/**
	 * Adds the axioms of o1 and o2 to result, each axiom once.
	 */
	public void merge(Ontology o1, Ontology o2, Ontology result) throws KAON2Exception {
		// The LinkedHashSet drops any axiom equal to one already seen and keeps o1's axioms first,
		// then those found only in o2; for example, 10 axioms in o1 and 3 new ones in o2 give 13
		// additions.
		Set<Axiom> axioms = new LinkedHashSet<Axiom>(o1.createAxiomRequest().get());
		axioms.addAll(o2.createAxiomRequest().get());
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		for (Axiom axiom : axioms) {
			// Axioms that result already holds are skipped, so merging into a non-empty ontology
			// adds only the missing ones, and verbose output names only those.
			if (!result.containsAxiom(axiom, false)) {
				changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
				printer.verbose(axiom.toString());
			}
		}
		result.applyChanges(changes);
	}

	public static void printUsage() {
		System.out.println("Usage: owl merge <url1> <url2> [<output_filename>] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("merge creates a new ontology with the axioms of both ontologies.");
		System.out.println("");
		System.out.println(" <url1> <url2>        The locations of the ontologies to be merged.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -verbose             Prints each axiom of the result.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
