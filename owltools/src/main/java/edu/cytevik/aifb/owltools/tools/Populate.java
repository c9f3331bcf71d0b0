/*
 * Adds a chosen number of new individuals to a loaded ontology, each asserted as a member of one
 * class drawn at random from its classes. processSwitch reads the amount from a switch such as -50
 * before work runs; populate then builds all the assertions and applies them in one call. A single
 * Random instance serves both the class choice and the URI suffix, so the two draws alternate.
 */
package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Populates an ontology with new individuals, each a member of a randomly chosen class.
 */
public class Populate extends KAON2Tool {

	public String name() {
		return "populate";
	}

	private Random m_random = new Random();

	private int m_amount = 10;
	private boolean m_hasAmount = false;

	public boolean processArguments(String[] args) {
		return processArguments(args, "vnf", 1, "populate", "pop");
	}

	protected void usage() {
		printUsage();
	}

	// -<n> gives the number of new individuals
	protected int processSwitch(String[] args, int i) {
		String arg = args[i];
		// The switch needs a digit as its second character, so -50 is read as 50 while -verbose
		// falls through; only the first such switch is taken.
		if (m_hasAmount || arg.length() < 2 || !Character.isDigit(arg.charAt(1)))
			return 0;
		try {
			m_amount = Integer.parseInt(arg.substring(1));
		} catch (NumberFormatException n) {
			return 0;
		}
		m_hasAmount = true;
		return 1;
	}

	public void compile() {
		run("save resulting");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		return populate(loadOntology(m_fileuri), m_amount);
	}

	/**
	 * Adds amount new individuals, each a member of a random class of the ontology other than
	 * owl:Nothing (of owl:Thing when there is none), and returns the same ontology.
	 */
	public Ontology populate(Ontology ontology, int amount) throws KAON2Exception {
		List<OWLClass> classes = new ArrayList<OWLClass>();
		for (OWLClass c : ontology.createEntityRequest(OWLClass.class).get())
			if (!c.toString().equals("owl:Nothing"))
				classes.add(c);
		if (classes.isEmpty())
			classes.add(KAON2Manager.factory().thing());
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		// An amount of zero or less adds nothing, and the empty change list is still applied.
		for (int i = 0; i < amount; i++) {
			// nextInt(size) gives every class the same chance; when only one class is left, that
			// class is always chosen.
			OWLClass c = classes.get(m_random.nextInt(classes.size()));
			ClassMember member = KAON2Manager.factory().classMember(c, KAON2Manager.factory().individual(newURI()));
			changes.add(new OntologyChangeEvent(member, OntologyChangeEvent.ChangeType.ADD));
			printer.verbose("Adding: " + member.toString());
		}
		ontology.applyChanges(changes);
		return ontology;
	}

	/**
	 * A new individual URI with a random numeric suffix.
	 */
	String newURI() {
		return "http://www.example.com/populated#i" + Math.abs(m_random.nextInt());
	}

	public static void printUsage() {
		System.out.println("Usage: owl populate <input_url> [<output_filename>] [-<n>] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("populate (short: pop) adds new individuals to random classes of the ontology.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -<n>                 The number of new individuals, e.g. -50 (default 10).");
		System.out.println(" -verbose             Prints each added axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
