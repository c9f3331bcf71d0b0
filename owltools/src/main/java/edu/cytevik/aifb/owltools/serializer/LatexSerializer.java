/*
 * Renders KAON2 ontology objects (class descriptions, properties, individuals, axioms, facts and
 * rules) as LaTeX strings in description-logic notation. Each visit method builds its string by
 * calling accept(this) on its parts, so nested expressions recurse back into this visitor and the
 * pieces are concatenated. Named elements become macros such as \concept{...} or \property{...},
 * with names shortened by toName. Axioms are wrapped in the four axiom fields and facts in the two
 * fact fields. setSimple(true) blanks those wrappers, so it must be called before serializing to
 * take effect; unsupported cases return text containing \owltoolserror instead of throwing.
 */
package edu.cytevik.aifb.owltools.serializer;

import edu.cytevik.aifb.owltools.utils.KAON2VisitorAdapter;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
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

public class LatexSerializer extends KAON2VisitorAdapter {
	
	boolean m_simple = false;
	
	/**
	 * An axiom is built as axiomStart + left + axiomMid1 + operator + axiomMid2 + right +
	 * axiomEnd, e.g. a subclass axiom gives \axiom{\concept{A}}{ \sqsubseteq }{\concept{B}}.
	 */
	String axiomStart = "\\axiom{";  // words before left side
	String axiomMid1 = "}{";         // words between left and middle
	String axiomMid2 = "}{";         // words between middle and right
	String axiomEnd = "}";           // words at end
	
	/**
	 * A fact wraps one whole expression, e.g. \fact{\concept{C}(\individual{a})}.
	 */
	String factStart = "\\fact{";  // words before left side
	String factEnd = "}";        // words at end	
	
	/**
	 * Each word is prefixed with a backslash when used, so these select the LaTeX macro names for
	 * the element kinds.
	 */
	String conceptWord = "concept";   // \concept{ }
	String propertyWord = "property"; // \property{ }
	String individualWord = "individual";
	String variableWord = "variable";
	
	/**
	 * Only true changes anything: it blanks all six wrappers, and passing false later does not
	 * restore them. In simple mode the subclass example becomes \concept{A} \sqsubseteq
	 * \concept{B}.
	 */
	public void setSimple(boolean simple) {
		m_simple = simple;
		if (simple) {
			factEnd = "";
			factStart = "";
			axiomEnd = "";
			axiomMid2 = "";
			axiomMid1 = "";
			axiomStart = "";			
		}
	}
	
	public String toName(String name) {
		String label;
		if (name.lastIndexOf('#') > -1) {
			label = name.substring(name.lastIndexOf('#')+1);			
		} else if (name.lastIndexOf("/") > 0) {
			label = name.substring( name.lastIndexOf('/') + 1 );
		} else if (name.lastIndexOf(":") > 0) {
			label = name.substring( name.lastIndexOf(':') + 1 );
		} else {
			label = name;
		}
		
		// Escapes underscores so LaTeX does not read them as subscripts.
		label = label.replace("_", "\\_");
		
		return label;
	}
	
	/**
	 * Data values are shown in sans-serif inside straight double quotes, using the value's
	 * toString.
	 */
	public String processLiteral(Object value) { 
		return "\\textsf{\"" + value.toString() + "\"}"; 
	}
	
	/**
	 * Annotation values are shown in italics between LaTeX opening and closing quotes.
	 */
	public String processAnnotation(Object value) { 
		return "\\textit{``" + value.toString() + "''}"; 
	}
	
	@Override
	public String visit(DataAll da) {
		// One property gives "\forall \property{p}.range"; several are grouped in braces, e.g.
		// "\forall {\property{p}, \property{q}}.range". The range goes through the
		// visit(DataRange) overload of this class.
		List<DataProperty> dps = da.getDataProperties();

		if (dps.size() == 1) {
			return "\\forall " + dps.get(0).accept(this) + "." + visit(da.getDataRange());
		}
		
		String retval = "\\forall {";
		boolean first = true;
		for (DataProperty dp: dps) {
			if (!first) retval += ", ";
			else first = false;
			retval += dp.accept(this);
		}
		
		return retval + "}." + visit(da.getDataRange());
	}
		
