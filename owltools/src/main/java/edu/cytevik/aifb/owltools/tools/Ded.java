/*
 * Reads an ontology, removes each DataPropertyRange axiom from it and optionally writes the
 * result, as a command-line tool built on KAON2Tool. main runs processArguments first, which fills
 * the input location, output name, format and result flag fields, and calls compile only when it
 * returns true. compile loads the ontology, passes it through ded and saves it through the shared
 * printer, ending the connection after the inner try however it exits. ded gathers all removals
 * from a cursor before applying them in one batch.
 */
package edu.cytevik.aifb.owltools.tools;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;

public class Ded extends KAON2Tool {
    
    /**
     * Tool name, also accepted and skipped as a positional argument by processArguments.
     */
    public String name() {
        return "ded";
    }
    
    /**
     * Input location; stays empty until processArguments sees the first non-option argument, and
     * parsing fails if none is given.
     */
    private String m_fileuri = "";
    /**
     * Output file name; the empty string means compile leaves printer's target unchanged.
     */
    private String m_output = "";
    private OntologyFileFormat m_format = OntologyFileFormat.OWL_RDF;
    /**
     * When false, set by -noresult, ded still runs on the loaded ontology but nothing is saved.
     */
    private boolean m_result = true;
    
    public static void main(String[] args) {
        Ded d = new Ded();
        if(!d.processArguments(args))
            return;
        d.compile();
        // compile catches its own KAON2, IO and interrupt errors, so printer is closed even after
        // those failures.
        d.printer.close();
    }
    
    public boolean processArguments(final String[] args) {
        int argc = args.length;
        
        if(argc == 0) {
            printUsage();
            return false;
        }
        
        // -? -h --help -help help or ded as only parameter to print usage
        String s = args[0].toLowerCase();
        // A lone help word, or the tool name alone, prints usage instead of running; with 'ded'
        // alone the loop would skip it and fail later for lack of an input.
        if(argc == 1 && (s.equalsIgnoreCase("-?")
                || s.equalsIgnoreCase("?")
                || s.equalsIgnoreCase("-h")
                || s.equalsIgnoreCase("--help")
                || s.equalsIgnoreCase("-help")
                || s.equalsIgnoreCase("help")
                || s.equalsIgnoreCase("ded"))) {
            printUsage();
            return false;
        }
        
        // Each flag records that an option group was seen, so giving the same group twice, for
        // example -rdf followed by -xml, is a usage error.
        boolean
            hasFilename = false,
            hasOutput = false,
            hasVerbose = false,
            hasFormat = false,
            hasResult = false;
        
        for(int i = 0; i < argc; i++) {
            boolean unknownArg = true;
            String arg = args[i];
            
            // Help words anywhere in the list stop parsing, unlike the tool name, which only
            // prints usage when it is the sole argument.
            if(arg.equalsIgnoreCase("-?")
                    || arg.equalsIgnoreCase("?")
                    || arg.equalsIgnoreCase("-h")
                    || arg.equalsIgnoreCase("--help")
                    || arg.equalsIgnoreCase("-help")
                    || arg.equalsIgnoreCase("help")) {
                printUsage();
                return false;
            }
            
            // Options are matched by whole word, ignoring case; a dash word that matches none
            // leaves unknownArg true and fails below.
            if (arg.startsWith("-")) {
                if(arg.equalsIgnoreCase("-verbose") || arg.equalsIgnoreCase("-verb")) {
                    if(hasVerbose) {
                        printUsageError();
                        return false;
                    }
                    printer.verbose = true;
                    hasVerbose = true;
                    unknownArg = false;
                }
                if(arg.equalsIgnoreCase("-noresult") || arg.equalsIgnoreCase("-no")) {
                    if(hasResult) {
                        printUsageError();
                        return false;
                    }
                    m_result = false;
                    hasResult = true;
                    unknownArg = false;
                }
                // The three format switches share hasFormat, so only one may appear, even if it
                // repeats the default.
                if(arg.equalsIgnoreCase("-rdf")) {
                    if(hasFormat) {
                        printUsageError();
                        return false;
                    }
                    m_format = OntologyFileFormat.OWL_RDF;
                    hasFormat = true;
                    unknownArg = false;
                }
                if(arg.equalsIgnoreCase("-xml")) {
                    if(hasFormat) {
                        printUsageError();
                        return false;
                    }
                    m_format = OntologyFileFormat.OWL_XML;
                    hasFormat = true;
                    unknownArg = false;
                }
                if (arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract")) {
                    if(hasFormat) {
                        printUsageError();
                        return false;
                    }
                    m_format = OntologyFileFormat.ABSTRACT_SYNTAX;
                    hasFormat = true;
                    unknownArg = false;
                }
            }
            else {
                if(arg.equalsIgnoreCase("ded")) {
                    // The tool name given as argument is skipped
                    unknownArg = false;
                }
                else if(hasFilename) {
                    if(hasOutput) {
                        printUsageError();
                        return false;
                    }
                    m_output = arg;
                    hasOutput = true;
                    unknownArg = false;
                }
                else {
                    m_fileuri = arg;
                    hasFilename = true;
                    unknownArg = false;
                }
            } // else
            
            if (unknownArg){
                printUsageError();
                return false;
            }
        } // for
        
        // The output is optional but the input is required.
        if(!hasFilename) {
            printUsageError();
            return false;
        }
        return true;
    } // processArguments
    
