package edu.cytevik.aifb.kaon.datalog.magic;

import edu.cytevik.aifb.kaon.datalog.DatalogException;
import edu.cytevik.aifb.kaon.datalog.program.Literal;
import edu.cytevik.aifb.kaon.datalog.program.Predicate;
import edu.cytevik.aifb.kaon.datalog.program.PredicateBindingPatterns;
import edu.cytevik.aifb.kaon.datalog.program.PredicateFactory;
import edu.cytevik.aifb.kaon.datalog.program.Program;
import edu.cytevik.aifb.kaon.datalog.program.Rule;
import edu.cytevik.aifb.kaon.datalog.program.Term;
import edu.cytevik.aifb.kaon.datalog.program.UnaryFunctionCall;
import edu.cytevik.aifb.kaon.datalog.program.Variable;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Magic set rewriting for disjunctive rules which supports integrity constraints.
 */
public class DisjunctiveMagicSetRewriting extends MagicSetRewriting {
    public DisjunctiveMagicSetRewriting(Program program, Predicate queryPredicate, boolean[] argumentBindings,
            SIPS sips, PredicateBindingPatterns predicateBindingPatterns) throws DatalogException {
        super();
        // argumentBindings must hold one flag per argument of the query predicate.
        if (queryPredicate.getArity()!=argumentBindings.length) {
            throw new IllegalArgumentException("The arity of the query predicate and the signature of the bound variables don't match.");
        }
        m_program = program;
        m_queryPredicate = queryPredicate;
        m_boundVariables = argumentBindings;
        // The Rewriter does all the work in its constructor. It sets m_magicProgram,
        // m_addedPredicates, m_seedPredicate, m_answerPredicate and m_adornedPredicatesByPredicate
        // on this instance, and the Rewriter object itself is not kept.
        new Rewriter(sips, predicateBindingPatterns);
    }
    
    protected class Rewriter {
        /** The program in which the integrity constraints got new heads with ic predicates.
         * Set by eliminateIntegrityConstraints(). */
        protected Program m_noIntegrityConstraintsProgram;
        /** Predicates that occur in rule heads. 
         * Added by the constructor. */
        protected Set m_idbPredicates;
        /** Creates the ESV predicates and the ic predicates. */
        protected PredicateFactory m_predicateFactory = new PredicateFactory();
        /** Keys are original predicates, values are ESV predicates. */
        protected Map m_esvPredicates = new HashMap();
        /** The program with ESV predicates.
         * Added by generateESVProgram(). */
        protected Program m_esvProgram;
        /** The ESV predicate for the query predicate.
         * Added by generateESVProgram(). */
        protected Predicate m_esvQueryPredicate;
        /** The rules for integrity constraints.
         * Added by eliminateIntegrityConstraints(). */
        protected Set m_integrityConstraintRules = new HashSet();
        /** The ESV rules which have another head literal of the original rule in their body.
         * Added by generateESVRules(). */
        protected Set m_rulesESVMinusSV = new HashSet();
        /** The magic program for the ESV program.
         * Added by the constructor. */
        protected Program m_magicESVProgramMinusSVRules;

        public Rewriter(SIPS sips, PredicateBindingPatterns
                predicateBindingPatterns) throws DatalogException {
            // Order matters: m_idbPredicates is computed from the ic-rewritten program, so the ic
            // predicates count as IDB. generateESVProgram then reads both the program and the IDB
            // set.
            eliminateIntegrityConstraints();
            m_idbPredicates = getPredicatesInRuleHeads(m_noIntegrityConstraintsProgram);
            generateESVProgram();
            Set integrityConstraintPredicates = new HashSet();
            
            // Collect the ESV predicates of the integrity constraint heads.
            for (Iterator iter = m_integrityConstraintRules.iterator(); iter.hasNext();) {
                Rule integRule = (Rule) iter.next();
                // getESVPredicate caches its results, so this returns the same ESV predicates that
                // generateESVProgram already created for the ic heads.
                integrityConstraintPredicates.add(getESVPredicate(
                        integRule.getHeadLiteral(0).getPredicate()));
            }
            // Apply the magic set transformation to the ESV program.
            HornMagicSetRewriting magicSetRewriting 
                    = new HornMagicSetRewriting(m_esvProgram, m_esvQueryPredicate, 
                    m_boundVariables, 
                    integrityConstraintPredicates,
                    sips, predicateBindingPatterns, m_rulesESVMinusSV);
            m_magicESVProgramMinusSVRules = magicSetRewriting.getMagicProgram();
            // The added predicates are those from the magic rewriting plus every predicate made by
            // m_predicateFactory, that is, all ESV and ic predicates.
            m_addedPredicates = new HashSet();
            m_addedPredicates.addAll(magicSetRewriting.getAddedPredicates());
            m_addedPredicates.addAll(m_predicateFactory.getAllPredicates());
            
            // Must run after m_addedPredicates is filled, because it removes remapped ESV
            // predicates from that set.
            generateDisjunctiveRewriting(magicSetRewriting.getAdornedPredicatesByPredicate());
            m_seedPredicate = magicSetRewriting.getSeedPredicate();
            m_answerPredicate = m_queryPredicate;
            m_adornedPredicatesByPredicate = magicSetRewriting.getAdornedPredicatesByPredicate();
        }
        