	@Override
	public String visit(DataCardinality dc) {
		// min equal to max prints "=n"; otherwise a positive min prints only "\geq min", and a
		// zero min prints "\leq max". Example: min 0, max 2 gives "\leq2~\property{p}.\top". The
		// tilde is a non-breaking space.
		int max = dc.getMaximumCardinality();
		int min = dc.getMinimumCardinality();
		
		if (min == max) { // exactly x
			return "=" + min + "~" + dc.getDataProperty().accept(this) +".\\top";
		} else {
			if (min > 0) { // at least x
				return "\\geq" + min + "~" + dc.getDataProperty().accept(this) +".\\top";
			} else {	   // at most x
				return "\\leq" + max + "~" + dc.getDataProperty().accept(this) +".\\top";			
			}
		}
	}
	
	@Override
	public String visit(DataHasValue dhv) {
		// Written as an existential restriction to a singleton holding the literal; the braces are
		// escaped so LaTeX prints them.
		return "\\exists " + dhv.getDataProperty().accept(this) + ".\\{" + processLiteral(dhv.getLiteralValue()) + "\\}";
	}
	
	@Override
	public String visit(DataSome ds) {
		// More than one property yields the error marker text; an empty list would make get(0)
		// throw IndexOutOfBoundsException.
		if (ds.getDataProperties().size() > 1) {
			return "DataSome not implemented yet for multiple properties \\owltoolserror";
		}
		return "\\exists " + ds.getDataProperties().get(0).accept(this) + "." + ds.getDataRange().accept(this);
	}
	
	@Override
	public String visit(ObjectAll oa) {
		return "\\forall " + oa.getObjectProperty().accept(this) + "."	+ oa.getDescription().accept(this);
	}
	
	@Override
	public String visit(ObjectAnd oa) {
		// Operands are joined with \sqcap in the set's iteration order with no parentheses added;
		// an empty set yields "".
		Set<Description> ds = oa.getDescriptions();
		
		boolean first = true;
		String retval = "";
		for (Description d: ds) {
			if (!first) retval += " \\sqcap ";
			else first = false;
			
			retval += d.accept(this);
		}
		
		return retval;
	}
	
	@Override
	public String visit(ObjectCardinality oc) {
		// Same three-way choice as the data cardinality, but the filler is the restriction's own
		// description instead of \top.
		int max = oc.getMaximumCardinality();
		int min = oc.getMinimumCardinality();
		
		if (min == max) { // exactly x
			return "=" + min + "~" + oc.getObjectProperty().accept(this) + "." + oc.getDescription().accept(this);
		} else {
			if (min > 0) { // at least x
				return "\\geq" + min + "~" + oc.getObjectProperty().accept(this) + "." + oc.getDescription().accept(this);
			} else {	   // at most x
				return "\\leq" + max + "~" + oc.getObjectProperty().accept(this) + "." + oc.getDescription().accept(this);			
			}
		}
		
	}
	
	@Override
	public String visit(ObjectHasValue ohv) {
		return "\\exists " + ohv.getObjectProperty().accept(this) + ".\\{" + ohv.getIndividual().accept(this) + "\\}";
	}
	
	@Override
	public String visit(ObjectNot on) {
		// The negated description is appended directly, with no parentheses.
		return "\\neg " + on.getDescription().accept(this);
	}
	
	@Override
	public String visit(ObjectOneOf ooo) {
		// Individuals are listed in escaped braces, e.g. \{\individual{a}, \individual{b}\}.
		Set<Individual> is = ooo.getIndividuals();
		boolean first = true;
		String retval = "\\{";
		
		for(Individual i: is) {
			if (!first) retval += ", ";
			else first = false;
			
			retval += i.accept(this);
		}
		
		return retval + "\\}";
	}
	
	@Override
	public String visit(ObjectOr oo) {
		// Same joining as the intersection, but with \sqcup.
		Set<Description> ds = oo.getDescriptions();
		
		boolean first = true;
		String retval = "";
		for (Description d: ds) {
			if (!first) retval += " \\sqcup ";
			else first = false;
			
			retval += d.accept(this);
		}
		
		return retval;
	}
	
	@Override
	public String visit(ObjectSome os) {
		return "\\exists " + os.getObjectProperty().accept(this) + "." + os.getDescription().accept(this);
	}
	
	@Override
	public String visit(OWLClass oc) {
		// The top and bottom classes are detected by their toString text and mapped to \top and
		// \bot; all other classes become \concept{...}.
		if (oc.toString().equals("owl:Thing")) return "\\top";
		if (oc.toString().equals("owl:Nothing")) return "\\bot";
		return "\\" + conceptWord + "{" + toName(oc.toString()) + "}";
	}
	
