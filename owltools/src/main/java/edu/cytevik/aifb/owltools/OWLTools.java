/*
 * Entry point of the command-line tool suite: main reads the first argument as a command name and
 * prints help or version text, or runs one tool. Before dispatch, several aliases are rewritten by
 * replacing args[0] with a canonical name and appending a flag. count becomes dump with -count,
 * the conversion names become r2x for the Syntax tool, screech becomes dlp with -screech, and
 * demeta becomes meta with -demeta. Each tool runs the same way: processArguments gets the full
 * array, and only if it returns true does compile run, followed by closing the tool's printer.
 */
package edu.cytevik.aifb.owltools;

import edu.cytevik.aifb.owltools.server.Server;
import edu.cytevik.aifb.owltools.shell.Shell;
import edu.cytevik.aifb.owltools.tools.DLPConvert;
import edu.cytevik.aifb.owltools.tools.Ded;
import edu.cytevik.aifb.owltools.tools.Deo;
import edu.cytevik.aifb.owltools.tools.Diff;
import edu.cytevik.aifb.owltools.tools.Dump;
import edu.cytevik.aifb.owltools.tools.Evaluate;
import edu.cytevik.aifb.owltools.tools.Filter;
import edu.cytevik.aifb.owltools.tools.Latex;
import edu.cytevik.aifb.owltools.tools.Luna;
import edu.cytevik.aifb.owltools.tools.Merge;
import edu.cytevik.aifb.owltools.tools.Meta;
import edu.cytevik.aifb.owltools.tools.Metrics;
import edu.cytevik.aifb.owltools.tools.Populate;
import edu.cytevik.aifb.owltools.tools.Satisfiable;
import edu.cytevik.aifb.owltools.tools.Script;
import edu.cytevik.aifb.owltools.tools.Syntax;

public class OWLTools {
	private static String version = "0.28";
	/**
	 * When true, version() adds a beta suffix to the number.
	 */
	private static Boolean developmentVersion = true;
	private static String yearOfRelease = "2006";