        /**
         * Generates the adorned program for the disjunctive program.
         * @param adornedPredicatesByPredicate
         */
        protected void generateDisjunctiveRewriting(Map adornedPredicatesByPredicate) {
            // The final program holds the magic ESV rules first, then the bridging rules, then the
            // original rules with their ESV head literals in the body.
            List rules = new LinkedList();
            // Put the magic ESV rules in rules.
            for (int i=0; i<m_magicESVProgramMinusSVRules.getNumberOfRules(); i++) {
                rules.add(m_magicESVProgramMinusSVRules.getRule(i));
            }
            // Connect every predicate with its adorned versions.
            for (Iterator iter = adornedPredicatesByPredicate.keySet().iterator(); iter.hasNext();) {
                Predicate origPredicate = (Predicate) iter.next();
                Set set = (Set) adornedPredicatesByPredicate.get(origPredicate);
                if (set.size()==1) {
                    // If there is only one possible adorned predicate, then always
                    // use this.
                    Predicate adorned = (Predicate) set.iterator().next();
                    // Change mapping entry s.t. the ESV predicate is assigned this
                    // adorned predicate now.
                    for (Iterator iter2 = m_esvPredicates.entrySet().iterator(); iter2.hasNext();) {
                        Map.Entry entry = (Map.Entry) iter2.next();
                        // Only matches when origPredicate is an ESV predicate, since the map
                        // values are ESV predicates. After the remap, getESVPredicate returns the
                        // adorned predicate, so the original rules built below refer to it
                        // directly.
                        if (entry.getValue().equals(origPredicate)) {
                            // Remove the predicate from the added predicates.
                            m_addedPredicates.remove(entry.getValue());
                            entry.setValue(adorned);
                            break;
                        }
                    }
                } else {
                    // Add a rule that derives the predicate from each adorned version.
                    // p(X) <- pf(X)
                    // p(X) <- pfb(X)
                    // etc...
                    Term[] vars = new Term[origPredicate.getArity()];
                    for (int i=0; i<origPredicate.getArity(); i++) {
                        vars[i] = new Variable("X"+i);
                    }
                    Literal[] origLiterals = new Literal[] {
                            new Literal(origPredicate, true, vars),
                    };
                    for (Iterator iterAdorned = set.iterator(); iterAdorned.hasNext();) {
                        Predicate adornedPredicate = (Predicate) iterAdorned.next();
                        Literal[] adornedLiterals = new Literal[] {
                                new Literal(adornedPredicate, true, vars)
                        };
                        // Bridging rules have a null label. All of them share one vars array, X0
                        // to Xn-1.
                        Rule initCopy = new Rule(null, origLiterals, adornedLiterals);
                        rules.add(initCopy);
                    }
                }
            }

            // Add the original rules with their ESV head literals in the body.
            for (int i=0; i<m_noIntegrityConstraintsProgram.getNumberOfRules(); i++) {
                Rule r = m_noIntegrityConstraintsProgram.getRule(i);

                // Integrity constraints get no head.
                Literal[] heads;
                // Rules in m_integrityConstraintRules are the ic-headed versions created by
                // eliminateIntegrityConstraints, so this matches them and turns them back into
                // headless constraints. Their ESV ic literal still ends up in the body.
                if (m_integrityConstraintRules.contains(r)) {
                    heads = new Literal[0];
                } else {
                    heads = r.getHeadLiterals();
                }

                // Apply ESV transformation to rule.
                Literal[] esvBody = new Literal[r.getHeadLength()+r.getBodyLength()];
                for (int k=0; k<r.getHeadLength(); k++) {
                    Literal headLiteral = r.getHeadLiteral(k);
                    Predicate esvPredicate = getESVPredicate(headLiteral.getPredicate());
                    esvBody[k] = new Literal(esvPredicate, true, headLiteral.getTerms());
                }                
                System.arraycopy(r.getBodyLiterals(), 0, 
                        esvBody, r.getHeadLength(), 
                        r.getBodyLength());
                Rule esvRule = new Rule(r.getLabel(), heads, esvBody);
                
                rules.add(esvRule);
            }
            
            Rule[] ruleArray = new Rule[rules.size()];
            rules.toArray(ruleArray);
            m_magicProgram = new Program(ruleArray);
        }

