/*
 * Checks that the backend writes its model as RDF/XML in two vocabularies, OWL and KAON's own.
 * RDF4J parses each output into a set of "subject predicate object" strings of local names, and
 * the test looks for expected ones. Files go into the Fixture's temporary home. The schema is
 * dropped when the try block ends.
 */
package drareTo;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import org.eclipse.rdf4j.model.Statement;
import org.eclipse.rdf4j.rio.RDFFormat;
import org.eclipse.rdf4j.rio.Rio;
import org.junit.Test;

public class ExportTest {
    /** The statements of an RDF/XML document, each as "subject predicate object" of local names. */
    static Set<String> parse(Object document) throws Exception {
        Set<String> r = new HashSet<>();
        // A File is read from disk. Any other argument is cast to String and parsed as the
        // document text, with an empty base URI.
        for (Statement s : document instanceof File ? Rio.parse(new FileInputStream((File)document), "", RDFFormat.RDFXML)
                : Rio.parse(new StringReader((String)document), "", RDFFormat.RDFXML))
            r.add(local(s.getSubject().stringValue()) + " " + local(s.getPredicate().stringValue()) + " " + local(s.getObject().stringValue()));
        return r;
    }

    static String local(String uri) {
        return uri.substring(Math.max(uri.lastIndexOf('#'), uri.lastIndexOf('/')) + 1);
    }

    @Test
    public void exportsWellFormedRdfXml() throws Exception {
        // The wiki is closed inside the try, so it is done before the Fixture drops the schema.
        try (Fixture f = new Fixture()) {
            DrareToKaon k = new DrareToKaon();
            k.newSuperConcept("Person");
            k.newConcept("Student", "Person");
            k.newProperty("knows", "SuperProperty");
            k.newProperty("knownBy", "SuperProperty");
            k.setPropertyDomainAndRange("knows", new Vector(Arrays.asList("Person")), new Vector(), false, true, null);
            k.setPropertyIsSymmetric("knows", true);
            k.setPropertyInverse("knows", "knownBy");
            k.newProperty("name", "SuperProperty");
            k.setPropertyIsAttribute("name", true);
            k.newInstance("anna", "Student");
            k.newInstance("bob", "Person");
            k.newPropertyInstance("knows", "anna", "bob");
            // A literal holding & and < checks that XML escaping survives the round trip.
            k.newPropertyInstance("name", "anna", "Anna & <Co>");
            // XML element names cannot start with a digit. The triple "bob 2nd anna" checks that
            // such a property is still written and read back.
            k.newProperty("2nd", "SuperProperty");
            k.newPropertyInstance("2nd", "bob", "anna");
            File model = new File(f.home, "model.rdf"), log = new File(f.home, "log.rdf");

            // The two-path form also writes the version log, which must describe version test-0.
            k.saveAsFileOWLXML(model.getPath(), log.getPath());
            Set<String> owl = parse(model);
            for (String s : new String[] { "Student type Class", "Student subClassOf Person", "knows type ObjectProperty",
                    "knows type SymmetricProperty", "knows range Person", "knows inverseOf knownBy", "name type DatatypeProperty",
                    "anna type Student", "anna knows bob", "anna name Anna & <Co>", "bob 2nd anna" })
                assertTrue(s, owl.contains(s));
            assertTrue(parse(log).contains("test-0 type Version"));
            // The text form and the one-path file form must yield exactly the same statements as
            // the first export.
            assertEquals(owl, parse(k.getOWLXML()));
            k.saveAsFileOWLXML(model.getPath());
            assertEquals(owl, parse(model));

            k.saveAsFileKAON(model.getPath(), log.getPath());
            Set<String> kaon = parse(model);
            // In the KAON vocabulary, symmetry and the attribute flag are property values
            // ("symmetric true", "attribute true") rather than types.
            for (String s : new String[] { "Student type Class", "Student subClassOf Person", "knows type Property",
                    "knows symmetric true", "knows inverse knownBy", "name attribute true", "anna type Student", "anna knows bob" })
                assertTrue(s, kaon.contains(s));
            assertTrue(parse(log).contains("test-0 type Version"));
            k.saveAsFileKAON(model.getPath());
            assertEquals(kaon, parse(model));
            k.close();
        }
    }
}
