/*
 * Holds an ordered list of rules that can be checked or printed as a whole.
 */
package edu.cytevik.aifb.kaon.datalog.program;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list of rules.
 */
public class Program {
    protected List<Rule> m_rules;

    public Program(Rule[] rules) {
        // Copies the array into its own list, so later changes to the array don't change the
        // program.
        m_rules = new ArrayList<Rule>(Arrays.asList(rules));
    }

    public int getNumberOfRules() {
        return m_rules.size();
    }

    public Rule getRule(int index) {
        return m_rules.get(index);
    }

    /** True when every rule is Horn. */
    public boolean isHorn() {
        // An empty program counts as Horn.
        for (Rule r : m_rules) {
            if (!r.isHorn()) {
                return false;
            }
        }
        return true;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (Rule r : m_rules) {
            // Prints one rule per line.
            sb.append(r).append('\n');
        }
        return sb.toString();
    }
}