        /**
         * Generates esvProgram. 
         */
        protected void generateESVProgram() {
            // Count the ESV rules.
            int size = 0;
            // A rule with n heads yields n push-down rules plus n*(n-1) ESV rules, which is n² in
            // total. For example, 2 heads give 2 + 2 = 4 rules.
            for (int i=0; i<m_noIntegrityConstraintsProgram.getNumberOfRules(); i++) {
                Rule r = m_noIntegrityConstraintsProgram.getRule(i);
                size += r.getHeadLength()*r.getHeadLength();
            }
            int rulePos = 0;
            Rule[] esvRules = new Rule[size]; 
            // Generate m_esvProgram.
            for (int i=0; i<m_noIntegrityConstraintsProgram.getNumberOfRules(); i++) {
                Rule r = m_noIntegrityConstraintsProgram.getRule(i);
                // Now write the ESV rules for the copied rule.
                generateESVRules(r, esvRules, rulePos);
                // Advances by n², the number of rules generateESVRules writes for this rule.
                rulePos += r.getHeadLength()*r.getHeadLength();
            }
            m_esvProgram = new Program(esvRules);
            // Creates the ESV query predicate if no rule produced it already.
            m_esvQueryPredicate = getESVPredicate(m_queryPredicate);
        }

        /**
         * Writes the ESV rules for the disjunctive rule to a position in an array.
         * @param r   The disjunctive rule.
         * @param esvRules The target array.
         * @param rulePos First index to write on.
         */
        protected void generateESVRules(Rule r, Rule[] esvRules, int rulePos) {
            // Build the body from the original body literals, IDB predicates
            // are replaced by their ESV predicates.
            int bodyLength = r.getBodyLength();
            Literal[] esvBody = new Literal[bodyLength];
            for (int i=0; i<bodyLength; i++) {
                Literal bodyLiteral = r.getBodyLiteral(i);
                Predicate bodyPredicate = bodyLiteral.getPredicate();
                // Only IDB predicates are replaced by their ESV versions. EDB literals are kept as
                // they are.
                if (m_idbPredicates.contains(bodyPredicate)) {
                    Predicate esvPredicate = getESVPredicate(bodyPredicate);
                    esvBody[i] = new Literal(esvPredicate, 
                             bodyLiteral.isPositive(), bodyLiteral.getTerms(), false);
                } else {
                    esvBody[i] = bodyLiteral;
                }
            }
            
            int headLength = r.getHeadLength();
            // Write rule pushing SV down from predicate in the head of r.
            for (int j=0; j<headLength; j++) {
                Literal headLiteral = r.getHeadLiteral(j);
                Predicate headEsvPredicate = getESVPredicate(headLiteral.getPredicate());
                Literal esvHeadLiteral = new Literal(headEsvPredicate, true, 
                        headLiteral.getTerms());
                Literal[] pushDownHead = new Literal[] {esvHeadLiteral}; 
                Rule pushDownRule = new Rule(r.getLabel()+"_SV["+
                        pushDownHead[0].toString()+"]", pushDownHead, esvBody);
                esvRules[rulePos++] = pushDownRule;
            }
            
            for (int j=0; j<headLength; j++) {
                Literal headLiteral = r.getHeadLiteral(j);
                Predicate headEsvPredicate = getESVPredicate(headLiteral.getPredicate());
                Literal esvHeadLiteral = new Literal(headEsvPredicate, true, 
                        headLiteral.getTerms()); 
                Literal[] esvrHead = new Literal[] {esvHeadLiteral};
                
                // One rule for each other head literal, which is put in front of the body.
                for (int k=0; k<headLength; k++) {
                    if (j==k) {
                        continue;
                    }
                    Literal prevHeadLiteral = r.getHeadLiteral(k);
                    Predicate prevHeadEsvPredicate = getESVPredicate(prevHeadLiteral.getPredicate());

                    // The other head literal goes at index 0, and the ESV body is shifted one
                    // place right.
                    Literal[] newBody = new Literal[1+bodyLength];
                    System.arraycopy(esvBody, 0, newBody, 1, bodyLength);
                    Literal esvPrevHeadLiteral = new Literal(prevHeadEsvPredicate, true,
                            prevHeadLiteral.getTerms());
                    newBody[0] = esvPrevHeadLiteral;

                    Rule esvRuleR = new Rule(r.getLabel()+"_ESV["+
                            esvrHead[0].toString()+"]["+
                            esvPrevHeadLiteral.toString()+"]", esvrHead, newBody);
                    esvRules[rulePos++] = esvRuleR;
                    
                    m_rulesESVMinusSV.add(esvRuleR);
                }
            }
        }
        
