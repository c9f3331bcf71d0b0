/*
 * Base for checks that grade an ontology between 0 and 1 and collect Problems keyed by URI. The
 * constructor stores the URI, both ontologies, a zero grade, a default description and an empty
 * problem map. It then calls the subclass's evaluate() and keeps its outcome, which the getters
 * expose afterwards.
 */
package edu.cytevik.aifb.owltools.evaluation;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.semanticweb.kaon2.api.Ontology;

public abstract class Evaluation {

	/**
	 * evaluate() runs inside this constructor, before any subclass field initializer or
	 * constructor body, so subclasses cannot rely on their own fields there.
	 */
	Evaluation(Ontology ontologyToBeEvaluated, String URI,
			Ontology contextOfEvaluation) {
		initialize(ontologyToBeEvaluated, URI, contextOfEvaluation);
	}

	/*
	 * These three should be overridden.
	 */
	abstract public String evaluationClassName();

	abstract public String evaluationClassURI();

	abstract public String evaluationClassDescription();

	public String getURI() {
		return uri;
	}

	public double getEvaluation() {
		return grade;
	}

	public Map<String, Problem> getProblemMap() {
		return problems;
	}

	public Collection<Problem> getProblems() {
		return problems.values();
	}

	public String getDescription() {
		return description;
	}

	public Ontology getOntology() {
		return ontology;
	}

	public Ontology getContext() {
		return context;
	}

	public boolean succesfulEvaluation() {
		return success;
	}

	abstract protected boolean evaluate();

	public String evaluationURIBase = "http://owltools.ontoware.org/evaluation/";
	protected Ontology ontology;
	protected Ontology context;
	protected String description;

	protected Map<String, Problem> problems;

	private String uri;
	private boolean success;

	private double grade;

	/**
	 * Clamps into [0, 1]: -0.2 becomes 0 and 1.3 becomes 1.
	 */
	protected void setEvaluation(double evaluation) {
		if (evaluation < 0D) {
			grade = 0D;
		} else if (evaluation > 1D) {
			grade = 1D;
		} else {
			grade = evaluation;
		}
	}

	protected Map<String, Problem> addProblem(Problem problem) {
		// A problem whose URI is already present replaces the earlier one.
		problems.put(problem.getURI(), problem);
		return problems;
	}

	static Random random = new Random();

	private String getRandomURIEvaluation() {
		return getRandomURI("evaluation#e");
	}

	protected String getRandomURISolution() {
		return getRandomURI("solution#s");
	}

	protected String getRandomURIProblem() {
		return getRandomURI("problem#p");
	}

	/**
	 * Appends the fragment and the absolute value of a random int to evaluationURIBase.
	 */
	private String getRandomURI(String mid) {
		return evaluationURIBase + mid + Math.abs(random.nextInt());
	}

	private void initialize(Ontology ontologyToBeEvaluated, String URI,
			Ontology contextOfEvaluation) {
		if (URI == null) {
			uri = getRandomURIEvaluation();
		} else {
			uri = URI;
		}
		ontology = ontologyToBeEvaluated;
		context = contextOfEvaluation;
		setEvaluation(0D);
		description = "No description";
		problems = new HashMap<String, Problem>();

		// Must come last, because evaluate() reads ontology and writes grade, description and
		// problems, which the lines above prepare.
		success = evaluate();
	}

}
