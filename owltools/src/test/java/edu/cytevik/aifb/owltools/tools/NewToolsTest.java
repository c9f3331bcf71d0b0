/*
 * Runs the owl command-line tool end to end by passing argument arrays to OWLTools.main and
 * checking what it prints. The owl helper swaps System.out and System.err for in-memory buffers,
 * restores them afterwards, keeps the error text in m_err and returns the output. Commands read
 * two ontologies from the test resources and write their results into a temporary folder through
 * file(). Later commands then read those results back, for example merge followed by count. A few
 * tests call LatexSerializer and DLPConvert directly, and one starts the server command on a free
 * port and queries it over HTTP.
 */
package edu.cytevik.aifb.owltools.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import edu.cytevik.aifb.owltools.OWLTools;
import edu.cytevik.aifb.owltools.serializer.LatexSerializer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.owlapi.apibinding.OWLManager;

public class NewToolsTest {
	/**
	 * getResource returns null when the resource is not on the test classpath, so a missing file
	 * fails class initialisation before any test runs.
	 */
	static final String FAMILY = NewToolsTest.class.getResource("/b2/family.owl").getPath();
	static final String ANIMALS = NewToolsTest.class.getResource("/b2/animals.owx").getPath();

	/**
	 * JUnit creates a fresh folder before each test and deletes it afterwards, so files written
	 * through file() never carry over from one test to the next.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Overwritten by every owl call, so each test checks it right after the call it concerns.
	 */
	String m_err;

