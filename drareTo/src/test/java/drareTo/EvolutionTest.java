/*
 * Exercises removal and versioning in the wiki backend, each test on a new database schema. Before
 * each test a Fixture points user.home at a temporary folder whose configuration names a new
 * schema, and a Wiki is opened after it. After each test the wiki closes before the Fixture drops
 * the schema. Entities are stored under the wiki name prefixed with "test#". The third test skips
 * the wiki's own removal methods and feeds removals through a KAON evolution strategy whose
 * options it sets itself.
 */
package drareTo;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import edu.cytevik.aifb.kaon.api.change.RemoveEntity;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.defaultevolution.EvolutionStrategyImpl;

public class EvolutionTest {
    /** The wiki's undo and redo are protected: reached through a subclass. */
    static class Wiki extends DrareToKaon {
        /**
         * Adds nothing to DrareToKaon's constructor. It is created in open() only after the
         * Fixture has set user.home.
         */
        Wiki() throws SWException {
        }

        public void undo() throws SWException {
            super.undo();
        }

        public void redo() throws SWException {
            super.redo();
        }
    }

    Fixture f;
    Wiki k;

    @Before
    public void open() throws Exception {
        f = new Fixture();
        k = new Wiki();
    }

    /**
     * Closes the wiki first, so the Fixture drops the schema only after the backend is done with
     * it.
     */
    @After
    public void close() throws Exception {
        k.close();
        f.close();
    }

    /** Whether a stored fact other than the entity itself names the URI. */
    boolean mentioned(String name) throws Exception {
        // Queries the kaon_facts table of the wiki's model directly. For example,
        // mentioned("Student") looks for the text test#Student in any fact whose kind is not C, P
        // or I.
        return f.mentioned(k.m.getLogicalURI(), "test#" + name);
    }

    @Test
    public void removalLeavesNoFactAndEmptyDomainGetsRoot() throws Exception {
        // The setup builds Person > Student > Master, a functional property knows with domain
        // Student and range Person, anna a Student, bob a Person, anna knows bob, and a sitelist
        // on Student.
        k.newSuperConcept("Person");
        k.newConcept("Student", "Person");
        k.newConcept("Master", "Student");
        k.newProperty("knows", "SuperProperty");
        k.setPropertyDomainAndRange("knows", new Vector(Arrays.asList("Student")), new Vector(Arrays.asList("Person")), false, false, null);
        k.newInstance("anna", "Student");
        k.newInstance("bob", "Person");
        k.newPropertyInstance("knows", "anna", "bob");
        k.setPropertyFunctional("knows", true);
        k.setEntitySitelist("Student", new Vector(Arrays.asList("a")));

        // Proves that facts naming Student existed, so the assertFalse after the removal has
        // something to check.
        assertTrue(mentioned("Student"));
        k.removeConcept("Student");
        assertFalse(k.isConceptInModel("Student"));
        assertFalse(mentioned("Student"));
        // getConcept still hands back an object for the removed URI; only its sitelist label must
        // be gone.
        assertNull(k.m.getConcept("test#Student").getLabel(k.SWSitelistLanguage));
        // Removing Student, the only domain concept of knows, leaves the root concept as its
        // domain, while the range Person is untouched.
        assertEquals(Arrays.asList(k.m.getRootConcept()), Arrays.asList(k.m.getProperty("test#knows").getDomainConcepts().toArray()));
        assertEquals(Arrays.asList("Person"), k.getPropertyRangeConcepts("knows"));
        // Master survives the removal of its parent, and anna is left without any parent concept.
        assertTrue(k.isConceptInModel("Master"));
        assertTrue(k.getInstanceParentConcepts("anna").isEmpty());

        // Removing bob must also remove the value anna knows bob.
        k.removeInstance("bob");
        assertFalse(mentioned("bob"));
        assertTrue(k.getPropertyInstanceValues("anna", "knows").isEmpty());

        k.removeProperty("knows");
        assertFalse(k.isPropertyInModel("knows"));
        assertFalse(mentioned("knows"));
        // The functional flag is kept as the instance SWlexical/functional/knows, which must leave
        // the model together with the property.
        assertFalse(k.m.getInstance("SWlexical/functional/knows").isInOIModel());
        assertThrows(SWException.class, () -> k.removeConcept("Nobody"));
    }