	@Override
	public String visit(DataProperty dp) {
		// Data, annotation and object properties all use the same propertyWord macro, so they look
		// alike in the output.
		return "\\" + propertyWord + "{" + toName(dp.toString()) + "}";
	}
	
	@Override
	public String visit(AnnotationProperty ap) {
		return "\\" + propertyWord + "{" + toName(ap.toString()) + "}";
	}
	
	@Override
	public String visit(Individual i) {
		return "\\" + individualWord + "{" + toName(i.toString()) + "}";
	}
	
	@Override
	public String visit(ObjectProperty op) {
		return "\\" + propertyWord + "{" + toName(op.toString()) + "}";
	}
	
	/**
	 * Head literals are joined as a disjunction and body literals as a conjunction, with the head
	 * on the left of \leftarrow. Example: head p(x), body q(x) and r(x) gives
	 * \axiom{p(x)}{\leftarrow}{q(x) \wedge  r(x)}, where each literal is rendered by
	 * visit(Literal). An empty body leaves the right side empty.
	 */
	@Override
	public String visit(Rule r) {
		int headLength = r.getHeadLength();
		int bodyLength = r.getBodyLength();
		
		String head = "", body = "";
		for (int i = 0; i < headLength; i++) {
			if (i != 0)
				head += " \\vee  ";
			head += r.getHeadLiteral(i).accept(this);
		}
		
		for (int i = 0; i < bodyLength; i++) {
			if (i != 0)
				body += " \\wedge  ";
			body += r.getBodyLiteral(i).accept(this);
		}
		
		return axiomStart + head + axiomMid1 + "\\leftarrow" + axiomMid2 + body + axiomEnd;
	}
	
	@Override
	public String visit(Literal literal) {
		// A negative literal gets a "\not " prefix; the predicate and each argument are rendered
		// through accept, and the arguments are comma-separated in order.
		String prefix = "";
		if (!literal.isPositive())
			prefix += "\\not "; 
		
		String terms = "";
		int arity = literal.getArity();
		for (int i = 0; i < arity; i++) {
			if (i != 0)
				terms += ", ";
			terms += literal.getArgument(i).accept(this);
		}
		
		return prefix + literal.getPredicate().accept(this) + "(" + terms + ")";
	}
	
	@Override
	public String visit(Variable var) {
		// The variable name is used as it is, without toName, so underscores in it are not
		// escaped.
		return "\\" + variableWord + "{" + var.getVariableName() + "}";
	}
	
	public String visit(DataRange dr) {
		return "\\" + propertyWord + "{" + dr.toString() + "}";
	}
	
	@Override
	public String visit(Annotation annotation) {		 
		// Rendered as a fact property(entity, value), with the value formatted by
		// processAnnotation.
		return factStart + annotation.getAnnotationProperty().accept(this) + "(" + annotation.getEntity().accept(this) + ", " + processAnnotation(annotation.getAnnotationValue()) + ")" + factEnd;
	}
	
	@Override
	public String visit(ClassMember member) {
		// Class membership is written as the description applied to the individual, e.g.
		// \concept{C}(\individual{a}).
		return  factStart + member.getDescription().accept(this) + "(" + member.getIndividual().accept(this) + ")" + factEnd;
	}
	
	@Override
	public String visit(DataPropertyAttribute dpa) {
		// Attribute code 1 is written as the functional axiom \top \sqsubseteq \leq 1 p.\top; any
		// other code returns the error marker text.
		if (dpa.getAttribute() == 1) {  // functional
			return axiomStart + "\\top" + axiomMid1 + "\\sqsubseteq" + axiomMid2 + "\\leq 1 " + dpa.getDataProperty().accept(this) + ".\\top" + axiomEnd;
		}
		return "UnknownAttribute \\owltoolserror";	
	}
	
	@Override
	public String visit(DataPropertyDomain dpd) {
		// The domain D is expressed as \top \sqsubseteq \forall p^{-1}.D, meaning anything with a
		// p-value is in D.
		return axiomStart + "\\top" + axiomMid1 + "\\sqsubseteq" + axiomMid2 + "\\forall " + dpd.getDataProperty().accept(this) + "^{-1}." + dpd.getDomain().accept(this) + axiomEnd;
	}
	
