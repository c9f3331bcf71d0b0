/*
 * Exercises the DrareToKaon facade end to end against a fresh Fixture for each test; some tests
 * edit the fixture's home directory and its configuration f.conf. Most tests build a small
 * ontology by name, read it back through the facade's getters and compare the results as sets.
 * Others cover reopening, the two sample mains, transactions, labels, the query language and
 * saving the configuration.
 */
package drareTo;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class DrareToKaonTest {
    Fixture f;
    DrareToKaon k;

    /**
     * A new fixture and facade are made for each test, the fixture first.
     */
    @Before
    public void open() throws Exception {
        f = new Fixture();
        k = new DrareToKaon();
    }

    /**
     * Closes in reverse order of opening: the facade before the fixture.
     */
    @After
    public void close() throws Exception {
        k.close();
        f.close();
    }

    /**
     * The facade takes and returns Vectors of names, so the tests build them from plain strings.
     */
    static Vector v(String... names) {
        return new Vector(Arrays.asList(names));
    }

    /**
     * Compares as sets, ignoring order and duplicates; tests that care about order use
     * assertEquals on the Vectors instead.
     */
    static void same(Vector expected, Vector actual) {
        assertEquals(new HashSet(expected), new HashSet(actual));
    }

    @Test
    public void startFindsModelAgainAndFailsWithoutSettingsOrDatabase() throws Exception {
        // The concept is made through one facade and read by a second one after the first is
        // closed, so it must come from stored data. SuperConcept and SuperProperty appear without
        // being created here.
        k.newConcept("Person", "SuperConcept");
        k.close();
        k = new DrareToKaon();
        same(v("SuperConcept", "Person"), k.getConcepts());
        same(v("SuperProperty"), k.getProperties());
        // The first failure comes from having no settings file in the fixture home. f.save then
        // writes the settings back with a database name that does not exist, so the second failure
        // comes from the database.
        new File(f.home, "swConf.xml").delete();
        assertThrows(SWException.class, DrareToKaon::new);
        f.conf.setDBDatabase("kaon_missing");
        f.save();
        assertThrows(SWException.class, DrareToKaon::new);
    }

    @Test
    public void mainsBuildOntologyAndPrintWikibase() throws Exception {
        // test2.main builds the sample ontology. test.main's output is captured, and System.out is
        // restored in finally so a throwing main cannot leave it redirected.
        test2.main(new String[0]);
        PrintStream old = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out));
        try {
            test.main(new String[0]);
        } finally {
            System.setOut(old);
        }
        assertEquals(f.conf.getWikibase(), out.toString().trim());
        // A new facade must see what test2 stored.
        DrareToKaon b = new DrareToKaon();
        same(v("Einstein"), b.getAllInstances("Mensch"));
        same(v("Wissenschaftler"), b.getPropertyRangeConcepts("doktorvater-von"));
        b.close();
    }

    /**
     * Shared model: livesIn sits under rel, hasInhabitant is its declared inverse, and name is an
     * attribute, so Albert is stored as a literal.
     */
    void cities() throws SWException {
        k.newConcept("Person", "SuperConcept");
        k.newConcept("Scientist", "Person");
        k.newConcept("City", "SuperConcept");
        k.newSuperProperty("rel");
        k.newProperty("livesIn", "rel");
        k.newProperty("hasInhabitant", "SuperProperty");
        k.newProperty("name", "SuperProperty");
        k.setPropertyIsAttribute("name", true);
        k.setPropertyDomainConcepts("livesIn", v("Person"));
        k.setPropertyRangeConcepts("livesIn", v("City"));
        k.setPropertyInverse("livesIn", "hasInhabitant");
        k.newInstance("Einstein", "Scientist");
        k.newInstance("Bohr", "Person");
        k.newInstance("Ulm", "City");
        k.newPropertyInstance("livesIn", "Einstein", "Ulm");
        k.newPropertyInstance("name", "Einstein", "Albert");
    }

    @Test
    public void createAndRead() throws Exception {
        cities();
        same(v("SuperConcept", "Person", "Scientist", "City"), k.getConcepts());
        same(v("SuperProperty", "rel", "livesIn", "hasInhabitant", "name"), k.getProperties());
        same(v("Einstein", "Bohr", "Ulm"), k.getInstances());
        same(v("Person", "City"), k.getSubconcepts("SuperConcept"));
        same(v("Person", "Scientist", "City"), k.getAllSubconcepts("SuperConcept"));
        same(v("Person"), k.getSuperconcepts("Scientist"));
        same(v("Person", "SuperConcept"), k.getAllSuperconcepts("Scientist"));
        // Only direct members count here: Einstein is an instance of Scientist, so he appears
        // under Person only through getAllInstances.
        same(v("Bohr"), k.getInstances("Person"));
        same(v("Bohr", "Einstein"), k.getAllInstances("Person"));
        same(v("Scientist"), k.getInstanceParentConcepts("Einstein"));
        same(v("Scientist", "Person", "SuperConcept"), k.getInstanceAllParentConcepts("Einstein"));
        same(v("livesIn"), k.getPropertiesFromConcept("Person"));
        // Scientist has no properties of its own; livesIn reaches it only by inheritance from
        // Person.
        same(v(), k.getPropertiesFromConcept("Scientist"));
        same(v("livesIn"), k.getAllPropertiesFromConcept("Scientist"));
        same(v("livesIn"), k.getPropertiesToConcept("City"));
        same(v("livesIn"), k.getAllPropertiesToConcept("City"));
        same(v("livesIn"), k.getInstanceProperties("Bohr"));
        same(v("livesIn"), k.getSubproperties("rel"));
        same(v("livesIn"), k.getAllSubproperties("rel"));
        same(v("rel"), k.getSuperproperties("livesIn"));
        same(v("rel"), k.getAllSuperproperties("livesIn"));
        same(v("Ulm"), k.getPropertyInstances("livesIn"));
        same(v("Ulm"), k.getPropertyInstanceValues("Einstein", "livesIn"));
        // Only livesIn was set on Einstein, so this value is read through the inverse.
        same(v("Einstein"), k.getPropertyInstanceValues("Ulm", "hasInhabitant"));
        same(v("Albert"), k.getPropertyInstanceValues("Einstein", "name"));
        same(v("Person"), k.getPropertyDomainConcepts("livesIn"));
        same(v("Person"), k.getAllPropertyDomainConcepts("livesIn"));
        same(v("City"), k.getPropertyRangeConcepts("livesIn"));
        same(v("City"), k.getAllPropertyDomainConcepts("hasInhabitant"));
        same(v("Scientist"), k.getAllPropertyRangeConcepts("hasInhabitant"));
        assertEquals("hasInhabitant", k.getInverseProperties("livesIn"));
        assertEquals("livesIn", k.getInverseProperties("hasInhabitant"));
        assertTrue(k.isConceptInModel("City") && k.isInstanceInModel("Ulm") && k.isPropertyInModel("rel"));
        assertFalse(k.isConceptInModel("Ulm") || k.isInstanceInModel("City") || k.isPropertyInModel("Ulm"));
        assertTrue(k.isPropertyAttribute("name"));
        assertFalse(k.isPropertySymmetric("livesIn") || k.isPropertyTransitive("livesIn"));
        // A name containing a blank and an instance of an unknown concept are both rejected.
        assertThrows(SWException.class, () -> k.newConcept("Bad name", "Person"));
        assertThrows(SWException.class, () -> k.newInstance("Ulm", "Nowhere"));
    }

    @Test
    public void editInTransactions() throws Exception {
        k.newConcept("A", "SuperConcept");
        k.newConcept("B", "SuperConcept");
        k.newConcept("C", "A");
        k.newSuperProperty("p");
        k.newSuperProperty("q");
        k.newInstance("i", "A");
        // The transaction list is threaded through every Trans call, and each returned list is
        // passed to the next.
        List t = k.beginTransaction();
        t = k.setConceptParentsTrans("C", v("B"), t);
        t = k.setInstanceOfConceptsTrans("i", v("B", "C"), t);
        t = k.setPropertyParentsTrans("q", v("p"), t);
        t = k.setPropertyDomainConceptsTrans("q", v("A"), t);
        t = k.setPropertyRangeConceptsTrans("q", v("B"), t);
        t = k.setPropertyIsTransitiveTrans("q", true, t);
        // One line per change: the class name, then the arguments as test#-qualified URIs.
        // Replacing parents removes the old ones before adding the new ones, and the trailing
        // empty string gives the final line separator.
        assertEquals(String.join(System.lineSeparator(), "RemoveSubConcept test#A test#C",
            "AddSubConcept test#B test#C", "RemoveInstanceOf test#A test#i", "AddInstanceOf test#B test#i",
            "AddInstanceOf test#C test#i", "AddSubProperty test#p test#q", "AddPropertyDomain test#q test#A",
            "AddPropertyRange test#q test#B", "SetPropertyTransitive test#q true", ""), k.listTransaction(t));
        PrintStream out = System.out;
        // listTransaction(null) must fail without leaving System.out replaced; finally restores it
        // either way.
        try {
            k.listTransaction(null);
            fail();
        } catch (SWException e) {
            assertSame(out, System.out);
        } finally {
            System.setOut(out);
        }
        // After endTransaction the changes are visible through the ordinary getters.
        k.endTransaction(t);
        same(v("B"), k.getSuperconcepts("C"));
        same(v("B", "C"), k.getInstanceParentConcepts("i"));
        same(v("p"), k.getSuperproperties("q"));
        assertTrue(k.isPropertyTransitive("q"));

        // The non-transactional setters replace whole sets, including with an empty one.
        k.setConceptParents("C", v("A", "B"));
        same(v("A", "B"), k.getSuperconcepts("C"));
        k.setInstanceOfConcepts("i", v("A"));
        same(v("A"), k.getInstanceParentConcepts("i"));
        k.setPropertyParents("q", v());
        same(v(), k.getSuperproperties("q"));
        // Setting p's domain and range with q as its inverse gives q the swapped pair: domain B,
        // range A.
        k.setPropertyDomainAndRange("p", v("A"), v("B"), false, false, "q");
        same(v("A"), k.getPropertyDomainConcepts("p"));
        same(v("B"), k.getPropertyRangeConcepts("p"));
        same(v("B"), k.getPropertyDomainConcepts("q"));
        same(v("A"), k.getPropertyRangeConcepts("q"));
        k.setPropertyDomainAndRange("q", v("C"), v("B"), false, true, null);
        same(v("C"), k.getPropertyRangeConcepts("q"));
        k.setPropertyIsSymmetric("q", true);
        k.setPropertyIsTransitive("q", false);
        assertTrue(k.isPropertySymmetric("q") && !k.isPropertyTransitive("q"));
        k.setPropertyInverse("p", "q");
        assertEquals("q", k.getInverseProperties("p"));
        // A blank inverse name clears the link, so q then reports an empty string.
        k.setPropertyInverse("p", " ");
        assertEquals("", k.getInverseProperties("q"));
        k.setPropertyIsAttribute("p", true);
        k.setPropertyInstanceValues("p", "i", v("x", "y"));
        same(v("x", "y"), k.getPropertyInstanceValues("i", "p"));
        // Setting the values again replaces x and y instead of adding z to them.
        k.setPropertyInstanceValues("p", "i", v("z"));
        same(v("z"), k.getPropertyInstanceValues("i", "p"));
    }

    @Test
    public void labels() throws Exception {
        k.newSuperProperty("p");
        // Functional is off until it is set, and it can be turned off again.
        assertFalse(k.isPropertyFunctional("p"));
        k.setPropertyFunctional("p", true);
        assertTrue(k.isPropertyFunctional("p"));
        k.setPropertyFunctional("p", false);
        assertFalse(k.isPropertyFunctional("p"));
        k.newSuperConcept("Page");
        k.setEntitySitelist("Page", v("a", "b"));
        // assertEquals here also checks order; a new list replaces the old one.
        assertEquals(v("a", "b"), k.getEntitySitelist("Page"));
        k.setEntitySitelist("Page", v("c"));
        assertEquals(v("c"), k.getEntitySitelist("Page"));
        // An entity with no list gives an empty Vector, while an unknown name throws on both read
        // and write.
        assertEquals(v(), k.getEntitySitelist("p"));
        assertThrows(SWException.class, () -> k.getEntitySitelist("Nothing"));
        assertThrows(SWException.class, () -> k.setEntitySitelist("Nothing", v("a")));
    }

    @Test
    public void queries() throws Exception {
        cities();
        // Results are compared in the order the query result returns them.
        assertEquals(v("Bohr", "Einstein"), k.executeQuery("[#Person]").getInstances());
        // #Ulm and the full form test#Einstein both resolve; #Nobody is not an instance and is
        // dropped silently.
        assertEquals(v("Einstein", "Ulm"), k.executeQuery("{#Ulm, test#Einstein, #Nobody}").getInstances());
        // Bohr is a Person but has no livesIn value, so only Einstein passes SOME.
        assertEquals(v("Einstein"), k.executeQuery("[#Person] AND SOME(<#livesIn>, {#Ulm})").getInstances());
        assertEquals(v("Bohr", "Einstein", "Ulm"), k.executeQuery("[#Person] OR ([#City])").getInstances());
        assertEquals(v("Ulm"), k.executeQuery("[#Scientist].<#livesIn>").getInstances());
        // A path over the inverse property leads back from Ulm to Einstein.
        assertEquals(v("Einstein"), k.executeQuery("{#Ulm}.<#hasInhabitant>").getInstances());
        // A path over the attribute gives literal values, so the result is of type OBJECTS and is
        // read with getObjects.
        GarroTiaResult names = k.executeQuery("[#Person].<#name>");
        assertEquals(v("Albert"), names.getObjects());
        assertEquals(GarroTiaResult.OBJECTS, names.getType());
        // An unknown concept gives an empty result, not an error.
        assertTrue(k.executeQuery("[#Nobody]").isEmpty());
        SWException e = assertThrows(SWException.class, () -> k.executeQuery("[#Person] AND"));
        // "[#Person] AND" is 13 characters long, and the parser reaches the end while looking for
        // a term, so the error reports position 13.
        assertTrue(e.getMessage(), e.getMessage().contains("position 13"));
        // A missing closing bracket also fails.
        assertThrows(SWException.class, () -> k.executeQuery("[#Person"));
    }

    @Test
    public void configRoundTrip() throws Exception {
        // The copy is written into the fixture home and read into a new swConfig.
        File file = new File(f.home, "copy.xml");
        f.conf.setWikibase("http://wiki.example/");
        f.conf.saveToFile(file.getPath());
        swConfig c = new swConfig();
        c.loadFromFile(file.getPath());
        assertEquals("http://wiki.example/", c.getWikibase());
        assertEquals(f.conf.getDBDatabase(), c.getDBDatabase());
        // The super-property name reads back as SuperProperty, although this test never sets it.
        assertEquals("SuperProperty", c.getSuperPropertyName());
    }
}
