/* Stand-in for the OWL library org.semanticweb.kaon2.api, handing on to OWL API 5.1.9 and HermiT. */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import org.semanticweb.kaon2.api.formatting.OntologyFileFormat;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.*;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.owlapi.apibinding.OWLManager;
import org.semanticweb.owlapi.formats.FunctionalSyntaxDocumentFormat;
import org.semanticweb.owlapi.formats.OWLXMLDocumentFormat;
import org.semanticweb.owlapi.formats.RDFXMLDocumentFormat;
import org.semanticweb.owlapi.io.OWLOntologyDocumentSource;
import org.semanticweb.owlapi.io.StringDocumentTarget;
import org.semanticweb.owlapi.model.*;

/**
 * Converts between the stand-in's values and OWL API objects. Reading keeps the axioms the library has a
 * type for (named properties and individuals only); the rest is left out. Writing leaves out rules
 * that SWRL cannot hold (negation, disjunctive heads).
 */
public final class Bridge implements KAON2Visitor {
    private static final OWLDataFactory DF = OWLManager.getOWLDataFactory();
    private static final Bridge TO_OWL = new Bridge();
    private static final String VARIABLES = "urn:swrl:var#";

    // ---- OWL API to stand-in

    static Ontology load(OWLOntologyDocumentSource source, String uri) throws KAON2Exception {
        OWLOntologyManager manager = OWLManager.createOWLOntologyManager();
        try {
            OWLOntology src = manager.loadOntologyFromOntologyDocument(source,
                new OWLOntologyLoaderConfiguration().setMissingImportHandlingStrategy(MissingImportHandlingStrategy.SILENT));
            Ontology o = new Ontology(src.getOntologyID().getOntologyIRI().map(IRI::toString).orElse(uri));
            for (OWLEntity e : src.getSignature()) if (!e.isBuiltIn() && entity(e) != null) o.m_entities.add(entity(e));
            for (OWLAxiom a : src.getAxioms()) {
                try {
                    Axiom axiom = axiom(src, a);
                    if (axiom != null) o.m_axioms.add(axiom);
                } catch (RuntimeException e) {
                    // no library type for a part of it
                }
            }
            return o;
        } catch (OWLOntologyCreationException | RuntimeException e) {
            throw new KAON2Exception("Could not read " + uri, e);
        }
    }

    private static Entity entity(OWLEntity e) {
        String uri = e.getIRI().toString();
        if (e.isOWLClass()) return new OWLClass(uri);
        if (e.isOWLNamedIndividual()) return new Individual(uri);
        if (e.isOWLObjectProperty()) return new ObjectProperty(uri);
        if (e.isOWLDataProperty()) return new DataProperty(uri);
        if (e.isOWLAnnotationProperty()) return new AnnotationProperty(uri);
        return null;
    }

    private static <A, B> Set<B> map(Collection<? extends A> items, Function<A, B> f) {
        Set<B> result = new LinkedHashSet<B>();
        for (A a : items) result.add(f.apply(a));
        return result;
    }

    private static ObjectProperty op(OWLObjectPropertyExpression p) {
        return new ObjectProperty(p.asOWLObjectProperty().getIRI().toString());
    }

    private static DataProperty dp(OWLDataPropertyExpression p) {
        return new DataProperty(p.asOWLDataProperty().getIRI().toString());
    }

    private static Individual ind(OWLIndividual i) {
        return new Individual(i.asOWLNamedIndividual().getIRI().toString());
    }

    /** Strings, integers, booleans and doubles become Java values; other literals stay. */
    private static Object value(OWLAnnotationValue v) {
        if (!(v instanceof OWLLiteral)) return v;
        OWLLiteral l = (OWLLiteral) v;
        if (l.isInteger()) return l.parseInteger();
        if (l.isBoolean()) return l.parseBoolean();
        if (l.isDouble()) return l.parseDouble();
        if (!l.hasLang() && l.getDatatype().isString()) return l.getLiteral();
        return l;
    }

