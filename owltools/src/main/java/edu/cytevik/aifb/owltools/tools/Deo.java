/*
 * Rewrites a KAON2 ontology so that nominals become named classes. One-of enumerations turn into a
 * class with a ClassMember assertion for each listed individual, and has-value restrictions turn
 * into an existential restriction on a fresh class holding that one individual. main parses the
 * arguments into the fields, then compile loads the ontology, runs deo and saves the result. deo
 * walks seven axiom kinds, rewriting each description through the recursive processDescription.
 * Both methods queue add and remove events in one shared list, and that list is applied only after
 * all cursors are closed.
 */
package edu.cytevik.aifb.owltools.tools;

import static org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType.ADD;
import static org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType.REMOVE;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class Deo extends KAON2Tool {
	@Override
	public String name() { return "deo"; }
	
	/**
	 * Source of the numeric suffix that newURI appends to build each fresh class name.
	 */
	private Random m_random = new Random();
	
	/**
	 * Input location; set from the first argument that does not start with a dash.
	 */
	private String m_fileuri = "";
	/**
	 * Output file name; left empty when no second plain argument is given, in which case compile
	 * keeps the printer's existing writer.
	 */
	private String m_output = "";
	/**
	 * Serialisation used when saving; the -rdf, -xml and -as switches pick it, and at most one of
	 * them may appear.
	 */
	private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
	/**
	 * When false (-noresult), the rewritten ontology is never saved, though the queued changes are
	 * still applied in memory and logged when verbose.
	 */
	private boolean m_result = true;
	
	/**
	 * Stops early when processArguments printed usage or an error; otherwise runs the whole job
	 * and closes the printer afterwards.
	 */
	public static void main(String[] args) {
		Deo tool = new Deo();
		if (!tool.processArguments(args)) return;
		tool.compile();
		tool.printer.close();
	}
	
	@Override
	public boolean processArguments(String[] args) {
		int argc = args.length;
		if (argc == 0) {
			printUsage();		
			return false;
		}
		// A lone "deo" also shows usage, since it means the tool name was given with no input.
		if (argc == 1) {
			String firstArg = args[0].toLowerCase();
			if (firstArg.equalsIgnoreCase("-?")
				|| firstArg.equalsIgnoreCase("?")
				|| firstArg.equalsIgnoreCase("-h")
				|| firstArg.equalsIgnoreCase("--help")
				|| firstArg.equalsIgnoreCase("-help")
				|| firstArg.equalsIgnoreCase("help")
				|| firstArg.equalsIgnoreCase("deo")) {
					printUsage();		
					return false;
			}
		}
		boolean hasFileName = false;
		boolean hasOutput = false;

		boolean hasVerbose = false;
		boolean hasFormat = false;
		boolean hasResult = false;
		for (int i = 0; i < argc; i++) {
			// Cleared by whichever branch recognises the argument; still true at the end of the
			// iteration means an unknown switch or word, which aborts parsing.
			boolean unknownArg = true;
			String arg = args[i];
			if (arg.equalsIgnoreCase("-?")
					|| arg.equalsIgnoreCase("?")
					|| arg.equalsIgnoreCase("-h")
					|| arg.equalsIgnoreCase("--help")
					|| arg.equalsIgnoreCase("-help")
					|| arg.equalsIgnoreCase("help")) {
					printUsage();		
					return false;
			}
			// A dash argument that matches none of the switch checks below leaves unknownArg true
			// and fails.
			if (arg.startsWith("-")) {
				if (arg.equalsIgnoreCase("-verbose") || arg.equalsIgnoreCase("-verb")) {
					if (hasVerbose) {
						printUsageError();
						return false;
					}
					printer.verbose = true;
					hasVerbose = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-noresult") || arg.equalsIgnoreCase("-no")) {
					if (hasResult) {
						printUsageError();
						return false;
					}
					m_result = false;
					hasResult = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-rdf")) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = OntologyFileFormat.OWL_RDF;
					hasFormat = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-xml")) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = OntologyFileFormat.OWL_XML;
					hasFormat = true;
					unknownArg = false;
				}
				if (arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract")) {
					if (hasFormat) {
						printUsageError();
						return false;
					}
					m_format = OntologyFileFormat.ABSTRACT_SYNTAX;
					hasFormat = true;
					unknownArg = false;
				}
			}
			else {
				// The tool name may appear among the arguments and is skipped, so it never becomes
				// the input or output.
				if (arg.equalsIgnoreCase("deo")) unknownArg = false;
				else {
					if (hasFileName) {
						if (hasOutput) {
							printUsageError();
							return false;
						}
						else {
							m_output = arg;
							hasOutput = true;
							unknownArg = false;
						}
					}
					else {
						m_fileuri = arg;
						hasFileName = true;
						unknownArg = false;
					}
				}
			}
			
			if (unknownArg) {
				printUsageError();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * The outer try catches KAON2Exception thrown from endConnection in the inner finally, which
	 * runs whether loading, rewriting or saving succeeded or failed. Errors are reported through
	 * the printer and are not rethrown.
	 */
	public void compile() {
		try {
			// Redirects the printer only when an output name was given.
			if (!m_output.equals("")) {
				printer.setFile(m_output);
			}
			try {
				Ontology ontology = loadOntology(m_fileuri);
				ontology = deo(ontology);
				// The ontology is written through the printer's writer, so it lands in whichever
				// target was set above.
				if (m_result) ontology.saveOntology(m_format, printer.writer, "UTF-8");
			}
			catch (KAON2Exception e) {
				printer.error("Could not open ontology " + m_fileuri);
				printer.error(e.toString());
			}
			catch (IOException e) {
				printer.error("Could not save resulting ontology " + m_output);
				printer.error(e.toString());
			}
			catch (InterruptedException e) {
				printer.error("Could not save resulting ontology " + m_fileuri);
				printer.error(e.toString());
			}
			finally {
				endConnection();
			}
		}
		catch (KAON2Exception e2) {
			printer.error("Could not open or close KAON2 connection.");
			printer.error(e2.toString());
		}
	}
	
	/**
	 * Each call builds a class URI from a fixed namespace plus a random non-negative-looking
	 * integer taken from m_random.
	 */
	String newURI() {
		return "http://www.example.com/formerNominal#" + Math.abs(m_random.nextInt());	
	}
	
	/**
	 * Returns the rewritten description, or null when nothing below it was a nominal. For example,
	 * an OWLClass yields null, and so does an ObjectAnd whose members all yield null. Membership
	 * assertions for new classes are appended to changes, not applied. simpleClass is honoured
	 * only by a top-level ObjectOneOf, because all recursive calls pass null. For example,
	 * OneOf{a,b} with no simpleClass becomes a fresh class N and queues N(a) and N(b).
	 */
	Description processDescription(Description description, Ontology ontology, List<OntologyChangeEvent> changes, OWLClass simpleClass)
	throws KAON2Exception {
		Description result = null;
		if(ObjectOneOf.class.isInstance(description)) {
			ObjectOneOf nominal = (ObjectOneOf)description;			
			// With a named class supplied (from EquivalentClasses), the individuals become members
			// of that class instead of a fresh one.
			if (simpleClass == null) simpleClass = KAON2Manager.factory().owlClass(newURI());
			Set<Individual> individuals = nominal.getIndividuals();
			for (Individual individual : individuals) {
				ClassMember classmember = KAON2Manager.factory().classMember(simpleClass, individual);
				// Checks only axioms already in the ontology, not events queued earlier in
				// changes; the false argument is passed through to KAON2 unchanged.
				if (!ontology.containsAxiom(classmember, false)) {
					printer.verbose("Adding: " + classmember.toString());
					changes.add(
						new OntologyChangeEvent(
								classmember,
								ADD));
				}
				else printer.verbose("Already in: " + classmember.toString());
			}
			// A one-of is always replaced, so this branch never yields null.
			result = simpleClass;
		}
		// A has-value restriction on p with individual i becomes ObjectSome(p, N), and
		// ClassMember(N, i) is queued. N is always fresh here, and the simpleClass argument is
		// ignored.
		if (ObjectHasValue.class.isInstance(description)) {
			ObjectHasValue hasValue = (ObjectHasValue)description;			
			simpleClass = KAON2Manager.factory().owlClass(newURI());
			Individual individual = hasValue.getIndividual();
			ClassMember classmember = KAON2Manager.factory().classMember(simpleClass, individual);
			if (!ontology.containsAxiom(classmember, false)) {
				printer.verbose("Adding: " + classmember.toString());
				changes.add(
					new OntologyChangeEvent(
							classmember,
							ADD));
			}
			else printer.verbose("Already in: " + classmember.toString());
			ObjectSome objectsome = KAON2Manager.factory().objectSome(hasValue.getObjectProperty(), simpleClass);
			result = objectsome;
		}
		// The filler is rewritten independently with a fresh class, and the restriction is rebuilt
		// only if the filler changed.
		if (ObjectAll.class.isInstance(description)) {
			ObjectAll objectall = (ObjectAll)description;
			Description innerresult = processDescription(objectall.getDescription(), ontology, changes, null);
			if (innerresult != null) {
				objectall = KAON2Manager.factory().objectAll(objectall.getObjectProperty(), innerresult);
				result = objectall;
			}
		}
		if (ObjectSome.class.isInstance(description)) {
			ObjectSome objectsome = (ObjectSome)description;
			Description innerresult = processDescription(objectsome.getDescription(), ontology, changes, null);
			if (innerresult != null) {
				objectsome = KAON2Manager.factory().objectSome(objectsome.getObjectProperty(), innerresult);
				result = objectsome;
			}
		}
		// The rebuilt restriction keeps the original minimum and maximum cardinality and property;
		// only the filler is swapped.
		if (ObjectCardinality.class.isInstance(description)) {
			ObjectCardinality objectcardinality = (ObjectCardinality)description;
			Description innerresult = processDescription(objectcardinality.getDescription(), ontology, changes, null);
			if (innerresult != null) {
				objectcardinality = KAON2Manager.factory().objectCardinality(objectcardinality.getMinimumCardinality(), objectcardinality.getMaximumCardinality(), objectcardinality.getObjectProperty(), innerresult);
				result = objectcardinality;
			}
		}
		// Unchanged conjuncts are kept as they are and changed ones are swapped in. The rebuilt
		// conjunction is returned only if at least one conjunct changed, so a plain intersection
		// still yields null.
		if (ObjectAnd.class.isInstance(description)) {
			ObjectAnd and = (ObjectAnd)description;
			Set<Description> descriptions = and.getDescriptions();
			Set<Description> newdescriptions = new HashSet<Description>();
			boolean same = true;
			for (Description desc : descriptions) {
				Description innerresult = processDescription(desc, ontology, changes, null);
				if (innerresult == null) newdescriptions.add(desc);
				else {
					newdescriptions.add(innerresult);
					same = false;
				}
			}
			and = KAON2Manager.factory().objectAnd(newdescriptions);
			if (!same) {
				result = and;
			}
		}
		// Same scheme as the conjunction: each disjunct is processed with no named class, and the
		// result is non-null only if some disjunct changed.
		if (ObjectOr.class.isInstance(description)) {
			ObjectOr or = (ObjectOr)description;
			Set<Description> descriptions = or.getDescriptions();
			Set<Description> newdescriptions = new HashSet<Description>();
			boolean same = true;
			for (Description desc : descriptions) {
				Description innerresult = processDescription(desc, ontology, changes, null);
				if (innerresult == null) newdescriptions.add(desc);
				else {
					newdescriptions.add(innerresult);
					same = false;
				}
			}
			or = KAON2Manager.factory().objectOr(newdescriptions);
			if (!same) {
				result = or;
			}
		}
		// A negated nominal such as not OneOf{a} becomes not N, with N(a) queued.
		if (ObjectNot.class.isInstance(description)) {
			ObjectNot not = (ObjectNot)description;
			Description innerresult = processDescription(not.getDescription(), ontology, changes, null);
			if (innerresult != null) {
				not = KAON2Manager.factory().objectNot(innerresult);
				result = not;
			}
		}
		// Null tells the caller to keep its original axiom untouched.
		return result;
	}

	/**
	 * Each block follows the same pattern: open a cursor on one axiom kind and rewrite its
	 * descriptions. When anything changed, it queues an ADD for the rebuilt axiom and a REMOVE for
	 * the old one. Since nothing is applied until the end, the ClassMember axioms queued here are
	 * not revisited by the first loop, and the cursors never see a half-changed ontology.
	 */
	public Ontology deo(Ontology ontology) throws KAON2Exception {				
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();

		// ClassMember(a, C(i)) -> ClassMember(a, C')
		{
			Cursor<ClassMember> classmembercursor = ontology.createAxiomRequest(ClassMember.class).openCursor();
			while (classmembercursor.hasNext()) {
				ClassMember axiom = classmembercursor.next();
				Description description = axiom.getDescription();
				Description result = processDescription(description, ontology, changes, null);
				if (result != null) {
					// The individual is kept and only the class expression is replaced; for
					// example, ClassMember(OneOf{b}, x) becomes ClassMember(N, x) with N(b) also
					// queued.
					ClassMember newaxiom = KAON2Manager.factory().classMember(result, axiom.getIndividual());
					changes.add(
							new OntologyChangeEvent(
									newaxiom,
									ADD));
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Adding: " + newaxiom.toString());
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			classmembercursor.close();
		}
		
		// DataPropertyDomain(a, C(i)) -> DataPropertyDomain(a, C')
		{
			Cursor<DataPropertyDomain> datapropertydomaincursor = ontology.createAxiomRequest(DataPropertyDomain.class).openCursor();
			while (datapropertydomaincursor.hasNext()) {
				DataPropertyDomain axiom = datapropertydomaincursor.next();
				Description description = axiom.getDomain();
				Description result = processDescription(description, ontology, changes, null);
				if (result != null) {
					// Only the domain is rewritten; the data property stays as it was.
					DataPropertyDomain newaxiom = KAON2Manager.factory().dataPropertyDomain(axiom.getDataProperty(), result);
					changes.add(
							new OntologyChangeEvent(
									newaxiom,
									ADD));
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Adding: " + newaxiom.toString());
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			datapropertydomaincursor.close();
		}
		
		// ObjectPropertyDomain(a, C(i)) -> ObjectPropertyDomain(a, C')
		{
			Cursor<ObjectPropertyDomain> objectpropertydomaincursor = ontology.createAxiomRequest(ObjectPropertyDomain.class).openCursor();
			while (objectpropertydomaincursor.hasNext()) {
				ObjectPropertyDomain axiom = objectpropertydomaincursor.next();
				Description description = axiom.getDomain();
				Description result = processDescription(description, ontology, changes, null);
				if (result != null) {
					// The property is kept and the domain replaced, e.g. a domain of OneOf{a,b}
					// becomes a fresh class N with N(a) and N(b) queued.
					ObjectPropertyDomain newaxiom = KAON2Manager.factory().objectPropertyDomain(axiom.getObjectProperty(), result);
					changes.add(
							new OntologyChangeEvent(
									newaxiom,
									ADD));
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Adding: " + newaxiom.toString());
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			objectpropertydomaincursor.close();
		}
		
		// ObjectPropertyRange(a, C(i)) -> ObjectPropertyRange(a, C')
		{
			Cursor<ObjectPropertyRange> objectpropertyrangecursor = ontology.createAxiomRequest(ObjectPropertyRange.class).openCursor();
			while (objectpropertyrangecursor.hasNext()) {
				ObjectPropertyRange axiom = objectpropertyrangecursor.next();
				Description description = axiom.getRange();
				Description result = processDescription(description, ontology, changes, null);
				if (result != null) {
					// Ranges are handled like domains: a range of HasValue(p, i) becomes
					// ObjectSome(p, N) with N(i) queued.
					ObjectPropertyRange newaxiom = KAON2Manager.factory().objectPropertyRange(axiom.getObjectProperty(), result);
					changes.add(
							new OntologyChangeEvent(
									newaxiom,
									ADD));
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Adding: " + newaxiom.toString());
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			objectpropertyrangecursor.close();
		}		
		
		// SubClassOf(C(i), D(i)) -> SubClassOf(C', D')
		{
			Cursor<SubClassOf> subclassofcursor = ontology.createAxiomRequest(SubClassOf.class).openCursor();
			while (subclassofcursor.hasNext()) {
				SubClassOf axiom = subclassofcursor.next();
				Description description = axiom.getSubDescription();
				// Both sides are processed separately, each with its own fresh classes. A side
				// that returned null is restored from the original axiom below, so SubClassOf(A,
				// OneOf{x}) becomes SubClassOf(A, N) plus N(x).
				Description subdescription = processDescription(description, ontology, changes, null);
				description = axiom.getSuperDescription();
				Description superdescription = processDescription(description, ontology, changes, null);
				if (subdescription != null || superdescription != null) {
					if (subdescription == null) subdescription = axiom.getSubDescription();
					if (superdescription == null) superdescription = axiom.getSuperDescription();
					SubClassOf newaxiom = KAON2Manager.factory().subClassOf(subdescription, superdescription);
					changes.add(
							new OntologyChangeEvent(
									newaxiom,
									ADD));
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Adding: " + newaxiom.toString());
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			subclassofcursor.close();
		}
		
		// DisjointClasses(a, C(i)) -> DisjointClasses(C')
		{
			Cursor<DisjointClasses> disjointclassescursor = ontology.createAxiomRequest(DisjointClasses.class).openCursor();
			while (disjointclassescursor.hasNext()) {
				DisjointClasses axiom = disjointclassescursor.next();
				Set<Description> descriptions = axiom.getDescriptions();
				Set<Description> newdescriptions = new HashSet<Description>();
				boolean same = true;
				// Each member is processed independently; the axiom is replaced only when at least
				// one member changed, and unchanged members are carried over.
				for (Description description : descriptions) {
					Description result = processDescription(description, ontology, changes, null);
					if (result == null) newdescriptions.add(description);
					else {
						newdescriptions.add(result);
						same = false;
					}
				}
				if (!same) {
					DisjointClasses newaxiom = KAON2Manager.factory().disjointClasses(newdescriptions);
					changes.add(
							new OntologyChangeEvent(
									newaxiom,
									ADD));
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Adding: " + newaxiom.toString());
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			disjointclassescursor.close();
		}
		
		// EquivalentClasses(a, C(i)) -> EquivalentClasses(a, C')
		{
			Cursor<EquivalentClasses> equivalentclassescursor = ontology.createAxiomRequest(EquivalentClasses.class).openCursor();
			while (equivalentclassescursor.hasNext()) {
				EquivalentClasses axiom = equivalentclassescursor.next();
				Set<Description> descriptions = axiom.getDescriptions();
				Set<Description> newdescriptions = new HashSet<Description>();
				boolean same = true;
				// If several named classes appear, the one seen last in the set's iteration order
				// is used.
				OWLClass simpleClass = null;
				// A named class in the equivalence takes the members of its nominals.
				for (Description description : descriptions) {
					if (OWLClass.class.isInstance(description)) simpleClass = (OWLClass)description;
				}
				for (Description description : descriptions) {
					// A one-of at the top level here puts its individuals into the named class, so
					// EquivalentClasses(C, OneOf{a,b}) queues C(a) and C(b) and returns C itself.
					Description result = processDescription(description, ontology, changes, simpleClass);
					if (result == null) newdescriptions.add(description);
					else {
						// A result identical to the named class is dropped because that class is
						// already kept as an unchanged member, since processDescription returns
						// null for a plain OWLClass.
						if (result != simpleClass) newdescriptions.add(result);
						same = false;
					}
				}
				if (!same) {
					// In the example above only {C} remains, so no equivalence is added and the
					// original axiom is simply removed, leaving C(a) and C(b) to carry the
					// meaning.
					if (newdescriptions.size() > 1) {
						EquivalentClasses newaxiom = KAON2Manager.factory().equivalentClasses(newdescriptions);
						changes.add(
								new OntologyChangeEvent(
										newaxiom,
										ADD));
						printer.verbose("Adding: " + newaxiom.toString());
					}
					changes.add(
							new OntologyChangeEvent(
									axiom,
									REMOVE));
					printer.verbose("Deleting: " + axiom.toString());
				}
			}
			equivalentclassescursor.close();
		}
		
		// All queued additions and removals, including the membership assertions from
		// processDescription, go into the ontology in a single call here.
		ontology.applyChanges(changes);
		return ontology;
	}
	
	/**
	 * Static, so it can be called from argument parsing before any ontology work; it writes
	 * straight to standard output rather than through the printer.
	 */
	public static void printUsage(){
		System.out.println("Usage: owl deo <input_url> [<output_filename>] [-verb] [-rdf|-xml] [-noresult]");
		System.out.println();
		System.out.println("deo weakens an ontology by transforming all nominals into simple classes.");
		System.out.println();
		System.out.println(" <input_url>");
		System.out.println("     The location of the ontology to be read.");
		System.out.println();
		System.out.println(" <output_filename>");
		System.out.println("     The name of the file where the weakened ontology will be written to.");
		System.out.println("     If the filename is omitted, the output is send to the console.");
		System.out.println();
		System.out.println(" -verbose or simply -verb");
		System.out.println("     If this switch is set, you will get additional output while processing.");
		System.out.println();
		System.out.println(" -rdf / -xml / -as");
		System.out.println("     These switches decide the format of the output ontology: either");
		System.out.println("     RDF/XML-serialisation (default), OWL/XML Presentation Syntax or");
		System.out.println("     Abstract Syntax");
		System.out.println();
		System.out.println(" -noresult or simply -no");
		System.out.println("     Doesn't save or show the result. In combination with -verbose you");
		System.out.println("     get a list of the needed changes, without apllying them.");
	}
}
