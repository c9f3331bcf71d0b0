/*
 * Runs command-line measurements on an ontology: processArguments turns flags into fields, then
 * compile loads the input and either times a query on it directly or first converts it with
 * DLPConvert.screech. The query asks for the instances of one named class, picked by index or at
 * random, and can be preceded by a timed satisfiability check. processArguments must run before
 * compile, because the fields it sets choose the path, the class index and the output. Separate
 * helpers measure how deep classes sit in the subclass hierarchy and how far apart two random
 * classes are, keeping running statistics in instance fields. deo rewrites nominals (ObjectOneOf
 * and ObjectHasValue) in seven axiom types into a named class plus supporting axioms, queuing
 * every edit and applying them all at the end.
 */
package edu.cytevik.aifb.owltools.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Extends KAON2Tool and takes printer, loadOntology and endConnection from it; one instance holds
 * the parsed options and the statistics gathered by getPair.
 */
public class Script extends KAON2Tool {

    /**
     * Name under which this tool reports itself.
     */
    public String name() {
        return "Script";
    }

    static int m_counter = 0;
    /**
     * Namespace prefix for every entity that processDescription creates: the Nominal and Proxy
     * classes, the counter and invcounter properties, and the individuals petrus and t.
     */
    static String ns = "http://ontology.example/";

    /**
     * Input location, taken from the first argument that neither starts with a dash nor equals x;
     * compile passes it to loadOntology.
     */
    String m_fileuri = "";
    /**
     * Output file name, taken from the second such argument; while it stays empty, compile does
     * not redirect the printer.
     */
    String m_output = "";
    /**
     * File format, OWL_XML unless -rdf is given; giving both -rdf and -xml is a usage error.
     */
    OntologyFileFormat m_format = OntologyFileFormat.OWL_XML;
    /**
     * Cleared by -noresult or -no, which may appear only once.
     */
    boolean m_result = true;
    /**
     * Set by -screech; compile then runs scriptScreech instead of script.
     */
    boolean m_screech = false;
    /**
     * Set by -sat; both query paths then time and print a satisfiability check before the query.
     */
    boolean m_checksat = false;
    /**
     * Set by -instances; both query paths then print every answer through the printer, not only
     * the count.
     */
    boolean m_instances = false;
    /**
     * These fields are set by processArguments. An m_classIndex of -1 means a class is picked at random.
     */
    int m_classIndex = -1;

    // returns predicate
    Predicate getPredicate(Ontology ontology) throws KAON2Exception {

        // Reads every named class of the ontology and returns the one at m_classIndex. The index
        // counts positions in the order toArray copies the set, so it picks a position, not a
        // particular class name.
        Set<OWLClass> predicates = ontology.createEntityRequest(OWLClass.class).get();
        
        int n = predicates.size();
        System.out.println("Number of classes: " + n);

        Predicate[] pres = new Predicate[n];
        pres = predicates.toArray(pres);
        Random random = new Random();
        // With no index given, a random one is drawn and stored in m_classIndex, so later calls on the
        // same object reuse it. An index must lie in 0..n-1. With no classes, nextInt(0) throws
        // IllegalArgumentException.
        if (m_classIndex == -1) {
            m_classIndex = random.nextInt(n);
        }
        System.out.println("Choosen class #: " + m_classIndex);
        // An index from the command line is not checked against n: with five classes, -7 makes
        // this access throw ArrayIndexOutOfBoundsException.
        return pres[m_classIndex];
    }

    /**
     * Times an optional satisfiability check and the opening of a query for one class, using a
     * reasoner over the given ontology, and prints the timings and the answer count to standard
     * output. The inner finally closes and disposes the query before the outer one disposes the
     * reasoner. The ontology is returned unchanged.
     */
    public Ontology script(Ontology ontology) throws KAON2Exception, InterruptedException {

        Reasoner reasoner = ontology.createReasoner();
        try {
            // check sat
            if (m_checksat) {
                System.out.print("Satisfiability: ");
                boolean sat = true;
                // Only the isSatisfiable call falls between the two timestamps, so the printed
                // time leaves out creating the reasoner.
                long start = System.currentTimeMillis();
                sat = reasoner.isSatisfiable();
                long end = System.currentTimeMillis();
                if (sat) {
                    System.out.print("yes, ");
                } else {
                    System.out.print("no, ");
                }
                System.out.println((end - start) + " ms");
            }

            // query
            Predicate p = getPredicate(ontology);
            System.out.println("Choosen class name: " + p.toString());

            Query query = reasoner.createQuery(p);
            try {
                System.out.print("Normal query: ");
                // The timed span covers only query.open; counting and walking the tuples happen
                // after end is taken.
                long start = System.currentTimeMillis();
                Object[] tupleBuffer;
                query.open();
                long end = System.currentTimeMillis();
                System.out.print(end - start);
                System.out.println(" ms");
                int n = query.getNumberOfTuples();
                System.out.println("Found instances: " + n);
                if (m_instances) {
                    // Walks the cursor until afterLast and prints the first column of each tuple;
                    // next must follow each read, or the loop would never reach afterLast.
                    while (!query.afterLast()) {
                        tupleBuffer = query.tupleBuffer();
                        printer.putline(tupleBuffer[0].toString());
                        query.next();
                    }
                }
            } finally {
                query.close();
                query.dispose();
            }
            return ontology;
        } finally {
            reasoner.dispose();
        }
    }