    private static Description desc(OWLClassExpression c) {
        if (c instanceof org.semanticweb.owlapi.model.OWLClass x) return new OWLClass(x.getIRI().toString());
        if (c instanceof OWLObjectIntersectionOf x) return new ObjectAnd(map(x.getOperands(), Bridge::desc));
        if (c instanceof OWLObjectUnionOf x) return new ObjectOr(map(x.getOperands(), Bridge::desc));
        if (c instanceof OWLObjectComplementOf x) return new ObjectNot(desc(x.getOperand()));
        if (c instanceof OWLObjectOneOf x) return new ObjectOneOf(map(x.getIndividuals(), Bridge::ind));
        if (c instanceof OWLObjectSomeValuesFrom x) return new ObjectSome(op(x.getProperty()), desc(x.getFiller()));
        if (c instanceof OWLObjectAllValuesFrom x) return new ObjectAll(op(x.getProperty()), desc(x.getFiller()));
        if (c instanceof OWLObjectHasValue x) return new ObjectHasValue(op(x.getProperty()), ind(x.getFiller()));
        if (c instanceof OWLObjectCardinalityRestriction x)
            return new ObjectCardinality(min(x), max(x), op(x.getProperty()), desc(x.getFiller()));
        if (c instanceof OWLDataSomeValuesFrom x) return new DataSome(Arrays.asList(dp(x.getProperty())), new DataRange(x.getFiller()));
        if (c instanceof OWLDataAllValuesFrom x) return new DataAll(Arrays.asList(dp(x.getProperty())), new DataRange(x.getFiller()));
        if (c instanceof OWLDataHasValue x) return new DataHasValue(dp(x.getProperty()), value(x.getFiller()));
        if (c instanceof OWLDataCardinalityRestriction x) return new DataCardinality(min(x), max(x), dp(x.getProperty()));
        throw new IllegalArgumentException(c.toString());
    }

    private static int min(OWLCardinalityRestriction<?> r) {
        return r instanceof OWLObjectMaxCardinality || r instanceof OWLDataMaxCardinality ? 0 : r.getCardinality();
    }

    private static int max(OWLCardinalityRestriction<?> r) {
        return r instanceof OWLObjectMinCardinality || r instanceof OWLDataMinCardinality ? Integer.MAX_VALUE : r.getCardinality();
    }

