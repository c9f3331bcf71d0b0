/*
 * Runs the command-line tools end to end on two test ontologies and checks the text they print,
 * then calls the api methods directly on opened ontologies and checks axiom and entity counts. The
 * owl helper captures standard output and standard error of one OWLTools.main call into a single
 * string, so each assertion searches text that mixes results and error messages.
 */
package edu.cytevik.aifb.owltools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public class OWLToolsTest {
	/**
	 * These are paths of classpath resources; the api test turns them into file: URIs, while the
	 * command-line tests pass the bare path.
	 */
	static final String FAMILY = OWLToolsTest.class.getResource("/family.owl").getPath();
	static final String UNSAT = OWLToolsTest.class.getResource("/unsat.owl").getPath();

	/** Runs owl with the arguments and returns what it wrote to standard output and error. */
	static String owl(String... args) {
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		PrintStream capture = new PrintStream(buffer, true);
		// Both streams point to the same capture, so error text lands in the returned string in
		// the order it was written.
		System.setOut(capture);
		System.setErr(capture);
		try {
			OWLTools.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		return buffer.toString();
	}

	@Test
	public void helpAndVersion() {
		assertTrue(owl("help").contains("Usage: owl <command>"));
		assertTrue(owl("version").startsWith("KAON2 OWL Tools Version 0.28 beta"));
	}

	@Test
	public void syntaxAndItsAliases() {
		String as = owl("syntax", FAMILY, "-as");
		assertTrue(as, as.contains("Ontology(<http://example.org/family>") && as.contains("SubClassOf(:Child :Person)"));
		assertTrue(owl("syntax", UNSAT).contains("<owl:disjointWith rdf:resource=\"http://example.org/unsat#B\"/>"));
		assertTrue(owl("syntax", UNSAT, "-xml").contains("<DisjointClasses>"));
		assertTrue(owl("x2r", UNSAT).contains("<rdf:RDF"));
		assertTrue(owl("x2a", UNSAT).contains("ClassAssertion(:A :x)"));
		assertTrue(owl("a2x", UNSAT).contains("<DisjointClasses>"));
	}

	@Test
	public void deoReplacesNominals() throws Exception {
		String out = owl("deo", FAMILY, "-as");
		// the named class of an equivalence takes the nominal's members
		assertTrue(out, out.contains("ClassAssertion(:Founder :anna)") && !out.contains("EquivalentClasses"));
		assertFalse(out.contains("ObjectOneOf"));
		// a has-value restriction keeps its existential meaning
		File hasValue = File.createTempFile("hasvalue", ".ofn");
		hasValue.deleteOnExit();
		Files.write(hasValue.toPath(), "Prefix(:=<http://t#>) Ontology(<http://t> SubClassOf(:A ObjectHasValue(:p :i)))".getBytes());
		out = owl("deo", hasValue.getPath(), "-as");
		// Only the namespace of the new individual is checked, so the part after # may be any
		// name.
		assertTrue(out, out.contains("SubClassOf(:A ObjectSomeValuesFrom(:p <http://www.example.com/formerNominal#"));
		assertTrue(out.contains("ClassAssertion(<http://www.example.com/formerNominal#"));
	}

	@Test
	public void dedRemovesDataRanges() {
		String out = owl("ded", FAMILY, "-as");
		assertFalse(out, out.contains("DataPropertyRange"));
		assertTrue(out.contains("DataPropertyAssertion(:age :anna \"40\"^^xsd:integer)"));
	}

	@Test
	public void diffKeepsAxiomsOnlyInTheSecond() {
		String out = owl("diff", FAMILY, UNSAT, "-as");
		assertTrue(out, out.contains("DisjointClasses(<http://example.org/unsat#A> <http://example.org/unsat#B>)"));
		assertFalse(owl("diff", UNSAT, UNSAT, "-as").contains("ClassAssertion"));
	}

	@Test
	public void satisfiable() {
		// matches needs the whole output to fit, so it must be exactly "yes", a line break, a
		// count of milliseconds such as "12 ms" and a final line break.
		assertTrue(owl("sat", FAMILY, "-time").matches("yes\\R\\d+ ms\\R"));
		assertEquals("no", owl("satisfiable", UNSAT).trim());
	}

	@Test
	public void scriptQueriesAChosenClass() {
		// This run is expected to report satisfiability, pick Person as its class and list that
		// class's two instances in order.
		String out = owl("x", FAMILY, "-sat", "-instances", "-3");
		assertTrue(out, out.contains("Satisfiability: yes"));
		assertTrue(out.contains("Choosen class name: http://example.org/family#Person"));
		assertTrue(out.contains("Found instances: 2\nhttp://example.org/family#anna\nhttp://example.org/family#bob"));
	}

	@Test
	public void apiStaticMethods() throws Exception {
		KAON2Connection connection = KAON2Manager.newConnection();
		Ontology family = connection.openOntology("file:" + FAMILY, new HashMap<String, Object>());
		Ontology unsat = connection.openOntology("file:" + UNSAT, new HashMap<String, Object>());
		assertTrue(api.satisfiable(family));
		assertFalse(api.satisfiable(unsat));
		// family.owl holds 10 axioms, 2 of them SubClassOf, and 9 entities, 4 of which are
		// classes.
		assertEquals(10, api.count(family));
		assertEquals(2, api.count(family, SubClassOf.class));
		assertEquals(9, api.countEntities(family));
		assertEquals(4, api.countEntities(family, OWLClass.class));
		assertEquals(10, api.dump(family).size());
		assertTrue(api.dump(family, SubClassOf.class).contains("SubClassOf(http://example.org/family#Child http://example.org/family#Person)"));
		assertTrue(api.dumpEntities(family, OWLClass.class).contains("http://example.org/family#Founder"));
		assertEquals(2, api.dumpEntities(unsat, OWLClass.class).size());
		assertTrue(String.join("\n", api.latex(family)).contains("\\concept{Child} \\sqsubseteq \\concept{Person}"));
		Ontology both = connection.createOntology("http://example.org/both", new HashMap<String, Object>());
		api.merge(family, unsat, both);
		// 13 means no axiom of unsat equals one of family; the diff that follows keeps the 3
		// axioms found only in the second ontology.
		assertEquals(13, api.count(both));
		Ontology diff = connection.createOntology("http://example.org/diff", new HashMap<String, Object>());
		api.diff(family, both, diff);
		assertEquals(3, api.count(diff));
		Ontology meta = connection.createOntology("http://example.org/meta", new HashMap<String, Object>());
		api.meta(family, meta);
		Ontology demeta = connection.createOntology("http://example.org/demeta", new HashMap<String, Object>());
		api.demeta(meta, demeta);
		assertTrue(api.dump(demeta, SubClassOf.class).contains("SubClassOf(http://example.org/family#Parent http://example.org/family#Person)"));
		assertEquals(1, api.count(api.luna(family), DifferentIndividuals.class));
		// 7 class members after adding 5 means unsat.owl already held 2 class assertions.
		assertEquals(7, api.count(api.populate(unsat, 5), ClassMember.class));
		// 11 is 2 fewer than the 13 of both, which matches the 2 SubClassOf axioms that family
		// brought in.
		assertEquals(11, api.count(api.filterOut(both, SubClassOf.class)));
		assertEquals(2, api.count(api.filter(family, SubClassOf.class)));
	}

	@Test
	public void errorPaths() {
		// An unknown switch makes the tool print its fixed apology and point to its own help
		// command.
		assertTrue(owl("ded", FAMILY, "-bogus").contains("Sorry, didn't understand the command line parameters. Please try entering:\nowl ded help"));
		// Two output formats at once are rejected with the same pointer to help.
		assertTrue(owl("syntax", FAMILY, "-rdf", "-xml").contains("owl syntax help"));
		assertTrue(owl("syntax", "nosuch.owl").startsWith("Could not open ontology nosuch.owl"));
		// x without an input file prints its usage instead of running.
		assertTrue(owl("x").startsWith("Usage: owl x"));
		assertTrue(owl("sat", FAMILY, "-bogus").contains("owl satisfiable help"));
	}
}
