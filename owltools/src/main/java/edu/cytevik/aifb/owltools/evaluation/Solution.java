package edu.cytevik.aifb.owltools.evaluation;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Solution to a problem with an OWL Ontology. This class contains how to solve
 * problems.
 * 
 */
public class Solution {

	/**
	 * Constructor of the solution class.
	 * 
	 * @param URI
	 *            the URI of the solution.
	 * @param whatToChange
	 *            a list of all Changes that have to be implemented. Can be
	 *            null.
	 * @param whatItIs
	 *            a short description of what the solution (does). This is human
	 *            readable.
	 * @param howGoodIsTheIdea
	 *            how good is the solution? This is a value between 0 and 1.
	 */
	public Solution(String URI, List<OntologyChangeEvent> whatToChange,
			String whatItIs, double howGoodIsTheIdea) {
		uri = URI;
		solution = whatToChange;
		description = whatItIs;
		preference = howGoodIsTheIdea;
		// Clamps preference to [0, 1], e.g. -0.3 becomes 0.0. Problem.getBestSolution relies on it
		// never being negative.
		if (preference > 1D)
			preference = 1D;
		if (preference < 0D)
			preference = 0D;
	}

	public String getURI() {
		return uri;
	}

	public List<OntologyChangeEvent> getSolution() {
		return solution;
	}

	public String getDescription() {
		return description;
	}

	public double getPreference() {
		return preference;
	}

	/**
	 * Fix the given ontology by applying the solution to it.
	 * 
	 * @param ontology
	 *            The Ontology that is to be modified.
	 * @return The modified ontology.
	 * @exception KAON2Exception
	 *            The change cannot be applied.
	 */
	public Ontology apply(Ontology ontology) throws KAON2Exception {
		// Changes the given ontology in place. The return value is that same instance, not a copy.
		ontology.applyChanges(solution);
		return ontology;
	}

	/**
	 * The URI of this solution.
	 */
	private String uri;

	/**
	 * The solution to this problem. Values can be null.
	 */
	protected List<OntologyChangeEvent> solution;

	/**
	 * A human readable description of the solution.
	 */
	protected String description;

	/**
	 * How good is this solution? This is a value between 0 and 1.
	 */
	protected double preference;
}