    private static Axiom axiom(OWLOntology src, OWLAxiom a) {
        if (a instanceof OWLSubClassOfAxiom x) return new SubClassOf(desc(x.getSubClass()), desc(x.getSuperClass()));
        if (a instanceof OWLEquivalentClassesAxiom x) return new EquivalentClasses(map(x.getClassExpressions(), Bridge::desc));
        if (a instanceof OWLDisjointClassesAxiom x) return new DisjointClasses(map(x.getClassExpressions(), Bridge::desc));
        if (a instanceof OWLClassAssertionAxiom x) return new ClassMember(desc(x.getClassExpression()), ind(x.getIndividual()));
        if (a instanceof OWLObjectPropertyAssertionAxiom x) {
            x = x.getSimplified();
            return new ObjectPropertyMember(op(x.getProperty()), ind(x.getSubject()), ind(x.getObject()));
        }
        if (a instanceof OWLDataPropertyAssertionAxiom x) return new DataPropertyMember(dp(x.getProperty()), ind(x.getSubject()), value(x.getObject()));
        if (a instanceof OWLObjectPropertyDomainAxiom x) return new ObjectPropertyDomain(op(x.getProperty()), desc(x.getDomain()));
        if (a instanceof OWLObjectPropertyRangeAxiom x) return new ObjectPropertyRange(op(x.getProperty()), desc(x.getRange()));
        if (a instanceof OWLDataPropertyDomainAxiom x) return new DataPropertyDomain(dp(x.getProperty()), desc(x.getDomain()));
        if (a instanceof OWLDataPropertyRangeAxiom x) return new DataPropertyRange(dp(x.getProperty()), new DataRange(x.getRange()));
        if (a instanceof OWLSubObjectPropertyOfAxiom x) return new SubObjectPropertyOf(op(x.getSubProperty()), op(x.getSuperProperty()));
        if (a instanceof OWLSubDataPropertyOfAxiom x) return new SubDataPropertyOf(dp(x.getSubProperty()), dp(x.getSuperProperty()));
        if (a instanceof OWLEquivalentObjectPropertiesAxiom x) return new EquivalentObjectProperties(map(x.getProperties(), Bridge::op));
        if (a instanceof OWLEquivalentDataPropertiesAxiom x) return new EquivalentDataProperties(map(x.getProperties(), Bridge::dp));
        if (a instanceof OWLInverseObjectPropertiesAxiom x) return new InverseObjectProperties(op(x.getFirstProperty()), op(x.getSecondProperty()));
        if (a instanceof OWLFunctionalObjectPropertyAxiom x) return new ObjectPropertyAttribute(1, op(x.getProperty()));
        if (a instanceof OWLInverseFunctionalObjectPropertyAxiom x) return new ObjectPropertyAttribute(2, op(x.getProperty()));
        if (a instanceof OWLSymmetricObjectPropertyAxiom x) return new ObjectPropertyAttribute(3, op(x.getProperty()));
        if (a instanceof OWLTransitiveObjectPropertyAxiom x) return new ObjectPropertyAttribute(4, op(x.getProperty()));
        if (a instanceof OWLFunctionalDataPropertyAxiom x) return new DataPropertyAttribute(1, dp(x.getProperty()));
        if (a instanceof OWLSameIndividualAxiom x) return new SameIndividual(map(x.getIndividuals(), Bridge::ind));
        if (a instanceof OWLDifferentIndividualsAxiom x) return new DifferentIndividuals(map(x.getIndividuals(), Bridge::ind));
        if (a instanceof OWLAnnotationAssertionAxiom x) {
            IRI subject = (IRI) x.getSubject();
            Entity entity = new Individual(subject.toString());
            for (OWLEntity e : src.getEntitiesInSignature(subject)) if (entity(e) != null) entity = entity(e);
            return new Annotation(new AnnotationProperty(x.getProperty().getIRI().toString()), entity, value(x.getValue()));
        }
        if (a instanceof SWRLRule x) return new Rule(atoms(x.getHead()), atoms(x.getBody()));
        return null;
    }

    private static Literal[] atoms(Set<SWRLAtom> atoms) {
        List<Literal> result = new ArrayList<Literal>();
        for (SWRLAtom a : atoms) {
            Predicate p;
            if (a instanceof SWRLClassAtom x) p = (OWLClass) desc(x.getPredicate());
            else if (a instanceof SWRLObjectPropertyAtom x) p = op(x.getPredicate());
            else if (a instanceof SWRLDataPropertyAtom x) p = dp(x.getPredicate());
            else if (a instanceof SWRLSameIndividualAtom) p = KAON2Factory.EQUAL;
            else throw new IllegalArgumentException(a.toString());
            List<Term> terms = new ArrayList<Term>();
            for (SWRLArgument arg : a.getAllArguments())
                if (arg instanceof SWRLVariable v) terms.add(new Variable(v.getIRI().getShortForm()));
                else terms.add(ind(((SWRLIndividualArgument) arg).getIndividual()));
            result.add(new Literal(true, p, terms.toArray(new Term[0])));
        }
        return result.toArray(new Literal[0]);
    }

    // ---- stand-in to OWL API

