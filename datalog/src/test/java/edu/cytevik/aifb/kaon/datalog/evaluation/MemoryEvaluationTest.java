/*
 * Checks in-memory evaluation: each test fills extensions of one MemoryExtensionalDatabase,
 * registers it with an ExtensionalManager, compiles a parsed program with ProgramCompiler, runs
 * its evaluator and compares the derived extensions as sorted strings. Registration comes before
 * compiling, since the compiler finds extensions through the manager. JUnit builds a fresh
 * instance for each test, so the fields start empty every time.
 */
package edu.cytevik.aifb.kaon.datalog.evaluation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.Rules;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class MemoryEvaluationTest {
    /**
     * anc is recursive and unrelated negates anc, so anc must be complete in a lower stratum
     * before unrelated is evaluated.
     */
    static final String PROGRAM = "anc(X,Y) <- par(X,Y). anc(X,Z) <- par(X,Y), anc(Y,Z). "
            +"unrelated(X) <- person(X), not anc(X,'d'), not anc('a',X).";

    PredicateFactory pf = new PredicateFactory();
    MemoryExtensionalDatabase db = new MemoryExtensionalDatabase();
    ExtensionalManager manager = new ExtensionalManager();

    /**
     * Empty bound values and positions select every tuple; the TreeSet sorts their Arrays.toString
     * forms so tests can compare one fixed string.
     */
    public static Set<String> tuples(MemoryPredicateExtension e) {
        Set<String> result = new TreeSet<>();
        for (Iterator it = e.selectTuples(new Object[0], new int[0]); it.hasNext();) {
            result.add(Arrays.toString((Object[]) it.next()));
        }
        return result;
    }

    MemoryPredicateExtension extension(String name, int arity, String... tuples) {
        MemoryPredicateExtension e = db.createPredicateExtension(pf.getPredicate(name, arity));
        for (String t : tuples) {
            e.addTuple(t.split(" "));
        }
        return e;
    }

    @Test
    public void recursionAndNegationInAHigherStratum() throws Exception {
        extension("par", 2, "a b", "b c", "c d");
        extension("person", 1, "a", "b", "c", "d", "e");
        MemoryPredicateExtension anc = extension("anc", 2);
        MemoryPredicateExtension unrelated = extension("unrelated", 1);
        manager.registerExtensionalDatabase("facts", db);
        new ProgramCompiler(manager, Rules.parse(pf, PROGRAM), Collections.EMPTY_MAP).getEvaluator().execute();
        assertEquals("[[a, b], [a, c], [a, d], [b, c], [b, d], [c, d]]", tuples(anc).toString());
        // Only e qualifies: a, b and c each reach d, and d is reached from a.
        assertEquals("[[e]]", tuples(unrelated).toString());
    }

    @Test
    public void extensionsAndStrataAreChecked() throws Exception {
        extension("q", 1);
        extension("p", 1);
        manager.registerExtensionalDatabase("facts", db);
        // p depends negatively on itself, so no stratification exists.
        assertThrows("p(X) <- q(X), not p(X).", "negation through recursion");
        assertThrows("r(X) <- q(X).", "No extension holds predicate r");
        // The map supplies extensions that no database holds.
        MemoryPredicateExtension r = new MemoryPredicateExtension(pf.getPredicate("r", 1));
        // r has no extension in db; the map entry gives the compiler one to write into, while q is
        // still read from db.
        db.getMemoryPredicateExtension(pf.getPredicate("q", 1)).addTuple(new Object[] { "x" });
        new ProgramCompiler(manager, Rules.parse(pf, "r(X) <- q(X)."), Collections.singletonMap(r.getPredicate(), r)).getEvaluator().execute();
        assertEquals("[[x]]", tuples(r).toString());
    }

    /**
     * fail() throws AssertionError, which the DatalogException catch does not take, so the helper
     * passes only when the constructor itself throws with the message.
     */
    void assertThrows(String program, String message) {
        try {
            new ProgramCompiler(manager, Rules.parse(pf, program), Collections.EMPTY_MAP);
            fail();
        } catch (DatalogException e) {
            assertEquals(true, e.getMessage().contains(message));
        }
    }
}