    /**
     * Does the same measurement as script, but on the ontology returned by DLPConvert.screech, and
     * prints the conversion time first. The class is still drawn from the input ontology's
     * classes. The input ontology, not the converted one, is returned, and the outer finally
     * disposes the screech reasoner after the query.
     */
    public Ontology scriptScreech(Ontology ontology) throws KAON2Exception, InterruptedException {
        System.out.print("Screech Conversion: ");
        DLPConvert dlp = new DLPConvert();
        long start = System.currentTimeMillis();
        Ontology screechont = dlp.screech(ontology);
        long end = System.currentTimeMillis();
        // The leading comma continues the line begun by the print call above.
        System.out.println(", " + (end - start) + " ms");

        // reasoner
        Reasoner screechreasoner = screechont.createReasoner();
        try {
            // check sat
            if (m_checksat) {
                System.out.print("Screech Satisfiability: ");
                boolean sat = true;
                start = System.currentTimeMillis();
                sat = screechreasoner.isSatisfiable();
                end = System.currentTimeMillis();
                if (sat) {
                    System.out.print("yes, ");
                } else {
                    System.out.print("no, ");
                }
                System.out.println((end - start) + " ms");
            }

            // query
            Predicate p = getPredicate(ontology);
            System.out.println("Choosen class name: " + p.toString());

            Query query = screechreasoner.createQuery(p);
            try {
                System.out.print("Screech query: ");
                start = System.currentTimeMillis();
                Object[] tupleBuffer;
                query.open();
                end = System.currentTimeMillis();
                System.out.print(end - start);
                System.out.println(" ms");
                int n = query.getNumberOfTuples();
                System.out.println("Found instances: " + n);
                if (m_instances) {
                    while (!query.afterLast()) {
                        tupleBuffer = query.tupleBuffer();
                        printer.putline(tupleBuffer[0].toString());
                        query.next();
                    }
                }
            } finally {
                query.close();
                query.dispose();
            }
            return ontology;
        } finally {
            screechreasoner.dispose();
        }
    }

    /**
     * Returns a class's depth below owl:Thing. The depth is 1 when owl:Thing is a direct super
     * description or when the class has no named superclass; otherwise it is one more than the
     * smallest depth among its named superclasses. For A ⊑ B and B ⊑ owl:Thing, getLevel(B) is 1
     * and getLevel(A) is 2. Unnamed super descriptions such as restrictions are skipped.
     */
    public int getLevel(Ontology ontology, OWLClass clazz) throws KAON2Exception {
        int level = 1;
        Set<Description> superclasses = clazz.getSuperDescriptions(ontology);
        for (Description superclass: superclasses) {
            if (superclass.toString().equals(OWLClass.OWL_THING)) {
                return 1;
            }
            if (OWLClass.class.isInstance(superclass)) {
                int l = getLevel(ontology, (OWLClass)superclass);
                // level equals 1 only until the first named superclass is seen, so the first
                // result is always taken and later ones only when smaller. For superclass depths 3
                // and then 2, level becomes 4 and then 3.
                if ((1 == level) || (l + 1 < level)) level = l + 1;
            }

        }
        return level;
    }

    /**
     * Fills taxon with every named class reachable upward from clazz, keyed by URI and mapped to
     * the fewest subclass steps from the start; the start gets the level passed in. For A ⊑ B ⊑ C
     * and A ⊑ C, starting at A with 0 gives A:0, B:1, C:1 whichever superclass is visited first.
     */
    public void makeTaxon(Map<String, Integer> taxon, Ontology ontology, OWLClass clazz,
            int level) throws KAON2Exception {
        if (taxon.containsKey(clazz.getURI())) {
            // Only a strictly greater level returns early; at an equal level the class and its
            // ancestors are walked again.
            if (level > taxon.get(clazz.getURI())) return;
        }
        taxon.put(clazz.getURI(), level);
        Set<Description> superclasses = clazz.getSuperDescriptions(ontology);
        for (Description superclass: superclasses) {
            if (OWLClass.class.isInstance(superclass)) {
                makeTaxon(taxon, ontology, (OWLClass)superclass, level + 1);
            }
        }
    }

    boolean m_ancestor = false;

    /**
     * Returns the fewest subclass steps between two classes through a shared named ancestor: the
     * minimum, over keys present in both taxons, of the sum of the two step counts, or 999 when
     * there is no shared key. Two direct subclasses of C give 1 + 1 = 2; A ⊑ B gives 1 + 0 = 1,
     * through B itself. As a side effect it sets m_ancestor, which getPair reads right after the
     * call.
     */
    public int getDistance(Ontology ontology, OWLClass start, OWLClass goal)
            throws KAON2Exception {
        // Reset first, so the flag describes only this pair.
        m_ancestor = false;
        Map<String, Integer> taxon1 = new HashMap<String, Integer>();
        makeTaxon(taxon1, ontology, start, 0);
        Map<String, Integer> taxon2 = new HashMap<String, Integer>();
        makeTaxon(taxon2, ontology, goal, 0);
        int distance = 999;
        // Each lookup searches one class's taxon for the other class's toString(); a hit sets
        // m_ancestor.
        if (taxon2.containsKey(start.toString())) m_ancestor = true;
        if (taxon1.containsKey(goal.toString())) m_ancestor = true;
        // Only keys present in both maps count, and 999 stays the result when none is found.
        for (String key: taxon1.keySet()) {
            if (!taxon2.containsKey(key)) continue;
            int d = taxon1.get(key) + taxon2.get(key);
            if (d < distance) distance = d;
        }
        return distance;
    }

