package edu.cytevik.aifb.owltools.metrics;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public class MaximalDepth extends Metric {

	// Depths worked out with no link back into the path cut beneath them; set in measure(), which runs before field initializers.
	private Map<OWLClass, Integer> known;
	private boolean cut;

	public MaximalDepth(Ontology ontologyToBeMeasured, String URI,
			Ontology contextOfMeasurement) {
		super(ontologyToBeMeasured, URI, contextOfMeasurement);
	}

	public String metricClassName() {
		return "Maximal depth";
	}

	public String metricClassURI() {
		return "http://owltools.ontoware.org/metrics/maximaldepth";
	}

	public String metricClassDescription() {
		return "The longest asserted subsumption path in the class hierarchy.";
	}

	@Override
	protected boolean measure() {
		try {
			Request<OWLClass> request = ontology.createEntityRequest(OWLClass.class);
			Set<OWLClass> classes = request.get();
			known = new HashMap<OWLClass, Integer>();
			// Example: A under B, A under C and B under D gives 2 (A, B, D).
			for (OWLClass c : classes) {
				result = Math.max(result, depth(c, new HashSet<OWLClass>()));
			}
			return true;
		} catch (KAON2Exception k) {
			// On failure, result keeps the partial count reached so far.
			error = k.toString();
			return false;
		}
	}

	// Length of the longest chain of named superclasses above c; a link back into the path is not counted.
	private int depth(OWLClass c, Set<OWLClass> path) throws KAON2Exception {
		Integer done = known.get(c);
		if (done != null) {
			return done;
		}
		boolean outer = cut;
		cut = false;
		int max = 0;
		path.add(c);
		for (Description sup : c.getSuperDescriptions(ontology)) {
			if (!OWLClass.class.isInstance(sup)) {
				continue;
			}
			if (path.contains(sup)) {
				cut = true;
			} else {
				max = Math.max(max, 1 + depth((OWLClass) sup, path));
			}
		}
		path.remove(c);
		// a depth shortened by a cut may be longer on another path
		if (!cut) {
			known.put(c, max);
		}
		cut = cut || outer;
		return max;
	}
}