    public void compile() {
        try {
            // When an output name was given, printer is pointed at that file before anything is
            // written.
            if(!m_output.equals( "" ))
                printer.setFile( m_output );
            
            try {
                // Loading errors surface as KAON2Exception and are reported as failure to open.
                Ontology ontology = loadOntology(m_fileuri);
                ontology = ded( ontology );
                // Saving writes to printer.writer in UTF-8 using the format chosen on the command
                // line.
                if( m_result )
                    ontology.saveOntology( m_format, printer.writer, "UTF-8" );
            } catch(KAON2Exception e) {
                printer.error("Could not open ontology " + m_fileuri);
                printer.error(e.toString());
            } catch(IOException io) {
                printer.error("Could not save resulting ontology " + m_output);
                printer.error(io.toString());
            } catch(InterruptedException i) {
                printer.error("Could not save resulting ontology " + m_fileuri);
                printer.error(i.toString());
            }  finally {
                // A KAON2Exception thrown from this step is not caught by the inner handlers and
                // reaches the outer one.
                endConnection();
            }
            
        } catch(KAON2Exception e) {
            printer.error("Could not open or close KAON2 connection.");
            printer.error(e.toString());
        }
    }
    
    /**
     * Collects a REMOVE event for each DataPropertyRange axiom, logging each in verbose mode, then
     * closes the cursor and applies all events in one call, so the axioms are not changed while
     * the cursor walks them. The same ontology object is returned; an ontology with no such axioms
     * gets an empty change list.
     */
    public Ontology ded(final Ontology ontology) throws KAON2Exception {
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        Cursor<DataPropertyRange> rangeCursor = ontology.createAxiomRequest(DataPropertyRange.class).openCursor();
        while(rangeCursor.hasNext()) {
            DataPropertyRange range = rangeCursor.next();
            changes.add(new OntologyChangeEvent(range, OntologyChangeEvent.ChangeType.REMOVE));
            printer.verbose("Deleting: " + range.toString());
        }
        rangeCursor.close();
        ontology.applyChanges(changes);
        
        return ontology;
    }
    
    /**
     * Prints help to standard output directly rather than through printer, so it is not redirected
     * to an output file.
     */
    public static void printUsage() {
        System.out.println("Usage: owl ded <input_url> [<output_filename>] [-verbose] [-rdf|-xml] [-no]");
        System.out.println("");
        System.out.println("ded weakens an ontology by removing all DataPropertyRange axioms.");
        System.out.println("");
        System.out.println(" <input_url>");
        System.out.println("     The location of the ontology to be read.");
        System.out.println("");
        System.out.println(" <output_filename>");
        System.out.println("     The name of the file where the weakened ontology will be written to.");
        System.out.println("     If the filename is omitted, the output is send to the console.");
        System.out.println("");
        System.out.println(" -verbose or simply -verb");
        System.out.println("     If this switch is set, you will get additional output while processing.");
        System.out.println("");
        System.out.println(" -rdf / -xml / -as");
        System.out.println("     These switches decide the format of the output ontology: either");
        System.out.println("     RDF/XML-serialisation (default), OWL/XML Presentation Syntax or");
        System.out.println("     Abstract Syntax");
        System.out.println("");
        System.out.println(" -noresult or simply -no");
        System.out.println("     Doesn't save or show the result. In combination with -verbose you");
        System.out.println("     get a list of the needed changes, without apllying them.");
    }
}
