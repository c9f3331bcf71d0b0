/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/** Creates elements, axioms and rules. */
public class KAON2Factory {
    /** The equality predicate of rules. */
    static final class Equal extends KAON2Object implements Predicate {
        Equal() {
            super("=");
        }

        public String toString() {
            return "=";
        }

        public Object accept(KAON2Visitor visitor) {
            return visitor.visit(this);
        }
    }

    static final Predicate EQUAL = new Equal();

    private static <T> Set<T> set(T[] items) {
        return new LinkedHashSet<T>(Arrays.asList(items));
    }

    public OWLClass owlClass(String uri) {
        return new OWLClass(uri);
    }

    public OWLClass thing() {
        return new OWLClass("http://www.w3.org/2002/07/owl#Thing");
    }

    public Individual individual(String uri) {
        return new Individual(uri);
    }

    public ObjectProperty objectProperty(String uri) {
        return new ObjectProperty(uri);
    }

    public AnnotationProperty annotationProperty(String uri) {
        return new AnnotationProperty(uri);
    }

    public ObjectAll objectAll(ObjectProperty property, Description description) {
        return new ObjectAll(property, description);
    }

    public ObjectSome objectSome(ObjectProperty property, Description description) {
        return new ObjectSome(property, description);
    }

    /** Integer.MAX_VALUE as maximum means no upper bound. */
    public ObjectCardinality objectCardinality(int minimum, int maximum, ObjectProperty property, Description description) {
        return new ObjectCardinality(minimum, maximum, property, description);
    }

    public ObjectAnd objectAnd(Set<Description> descriptions) {
        return new ObjectAnd(new LinkedHashSet<Description>(descriptions));
    }

    public ObjectOr objectOr(Set<Description> descriptions) {
        return new ObjectOr(new LinkedHashSet<Description>(descriptions));
    }

    public ObjectNot objectNot(Description description) {
        return new ObjectNot(description);
    }

    public ClassMember classMember(Description description, Individual individual) {
        return new ClassMember(description, individual);
    }

    public SubClassOf subClassOf(Description subDescription, Description superDescription) {
        return new SubClassOf(subDescription, superDescription);
    }

    public EquivalentClasses equivalentClasses(Description... descriptions) {
        return new EquivalentClasses(set(descriptions));
    }

    public EquivalentClasses equivalentClasses(Set<Description> descriptions) {
        return new EquivalentClasses(new LinkedHashSet<Description>(descriptions));
    }

    public DisjointClasses disjointClasses(Set<Description> descriptions) {
        return new DisjointClasses(new LinkedHashSet<Description>(descriptions));
    }

    public ObjectPropertyDomain objectPropertyDomain(ObjectProperty property, Description domain) {
        return new ObjectPropertyDomain(property, domain);
    }

    public ObjectPropertyRange objectPropertyRange(ObjectProperty property, Description range) {
        return new ObjectPropertyRange(property, range);
    }

    public DataPropertyDomain dataPropertyDomain(DataProperty property, Description domain) {
        return new DataPropertyDomain(property, domain);
    }

    public InverseObjectProperties inverseObjectProperties(ObjectProperty first, ObjectProperty second) {
        return new InverseObjectProperties(first, second);
    }

    public ObjectPropertyMember objectPropertyMember(ObjectProperty property, Individual source, Individual target) {
        return new ObjectPropertyMember(property, source, target);
    }

    public DifferentIndividuals differentIndividuals(Individual... individuals) {
        return new DifferentIndividuals(set(individuals));
    }

    public Variable variable(String name) {
        return new Variable(name);
    }

    public Predicate equal() {
        return EQUAL;
    }

    public Literal literal(boolean positive, Predicate predicate, Term... arguments) {
        return new Literal(positive, predicate, arguments);
    }

    public Rule rule(Literal head, Literal[] body) {
        return new Rule(new Literal[] { head }, body);
    }

    /** The head literals form a disjunction; an empty head means the body must not hold. */
    public Rule rule(Literal[] head, Literal[] body) {
        return new Rule(head, body);
    }
}
