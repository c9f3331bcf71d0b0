/*
 * Tests MaterializationManager against one shared ExtensionalManager, changing facts through that
 * manager and rules through a watched MutableProgram, then checking the closure stored in tc after
 * each step. Each test builds its setup with materialize() and reads tc back as a string with
 * tc(). Besides tuple and rule maintenance, the tests cover the refusal of non-Horn rules, the end
 * of all maintenance after dispose(), and a fact change that is abandoned when maintenance fails.
 */
package edu.cytevik.aifb.kaon.datalog.materialization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.Rules;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalManager;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryEvaluationTest;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryPredicateExtension;
import edu.cytevik.aifb.kaon.datalog.program.MutableProgram;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;

import java.util.List;

import org.junit.Test;

public class MaterializationManagerTest {
    PredicateFactory pf = new PredicateFactory();
    Predicate e = pf.getPredicate("e", 2), f = pf.getPredicate("f", 2);
    MemoryExtensionalDatabase db = new MemoryExtensionalDatabase();
    /**
     * tc's extension sits in db from the start, so maintenance can write the materialized tuples
     * into a memory database.
     */
    MemoryPredicateExtension tc = db.createPredicateExtension(pf.getPredicate("tc", 2));
    ExtensionalManager manager = new ExtensionalManager();

    /**
     * The manager is built last, so its constructor materializes the tuples already in db;
     * splitting on the empty string cuts each two-letter edge into letters, e.g. "ab" gives the
     * tuple [a, b].
     */
    MaterializationManager materialize(String rules, String... edges) throws DatalogException {
        db.createPredicateExtension(f);
        for (String edge : edges) {
            db.createPredicateExtension(e).addTuple(edge.split(""));
        }
        manager.registerExtensionalDatabase("facts", db);
        Program p = Rules.parse(pf, rules);
        Rule[] r = new Rule[p.getNumberOfRules()];
        for (int i=0; i<r.length; i++) {
            r[i] = p.getRule(i);
        }
        return new MaterializationManager(manager, pf, new MutableProgram(r));
    }

    /**
     * Strips brackets, commas and spaces from the printed tuples and regroups every two
     * characters, e.g. [a, b] [a, c] becomes "abac" and then "ab ac"; this works only for
     * one-letter constants.
     */
    String tc() {
        return String.join(" ", MemoryEvaluationTest.tuples(tc)).replaceAll("[\\[\\], ]", "").replaceAll("(..)", "$1 ").trim();
    }

    @Test
    public void tuplesAndRulesChangeTheMaterialization() throws Exception {
        // ac is derived both directly and through b, yet is stored once.
        MaterializationManager mm = materialize("tc(X,Y) <- e(X,Y). tc(X,Z) <- e(X,Y), tc(Y,Z).", "ab", "bc", "ac");
        MutableProgram program = mm.m_materializedProgram;
        Predicate ins = mm.m_maintenanceProgramManager.getInsPredicate(e);
        assertEquals("ab ac bc", tc());
        // a second manager on the same predicate factory keeps its own materialization
        MemoryPredicateExtension copy = db.createPredicateExtension(pf.getPredicate("copy", 2));
        // This manager watches copy(X,Y) <- e(X,Y), so the next fact change is maintained by the
        // listeners of both managers.
        new MaterializationManager(manager, pf, new MutableProgram(new Rule[] { Rules.parse(pf, "copy(X,Y) <- e(X,Y).").getRule(0) }));
        manager.addTuple(e, new Object[] { "c", "d" });
        assertEquals("ab ac ad bc bd cd", tc());
        // copy holds all four e edges: ab, bc, ac and cd.
        assertEquals(4, MemoryEvaluationTest.tuples(copy).size());
        // ac keeps its other derivation, ad its derivation through ac.
        manager.removeTuple(e, new Object[] { "a", "b" });
        assertEquals("ac ad bc bd cd", tc());
        manager.removeTuple(e, new Object[] { "c", "d" });
        assertEquals("ac bc", tc());

        Rule fRule = Rules.parse(pf, "tc(X,Y) <- f(X,Y).").getRule(0);
        // f(c,x) is stored while no rule uses f, so the manager skips it; it reaches tc once the f
        // rule is added, giving cx and, through ac and bc, ax and bx.
        manager.addTuple(f, new Object[] { "c", "x" });
        program.changeRules(List.of(fRule), List.of());
        assertEquals("ac ax bc bx cx", tc());
        // After this removal ax and bx are gone, since they needed the recursive rule, while cx
        // keeps its derivation from f.
        program.changeRules(List.of(), List.of(program.getRule(1)));
        assertEquals("ac bc cx", tc());
        program.changeRules(List.of(), List.of(fRule));
        assertEquals("ac bc", tc());

        // After dispose neither fact changes nor rule changes reach tc, which stays at ac bc.
        mm.dispose();
        // The auxiliary database was unregistered, so the ins predicate of e no longer resolves to
        // any database.
        assertNull(manager.getExtensionalDatabase(ins));
        manager.addTuple(e, new Object[] { "c", "d" });
        program.changeRules(List.of(fRule), List.of());
        assertEquals("ac bc", tc());
    }

    @Test
    public void nonHornRulesAreRefused() throws Exception {
        try {
            // The constructor fails because addProgramRules refuses a program with negation.
            materialize("tc(X,Y) <- e(X,Y), not f(X,Y).");
            fail();
        } catch (DatalogException expected) {
        }
        MaterializationManager mm = new MaterializationManager(manager, pf);
        try {
            // A disjunctive head is refused by changeRules itself, on a manager with no watched
            // program.
            mm.changeRules(List.of(Rules.parse(pf, "tc(X,Y) v f(X,Y) <- e(X,Y).").getRule(0)), List.of());
            fail();
        } catch (DatalogException expected) {
        }
        // a non-Horn rule added to the watched program reaches its caller as an error
        MutableProgram program = materialize("tc(X,Y) <- e(X,Y).", "ab").m_materializedProgram;
        try {
            // The listener passes the exception from changeRules back through
            // MutableProgram.changeRules.
            program.changeRules(List.of(Rules.parse(pf, "tc(X,Y) <- e(X,Y), not f(X,Y).").getRule(0)), List.of());
            fail();
        } catch (DatalogException expected) {
        }
    }

    @Test
    public void failedMaintenanceStopsTheFactChange() throws Exception {
        materialize("tc(X,Y) <- e(X,Y).", "ab");
        // two managers made one after the other keep their auxiliary databases apart
        MaterializationManager first = new MaterializationManager(manager, pf);
        new MaterializationManager(manager, pf).dispose();
        // first still maintains its rules after the second manager's dispose removed only the
        // database under its own key.
        first.changeRules(List.of(Rules.parse(pf, "tc(X,Y) <- f(X,Y).").getRule(0)), List.of());
        first.dispose();
        // with no database holding tc, adding e(b,c) can't be maintained and is not made
        MemoryExtensionalDatabase edges = new MemoryExtensionalDatabase();
        edges.createPredicateExtension(e);
        // Unregistering "facts" takes away db, which holds tc, so the manager from materialize()
        // fails in the notification sent before the change.
        manager.registerExtensionalDatabase("facts", null);
        manager.registerExtensionalDatabase("edges", edges);
        try {
            manager.addTuple(e, new Object[] { "b", "c" });
            fail();
        } catch (DatalogException expected) {
        }
        // The empty e extension shows the addition was never made.
        assertEquals(0, MemoryEvaluationTest.tuples(edges.getMemoryPredicateExtension(e)).size());
    }
}
