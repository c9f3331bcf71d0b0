/*
 * Expands a change list so that removals leave no facts behind. Non-removal changes pass through
 * unchanged and are played on an in-memory copy, m_state; each RemoveEntity becomes the removals
 * of the facts that mention the entity, any repairs the options ask for, then the RemoveEntity
 * itself. emit applies each generated change to the copy before recording it translated to the
 * real model, so each later step sees the effects of earlier ones. After the whole list,
 * properties that lost their last domain or range concept can get the root.
 * computeRequestedChanges resets all four per-run fields and is synchronized, as calls share them.
 */
package edu.cytevik.aifb.kaon.defaultevolution;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import edu.cytevik.aifb.kaon.api.KAONException;
import edu.cytevik.aifb.kaon.api.change.AddInstanceOf;
import edu.cytevik.aifb.kaon.api.change.AddPropertyDomain;
import edu.cytevik.aifb.kaon.api.change.AddPropertyRange;
import edu.cytevik.aifb.kaon.api.change.AddSubConcept;
import edu.cytevik.aifb.kaon.api.change.AddSubProperty;
import edu.cytevik.aifb.kaon.api.change.ChangeEvent;
import edu.cytevik.aifb.kaon.api.change.EvolutionStrategy;
import edu.cytevik.aifb.kaon.api.change.RemoveEntity;
import edu.cytevik.aifb.kaon.api.change.RemoveInstanceOf;
import edu.cytevik.aifb.kaon.api.change.RemovePropertyDomain;
import edu.cytevik.aifb.kaon.api.change.RemovePropertyInstance;
import edu.cytevik.aifb.kaon.api.change.RemovePropertyRange;
import edu.cytevik.aifb.kaon.api.change.RemoveSubConcept;
import edu.cytevik.aifb.kaon.api.change.RemoveSubProperty;
import edu.cytevik.aifb.kaon.api.change.SetMaximumCardinality;
import edu.cytevik.aifb.kaon.api.change.SetNoInverseProperties;
import edu.cytevik.aifb.kaon.api.change.SetPropertyIsAttribute;
import edu.cytevik.aifb.kaon.api.change.SetPropertySymmetric;
import edu.cytevik.aifb.kaon.api.change.SetPropertyTransitive;
import edu.cytevik.aifb.kaon.api.oimodel.Concept;
import edu.cytevik.aifb.kaon.api.oimodel.Entity;
import edu.cytevik.aifb.kaon.api.oimodel.Instance;
import edu.cytevik.aifb.kaon.api.oimodel.OIModel;
import edu.cytevik.aifb.kaon.api.oimodel.Property;
import edu.cytevik.aifb.kaon.api.oimodel.PropertyInstance;
import edu.cytevik.aifb.kaon.api.util.ChangeReverse;
import edu.cytevik.aifb.kaon.api.vocabulary.KAONVocabularyAdaptor;

/**
 * Puts before each RemoveEntity the removal of every fact that mentions the entity, and what the
 * options (0 or 1) ask for besides. The list is played on an in-memory copy of the model, so each
 * removal is worked out on the state the changes before it leave.
 */
public class EvolutionStrategyImpl implements EvolutionStrategy {
    protected final OIModel m_oimodel;
    /**
     * Options are compared with 1 only, so any other value leaves that repair off.
     */
    protected int m_conceptHierarchyShape;
    protected int m_instanceConsistency;
    protected int m_propertyPropagation;
    protected int m_domainRangeShape;
    protected int m_orphanedConcepts;
    protected int m_orphanedInstances;
    protected int m_orphanedProperties;
    /** Values pointing at a removed instance, on either side, mention it and go in any case. */
    protected int m_orphanedPropertyInstances;
    protected int m_propertyDomainEmpty;
    protected int m_propertyRangeEmpty;

    /**
     * Per-run state, reset by computeRequestedChanges: the working copy, the output list, and
     * properties that lost a domain or range concept.
     */
    protected OIModel m_state;
    protected List m_result;
    protected Set m_lostDomain;
    protected Set m_lostRange;

    public EvolutionStrategyImpl(OIModel oimodel) {
        m_oimodel = oimodel;
    }

    public void setConceptHierarchyShape(int option) {
        m_conceptHierarchyShape = option;
    }

    public void setInstanceConsistency(int option) {
        m_instanceConsistency = option;
    }

    public void setPropertyPropagation(int option) {
        m_propertyPropagation = option;
    }

