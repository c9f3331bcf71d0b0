package edu.cytevik.aifb.owltools.evaluation;

import java.util.Collection;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * Problem with an OWL Ontology. This class contains what is wrong with an
 * ontology, together possible solutions.
 * 
 */
public class Problem {

	/**
	 * Contructor of the problem class.
	 * 
	 * @param URI
	 *            the URI of the problem.
	 * @param whichPartIsWrong
	 *            what exactly is wrong. Can be null.
	 * @param whatIsWrong
	 *            a short description of what is wrong. This is human readable.
	 * @param possibleSolutions
	 *            a map off all possible solutions and their respective URIs.
	 *            This map should not contain illegal or null values.
	 * @param howBadIsIt
	 *            how bad is this problem? This is a value between 0 and 1.
	 */
	public Problem(String URI, Ontology whichPartIsWrong, String whatIsWrong,
			Map<String, Solution> possibleSolutions, double howBadIsIt) {
		uri = URI;
		problematicPart = whichPartIsWrong;
		description = whatIsWrong;
		solutions = possibleSolutions;
		severity = howBadIsIt;
		// Clamps severity to [0, 1], e.g. 1.5 becomes 1.0.
		if (severity < 0D) severity = 0D;
		if (severity > 1D) severity = 1D;
	}
	
	public String getURI() {
		return uri;
	}
	
	public Ontology getProblematicPart() {
		return problematicPart;
	}

	public String getDescription() {
		return description;
	}

	public double getSeverity() {
		return severity;
	}

	public Map<String, Solution> getSolutionMap() {
		return solutions;
	}
	
	public Collection<Solution> getSolutions() {
		return solutions.values();
	}

	/**
	 * Returns null only when the map is empty. Preferences are clamped to at least 0, so any
	 * solution beats the starting -1. On equal preferences the first one met in map iteration
	 * order wins.
	 */
	public Solution getBestSolution() {
		Solution solution = null;
		double bestPreference = -1D;
		for (Solution s : solutions.values()) {
			if (s.getPreference() > bestPreference) {
				solution = s;
				bestPreference = s.getPreference();
			}
		}
		return solution;
	}

	/**
	 * Fix the given ontology by applying the best solution to it. If no
	 * suggestions are present, the original Ontology is returned, otherwise the
	 * modified ontology is returned.
	 * 
	 * @param ontology
	 *            The ontology that is to be modified. 
	 * @return the modified ontology.
	 * @exception KAON2Exception 
	 *            a change cannot be applied.
	 */
	Ontology applyBestSolution(Ontology ontology) throws KAON2Exception {
		// Checked first, because getBestSolution returns null for an empty map.
		if (solutions.isEmpty()) {
			return ontology;
		} else {
			return getBestSolution().apply(ontology);
		}
	}

	/**
	 * Fix the given ontology by applying a solution to it. If a solution is not
	 * present, the original Ontology is returned.
	 * 
	 * @param URI
	 *            The URI of the solution that is to be applied.
	 * @param ontology
	 *            The ontology that is to be modified. 
	 * @return the modified ontology.
	 * @exception KAON2Exception 
	 *            a change cannot be applied.
	 */
	Ontology applySolution(String URI, Ontology ontology) throws KAON2Exception {
		// Unknown URIs leave the ontology untouched instead of failing.
		if (solutions.containsKey(URI)) {
			return solutions.get(URI).apply(ontology);
		} else {
			return ontology;
		}
	}

	private String uri;

	/**
	 * The part of the Ontology that is wrong. Values can be null.
	 */
	protected Ontology problematicPart;

	/**
	 * A human readable description of the problem.
	 */
	protected String description;

	/**
	 * A map off all possible solutions and their respective URIs. This map
	 * should not be altered.
	 */
	protected Map<String, Solution> solutions;

	/**
	 * How bad is this problem? This is a value between 0 and 1.
	 */
	protected double severity;
}
