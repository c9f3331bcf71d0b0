package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Writes the class hierarchy of an ontology as facts: every class becomes an individual of a meta
 * class, every subclass link between named classes a member of a meta property. With -demeta the
 * facts are read back into class axioms.
 */
public class Meta extends KAON2Tool {

	public String name() {
		return "meta";
	}

	public static final String NS = "http://tools.example/meta#";

	private boolean m_demeta = false;

	private KAON2Factory f = KAON2Manager.factory();
	private OWLClass m_metaclass = f.owlClass(NS + "Class");
	private ObjectProperty m_subclassof = f.objectProperty(NS + "subClassOf");

	public boolean processArguments(String[] args) {
		if (args.length == 1 && args[0].toLowerCase().equals("demeta")) {
			printUsage();
			return false;
		}
		return processArguments(args, "vnf", 1, "meta");
	}

	protected void usage() {
		printUsage();
	}

	protected int processSwitch(String[] args, int i) {
		if (!args[i].equalsIgnoreCase("-demeta"))
			return 0;
		m_demeta = true;
		return 1;
	}

	public void compile() {
		run("reason on");
	}

	protected Ontology work() throws KAON2Exception, InterruptedException {
		Ontology ontology = loadOntology(m_fileuri);
		Ontology result = createOntology("http://tools.example/meta/result");
		if (m_demeta)
			demeta(ontology, result);
		else
			meta(ontology, result, false);
		return result;
	}

	/**
	 * Writes the classes of ontology as individuals of the meta class into result, and each
	 * SubClassOf between two named classes as a subClassOf member; with keep, the axioms of
	 * ontology are copied too. owl:Thing and owl:Nothing are left out.
	 */
	public void meta(Ontology ontology, Ontology result, boolean keep) throws KAON2Exception {
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		if (keep)
			for (Axiom axiom : ontology.createAxiomRequest().get())
				add(changes, axiom);
		add(changes, f.objectPropertyDomain(m_subclassof, m_metaclass));
		add(changes, f.objectPropertyRange(m_subclassof, m_metaclass));
		for (OWLClass c : ontology.createEntityRequest(OWLClass.class).get())
			if (!c.toString().startsWith("owl:"))
				add(changes, f.classMember(m_metaclass, f.individual(c.getURI())));
		for (SubClassOf axiom : ontology.createAxiomRequest(SubClassOf.class).get()) {
			if (axiom.getSubDescription() instanceof OWLClass && axiom.getSuperDescription() instanceof OWLClass
					&& !axiom.getSuperDescription().toString().startsWith("owl:") && !axiom.getSubDescription().toString().startsWith("owl:")) {
				add(changes, f.objectPropertyMember(m_subclassof, f.individual(((OWLClass) axiom.getSubDescription()).getURI()),
						f.individual(((OWLClass) axiom.getSuperDescription()).getURI())));
			}
		}
		result.applyChanges(changes);
	}

	/**
	 * Reads what meta wrote: every (inferred) member of the meta class becomes a class, every
	 * subClassOf member a SubClassOf axiom; a class without one becomes a subclass of owl:Thing.
	 */
	public void demeta(Ontology ontology, Ontology result) throws KAON2Exception, InterruptedException {
		Set<String> classes = new HashSet<String>();
		Reasoner reasoner = ontology.createReasoner();
		Query query = reasoner.createQuery(m_metaclass);
		query.open();
		while (!query.afterLast()) {
			classes.add(((Entity) query.tupleBuffer()[0]).getURI());
			query.next();
		}
		query.close();
		query.dispose();
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		Set<String> subclasses = new HashSet<String>();
		for (ObjectPropertyMember member : ontology.createAxiomRequest(ObjectPropertyMember.class).get()) {
			if (member.getObjectProperty().equals(m_subclassof)) {
				String sub = member.getSourceIndividual().getURI();
				add(changes, f.subClassOf(f.owlClass(sub), f.owlClass(member.getTargetIndividual().getURI())));
				subclasses.add(sub);
			}
		}
		for (String c : classes)
			if (!subclasses.contains(c))
				add(changes, f.subClassOf(f.owlClass(c), f.thing()));
		result.applyChanges(changes);
	}

	private void add(List<OntologyChangeEvent> changes, Axiom axiom) {
		changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
		printer.verbose("Adding: " + axiom.toString());
	}

	public static void printUsage() {
		System.out.println("Usage: owl meta <input_url> [<output_filename>] [-demeta] [-verbose] [-rdf|-xml|-as] [-no]");
		System.out.println("");
		System.out.println("meta writes the classes of the ontology as individuals of " + NS + "Class");
		System.out.println("and the subclass links between them as " + NS + "subClassOf facts.");
		System.out.println("");
		System.out.println(" <input_url>          The location of the ontology to be read.");
		System.out.println(" <output_filename>    The file to write to; if omitted, the console.");
		System.out.println(" -demeta              Reads such facts back into class axioms (same as owl demeta).");
		System.out.println(" -verbose             Prints each added axiom.");
		System.out.println(" -rdf / -xml / -as    Output format: RDF/XML (default), OWL/XML or Abstract Syntax.");
		System.out.println(" -noresult or -no     Doesn't save or show the result.");
	}
}