	@Override
	public String visit(DataPropertyMember dpm) {
		return factStart + dpm.getDataProperty().accept(this) + "(" + dpm.getSourceIndividual().accept(this) + ", " + processLiteral(dpm.getTargetValue()) + ")" + factEnd;
	}
	
	@Override
	public String visit(DataPropertyRange dpr) {				
		// The range goes through visit(DataRange), so it prints as \property{...} with the range's
		// raw text.
		return axiomStart + "\\top" + axiomMid1 + "\\sqsubseteq" + axiomMid2 + "\\forall " + dpr.getDataProperty().accept(this) + "." + visit(dpr.getRange()) + axiomEnd;
	}
	
	@Override
	public String visit(DifferentIndividuals di) {
		// Exactly two individuals give an axiom a \not\approx b; any other count chains them
		// inside the fact wrapper, and a single individual yields just that individual. Which
		// individual comes first follows the set's order.
		Set<Individual> is = di.getIndividuals();
		if (is.size() == 2) {
			return axiomStart + ((Individual)is.toArray()[0]).accept(this) + axiomMid1 + "\\not\\approx" + axiomMid2 + ((Individual)is.toArray()[1]).accept(this) + axiomEnd; 
		}

		String retval = "";
		boolean first = true;
		for (Individual i: is) {
			if (first) {
				first = false;
			} else {
				retval += " \\not\\approx ";
			}
			retval += i.accept(this);
		}
		
		return factStart + retval + factEnd;
	}
	
	@Override
	public String visit(DisjointClasses dc) {
		// Two descriptions give C\sqcap D \sqsubseteq \bot, with no spaces around \sqcap. Any
		// other count becomes an AllDisjoint(...) fact listing every description.
		Set<Description> dcs = dc.getDescriptions();
		if (dcs.size() == 2) {
			return axiomStart + ((Description)dcs.toArray()[0]).accept(this) + "\\sqcap" + ((Description)dcs.toArray()[1]).accept(this) + axiomMid1 + "\\sqsubseteq" + axiomMid2 + "\\bot" + axiomEnd;
		} else {
			String retval = "\\"+conceptWord+"{AllDisjoint}(";
			boolean first = true;
			for (Description d: dc.getDescriptions()) {
				if (first) {
					first = false;	
				} else {
					retval += ", ";
				}
				
				retval += d.accept(this);
			}
			retval += ")";
			
			return factStart + retval + factEnd;
		}		
	}
	
	@Override
	public String visit(EquivalentClasses ec) {
		// Two descriptions form an axiom; other counts are chained with \equiv inside the fact
		// wrapper, as for individuals.
		Set<Description> ecs = ec.getDescriptions();
		
		if (ecs.size() == 2) {
			return axiomStart + ((Description)ecs.toArray()[0]).accept(this) + axiomMid1 + "\\equiv" + axiomMid2 + ((Description)ecs.toArray()[1]).accept(this) + axiomEnd;
		}
		
		String retval = "";
		boolean first = true;
		for (Description d: ecs) {
			if (first) {
				first = false;
			} else {
				retval += " \\equiv ";
			}
			retval += d.accept(this);			
		}
		return factStart + retval + factEnd;
	}
	
	@Override
	public String visit(EquivalentDataProperties edp) {
		// Same two-or-chain scheme as the equivalent classes, applied to data properties.
		Set<DataProperty> edps = edp.getDataProperties();
		if (edps.size() == 2) {
			return axiomStart + ((DataProperty)edps.toArray()[0]).accept(this) + axiomMid1 + "\\equiv" + axiomMid2 + ((DataProperty)edps.toArray()[1]).accept(this) + axiomEnd;
		}
		
		String retval = "";
		boolean first = true;
		for (DataProperty dp: edps) {
			if (first) {
				first = false;
			} else {
				retval += " \\equiv ";
			}
			retval += dp.accept(this);			
		}
		return factStart + retval + factEnd;
	}
	
	@Override
	public String visit(EquivalentObjectProperties eop) {
		// Same scheme again, for object properties.
		Set<ObjectProperty> eops = eop.getObjectProperties();
		if (eops.size() == 2) {
			return axiomStart + ((ObjectProperty)eops.toArray()[0]).accept(this) + axiomMid1 + "\\equiv" + axiomMid2 + ((ObjectProperty)eops.toArray()[1]).accept(this) + axiomEnd;
		}
		
		String retval = "";
		boolean first = true;
		for (ObjectProperty op: eops) {
			if (first) {
				first = false;
			} else {
				retval += " \\equiv ";
			}
			retval += op.accept(this);			
		}
		return factStart + retval + factEnd;
	}
	
