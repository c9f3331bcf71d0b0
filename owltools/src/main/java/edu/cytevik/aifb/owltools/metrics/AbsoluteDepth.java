/*
 * Counts, over all named classes, the asserted direct superclasses that are themselves named
 * classes, adding one to result for each.
 */
package edu.cytevik.aifb.owltools.metrics;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public class AbsoluteDepth extends Metric {

	public AbsoluteDepth(Ontology ontologyToBeMeasured, String URI,
			Ontology contextOfMeasurement) {
		super(ontologyToBeMeasured, URI, contextOfMeasurement);
	}

	public String metricClassName() {
		return "Absolute depth";
	}

	public String metricClassURI() {
		return "http://owltools.ontoware.org/metrics/absolutedepth";
	}

	public String metricClassDescription() {
		return "The sum of lengths of all asserted subsumption paths in the class hierarchy.";
	}

	@Override
	protected boolean measure() {
		try {
			Request<OWLClass> request = ontology.createEntityRequest(OWLClass.class);
			Set<OWLClass> classes = request.get();
			for (OWLClass c : classes) {
				Set<Description> supers = c.getSuperDescriptions(ontology);
				for (Description sup : supers) {
					// Complex superclass descriptions such as restrictions are not counted; A
					// under B and B under C give 2.
					if (OWLClass.class.isInstance(sup)) {
						result++;
					}
				}
			}
			return true;
		} catch (KAON2Exception k) {
			// On failure the error text is kept, and any partial count stays in result.
			error = k.toString();
			return false;
		}
	}
}