    /**
     * Histograms over all getPair calls: m_level[l] counts classes at depth l, and m_distance[d]
     * counts pairs at distance d.
     */
    int[] m_level = new int[20];
    int[] m_distance = new int[20];
    /**
     * Running tallies of getPair outcomes; only getPair changes them, and only by incrementing.
     */
    int m_siblings = 0;
    int m_nonsiblings = 0;
    int m_ancestors = 0;
    int m_nonancestors = 0;

    /**
     * Draws two different random named classes, computes each one's depth and the distance between
     * them, prints these through the printer, and updates the tallies and histograms. counts is
     * set to true and never changed, so the printing branch always runs and the method returns
     * true.
     */
    public boolean getPair(Ontology ontology) throws KAON2Exception {
        boolean counts = true;
        {
            Set<OWLClass> predicates = ontology.createEntityRequest(OWLClass.class).get();
            int n = predicates.size();
            Predicate[] pres = new Predicate[n];
            pres = predicates.toArray(pres);
            Random random = new Random();
            

            int firstnr = random.nextInt(n);
            // The second index is redrawn until it differs from the first, so the pair always
            // names two distinct positions in the array.
            int secondnr = random.nextInt(n);
            while (firstnr == secondnr) {
                secondnr = random.nextInt(n);
            }
            
            int l1 = getLevel(ontology, (OWLClass)pres[firstnr]);
            int l2 = getLevel(ontology, (OWLClass)pres[secondnr]);
            int d = getDistance(ontology, (OWLClass)pres[firstnr],
                    (OWLClass)pres[secondnr]);
            // With no shared ancestor, the distance is taken as both depths plus 2: depths 3 and 2
            // give 7.
            if (999 == d) d = 2 + l1 + l2;
            if (counts == true) {
                printer.putline("URI: " + pres[firstnr].toString());
                printer.putline("Level: " + l1);
                printer.putline("URI: " + pres[secondnr].toString());
                printer.putline("Level: " + l2);
                printer.putline("Distance: " + d);
                printer.put("Ancestor: ");
                if (m_ancestor) {
                    printer.putline("true");
                    ++m_ancestors;
                } else {
                    printer.putline("false");
                    ++m_nonancestors;
                }
                printer.put("Sibling: ");
                // A pair counts as siblings only at distance 2 with m_ancestor false, as for two
                // direct subclasses of one class.
                if ((d == 2) && (!m_ancestor)) {
                    printer.putline("true");
                    ++m_siblings;
                } else {
                    printer.putline("false");
                    ++m_nonsiblings;
                } 
                // Depths and distances of 20 or more are left out, which keeps every index inside
                // the 20-slot arrays.
                if (l1 < 20) m_level[l1]++;
                if (l2 < 20) m_level[l2]++;
                if (d < 20) m_distance[d]++;
            }            
        }        
        return counts;
    }
    
    /**
     * Prints the satisfiability result, then every instance of owl:Thing, to standard output. It
     * does no timing and prints the instances whatever m_instances holds; the query is closed and
     * disposed at the end.
     */
    public void queryTop(Ontology ontology) throws KAON2Exception, InterruptedException {
        Reasoner reasoner = ontology.createReasoner();

        System.out.print("Satisfiability: ");
        boolean sat = reasoner.isSatisfiable();
        if (sat) {
            System.out.println("yes");
        } else {
            System.out.println("no");
        }

        Predicate p = KAON2Manager.factory().thing();
        System.out.println("Choosen class name: " + p.toString());

        Query query = reasoner.createQuery(p);
        Object[] tupleBuffer;
        query.open();
        int n = query.getNumberOfTuples();
        System.out.println("Found instances: " + n);
        while (!query.afterLast()) {
            tupleBuffer = query.tupleBuffer();
            System.out.println(tupleBuffer[0].toString());
            query.next();
        }
        query.close();
        query.dispose();
    }
    

