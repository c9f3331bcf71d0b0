package edu.cytevik.aifb.owltools.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Output of a tool: standard output until setFile or setString is called. Errors go to standard
 * error and are collected in error.
 */
public class Printer {
	public boolean verbose = false;
	/** Set when the output is a web page; errors are then only collected, not echoed. */
	public boolean html = false;
	public String error = "";
	public Writer writer = new OutputStreamWriter(System.out, StandardCharsets.UTF_8);

	private StringWriter m_string = null;
	private boolean m_file = false;

	public void setFile(String name) {
		try {
			writer = new OutputStreamWriter(new FileOutputStream(name), StandardCharsets.UTF_8);
			m_file = true;
		} catch (IOException e) {
			error("Could not open file " + name);
		}
	}

	public void setString() {
		m_string = new StringWriter();
		writer = m_string;
	}

	public String getOutput() {
		flush();
		return m_string == null ? "" : m_string.toString();
	}

	public void put(String text) {
		try {
			writer.write(text);
			writer.flush();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	public void putline(String text) {
		put(text + System.lineSeparator());
	}

	/** Progress text for the console, shown only with -verbose. */
	public void verbose(String text) {
		if (!verbose) return;
		flush();
		System.out.println(text);
	}

	public void error(String text) {
		flush();
		if (!html) System.err.println(text);
		error += text + "\n";
	}

	private void flush() {
		try {
			writer.flush();
		} catch (IOException e) {
			System.err.println(e);
		}
	}

	/** Flushes, and closes a file opened by setFile. */
	public void close() {
		flush();
		try {
			// a closed file leaves the printer on the console, so a second close does not fail
			if (m_file) { writer.close(); writer = new OutputStreamWriter(System.out, StandardCharsets.UTF_8); }
		} catch (IOException e) {
			System.err.println(e);
		}
		m_file = false;
	}
}
