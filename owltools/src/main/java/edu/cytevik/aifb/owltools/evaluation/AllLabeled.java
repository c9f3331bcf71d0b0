/*
 * Grades how fully the named classes of the ontology carry an rdfs:label annotation, as the share
 * that are labeled, and records one problem naming the unlabeled ones. It runs through the
 * Evaluation constructor, so the grade, problem map and description are filled before the
 * constructor returns.
 */
package edu.cytevik.aifb.owltools.evaluation;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

public class AllLabeled extends Evaluation {

	public AllLabeled(Ontology ontologyToBeEvaluated, String URI,
			Ontology contextOfEvaluation) {
		super(ontologyToBeEvaluated, URI, contextOfEvaluation);
	}

	public String evaluationClassName() {
		return "Labeled entities";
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
			AnnotationProperty labelProperty = KAON2Manager.factory()
					.annotationProperty(
							"http://www.w3.org/2000/01/rdf-schema#label");
			Request<Entity> request = ontology.createEntityRequest();
			Set<Entity> entities = request.get();
			int labeled = 0;
			int unlabeled = 0;
			OWLEntity owlEntity;
			Set<Entity> nolabels = new HashSet<Entity>();
			Object label;
			for (Entity entity : entities) {
				// Only named classes are counted; properties, individuals and other entities are
				// passed over.
				if (!OWLClass.class.isInstance(entity)) {
					continue;
				}
				owlEntity = (OWLEntity) entity;
				label = owlEntity.getAnnotationValue(ontology, labelProperty);
				if (label == null) {
					unlabeled++;
					nolabels.add(entity);
				} else {
					labeled++;
				}
			}

			// With no classes the grade is 1; otherwise it is labeled over total, so 3 labeled and
			// 1 unlabeled give 0.75.
			if (labeled + unlabeled == 0) {
				setEvaluation(1D);
			} else {
				setEvaluation(labeled * 1D / ((labeled + unlabeled) * 1D));
			}

			if (unlabeled > 0) {
				String howToSolve = "Give labels to the following entities: ";
				for (Entity nolabel : nolabels) {
					howToSolve += nolabel.getURI() + ", ";
				}
				// Drops the trailing ", " left by the loop; at least one URI was appended, since
				// unlabeled is above 0.
				howToSolve = howToSolve.substring(0, howToSolve.length() - 2);
				Solution solution = new Solution(getRandomURISolution(), null,
						howToSolve, .9D);
				// This second solution has preference 1 against 0.9, so getBestSolution picks it;
				// neither solution carries a change list.
				howToSolve = "Use the owl label tool";
				Solution solution2 = new Solution(getRandomURISolution(), null,
						howToSolve, 1D);
				Map<String, Solution> solutions = new HashMap<String, Solution>();
				solutions.put(solution.getURI(), solution);
				solutions.put(solution2.getURI(), solution2);
				// Severity is the missing share, read after the grade is set: a grade of 0.75
				// gives 0.25.
				Problem problem = new Problem(getRandomURIProblem(), null,
						"There are unlabeled entities", solutions,
						1D - getEvaluation());
				addProblem(problem);
			}
			return true;
		} catch (KAON2Exception k) {
			description = k.toString();
			return false;
		}
	}
}
