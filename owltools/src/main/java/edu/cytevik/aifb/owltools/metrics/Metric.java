/*
 * Base for measurements that reduce an ontology to one number. The constructor stores the given
 * URI, or a random one when none is given, and both ontologies. It then calls the subclass's
 * measure() and keeps its success flag. result starts at 0 and is left to measure() to fill.
 */
package edu.cytevik.aifb.owltools.metrics;

import java.util.Random;

import org.semanticweb.kaon2.api.Ontology;

/**
 * Metric abstract class
 * 
 */
public abstract class Metric {

	Metric(Ontology ontologyToBeMeasured, String URI,
			Ontology contextOfMeasurement) {
		initialize(ontologyToBeMeasured, URI, contextOfMeasurement);
	}

	/*
	 * These three should be overridden.
	 */
	abstract public String metricClassName();

	abstract public String metricClassURI();

	abstract public String metricClassDescription();

	public String getURI() {
		return uri;
	}

	public double getResult() {
		return result;
	}

	public Ontology getOntology() {
		return ontology;
	}

	public Ontology getContext() {
		return context;
	}

	public boolean succesfulMeasurement() {
		return success;
	}

	abstract protected boolean measure();

	public String metricsURIBase = "http://owltools.ontoware.org/metrics/";
	protected Ontology ontology;
	protected Ontology context;

	private String uri;

	private boolean success;
	
	protected double result;

	public String getError () {
		return error;
	}
	
	/**
	 * Stays empty unless measure() stores an error text.
	 */
	protected String error = "";

	static Random random = new Random();

	private String getRandomURIMeasurement() {
		return getRandomURI("measurement#m");
	}

	private String getRandomURI(String mid) {
		return metricsURIBase + mid + Math.abs(random.nextInt());
	}

	/**
	 * measure() runs inside the superclass constructor, before subclass field initializers, and it
	 * relies on ontology being set first.
	 */
	private void initialize(Ontology ontologyToBeMeasured, String URI,
			Ontology contextOfMeasurement) {
		if (URI == null) {
			uri = getRandomURIMeasurement();
		} else {
			uri = URI;
		}
		ontology = ontologyToBeMeasured;
		context = contextOfMeasurement;
		success = measure();
	}
}