    /*
     * (non-Javadoc) @see edu.cytevik.aifb.owltools.tools.KAON2Tool#processArguments(java.lang.String[])
     */
    public boolean processArguments(String[] args) {
        // Parses args into the option fields. It returns false, after printing usage or a usage
        // error, when the caller must stop, and true when compile may run. A help word anywhere
        // ends parsing, and every other argument must be recognised. -verbose, -noresult, the
        // format and the output name may each appear once. No check requires a file name, so
        // m_fileuri stays empty when none is given.
        int argc = args.length;
        if (argc == 0) {
            printUsage();
            return false;
        }
        // s serves only the single-argument help check below.
        String s = args[0].toLowerCase();
        // The first argument alone may ask for help. "x" counts as a help word only here, when
        // it is the sole argument.
        if (argc == 1 && (s.equalsIgnoreCase("-?") || s.equalsIgnoreCase("?") || s.equalsIgnoreCase("-h") || s.equalsIgnoreCase("--help") || s.equalsIgnoreCase("-help") || s.equalsIgnoreCase("help") || s.equalsIgnoreCase("x"))) {
            printUsage();
            return false;
        }

        // These flags catch repeats of options allowed once; -sat, -screech and -instances have no
        // such flag and may repeat.
        boolean hasFileName = false;
        boolean hasOutput = false;
        boolean hasVerbose = false;
        boolean hasFormat = false;
        boolean hasResult = false;

        for (int i = 0; i < argc; i++) {
            // Stays true unless some branch recognises the argument, so a dashed argument that
            // matches no option is a usage error.
            boolean unknownArg = true;
            String arg = args[i];
            if (arg.equalsIgnoreCase("-?") || arg.equalsIgnoreCase("?") || arg.equalsIgnoreCase("-h") || arg.equalsIgnoreCase("--help") || arg.equalsIgnoreCase("-help") || arg.equalsIgnoreCase("help")) {
                printUsage();
                return false;
            }

            // A dash followed by a digit sets m_classIndex. Any non-numeric text after
            // the digit makes it a usage error.
            if (arg.startsWith("-")) {
                // For -12, substring(1) is 12. For -3a, or a number beyond the int range, valueOf
                // throws and parsing stops with a usage error. Only digits can follow the dash, so
                // an index set here is never negative.
                if (arg.length() > 1 && Character.isDigit(arg.charAt(1))) {
                    try {
                        m_classIndex = Integer.valueOf(arg.substring(1));
                        unknownArg = false;
                    } catch (NumberFormatException n) {
                        printUsageError();
                        return false;
                    }
                }

                if (arg.equalsIgnoreCase("-verbose") || arg.equalsIgnoreCase("-verb")) {
                    if (hasVerbose) {
                        printUsageError();
                        return false;
                    }
                    // The shared printer becomes verbose at once, before the remaining arguments
                    // are checked.
                    printer.verbose = true;
                    hasVerbose = true;
                    unknownArg = false;
                }
                if (arg.equalsIgnoreCase("-noresult") || arg.equalsIgnoreCase("-no")) {
                    if (hasResult) {
                        printUsageError();
                        return false;
                    }
                    m_result = false;
                    hasResult = true;
                    unknownArg = false;
                }
                if (arg.equalsIgnoreCase("-sat")) {
                    m_checksat = true;
                    unknownArg = false;
                }
                if (arg.equalsIgnoreCase("-screech")) {
                    m_screech = true;
                    unknownArg = false;
                }
                if (arg.equalsIgnoreCase("-instances")) {
                    m_instances = true;
                    unknownArg = false;
                }
                // -rdf and -xml share hasFormat, so giving both, or either one twice, is a usage
                // error.
                if (arg.equalsIgnoreCase("-rdf")) {
                    if (hasFormat) {
                        printUsageError();
                        return false;
                    }
                    m_format = OntologyFileFormat.OWL_RDF;
                    hasFormat = true;
                    unknownArg = false;
                }
                if (arg.equalsIgnoreCase("-xml")) {
                    if (hasFormat) {
                        printUsageError();
                        return false;
                    }
                    m_format = OntologyFileFormat.OWL_XML;
                    hasFormat = true;
                    unknownArg = false;
                }
            } else {
                // x is the placeholder shown in the usage line and is skipped wherever it appears.
                if (arg.equalsIgnoreCase("x")) {
                    unknownArg = false;
                } else {
                    // Positional arguments fill m_fileuri and then m_output; a third one is a
                    // usage error. For in.owl out.txt x, the input is in.owl and the output is
                    // out.txt.
                    if (hasFileName) {
                        if (hasOutput) {
                            printUsageError();
                            return false;
                        } else {
                            m_output = arg;
                            hasOutput = true;
                            unknownArg = false;
                        }
                    } else {
                        m_fileuri = arg;
                        hasFileName = true;
                        unknownArg = false;
                    }
                }
            }
            if (unknownArg) {
                printUsageError();
                return false;
            }
        }
        return true;
    }

    /**
     * Execute the actions programmed by the command.
     *
     */
    public static void main(String[] args) {
        // Returns at once when the arguments ask for help or are wrong; otherwise runs compile and
        // then closes the printer, which is reached only on this path.
        Script x = new Script();
        if (!x.processArguments(args)) return;
        x.compile();
        x.printer.close();
    }
    
    /**
     * Rewrites the nominals through deo, which changes the given ontology object and returns it.
     */
    public Ontology scriptNominal(Ontology o) throws KAON2Exception {
        return Script.deo(o);
    }
    
    /**
     * Writes to standard output every time; it does not consult printer.verbose.
     */
    static void verbose(String message) {
        System.out.println(message);
    }

