/*
 * Loads one ontology, asks a KAON2 reasoner whether it is satisfiable and prints "yes" or "no",
 * optionally followed by the time the check took in milliseconds. main calls processArguments
 * first, which fills the input, output and timing fields. compile then reads those fields, sends
 * the inherited printer to a file when an output name was given, and ends the KAON2 connection
 * whatever the outcome. main closes the printer last, after compile has written everything.
 */
package edu.cytevik.aifb.owltools.tools;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Checks an ontology on satisfiablity.
 * 
 */
public class Satisfiable extends KAON2Tool {

    public String name() {
        return "satisfiable";
    }
    
    /**
     * Input location taken from the first positional argument; processArguments also accepts
     * argument lists without one, leaving it empty.
     */
    private String m_fileuri = "";

    /**
     * Output file name from the second positional argument; while empty, compile leaves the
     * printer on its default destination.
     */
    private String m_output = "";

    /**
     * Set only by -time or -t; when true, compile prints the reasoning duration on a second line
     * after the answer.
     */
    private Boolean m_time = false; // benchmark (taking the time for inference) ?

    public static void main(String[] args) {
        Satisfiable s = new Satisfiable();
        if (!s.processArguments(args)) {
            return;
        }
        s.compile();
        s.printer.close();
    }

    /**
     * Returns true only when every argument was recognised; otherwise it prints usage or an error
     * and returns false. Tool names such as "sat" are skipped wherever they appear. For example,
     * "sat onto.owl out.txt -t" sets input onto.owl, output out.txt and timing on, while a third
     * plain argument is rejected.
     */
    public boolean processArguments(String[] args) {
        int argc = args.length;

        if (argc == 0) {
            printUsage();
            return false;
        }

        String s = args[0].toLowerCase();

        // A lone help word or the tool's own name prints usage instead of running with no input.
        if (argc == 1
                && (s.equalsIgnoreCase("-?") || s.equalsIgnoreCase("?")
                        || s.equalsIgnoreCase("-h")
                        || s.equalsIgnoreCase("--help")
                        || s.equalsIgnoreCase("-help")
                        || s.equalsIgnoreCase("help")
                        || s.equalsIgnoreCase("satisfiable") || s.equalsIgnoreCase("sat"))) {
            printUsage();
            return false;
        }

        boolean hasFileName = false;
        boolean hasOutput = false;

        for (int i = 0; i < argc; i++) {
            boolean unknownArg = true;
            String arg = args[i];
            if (arg.equalsIgnoreCase("-?") || arg.equalsIgnoreCase("?")
                    || arg.equalsIgnoreCase("-h")
                    || arg.equalsIgnoreCase("--help")
                    || arg.equalsIgnoreCase("-help")
                    || arg.equalsIgnoreCase("help")) {
                printUsage();
                return false;
            }

            // Any dash argument other than -time or -t leaves unknownArg true and fails below.
            if (arg.startsWith("-")) {
                if (arg.equalsIgnoreCase("-time") || arg.equalsIgnoreCase("-t")) {
                    m_time = true;
                    unknownArg = false;
                }
            } else if (arg.equalsIgnoreCase("satisfiable")
                    || arg.equalsIgnoreCase("sat")) {
                unknownArg = false;
            } else {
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

            if (unknownArg) {
                printUsageError();
                return false;
            }
        } // for

        return true;
    } // processArguments
        
    /**
     * The reasoner is disposed in finally even if isSatisfiable throws; exceptions go on to
     * compile's handlers.
     */
    public boolean satisfiable(Ontology ontology) throws KAON2Exception, InterruptedException {
        final Reasoner reasoner = ontology.createReasoner();
        try {
            return reasoner.isSatisfiable();
        } finally {
            reasoner.dispose();
        }
    }
    
    public void compile() {
        try {
            if (!m_output.equals("")) {
                printer.setFile(m_output);
            }

            try {
                Ontology ontology = loadOntology(m_fileuri);

                // The timed span covers only reasoner creation, the check and disposal, not
                // loading the ontology.
                long start = System.currentTimeMillis();
                
                final boolean sat = satisfiable(ontology);
                
                long end = System.currentTimeMillis();
                
                if (sat)
                    printer.putline("yes");
                else
                    printer.putline("no");
                
                if (m_time) {
                    printer.putline(end - start + " ms");
                }
                
            } catch (KAON2Exception e) {
                printer.error("Could not open ontology " + m_fileuri);
                printer.error(e.toString());
            } catch (InterruptedException i) {
                printer.error("Could not reason on ontology " + m_fileuri);
                printer.error(i.toString());
            }
            finally{
                // Runs after success or either caught error; a KAON2Exception from ending the
                // connection goes to the outer handler.
                endConnection();
            }
        } catch (KAON2Exception e) {
            printer.error("Could not open or close KAON2 connection.");
            printer.error(e.toString());
        }        
    } // compile

    public static void printUsage() {
        System.out.println("Usage: owl satisfiable <input_url> [-time]");
        System.out.println("");
        System.out.println("Checks if a given ontology is satisfiable. If so, it returns 'yes', else 'no' ");
        System.out.println("");
        System.out.println(" <input_url>");
        System.out.println("     The location of the ontology to be read.");
        System.out.println("");
        System.out.println(" -time");
        System.out.println("     Takes the time of how long the satsifiability check took");

    } // printUsage

} // class Satisfiable