    public static OWLOntology toOWL(Ontology o) throws KAON2Exception {
        try {
            OWLOntology target = OWLManager.createOWLOntologyManager().createOntology(IRI.create(o.getOntologyURI()));
            List<OWLAxiom> axioms = new ArrayList<OWLAxiom>();
            for (Entity e : o.entities()) {
                OWLEntity entity = (OWLEntity) e.accept(TO_OWL);
                if (!entity.isBuiltIn()) axioms.add(DF.getOWLDeclarationAxiom(entity));
            }
            for (Axiom a : o.m_axioms) {
                try {
                    axioms.add((OWLAxiom) a.accept(TO_OWL));
                } catch (RuntimeException e) {
                    // a rule SWRL cannot express
                }
            }
            target.addAxioms(axioms);
            return target;
        } catch (OWLOntologyCreationException e) {
            throw new KAON2Exception("Could not create ontology " + o.getOntologyURI(), e);
        }
    }

    public static OWLClassExpression toOWL(Description d) {
        return (OWLClassExpression) d.accept(TO_OWL);
    }

    static String save(Ontology o, OntologyFileFormat format) throws KAON2Exception {
        OWLOntology target = toOWL(o);
        OWLDocumentFormat f = format == OntologyFileFormat.OWL_XML ? new OWLXMLDocumentFormat()
            : format == OntologyFileFormat.ABSTRACT_SYNTAX ? new FunctionalSyntaxDocumentFormat() : new RDFXMLDocumentFormat();
        StringDocumentTarget text = new StringDocumentTarget();
        try {
            target.getOWLOntologyManager().saveOntology(target, f, text);
        } catch (OWLOntologyStorageException e) {
            throw new KAON2Exception("Could not write ontology " + o.getOntologyURI(), e);
        }
        return text.toString();
    }

    private OWLObjectProperty op(ObjectProperty p) {
        return DF.getOWLObjectProperty(IRI.create(p.getURI()));
    }

    private OWLDataProperty dp(DataProperty p) {
        return DF.getOWLDataProperty(IRI.create(p.getURI()));
    }

    private OWLNamedIndividual ind(Individual i) {
        return DF.getOWLNamedIndividual(IRI.create(i.getURI()));
    }

    private OWLLiteral literal(Object v) {
        if (v instanceof OWLLiteral l) return l;
        if (v instanceof Integer i) return DF.getOWLLiteral(i);
        if (v instanceof Boolean b) return DF.getOWLLiteral(b);
        if (v instanceof Double d) return DF.getOWLLiteral(d);
        return DF.getOWLLiteral(String.valueOf(v));
    }

    private Set<OWLClassExpression> ces(Set<Description> ds) {
        return map(ds, Bridge::toOWL);
    }

    /** Cardinality restrictions: equal bounds, a lower bound, an upper bound, or both. */
    private OWLClassExpression card(int min, int max, Function<Integer, OWLClassExpression> exact,
        Function<Integer, OWLClassExpression> atLeast, Function<Integer, OWLClassExpression> atMost) {
        if (min == max) return exact.apply(min);
        if (max == Integer.MAX_VALUE) return atLeast.apply(min);
        if (min == 0) return atMost.apply(max);
        return DF.getOWLObjectIntersectionOf(atLeast.apply(min), atMost.apply(max));
    }