        /**
         * Creates an "ESV_" predicate of the same arity lazily and caches it, so each predicate
         * has one ESV predicate per Rewriter until generateDisjunctiveRewriting remaps it.
         */
        protected Predicate getESVPredicate(Predicate p) {
            Predicate esvPredicate = (Predicate) m_esvPredicates.get(p);
            if (esvPredicate==null) {
                esvPredicate = m_predicateFactory.getPredicate("ESV_"+p.getSimpleName(), 
                        p.getArity());
                m_esvPredicates.put(p, esvPredicate);
            }
            return esvPredicate;
        }

        /**
         * Gives every rule without head whose body has variables a new head with
         * an ic predicate over these variables, adds these rules to
         * m_integrityConstraintRules and puts the resulting program in
         * m_noIntegrityConstraintsProgram.
         */
        protected void eliminateIntegrityConstraints() {
            // Running counter, so the generated names are ic0, ic1 and so on, one per rewritten
            // constraint.
            int icId = 0;
            Rule[] noICRuleArray = new Rule[m_program.getNumberOfRules()];
            int rulePos = 0;
            for (int i=0; i<m_program.getNumberOfRules(); i++) {
                Rule rule = m_program.getRule(i);
                if (rule.getHeadLength()==0) {
                    // Collect variables used by the body.
                    Set boundVariables = new HashSet();
                    for (int j=0; j<rule.getBodyLength(); j++) {
                        Literal body = rule.getBodyLiteral(j);
                        for (int k=0; k<body.getArity(); k++) {
                            Term t = body.getTerm(k);
                            // A function call argument contributes the variable it wraps.
                            if (t instanceof UnaryFunctionCall) {
                                t = ((UnaryFunctionCall) t).getCallTerm();
                            }
                            if (t instanceof Variable) {
                                // A set, so a repeated variable becomes only one ic argument. The
                                // argument order follows HashSet iteration and is unspecified.
                                boundVariables.add(t);
                            }
                        }
                    }
                    // Headless rules whose body has no variables stay unchanged and are not added
                    // to m_integrityConstraintRules.
                    if (!boundVariables.isEmpty()) {
                        // Generate a predicate ``icX'' where X is a running number.
                        Term[] args = new Term[boundVariables.size()];
                        boundVariables.toArray(args);
                        Predicate predicate
                                = m_predicateFactory.getPredicate("ic"+(icId++), args.length);
                        // Add rule of the kind ``F[x] <- ...''.
                        rule = new Rule(rule.getLabel()+"_ic",
                                new Literal(predicate, true, args),
                                rule.getBodyLiterals());
                        m_integrityConstraintRules.add(rule);
                    }
                }
                // Rules are copied one-to-one in their original order, so the new program has the
                // same number of rules as m_program.
                noICRuleArray[rulePos++] = rule;
            }
            // Rebuild program with the new integrity constraint rules.
            m_noIntegrityConstraintsProgram = new Program(noICRuleArray);
        }
    }
}
