package edu.cytevik.aifb.kaon.datalog.magic;

import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.PredicateBindingPatterns;
import edu.cytevik.aifb.kaon.datalog.program.Rule;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Sideways information passing: body literals are taken left to right, each passing the
 * variables it binds on to the ones after it. A literal whose predicate can't be read with the
 * variables bound so far (see PredicateBindingPatterns) waits until it can, and a negated one
 * until its variables are bound.
 */
public class SIPS {
    /**
     * @param boundVariables the variables bound so far; the variables of the positive literals
     *        are added to it
     * @return the indexes of the body literals in the order they are evaluated
     */
    public int[] getOrder(Rule rule, Set boundVariables, PredicateBindingPatterns patterns) {
        List<Integer> left = new ArrayList<Integer>();
        for (int i=0; i<rule.getBodyLength(); i++) {
            left.add(i);
        }
        int[] order = new int[left.size()];
        for (int n=0; n<order.length; n++) {
            int next = left.get(0);
            for (int i : left) {
                if (isReady(rule.getBodyLiteral(i), boundVariables, patterns)) {
                    next = i;
                    break;
                }
            }
            left.remove((Integer) next);
            order[n] = next;
            if (rule.getBodyLiteral(next).isPositive()) {
                for (Term t : rule.getBodyLiteral(next).getTerms()) {
                    if (t instanceof Variable) {
                        boundVariables.add(t);
                    }
                }
            }
        }
        return order;
    }

    protected boolean isReady(Literal l, Set boundVariables, PredicateBindingPatterns patterns) {
        for (int k=0; !l.isPositive() && k<l.getArity(); k++) {
            if (l.getTerm(k) instanceof Variable && !boundVariables.contains(l.getTerm(k))) {
                return false;
            }
        }
        return patterns==null || patterns.canRead(l, boundVariables);
    }
}