    /**
     * Returns a rewritten copy of description with its nominals replaced, or null when nothing in
     * it needed rewriting, and appends to changes every axiom the rewrite needs; the ontology
     * itself is only read. A description matches at most one branch, and a type with no branch,
     * such as a plain named class, yields null. Composite descriptions recurse on their parts with
     * a null owlClass, so nested nominals map to the ns + Nominal class.
     */
    static Description processDescription(Description description,
            Ontology ontology, List<OntologyChangeEvent> changes, OWLClass owlClass) 
            throws KAON2Exception {
        Description replacement = null;
        
        // A nominal listing n individuals is replaced by owlClass, which defaults to ns + Nominal,
        // and is encoded by the axioms queued below.
        if (ObjectOneOf.class.isInstance(description)) {
            ObjectOneOf nominal = (ObjectOneOf)description;
            
            if (owlClass == null)
                owlClass = KAON2Manager.factory().owlClass(ns + "Nominal");
            OWLClass proxy = KAON2Manager.factory().owlClass(ns + "Proxy");
            Set<Individual> individuals = nominal.getIndividuals();
            int number = individuals.size();
            OWLClass thing = KAON2Manager.factory().thing();
            
            // Proxy is made equivalent to owl:Thing, so every individual is a Proxy and falls
            // under the counter domain and the cardinality equivalence below.
            EquivalentClasses ec = KAON2Manager.factory().equivalentClasses(proxy, thing);
            Script.verbose("Adding: " + ec.toString());            
            changes.add(new OntologyChangeEvent(ec, OntologyChangeEvent.ChangeType.ADD));       
                   
            ObjectProperty counter = KAON2Manager.factory().objectProperty(ns + "counter");
            ObjectPropertyDomain domain = KAON2Manager.factory().objectPropertyDomain(counter, proxy); 
            Script.verbose("Adding: " + domain.toString()); 
            changes.add(new OntologyChangeEvent(domain, OntologyChangeEvent.ChangeType.ADD));            
         
            ObjectProperty invcounter = KAON2Manager.factory().objectProperty(ns + "invcounter");
            InverseObjectProperties invcounterinverse = KAON2Manager.factory().inverseObjectProperties(counter, invcounter);
            Script.verbose("Adding: " + invcounterinverse.toString());
            changes.add(new OntologyChangeEvent(invcounterinverse, OntologyChangeEvent.ChangeType.ADD));           
            // exactly 1 invcounter.Proxy ≡ owlClass: because invcounter is counter's inverse and
            // Proxy covers everything, owlClass holds exactly the things with a single counter
            // predecessor.
            ObjectCardinality cardinv = KAON2Manager.factory().objectCardinality(1, 1, invcounter, proxy);
            EquivalentClasses invequi = KAON2Manager.factory().equivalentClasses(cardinv, owlClass);
            Script.verbose("Adding: " + invequi.toString());
            changes.add(new OntologyChangeEvent(invequi, OntologyChangeEvent.ChangeType.ADD));            
            
            ObjectPropertyRange range = KAON2Manager.factory().objectPropertyRange(counter, owlClass); 
            Script.verbose("Adding: " + range.toString());
            changes.add(new OntologyChangeEvent(range, OntologyChangeEvent.ChangeType.ADD));

            // exactly n counter.owlClass ≡ Proxy: for a nominal of three individuals, every Proxy
            // has exactly three counter successors in owlClass.
            ObjectCardinality card = KAON2Manager.factory().objectCardinality(number, number, counter, owlClass);
            EquivalentClasses equi = KAON2Manager.factory().equivalentClasses(card, proxy);
            Script.verbose("Adding: " + equi.toString());            
            changes.add(new OntologyChangeEvent(equi, OntologyChangeEvent.ChangeType.ADD));
            
            // petrus and t are asserted as Proxy members; petrus is later the counter source for
            // each listed individual.
            Individual petrus = KAON2Manager.factory().individual(ns + "petrus");
            ClassMember petrusMember = KAON2Manager.factory().classMember(proxy, petrus);
            Script.verbose("Adding: " + petrusMember.toString());
            changes.add(new OntologyChangeEvent(petrusMember, OntologyChangeEvent.ChangeType.ADD));
            
            Individual t = KAON2Manager.factory().individual(ns + "t");
            ClassMember tMember = KAON2Manager.factory().classMember(proxy, t);
            Script.verbose("Adding: " + tMember.toString());
            changes.add(new OntologyChangeEvent(tMember, OntologyChangeEvent.ChangeType.ADD));

            // The array has one slot more than the nominal's size, and petrus fills it after the
            // listed individuals: {a, b, c} gives [a, b, c, petrus], in the set's iteration order.
            Individual[] allIndividuals = new Individual[number + 1];
            int j = 0;
            for (Individual i: individuals) {
                allIndividuals[j++] = i;
            }
            allIndividuals[j] = petrus;
             
            DifferentIndividuals allunique = KAON2Manager.factory().differentIndividuals(allIndividuals);
            Script.verbose("Adding: " + allunique.toString());
            changes.add(new OntologyChangeEvent(allunique, OntologyChangeEvent.ChangeType.ADD));

            // X is the single variable shared by both rules below.
            Variable X = KAON2Manager.factory().variable("X");
            Term [] Xarray = new Term[1];
            Xarray[0] = X;
                   
            Term [] petrusAndX = new Term[2];
            petrusAndX[0] = petrus;
            petrusAndX[1] = X;
            
            Predicate eq = KAON2Manager.factory().equal();
            // Both rules share the head petrus = X; fixRule derives it for each Proxy X, and
            // fixRule2 for each owl:Thing X.
            Literal head = KAON2Manager.factory().literal(true, eq, petrusAndX);            
            
            Literal[] body = new Literal[1];
            Literal bodyLit = KAON2Manager.factory().literal(true, proxy, Xarray);
            body[0] = bodyLit;
            
            Rule fixRule = KAON2Manager.factory().rule(head, body);
            Script.verbose("Adding: " + fixRule.toString());
            changes.add(new OntologyChangeEvent(fixRule, OntologyChangeEvent.ChangeType.ADD));
            
            Literal[] body2 = new Literal[1];
            Literal bodyLit2 = KAON2Manager.factory().literal(true, thing, Xarray);
            body2[0] = bodyLit2;
            
            Rule fixRule2 = KAON2Manager.factory().rule(head, body2);
            Script.verbose("Adding: " + fixRule2.toString());
            changes.add(new OntologyChangeEvent(fixRule2, OntologyChangeEvent.ChangeType.ADD));
            
            // Each listed individual not yet asserted as a member of owlClass gets counter(petrus,
            // individual) and that membership. containsAxiom reads the ontology before any queued
            // change is applied.
            for (Individual individual: individuals) {
                ClassMember classMember = KAON2Manager.factory().classMember(owlClass, individual);
                ObjectPropertyMember counterMember = KAON2Manager.factory().objectPropertyMember(counter, petrus, individual);
                if (!ontology.containsAxiom(classMember, false)) {
                    Script.verbose("Adding: " + counterMember.toString());
                    changes.add(new OntologyChangeEvent(counterMember, OntologyChangeEvent.ChangeType.ADD));
                    Script.verbose("Adding: " + classMember.toString());
                    changes.add(new OntologyChangeEvent(classMember, OntologyChangeEvent.ChangeType.ADD));
                }
            }
            replacement = owlClass;
            
        }
        // hasValue(p, a) becomes some(p, Nominal), with a asserted in ns + "Nominal". The owlClass
        // argument is overwritten here, so a class passed in by the caller is never used for this
        // case.
        if (ObjectHasValue.class.isInstance(description)) {
            ObjectHasValue hasValue = (ObjectHasValue)description;
            owlClass = KAON2Manager.factory().owlClass(ns + "Nominal");
            Individual individual = hasValue.getIndividual();
            ClassMember classMember = KAON2Manager.factory().classMember(owlClass, individual);
            // An existing Nominal(a) assertion is only reported, not queued again; the
            // some-restriction is returned either way.
            if (!ontology.containsAxiom(classMember, false)) {
                Script.verbose("Adding: " + classMember.toString());
                changes.add(new OntologyChangeEvent(classMember, OntologyChangeEvent.ChangeType.ADD));
            } else {
                Script.verbose("Already in: " + classMember.toString());
            }
            ObjectSome objectSome = KAON2Manager.factory().objectSome(hasValue.getObjectProperty(), owlClass);
            replacement = objectSome;
        }
        if (ObjectAll.class.isInstance(description)) {
            ObjectAll all = (ObjectAll)description;
            // The filler is rewritten first; null means it holds no nominal, so replacement stays
            // null and the restriction is kept as it is.
            Description allFrom = Script.processDescription(all.getDescription(), ontology, changes, null);
            if (allFrom != null) {
                ObjectAll objectAll = KAON2Manager.factory().objectAll(all.getObjectProperty(), allFrom);
                replacement = objectAll;
            }
        }
        if (ObjectSome.class.isInstance(description)) {
            ObjectSome some = (ObjectSome)description;
            Description someFrom = Script.processDescription(some.getDescription(), ontology, changes, null);
            if (someFrom != null) {
                ObjectSome objectSome = KAON2Manager.factory().objectSome(some.getObjectProperty(), someFrom);
                replacement = objectSome;
            }
        }
        if (ObjectCardinality.class.isInstance(description)) {
            ObjectCardinality cardinality = (ObjectCardinality)description;
            Description cardinalityOn = Script.processDescription(cardinality.getDescription(), ontology, changes, null);
            if (cardinalityOn != null) {
                // The minimum, the maximum and the property are copied, and only the filler
                // changes.
                ObjectCardinality objectCardinality = KAON2Manager.factory().objectCardinality(cardinality.getMinimumCardinality(), cardinality.getMaximumCardinality(), cardinality.getObjectProperty(), cardinalityOn);
                replacement = objectCardinality;
            }
        }
        if (ObjectAnd.class.isInstance(description)) {
            ObjectAnd and = (ObjectAnd)description;
            Set<Description> descriptions = and.getDescriptions();
            Set<Description> newDescriptions = new HashSet<Description>();
            boolean unchanged = true;
            // Each conjunct is rewritten on its own, and unchanged ones are copied, so {a} ⊓ C
            // becomes Nominal ⊓ C.
            for (Description element: descriptions) {
                Description processed = Script.processDescription(element, ontology, changes, null);
                if (processed == null) {
                    newDescriptions.add(element);
                } else {
                    newDescriptions.add(processed);
                    unchanged = false;
                }
            }
            ObjectAnd objectAnd = KAON2Manager.factory().objectAnd(newDescriptions);
            // The new conjunction is built every time but returned only when some conjunct
            // changed, keeping null as the signal for no nominal.
            if (!unchanged) replacement = objectAnd;
        }   
        // Disjunctions follow the same rule as the conjunctions above.
        if (ObjectOr.class.isInstance(description)) {
            ObjectOr or = (ObjectOr)description;
            Set<Description> descriptions = or.getDescriptions();
            Set<Description> newDescriptions = new HashSet<Description>();
            boolean unchanged = true;
            for (Description element: descriptions) {
                Description processed = Script.processDescription(element, ontology, changes, null);
                if (processed == null) {
                    newDescriptions.add(element);
                } else {
                    newDescriptions.add(processed);
                    unchanged = false;
                }
            }
            ObjectOr objectOr = KAON2Manager.factory().objectOr(newDescriptions);
            if (!unchanged) replacement = objectOr;
        }  
        if (ObjectNot.class.isInstance(description)) {
            ObjectNot not = (ObjectNot)description;
            // The negation is rebuilt around the rewritten operand, so not {a} becomes not
            // Nominal.
            Description isNot = Script.processDescription(not.getDescription(), ontology, changes, null);
            if (isNot != null) {
                ObjectNot objectNot = KAON2Manager.factory().objectNot(isNot);
                replacement = objectNot;
            }
        }        
        return replacement;
    }
    

