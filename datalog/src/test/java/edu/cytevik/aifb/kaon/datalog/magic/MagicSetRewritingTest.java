/*
 * Tests magic-set rewriting on a disjunctive program with an integrity constraint and on a Horn
 * program. The first test compares the rewritten rules, collected as a sorted set of strings, with
 * a fixed list and checks that an adornment of the wrong length is rejected. The second evaluates
 * the rewritten program over in-memory facts after seeding the magic predicate with the bound
 * constant, and compares its answers with those of the original program.
 */
package edu.cytevik.aifb.kaon.datalog.magic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import edu.cytevik.aifb.kaon.datalog.Rules;
import edu.cytevik.aifb.kaon.datalog.evaluation.Evaluator;
import edu.cytevik.aifb.kaon.datalog.evaluation.ExtensionalManager;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryEvaluationTest;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryExtensionalDatabase;
import edu.cytevik.aifb.kaon.datalog.evaluation.MemoryPredicateExtension;
import edu.cytevik.aifb.kaon.datalog.evaluation.ProgramCompiler;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.util.DatalogManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

public class MagicSetRewritingTest {
    PredicateFactory pf = new PredicateFactory();

    @Test
    public void disjunctiveProgramWithIntegrityConstraint() throws Exception {
        // The headless third rule is an integrity constraint; the rewriting names it ic0.
        Program program = Rules.parse(pf, "p(X) v q(X) <- e(X). s(X) <- p(X), g(X). <- q(X), f(X).");
        // One true entry adorns the single argument of s as bound, hence the _b suffix in the
        // predicate names.
        MagicSetRewriting msr = new DisjunctiveMagicSetRewriting(program, pf.getPredicate("s", 1), new boolean[] { true }, new SIPS(), null);
        // A TreeSet makes the comparison ignore the order of rules in the rewritten program.
        Set<String> rules = new TreeSet<>();
        for (int i=0; i<msr.getMagicProgram().getNumberOfRules(); i++) {
            rules.add(msr.getMagicProgram().getRule(i).toString());
        }
        assertEquals("magic_ESV_s_b", msr.getSeedPredicate().toString());
        // The answer predicate is the original s itself, the same object pf returns, not an
        // adorned copy.
        assertSame(pf.getPredicate("s", 1), msr.getAnswerPredicate());
        // The bodiless fact magic_ESV_q_f() seeds the constraint's rules, whose q is adorned free
        // because the constraint has no bound arguments.
        assertEquals(new TreeSet<>(Set.of(
                // magic rules: bindings pass from s to p, and between the head atoms p and q
                "magic_ESV_p_b(X) <- magic_ESV_s_b(X).", "magic_ESV_q_b(X) <- magic_ESV_p_b(X).", "magic_ESV_p_b(X) <- magic_ESV_q_b(X).",
                "magic_ESV_q_f() <- .", "magic_ESV_p_f() <- magic_ESV_q_f().", "magic_ESV_q_f() <- magic_ESV_p_f().",
                // adorned rules of the standard version; the constraint's is always derived
                "ESV_s_b(X) <- magic_ESV_s_b(X), ESV_p_b(X), g(X).", "ESV_ic0_f(X) <- ESV_q_f(X), f(X).",
                "ESV_p_b(X) <- magic_ESV_p_b(X), e(X).", "ESV_q_b(X) <- magic_ESV_q_b(X), e(X).",
                "ESV_p_f(X) <- magic_ESV_p_f(), e(X).", "ESV_q_f(X) <- magic_ESV_q_f(), e(X).",
                // bridging rules
                "ESV_p(X0) <- ESV_p_b(X0).", "ESV_p(X0) <- ESV_p_f(X0).", "ESV_q(X0) <- ESV_q_b(X0).", "ESV_q(X0) <- ESV_q_f(X0).",
                // the original rules guarded by their ESV head literals, the constraint without head
                "p(X) v q(X) <- ESV_p(X), ESV_q(X), e(X).", "s(X) <- ESV_s_b(X), p(X), g(X).", " <- ESV_ic0_f(X), q(X), f(X).")), rules);
        // A constraint without variables gets no ESV rule and is kept as it is.
        assertEquals(" <- e('a').", new DisjunctiveMagicSetRewriting(Rules.parse(pf, "s(X) <- e(X). <- e('a')."), pf.getPredicate("s", 1),
                new boolean[] { true }, new SIPS(), null).getMagicProgram().getRule(2).toString());
        try {
            // Two adornment entries for a predicate of arity 1 must raise
            // IllegalArgumentException; the AssertionError is thrown only if construction
            // succeeds, and the catch does not take it.
            new DisjunctiveMagicSetRewriting(program, pf.getPredicate("s", 1), new boolean[] { true, false }, new SIPS(), null);
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void hornRewritingGivesTheQuerysAnswers() throws Exception {
        Program program = Rules.parse(pf, "anc(X,Y) <- par(X,Y). anc(X,Z) <- par(X,Y), anc(Y,Z).");
        MemoryExtensionalDatabase facts = new MemoryExtensionalDatabase();
        for (String t : new String[] { "a b", "b c", "c d", "e f" }) {
            facts.createPredicateExtension(pf.getPredicate("par", 2)).addTuple(t.split(" "));
        }
        MemoryPredicateExtension anc = facts.createPredicateExtension(pf.getPredicate("anc", 2));
        // The adornment binds anc's first argument and leaves the second free, as in the query
        // anc(b,Y).
        MagicSetRewriting msr = new HornMagicSetRewriting(program, pf.getPredicate("anc", 2), new boolean[] { true, false },
                Collections.EMPTY_SET, new SIPS(), null, Collections.EMPTY_SET);
        MemoryExtensionalDatabase added = new MemoryExtensionalDatabase();
        // The magic and adorned predicates get their own database, kept apart from the facts.
        for (Object p : msr.getAddedPredicates()) {
            added.createPredicateExtension((Predicate) p);
        }
        // The seed tuple b is the query's bound constant, from which the magic rules derive
        // further bindings.
        added.getMemoryPredicateExtension(msr.getSeedPredicate()).addTuple(new Object[] { "b" });
        DatalogManager manager = new DatalogManager();
        manager.registerExtensionalDatabase("facts", facts);
        manager.registerExtensionalDatabase("magic", added);
        // The manager holds both databases, so rules read par from facts and write the added
        // predicates into added.
        Evaluator evaluator = new ProgramCompiler(manager, msr.getMagicProgram(), Collections.EMPTY_MAP).getEvaluator();
        evaluator.execute();
        // Only what the query needs is derived: nothing about a or e.
        assertEquals("[[b, c], [b, d], [c, d]]", MemoryEvaluationTest.tuples(added.getMemoryPredicateExtension(msr.getAnswerPredicate())).toString());
        // The original program fills anc in facts with the full closure; its tuples starting with
        // b must equal the rewritten answers for b.
        new ProgramCompiler(manager, program, Collections.EMPTY_MAP).getEvaluator().execute();
        assertEquals(select(anc, "b"), select(added.getMemoryPredicateExtension(msr.getAnswerPredicate()), "b"));

        // DatalogManager keeps the evaluator with its rewriting under the query string.
        manager.registerEvaluator("anc(b,Y)", evaluator, msr);
        assertSame(evaluator, manager.getEvaluator("anc(b,Y)"));
        assertSame(msr, manager.getMagicSetRewriting("anc(b,Y)"));
        // Registering a null evaluator removes both entries under the key.
        manager.registerEvaluator("anc(b,Y)", null, msr);
        assertNull(manager.getEvaluator("anc(b,Y)"));
        assertNull(manager.getMagicSetRewriting("anc(b,Y)"));
    }

    static Set<String> select(MemoryPredicateExtension e, String first) {
        Set<String> result = new TreeSet<>();
        // Position 0 bound to first keeps only tuples whose first value equals it.
        for (Iterator it = e.selectTuples(new Object[] { first }, new int[] { 0 }); it.hasNext();) {
            result.add(Arrays.toString((Object[]) it.next()));
        }
        return result;
    }
}
