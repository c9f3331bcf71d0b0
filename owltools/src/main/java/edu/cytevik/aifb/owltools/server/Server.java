/*
 * Runs a localhost HTTP service whose one handler converts ontologies through a shared Syntax
 * instance, writing into the temporary folder. processArguments() and processSwitch() accept -port
 * <n> and -verbose. compile() binds the loopback address, routes every path to handle(), and
 * returns once the server has started. handle() takes either the POST body or the GET uri
 * parameter, converts it, and sends the result as HTML or XML.
 */
package edu.cytevik.aifb.owltools.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import edu.cytevik.aifb.owltools.tools.KAON2Tool;
import edu.cytevik.aifb.owltools.tools.Syntax;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

/**
 * HTTP server on localhost that converts ontologies to OWL/XML: GET ?uri=<location> converts the
 * ontology found there, a POST converts the ontology in the request body. The submitted URIs and
 * texts are kept in the temporary folder. The server runs until the process ends.
 */
public class Server extends KAON2Tool {

	public String name() {
		return "server";
	}

	/**
	 * 0 means no port was given; processArguments rejects it, and processSwitch refuses a second
	 * -port while it is set.
	 */
	private int m_port = 0;
	private String m_dir = System.getProperty("java.io.tmpdir");
	private Syntax m_syntax = new Syntax();

	public boolean processArguments(String[] args) {
		// no inputs, and -port is required; -verbose names each request
		if (!processArguments(args, "v", 0, "server"))
			return false;
		// A port below 1 or any input name is an error; -port -5 passes processSwitch but fails
		// here.
		if (m_port <= 0 || !m_fileuri.equals("")) {
			printUsageError();
			return false;
		}
		return true;
	}

	protected void usage() {
		printUsage();
	}

	protected int processSwitch(String[] args, int i) {
		// Consumes -port and its number and returns 2; returns 0 for any other switch, a repeated
		// -port, a -port with nothing after it, or a value such as "8o80" that doesn't parse.
		if (!args[i].equalsIgnoreCase("-port") || m_port != 0 || i + 1 == args.length)
			return 0;
		try {
			m_port = Integer.parseInt(args[i + 1]);
		} catch (NumberFormatException n) {
			return 0;
		}
		return 2;
	}

	/**
	 * Starts the server and returns; its thread keeps the process running.
	 */
	public void compile() {
		try {
			// Binding the loopback address accepts only local connections; backlog 0 leaves the
			// queue length to the system default.
			HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), m_port), 0);
			server.createContext("/", new HttpHandler() {
				public void handle(HttpExchange exchange) throws IOException {
					Server.this.handle(exchange);
				}
			});
			server.start();
			printer.putline("OWL Tools server listening on http://localhost:" + m_port + "/");
		} catch (IOException e) {
			// If binding fails, for instance on a taken port, only errors are printed and compile
			// still returns normally.
			printer.error("Could not start the server on port " + m_port);
			printer.error(e.toString());
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String answer;
		// Any method other than POST is treated as a GET.
		if (exchange.getRequestMethod().equalsIgnoreCase("POST")) {
			answer = m_syntax.compileString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), m_dir);
		}
		else {
			String uri = null;
			// The raw query is split on & before decoding, so encoded ampersands inside the
			// location survive; the last uri= pair wins, e.g. ?a=1&uri=o%20b.owl gives "o b.owl".
			String query = exchange.getRequestURI().getRawQuery();
			if (query != null)
				for (String pair : query.split("&"))
					if (pair.startsWith("uri="))
						uri = URLDecoder.decode(pair.substring(4), StandardCharsets.UTF_8);
			answer = uri == null ? "<html>Give an ontology as ?uri=&lt;location&gt;, or POST it.</html>" : m_syntax.compileUri(uri, m_dir);
		}
		printer.verbose(exchange.getRequestMethod() + " " + exchange.getRequestURI());
		byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
		// The answer's own prefix picks the type: the help page and any answer starting with
		// <html> go out as HTML, everything else as XML.
		exchange.getResponseHeaders().set("Content-Type", (answer.startsWith("<html>") ? "text/html" : "application/xml") + "; charset=UTF-8");
		// Length -1 tells HttpExchange there is no body, since 0 would mean chunked output; every
		// answer gets status 200.
		exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		// Closing the body stream ends the exchange.
		out.close();
	}

	public static void printUsage() {
		System.out.println("Usage: owl server -port <n> [-verbose]");
		System.out.println("");
		System.out.println("server answers HTTP requests on localhost with the ontology in OWL/XML:");
		System.out.println(" GET  http://localhost:<n>/?uri=<input_url>   converts the ontology at that location");
		System.out.println(" POST http://localhost:<n>/                   converts the ontology in the request body");
	}
}