	/** Runs owl as typed; returns standard output and keeps standard error in m_err. */
	String owl(String... args) {
		// The original streams are restored in finally so that an exception from main does not
		// leave later tests and JUnit writing into a discarded buffer.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream o = new ByteArrayOutputStream(), e = new ByteArrayOutputStream();
		System.setOut(new PrintStream(o, true));
		System.setErr(new PrintStream(e, true));
		try {
			OWLTools.main(args);
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		// Reached only when main returns normally; if main throws, m_err keeps the previous call's
		// text and the exception fails the test.
		m_err = e.toString();
		// Dropping carriage returns makes expected strings independent of the platform line
		// separator, so "16\r\n" is compared as "16\n".
		return o.toString().replace("\r", "");
	}

	String file(String name) {
		// The file need not exist yet; the commands under test create it.
		return tmp.getRoot().getPath() + "/" + name;
	}

	@Test
	public void dumpAndCount() {
		// These counts are fixed for family.owl, so they must be updated whenever that resource
		// changes.
		assertEquals("16\n", owl("count", FAMILY));
		assertEquals("6\n", owl("count", FAMILY, "-entities", "-filter", "OWLClass"));
		assertEquals("ClassMember(http://example.org/family#Father http://example.org/family#bob)\n"
				+ "ClassMember(http://example.org/family#Mother http://example.org/family#anna)\n"
				+ "ClassMember(http://example.org/family#Person http://example.org/family#carl)\n", owl("print", FAMILY, "-filter", "ClassMember"));
		assertTrue(owl("dump", FAMILY, "-entities").contains("http://example.org/family#hasChild\n"));
	}

	@Test
	public void filterRemovesOrRetainsOneType() {
		// The filter is named with the ClassMember type, while the -as output shows
		// functional-syntax names such as ClassAssertion. Without -retain the type is removed;
		// with -retain only that type is kept.
		String out = owl("filter", FAMILY, "-filter", "ClassMember", "-as");
		assertTrue(out, out.contains("SubClassOf(:Mother :Woman)") && !out.contains("ClassAssertion"));
		out = owl("filter", FAMILY, "-retain", "-filter", "ClassMember", "-as");
		assertTrue(out, out.contains("ClassAssertion(:Mother :anna)") && !out.contains("SubClassOf"));
	}

	@Test
	public void latexDocumentOrFormulas() {
		String out = owl("latex", FAMILY);
		assertTrue(out, out.startsWith("\\documentclass{article}") && out.endsWith("\\end{document}\n"));
		assertTrue(out.contains("\\axiom{\\concept{Mother}}{ \\sqsubseteq }{\\concept{Woman}}\n"));
		out = owl("latex", FAMILY, "-simple");
		assertTrue(out, out.startsWith("\\concept{Father} \\sqsubseteq \\concept{Man}\n") && !out.contains("\\axiom"));
		KAON2Factory f = KAON2Manager.factory();
		// A maximum of Integer.MAX_VALUE stands for no upper bound, so only the lower bound is
		// printed as \geq2.
		assertEquals("\\geq2~\\property{p}.\\concept{A}", f.objectCardinality(2, Integer.MAX_VALUE, f.objectProperty("p"), f.owlClass("A")).accept(new LatexSerializer()));
		assertEquals("\\bot", f.owlClass("http://www.w3.org/2002/07/owl#Nothing").accept(new LatexSerializer()));
		// Both properties of the restriction appear inside one pair of braces.
		DataAll all = new DataAll(Arrays.asList(new DataProperty("p"), new DataProperty("q")), new DataRange(OWLManager.getOWLDataFactory().getIntegerOWLDatatype()));
		assertEquals("\\forall {\\property{p}, \\property{q}}.\\property{xsd:integer}", all.accept(new LatexSerializer()));
	}

	@Test
	public void lunaMergePopulate() throws Exception {
		assertTrue(owl("luna", FAMILY, "-as").contains("DifferentIndividuals(:anna :bob :carl)"));
		// The merged file is expected to hold 19, three more than the 16 counted for family.owl
		// alone.
		owl("merge", FAMILY, ANIMALS, file("m.owl"));
		assertEquals("19\n", owl("count", file("m.owl")));
		owl("pop", FAMILY, file("p.owl"), "-5", "-xml");
		// 8 class assertions are expected after populating, against the 3 that dumpAndCount prints
		// for family.owl.
		assertEquals("8\n", owl("count", file("p.owl"), "-filter", "ClassMember"));
	}

	@Test
	public void metaAndDemetaRoundTrip() {
		owl("meta", FAMILY, file("meta.owl"));
		assertEquals("7\n", owl("count", file("meta.owl"), "-filter", "ObjectPropertyMember"));
		owl("demeta", file("meta.owl"), file("demeta.owl"), "-xml");
		String out = owl("dump", file("demeta.owl"), "-filter", "SubClassOf");
		// split drops trailing empty strings, so the array length equals the number of printed
		// SubClassOf lines.
		assertEquals(out, 8, out.split("\n").length);
		assertTrue(out.contains("SubClassOf(http://example.org/family#Mother http://example.org/family#Woman)"));
		assertTrue(out.contains("SubClassOf(http://example.org/family#Person owl:Thing)"));
	}

	@Test
	public void dlpAndScreech() {
		String out = owl("dlp", FAMILY);
		assertTrue(out, out.contains("Inconsistent <- X:\"Man\" and X:\"Woman\".\n") && out.contains("FORALL X,Y Y:\"Person\" <- X[\"hasChild\"->>Y].\n"));
		// dlp reports an axiom it cannot turn into a single-head rule on standard error and still
		// prints the other rules.
		assertTrue(m_err.contains("Head not of length 1."));
		out = owl("screech", FAMILY, "-ignoreic");
		assertTrue(out, out.contains("\"Parent\"::\"Father\".\n\"Parent\"::\"Mother\".\n") && !out.contains("Inconsistent"));
		assertEquals("", m_err);
		// With an output file the rules are not printed, so only the absence of errors is checked.
		owl("screech", FAMILY, file("f.flo"));
		assertEquals("", m_err);
	}

	/** The rules each kind of description gives, and what is left out. */
	@Test
	public void dlpTranslation() throws Exception {
		KAON2Factory f = KAON2Manager.factory();
		OWLClass a = f.owlClass("A"), b = f.owlClass("B");
		ObjectProperty p = f.objectProperty("p");
		Individual i = f.individual("i");
		DLPConvert dlp = new DLPConvert();
		// The five axioms are added directly through applyChanges, without reading a file.
		Ontology o = dlp.createOntology("http://t");
		List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
		for (Axiom axiom : Arrays.<Axiom>asList(f.subClassOf(f.objectSome(p, a), b), f.subClassOf(a, f.objectAll(p, b)),
				f.subClassOf(f.objectOr(new HashSet<Description>(Arrays.asList(a, b))), f.objectNot(f.owlClass("C"))),
				f.subClassOf(a, f.objectSome(p, b)), f.classMember(f.objectAll(p, a), i)))
			changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
		o.applyChanges(changes);
		List<String> rules = new ArrayList<String>();
		for (Object rule : dlp.convert(o, false))
			rules.add(rule.toString());
		// Compared as sets, so rule order and duplicates do not matter. The union on the left
		// gives one constraint per operand, both with C. The existential on the right (A under
		// some p.B) gives no rule, so five axioms yield only four kinds of source among the five
		// rules. Empty-head constraints print with a leading space.
		assertEquals(new HashSet<String>(Arrays.asList("A(Z) :- p(i, Z)", "B(Z) :- A(X), p(X, Z)", " :- A(X), C(X)", " :- B(X), C(X)",
				"B(X) :- p(X, Z), A(Z)")), new HashSet<String>(rules));
	}

	/**
	 * The ladder below has 2^39 paths, so enumerating each of them would not finish; the timeout
	 * turns that into a failure instead of a hang.
	 */
	@Test(timeout = 60000)
	public void evalAndMetrics() throws Exception {
		String out = owl("eval", FAMILY);
		// startsWith checks only the leading digits of the ratio.
		assertTrue(out, out.startsWith("Labeled entities: 0.1666") && out.contains("Solution (preference 1.0): Use the owl label tool"));
		assertTrue(out.contains("\nAllLabeled: 0.0625\n"));
		assertEquals("Absolute depth: 7.0\nMaximal depth: 2.0\n", owl("measure", FAMILY));
		// a cycle counts no link back into the path, whichever class the third one hangs under
		for (String sup : Arrays.asList("X", "Y")) {
			// Each case is written to its own file named after the superclass of Z.
			Files.write(Paths.get(file(sup + ".ofn")), ("Prefix(:=<http://t#>) Ontology(<http://t> SubClassOf(:X :Y) SubClassOf(:Y :X) SubClassOf(:Z :" + sup + "))").getBytes());
			assertTrue(owl("metrics", file(sup + ".ofn")).endsWith("\nMaximal depth: 2.0\n"));
		}
		// a ladder of 40 levels of two classes, each under both of the level above: 2^39 paths, depth 39
		StringBuilder ladder = new StringBuilder("Prefix(:=<http://t#>) Ontology(<http://t>");
		// Levels run from 1 to 39 on top of A0 and B0, which appear only as superclasses. Each
		// level adds four SubClassOf axioms, 156 in all.
		for (int i = 1; i < 40; i++) {
			for (String sub : Arrays.asList("A", "B")) {
				ladder.append(" SubClassOf(:" + sub + i + " :A" + (i - 1) + ") SubClassOf(:" + sub + i + " :B" + (i - 1) + ")");
			}
		}
		// The closing parenthesis ends the Ontology( opened in the builder.
		Files.write(Paths.get(file("ladder.ofn")), (ladder + ")").getBytes());
		assertTrue(owl("metrics", file("ladder.ofn")).endsWith("\nMaximal depth: 39.0\n"));
	}

	@Test
	public void serverAnswersUriAndPost() throws Exception {
		int port;
		// Binding port 0 yields a free port number, and the socket is closed at once so that the
		// server can bind it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// owl returns at this point, so the server has to keep serving after main returns for the
		// requests below to succeed.
		assertTrue(owl("server", "-port", "" + port, "-verbose").contains("listening on http://localhost:" + port));
		// The uri parameter carries the local path of animals.owx, URL-encoded, and the reply is
		// expected in OWL/XML.
		URL url = new URL("http://localhost:" + port + "/?uri=" + URLEncoder.encode(ANIMALS, "UTF-8"));
		String out = new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out, out.contains("<Class IRI=\"#Dog\"/>"));
		// The POST body is the raw family.owl file, and the reply must contain its axioms and
		// individuals.
		HttpURLConnection post = (HttpURLConnection) new URL("http://localhost:" + port + "/").openConnection();
		post.setRequestMethod("POST");
		post.setDoOutput(true);
		try (OutputStream body = post.getOutputStream()) {
			body.write(Files.readAllBytes(Paths.get(FAMILY)));
		}
		out = new String(post.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(out, out.contains("<SubClassOf>") && out.contains("family#anna"));
	}

	@Test
	public void shellRunsLinesUntilExit() {
		InputStream in = System.in;
		// The blank line is skipped, and the version after exit must never run.
		System.setIn(new ByteArrayInputStream("version\nhelp luna\n\nexit\nversion\n".getBytes()));
		try {
			String out = owl("shell");
			assertTrue(out, out.contains("owl> KAON2 OWL Tools Version") && out.contains("owl> Usage: owl luna"));
			// Exactly one occurrence of Version shows that reading stopped at exit.
			assertEquals(1, out.split("Version").length - 1);
		} finally {
			System.setIn(in);
		}
	}

	@Test
	public void usageErrors() {
		assertTrue(owl("luna", FAMILY, "-bogus").contains("owl luna help"));
		// -rdf and -xml together name two output formats, which is rejected with the help hint.
		assertTrue(owl("merge", FAMILY, ANIMALS, "-rdf", "-xml").contains("owl merge help"));
		assertTrue(owl("server", "-port", "x").contains("owl server help"));
		// A missing input is reported on standard error rather than as an exception.
		owl("dump", "nothere.owl");
		assertTrue(m_err, m_err.startsWith("Could not open ontology nothere.owl"));
		owl("filter", FAMILY, "-filter", "Nothing");
		assertTrue(m_err, m_err.startsWith("Unknown axiom type Nothing"));
	}
}