    public Object visit(OWLClass c) { return DF.getOWLClass(IRI.create(c.getURI())); }
    public Object visit(ObjectProperty p) { return op(p); }
    public Object visit(DataProperty p) { return dp(p); }
    public Object visit(AnnotationProperty p) { return DF.getOWLAnnotationProperty(IRI.create(p.getURI())); }
    public Object visit(Individual i) { return ind(i); }
    public Object visit(DataRange r) { return r.getOWLDataRange(); }
    public Object visit(ObjectAll x) { return DF.getOWLObjectAllValuesFrom(op(x.getObjectProperty()), toOWL(x.getDescription())); }
    public Object visit(ObjectSome x) { return DF.getOWLObjectSomeValuesFrom(op(x.getObjectProperty()), toOWL(x.getDescription())); }
    public Object visit(ObjectHasValue x) { return DF.getOWLObjectHasValue(op(x.getObjectProperty()), ind(x.getIndividual())); }
    public Object visit(ObjectCardinality x) {
        OWLObjectProperty p = op(x.getObjectProperty());
        OWLClassExpression c = toOWL(x.getDescription());
        return card(x.getMinimumCardinality(), x.getMaximumCardinality(), n -> DF.getOWLObjectExactCardinality(n, p, c),
            n -> DF.getOWLObjectMinCardinality(n, p, c), n -> DF.getOWLObjectMaxCardinality(n, p, c));
    }
    public Object visit(ObjectAnd x) { return DF.getOWLObjectIntersectionOf(ces(x.getDescriptions())); }
    public Object visit(ObjectOr x) { return DF.getOWLObjectUnionOf(ces(x.getDescriptions())); }
    public Object visit(ObjectNot x) { return DF.getOWLObjectComplementOf(toOWL(x.getDescription())); }
    public Object visit(ObjectOneOf x) { return DF.getOWLObjectOneOf(map(x.getIndividuals(), this::ind)); }
    public Object visit(DataAll x) { return DF.getOWLDataAllValuesFrom(dp(x.getDataProperties().get(0)), x.getDataRange().getOWLDataRange()); }
    public Object visit(DataSome x) { return DF.getOWLDataSomeValuesFrom(dp(x.getDataProperties().get(0)), x.getDataRange().getOWLDataRange()); }
    public Object visit(DataHasValue x) { return DF.getOWLDataHasValue(dp(x.getDataProperty()), literal(x.getLiteralValue())); }
    public Object visit(DataCardinality x) {
        OWLDataProperty p = dp(x.getDataProperty());
        return card(x.getMinimumCardinality(), x.getMaximumCardinality(), n -> DF.getOWLDataExactCardinality(n, p),
            n -> DF.getOWLDataMinCardinality(n, p), n -> DF.getOWLDataMaxCardinality(n, p));
    }
    public Object visit(Annotation x) {
        OWLAnnotationValue v = x.getAnnotationValue() instanceof OWLAnnotationValue a ? a : literal(x.getAnnotationValue());
        return DF.getOWLAnnotationAssertionAxiom((OWLAnnotationProperty) visit(x.getAnnotationProperty()), IRI.create(x.getEntity().getURI()), v);
    }
    public Object visit(ClassMember x) { return DF.getOWLClassAssertionAxiom(toOWL(x.getDescription()), ind(x.getIndividual())); }
    public Object visit(DataPropertyAttribute x) { return DF.getOWLFunctionalDataPropertyAxiom(dp(x.getDataProperty())); }
    public Object visit(DataPropertyDomain x) { return DF.getOWLDataPropertyDomainAxiom(dp(x.getDataProperty()), toOWL(x.getDomain())); }
    public Object visit(DataPropertyMember x) {
        return DF.getOWLDataPropertyAssertionAxiom(dp(x.getDataProperty()), ind(x.getSourceIndividual()), literal(x.getTargetValue()));
    }
    public Object visit(DataPropertyRange x) { return DF.getOWLDataPropertyRangeAxiom(dp(x.getDataProperty()), x.getRange().getOWLDataRange()); }
    public Object visit(DifferentIndividuals x) { return DF.getOWLDifferentIndividualsAxiom(map(x.getIndividuals(), this::ind)); }
    public Object visit(DisjointClasses x) { return DF.getOWLDisjointClassesAxiom(ces(x.getDescriptions())); }
    public Object visit(EquivalentClasses x) { return DF.getOWLEquivalentClassesAxiom(ces(x.getDescriptions())); }
    public Object visit(EquivalentDataProperties x) { return DF.getOWLEquivalentDataPropertiesAxiom(map(x.getDataProperties(), this::dp)); }
    public Object visit(EquivalentObjectProperties x) { return DF.getOWLEquivalentObjectPropertiesAxiom(map(x.getObjectProperties(), this::op)); }
    public Object visit(InverseObjectProperties x) { return DF.getOWLInverseObjectPropertiesAxiom(op(x.getFirst()), op(x.getSecond())); }
    public Object visit(ObjectPropertyAttribute x) {
        OWLObjectProperty p = op(x.getObjectProperty());
        switch (x.getAttribute()) {
        case 1: return DF.getOWLFunctionalObjectPropertyAxiom(p);
        case 2: return DF.getOWLInverseFunctionalObjectPropertyAxiom(p);
        case 3: return DF.getOWLSymmetricObjectPropertyAxiom(p);
        default: return DF.getOWLTransitiveObjectPropertyAxiom(p);
        }
    }
    public Object visit(ObjectPropertyDomain x) { return DF.getOWLObjectPropertyDomainAxiom(op(x.getObjectProperty()), toOWL(x.getDomain())); }
    public Object visit(ObjectPropertyMember x) {
        return DF.getOWLObjectPropertyAssertionAxiom(op(x.getObjectProperty()), ind(x.getSourceIndividual()), ind(x.getTargetIndividual()));
    }
    public Object visit(ObjectPropertyRange x) { return DF.getOWLObjectPropertyRangeAxiom(op(x.getObjectProperty()), toOWL(x.getRange())); }
    public Object visit(SameIndividual x) { return DF.getOWLSameIndividualAxiom(map(x.getIndividuals(), this::ind)); }
    public Object visit(SubClassOf x) { return DF.getOWLSubClassOfAxiom(toOWL(x.getSubDescription()), toOWL(x.getSuperDescription())); }
    public Object visit(SubDataPropertyOf x) { return DF.getOWLSubDataPropertyOfAxiom(dp(x.getSubDataProperty()), dp(x.getSuperDataProperty())); }
    public Object visit(SubObjectPropertyOf x) { return DF.getOWLSubObjectPropertyOfAxiom(op(x.getSubObjectProperty()), op(x.getSuperObjectProperty())); }

