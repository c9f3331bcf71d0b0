/*
 * Turns rule text into a Program for tests: parse cuts the text into rules at each period, then
 * each rule at "<-" into head and body, and literals pulls every name(args) match out of either
 * side. Rules are named "r" plus the number of rules already parsed, so the first one is r0.
 */
package edu.cytevik.aifb.kaon.datalog;

import edu.cytevik.aifb.kaon.datalog.program.Constant;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test helper: parses "h(X,'a') v g(X) <- b(X,Y), not c(Y,3,true)." rules, one per period. */
public class Rules {
    public static Program parse(PredicateFactory pf, String text) {
        List<Rule> rules = new ArrayList<>();
        for (String r : text.split("\\.\\s*")) {
            String[] hb = r.split("<-");
            // Text without "<-" becomes a fact with an empty body; text starting with "<-" has an
            // empty head string, so literals finds no head literal and the rule is a constraint.
            rules.add(new Rule("r"+rules.size(), literals(pf, hb[0]), hb.length>1 ? literals(pf, hb[1]) : new Literal[0]));
        }
        return new Program(rules.toArray(new Rule[0]));
    }

    static Literal[] literals(PredicateFactory pf, String s) {
        List<Literal> result = new ArrayList<>();
        Matcher m = Pattern.compile("(not\\s+)?(\\w+)\\(([^)]*)\\)").matcher(s);
        while (m.find()) {
            String[] args = m.group(3).isBlank() ? new String[0] : m.group(3).split(",");
            Term[] terms = new Term[args.length];
            for (int i=0; i<args.length; i++) {
                String a = args[i].trim();
                // An argument starting with an upper-case letter is a Variable; 'a' becomes the
                // string a, 3 an Integer, true a Boolean, and anything else a string.
                terms[i] = Character.isUpperCase(a.charAt(0)) ? new Variable(a)
                        : a.startsWith("'") ? new Constant(a.substring(1, a.length()-1))
                        : a.matches("-?\\d+") ? new Constant(Integer.valueOf(a))
                        : a.matches("true|false") ? new Constant(Boolean.valueOf(a)) : new Constant(a);
            }
            // The boolean is true when no "not" matched; the arity is the argument count, so p(X)
            // and p(X,Y) get different predicates.
            result.add(new Literal(pf.getPredicate(m.group(2), args.length), m.group(1)==null, terms));
        }
        return result.toArray(new Literal[0]);
    }
}
