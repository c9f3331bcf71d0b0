/*
 * Converts an ontology from one serialisation to another: KAON2 loads it and saves it as OWL RDF,
 * OWL XML or abstract syntax to a printer. On the command line, main calls processArguments, which
 * sets input, output and format, and then compile. compileUri and compileString instead build
 * their own HTML string printer. They save their input to a numbered file in the given directory,
 * produce OWL XML, and pass the printer to createReturnString. That method returns either the
 * converted text or an HTML error page with the error escaped.
 */
package edu.cytevik.aifb.owltools.tools;

import edu.cytevik.aifb.owltools.utils.DefaultOpenProgressListener;
import edu.cytevik.aifb.owltools.utils.Printer;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.HashMap;

import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;

/**
 * Transformation between different ontology serialisations.
 * 
 */
public class Syntax extends KAON2Tool {

	public String name() {
		return "syntax";
	}
    
    
    private String m_fileuri = "";

    private String m_output = "";

    /**
     * Set to OWL_RDF by the constructor; processArguments or compileUri replace it.
     */
    private OntologyFileFormat m_format = null;
    
    /**
     * Shared by every instance and incremented before each save, so compileUri and compileString
     * draw from one sequence: a first call to compileUri writes uri1.uri, and a following
     * compileString writes owl2.xml.
     */
    private static int count = 0;    
    
    public Syntax() {
        m_format = OntologyFileFormat.OWL_RDF;
    }

    public static void main(String[] args) {
        Syntax syntax = new Syntax();

        if (!syntax.processArguments(args))
            return;
        syntax.compile();
        syntax.printer.close();
    }
    
    /**
     * When nothing was recorded in printer.error, it returns the printer's collected output.
     * Otherwise it discards that output and returns only an HTML error page, so partial conversion
     * results are never mixed with an error.
     */
    private String createReturnString(Printer printer) {
        String s = printer.getOutput();

        if (printer.error.equals("")) {
            return s;
        } else {
            String errorheader = "<html><h2>Error</h2><pre>";
            // Escaping keeps characters such as < in the error text from being read as HTML tags
            // inside the pre block.
            errorheader += escapeHtml(printer.error);
            errorheader += "</pre><br />An error occured. "
                    + "Maybe you should try to <a href=\"http://phoebus.cs.man.ac.uk:9999/OWL/Validator\">validate your OWL ontology</a>, "
                    + "to see if it is faulty. If it is not, please contact <a href=\"mailto:maintainer@owltools.example\">the maintainer</a> "
                    + "with a copy of your ontology.<br />";
            return (errorheader + "</html>");
        }
    }