    /** A rule with an empty head gets owl:Nothing of a body variable as its head. */
    public Object visit(Rule x) {
        if (x.getHeadLength() > 1) throw new IllegalArgumentException("disjunctive head: " + x);
        Set<SWRLAtom> body = new LinkedHashSet<SWRLAtom>(), head = new LinkedHashSet<SWRLAtom>();
        for (int i = 0; i < x.getBodyLength(); i++) body.add((SWRLAtom) visit(x.getBodyLiteral(i)));
        if (x.getHeadLength() == 1) head.add((SWRLAtom) visit(x.getHeadLiteral(0)));
        else {
            for (SWRLAtom a : body) for (SWRLArgument arg : a.getAllArguments())
                if (head.isEmpty() && arg instanceof SWRLVariable v) head.add(DF.getSWRLClassAtom(DF.getOWLNothing(), v));
            if (head.isEmpty()) throw new IllegalArgumentException("no variable: " + x);
        }
        return DF.getSWRLRule(body, head);
    }

    public Object visit(Literal x) {
        if (!x.isPositive()) throw new IllegalArgumentException("negation: " + x);
        Predicate p = x.getPredicate();
        List<SWRLIArgument> args = new ArrayList<SWRLIArgument>();
        for (int i = 0; i < x.getArity(); i++) {
            Term t = x.getArgument(i);
            args.add(t instanceof Individual ind ? DF.getSWRLIndividualArgument(ind(ind)) : (SWRLIArgument) t.accept(this));
        }
        if (p instanceof OWLClass c) return DF.getSWRLClassAtom((OWLClassExpression) visit(c), args.get(0));
        if (p instanceof ObjectProperty o) return DF.getSWRLObjectPropertyAtom(op(o), args.get(0), args.get(1));
        if (p instanceof DataProperty d) return DF.getSWRLDataPropertyAtom(dp(d), args.get(0), (SWRLVariable) args.get(1));
        if (p == KAON2Factory.EQUAL) return DF.getSWRLSameIndividualAtom(args.get(0), args.get(1));
        throw new IllegalArgumentException("predicate: " + p);
    }

    public Object visit(Variable v) { return DF.getSWRLVariable(IRI.create(VARIABLES + v.getVariableName())); }
    public Object visit(Predicate p) { throw new IllegalArgumentException("predicate: " + p); }
}
