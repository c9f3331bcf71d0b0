/*
 * Runs an interactive loop over standard input that splits each line into words and hands them to
 * OWLTools.main as if typed after owl, so every tool runs inside one process. processArguments
 * accepts only the word shell, and compile() prompts, dispatches each line, and stops at exit or
 * at the end of input.
 */
package edu.cytevik.aifb.owltools.shell;

import edu.cytevik.aifb.owltools.OWLTools;
import edu.cytevik.aifb.owltools.tools.KAON2Tool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads owl command lines from standard input and runs each, until exit.
 */
public class Shell extends KAON2Tool {

	public String name() {
		return "shell";
	}

	public boolean processArguments(String[] args) {
		// Each argument must be help or shell; help prints the usage and stops.
		for (String arg : args) {
			if (isHelp(arg)) {
				printUsage();
				return false;
			}
			if (!arg.equalsIgnoreCase("shell")) {
				printUsageError();
				return false;
			}
		}
		return true;
	}

	public void compile() {
		printer.putline("OWL Tools " + OWLTools.version() + " shell. Type help for the commands, exit to leave.");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		try {
			printer.put("owl> ");
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				// Trimming first means a blank line splits into one empty word, which falls
				// through to the next prompt.
				String[] args = line.trim().split("\\s+");
				if (args[0].equalsIgnoreCase("exit"))
					break;
				// help alone lists the commands; with more words only the first is passed on, as
				// the command whose help is shown.
				if (args[0].equalsIgnoreCase("help") && args.length == 1) {
					OWLTools.printUsage();
					System.out.println("exit           leaves the shell");
				}
				// help <command> is the command's own help
				else if (args[0].equalsIgnoreCase("help"))
					OWLTools.main(new String[] { args[1], "help" });
				else if (!args[0].equals("")) {
					// RuntimeExceptions from a tool are printed so that one failing command
					// doesn't end the shell.
					try {
						OWLTools.main(args);
					} catch (RuntimeException e) {
						printer.error(e.toString());
					}
				}
				printer.put("owl> ");
			}
		} catch (IOException e) {
			printer.error(e.toString());
		}
		// Closes the line left open by the last prompt.
		printer.putline("");
	}

	public static void printUsage() {
		System.out.println("Usage: owl shell");
		System.out.println("");
		System.out.println("shell reads owl commands, one per line, without the leading \"owl\", and runs");
		System.out.println("them. \"help\" lists the commands, \"help <command>\" explains one, \"exit\" ends.");
	}
}
