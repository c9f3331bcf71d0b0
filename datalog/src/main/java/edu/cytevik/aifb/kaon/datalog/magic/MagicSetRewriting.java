package edu.cytevik.aifb.kaon.datalog.magic;

import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.Program;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The result of a magic set rewriting: the rewritten program answers the query on the answer
 * predicate once the seed predicate holds the values of the query's bound arguments.
 */
public abstract class MagicSetRewriting {
    protected Program m_program;
    protected Predicate m_queryPredicate;
    protected boolean[] m_boundVariables;
    protected Program m_magicProgram;
    /** The predicates that the rewriting made. */
    protected Set m_addedPredicates;
    protected Predicate m_seedPredicate;
    protected Predicate m_answerPredicate;
    /** Keys are predicates of the program, values sets of their adorned predicates. */
    protected Map m_adornedPredicatesByPredicate;

    /** The predicates of the program's head literals. */
    protected static Set getPredicatesInRuleHeads(Program program) {
        Set predicates = new HashSet();
        for (int i=0; i<program.getNumberOfRules(); i++) {
            for (int k=0; k<program.getRule(i).getHeadLength(); k++) {
                predicates.add(program.getRule(i).getHeadLiteral(k).getPredicate());
            }
        }
        return predicates;
    }

    public Program getMagicProgram() {
        return m_magicProgram;
    }

    public Set getAddedPredicates() {
        return m_addedPredicates;
    }

    public Predicate getSeedPredicate() {
        return m_seedPredicate;
    }

    public Predicate getAnswerPredicate() {
        return m_answerPredicate;
    }

    public Map getAdornedPredicatesByPredicate() {
        return m_adornedPredicatesByPredicate;
    }
}