    @Test
    public void versionsUndoRedoAndRestart() throws Exception {
        // A new wiki has nothing to undo and starts at version "0".
        assertThrows(SWException.class, k::undo);
        assertEquals("0", k.getVersion());
        k.newSuperConcept("A");
        k.newConcept("B", "A");
        assertEquals("1", k.getVersion());
        // The changes of newConcept("B") are logged under version 1, one change per line, as the
        // kind followed by the URIs.
        assertEquals("AddEntity test#B\nAddSubConcept test#A test#B\n", k.listVersionChanges(1));
        // Rolling back to version 1 undoes that version's changes, so B is gone. The rollback is
        // itself recorded as version 2, starting with the inverse change.
        k.setVersion(1);
        assertFalse(k.isConceptInModel("B"));
        assertEquals("2", k.getVersion());
        assertTrue(k.listVersionChanges(2).startsWith("RemoveSubConcept test#A test#B"));
        // Undo reverts the rollback and redo repeats it. After that there is nothing left to redo.
        k.undo();
        assertEquals(Arrays.asList("B"), k.getSubconcepts("A"));
        k.redo();
        assertFalse(k.isConceptInModel("B"));
        assertThrows(SWException.class, k::redo);
        // A new change after an undo clears the redo path.
        k.undo();
        k.newConcept("C", "A");
        assertThrows(SWException.class, k::redo);
        String log = k.listVersionChanges(4);

        k.close();
        k = new Wiki();
        // Every versioned step counts: rollback 2, undo 3, redo 4, undo 5, newConcept("C") 6. The
        // reopened wiki must resume at 6 with the same log.
        assertEquals("6", k.getVersion());
        assertEquals(log, k.listVersionChanges(4));
        assertTrue(k.isConceptInModel("B") && k.isConceptInModel("C"));
        // The undo history survives the reopen: the first undo takes back C and the second takes
        // back B.
        k.undo();
        assertFalse(k.isConceptInModel("C"));
        k.undo();
        assertFalse(k.isConceptInModel("B"));
        k.newProperty("p", "SuperProperty");
        k.setPropertyIsTransitive("p", true);
        // Setting the current version number is expected to revert the changes made since, here
        // the transitive flag.
        k.setVersion(Integer.parseInt(k.getVersion()));
        assertFalse(k.isPropertyTransitive("p"));
    }

    void remove(EvolutionStrategyImpl s, Entity e) throws Exception {
        // Asks the strategy for every change that removing the entity entails, then applies them
        // in one call to the wiki's model.
        k.m.applyChanges(s.computeRequestedChanges(new java.util.LinkedList(Arrays.asList(new RemoveEntity(e)))));
    }

    @Test
    public void optionsReshapeOrRemoveWhatARemovalLeaves() throws Exception {
        k.newSuperConcept("Person");
        k.newConcept("Student", "Person");
        k.newConcept("Master", "Student");
        k.newInstance("anna", "Student");
        k.newProperty("knows", "SuperProperty");
        k.newProperty("likes", "knows");
        k.setPropertyDomainConcepts("knows", new Vector(Arrays.asList("Student")));
        // With these four options set to 1, removals are expected to reattach what the removed
        // entity leaves behind rather than drop it.
        EvolutionStrategyImpl s = new EvolutionStrategyImpl(k.m);
        s.setConceptHierarchyShape(1);
        s.setInstanceConsistency(1);
        s.setDomainRangeShape(1);
        s.setPropertyPropagation(1);
        remove(s, k.m.getConcept("test#Student"));
        // The domain of knows moves up from the removed Student to its superconcept Person.
        assertEquals(Arrays.asList("Person"), k.getPropertyDomainConcepts("knows"));
        remove(s, k.m.getProperty("test#knows"));
        // After both removals, Master and anna hang under Person in place of Student, and likes
        // sits under SuperProperty in place of knows.
        assertEquals(Arrays.asList("Person"), k.getSuperconcepts("Master"));
        assertEquals(Arrays.asList("Person"), k.getInstanceParentConcepts("anna"));
        assertEquals(Arrays.asList("SuperProperty"), k.getSuperproperties("likes"));

        // A new strategy sets only the three orphan options. Removing Person and SuperProperty is
        // then expected to remove Master, anna and likes as well.
        s = new EvolutionStrategyImpl(k.m);
        s.setOrphanedConcepts(1);
        s.setOrphanedInstances(1);
        s.setOrphanedProperties(1);
        remove(s, k.m.getConcept("test#Person"));
        remove(s, k.m.getProperty("test#SuperProperty"));
        assertFalse(k.isConceptInModel("Master") || k.isInstanceInModel("anna") || k.isPropertyInModel("likes"));
    }
}