	@Override
	public String visit(InverseObjectProperties iop) {
		// Written as P \equiv Q^{-1}, with the inverse mark on the second property.
		return axiomStart + iop.getFirst().accept(this) + axiomMid1 + " \\equiv " + axiomMid2 + iop.getSecond().accept(this) + "^{-1}" + axiomEnd;
	}
	
	@Override
	public String visit(ObjectPropertyAttribute opa) {
		if (opa.getAttribute() == 1) {  // functional
			return axiomStart + "\\top " + axiomMid1 + " \\sqsubseteq " + axiomMid2 + " \\leq1~" + opa.getObjectProperty().accept(this) + ".\\top" + axiomEnd;
		} else {
			if (opa.getAttribute() == 2) { // inv functional
				return axiomStart + "\\top " + axiomMid1 + " \\sqsubseteq " + axiomMid2 + " \\leq1~" + opa.getObjectProperty().accept(this) + "^{-1}.\\top" + axiomEnd;
			} else {
				if (opa.getAttribute() == 3) { // symmetric
					return axiomStart + opa.getObjectProperty().accept(this) + axiomMid1 + " \\equiv " + axiomMid2 + opa.getObjectProperty().accept(this) + "^{-1}" + axiomEnd;
				} else {
					if (opa.getAttribute() == 4) { // transitive
						return factStart + "\\concept{Trans}(" + opa.getObjectProperty().accept(this) + ")" + factEnd;
					}
				}
			}
		}
		return "UnknownAttribute \\owltoolserror";
	}
	
	@Override
	public String visit(ObjectPropertyDomain opd) {
		// Same domain pattern as for data properties: \top \sqsubseteq \forall p^{-1}.D.
		return axiomStart + "\\top " + axiomMid1 + " \\sqsubseteq " + axiomMid2 + " \\forall " + opd.getObjectProperty().accept(this) + "^{-1}." + opd.getDomain().accept(this) + axiomEnd;
	}
	
	@Override
	public String visit(ObjectPropertyMember opm) {
		// A property assertion becomes the fact p(a, b); the target is an individual, not a
		// formatted literal.
		return factStart + opm.getObjectProperty().accept(this) + "(" + opm.getSourceIndividual().accept(this) + ", " + opm.getTargetIndividual().accept(this) + ")" + factEnd;
	}
	
	@Override
	public String visit(ObjectPropertyRange opr) {
		// A range R is expressed as \top \sqsubseteq \forall p.R.
		return axiomStart + "\\top " + axiomMid1 + " \\sqsubseteq " + axiomMid2 + " \\forall " + opr.getObjectProperty().accept(this) + "." + opr.getRange().accept(this) + axiomEnd;
	}
	
	@Override
	public String visit(SameIndividual si) {
		// Same two-or-chain scheme as different individuals, using \approx.
		Set<Individual> is = si.getIndividuals();
		if (is.size() == 2) {
			return axiomStart + ((Individual)is.toArray()[0]).accept(this) + axiomMid1 + "\\approx" + axiomMid2 + ((Individual)is.toArray()[1]).accept(this) + axiomEnd;
		}
		
		String retval = "";
		boolean first = true;
		for (Individual i: is) {
			if (first) {
				first = false;
			} else {
				retval += " \\approx ";
			}
			retval += i.accept(this);
		}
		return factStart + retval + factEnd;
	}
	
	@Override
	public String visit(SubClassOf sco) {
		// Sub and super sides fill the left and right slots around \sqsubseteq.
		return axiomStart + sco.getSubDescription().accept(this) + axiomMid1 + " \\sqsubseteq " + axiomMid2 + sco.getSuperDescription().accept(this) + axiomEnd;
	}
	
	@Override
	public String visit(SubDataPropertyOf sdpo) {		
		return axiomStart + sdpo.getSubDataProperty().accept(this) + axiomMid1 + " \\sqsubseteq " + axiomMid2 + sdpo.getSuperDataProperty().accept(this) + axiomEnd;
	}
	
	@Override
	public String visit(SubObjectPropertyOf sopo) {		
		// Same slot layout as the data property version, for object properties.
		return axiomStart + sopo.getSubObjectProperty().accept(this) + axiomMid1 + " \\sqsubseteq " + axiomMid2 + sopo.getSuperObjectProperty().accept(this) + axiomEnd;
	}
}