	/**
	 * Dispatches the command line to the matching tool.
	 */
	public static void main(String[] args) {
		
		// argc keeps the original length even after args is replaced by a longer copy below; each
		// alias rewrite sizes its copy from it and writes the extra flag at index argc.
		int argc=args.length;
		// No arguments at all print the same help text as the help aliases.
		if (argc==0) {
			printUsage();
		}
		else {
			// Lower-casing here, together with equalsIgnoreCase in every test below, makes command
			// names case-insensitive.
			String command = args[0].toLowerCase();
			
			// Help can be asked for with any of seven spellings, including a bare "?" and "info".
			if (command.equalsIgnoreCase("-?") || command.equalsIgnoreCase("?") || command.equalsIgnoreCase("-h") || command.equalsIgnoreCase("--help") || command.equalsIgnoreCase("-help") || command.equalsIgnoreCase("help") || command.equalsIgnoreCase("info")) {
				printUsage();
			}
			else if (command.equalsIgnoreCase("-v") || command.equalsIgnoreCase("--version") || command.equalsIgnoreCase("-version") || command.equalsIgnoreCase("version")) {
				printVersion();
			}
			else {
				// count is handled as dump -count
				if (command.equalsIgnoreCase("count")) {
					// -count is appended only if the user has not already written it, so the flag
					// never reaches Dump twice; for example, "owl count a.owl" becomes "dump a.owl
					// -count".
					boolean doubleSpecified=false;
					for (String arg: args) {
						if (arg.equalsIgnoreCase("-count")) doubleSpecified=true;
					}
					if (!doubleSpecified) {
						String[] newArgs=new String[argc+1];
						for (int i=0; i<argc; i++) {
							newArgs[i]=args[i];
						}
						newArgs[argc]="-count";
						args=newArgs;
					}
					// Both args[0] and command are rewritten so the dump test right below catches
					// this case.
					args[0]="dump";
					command="dump";
				}
				// print is handled as dump
				if (command.equalsIgnoreCase("dump") || command.equalsIgnoreCase("print")) {
					// print is replaced by dump in args[0] before the array is handed to Dump.
					args[0]="dump";
					Dump t = new Dump();
					// A false result from processArguments ends main without calling compile or
					// closing the printer; the same pattern repeats for every tool below.
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
					// Returning here keeps the later alias tests from seeing the command.
					return;
				}
				else if (command.equalsIgnoreCase("syntax")) {
					args[0]="syntax";
					Syntax t = new Syntax();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
					return;
				}
				// allows to use xml2rdf, x2r, ... as rdf arguments
				else if (command.equalsIgnoreCase("owlxml2owlrdf") || command.equalsIgnoreCase("owlxml2rdf") || command.equalsIgnoreCase("xml2rdf") || command.equalsIgnoreCase("xml2owlrdf") || command.equalsIgnoreCase("x2r") || command.equalsIgnoreCase("a2r") || command.equalsIgnoreCase("abstractsyntax2owlrdf") || command.equalsIgnoreCase("abstractsyntax2rdf") || command.equalsIgnoreCase("abstract2owlrdf") || command.equalsIgnoreCase("abstract2rdf")) {
					// These names become r2x and get -rdf unless -rdf is already present.
					boolean doubleSpecified=false;
					for (String arg: args) {
						if (arg.equalsIgnoreCase("-rdf")) doubleSpecified=true;
					}
					if (!doubleSpecified) {
						String[] newArgs=new String[argc+1];
						for (int i=0; i<argc; i++) {
							newArgs[i]=args[i];
						}
						newArgs[argc]="-rdf";
						args=newArgs;
					}
					args[0]="r2x";
					command="r2x";
				}
				// allows to use xml2abstractsyntax, x2a, ... as abstract syntax arguments
				if (command.equalsIgnoreCase("owlxml2abstractsyntax") || command.equalsIgnoreCase("owlxml2abstract") || command.equalsIgnoreCase("xml2abstractsyntax") || command.equalsIgnoreCase("xml2abstract") || command.equalsIgnoreCase("x2a") || command.equalsIgnoreCase("r2a") || command.equalsIgnoreCase("owlrdf2abstractsyntax") || command.equalsIgnoreCase("owlrdf2abstract") || command.equalsIgnoreCase("rdf2abstractsyntax") || command.equalsIgnoreCase("rdf2abstract")) {
					boolean doubleSpecified=false;
					for (String arg: args) {
						if (arg.equalsIgnoreCase("-abstract") || arg.equalsIgnoreCase("-as")) doubleSpecified=true;
					}
					if (!doubleSpecified) {
						String[] newArgs=new String[argc+1];
						for (int i=0; i<argc; i++) {
							newArgs[i]=args[i];
						}
						newArgs[argc]="-as";
						args=newArgs;
					}
					args[0]="r2x";
					command="r2x";
				}
				// Every conversion alias arrives here, or already as "r2x". All of them run the
				// Syntax tool and differ only in the flag appended.
				if (command.equalsIgnoreCase("owlrdf2owlxml") || command.equalsIgnoreCase("owlrdf2xml") || command.equalsIgnoreCase("rdf2owlxml") || command.equalsIgnoreCase("rdf2xml") || command.equalsIgnoreCase("r2x") || command.equalsIgnoreCase("abstractsyntax2owlxml") || command.equalsIgnoreCase("abstractsyntax2xml") || command.equalsIgnoreCase("abstract2owlxml") || command.equalsIgnoreCase("abstract2xml") || command.equalsIgnoreCase("a2x")) {
					// Syntax skips only its own names, so an alias is handed on as r2x, with -xml
					// (the target these names give) unless a format is already given. A lone name
					// gets no flag, so Syntax prints its usage.
					boolean doubleSpecified=false;
					// Any of five format flags counts as given, so the -rdf or -as appended by the
					// two alias blocks above keeps -xml from being added as well; for example,
					// "owl rdf2xml in.owl" becomes "r2x in.owl -xml".
					for (String arg: args) {
						if (arg.equalsIgnoreCase("-rdf") || arg.equalsIgnoreCase("-xml") || arg.equalsIgnoreCase("-as") || arg.equalsIgnoreCase("-abstract") || arg.equalsIgnoreCase("-abstractsyntax")) doubleSpecified=true;
					}
					if (!doubleSpecified && argc>1) {
						String[] newArgs=new String[argc+1];
						for (int i=0; i<argc; i++) {
							newArgs[i]=args[i];
						}
						newArgs[argc]="-xml";
						args=newArgs;
					}
					// Unlike dump and syntax, this branch does not return, but nothing follows the
					// if-chain, so main ends anyway.
					args[0]="r2x";
					Syntax t = new Syntax();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("filter")) {
					// From here on, args[0] is passed unchanged unless an alias rewrite below
					// replaces it.
					Filter t = new Filter();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("deo")) {
					Deo t = new Deo();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("ded")) {
					Ded t = new Ded();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("pop") || command.equalsIgnoreCase("populate")) {
					Populate t = new Populate();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("diff")) {
					Diff t = new Diff();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("merge")) {
					Merge t = new Merge();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else if (command.equalsIgnoreCase("satisfiable") || command.equalsIgnoreCase("sat")) {
					Satisfiable t = new Satisfiable();
					if (!t.processArguments(args)) return;
					t.compile();
					t.printer.close();
				}
				else {
					// screech is handled as dlp -screech
					if (command.equalsIgnoreCase("screech")) {
						// screech always gets -screech appended and is renamed dlp; for example,
						// "owl screech k.owl" runs DLPConvert with "dlp k.owl -screech".
						String[] newArgs=new String[argc+1];
						for (int i=0; i<argc; i++) {
							newArgs[i]=args[i];
						}
						newArgs[argc]="-screech";
						args=newArgs;
						args[0]="dlp";
						command="dlp";
					}
					// dlpconvert keeps its own name in args[0]; only screech is rewritten to dlp.
					if (command.equalsIgnoreCase("dlpconvert") || command.equalsIgnoreCase("dlp")) {
						DLPConvert t = new DLPConvert();
						if (!t.processArguments(args)) return;
						t.compile();
						t.printer.close();
					}
					else {
						// demeta is handled as meta -demeta
						if (command.equalsIgnoreCase("demeta")) {
							// demeta gets -demeta appended and is renamed meta, so "owl demeta
							// a.owl" runs Meta with "meta a.owl -demeta".
							String[] newArgs=new String[argc+1];
							for (int i=0; i<argc; i++) {
								newArgs[i]=args[i];
							}
							newArgs[argc]="-demeta";
							args=newArgs;
							args[0]="meta";
							command="meta";
						}
						if (command.equalsIgnoreCase("meta")) {
							Meta t = new Meta();
							if (!t.processArguments(args)) return;
							t.compile();
							t.printer.close();
						}
						else {
							// The remaining commands are single names, or names with one alias,
							// and each is run with the same three steps.
							if (command.equalsIgnoreCase("latex")) {
								Latex t = new Latex();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else if (command.equalsIgnoreCase("luna")) {
								Luna t = new Luna();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else if (command.equalsIgnoreCase("server")) {
								Server t = new Server();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else if (command.equalsIgnoreCase("shell")) {
								Shell t = new Shell();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else if (command.equalsIgnoreCase("eval") || command.equalsIgnoreCase("evaluate")) {
								Evaluate t = new Evaluate();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else if (command.equalsIgnoreCase("metrics") || command.equalsIgnoreCase("measure")) {
								Metrics t = new Metrics();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else if (command.equalsIgnoreCase("x")) {
								// The one-letter command x runs the Script tool.
								Script t = new Script();
								if (!t.processArguments(args)) return;
								t.compile();
								t.printer.close();
							}
							else {
								// Reached by any name no branch above accepts, including a
								// misspelt one.
								printUsageError();
							}
						}
					}
				}
			}
		}
	}


	/**
	 * Prints a fixed list of command names with a one-line description each.
	 */
	public static void printUsage() {
		System.out.println("Usage: owl <command> [<commandparameter>]");
		System.out.println("");
		System.out.println("The KAON2 OWL Tools are a set of tools based on KAON2 to work with OWL files.");
		System.out.println("To get more information on a specific command, enter \"owl <command> help\". The");
		System.out.println("following commands are available in this version:");
		System.out.println("");
		System.out.println("count          counts the number of axioms/entities (same as dump -count)");
		System.out.println("ded            removing all concrete domains from the ontology");
		System.out.println("deo            weakens the ontology by replacing nominals with simple classes");
		System.out.println("diff           gets all axioms in one ontology missing from the other");
		System.out.println("dlpconvert     (short: dlp) converts a DL knowledge base into logic rules");
		System.out.println("dump           (or print) prints the content of an ontology (may be filtered)");
		System.out.println("filter         deletes all axioms of a specific kind (or retains only those)");
		System.out.println("latex          prints out the ontology in latex-processable DL syntax");
		System.out.println("luna           makes all individuals in an ontology different from each other");
		System.out.println("merge          creates a new ontology with the axioms of two ontologies");
		System.out.println("populate       (short: pop) populates an ontology randomly with instances");
		System.out.println("satisfiable    (short: sat) checks if an ontology is satisfiable or not");
		System.out.println("screech        creates a split program based on the ontologie");
		System.out.println("shell          (beta) a shell to work with OWL, with an own help system");
		System.out.println("syntax         converts an ontology from one serialization to another");
		System.out.println("version        returns the version of this tool suite");	
	}


	/**
	 * Joins the number and the suffix: with the field values above, this returns "0.28 beta".
	 */
	public static String version() {
		if (developmentVersion) return version+" "+"beta";
		else return version;
	}


	/**
	 * Returns the boxed field itself, so callers unboxing it rely on it being non-null, which the
	 * initializer ensures.
	 */
	public static Boolean developmentVersion() {
		return developmentVersion;
	}


	//general methods
	public static void printUsageError() {
		System.out.println("Sorry, didn't understand the command line parameters. Please try entering:");
		System.out.println("owl help");
	}


	/**
	 * Uses version() rather than the raw field, so the beta suffix appears here too.
	 */
	public static void printVersion() {
		System.out.println("KAON2 OWL Tools Version "+version());
		System.out.println("(c) 2005-"+yearOfRelease+" AIFB, University of Karlsruhe");
		System.out.println("see http://owltools.ontoware.org for more information");
	}
}