    /**
     * Replaces the five HTML-special characters one at a time, so "a<b&c" becomes "a&lt;b&amp;c".
     * Because each character is handled once, the "&" that this method produces is never escaped
     * again.
     */
    private static String escapeHtml(String text) {
        // Sized to the input length; the builder grows on its own when replacements make the text
        // longer.
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '\'': sb.append("&#39;"); break;
            default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Converts the ontology at uri to OWL XML and returns it, or an HTML error page. A failure to
     * save the uri is recorded as an error but conversion still runs. createReturnString then
     * returns the error page instead of the output.
     */
    public String compileUri(String uri, String dir) {
        Printer printer = new Printer();
        printer.setString();
        printer.html = true;

        // save uri
        count++;
        try {
            String filename = dir + "/uri" + String.valueOf(count) + ".uri";
            BufferedWriter out = new BufferedWriter(new FileWriter(filename,
                    false));
            out.write(uri);
            out.close();
        } catch (IOException e) {
            printer.error(e.toString());
        }

        // A fresh instance keeps this object's format and input untouched. Because it shares the
        // string printer, its output and errors land in the returned result.
        Syntax r2x = new Syntax();
        r2x.m_format = OntologyFileFormat.OWL_XML;
        r2x.m_fileuri = uri;
        r2x.printer = printer;
        r2x.compile();
        printer.close();

        return createReturnString(printer);
    }

    /**
     * Parses string as an ontology and returns it as OWL XML, or an HTML error page. As in
     * compileUri, a failed save of the input still lets conversion run but turns the result into
     * an error page.
     */
    public String compileString(String string, String dir) {
        Printer printer = new Printer();
        printer.html = true;
        printer.setString();

        // save string
        count++;
        try {
            String filename = dir + "/owl" + String.valueOf(count) + ".xml";
            BufferedWriter out = new BufferedWriter(new FileWriter(filename,
                    false));
            out.write(string);
            out.close();
        } catch (IOException e) {
            printer.error(e.toString());
        }

        try {
            KAON2Connection connection = KAON2Manager.newConnection();
            try {
                // The ontology is created under this fixed internal URI, and the resolver
                // registered just before it maps that URI to a file replacement.
                String uri = "http://www.owltools.example/internal";
                DefaultOntologyResolver resolver = new DefaultOntologyResolver();
                resolver.registerReplacement(uri, "file:temp.owl");
                connection.setOntologyResolver(resolver);

                Ontology o = connection.createOntology(uri,
                        new HashMap<String, Object>());
                Reader r = new StringReader(string);
                // Contents are read from the given string with uri as their base and then written
                // straight to the printer's writer.
                o.importContentsFrom(r, uri, new DefaultOpenProgressListener());
                
                o.saveOntology(OntologyFileFormat.OWL_XML, printer.writer, "UTF-8");            
            } finally {
                // Closed even when import or saving fails; a KAON2Exception from closing is caught
                // by the handler below.
                connection.close();
            }

        } catch (KAON2Exception e) {
            printer.error(e.toString());
        }
        catch (InterruptedException i) {
            printer.error(i.toString());            
        }
        catch (IOException io) {
            printer.error(io.toString());
        }

        return createReturnString(printer);
    }

    /**
     * The first positional argument becomes the input and the second the output, and a third is
     * rejected. At most one of -rdf, -xml and the abstract-syntax flags is allowed. For example,
     * "syntax a.owl b.xml -xml" converts a.owl to OWL XML in b.xml, while "a.owl -rdf -xml" fails
     * because hasFormat is already true.
     */
    public boolean processArguments(String[] args) {
        int argc = args.length;

        if (argc == 0) {
            printUsage();
            return false;
        }

        String s = args[0].toLowerCase();

        if (argc == 1
                && (s.equalsIgnoreCase("-?") || s.equalsIgnoreCase("?")
                        || s.equalsIgnoreCase("-h")
                        || s.equalsIgnoreCase("--help")
                        || s.equalsIgnoreCase("-help")
                        || s.equalsIgnoreCase("help")
                        || s.equalsIgnoreCase("owlrdf2owlxml")
                        || s.equalsIgnoreCase("r2x")
                        || s.equalsIgnoreCase("syntax"))) {
            printUsage();
            return false;
        }

        boolean hasFileName = false;
        boolean hasOutput = false;
        boolean hasFormat = false;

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

            // Three independent checks; a dash argument matching none of them leaves unknownArg
            // true and fails below.
            if (arg.startsWith("-")) {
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
                if (arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract") || arg.equalsIgnoreCase("-abstractsyntax")) {
                    if (hasFormat) {
                        printUsageError();
                        return false;
                    }
                    m_format = OntologyFileFormat.ABSTRACT_SYNTAX;
                    hasFormat = true;
                    unknownArg = false;
                }
            } else if (arg.equalsIgnoreCase("syntax")
                    || arg.equalsIgnoreCase("owlrdf2owlxml")
                    || arg.equalsIgnoreCase("r2x")) {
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

        // Unlike the output and format, the input location is required.
        if (hasFileName)
            return true;

        printUsageError();
        return false;
    } // processArguments

    public void compile() {
        try {
            if (!m_output.equals("")) {
                printer.setFile(m_output);
            }

            try {
                Ontology ontology = loadOntology(m_fileuri);
                // Writes in the chosen format to the printer's writer, which is the file from
                // setFile if an output name was given.
                ontology.saveOntology(m_format, printer.writer, "UTF-8");
            } catch (KAON2Exception e) {
                printer.error("Could not open ontology " + m_fileuri);
                printer.error(e.toString());
            } catch (InterruptedException i) {
                printer.error("Could not export ontology " + m_fileuri);
                printer.error(i.toString());
            } catch (IOException io) {
                printer.error("Could not export ontology " + m_fileuri);
                printer.error(io.toString());
            }
            finally {
                // Runs after success or any caught error; a KAON2Exception from ending the
                // connection reaches the outer handler.
                endConnection();
            }
        } catch (KAON2Exception e) {
            printer.error("Could not open or close KAON2 connection.");
            printer.error(e.toString());
        }        
    } // compile

    /**
     * Lists the three format flags that processArguments accepts, with OWL RDF as the default from
     * the constructor.
     */
    public static void printUsage() {
        System.out.println("Usage: owl syntax <input_url> [<output_filename>] [-rdf|-xml]");
        System.out.println("");
        System.out.println("syntax converts OWL ontologies from one serialisation into");
        System.out.println("another.");
        System.out.println("");
        System.out.println(" <input_url>");
        System.out.println("     The location of the ontology to be read.");
        System.out.println("");
        System.out.println(" <output_filename>");
        System.out.println("     The name of the file where the transformation will be written to.");
        System.out.println("     If the filename is omitted, the output is send to the console.");
        System.out.println("");
        System.out.println(" -xml   the output is in OWL XML presentation syntax");
        System.out.println(" -rdf   the output is in RDF/XML-serialisation syntax (default)");
        System.out.println(" -as    the output is in Abstract Syntax (beta)");
    } // printUsage
} // class Syntax