    public void setDomainRangeShape(int option) {
        m_domainRangeShape = option;
    }

    public void setOrphanedConcepts(int option) {
        m_orphanedConcepts = option;
    }

    public void setOrphanedInstances(int option) {
        m_orphanedInstances = option;
    }

    public void setOrphanedProperties(int option) {
        m_orphanedProperties = option;
    }

    public void setOrphanedPropertyInstances(int option) {
        m_orphanedPropertyInstances = option;
    }

    public void setPropertyDomainEmpty(int option) {
        m_propertyDomainEmpty = option;
    }

    public void setPropertyRangeEmpty(int option) {
        m_propertyRangeEmpty = option;
    }

    public synchronized List computeRequestedChanges(List changes) throws KAONException {
        // Working on a copy lets the plan be computed by applying changes without touching the
        // store.
        m_state = m_oimodel.copy();
        m_result = new LinkedList();
        m_lostDomain = new LinkedHashSet();
        m_lostRange = new LinkedHashSet();
        for (Object change : changes)
            if (change instanceof RemoveEntity)
                remove((Entity)ChangeReverse.translate(((RemoveEntity)change).getEntity(), m_state));
            else {
                m_state.applyChanges(Collections.singletonList(ChangeReverse.translate((ChangeEvent)change, m_state)));
                m_result.add(change);
            }
        Concept root = m_state.getRootConcept();
        // E.g. with domain shape 0, removing C, the only domain concept of p, leaves p with no
        // domain, and option 1 here adds AddPropertyDomain(p, root); properties removed meanwhile
        // are skipped.
        for (Object p : m_lostDomain)
            if (m_propertyDomainEmpty == 1 && ((Property)p).isInOIModel() && ((Property)p).getDomainConcepts().isEmpty())
                emit(new AddPropertyDomain((Property)p, root));
        for (Object p : m_lostRange)
            if (m_propertyRangeEmpty == 1 && ((Property)p).isInOIModel() && ((Property)p).getRangeConcepts().isEmpty())
                emit(new AddPropertyRange((Property)p, root));
        return m_result;
    }

    /** Applies a change of the copy to the copy and adds it, for the model, to the result. */
    protected void emit(ChangeEvent change) throws KAONException {
        // The copy is updated first so later reads of m_state see this change; the recorded change
        // uses handles of m_oimodel.
        m_state.applyChanges(Collections.singletonList(change));
        m_result.add(ChangeReverse.translate(change, m_oimodel));
    }

    protected void remove(Entity entity) throws KAONException {
        // Cleanup runs only for an entity still in the copy; RemoveEntity is emitted either way.
        if (entity.isInOIModel()) {
            // Labels go first: each instance whose references value has this entity's URI is
            // removed, compared by URI because the stored target is an instance handle even when
            // the entity is a concept or property.
            Property references = m_state.getProperty(KAONVocabularyAdaptor.INSTANCE.getReferences());
            for (PropertyInstance pi : references.getPropertyInstances())
                if (pi.getTargetValue() instanceof Instance && ((Instance)pi.getTargetValue()).getURI().equals(entity.getURI())
                        && pi.getSourceInstance().isInOIModel())
                    remove(pi.getSourceInstance());
            if (entity instanceof Concept)
                removeConcept((Concept)entity);
            else if (entity instanceof Property)
                removeProperty((Property)entity);
            else
                removeInstance((Instance)entity);
        }
        emit(new RemoveEntity(entity));
    }

    /**
     * Removes the root from the given set itself and returns that set, so an empty result means no
     * parent but the root is left.
     */
    protected Set<Concept> parents(Set<Concept> concepts) throws KAONException {
        concepts.remove(m_state.getRootConcept());
        return concepts;
    }

