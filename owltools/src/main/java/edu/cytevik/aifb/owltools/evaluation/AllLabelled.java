/*
 * Grades the ontology as the count of Annotation axioms divided by the total that api.count
 * returns for the ontology, clamped by setEvaluation.
 */
package edu.cytevik.aifb.owltools.evaluation;

import edu.cytevik.aifb.owltools.api;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;

public class AllLabelled extends Evaluation {

	public AllLabelled(Ontology ontologyToBeEvaluated, String URI,
			Ontology contextOfEvaluation) {
		super(ontologyToBeEvaluated, URI, contextOfEvaluation);
	}

	public String evaluationClassName() {
		return "AllLabeled";
	}

	public String evaluationClassURI() {
		return "http://owltools.ontoware.org/evaluation/type#alllabeled";
	}

	public String evaluationClassDescription() {
		return "Checks if all the entitites in the ontology have a label.";
	}

	@Override
	protected boolean evaluate() {
		try {
			int axioms = api.count(ontology);
			int annos = api.count(ontology, Annotation.class);
			// A zero total grades 0 instead of dividing by zero; 2 annotations in a total of 8
			// give 0.25.
			if (axioms == 0) {
				setEvaluation(0);
			} else {
				setEvaluation(annos * 1D / (axioms * 1D));
			}
			return true;
		} catch (KAON2Exception k) {
			// The exception text replaces the default description, and returning false marks the
			// evaluation unsuccessful.
			description = k.toString();
			return false;
		}
	}
}
