/*
 * Adds one axiom to a loaded ontology stating that all of its individuals are pairwise different,
 * and work hands that ontology back as the result. luna changes the ontology it is given and
 * returns the same object, so the caller's ontology is changed too.
 */
package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Makes all individuals of an ontology different from each other (local unique name assumption).
 */
public class Luna extends KAON2Tool {

	public String name() {
		return "luna";
	}

	public boolean processArguments(String[] args) {
		return processArguments(args, "vnf", 1, "luna");
	}

	protected void usage() {
		printUsage();
	}

	public void compile() {
		run("save resulting");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		return luna(loadOntology(m_fileuri));
	}

	/**
	 * Adds one DifferentIndividuals axiom over all individuals (when there are at least two) and
	 * returns the same ontology.
	 */
	public Ontology luna(Ontology ontology) throws KAON2Exception {
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		// Collects the individuals the ontology declares as entities; being a set, it holds each
		// one once.
		Set<Individual> individuals = ontology.createEntityRequest(Individual.class).get();
		// With zero or one individual no axiom is added and an empty change list is applied; with
		// three individuals, one axiom lists all three.
		if (individuals.size() > 1) {
			// The set is copied into an array because the factory takes the individuals that way.
			DifferentIndividuals different = KAON2Manager.factory().differentIndividuals(individuals.toArray(new Individual[individuals.size()]));
			changes.add(new OntologyChangeEvent(different, OntologyChangeEvent.ChangeType.ADD));
			printer.verbose("Adding: " + different.toString());
		}
		ontology.applyChanges(changes);
		return ontology;
	}

	public static void printUsage() {
		System.out.println("Usage: owl luna <input_url> [<output_filename>] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("luna makes all individuals of the ontology different from each other.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -verbose             Prints the added axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