    protected void removeConcept(Concept concept) throws KAONException {
        // parents keeps the root for domain and range repair; named drops it, so hierarchy and
        // instance repairs never add links to the root.
        Set<Concept> parents = concept.getSuperConcepts(), named = parents(new LinkedHashSet<Concept>(parents));
        // E.g. with hierarchy option 1 and Root > A > C > S, removing C emits RemoveSubConcept(C,
        // S), then AddSubConcept(A, S), so S stays under A.
        for (Concept sub : concept.getSubConcepts()) {
            emit(new RemoveSubConcept(concept, sub));
            for (Concept parent : named)
                if (m_conceptHierarchyShape == 1 && !sub.getSuperConcepts().contains(parent))
                    emit(new AddSubConcept(parent, sub));
            // Under the orphan option a subconcept left only under the root is removed too,
            // recursively.
            if (m_orphanedConcepts == 1 && parents(sub.getSuperConcepts()).isEmpty())
                remove(sub);
        }
        for (Concept parent : named)
            emit(new RemoveSubConcept(parent, concept));
        // Instances move to the named parents under the instance option; one left with no type but
        // the root is removed under the orphan option.
        for (Instance instance : concept.getInstances()) {
            emit(new RemoveInstanceOf(concept, instance));
            for (Concept parent : named)
                if (m_instanceConsistency == 1 && !instance.getParentConcepts().contains(parent))
                    emit(new AddInstanceOf(parent, instance));
            if (m_orphanedInstances == 1 && parents(instance.getParentConcepts()).isEmpty())
                remove(instance);
        }
        for (Property property : m_state.getProperties()) {
            if (property.getDomainConcepts().contains(concept)) {
                emit(new RemovePropertyDomain(property, concept));
                m_lostDomain.add(property);
                // parents still holds the root here, so a concept directly under the root hands
                // its domain to the root when the shape option is 1.
                for (Concept parent : parents)
                    if (m_domainRangeShape == 1 && !property.getDomainConcepts().contains(parent))
                        emit(new AddPropertyDomain(property, parent));
            }
            if (property.getRangeConcepts().contains(concept)) {
                emit(new RemovePropertyRange(property, concept));
                m_lostRange.add(property);
                for (Concept parent : parents)
                    if (m_domainRangeShape == 1 && !property.getRangeConcepts().contains(parent))
                        emit(new AddPropertyRange(property, parent));
            }
            // Integer.MAX_VALUE is the no-limit value, so this clears the limit tied to the
            // concept.
            if (property.getMaximumCardinality(concept) != Integer.MAX_VALUE)
                emit(new SetMaximumCardinality(property, concept, Integer.MAX_VALUE));
        }
    }

    /**
     * Strips hierarchy, domain, range, values, inverse link, flags and cardinalities before its
     * RemoveEntity follows; each flag reset is its own Set* event, whose old value lets
     * ChangeReverse restore it.
     */
    protected void removeProperty(Property property) throws KAONException {
        Set<Property> parents = property.getSuperProperties();
        for (Property sub : property.getSubProperties()) {
            emit(new RemoveSubProperty(property, sub));
            for (Property parent : parents)
                if (m_propertyPropagation == 1 && !sub.getSuperProperties().contains(parent))
                    emit(new AddSubProperty(parent, sub));
            // No root is filtered for properties, so a sub counts as orphaned only with no
            // superproperty at all.
            if (m_orphanedProperties == 1 && sub.getSuperProperties().isEmpty())
                remove(sub);
        }
        for (Property parent : parents)
            emit(new RemoveSubProperty(parent, property));
        for (Concept concept : property.getDomainConcepts())
            emit(new RemovePropertyDomain(property, concept));
        for (Concept concept : property.getRangeConcepts())
            emit(new RemovePropertyRange(property, concept));
        for (PropertyInstance pi : property.getPropertyInstances())
            emit(new RemovePropertyInstance(pi));
        if (property.getInverseProperty() != null)
            emit(new SetNoInverseProperties(property, property.getInverseProperty()));
        if (property.isAttribute())
            emit(new SetPropertyIsAttribute(property, false));
        if (property.isSymmetric())
            emit(new SetPropertySymmetric(property, false));
        if (property.isTransitive())
            emit(new SetPropertyTransitive(property, false));
        for (Concept concept : m_state.getConcepts())
            if (property.getMaximumCardinality(concept) != Integer.MAX_VALUE)
                emit(new SetMaximumCardinality(property, concept, Integer.MAX_VALUE));
    }

    protected void removeInstance(Instance instance) throws KAONException {
        // parents drops the root, so no RemoveInstanceOf is emitted for it.
        for (Concept concept : parents(instance.getParentConcepts()))
            emit(new RemoveInstanceOf(concept, instance));
        // Every value of every property is checked, with the instance as source or as target.
        for (Property property : m_state.getProperties())
            for (PropertyInstance pi : property.getPropertyInstances())
                if (pi.getSourceInstance().equals(instance) || instance.equals(pi.getTargetValue()))
                    emit(new RemovePropertyInstance(pi));
    }
}
