/*
 * Implements every visit method of KAON2Visitor with a body that returns null, covering named
 * entities, class descriptions, data restrictions, annotations, OWL axioms and rule elements. A
 * subclass overrides only the kinds it handles, and every other kind answers null, which a caller
 * can treat as not handled, the way Latex.latex reports an axiom whose accept returned null. No
 * method here descends into sub-parts, so a description nested in an axiom is visited only if an
 * overriding method calls accept on it.
 */
package edu.cytevik.aifb.owltools.utils;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.*;
import org.semanticweb.kaon2.api.owl.elements.*;

/**
 * Visitor whose every method returns null, so subclasses override only the types they handle.
 */
public class KAON2VisitorAdapter implements KAON2Visitor {
	/**
	 * Named entities: classes, properties and individuals.
	 */
	public Object visit(OWLClass owlClass) { return null; }
	public Object visit(ObjectProperty objectProperty) { return null; }
	public Object visit(DataProperty dataProperty) { return null; }
	public Object visit(AnnotationProperty annotationProperty) { return null; }
	public Object visit(Individual individual) { return null; }
	public Object visit(DataRange dataRange) { return null; }
	/**
	 * Class descriptions over object properties, including the boolean and, or and not, and
	 * enumerations.
	 */
	public Object visit(ObjectAll objectAll) { return null; }
	public Object visit(ObjectSome objectSome) { return null; }
	public Object visit(ObjectHasValue objectHasValue) { return null; }
	public Object visit(ObjectCardinality objectCardinality) { return null; }
	public Object visit(ObjectAnd objectAnd) { return null; }
	public Object visit(ObjectOr objectOr) { return null; }
	public Object visit(ObjectNot objectNot) { return null; }
	public Object visit(ObjectOneOf objectOneOf) { return null; }
	/**
	 * Restrictions over data properties.
	 */
	public Object visit(DataAll dataAll) { return null; }
	public Object visit(DataSome dataSome) { return null; }
	public Object visit(DataHasValue dataHasValue) { return null; }
	public Object visit(DataCardinality dataCardinality) { return null; }
	public Object visit(Annotation annotation) { return null; }
	/**
	 * Axiom kinds, from class and property assertions to hierarchy and equality axioms.
	 */
	public Object visit(ClassMember classMember) { return null; }
	public Object visit(DataPropertyAttribute dataPropertyAttribute) { return null; }
	public Object visit(DataPropertyDomain dataPropertyDomain) { return null; }
	public Object visit(DataPropertyMember dataPropertyMember) { return null; }
	public Object visit(DataPropertyRange dataPropertyRange) { return null; }
	public Object visit(DifferentIndividuals differentIndividuals) { return null; }
	public Object visit(DisjointClasses disjointClasses) { return null; }
	public Object visit(EquivalentClasses equivalentClasses) { return null; }
	public Object visit(EquivalentDataProperties equivalentDataProperties) { return null; }
	public Object visit(EquivalentObjectProperties equivalentObjectProperties) { return null; }
	public Object visit(InverseObjectProperties inverseObjectProperties) { return null; }
	public Object visit(ObjectPropertyAttribute objectPropertyAttribute) { return null; }
	public Object visit(ObjectPropertyDomain objectPropertyDomain) { return null; }
	public Object visit(ObjectPropertyMember objectPropertyMember) { return null; }
	public Object visit(ObjectPropertyRange objectPropertyRange) { return null; }
	public Object visit(SameIndividual sameIndividual) { return null; }
	public Object visit(SubClassOf subClassOf) { return null; }
	public Object visit(SubDataPropertyOf subDataPropertyOf) { return null; }
	public Object visit(SubObjectPropertyOf subObjectPropertyOf) { return null; }
	/**
	 * Rule elements: a rule and the literals, variables and predicates it is built from.
	 */
	public Object visit(Rule rule) { return null; }
	public Object visit(Literal literal) { return null; }
	public Object visit(Variable variable) { return null; }
	public Object visit(Predicate predicate) { return null; }
}