    /**
     * Rewrites nominals in class assertions, data and object property domains, object property
     * ranges, and subclass, disjointness and equivalence axioms. Each axiom that
     * processDescription changes is queued for removal, with its rewritten form queued for
     * addition. Nothing is applied until the end, so the cursors walk the unmodified ontology and
     * every containsAxiom check sees it as loaded. Other axiom types are left alone.
     */
    public static Ontology deo(Ontology ontology) throws KAON2Exception {
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent> (); 
                        
        /* now let's make an axiom cursor */
        Cursor<ClassMember> classCursor = ontology.createAxiomRequest(ClassMember.class).openCursor();
        // A class assertion {b, c}(a) becomes Nominal(a), next to the encoding axioms
        // processDescription queued for that nominal.
        while (classCursor.hasNext()) {
            ClassMember axiom = classCursor.next();
            Description c = axiom.getDescription();
            Description result = Script.processDescription(c, ontology, changes, null);
            if (result != null) {
                ClassMember classMember = KAON2Manager.factory().classMember(result, axiom.getIndividual());
                changes.add(new OntologyChangeEvent(classMember, OntologyChangeEvent.ChangeType.ADD));
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                Script.verbose("Adding: " + classMember.toString());
                Script.verbose("Deleting: " + axiom.toString());                
            }
        }
        // Each cursor is closed after its loop and before the next request is opened.
        classCursor.close();
            
        Cursor<DataPropertyDomain> dataPropertyDomainCursor = ontology.createAxiomRequest(DataPropertyDomain.class).openCursor();
        while (dataPropertyDomainCursor.hasNext()) {
            DataPropertyDomain axiom = dataPropertyDomainCursor.next();
            Description c = axiom.getDomain();
            Description result = Script.processDescription(c, ontology, changes, null);
            if (result != null) {
                DataPropertyDomain dataPropertyDomain = KAON2Manager.factory().dataPropertyDomain(axiom.getDataProperty(), result);
                changes.add(new OntologyChangeEvent(dataPropertyDomain, OntologyChangeEvent.ChangeType.ADD));
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                Script.verbose("Adding: " + dataPropertyDomain.toString());
                Script.verbose("Deleting: " + axiom.toString());                
            }
        }
        dataPropertyDomainCursor.close();
        
        Cursor<ObjectPropertyDomain> objectPropertyDomainCursor = ontology.createAxiomRequest(ObjectPropertyDomain.class).openCursor();
        while (objectPropertyDomainCursor.hasNext()) {
            ObjectPropertyDomain axiom = objectPropertyDomainCursor.next();
            Description c = axiom.getDomain();
            Description result = Script.processDescription(c, ontology, changes, null);
            if (result != null) {
                ObjectPropertyDomain objectPropertyDomain = KAON2Manager.factory().objectPropertyDomain(axiom.getObjectProperty(), result);
                changes.add(new OntologyChangeEvent(objectPropertyDomain, OntologyChangeEvent.ChangeType.ADD));
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                Script.verbose("Adding: " + objectPropertyDomain.toString());
                Script.verbose("Deleting: " + axiom.toString());                
            }
        }
        objectPropertyDomainCursor.close();
        
        Cursor<ObjectPropertyRange> objectPropertyRangeCursor = ontology.createAxiomRequest(ObjectPropertyRange.class).openCursor();
        while (objectPropertyRangeCursor.hasNext()) {
            ObjectPropertyRange axiom = objectPropertyRangeCursor.next();
            Description c = axiom.getRange();
            Description result = Script.processDescription(c, ontology, changes, null);
            if (result != null) {
                ObjectPropertyRange objectPropertyRange = KAON2Manager.factory().objectPropertyRange(axiom.getObjectProperty(), result);
                changes.add(new OntologyChangeEvent(objectPropertyRange, OntologyChangeEvent.ChangeType.ADD));
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                Script.verbose("Adding: " + objectPropertyRange.toString() );
                Script.verbose("Deleting: " + axiom.toString());                
            }
        }
        objectPropertyRangeCursor.close();
        
        Cursor<SubClassOf> subClassOfCursor = ontology.createAxiomRequest(SubClassOf.class).openCursor();
        while (subClassOfCursor.hasNext()) {
            SubClassOf axiom = subClassOfCursor.next();
            Description c = axiom.getSubDescription();
            Description sub = Script.processDescription(c, ontology, changes, null);
            c = axiom.getSuperDescription();
            Description sup = Script.processDescription(c, ontology, changes, null);
            // Both sides are rewritten, and the axiom is kept when neither changed; an unchanged
            // side is copied from the original, so {a} ⊑ C becomes Nominal ⊑ C.
            if ((sub == null) && (sup == null)) continue;
            if (sub == null) sub = axiom.getSubDescription();
            if (sup == null) sup = axiom.getSuperDescription();
            SubClassOf subClassOf = KAON2Manager.factory().subClassOf(sub, sup);
            changes.add(new OntologyChangeEvent(subClassOf, OntologyChangeEvent.ChangeType.ADD));
            changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
            Script.verbose("Adding: " + subClassOf.toString());
            Script.verbose("Deleting: " + axiom.toString());                
        }
        subClassOfCursor.close();
        
        Cursor<DisjointClasses> disjointClassesCursor = ontology.createAxiomRequest(DisjointClasses.class).openCursor();
        while (disjointClassesCursor.hasNext()) {
            DisjointClasses axiom = disjointClassesCursor.next();
            Set<Description> cs = axiom.getDescriptions();
            Set<Description> newCs = new HashSet<Description>();
            // hasNominal records whether at least one member changed; only then is the axiom
            // replaced, with the unchanged members copied.
            boolean hasNominal = false;
            Iterator<Description> i = cs.iterator();
            while (i.hasNext()) {
                Description c = i.next();
                Description result = Script.processDescription(c, ontology, changes, null);
                if (result == null) {
                    newCs.add(c);
                } else {
                    newCs.add(result);
                    hasNominal = true;
                }
                
            }
            if (hasNominal) {
                DisjointClasses disjointClasses = KAON2Manager.factory().disjointClasses(newCs);
                changes.add(new OntologyChangeEvent(disjointClasses, OntologyChangeEvent.ChangeType.ADD));
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                Script.verbose("Adding: " + disjointClasses.toString());
                Script.verbose("Deleting: " + axiom.toString());
            }
        }
        disjointClassesCursor.close();
        
        Cursor<EquivalentClasses> equivalentClassesCursor = ontology.createAxiomRequest(EquivalentClasses.class).openCursor();
        while (equivalentClassesCursor.hasNext()) {
            EquivalentClasses axiom = equivalentClassesCursor.next();
            Set<Description> cs = axiom.getDescriptions();
            Set<Description> newCs = new HashSet<Description>();
            boolean hasNominal = false;
            OWLClass simpleClass = null;
            Iterator<Description> i = cs.iterator();
            while (i.hasNext()) {
                Description c = i.next();
                // simpleClass stays null throughout this loop, so each nominal maps to the ns +
                // Nominal class and every rewritten member is added to newCs.
                Description result = Script.processDescription(c, ontology, changes, simpleClass);
                if (result == null) {
                    newCs.add(c);
                } else {
                    if (simpleClass == null) newCs.add(result);
                    hasNominal = true;
                }
                
            }
            if (hasNominal) {
                // Rewritten members can collapse in the set: {a} ≡ {b} becomes the single element
                // Nominal, so the old axiom is only removed.
                if (newCs.size() > 1) {  // only re-add if more than one description remains
                    EquivalentClasses equivalentClasses = KAON2Manager.factory().equivalentClasses(newCs);
                    changes.add(new OntologyChangeEvent(equivalentClasses, OntologyChangeEvent.ChangeType.ADD));
                    Script.verbose("Adding: " + equivalentClasses.toString());
                }
                changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE));
                Script.verbose("Deleting: " + axiom.toString());                
            }
        }
        equivalentClassesCursor.close();
        
        // Every queued addition and removal, the encoding axioms included, takes effect here in
        // one call.
        ontology.applyChanges(changes);
        
        return ontology;
    }    
    

    
    /*
     * Execute the actions programmed by the command.
     */
    public void compile() {
        // Loads the input and runs scriptScreech with -screech, or script otherwise. Errors from loading
        // or from the run are reported through the printer, and endConnection runs in every case.
        // The outer catch takes any KAON2Exception thrown outside the inner try.
        try {
            // An empty m_output leaves the printer's destination unchanged.
            if (!m_output.equals("")) {
                printer.setFile(m_output);
            }

            try {
                // script and scriptScreech both return the ontology they receive, so ontology
                // keeps naming the loaded input.
                Ontology ontology = loadOntology(m_fileuri);
                if (m_screech) {
                    ontology = scriptScreech(ontology);
                } else {
                    ontology = script(ontology);
                }
            } catch (KAON2Exception e) {
                printer.error(e.toString());
            } catch (InterruptedException i) {
                printer.error(i.toString());
            } finally {
                // release KAON2 connection
                endConnection();
            }
        } catch (KAON2Exception e) {
            printer.error(e.toString());
        }
    }

    /**
     * Print the usage information to standard output.
     * 
     */
    public static void printUsage() {
        // The usage line begins with x, the placeholder processArguments skips; -sat, -screech,
        // -instances and a class index such as -3 are accepted but not listed here.
        System.out.println("Usage: owl x <input_url> [<output_filename>] [-verb] [-rdf|-xml] [-noresult]");
        System.out.println("");
        System.out.println("That's for scripting and internal usage. Effect of this command may change");
        System.out.println("without notice. This is for testing for me, really.");
    }
}
